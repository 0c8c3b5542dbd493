// Stand-in for Minecraft's Language (EpochStages test host): only what the mod and the host call.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The loaded translations (en_us): key to format string. */
public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new ConcurrentHashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    /** Host: adds translations (the lang files the mod loader finds). */
    public static void putAll(Map<String, String> translations) { INSTANCE.entries.putAll(translations); }
}
