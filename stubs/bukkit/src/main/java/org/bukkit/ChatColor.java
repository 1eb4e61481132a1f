/* Stand-in for the Bukkit API (not the real one): only what the plug-ins here call. */
package org.bukkit;

public enum ChatColor {
    DARK_PURPLE('5'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
