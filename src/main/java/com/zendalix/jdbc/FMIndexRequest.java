/*
 * Builds an 'I' request carrying one table name, or -1 for null.
 */
package com.zendalix.jdbc;

public class FMIndexRequest extends FMRequest {

    public FMIndexRequest (String table) {
        super('I');
        writeString(table);
    }
}
