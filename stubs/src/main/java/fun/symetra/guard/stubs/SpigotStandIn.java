/*
 * Stand-in di un server Spigot/Paper (non disponibile qui): fa solo la parte del server.
 * Carica il jar come Spigot (main di plugin.yml, class loader proprio, cartella dati
 * <plugins>/<name>), chiama onEnable e passa ogni nome ai listener con AsyncPlayerPreLoginEvent.
 * Uso: SpigotStandIn <jar del plugin> <cartella plugins> [nomi...]
 */
package fun.symetra.guard.stubs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class SpigotStandIn implements Server, PluginManager {

    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        SpigotStandIn server = new SpigotStandIn();
        URLClassLoader loader = new URLClassLoader(
                new URL[]{new File(args[0]).toURI().toURL()}, SpigotStandIn.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(server, new File(args[1], (String) description.get("name")));
        plugin.onEnable();

        for (int i = 2; i < args.length; i++) {
            // The event is fired on the main thread, unlike Spigot, which fires it on a separate
            // login thread.
            AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(args[i],
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[i]).getBytes(StandardCharsets.UTF_8)));
            // Handlers run in registration order with EventPriority ignored, unlike Bukkit, which
            // calls them from LOWEST to MONITOR.
            for (Map.Entry<Listener, Method> handler : server.handlers) {
                if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                    handler.getValue().invoke(handler.getKey(), event);
                }
            }
            AsyncPlayerPreLoginEvent.Result result = event.getLoginResult();
            System.out.println(args[i] + ": " + result
                    + (result == AsyncPlayerPreLoginEvent.Result.ALLOWED ? "" : " " + event.getKickMessage()));
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, method));
        }
    }
}
