// Stand-in for Bukkit's ChatColor.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor
{
    public static String translateAlternateColorCodes(char alternate, String text)
    {
        // Code letters keep their case here; Bukkit lowercases them.
        return text.replaceAll(Pattern.quote(String.valueOf(alternate)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
    }
}
