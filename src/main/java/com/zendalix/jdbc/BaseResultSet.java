package com.zendalix.jdbc;

/**
 * A result set built by a statement; FM_API runs further requests through that statement.
 */
public class BaseResultSet {

    private BaseStatement statement;

    protected BaseResultSet (BaseStatement statement) {
        this.statement = statement;
    }

    public BaseStatement getFMStatement () {
        return statement;
    }
}
