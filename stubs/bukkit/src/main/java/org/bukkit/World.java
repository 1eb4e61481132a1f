/* Stand-in for the Bukkit API (not the real one): only what the plug-ins here call. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    /** Block types by block coordinates; every other block is AIR. */
    final Map<String, Material> blocks = new HashMap<>();
    private final String name;

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(Location location) {
        return new Block(blocks.getOrDefault(key(location.getX(), location.getY(), location.getZ()), Material.AIR));
    }

    static String key(double x, double y, double z) {
        return Math.floor(x) + " " + Math.floor(y) + " " + Math.floor(z);
    }
}
