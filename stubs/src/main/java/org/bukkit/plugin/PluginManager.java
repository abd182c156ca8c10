// Stand-in dell'API Bukkit: solo ciò che il plugin e il server chiamano.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** Tiene i metodi @EventHandler del listener, perché il server possa passargli gli eventi. */
    void registerEvents(Listener listener, Plugin plugin);
}
