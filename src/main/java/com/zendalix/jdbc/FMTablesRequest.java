package com.zendalix.jdbc;

/**
 * Lists the tables whose names match a pattern.
 */
public class FMTablesRequest extends FMRequest {

    public FMTablesRequest (String pattern) {
        super('T');
        writeString(pattern);
    }
}
