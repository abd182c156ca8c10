// Stand-in dell'API Bukkit: solo ciò che il plugin e il server chiamano.
package org.bukkit.event.player;

import java.util.UUID;

public class AsyncPlayerPreLoginEvent {

    /**
     * Only two results, unlike Bukkit, which also has KICK_FULL, KICK_WHITELIST and KICK_OTHER.
     */
    public enum Result {
        ALLOWED,
        KICK_BANNED
    }

    private final String name;
    private final UUID uniqueId;
    private Result result = Result.ALLOWED;
    private String message = "";

    public AsyncPlayerPreLoginEvent(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    public Result getLoginResult() {
        return result;
    }

    public String getKickMessage() {
        return message;
    }
}
