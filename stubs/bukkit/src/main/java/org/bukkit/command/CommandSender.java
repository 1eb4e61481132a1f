/* Stand-in for the Bukkit API (not the real one): only what the plug-ins here call. */
package org.bukkit.command;

import java.io.PrintStream;
import java.util.Set;

public class CommandSender {
    /** Granted permissions, in lower case; null for the console, which has every permission. */
    public final Set<String> permissions;
    private final String name;
    protected final PrintStream out;

    public CommandSender(String name, Set<String> permissions, PrintStream out) {
        this.name = name;
        this.permissions = permissions;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission.toLowerCase());
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }
}
