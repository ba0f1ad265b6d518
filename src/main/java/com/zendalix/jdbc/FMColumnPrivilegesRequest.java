/*
 * Builds a 'V' request carrying a table name and a column name.
 */
package com.zendalix.jdbc;

public class FMColumnPrivilegesRequest extends FMRequest {

    public FMColumnPrivilegesRequest (String table, String column) {
        super('V');
        writeString(table);
        writeString(column);
    }
}
