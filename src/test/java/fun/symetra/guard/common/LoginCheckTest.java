package fun.symetra.guard.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** GuardApiClient e KickMessageBuilder come li creano i plugin, contro un backend su 127.0.0.1. */
class LoginCheckTest {

    /**
     * Random per run; the query is compared against "uuid=" plus this value.
     */
    private static final UUID ID = UUID.randomUUID();
    private static HttpServer backend;
    /**
     * Set by the handler before it replies, so it holds the current call's request once check has
     * returned.
     */
    private static HttpExchange request;
    private static int status;
    private static String body;

    @BeforeAll
    static void startBackend() throws IOException {
        // Port 0 picks a free port; backlog 0 means the system default.
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", exchange -> {
            request = exchange;
            // The length sent is the char count, so test bodies must stay ASCII for it to equal
            // the bytes written.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        backend.start();
    }

    private static BanResult check(String apiUrl, boolean denyOnError) {
        GuardSettings settings = new GuardSettings(apiUrl, "chiave", "https://appello.example",
                KickMessageBuilder.defaultKickMessage(), 1000, denyOnError);
        return new GuardApiClient(settings, Logger.getLogger("test")).check("Mario Rossi", ID);
    }

    private static BanResult answer(int code, String json) {
        status = code;
        body = json;
        // This base URL ends with '/', unlike the one built in the first test, so these calls show
        // the client still reaches a working endpoint with it.
        return check("http://127.0.0.1:" + backend.getAddress().getPort() + "/", false);
    }

    /**
     * Joins the five fields with spaces, so an empty date shows up as a trailing space.
     */
    private static String fields(BanResult ban) {
        return String.join(" ", ban.getUsername(), ban.getSeverity(), ban.getReason(), ban.getStaff(), ban.getDate());
    }

    @Test
    void requestAndBanFieldsWithDefaults() {
        status = 200;
        body = "{\"banned\":true,\"ban\":{\"username\":\"Mario\",\"severity\":\"low\",\"reason\":\"Spam\","
                + "\"staff\":\"Admin\",\"date\":\"2026-12-01\"}}";
        BanResult ban = check("http://127.0.0.1:" + backend.getAddress().getPort(), false);

        // The space in "Mario Rossi" must reach the server encoded as '+' in the raw path.
        assertEquals("/api/v1/check/Mario+Rossi", request.getRequestURI().getRawPath());
        assertEquals("uuid=" + ID, request.getRequestURI().getRawQuery());
        assertEquals("chiave", request.getRequestHeaders().getFirst("X-Api-Key"));
        assertTrue(ban.isBanned());
        assertEquals("Mario low Spam Admin 2026-12-01", fields(ban));

        // A ban object with a null reason and no other fields gets defaults: the username given to
        // check, severity medium, a fixed reason, staff "Staff" and an empty date.
        ban = answer(200, "{\"banned\":true,\"ban\":{\"reason\":null}}");
        assertTrue(ban.isBanned());
        assertEquals("Mario Rossi medium Nessun motivo specificato Staff ", fields(ban));
        // Both banned:false and a missing banned field mean not banned.
        assertFalse(answer(200, "{\"banned\":false}").isBanned());
        assertFalse(answer(200, "{}").isBanned());
    }

    @Test
    void rejectedKeyOrUnexpectedStatusLetsPlayerIn() {
        // Any non-200 status counts as not banned, even when the body says banned:true.
        for (int code : new int[]{401, 403, 500}) {
            assertFalse(answer(code, "{\"banned\":true,\"ban\":{}}").isBanned());
        }
    }

    @Test
    void unreachableBackendLetsPlayerInUnlessDenyOnError() {
        // Nothing listens on port 1 locally, so the call fails: with deny-on-error off the player
        // passes, with it on a high-severity ban from "Sistema" with an empty date is returned.
        assertFalse(check("http://127.0.0.1:1", false).isBanned());
        assertEquals("Mario Rossi high Impossibile verificare lo stato del ban. Riprova più tardi. Sistema ",
                fields(check("http://127.0.0.1:1", true)));
    }

    @Test
    void kickMessageTemplateAndSeverityLabels() {
        GuardSettings settings = new GuardSettings("http://api", "k", "https://appello.example",
                List.of("%player% %reason%", "%severity% %staff% %date% %appeal%"), 1000, false);
        // Template lines are joined with '\n', and the uppercase "CRITICAL" still gives Critica,
        // so severity is matched without regard to case.
        assertEquals("Mario Cheat\nCritica Admin 2026-12-01 https://appello.example",
                KickMessageBuilder.build(settings, BanResult.banned("Mario", "CRITICAL", "Cheat", "Admin", "2026-12-01")));

        String labels = "";
        for (String severity : new String[]{"low", "medium", "high", "critical", "sconosciuta", null}) {
            labels += KickMessageBuilder.severityLabel(severity) + " ";
        }
        // Unknown and null severities both get the label for medium.
        assertEquals("Bassa Media Grave Critica Media Media ", labels);
    }
}
