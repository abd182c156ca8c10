/*
 * Wires the shared ban check into a Spigot/Paper server: on enable it reads config.yml into a
 * GuardSettings, builds one GuardApiClient from it and registers BukkitLoginListener, which
 * reaches both objects through the getters. The order matters, since the client needs the settings
 * for its timeout and the listener must not run before the client exists.
 */
package fun.symetra.guard.bukkit;

import fun.symetra.guard.common.GuardApiClient;
import fun.symetra.guard.common.GuardSettings;
import fun.symetra.guard.common.KickMessageBuilder;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin Symetra Guard per Spigot/Paper.
 * Si collega all'API di Symetra Guard per bloccare i giocatori bannati al login.
 */
public class SymetraGuardBukkit extends JavaPlugin {

    private GuardApiClient apiClient;
    private GuardSettings settings;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml to the data folder only if none exists, so getConfig below
        // reads real values.
        saveDefaultConfig();
        this.settings = loadSettings();
        this.apiClient = new GuardApiClient(settings, getLogger());

        getServer().getPluginManager().registerEvents(new BukkitLoginListener(this), this);
        getLogger().info("Symetra Guard abilitato. API: " + settings.getApiUrl());
    }

    private GuardSettings loadSettings() {
        FileConfiguration config = getConfig();
        List<String> kick = config.getStringList("kick-message");
        // An absent or empty kick-message list falls back to the built-in template; other missing
        // keys use the defaults given inline.
        if (kick.isEmpty()) kick = KickMessageBuilder.defaultKickMessage();
        return new GuardSettings(
                config.getString("api-url", "https://bans-api.example"),
                config.getString("api-key", "cambia-questa-chiave"),
                config.getString("appeal-url", "https://bans-api.example/appeal"),
                kick,
                config.getInt("timeout-ms", 4000),
                config.getBoolean("deny-on-error", false)
        );
    }

    public GuardApiClient getApiClient() {
        return apiClient;
    }

    public GuardSettings getSettings() {
        return settings;
    }
}
