// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

    private ChatColor() {}

    /** Turns altColorChar followed by a colour or format code into the section sign that players' clients read. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll("(?i)" + Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", "\u00a7$1");
    }
}
