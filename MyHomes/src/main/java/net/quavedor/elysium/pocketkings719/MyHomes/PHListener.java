/*
 * Creates an account row on login for any display name that has none. On respawn it moves the
 * respawn point to the player's "default" home if one exists and tells the player the outcome
 * through the plugin's spm.
 */
package net.quavedor.elysium.pocketkings719.MyHomes;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PHListener implements Listener{
	Logger log = Logger.getLogger("Minecraft");
	MyHomes plugin = null;
	
	public PHListener(MyHomes plugin){
        this.plugin = plugin;
    }
	
	@EventHandler
	public void playerLogin (PlayerLoginEvent event){
		String player = event.getPlayer().getDisplayName();
		int ID = plugin.getID(player);
		// getID returns 0 when no account matches this display name.
		if (ID == 0){
			Boolean created = plugin.createAccount(player);
			if(created == true){
				log.info("[MyHomes] Account created for "+player);
			}else{
				log.severe("[MyHomes] Account could not be created for "+player);
			}
		}
		
	}
	
	@EventHandler
	public void playerDeath(PlayerRespawnEvent event){
		String player = event.getPlayer().getDisplayName();
		Player p = event.getPlayer();
		List<Integer> data = plugin.getAmount(player);
		List<String> homes = plugin.listHomes(data.get(0));
		// This exact-case check on "default" gates the getHome lookup, which itself matches names
		// case-insensitively.
		if(homes.contains("default")){
			List<String> locData = plugin.getHome(player,"default");
			// getHome gives [world, x, y, z, pitch, yaw], and Location takes yaw before pitch, so
			// index 5 is passed before index 4.
			Location loc = new Location(plugin.getServer().getWorld(locData.get(0)),
					Double.parseDouble(locData.get(1)),
					Double.parseDouble(locData.get(2)),
					Double.parseDouble(locData.get(3)),
					Float.parseFloat(locData.get(5)),
					Float.parseFloat(locData.get(4)));
			event.setRespawnLocation(loc);
			// spm sends to plugin.p, so the respawning player must be assigned first.
			plugin.p = p;
			plugin.spm(plugin.tag+"Welcome home.");
		}else{
			plugin.p = p;
			plugin.spm(plugin.tag+"&4default &fnot found.");
		}
	}
}
