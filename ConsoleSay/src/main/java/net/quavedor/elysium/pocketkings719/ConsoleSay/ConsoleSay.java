/*
 * Plugin entry point that wires commands to the config. When enabled, it hands say to
 * CSCommandExecutor and writes a default config.yml if that file is missing. It handles sayformat
 * and csreload itself through its own onCommand. The "format" value that sayformat stores is the
 * prefix the executor puts before every say broadcast, so a change shows up in the next say.
 */
package net.quavedor.elysium.pocketkings719.ConsoleSay;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleSay extends JavaPlugin {
    Logger log = Logger.getLogger("Minecraft");

    private CSCommandExecutor myExecutor;

    @Override
    public void onDisable() {
        log.info("[ConsoleSay] Successfully Disabled.");
    }

    @Override
    public void onEnable() {

        myExecutor = new CSCommandExecutor(this);

        this.getCommand("say").setExecutor(myExecutor);

        // This path is relative to the server's working directory.
        File cfg = new File("plugins/ConsoleSay/config.yml");
        if (!cfg.exists()) {
            createConfig();
        }

        log.info("[ConsoleSay] Successfully Enabled.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

        if (cmd.getName().equalsIgnoreCase("sayformat") && sender.hasPermission("cs.admin")) {
            if (args.length >= 1) {
                String format = "";
                // Words are joined with single spaces and no trailing space, so args
                // ["&6[Server]"] stores "&6[Server]". A later "/say Hello" then broadcasts
                // "§6[Server]Hello " with no gap after the prefix.
                for (int i = 0; i < args.length; i++) {
                    if (i != args.length - 1) {
                        format += args[i] + " ";
                    } else {
                        format += args[i];
                    }
                }
                getConfig().set("format", format);
                sender.sendMessage(ChatColor.DARK_PURPLE + "[Console Say] " + ChatColor.WHITE
                        + "Console say format has been changed.");

            } else {
                sender.sendMessage(ChatColor.DARK_PURPLE + "[Console Say] " + ChatColor.WHITE
                        + "Usage: /sayformat <format>");

            }
            // This runs in both branches, so the usage case also rewrites config.yml with
            // unchanged values.
            saveConfig();
            reloadConfig();
            return true;
        }
        else if (cmd.getName().equalsIgnoreCase("csreload") && sender.hasPermission("cs.admin")) {
            reloadConfig();

            sender.sendMessage(ChatColor.DARK_PURPLE + "[Console Say] " + ChatColor.WHITE + "Config reloaded.");

            return true;
        }
        // This is reached for any other command or a sender without cs.admin. Returning false
        // makes Bukkit also show the command's usage.
        sender.sendMessage(ChatColor.DARK_PURPLE + "[Console Say] " + ChatColor.WHITE
                + "You don't have permission to change the console say format.");
        return false;
    }

    /**
     * While copyDefaults is on, saveConfig writes the default values to disk. Turning it off and
     * reloading leaves the in-memory config matching the saved file.
     */
    public void createConfig() {
        getConfig().options().copyDefaults(true);
        saveConfig();
        getConfig().options().copyDefaults(false);
        reloadConfig();
    }
}
