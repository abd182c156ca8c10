/*
 * Stand-in di un proxy BungeeCord (non disponibile qui): fa solo la parte del proxy.
 * Il plugin è caricato dal PluginManager vero dell'API BungeeCord; del ProxyServer
 * rispondono solo getLogger, getPluginManager, getPluginsFolder e getScheduler.
 * Uso: BungeeStandIn <cartella plugins con il jar> [nomi...]
 */
package fun.symetra.guard.stubs;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeStandIn {

    public static void main(String[] args) throws Exception {
        // ProxyServer methods not stubbed below return Mockito defaults such as null, unlike a
        // real BungeeCord proxy.
        ProxyServer proxy = mock(ProxyServer.class);
        when(proxy.getLogger()).thenReturn(Logger.getLogger("BungeeCord"));
        PluginManager pluginManager = new PluginManager(proxy);
        TaskScheduler scheduler = mock(TaskScheduler.class);
        // runAsync here starts a bare thread and returns null, unlike BungeeCord, whose scheduler
        // returns a ScheduledTask.
        when(scheduler.runAsync(any(), any())).thenAnswer(call -> {
            new Thread(call.<Runnable>getArgument(1)).start();
            return null;
        });
        when(proxy.getPluginManager()).thenReturn(pluginManager);
        when(proxy.getPluginsFolder()).thenReturn(new File(args[0]));
        when(proxy.getScheduler()).thenReturn(scheduler);
        ProxyServer.setInstance(proxy);

        pluginManager.detectPlugins(new File(args[0]));
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();

        for (int i = 1; i < args.length; i++) {
            PendingConnection connection = mock(PendingConnection.class);
            when(connection.getName()).thenReturn(args[i]);
            when(connection.getUniqueId()).thenReturn(
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[i]).getBytes(StandardCharsets.UTF_8)));
            CompletableFuture<LoginEvent> done = new CompletableFuture<>();
            pluginManager.callEvent(new LoginEvent(connection, (event, error) -> done.complete(event)));
            LoginEvent event = done.get(30, TimeUnit.SECONDS);
            System.out.println(args[i] + ": "
                    + (event.isCancelled() ? "CANCELLED " + event.getReason().toLegacyText() : "ALLOWED"));
        }
    }
}
