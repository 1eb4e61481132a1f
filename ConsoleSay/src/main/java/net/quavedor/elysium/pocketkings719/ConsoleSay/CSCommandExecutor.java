/*
 * Handles the say command by building a broadcast line from the configured "format" value. That
 * line is followed by each argument and a space, with &-colour codes converted. It is then sent to
 * every player. Senders without cs.admin, and admins who give no message, get a private notice
 * instead.
 */
package net.quavedor.elysium.pocketkings719.ConsoleSay;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CSCommandExecutor implements CommandExecutor {
    ConsoleSay plugin;

    public CSCommandExecutor(ConsoleSay plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("say") && args.length > 0 && sender.hasPermission("cs.admin")) {
            String msg = plugin.getConfig().getString("format");

            // Each word gets a trailing space, so "hi there" becomes "hi there " and the broadcast
            // always ends in a space.
            for (int i = 0; i < args.length; i++) {
                msg += args[i];
                msg += " ";
            }
            // Each ampersand followed by one letter or digit becomes a section-sign colour code,
            // so "&aHi" becomes "§aHi".
            msg = msg.replaceAll("&([a-zA-Z0-9])", "\u00A7$1");

            plugin.getServer().broadcastMessage(msg);
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("say") && args.length == 0 && sender.hasPermission("cs.admin")) {
            sender.sendMessage(ChatColor.DARK_PURPLE + "[Console Say] " + ChatColor.WHITE
                    + "You must enter a message.");
            return true;
        }
        // This is reached when the sender lacks cs.admin. It returns true so Bukkit prints no
        // usage text.
        sender.sendMessage(ChatColor.DARK_PURPLE + "[Console Say] " + ChatColor.WHITE
                + "You don't have permission to use /say.");
        return true;
    }
}
