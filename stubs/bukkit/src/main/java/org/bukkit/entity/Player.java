/* Stand-in for the Bukkit API (not the real one): only what the plug-ins here call. */
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private Location location;

    public Player(String name, PrintStream out, Location location) {
        super(name, new HashSet<>(), out);
        this.location = location;
    }

    public String getDisplayName() {
        return getName();
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        out.println("* " + getName() + " is at " + location);
        return true;
    }
}
