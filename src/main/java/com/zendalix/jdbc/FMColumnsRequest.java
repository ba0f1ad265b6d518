package com.zendalix.jdbc;

/**
 * Lists the columns of a table whose names match a pattern.
 */
public class FMColumnsRequest extends FMRequest {

    public FMColumnsRequest (String table, String column) {
        super('C');
        writeString(table);
        writeString(column);
    }
}
