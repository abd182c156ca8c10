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

    private static final Path JAR = Path.of("target/SymetraGuard.jar");

    @TempDir
    static Path dir;
    private static String apiUrl;

    @BeforeAll
    static void startBackend() throws IOException {
        Path bans = Files.writeString(dir.resolve("bans.json"), "{\"Cattivo\":{\"severity\":\"critical\","
                + "\"reason\":\"Uso di cheat\",\"staff\":\"Admin\",\"date\":\"2026-12-01\"}}");
        apiUrl = "http://127.0.0.1:" + BackendStandIn.start(0, "chiave-test", bans).getAddress().getPort();
    }

    /** Avvia lo stand-in una volta (scrive config.yml), lo punta al backend e lo riavvia con i giocatori. */
    private static String run(String standIn, Path plugins, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path"),
                "fun.symetra.guard.stubs." + standIn));
        command.addAll(List.of(args));
        start(command);
        Path config = plugins.resolve("SymetraGuard/config.yml");
        Files.writeString(config, Files.readString(config)
                .replace("api-url: https://bans-api.example", "api-url: " + apiUrl)
                .replace("cambia-questa-chiave", "chiave-test"));
        command.addAll(List.of("Cattivo", "Buono"));
        return start(command);
    }

    private static String start(List<String> command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void spigotRefusesBannedPlayer() throws Exception {
        Path plugins = dir.resolve("spigot");
        String out = run("SpigotStandIn", plugins, JAR.toString(), plugins.toString());

        assertTrue(out.contains("Cattivo: KICK_BANNED"), out);
        assertTrue(out.contains("\u00a7fUso di cheat") && out.contains("\u00a7fCritica")
                && out.contains("\u00a7bhttps://bans-api.example/appeal"), out);
        assertTrue(out.contains("Buono: ALLOWED"), out);
    }

    @Test
    void bungeeCancelsBannedLogin() throws Exception {
        Path plugins = Files.createDirectories(dir.resolve("bungee"));
        Files.copy(JAR, plugins.resolve("SymetraGuard.jar"));
        String out = run("BungeeStandIn", plugins, plugins.toString());

        assertTrue(out.contains("Cattivo: CANCELLED") && out.contains("Uso di cheat"), out);
        assertTrue(out.contains("Buono: ALLOWED"), out);
    }
}
