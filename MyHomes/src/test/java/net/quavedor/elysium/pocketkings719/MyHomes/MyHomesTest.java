/*
 * Drives the MyHomes plug-in through console lines fed to the stubs' Server against a live
 * database, checking both the printed chat and the rows the plug-in stores. Before each test the
 * tables, config.yml and bukkit.yml are removed, so enable rebuilds the schema and the default
 * config. The same cast is then set up: Sam holds MyHomes.admin, and Alex holds MyHomes.limit.1
 * and stands at world 100.5 70 -20.5. type clears the captured output first, so each assertion
 * sees only its own lines, while sql reads the database directly.
 */
package net.quavedor.elysium.pocketkings719.MyHomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Loads MyHomes into the stand-in server by its plugin.yml, on the MariaDB that .ci/run starts. */
class MyHomesTest {
	private static final String TAG = "\u00A73[\u00A7fHome\u00A73]\u00A7f ";
	/**
	 * This is what Player.teleport prints for Alex's position from start(); Location.toString
	 * shows the 70 as 70.0.
	 */
	private static final String HOME = "* Alex is at world 100.5 70.0 -20.5 yaw 0.0 pitch 0.0\n";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Path config = Path.of("plugins/MyHomes/config.yml");
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Dropping both tables makes every test a first install, so enable must create them again.
		sql("DROP TABLE IF EXISTS mh_accounts, mh_homes");
		Files.deleteIfExists(config);
		// Removed so that only the useBukkitYML test ever has a bukkit.yml.
		Files.deleteIfExists(Path.of("bukkit.yml"));
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(new File("../classes"));
		server.start();
		type("join Alex", "join Sam", "perm Sam MyHomes.admin", "perm Alex MyHomes.limit.1", "move Alex world 100.5 70 -20.5");
	}

	private String type(String... lines) {
		out.reset();
		for (String line : lines) {
			server.input(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** The first column of the query's first row, on the database that config.yml names. */
	private static String sql(String query) throws SQLException {
		try (Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/myhomes", "myhomes", "myhomes");
				Statement stmt = con.createStatement()) {
			// execute is true only when a result set comes back, so DROP and DELETE give null here
			// instead of reaching getResultSet.
			ResultSet rs = stmt.execute(query) ? stmt.getResultSet() : null;
			return rs != null && rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void enableCreatesTheTablesOnce() throws Exception {
		// COUNT gives 0 instead of an error, so the table exists and starts empty.
		assertEquals("0", sql("SELECT COUNT(*) FROM mh_homes"));
		assertTrue(Files.readString(config).contains("createTables: false"));
	}

	@Test
	void joinCreatesAnAccountOnce() throws Exception {
		type("join Alex");
		// Alex joined twice, yet each name appears once, in AccountID order, which follows join
		// order.
		assertEquals("Alex,Sam", sql("SELECT GROUP_CONCAT(AccountIGN ORDER BY AccountID) FROM mh_accounts"));
	}

	@Test
	void sethomeStoresTheLocationUpToTheLimit() throws Exception {
		assertEquals("[Alex] " + TAG + "\u00A74base \u00A7fhas been added to your homes.\n"
				+ "[Alex] " + TAG + "\u00A74default \u00A7fhas been added to your homes.\n"
				+ "[Alex] " + TAG + "You have reached your home limit.\n",
				type("Alex /sethome base", "Alex /sethome", "Alex /sethome third"));
		assertEquals("world 100.5 70 -20.5", sql("SELECT CONCAT_WS(' ', World, X, Y, Z) FROM mh_homes WHERE Name = 'base'"));
	}

	@Test
	void sethomeRefusesWithoutALimitAReservedNameOrAnExistingNameAPlayerOrAnAccount() throws Exception {
		assertEquals("[Sam] " + TAG + "You cannot name your home \u00A74help\u00A7f.\n"
				+ "[Alex] " + TAG + "\u00A74default \u00A7falready exists.\n"
				+ "[Kim] " + TAG + "You don't have permission to set homes.\n"
				+ "[console] " + TAG + "Only players can use this command.\n",
				type("Sam /sethome help", "Alex /sethome", "Alex /sethome", "join Kim", "Kim /sethome", "/sethome").replaceFirst(".*added.*\n", ""));
		sql("DELETE FROM mh_accounts WHERE AccountIGN = 'Sam'");
		// With Sam's account row gone the command prints nothing, and the next check finds no home
		// stored under AccountID 0.
		assertEquals("", type("Sam /sethome"));
		assertEquals("0", sql("SELECT COUNT(*) FROM mh_homes WHERE AccountID = 0"));
	}

	@Test
	void homeTeleportsUnlessABlockIsInTheWay() {
		type("Alex /sethome base", "move Alex world 0 64 0");
		assertEquals(HOME + "[Alex] " + TAG + "Now at \u00A74base\u00A7f.\n", type("Alex /home base"));
		// World.key floors each coordinate, so STONE at 100 71 -21 is the block holding x 100.5, y
		// 71, z -20.5, one above the home's y 70.
		assertEquals("[Alex] " + TAG + "\u00A7fThere seems to be a block at \u00A74base\u00A7f.\n"
				+ "[Alex] " + TAG + "\u00A74nope \u00A7fnot found.\n",
				type("block world 100 71 -21 STONE", "Alex /home base", "Alex /home nope"));
	}

	@Test
	void homeHelpShowsTheAdminCommandsToAdminsAlone() {
		String help = type("Alex /home help");
		assertTrue(help.contains("/homes - list your homes"));
		assertFalse(help.contains("Admin Commands"));
		assertTrue(type("Sam /home help").contains("/home reload - reload the config"));
	}

	@Test
	void homeReloadReadsTheEditedConfig() throws Exception {
		// The edit only takes hold because enable saved the message texts into config.yml.
		Files.writeString(config, Files.readString(config).replace("You don't have permission to set homes.", "No homes."));
		assertEquals("[Sam] " + TAG + "The config has been reloaded.\n[Kim] " + TAG + "No homes.\n",
				type("Sam /home reload", "join Kim", "Kim /sethome"));
	}

	@Test
	void remhomeRemovesAHomeOnce() throws Exception {
		type("Alex /sethome");
		assertEquals("[Alex] " + TAG + "\u00A74default \u00A7fhas been removed.\n"
				+ "[Alex] " + TAG + "\u00A74default \u00A7fdoesn't exists.\n", type("Alex /remhome", "Alex /remhome"));
		assertEquals("0", sql("SELECT COUNT(*) FROM mh_homes"));
	}

	@Test
	void homeotherTakesOnlyAnAdminToAnotherPlayersHome() {
		type("Alex /sethome");
		// Sam, as admin, is teleported to Alex's default home, so the teleport line names Sam with
		// Alex's coordinates.
		assertEquals(HOME.replace("Alex", "Sam") + "[Sam] " + TAG + "Now at \u00A74default\u00A7f. \u00A78(Alex)\n"
				+ "[Sam] " + TAG + "You must define a player.\n"
				+ "[Alex] " + TAG + "You don't have permission to visit other's homes.\n",
				type("Sam /homeother Alex", "Sam /homeother", "Alex /homeother Sam"));
	}

	@Test
	void homesListsOwnHomesAndOthersOnlyForAnAdmin() {
		type("Alex /sethome", "Alex /sethome base");
		assertEquals("[Alex] " + TAG + "Homes for \u00A74Alex\n[Alex] \u00A7f- \u00A73default\n[Alex] \u00A7f- \u00A73base\n"
				+ "[Alex] " + TAG + "You don't have permission to list other player's homes.\n"
				+ "[Sam] " + TAG + "No homes found for \u00A74Sam\u00A7f.\n",
				type("Alex /homes", "Alex /homes Sam", "Sam /homes"));
		assertTrue(type("Sam /homes Alex").startsWith("[Sam] " + TAG + "Homes for \u00A74Alex\n"));
	}

	@Test
	void respawnTakesThePlayerToTheDefaultHome() {
		type("Alex /sethome");
		// The server teleports to the event's respawn location after the handlers run, so Alex
		// lands on the default home while Sam, having none, stays at the server's spawn.
		assertEquals("[Alex] " + TAG + "Welcome home.\n" + HOME
				+ "[Sam] " + TAG + "\u00A74default \u00A7fnot found.\n* Sam is at world 0.5 64.0 0.5 yaw 0.0 pitch 0.0\n",
				type("respawn Alex", "respawn Sam"));
	}

	@Test
	void useBukkitYMLTakesTheConnectionFromBukkitYml() throws Exception {
		Files.writeString(Path.of("bukkit.yml"), "database:\n  url: jdbc:mysql://localhost:3306/myhomes\n  username: myhomes\n  password: myhomes\n");
		// Every myhomes in config.yml becomes nobody, so Kim's account can only be created if the
		// connection comes from bukkit.yml.
		Files.writeString(config, Files.readString(config).replace("useBukkitYML: false", "useBukkitYML: true")
				.replace("myhomes", "nobody"));
		type("Sam /home reload", "join Kim");
		assertEquals("Alex,Sam,Kim", sql("SELECT GROUP_CONCAT(AccountIGN ORDER BY AccountID) FROM mh_accounts"));
	}
}
