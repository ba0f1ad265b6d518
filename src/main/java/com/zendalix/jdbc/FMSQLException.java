package com.zendalix.jdbc;

import java.sql.SQLException;

/**
 * Error raised by the FM client, with the SQLState that tells the caller what went wrong.
 */
public class FMSQLException extends SQLException {

    public FMSQLException (String message, String sqlState) {
        super(message, sqlState);
    }
}
