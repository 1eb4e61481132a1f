/* Stand-in for the Bukkit API (not the real one): only what the plug-ins here call. */
package org.bukkit.event;

public interface Listener {
}
