/* Stand-in for the Bukkit API (not the real one): only what the plug-ins here call. */
package org.bukkit;

public enum Material {
    AIR(false), WATER(false), STONE(true), DIRT(true);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
