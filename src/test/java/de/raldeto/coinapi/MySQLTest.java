package de.raldeto.coinapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The same jobs with mysql: true, against the database that config.yml names (MariaDB on
 * localhost, set up by .ci/run).
 */
class MySQLTest extends CoinAPITest {
	
	/** The database that config.yml names. */
	static Connection database() throws Exception {
		// Must match host, port, database, user and password in the shipped config.yml.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/coinapi", "coinapi", "coinapi");
	}
	
	/**
	 * JUnit runs only this override, not the parent's start(), so every inherited test uses MySQL.
	 */
	@Override
	@BeforeEach
	void start() throws Exception {
		try (Connection c = database()) {
			// Each test starts with no rows, as the parent's start() does by deleting coins.yml.
			c.createStatement().executeUpdate("DROP TABLE IF EXISTS CoinAPI");
		}
		// Relies on the shipped config.yml holding the exact text "mysql: false".
		start(defaults().replace("mysql: false", "mysql: true"));
	}
	
	/** Guest's rows as "NAME UUID COINS" lines. */
	String guestRows() throws Exception {
		try (Connection c = database()) {
			ResultSet rs = c.createStatement().executeQuery("SELECT NAME, UUID, COINS FROM CoinAPI WHERE NAME = 'Guest'");
			String rows = "";
			while (rs.next()) rows += rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3) + "\n";
			return rows;
		}
	}
	
	@Test
	void joinKeepsOneRowPerPlayer() throws Exception {
		assertEquals("Guest " + guest.getUniqueId() + " 100\n", guestRows());
		// Rejoining must not add a row: 100 + 5 = 105 in the one row.
		server.handle("quit Guest");
		server.handle("join Guest");
		run(admin, "/coins add Guest 5");
		assertEquals("Guest " + guest.getUniqueId() + " 105\n", guestRows());
	}
	
	@Test
	void lostTableEndsTheRetry() throws Exception {
		// Dropped after the plug-in created it; the test passes as long as the command below
		// returns.
		try (Connection c = database()) {
			c.createStatement().executeUpdate("DROP TABLE CoinAPI");
		}
		// The row can't be created, so setMoney gives up instead of overflowing the stack.
		run(admin, "/coins set 5");
	}
	
	@Test
	void unreachableDatabaseIsReported() throws Exception {
		// Stops the server the first start() built, as the next start() makes a new one.
		server.stop();
		// Port 1 instead of 3306, so the connection fails.
		start(defaults().replace("mysql: false", "mysql: true").replace("3306", "1"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The report goes to standard output, not to a player.
		System.setOut(new PrintStream(printed, true));
		try {
			run(admin, "/coins add 5");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Database not connected!"));
		// plugins is then empty, so the @AfterEach stop disables nothing twice.
		server.stop();
	}
}
