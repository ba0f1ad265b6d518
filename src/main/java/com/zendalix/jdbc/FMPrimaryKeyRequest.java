/*
 * Builds a 'K' request carrying one table name, or -1 for null.
 */
package com.zendalix.jdbc;

public class FMPrimaryKeyRequest extends FMRequest {

    public FMPrimaryKeyRequest (String table) {
        super('K');
        writeString(table);
    }
}
