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

/**
 * Runs SQL through J3Connection and J3Statement against the stand-in listener, started here on a
 * free port over the PostgreSQL that stubs/postgres starts.
 */
public class J3StatementTest {

	private static int port;
	private J3Connection connection;
	private J3Statement statement;

	@BeforeClass
	public static void startListener() throws IOException {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = server.getLocalPort();
		Thread listener = new Thread(() -> FMListener.accept(server));
		listener.setDaemon(true);
		listener.start();
	}

	@Before
	public void connect() throws SQLException {
		connection = new J3Connection("localhost", port);
		statement = new J3Statement(connection);
	}

	@After
	public void disconnect() throws SQLException {
		connection.close();
	}

	@Test
	public void updatesFillATableAndQueriesReadItsRows() throws SQLException {
		statement.executeUpdate("CREATE TABLE people (id int, name text)");
		assertEquals(3, statement.executeUpdate("INSERT INTO people VALUES (1, 'ann'), (2, 'bob'), (3, NULL)"));
		ResultSet rs = statement.executeQuery("SELECT id, name FROM people ORDER BY id");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("ann", rs.getString("NAME"));
		assertTrue(rs.next());
		assertEquals(2, rs.getInt("id"));
		assertTrue(rs.next());
		assertNull(rs.getString(2));
		assertTrue(rs.wasNull());
		assertFalse(rs.next());
	}

	@Test
	public void executeTellsAQueryFromAnUpdate() throws SQLException {
		assertTrue(statement.execute("SELECT 1"));
		assertNotNull(statement.getResultSet());
		assertEquals(-1, statement.getUpdateCount());
		assertFalse(statement.execute("CREATE TABLE nothing (id int)"));
		assertNull(statement.getResultSet());
		assertEquals(0, statement.getUpdateCount());
	}

	@Test
	public void errorsCarryTheirSQLState() throws SQLException {
		SQLException bad = assertThrows(SQLException.class, () -> statement.executeQuery("SELEC 1"));
		assertEquals("08007", bad.getSQLState());
		assertTrue(bad.getMessage(), bad.getMessage().contains("syntax error"));
		connection.close();
		assertEquals("08003", assertThrows(SQLException.class, () -> statement.execute("SELECT 1")).getSQLState());
	}
}
