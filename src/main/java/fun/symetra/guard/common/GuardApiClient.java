/*
 * Asks the ban backend whether a player is banned and turns the answer into a BanResult. check
 * builds the URL from the settings, sends it synchronously on one shared HttpClient and maps each
 * outcome: 401, 403 and other non-200 codes give not banned, a 200 body is read as JSON, and any
 * exception follows the deny-on-error setting. Both platforms call it from an async context
 * because send blocks until a response or the timeout.
 */
package fun.symetra.guard.common;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Client HTTP che interroga l'endpoint di Symetra Guard:
 * GET {apiUrl}/api/v1/check/{username}?uuid={uuid}
 * con l'header X-Api-Key.
 */
public class GuardApiClient {

    private final HttpClient http;
    private final GuardSettings settings;
    private final Logger logger;

    public GuardApiClient(GuardSettings settings, Logger logger) {
        this.settings = settings;
        this.logger = logger;
        // The same timeout-ms value bounds the connection here and the whole request below.
        this.http = HttpClient.newBuilder()
                .connectTimeout(Duration.ofMillis(settings.getTimeoutMs()))
                .build();
    }

    /**
     * Verifica se un giocatore è bannato sul backend Symetra Guard.
     * Con una risposta HTTP non valida (chiave errata, stato inatteso) restituisce
     * "non bannato"; in caso di eccezione fa lo stesso, a meno che deny-on-error
     * sia attivo.
     */
    public BanResult check(String username, UUID uuid) {
        try {
            StringBuilder url = new StringBuilder(settings.getApiUrl());
            // Adds a slash only when missing, so host and host/ both give
            // host/api/v1/check/<name>; an empty api-url throws here and ends in the catch block.
            if (url.charAt(url.length() - 1) != '/') url.append('/');
            // URLEncoder uses form encoding, so a space in the name becomes '+'.
            url.append("api/v1/check/").append(URLEncoder.encode(username, StandardCharsets.UTF_8));
            if (uuid != null) {
                url.append("?uuid=").append(URLEncoder.encode(uuid.toString(), StandardCharsets.UTF_8));
            }

            HttpRequest request = HttpRequest.newBuilder()
                    .uri(URI.create(url.toString()))
                    .timeout(Duration.ofMillis(settings.getTimeoutMs()))
                    .header("X-Api-Key", settings.getApiKey())
                    .header("Accept", "application/json")
                    .GET()
                    .build();

            HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
            // 401 and 403 are logged as key problems and let the player in, regardless of
            // deny-on-error.
            if (response.statusCode() == 401 || response.statusCode() == 403) {
                logger.warning("[SymetraGuard] API key non valida o mancante (HTTP "
                        + response.statusCode() + "). Controlla 'api-key' nella configurazione: "
                        + "deve corrispondere a una chiave creata dalla dashboard.");
                return BanResult.notBanned();
            }
            if (response.statusCode() != 200) {
                logger.warning("[SymetraGuard] Risposta API inattesa (HTTP " + response.statusCode()
                        + ") per " + username + ". Verifica che 'api-url' punti al backend corretto.");
                return BanResult.notBanned();
            }

            JsonObject body = JsonParser.parseString(response.body()).getAsJsonObject();
            // A missing banned field counts as not banned.
            if (!body.has("banned") || !body.get("banned").getAsBoolean()) {
                return BanResult.notBanned();
            }
            // If ban is absent this is null and optString throws, which the catch block handles
            // like any other error.
            JsonObject ban = body.getAsJsonObject("ban");
            return BanResult.banned(
                    optString(ban, "username", username),
                    optString(ban, "severity", "medium"),
                    optString(ban, "reason", "Nessun motivo specificato"),
                    optString(ban, "staff", "Staff"),
                    optString(ban, "date", "")
            );
        } catch (Exception e) {
            // When the exception has no message its toString is logged instead, so the warning
            // never shows just null.
            String detail = e.getMessage() != null ? e.getMessage() : e.toString();
            String cause = e.getCause() != null ? " (causa: " + e.getCause() + ")" : "";
            logger.warning("[SymetraGuard] Errore durante la verifica di " + username + ": "
                    + detail + cause + " — api-url=" + settings.getApiUrl());
            // With deny-on-error a synthetic high-severity ban rejects the login, so an
            // unreachable backend blocks everyone instead of admitting everyone.
            if (settings.isDenyOnError()) {
                return BanResult.banned(username, "high",
                        "Impossibile verificare lo stato del ban. Riprova più tardi.", "Sistema", "");
            }
            return BanResult.notBanned();
        }
    }

    /**
     * Returns def for a missing or JSON null key; a non-primitive value makes getAsString throw
     * into check's catch.
     */
    private static String optString(JsonObject obj, String key, String def) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : def;
    }
}
