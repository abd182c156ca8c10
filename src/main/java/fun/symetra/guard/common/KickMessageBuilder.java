/*
 * Renders the kick text from the configured template lines and a BanResult; '&' color codes are
 * left in place for callers to translate.
 */
package fun.symetra.guard.common;

import java.util.List;

/**
 * Costruisce il messaggio di kick secondo il template delle impostazioni.
 */
public final class KickMessageBuilder {

    private KickMessageBuilder() {}

    public static String build(GuardSettings settings, BanResult ban) {
        // Placeholders are replaced one after another over the joined text, every occurrence each
        // time; a high-severity ban turns 'Gravità: %severity%' into 'Gravità: Grave'.
        String template = String.join("\n", settings.getKickMessage());
        return template
                .replace("%reason%", ban.getReason())
                .replace("%severity%", severityLabel(ban.getSeverity()))
                .replace("%staff%", ban.getStaff())
                .replace("%date%", ban.getDate())
                .replace("%appeal%", settings.getAppealUrl())
                .replace("%player%", ban.getUsername() == null ? "" : ban.getUsername());
    }

    public static String severityLabel(String severity) {
        // Matching ignores case, and any unknown or null severity shows as Media.
        switch (severity == null ? "" : severity.toLowerCase()) {
            case "low":
                return "Bassa";
            case "medium":
                return "Media";
            case "high":
                return "Grave";
            case "critical":
                return "Critica";
            default:
                return "Media";
        }
    }

    public static List<String> defaultKickMessage() {
        // List.of gives an immutable list, used when the config holds no kick-message lines.
        return List.of(
                "&c&lSYMETRA GUARD",
                "",
                "&7Sei stato &cBANNATO&7 dalla rete.",
                "",
                "&7Gravità: &f%severity%",
                "&7Motivo: &f%reason%",
                "",
                "&7Per fare appello visita:",
                "&b%appeal%"
        );
    }
}
