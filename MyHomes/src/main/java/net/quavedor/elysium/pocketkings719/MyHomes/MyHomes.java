/*
 * A Bukkit plugin that saves named home locations per player in a SQL database and teleports
 * players back to them. onEnable registers PHListener, writes the default config if it is missing,
 * loads the connection settings and creates both tables when the createTables flag is set.
 * onCommand handles the five commands by looking up the account ID for a display name with getID
 * and then calling the query helpers. Each helper runs one statement through SQLEvents and then
 * calls events.close() once it has read the result. Replies go through spm, which sends to the
 * player held in field p, so p must be set before any spm call.
 */
package net.quavedor.elysium.pocketkings719.MyHomes;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MyHomes extends JavaPlugin{
	Logger log = Logger.getLogger("Minecraft");
	PluginManager pm;
	Connection con = null;
	Statement stmt = null;
	/**
	 * Connection settings filled by getSQLInfo; SQLEvents reads them on every query.
	 */
	String url = "";
	String user = "";
	String password = "";
	String prefix = "";
	SQLEvents events;
	/**
	 * Recipient of every spm message; onCommand and PHListener assign it just before sending.
	 */
	Player p;
	
	/**
	 * Ampersand colour codes in this prefix are turned into section-sign codes by colorize.
	 */
	String tag = "&3[&fHome&3]&f ";
	
	@Override
	public void onEnable(){
		pm =  Bukkit.getServer().getPluginManager();
		pm.registerEvents(new PHListener(this), this);
		// The path is relative to the server's working directory; defaults are written only when
		// the file is absent.
		File cfg = new File("plugins/MyHomes/config.yml");
		if(!cfg.exists()){
			createConfig();
		}
		getSQLInfo();
		events = new SQLEvents(this);
		// createTables sets this flag to false and saves the config, so the tables are created at
		// most once.
		if(getConfig().getBoolean("createTables")==true){
			createTables();
		}
		log.info("[MyHomes] has been enabled.");
	}
 
	@Override
	public void onDisable(){
		log.info("[MyHomes] has been disabled.");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		Player player = null;
		if (sender instanceof Player){
			player = (Player) sender;
			p = player;
		}else{
			sender.sendMessage(colorize(tag+"Only players can use this command."));
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("sethome")){
			// The first matching permission wins, so a player with both limit.2 and limit.5 gets
			// limits.2; admins get Short.MAX_VALUE (32767), and -1 marks a player with none.
			int limit = 0;
			if(player.hasPermission("MyHomes.admin")){
				limit = Short.MAX_VALUE;
			}else if(player.hasPermission("MyHomes.limit.1")){
				limit = getConfig().getInt("limits.1");
			}else if(player.hasPermission("MyHomes.limit.2")){
				limit = getConfig().getInt("limits.2");
			}else if(player.hasPermission("MyHomes.limit.3")){
				limit = getConfig().getInt("limits.3");
			}else if(player.hasPermission("MyHomes.limit.4")){
				limit = getConfig().getInt("limits.4");
			}else if(player.hasPermission("MyHomes.limit.5")){
				limit = getConfig().getInt("limits.5");
			}else if(player.hasPermission("MyHomes.limit.6")){
				limit = getConfig().getInt("limits.6");
			}else if(player.hasPermission("MyHomes.limit.7")){
				limit = getConfig().getInt("limits.7");
			}else if(player.hasPermission("MyHomes.limit.8")){
				limit = getConfig().getInt("limits.8");
			}else if(player.hasPermission("MyHomes.limit.9")){
				limit = getConfig().getInt("limits.9");
			}else{
				limit = -1;
			}
			// getAmount returns [account ID, number of homes]; the ID is 0 for an unknown name.
			List<Integer> data = getAmount(player.getDisplayName());
			int id = data.get(0);
			int amount = data.get(1);
			if(limit==-1){
				spm(tag+getConfig().getString("noPermMsg"));
			}else if(amount+1 <= (limit)){
				double x = player.getLocation().getX();
				// Y is stored as the block coordinate, while X and Z keep their fractions.
				int y = player.getLocation().getBlockY();
				double z = player.getLocation().getZ();
				float pitch = player.getLocation().getPitch();
				float yaw = player.getLocation().getYaw();
				String world = player.getLocation().getWorld().getName();
				String name = "default";
				Boolean cont = true;
				// "help" and "reload" are refused as names because /home treats them as
				// subcommands; with two or more arguments the name stays "default".
				if(args.length == 1 && !args[0].equalsIgnoreCase("help") && !args[0].equalsIgnoreCase("reload")){
					name = args[0];
				}else if (args.length == 1){
					spm(tag+"You cannot name your home &4"+args[0]+"&f.");
					cont = false;
				}
				if(cont==true){
					Boolean exists = checkHome(player.getDisplayName(),name);
					if(exists==false){
						Boolean added = setHome(id,name,world,x,y,z,pitch,yaw);
						// When the insert changes no row, no message is sent.
						if(added==true){
							spm(tag+"&4"+name+" &fhas been added to your homes.");
						}
					}else{
						spm(tag+"&4"+name+" &falready exists.");
					}
				}
			}else{
				spm(tag+"You have reached your home limit.");
			}
		}else if(cmd.getName().equalsIgnoreCase("home")){
			if(args.length==1 && args[0].equalsIgnoreCase("help")){
				spm(tag+"&3&nUser Commands");
				spm("/home &7[name] &f- takes you to &4default &for &7name");
				spm("/sethome &7[name] &f- creates home &4default &for &7name");
				spm("/remhome &7[name] &f- remove home &4default &for &7name");
				spm("/homes - list your homes");
				if(player.hasPermission("MyHomes.admin")){
					spm(tag+"&3&nAdmin Commands");
					spm("/homeother <player> &7name &f- takes you to &4default &for &7name &fof &3player");
					spm("/homes <player> - lists &3player&f's homes");
					spm("/home reload - reload the config");
				}
			}else if(args.length==1 && args[0].equalsIgnoreCase("reload") && player.hasPermission("MyHomes.admin")){
				reloadConfig();
				spm(tag+"The config has been reloaded.");
			}else{
				String name = "default";
				int sent = 0;
				int id = getID(player.getDisplayName());
				// With more than one argument, sent stays 0 and the reply says "default" was not
				// found.
				if(args.length == 0){
				    sent = sendHome(player,id,name);
				}else if(args.length == 1){
					name = args[0];
					sent = sendHome(player,id,name);
				}
				// sendHome returns 1 when teleported, -1 when blocked, and 0 when no match, no loaded
				// world or no account.
				if(sent==1){
					spm(tag+"Now at &4"+name+"&f.");
				}else if(sent == -1){
					spm(tag+"&fThere seems to be a block at &4"+name+"&f.");
				}else{
					spm(tag+"&4"+name+" &fnot found.");
				}
			}
		}else if(cmd.getName().equalsIgnoreCase("remhome")){
			String name = "default";
			List<Integer> data = getAmount(player.getDisplayName());
			int id = data.get(0);
			if(args.length == 1){
				name = args[0];
			}
			// removeHome reports success only when exactly one row was deleted.
			Boolean removed = removeHome(id,name);
			if(removed==false){
				spm(tag+"&4"+name+" &fdoesn't exists.");
			}else{
				spm(tag+"&4"+name+" &fhas been removed.");
			}
		}else if(cmd.getName().equalsIgnoreCase("homeother")){
			if(player.hasPermission("MyHomes.admin")){
				if(args.length == 0){
					spm(tag+"You must define a player.");
				}else{
					String pName = args[0];
					String name = "default";
					if(args.length == 2){
						name = args[1];
					}
					int sent = 0;
					// The account is looked up by the name exactly as typed, matched against
					// stored display names.
					int id = getID(args[0]);
					// checkHome runs first so that a missing home gives its own reply instead of
					// sendHome's 0.
					Boolean exists = checkHome(args[0],name);
					if(exists==true){
						sent = sendHome(player,id,name);
						if(sent == 1){
							spm(tag+"Now at &4"+name+"&f. &8("+pName+")");
						}else if(sent == -1){
							spm(tag+"&4"+name+" &fis no longer safe. &8("+pName+")");
						}else{
							spm(tag+"&4"+name+" &fnot found. &8("+pName+")");
						}
					}else{
						spm(tag+"No homes found for &4"+args[0]+"&f.");
					}
				}
			}else{
				spm(tag+"You don't have permission to visit other's homes.");
			}
		}else if(cmd.getName().equalsIgnoreCase("homes")){
			List<String> homes = new ArrayList<String>();
			List<Integer> data = new ArrayList<Integer>();
			String name = "";
			Boolean cont = true;
			// With two or more arguments homes stays empty and the reply names an empty player.
			if(args.length == 0){
				name = player.getDisplayName();
				data = getAmount(name);
				homes = listHomes(data.get(0));
			}else if(args.length == 1 && player.hasPermission("MyHomes.admin")){
				name = args[0];
				data = getAmount(args[0]);
				homes = listHomes(data.get(0));
			}else if(args.length == 1 && !player.hasPermission("MyHomes.admin")){
				spm(tag+"You don't have permission to list other player's homes.");
				cont = false;
			}
			if(cont==true){
				if(homes.size() != 0){
					spm(tag+"Homes for &4"+name);
					for(int i=0;i<homes.size();i++){
						spm("&f- &3"+homes.get(i));
					}
				}else{
					spm(tag+"No homes found for &4"+name+"&f.");
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns 1 after teleporting, -1 when the stored block or the one above is solid, and 0 when
	 * nothing matches, the home's world is not loaded or the ID is 0.
	 */
	public int sendHome(Player player, int id, String name){
		int sent = 0;
		if (id != 0){
			// Every row of the account is read and the name is matched case-insensitively below.
			// Columns follow createTables: 3 Name, 4 World, 5 X, 6 Y, 7 Z, 8 Pitch, 9 Yaw.
			ResultSet rs = events.executeSQL("homes", "SELECT * FROM " + prefix + "homes WHERE AccountID = " + "'" + id + "'");
			try{
				while(rs.next()){
					if(rs.getString(3).equalsIgnoreCase(name) && getServer().getWorld(rs.getString(4)) != null){
						// The placeholder world "world" is replaced by the stored world on the
						// next line.
						Location loc = new Location(getServer().getWorld("world"),0,0,0);
						loc.setWorld(getServer().getWorld(rs.getString(4)));
						loc.setX(rs.getDouble(5));
						loc.setY(rs.getInt(6));
						loc.setZ(rs.getDouble(7));
						loc.setPitch(rs.getFloat(8));
						loc.setYaw(rs.getFloat(9));
						// add() moves loc itself, so the second test checks the block above;
						// subtract() puts it back before teleporting. With a stored Y of 64,
						// blocks 64 and 65 are tested and the player lands at 64. When several
						// rows match, the last one decides the result.
						if(getServer().getWorld(rs.getString(4)).getBlockAt(loc).getType().isSolid()||
							getServer().getWorld(rs.getString(4)).getBlockAt(loc.add(0,1,0)).getType().isSolid()){
							sent = -1;
						}else{
							sent = 1;
							player.teleport(loc.subtract(0,1,0));
						}
					}
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				// The result set belongs to the connection, so close runs only after all rows are
				// read.
				events.close();
			}
		}
		return sent;
	}
	
	/**
	 * Returns [world, x, y, z, pitch, yaw] as strings in that order, or an empty list when the
	 * player has no account.
	 */
	public List<String> getHome(String player, String name){
		int id = 0;
		List<String> data = new ArrayList<String>();
		id = getID(player);
		if (id != 0){
			ResultSet rs = events.executeSQL("homes", "SELECT * FROM " + prefix + "homes WHERE AccountID = " + id + " AND Name = ?", name);
			try{
				while(rs.next()){
					if(rs.getString(3).equalsIgnoreCase(name)){
						data.add(rs.getString(4));
						data.add(rs.getString(5));
						data.add(rs.getString(6));
						data.add(rs.getString(7));
						data.add(rs.getString(8));
						data.add(rs.getString(9));
					}
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				events.close();
			}
		}
		return data;
	}
	
	/**
	 * Returns the home names for an account in database order; ID 0 yields an empty list.
	 */
	public List<String> listHomes(int id){
		List<String> homes = new ArrayList<String>();
		ResultSet rs = events.executeSQL("homes", "SELECT * FROM " + prefix + "homes WHERE AccountID = " + id);
		try{
			while(rs.next()){
				homes.add(rs.getString(3));
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			events.close();
		}
		return homes;
	}
	
	public Boolean checkHome(String player, String name){
		int id = 0;
		Boolean exists = false;
		id = getID(player);
		if (id != 0){
			ResultSet rs = events.executeSQL("homes", "SELECT Name FROM " + prefix + "homes WHERE Name = ? AND AccountID = " + id, name);
			try{
				// Stops at the first row whose name matches case-insensitively.
				while(rs.next() && exists == false){
					if(rs.getString(1).equalsIgnoreCase(name)){
						exists = true;
					}
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				events.close();
			}
		}
		return exists;
	}
	
	/**
	 * Returns true only when exactly one row was inserted; updateSQL returns 0 after an error or
	 * if the table is missing. ID 0 (no account) inserts nothing.
	 */
	public Boolean setHome(int id,String name, String world, double x, double y, double z, float pitch, float yaw){
		Boolean set = false;
		if (id == 0){
			return set;
		}
		// A null ID lets auto-increment assign the key; name and world are bound to the
		// placeholders, and the numbers are written into the SQL text.
		int res = events.updateSQL("homes","INSERT INTO " + prefix + "homes (ID, AccountID, Name, World, X, Y, Z, Pitch, Yaw) VALUES(null,"+id+",?,?,"+x+","+y+","+z+","+pitch+","+yaw+")", name, world);
		if (res == 1){
			set = true;
		}
		events.close();
		return set;
	}
	
	public Boolean removeHome(int id, String name){
		Boolean removed = false;
		int res = events.updateSQL("homes","DELETE FROM " + prefix + "homes WHERE AccountID = " + id + " AND Name = ?", name);
		if(res==1){
			removed = true;
		}
		events.close();
		return removed;
	}
	
	public void createTables(){
		// Each CREATE TABLE runs through updateSQL's CREATE branch on a new connection, so each is
		// closed before the next.
		events.updateSQL("accounts","CREATE TABLE " + prefix + "accounts (AccountID INT(10) UNSIGNED AUTO_INCREMENT PRIMARY KEY, AccountIGN TEXT(20))");
		events.close();
		events.updateSQL("homes","CREATE TABLE " + prefix + "homes (ID INT(10) UNSIGNED AUTO_INCREMENT PRIMARY KEY, AccountID INT(10), Name TEXT(20), World TEXT(20), X DOUBLE, Y DOUBLE, Z DOUBLE, Pitch FLOAT, Yaw FLOAT)");
		events.close();
		getConfig().set("createTables", false);
		saveConfig();
	}
	
	/**
	 * The prefix always comes from this plugin's config, and the URL and credentials come from
	 * bukkit.yml or from the mysql section. SQLEvents calls this before every query, so a reload
	 * takes effect on the next query.
	 */
	public void getSQLInfo(){
		FileConfiguration byml = null;
		File byfile = new File("bukkit.yml");
		if(getConfig().getBoolean("useBukkitYML")==true){
			try {
				byml = YamlConfiguration.loadConfiguration(byfile);
				url = byml.getString("database.url");
				prefix = getConfig().getString("mysql.prefix");
				user = byml.getString("database.username");
				password = byml.getString("database.password");
			} catch (Exception e) {
				log.info("[MyHomes] Could not read SQL data file.");
				pm.disablePlugin(this);
			}
		}else{
			url = getConfig().getString("mysql.url");
			prefix = getConfig().getString("mysql.prefix");
			user = getConfig().getString("mysql.username");
			password = getConfig().getString("mysql.password");	
		}
	}
	
	public List<Integer> getAmount(String player){
		int amount = 0;
		int id = 0;
		List<Integer> data = new ArrayList<Integer>();
		id = getID(player);
		// getID returns 0 for an unknown player, who then has a count of 0.
		if (id != 0){
			ResultSet rs = events.executeSQL("homes", "SELECT * FROM " + prefix + "homes WHERE AccountID = " + "'" + id + "'");
			try{
				while(rs.next()){
					amount++;
				}
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				events.close();
			}
		}
		data.add(id);
		data.add(amount);
		return data;
	}
	
	public Boolean createAccount(String name){
		Boolean created = false;
		int res = events.updateSQL("accounts","INSERT INTO " + prefix + "accounts (AccountID, AccountIGN) VALUES(null,?)", name);
		if (res == 1){
			created = true;
		}
		events.close();
		return created;
	}
	
	/**
	 * Returns 0 when no account row has this name; if several do, the last row read wins.
	 */
	public int getID(String name){
		int ID = 0;
		ResultSet rs = events.executeSQL("accounts", "SELECT * FROM " + prefix + "accounts WHERE AccountIGN = ?", name);
		try{
			while(rs.next()){
				ID = rs.getInt(1);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			events.close();
		}
		return ID;
	}
	
	public void createConfig(){
		// copyDefaults(true) makes saveConfig write the bundled defaults; it is turned off again
		// and the file reloaded.
		getConfig().options().copyDefaults(true);
		saveConfig();
		getConfig().options().copyDefaults(false);
		reloadConfig();
	}
	
	// Shortcut Methods
	
	public String colorize(String msg){
		// Each & followed by a letter or digit becomes the section sign and that character, so
		// "&3[" becomes "§3[".
		return msg.replaceAll("&([a-zA-Z0-9])", "\u00A7$1");
	}
	
	public void spm(String m){
		p.sendMessage(colorize(m));
	}
}
