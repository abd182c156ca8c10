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
        saveDefaultConfig();
        this.settings = loadSettings();
        this.apiClient = new GuardApiClient(settings, getLogger());

        getServer().getPluginManager().registerEvents(new BukkitLoginListener(this), this);
        getLogger().info("Symetra Guard abilitato. API: " + settings.getApiUrl());
    }

    private GuardSettings loadSettings() {
        FileConfiguration c = getConfig();
        List<String> kick = c.getStringList("kick-message");
        if (kick.isEmpty()) kick = KickMessageBuilder.defaultKickMessage();
        return new GuardSettings(
                c.getString("api-url", "https://bans-api.example"),
                c.getString("api-key", "cambia-questa-chiave"),
                c.getString("appeal-url", "https://bans-api.example/appeal"),
                kick,
                c.getInt("timeout-ms", 4000),
                c.getBoolean("deny-on-error", false)
        );
    }

    public GuardApiClient getApiClient() {
        return apiClient;
    }

    public GuardSettings getSettings() {
        return settings;
    }
}
