/*
 * Holds a single JDBC connection to MySQL built from CoinAPI's settings. connect must succeed
 * before createTable or getConnection are useful, and disconnect closes the connection and clears
 * it again.
 */
package de.raldeto.coinapi.utilis;

import de.raldeto.coinapi.CoinAPI;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQL {
	private Connection connection;
	
	/**
	 * Uses the MySQL settings that CoinAPI read from config.yml. On failure the error is printed
	 * and the connection stays closed.
	 */
	public void connect() {
		CoinAPI main = CoinAPI.getInstance();
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + main.host + ":" + main.port + "/" + main.database, main.username, main.password);
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isConnected() {
		// True from a successful connect until disconnect; it does not check whether the link is
		// still open.
		return connection != null;
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	public void createTable() {
		try {
			connection.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS CoinAPI (NAME VARCHAR(100), UUID VARCHAR(100), COINS INT)");
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void disconnect() {
		try {
			connection.close();
			// Cleared after closing so isConnected reports false; if close throws, the field keeps
			// the old connection.
			connection = null;
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}
}
