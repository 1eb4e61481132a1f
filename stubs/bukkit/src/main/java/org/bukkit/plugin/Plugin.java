/* Stand-in for the Bukkit API (not the real one): only what the plug-ins here call. */
package org.bukkit.plugin;

import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
    void onEnable();

    void onDisable();
}
