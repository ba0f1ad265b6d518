/*
 * Holds the complete rows of one reply in memory and serves them through the JDBC ResultSet
 * interface, moving forward one row at a time. next moves a cursor index over the rows Vector.
 * Every typed getter goes through getBytes, which checks the cursor, picks the column's bytes and
 * records wasNull; text is decoded through the owning connection's Encoding. Numeric getters parse
 * trimmed text, getObject picks a getter from the column's SQL type, and label getters first
 * resolve the name with findColumn. Scrolling, updating, streams, metadata and the remaining
 * ResultSet methods throw SQLFeatureNotSupportedException.
 */
package com.zendalix.jdbc3;

import com.zendalix.jdbc.BaseResultSet;
import com.zendalix.jdbc.FMSQLException;
import com.zendalix.jdbc.Field;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;
import java.util.function.Function;
import java.util.Vector;

/**
 * The rows of one reply, read forward only. Each row is a byte[][] with a null entry for SQL NULL;
 * values other than binary are text. fields is null when the reply had no result set.
 */
public class J3ResultSet extends BaseResultSet implements ResultSet {

	/**
	 * Package-private so that J3RefCursorResultSet can replace fields and rows after its super
	 * call has passed nulls; column i of the result is fields[i - 1].
	 */
	Field[] fields;
	/**
	 * One byte[][] per row, in the order the reply gave them; entry i - 1 of a row is column i.
	 */
	Vector rows;
	int updateCount;
	/**
	 * Index of the current row: -1 before the first next, rows.size() once next has run past the
	 * last row.
	 */
	private int row = -1;
	/**
	 * Set by each getBytes call, and so by every typed getter, to tell whether the last value read
	 * was NULL.
	 */
	private boolean wasNull = false;
	private boolean closed = false;

	public J3ResultSet(J3Statement statement, Field[] fields, Vector rows, String status,
		int updateCount, long insertType, boolean binaryCursor) {
		super(statement);
		this.fields = fields;
		this.rows = rows;
		this.updateCount = updateCount;
	}

	/**
	 * With two rows, successive calls move row from -1 to 0 (true), 0 to 1 (true) and 1 to 2
	 * (false). The guard stops row at rows.size(), so further calls keep returning false.
	 */
	public boolean next() throws SQLException {
		if (row < rows.size())
			row++;
		return row < rows.size();
	}

	/**
	 * Only marks the set closed for isClosed; the rows stay in memory.
	 */
	public void close() throws SQLException {
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	public int findColumn(String columnLabel) throws SQLException {
		// Names compare without regard to case and the first match wins, so with columns id and
		// name, "NAME" gives 2; with duplicate names the later ones can only be reached by index.
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equalsIgnoreCase(columnLabel))
				return i + 1;
		}
		// 42703 is the SQLState for an undefined column.
		throw new FMSQLException("No column " + columnLabel, "42703");
	}

	public Statement getStatement() throws SQLException {
		// Returns the statement passed to the constructor, cast to java.sql.Statement.
		return (Statement) getFMStatement();
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		// Before the first next or after the last row there is no current row; 24000 is the
		// SQLState for an invalid cursor state.
		if (row < 0 || row >= rows.size())
			throw new FMSQLException("The cursor is not on a row.", "24000");
		// Column indexes are 1-based; an index outside 1 to the column count raises
		// ArrayIndexOutOfBoundsException from the array access. The array returned is the one held
		// in the row, so changing it changes the stored value.
		byte[] value = ((byte[][]) rows.elementAt(row))[columnIndex - 1];
		wasNull = value == null;
		return value;
	}

	public String getString(int columnIndex) throws SQLException {
		byte[] value = getBytes(columnIndex);
		// A NULL stays null; any other value is decoded with the connection's Encoding, which
		// reads UTF-8.
		return value == null ? null : getFMStatement().getFMConnection().getEncoding().decode(value);
	}

	/**
	 * The text of a number, "0" for NULL.
	 */
	private String getNumber(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		// Trimming lets padded text such as " 42 " parse as 42. Mapping NULL to "0" makes every
		// primitive getter return 0 for NULL, with wasNull telling the two apart.
		return value == null ? "0" : value.trim();
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		// Only "t", "true" in any case and "1" give true; NULL, "f", "T" and text with surrounding
		// spaces such as " t" all give false, as the text is neither trimmed nor case-folded for
		// "t".
		return "t".equals(value) || "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public byte getByte(int columnIndex) throws SQLException {
		// The parse keeps the type's range, so "300" raises NumberFormatException, as does any
		// text that is not a number; that exception is not an SQLException.
		return Byte.parseByte(getNumber(columnIndex));
	}

	public short getShort(int columnIndex) throws SQLException {
		return Short.parseShort(getNumber(columnIndex));
	}

	public int getInt(int columnIndex) throws SQLException {
		// A column holding "7" gives 7, NULL gives 0, and "7.5" raises NumberFormatException,
		// since Integer.parseInt accepts no fraction.
		return Integer.parseInt(getNumber(columnIndex));
	}

	public long getLong(int columnIndex) throws SQLException {
		return Long.parseLong(getNumber(columnIndex));
	}

	public float getFloat(int columnIndex) throws SQLException {
		return Float.parseFloat(getNumber(columnIndex));
	}

	public double getDouble(int columnIndex) throws SQLException {
		// Double.parseDouble accepts forms such as "1e3" and "NaN" as well as plain decimals.
		return Double.parseDouble(getNumber(columnIndex));
	}

	/**
	 * The text of the value parsed, or null for NULL.
	 */
	private <T> T parse(int columnIndex, Function<String, T> parser) throws SQLException {
		String value = getString(columnIndex);
		// Unlike getNumber, NULL stays null here, so the object getters that use parse return null
		// rather than a default.
		return value == null ? null : parser.apply(value.trim());
	}

	/**
	 * Date.valueOf wants yyyy-[m]m-[d]d, Time.valueOf hh:mm:ss and Timestamp.valueOf yyyy-mm-dd
	 * hh:mm:ss[.f...]; other text raises IllegalArgumentException, and bad numeric text raises
	 * NumberFormatException.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException { return parse(columnIndex, BigDecimal::new); }
	public Date getDate(int columnIndex) throws SQLException { return parse(columnIndex, Date::valueOf); }
	public Time getTime(int columnIndex) throws SQLException { return parse(columnIndex, Time::valueOf); }
	public Timestamp getTimestamp(int columnIndex) throws SQLException { return parse(columnIndex, Timestamp::valueOf); }

	/**
	 * A value of the Java class that the field's SQL type stands for.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		// Testing for NULL first, which also sets wasNull, means the typed getters below never
		// meet NULL, so an INTEGER NULL gives null rather than the 0 that getInt would give.
		if (getBytes(columnIndex) == null)
			return null;
		// For example, an INTEGER column holding "7" gives an Integer 7 and a BOOLEAN column
		// holding "t" gives Boolean true; VARCHAR and any type without its own case give the
		// decoded String.
		switch (fields[columnIndex - 1].getSQLType()) {
			case Types.INTEGER: return getInt(columnIndex);
			case Types.BIGINT: return getLong(columnIndex);
			case Types.DOUBLE: return getDouble(columnIndex);
			case Types.NUMERIC: return getBigDecimal(columnIndex);
			case Types.VARBINARY: return getBytes(columnIndex);
			case Types.DATE: return getDate(columnIndex);
			case Types.TIME: return getTime(columnIndex);
			case Types.TIMESTAMP: return getTimestamp(columnIndex);
			case Types.BOOLEAN: return getBoolean(columnIndex);
			default: return getString(columnIndex);
		}
	}

	/**
	 * Each label getter resolves the name with findColumn on every call, a linear scan of the
	 * fields, and then delegates to the index form.
	 */
	public String getString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
	public boolean getBoolean(String columnLabel) throws SQLException { return getBoolean(findColumn(columnLabel)); }
	public byte getByte(String columnLabel) throws SQLException { return getByte(findColumn(columnLabel)); }
	public short getShort(String columnLabel) throws SQLException { return getShort(findColumn(columnLabel)); }
	public int getInt(String columnLabel) throws SQLException { return getInt(findColumn(columnLabel)); }
	public long getLong(String columnLabel) throws SQLException { return getLong(findColumn(columnLabel)); }
	public float getFloat(String columnLabel) throws SQLException { return getFloat(findColumn(columnLabel)); }
	public double getDouble(String columnLabel) throws SQLException { return getDouble(findColumn(columnLabel)); }
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return getBigDecimal(findColumn(columnLabel)); }
	public byte[] getBytes(String columnLabel) throws SQLException { return getBytes(findColumn(columnLabel)); }
	public Date getDate(String columnLabel) throws SQLException { return getDate(findColumn(columnLabel)); }
	public Time getTime(String columnLabel) throws SQLException { return getTime(findColumn(columnLabel)); }
	public Timestamp getTimestamp(String columnLabel) throws SQLException { return getTimestamp(findColumn(columnLabel)); }
	public Object getObject(String columnLabel) throws SQLException { return getObject(findColumn(columnLabel)); }

	/**
	 * Throws SQLFeatureNotSupportedException, which the interface declares for the methods below.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Exception> E unsupported() throws E {
		// The cast to the type parameter is erased, so at a call site that declares no exceptions
		// E is inferred as RuntimeException and the checked SQLFeatureNotSupportedException is
		// thrown without a throws clause.
		throw (E) new SQLFeatureNotSupportedException();
	}

	/**
	 * unsupported never returns, so the throw keyword is never reached; it lets the compiler
	 * accept methods that must return a value.
	 */
	public boolean absolute(int rows) { throw unsupported(); }
	public void afterLast() { throw unsupported(); }
	public void beforeFirst() { throw unsupported(); }
	public void cancelRowUpdates() { throw unsupported(); }
	/**
	 * Warnings are not kept, so clearWarnings and getWarnings both throw rather than doing nothing
	 * or returning null.
	 */
	public void clearWarnings() { throw unsupported(); }
	public void deleteRow() { throw unsupported(); }
	public boolean first() { throw unsupported(); }
	public Array getArray(String columnLabel) { throw unsupported(); }
	public Array getArray(int columnIndex) { throw unsupported(); }
	public InputStream getAsciiStream(String columnLabel) { throw unsupported(); }
	public InputStream getAsciiStream(int columnIndex) { throw unsupported(); }
	/**
	 * The scale forms throw, while the one-argument getBigDecimal keeps the scale of the text
	 * itself.
	 */
	public BigDecimal getBigDecimal(String columnLabel, int scale) { throw unsupported(); }
	public BigDecimal getBigDecimal(int columnIndex, int scale) { throw unsupported(); }
	public InputStream getBinaryStream(String columnLabel) { throw unsupported(); }
	public InputStream getBinaryStream(int columnIndex) { throw unsupported(); }
	public Blob getBlob(String columnLabel) { throw unsupported(); }
	public Blob getBlob(int columnIndex) { throw unsupported(); }
	public Reader getCharacterStream(String columnLabel) { throw unsupported(); }
	public Reader getCharacterStream(int columnIndex) { throw unsupported(); }
	public Clob getClob(String columnLabel) { throw unsupported(); }
	public Clob getClob(int columnIndex) { throw unsupported(); }
	public int getConcurrency() { throw unsupported(); }
	public String getCursorName() { throw unsupported(); }
	/**
	 * The Calendar forms of the date and time getters throw; the forms without a Calendar parse
	 * the text as it stands.
	 */
	public Date getDate(String columnLabel, Calendar cal) { throw unsupported(); }
	public Date getDate(int columnIndex, Calendar cal) { throw unsupported(); }
	public int getFetchDirection() { throw unsupported(); }
	public int getFetchSize() { throw unsupported(); }
	public int getHoldability() { throw unsupported(); }
	/**
	 * With no metadata, callers learn column positions only through findColumn or by index.
	 */
	public ResultSetMetaData getMetaData() { throw unsupported(); }
	public Reader getNCharacterStream(String columnLabel) { throw unsupported(); }
	public Reader getNCharacterStream(int columnIndex) { throw unsupported(); }
	public NClob getNClob(String columnLabel) { throw unsupported(); }
	public NClob getNClob(int columnIndex) { throw unsupported(); }
	public String getNString(String columnLabel) { throw unsupported(); }
	public String getNString(int columnIndex) { throw unsupported(); }
	public <T> T getObject(String columnLabel, Class<T> type) { throw unsupported(); }
	public Object getObject(String columnLabel, Map<String, Class<?>> map) { throw unsupported(); }
	public <T> T getObject(int columnIndex, Class<T> type) { throw unsupported(); }
	public Object getObject(int columnIndex, Map<String, Class<?>> map) { throw unsupported(); }
	public Ref getRef(String columnLabel) { throw unsupported(); }
	public Ref getRef(int columnIndex) { throw unsupported(); }
	public RowId getRowId(String columnLabel) { throw unsupported(); }
	public RowId getRowId(int columnIndex) { throw unsupported(); }
	/**
	 * The row index is kept privately but not exposed; getRow throws.
	 */
	public int getRow() { throw unsupported(); }
	public SQLXML getSQLXML(String columnLabel) { throw unsupported(); }
	public SQLXML getSQLXML(int columnIndex) { throw unsupported(); }
	public Time getTime(String columnLabel, Calendar cal) { throw unsupported(); }
	public Time getTime(int columnIndex, Calendar cal) { throw unsupported(); }
	public Timestamp getTimestamp(String columnLabel, Calendar cal) { throw unsupported(); }
	public Timestamp getTimestamp(int columnIndex, Calendar cal) { throw unsupported(); }
	public int getType() { throw unsupported(); }
	public URL getURL(String columnLabel) { throw unsupported(); }
	public URL getURL(int columnIndex) { throw unsupported(); }
	public InputStream getUnicodeStream(String columnLabel) { throw unsupported(); }
	public InputStream getUnicodeStream(int columnIndex) { throw unsupported(); }
	public SQLWarning getWarnings() { throw unsupported(); }
	public void insertRow() { throw unsupported(); }
	public boolean isAfterLast() { throw unsupported(); }
	public boolean isBeforeFirst() { throw unsupported(); }
	public boolean isFirst() { throw unsupported(); }
	public boolean isLast() { throw unsupported(); }
	/**
	 * isWrapperFor and unwrap also throw, rather than returning false or the object itself.
	 */
	public boolean isWrapperFor(Class<?> iface) { throw unsupported(); }
	public boolean last() { throw unsupported(); }
	public void moveToCurrentRow() { throw unsupported(); }
	public void moveToInsertRow() { throw unsupported(); }
	public boolean previous() { throw unsupported(); }
	public void refreshRow() { throw unsupported(); }
	public boolean relative(int rows) { throw unsupported(); }
	public boolean rowDeleted() { throw unsupported(); }
	public boolean rowInserted() { throw unsupported(); }
	public boolean rowUpdated() { throw unsupported(); }
	/**
	 * The set reads forward only, so fetch direction and fetch size cannot be changed.
	 */
	public void setFetchDirection(int direction) { throw unsupported(); }
	public void setFetchSize(int rows) { throw unsupported(); }
	public <T> T unwrap(Class<T> iface) { throw unsupported(); }
	/**
	 * The set is read-only: every update method, along with insertRow, deleteRow and updateRow,
	 * throws.
	 */
	public void updateArray(String columnLabel, Array x) { throw unsupported(); }
	public void updateArray(int columnIndex, Array x) { throw unsupported(); }
	public void updateAsciiStream(String columnLabel, InputStream x, int length) { throw unsupported(); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) { throw unsupported(); }
	public void updateAsciiStream(String columnLabel, InputStream x) { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x, int length) { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x, long length) { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x) { throw unsupported(); }
	public void updateBigDecimal(String columnLabel, BigDecimal x) { throw unsupported(); }
	public void updateBigDecimal(int columnIndex, BigDecimal x) { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x, int length) { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x) { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x, int length) { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x) { throw unsupported(); }
	public void updateBlob(String columnLabel, InputStream x, long length) { throw unsupported(); }
	public void updateBlob(String columnLabel, InputStream x) { throw unsupported(); }
	public void updateBlob(String columnLabel, Blob x) { throw unsupported(); }
	public void updateBlob(int columnIndex, InputStream x, long length) { throw unsupported(); }
	public void updateBlob(int columnIndex, InputStream x) { throw unsupported(); }
	public void updateBlob(int columnIndex, Blob x) { throw unsupported(); }
	public void updateBoolean(String columnLabel, boolean x) { throw unsupported(); }
	public void updateBoolean(int columnIndex, boolean x) { throw unsupported(); }
	public void updateByte(String columnLabel, byte x) { throw unsupported(); }
	public void updateByte(int columnIndex, byte x) { throw unsupported(); }
	public void updateBytes(String columnLabel, byte[] x) { throw unsupported(); }
	public void updateBytes(int columnIndex, byte[] x) { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x, int length) { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x, long length) { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x) { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x, int length) { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x) { throw unsupported(); }
	public void updateClob(String columnLabel, Reader x, long length) { throw unsupported(); }
	public void updateClob(String columnLabel, Reader x) { throw unsupported(); }
	public void updateClob(String columnLabel, Clob x) { throw unsupported(); }
	public void updateClob(int columnIndex, Reader x, long length) { throw unsupported(); }
	public void updateClob(int columnIndex, Reader x) { throw unsupported(); }
	public void updateClob(int columnIndex, Clob x) { throw unsupported(); }
	public void updateDate(String columnLabel, Date x) { throw unsupported(); }
	public void updateDate(int columnIndex, Date x) { throw unsupported(); }
	public void updateDouble(String columnLabel, double x) { throw unsupported(); }
	public void updateDouble(int columnIndex, double x) { throw unsupported(); }
	public void updateFloat(String columnLabel, float x) { throw unsupported(); }
	public void updateFloat(int columnIndex, float x) { throw unsupported(); }
	public void updateInt(String columnLabel, int x) { throw unsupported(); }
	public void updateInt(int columnIndex, int x) { throw unsupported(); }
	public void updateLong(String columnLabel, long x) { throw unsupported(); }
	public void updateLong(int columnIndex, long x) { throw unsupported(); }
	public void updateNCharacterStream(String columnLabel, Reader x, long length) { throw unsupported(); }
	public void updateNCharacterStream(String columnLabel, Reader x) { throw unsupported(); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) { throw unsupported(); }
	public void updateNCharacterStream(int columnIndex, Reader x) { throw unsupported(); }
	public void updateNClob(String columnLabel, Reader x, long length) { throw unsupported(); }
	public void updateNClob(String columnLabel, Reader x) { throw unsupported(); }
	public void updateNClob(String columnLabel, NClob x) { throw unsupported(); }
	public void updateNClob(int columnIndex, Reader x, long length) { throw unsupported(); }
	public void updateNClob(int columnIndex, Reader x) { throw unsupported(); }
	public void updateNClob(int columnIndex, NClob x) { throw unsupported(); }
	public void updateNString(String columnLabel, String x) { throw unsupported(); }
	public void updateNString(int columnIndex, String x) { throw unsupported(); }
	public void updateNull(String columnLabel) { throw unsupported(); }
	public void updateNull(int columnIndex) { throw unsupported(); }
	public void updateObject(String columnLabel, Object x, int scaleOrLength) { throw unsupported(); }
	public void updateObject(String columnLabel, Object x) { throw unsupported(); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) { throw unsupported(); }
	public void updateObject(int columnIndex, Object x) { throw unsupported(); }
	public void updateRef(String columnLabel, Ref x) { throw unsupported(); }
	public void updateRef(int columnIndex, Ref x) { throw unsupported(); }
	public void updateRowId(String columnLabel, RowId x) { throw unsupported(); }
	public void updateRowId(int columnIndex, RowId x) { throw unsupported(); }
	public void updateRow() { throw unsupported(); }
	public void updateSQLXML(String columnLabel, SQLXML x) { throw unsupported(); }
	public void updateSQLXML(int columnIndex, SQLXML x) { throw unsupported(); }
	public void updateShort(String columnLabel, short x) { throw unsupported(); }
	public void updateShort(int columnIndex, short x) { throw unsupported(); }
	public void updateString(String columnLabel, String x) { throw unsupported(); }
	public void updateString(int columnIndex, String x) { throw unsupported(); }
	public void updateTime(String columnLabel, Time x) { throw unsupported(); }
	public void updateTime(int columnIndex, Time x) { throw unsupported(); }
	public void updateTimestamp(String columnLabel, Timestamp x) { throw unsupported(); }
	public void updateTimestamp(int columnIndex, Timestamp x) { throw unsupported(); }
}
