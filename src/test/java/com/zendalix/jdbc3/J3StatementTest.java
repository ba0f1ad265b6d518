/*
 * JUnit tests for J3Statement and the FM_API calls, run over real sockets against an FMListener
 * started in this JVM on a free loopback port. startListener runs once per class and leaves the
 * accept loop on a daemon thread. Around each test, connect opens a fresh J3Connection and
 * J3Statement, and disconnect closes them. Each test creates tables under its own name because
 * CREATE TABLE fails on a name that already exists. count and first read rows for the assertions.
 */
package com.zendalix.jdbc3;

import com.zendalix.jdbc.BaseResultSet;
import com.zendalix.jdbc.FM_API;
import fm.FMListener;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.ResultSet;
import java.sql.SQLException;

import static org.junit.Assert.*;

// runs against the stand-in listener, over the PostgreSQL that stubs/postgres starts
public class J3StatementTest {

	/**
	 * Written once by startListener and read by every connect, so it must be static.
	 */
	private static int port;
	private J3Connection connection;
	private J3Statement statement;

	@BeforeClass
	public static void startListener() throws IOException {
		// Port 0 makes the OS pick a free port, and binding to loopback keeps the listener local.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		Thread listener = new Thread(() -> FMListener.accept(server));
		// accept never returns while the socket is open, so a non-daemon thread would keep the JVM
		// alive after the tests.
		listener.setDaemon(true);
		listener.start();
	}

	@Before
	public void connect() throws SQLException {
		// A new connection per test keeps one test's closed connection or leftover commands away
		// from the next.
		connection = new J3Connection("localhost", port);
		statement = new J3Statement(connection);
	}

	@After
	public void disconnect() throws SQLException {
		// errorsCarryTheirSQLState has already closed the connection, so close must accept a
		// second call or that test fails here.
		connection.close();
	}

	@Test
	public void updatesFillATableAndQueriesReadItsRows() throws SQLException {
		statement.executeUpdate("CREATE TABLE people (id int, name text)");
		// One INSERT of three row tuples must report an update count of 3.
		assertEquals(3, statement.executeUpdate("INSERT INTO people VALUES (1, 'ann'), (2, 'bob'), (3, NULL)"));
		ResultSet rs = statement.executeQuery("SELECT id, name FROM people ORDER BY id");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		// The label is upper case while the column is name, so lookup by label must ignore case.
		assertEquals("ann", rs.getString("NAME"));
		// The && short-circuits: two more next calls skip bob and land on row 3, whose name is
		// NULL.
		assertTrue(rs.next() && rs.next());
		assertNull(rs.getString(2));
		// wasNull reports on the last value read, the getString(2) above.
		assertTrue(rs.wasNull());
		assertFalse(rs.next());
	}

	@Test
	public void executeTellsAQueryFromAnUpdate() throws SQLException {
		assertTrue(statement.execute("SELECT 1"));
		assertNotNull(statement.getResultSet());
		// Following JDBC, a statement whose result is a query reports -1 as its update count.
		assertEquals(-1, statement.getUpdateCount());
		assertFalse(statement.execute("CREATE TABLE nothing (id int)"));
		assertNull(statement.getResultSet());
		assertEquals(0, statement.getUpdateCount());
	}

	@Test
	public void errorsCarryTheirSQLState() throws SQLException {
		// The misspelt keyword makes the backend reject the SQL, and its error must arrive as an
		// SQLException.
		SQLException bad = assertThrows(SQLException.class, () -> statement.executeQuery("SELEC 1"));
		assertEquals("08007", bad.getSQLState());
		assertTrue(bad.getMessage(), bad.getMessage().contains("syntax error"));
		connection.close();
		// Once the connection is closed, the same statement must fail with its own SQLState
		// instead of trying the listener.
		assertEquals("08003", assertThrows(SQLException.class, () -> statement.execute("SELECT 1")).getSQLState());
	}

	@Test
	public void execDirectBindsValuesOfEachType() throws SQLException {
		statement.executeUpdate("CREATE TABLE binds (id int, name text, note text, data bytea)");
		byte[] data = {0, 1, (byte) 255};
		// The SQL comes as pieces with one value between each pair, so 4 values need 5 pieces.
		// Each value has a type name. The text "null" is expected back as SQL NULL (see the
		// assertNull below).
		FM_API.execDirect(new String[] {"INSERT INTO binds VALUES (", ", ", ", ", ", ", ")"},
			new Object[] {7, "ann", "null", data}, new String[] {"int", "char", "char", "binary"}, statement);
		// A trailing empty piece makes 2 pieces for the single value. For a query, the returned
		// Object is the result set.
		ResultSet rs = (ResultSet) FM_API.execDirect(new String[] {"SELECT * FROM binds WHERE id = ", ""},
			new Object[] {7}, new String[] {"int"}, statement);
		assertTrue(rs.next());
		assertEquals("ann", rs.getString("name"));
		assertNull(rs.getString("note"));
		// Checks that bytes 0 and 255 survive the bytea round trip unchanged.
		assertArrayEquals(data, rs.getBytes("data"));
		// The last argument can be a result set instead of the statement. The query below checks
		// that the insert still ran.
		FM_API.execDirect(new String[] {"INSERT INTO binds (id) VALUES (", ")"}, new Object[] {8}, new String[] {"int"}, (BaseResultSet) rs);
		assertTrue(statement.executeQuery("SELECT * FROM binds WHERE id = 8").next());
	}

	@Test
	public void preparedCommandsRunWithNewBindsUntilEnded() throws SQLException {
		statement.executeUpdate("CREATE TABLE prepared AS SELECT * FROM generate_series(1, 2) id");
		// prepare returns an int id, which later execute and endStatement calls use to name the
		// command.
		int id = FM_API.prepare(new String[] {"SELECT id FROM prepared WHERE id = ", ""}, new Object[] {1}, statement);
		for (int value = 1; value <= 2; value++) {
			// The same prepared command runs again with a new value each loop.
			ResultSet rs = (ResultSet) FM_API.execute(id, new Object[] {value}, new String[] {"int"}, statement);
			assertTrue(rs.next());
			assertEquals(value, rs.getInt(1));
			assertFalse(rs.next());
		}
		int insert = FM_API.prepare(new String[] {"INSERT INTO prepared VALUES (", ")"}, new Object[] {3}, statement);
		// execute also accepts another query's result set as its last argument.
		FM_API.execute(insert, new Object[] {3}, new String[] {"int"}, (BaseResultSet) statement.executeQuery("SELECT 1"));
		assertTrue(statement.executeQuery("SELECT * FROM prepared WHERE id = 3").next());
		FM_API.endStatement(id, statement);
		// After endStatement the id names nothing, so executing it fails.
		assertEquals("08007", assertThrows(SQLException.class,
			() -> FM_API.execute(id, new Object[] {1}, new String[] {"int"}, statement)).getSQLState());
	}

	@Test
	public void closeCursorLeavesTheCommandToRunAgain() throws SQLException {
		int id = FM_API.prepare(new String[] {"SELECT 1"}, new Object[0], statement);
		FM_API.execute(id, new Object[0], new String[0], statement);
		// Closing only the cursor (false) keeps the command, which is why it runs again below.
		FM_API.closeCursor(id, false, statement);
		assertTrue(((ResultSet) FM_API.execute(id, new Object[0], new String[0], statement)).next());
		FM_API.closeCursor(id, true, statement);
		FM_API.endStatement(id, statement);
		// After endStatement, even closeCursor on the id fails.
		assertEquals("08007", assertThrows(SQLException.class,
			() -> FM_API.closeCursor(id, false, statement)).getSQLState());
	}

	@Test
	public void catalogCallsListWhatATableHas() throws SQLException {
		statement.executeUpdate("CREATE TABLE catalog (id int PRIMARY KEY, name text)");
		// The patterns use LIKE wildcards: _ matches one character, and "na%" below matches any
		// ending.
		assertEquals("catalog", first(FM_API.getTables("catalo_", statement), "TABLE_NAME"));
		assertEquals("id", first(FM_API.getPrimaryKeys("catalog", statement), "COLUMN_NAME"));
		// catalog_pkey is the name PostgreSQL gives the primary key index of table catalog.
		assertEquals("catalog_pkey", first(FM_API.getIndexInfo("catalog", statement), "INDEX_NAME"));
		assertEquals("name", first(FM_API.getColumns("catalog", "na%", statement), "COLUMN_NAME"));
		// This relies on the backend listing DELETE first among the privileges on id.
		assertEquals("DELETE", first(FM_API.getColumnPrivileges("catalog", "id", statement), "PRIVILEGE"));
	}

	/**
	 * Fails the test when there is no row; otherwise returns the named column of the first row.
	 */
	private static String first(BaseResultSet result, String label) throws SQLException {
		ResultSet rs = (ResultSet) result;
		assertTrue(rs.next());
		return rs.getString(label);
	}

	/**
	 * Consumes the result set, so it can't be read again afterwards.
	 */
	private static int count(ResultSet rs) throws SQLException {
		int rows = 0;
		while (rs.next())
			rows++;
		return rows;
	}

	@Test
	public void maxRowsCutsAQueryAndTheNextStillReads() throws SQLException {
		// With max rows 2, the three-row series gives 2 rows. The next query must still read
		// correctly despite the unread row.
		statement.setMaxRows(2);
		assertEquals(2, count(statement.executeQuery("SELECT * FROM generate_series(1, 3)")));
		ResultSet rs = statement.executeQuery("SELECT 'next'");
		assertTrue(rs.next());
		assertEquals("next", rs.getString(1));
	}

	@Test
	public void manyRowsComeInSeveralBatches() throws SQLException {
		// generate_series includes both ends, so 0..12000 gives 12001 rows.
		assertEquals(12001, count(statement.executeQuery("SELECT * FROM generate_series(0, 12000)")));
	}

	@Test
	public void aValueLongerThanABlockComesWhole() throws SQLException {
		// 20000 bytes exceeds the 8192-byte blocks the listener sends, so the value spans several
		// blocks that must be joined.
		ResultSet rs = statement.executeQuery("SELECT repeat('x', 20000)");
		assertTrue(rs.next());
		assertEquals("x".repeat(20000), rs.getString(1));
	}

	@Test
	public void aRefCursorIsRead() throws SQLException {
		// WITH HOLD keeps the cursor open after its transaction ends, so createRefCursorResultSet
		// can read it by name later.
		statement.executeUpdate("DECLARE held CURSOR WITH HOLD FOR SELECT * FROM generate_series(1, 3)");
		assertEquals(3, count(statement.createRefCursorResultSet("held")));
	}
}
