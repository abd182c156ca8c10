/*
 * Blocks banned players at the proxy: on enable it loads config.yml, builds GuardSettings and a
 * GuardApiClient, then registers itself as the listener. Each login is held open with an intent
 * while an async task queries the backend, and a banned result cancels the login with the rendered
 * kick message. If loading the configuration throws, only an error is logged and no listener is
 * registered, so logins pass without a check.
 */
package fun.symetra.guard.bungee;

import fun.symetra.guard.common.BanResult;
import fun.symetra.guard.common.GuardApiClient;
import fun.symetra.guard.common.GuardSettings;
import fun.symetra.guard.common.KickMessageBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

/**
 * Plugin Symetra Guard per BungeeCord (e proxy compatibili).
 * Blocca i login dei giocatori bannati a livello di proxy.
 */
public class SymetraGuardBungee extends Plugin implements Listener {

    private GuardApiClient apiClient;
    private GuardSettings settings;

    @Override
    public void onEnable() {
        try {
            Configuration config = loadConfig();
            List<String> kick = config.getStringList("kick-message");
            if (kick == null || kick.isEmpty()) kick = KickMessageBuilder.defaultKickMessage();

            this.settings = new GuardSettings(
                    config.getString("api-url", "https://bans-api.example"),
                    config.getString("api-key", "cambia-questa-chiave"),
                    config.getString("appeal-url", "https://bans-api.example/appeal"),
                    kick,
                    config.getInt("timeout-ms", 4000),
                    config.getBoolean("deny-on-error", false)
            );
            this.apiClient = new GuardApiClient(settings, getLogger());
            getProxy().getPluginManager().registerListener(this, this);
            getLogger().info("Symetra Guard abilitato. API: " + settings.getApiUrl());
        } catch (IOException e) {
            getLogger().severe("Impossibile caricare la configurazione: " + e.getMessage());
        }
    }

    @EventHandler
    public void onLogin(LoginEvent event) {
        // The proxy waits for every registered intent before finishing the login, which lets the
        // blocking network call run off the event thread.
        event.registerIntent(this);
        getProxy().getScheduler().runAsync(this, () -> {
            try {
                String username = event.getConnection().getName();
                BanResult result = apiClient.check(username, event.getConnection().getUniqueId());
                if (result.isBanned()) {
                    String message = ChatColor.translateAlternateColorCodes(
                            '&', KickMessageBuilder.build(settings, result));
                    // Cancel flag and reason are set before completeIntent so the proxy sees them
                    // when it resumes the login.
                    event.setCancelled(true);
                    event.setCancelReason(TextComponent.fromLegacyText(message));
                }
            } finally {
                // Released in finally so the login never stays pending, even if building the
                // message throws.
                event.completeIntent(this);
            }
        });
    }

    private Configuration loadConfig() throws IOException {
        // Creates the data folder when missing; a failed mkdirs aborts enable through the
        // IOException caught in onEnable.
        if (!getDataFolder().exists() && !getDataFolder().mkdirs()) {
            throw new IOException("Impossibile creare la cartella dati");
        }
        File file = new File(getDataFolder(), "config.yml");
        if (!file.exists()) {
            // On first run the bundled bungee-config.yml is copied as config.yml; an existing file
            // is never overwritten.
            try (InputStream in = getResourceAsStream("bungee-config.yml")) {
                if (in != null) Files.copy(in, file.toPath());
            }
        }
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
    }
}
