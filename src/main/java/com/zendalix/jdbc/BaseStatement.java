package com.zendalix.jdbc;

import java.sql.SQLException;
import java.util.Vector;

/**
 * A statement on an FM connection. FM_API reads its connection and row limit, and hands it the id
 * of each server command it starts.
 */
public abstract class BaseStatement {

    private BaseConnection connection;
    protected int          maxRows = 0;
    /**
     * The last server command this statement was given, or -1.
     */
    protected int          commandID = -1;

    protected BaseStatement (BaseConnection connection) {
        this.connection = connection;
    }

    public BaseConnection getFMConnection () {
        return connection;
    }

    public int getMaxRows () {
        return maxRows;
    }

    public void setCommandID (int commandID) {
        this.commandID = commandID;
    }

    /**
     * Builds the result set of a reply. fields is null when the reply has no result set.
     */
    public abstract BaseResultSet createResultSet (Field[] fields, Vector rows, String status,
        int updateCount, long insertType, boolean binaryCursor) throws SQLException;
}
