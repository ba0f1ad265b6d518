/*
 * Builds a 'T' request holding one pattern string; a null pattern is sent as length -1.
 */
package com.zendalix.jdbc;

public class FMTablesRequest extends FMRequest {

    public FMTablesRequest (String pattern) {
        super('T');
        writeString(pattern);
    }
}
