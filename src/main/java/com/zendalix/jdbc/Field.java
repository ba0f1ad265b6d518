package com.zendalix.jdbc;

/**
 * One column of a result set, as a column description block gives it.
 */
public class Field {

    private String name;
    private int    sqlType;

    public Field (BaseConnection connection, String name, int sqlType, long length, int flags) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public String getName () {
        return name;
    }

    public int getSQLType () {
        return sqlType;
    }
}
