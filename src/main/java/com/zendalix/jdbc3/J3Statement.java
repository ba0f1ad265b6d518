/*
 * Builds result sets tied to this statement, one over fetched fields and rows and one over a named
 * cursor.
 */
package com.zendalix.jdbc3;

import com.zendalix.jdbc.BaseResultSet;
import com.zendalix.jdbc.Field;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class J3Statement extends CommonJ3Statement implements Statement {

	public J3Statement(J3Connection connection) {
		super(connection);
	}

	@Override
	public BaseResultSet createResultSet(Field[] fields, Vector rows, String status,
		int updateCount, long insertType, boolean binaryCursor) throws SQLException {
		// Passes every argument through unchanged and makes this statement the owner of the new
		// result set.
		return new J3ResultSet(this, fields, rows, status, updateCount, insertType, binaryCursor);
	}

	public J3RefCursorResultSet createRefCursorResultSet(String cursorName) throws SQLException {
		// Only the cursor name is passed; no fields or rows are supplied here.
		return new J3RefCursorResultSet(this, cursorName);
	}
}
