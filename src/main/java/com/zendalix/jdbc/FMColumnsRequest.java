/*
 * Builds a 'C' request holding a table name and a column name.
 */
package com.zendalix.jdbc;

public class FMColumnsRequest extends FMRequest {

    public FMColumnsRequest (String table, String column) {
        super('C');
        writeString(table);
        writeString(column);
    }
}
