package com.zendalix.jdbc3;

import com.zendalix.jdbc.BaseConnection;
import com.zendalix.jdbc.FMSQLException;
import com.zendalix.jdbc.FMStream;

import java.io.IOException;
import java.sql.SQLException;

/**
 * A connection to the FM listener at host and port.
 */
public class J3Connection extends BaseConnection {

	public J3Connection(String host, int port) throws SQLException {
		try {
			fmStream = new FMStream(host, port);
		} catch (IOException e) {
			throw new FMSQLException(e.getMessage(), "08001");
		}
	}
}
