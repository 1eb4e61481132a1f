/* Stand-in for the Bukkit API (not the real one): only what the plug-ins here call. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Plugin> enabled = new ArrayList<>();
    /** Each entry: the plug-in, its listener and one of the listener's event handler methods. */
    private final List<Object[]> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Object[] {plugin, listener, method});
            }
        }
    }

    /** Calls each handler of an enabled plug-in whose parameter takes this event. */
    public void callEvent(Object event) throws Exception {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[2];
            if (isPluginEnabled((Plugin) handler[0]) && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(handler[1], event);
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        enabled.add(plugin);
        plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
        }
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }
}
