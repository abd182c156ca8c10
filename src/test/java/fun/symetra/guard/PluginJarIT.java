package fun.symetra.guard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fun.symetra.guard.stubs.BackendStandIn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Il jar come costruito, caricato dagli stand-in di Spigot e BungeeCord. */
class PluginJarIT {

    private static final String STUBS = "fun.symetra.guard.stubs.";
    /**
     * Relative to the working directory, so the jar must already be packaged there before these
     * tests run.
     */
    private static final Path JAR = Path.of("target/SymetraGuard.jar");

    /**
     * Static, so all tests share one folder; each test works in its own subfolder (spigot, bungee,
     * rotto) and so never reads another test's config.yml.
     */
    @TempDir
    static Path dir;
    private static String apiUrl;

    @BeforeAll
    static void startBackend() throws IOException {
        Path bans = Files.writeString(dir.resolve("bans.json"), "{\"Cattivo\":{\"severity\":\"critical\","
                + "\"reason\":\"Uso di cheat\",\"staff\":\"Admin\",\"date\":\"2026-12-01\"}}");
        // Port 0 lets the OS pick a free port, and the URL is built from the port actually bound;
        // the key must equal the one run writes into config.yml.
        apiUrl = "http://127.0.0.1:" + BackendStandIn.start(0, "chiave-test", bans).getAddress().getPort();
    }

    /**
     * Launches java with the test classpath plus args and returns everything the child printed;
     * stderr is merged so logger output is captured too, and readAllBytes blocks until the child
     * closes its output; the exit code is not checked.
     */
    private static String start(List<String> args) throws Exception {
        List<String> command = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path")));
        command.addAll(args);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Primo avvio (scrive config.yml), config.yml puntato al backend, nuovo avvio con i giocatori. */
    private static String run(Path plugins, String... args) throws Exception {
        // Copied into a mutable list because the player names are appended to it later.
        List<String> command = new ArrayList<>(List.of(args));
        String out = start(command);
        // With no names, the only proof of a successful first start is the enable line showing the
        // default URL; the output is passed as the failure message so the child log is visible.
        assertTrue(out.contains("Symetra Guard abilitato. API: https://bans-api.example"), out);
        Path config = plugins.resolve("SymetraGuard/config.yml");
        // Plain text replacement on the YAML: if the default URL or key text in the jar's
        // config.yml changes, nothing is replaced and the second start still targets the default
        // host.
        Files.writeString(config, Files.readString(config)
                .replace("api-url: https://bans-api.example", "api-url: " + apiUrl)
                .replace("cambia-questa-chiave", "chiave-test"));
        command.addAll(List.of("Cattivo", "Buono"));
        return start(command);
    }

    @Test
    void spigotRefusesBannedPlayer() throws Exception {
        Path plugins = dir.resolve("spigot");
        String out = run(plugins, STUBS + "SpigotStandIn", JAR.toString(), plugins.toString());

        assertTrue(out.contains("Cattivo: KICK_BANNED"), out);
        // The kick message must carry the reason in white (§f), the label for critical severity
        // and the appeal link in aqua (§b).
        assertTrue(out.contains("\u00a7fUso di cheat") && out.contains("\u00a7fCritica")
                && out.contains("\u00a7bhttps://bans-api.example/appeal"), out);
        assertTrue(out.contains("Buono: ALLOWED"), out);
    }

    @Test
    void bungeeCancelsBannedLogin() throws Exception {
        Path plugins = Files.createDirectories(dir.resolve("bungee"));
        // The BungeeCord PluginManager finds plugins by scanning the folder, so the jar has to be
        // copied into it.
        Files.copy(JAR, plugins.resolve("SymetraGuard.jar"));
        String out = run(plugins, STUBS + "BungeeStandIn", plugins.toString());

        assertTrue(out.contains("Cattivo: CANCELLED") && out.contains("Uso di cheat"), out);
        assertTrue(out.contains("Buono: ALLOWED"), out);
    }

    @Test
    void bungeeWithoutDataFolderLogsAndLetsPlayersIn() throws Exception {
        Path plugins = Files.createDirectories(dir.resolve("rotto"));
        Files.copy(JAR, plugins.resolve("SymetraGuard.jar"));
        // A regular file takes the place of the plugin's data folder, so config.yml cannot be
        // created under it.
        Files.createFile(plugins.resolve("SymetraGuard"));
        // Calls start directly because run would assert a successful enable, which cannot happen
        // here.
        String out = start(List.of(STUBS + "BungeeStandIn", plugins.toString(), "Cattivo"));

        assertTrue(out.contains("Impossibile caricare la configurazione") && out.contains("Cattivo: ALLOWED"), out);
    }
}
