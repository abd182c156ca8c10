/*
 * Immutable holder of the values read from config.yml by either platform, passed to GuardApiClient
 * and KickMessageBuilder.
 */
package fun.symetra.guard.common;

import java.util.List;

/**
 * Impostazioni di connessione al backend Symetra Guard.
 */
public class GuardSettings {

    private final String apiUrl;
    private final String apiKey;
    private final String appealUrl;
    /**
     * Stored as given: one entry per message line, joined with newlines by KickMessageBuilder.
     */
    private final List<String> kickMessage;
    /**
     * Milliseconds, used both as the HTTP connect timeout and the per-request timeout.
     */
    private final int timeoutMs;
    /**
     * When true, a failed check is reported as a ban instead of not banned.
     */
    private final boolean denyOnError;

    public GuardSettings(String apiUrl, String apiKey, String appealUrl, List<String> kickMessage,
                         int timeoutMs, boolean denyOnError) {
        this.apiUrl = apiUrl;
        this.apiKey = apiKey;
        this.appealUrl = appealUrl;
        this.kickMessage = kickMessage;
        this.timeoutMs = timeoutMs;
        this.denyOnError = denyOnError;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppealUrl() {
        return appealUrl;
    }

    public List<String> getKickMessage() {
        return kickMessage;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isDenyOnError() {
        return denyOnError;
    }
}
