package fun.symetra.guard.bukkit;

import fun.symetra.guard.common.BanResult;
import fun.symetra.guard.common.KickMessageBuilder;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

/**
 * Verifica ogni tentativo di accesso sul backend Symetra Guard usando l'evento
 * di pre-login asincrono (adatto alle chiamate di rete). La verifica attende
 * la risposta e blocca l'accesso se l'account è bannato.
 */
public class BukkitLoginListener implements Listener {

    private final SymetraGuardBukkit plugin;

    public BukkitLoginListener(SymetraGuardBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH runs after LOW and NORMAL handlers, so a ban here overrides an earlier allow. HIGHEST
     * and MONITOR handlers still see it afterwards.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        String username = event.getName();
        // Blocks until the HTTP call returns or times out. This is acceptable only because this
        // event runs off the main server thread.
        BanResult result = plugin.getApiClient().check(username, event.getUniqueId());

        if (result.isBanned()) {
            String message = ChatColor.translateAlternateColorCodes(
                    '&', KickMessageBuilder.build(plugin.getSettings(), result));
            // Non-banned players leave the event result untouched, so other plugins' decisions
            // stand.
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, message);
        }
    }
}
