/*
 * Immutable outcome of one ban check, built only through notBanned or banned; the getters replace
 * null fields with display defaults so callers can format a message without null checks.
 */
package fun.symetra.guard.common;

/**
 * Risultato di una verifica sullo stato di ban di un giocatore.
 */
public class BanResult {

    private final boolean banned;
    private final String username;
    private final String severity;
    private final String reason;
    private final String staff;
    private final String date;

    /**
     * Private so every instance comes from one of the two factories, keeping banned consistent
     * with the other fields.
     */
    private BanResult(boolean banned, String username, String severity, String reason, String staff, String date) {
        this.banned = banned;
        this.username = username;
        this.severity = severity;
        this.reason = reason;
        this.staff = staff;
        this.date = date;
    }

    public static BanResult notBanned() {
        return new BanResult(false, null, null, null, null, null);
    }

    public static BanResult banned(String username, String severity, String reason, String staff, String date) {
        return new BanResult(true, username, severity, reason, staff, date);
    }

    public boolean isBanned() {
        return banned;
    }

    /**
     * Unlike the other getters this returns the raw value, so it is null for notBanned results.
     */
    public String getUsername() {
        return username;
    }

    public String getSeverity() {
        return severity == null ? "medium" : severity;
    }

    public String getReason() {
        return reason == null ? "Nessun motivo specificato" : reason;
    }

    public String getStaff() {
        return staff == null ? "Staff" : staff;
    }

    public String getDate() {
        return date == null ? "" : date;
    }
}
