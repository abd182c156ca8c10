// Stand-in dell'API Bukkit: solo ciò che il plugin e il server chiamano.
package org.bukkit;

/**
 * Has no colour constants, unlike Bukkit's ChatColor.
 */
public enum ChatColor {
    ;

    /** Il carattere alternativo seguito da un codice colore/formato diventa § e quel codice. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            char code = Character.toLowerCase(chars[i + 1]);
            if (chars[i] == altColorChar && "0123456789abcdefklmnorx".indexOf(code) >= 0) {
                chars[i] = '\u00a7';
                chars[i + 1] = code;
            }
        }
        return new String(chars);
    }
}
