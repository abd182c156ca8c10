// Stand-in dell'API Bukkit: solo ciò che il plugin e il server chiamano.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();
}
