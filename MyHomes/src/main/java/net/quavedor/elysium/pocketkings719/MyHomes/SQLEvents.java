/*
 * Runs one SQL statement per call on a new JDBC connection built from the plugin's settings, but
 * only when the prefixed table exists. The connection and statement are kept in fields so that the
 * caller can read the results and then call close(). A SQL error is logged and disables the
 * plugin.
 */
package net.quavedor.elysium.pocketkings719.MyHomes;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLEvents {
	
	MyHomes plugin = null;
	Connection con = null;
	Statement stmt = null;
	
	public SQLEvents(MyHomes plugin){
        this.plugin = plugin;
	}

	public ResultSet executeSQL(String table, String query, String... params) {
		ResultSet rs = null;
		// Refreshes URL, credentials and prefix from the config before connecting.
		plugin.getSQLInfo();
		try {
			con = DriverManager.getConnection(plugin.url, plugin.user, plugin.password);

			DatabaseMetaData dbm = con.getMetaData();
			// When no table matches the prefixed name, nothing runs and rs stays null.
			ResultSet tables = dbm.getTables(null, null, plugin.prefix+table, null);
			if (tables.next()) {
				PreparedStatement ps = con.prepareStatement(query);
				// Bind the values for the ? placeholders in order
				for (int i = 0; i < params.length; i++) {
					ps.setString(i + 1, params[i]);
				}
				stmt = ps;
				// The statement runs with auto-commit off and is committed explicitly before
				// auto-commit is restored.
				con.setAutoCommit(false);
				// Execute query
				rs = ps.executeQuery();
				con.commit();
				con.setAutoCommit(true);
			}
		} catch (SQLException ex) {
			Logger lgr = Logger.getLogger(MyHomes.class.getName());
			lgr.log(Level.SEVERE, ex.getMessage(), ex);
			plugin.getServer().getPluginManager().disablePlugin(plugin);
		}
		return rs;

	}

	public int updateSQL(String table, String query, String... params) {
		int rows = 0;
		plugin.getSQLInfo();
		try {
			con = DriverManager.getConnection(plugin.url, plugin.user, plugin.password);

			DatabaseMetaData dbm = con.getMetaData();
			ResultSet tables = dbm.getTables(null, null, plugin.prefix+table, null);
			// A CREATE TABLE query never takes this branch, so it runs on a plain Statement
			// whether or not the table exists.
			if (tables.next() && !query.contains("CREATE TABLE")) {
				PreparedStatement ps = con.prepareStatement(query);
				// Bind the values for the ? placeholders in order
				for (int i = 0; i < params.length; i++) {
					ps.setString(i + 1, params[i]);
				}
				stmt = ps;
				con.setAutoCommit(false);
				rows = ps.executeUpdate();
				con.commit();
				con.setAutoCommit(true);
			} else if (query.contains("CREATE TABLE")) {
				stmt = con.createStatement();
				con.setAutoCommit(false);
				rows = stmt.executeUpdate(query);
				con.commit();
				con.setAutoCommit(true);
			}
		} catch (SQLException ex) {
			Logger lgr = Logger.getLogger(MyHomes.class.getName());
			lgr.log(Level.SEVERE, ex.getMessage(), ex);
			plugin.getServer().getPluginManager().disablePlugin(plugin);
		}
		// Returns 0 when the table is missing, the statement fails, or it changes no rows.
		return rows;
	}

	// Close mysql connection
	public void close() {
		try {
			// Only the latest statement and connection are held, since each call replaces the
			// fields, so close must follow each call before the next one starts.
			if (stmt != null) {
				stmt.close();
			}
			if (con != null) {
				con.close();
			}
		} catch (SQLException ex) {
			Logger lgr = Logger.getLogger(MyHomes.class.getName());
			lgr.log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
	
}
