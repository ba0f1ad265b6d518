package com.zendalix.jdbc;

/**
 * Lists the privileges on the columns of a table whose names match a pattern.
 */
public class FMColumnPrivilegesRequest extends FMRequest {

    public FMColumnPrivilegesRequest (String table, String column) {
        super('V');
        writeString(table);
        writeString(column);
    }
}
