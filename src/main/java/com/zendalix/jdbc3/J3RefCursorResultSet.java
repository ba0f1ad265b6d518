package com.zendalix.jdbc3;

import com.zendalix.jdbc.FM_API;

import java.sql.SQLException;

/**
 * The rows of a cursor declared on the server, all fetched through the statement when it is made.
 */
public class J3RefCursorResultSet extends J3ResultSet {

	public J3RefCursorResultSet(J3Statement statement, String cursorName) throws SQLException {
		super(statement, null, null, null, 0, 0, false);
		J3ResultSet fetched = (J3ResultSet) FM_API.execDirect(
			new String[] {"FETCH ALL IN \"" + cursorName.replace("\"", "\"\"") + "\""},
			new Object[0], new String[0], statement);
		fields = fetched.fields;
		rows = fetched.rows;
	}
}
