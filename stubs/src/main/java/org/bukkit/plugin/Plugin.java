// Stand-in dell'API Bukkit: solo ciò che il plugin e il server chiamano.
package org.bukkit.plugin;

/**
 * Declares no methods, unlike Bukkit's Plugin.
 */
public interface Plugin {
}
