// Stand-in for FML's ConfigTracker (EpochStages test host): loads and writes the mods' SERVER configs as plain TOML.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.server.Console;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ConfigTracker {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private ConfigTracker() {}

    public static void register(ModConfig config) { CONFIGS.add(config); }

    /** Reads {@code <world>/serverconfig/<modid>-server.toml} for every SERVER config (written with defaults when missing). */
    public static void loadServerConfigs(Path worldDir) {
        for (ModConfig config : CONFIGS) {
            if (config.type() != ModConfig.Type.SERVER) continue;
            Path file = worldDir.resolve("serverconfig").resolve(config.fileName());
            boolean dirty = !Files.exists(file);
            Map<String, String> raw = dirty ? Map.of() : read(file);
            for (ModConfigSpec.ConfigValue<?> v : config.spec().values()) {
                Object value = null;
                String text = raw.get(v.path());
                if (text != null) {
                    value = convert(text, v.getDefault());
                    if (value == null) Console.println("[config] " + file.getFileName() + ": bad value for " + v.path() + ": " + text + ", using the default");
                }
                dirty |= value == null;
                v.load(value != null ? value : v.getDefault());
            }
            config.spec().setFile(file);
            if (dirty) save(config.spec());
        }
    }

    public static void unloadServerConfigs() {
        for (ModConfig config : CONFIGS) if (config.type() == ModConfig.Type.SERVER) config.spec().setFile(null);
    }

    /** Writes a loaded spec back to its file. */
    public static void save(ModConfigSpec spec) {
        StringBuilder sb = new StringBuilder();
        for (ModConfigSpec.ConfigValue<?> v : spec.values()) {
            for (String line : v.comment()) sb.append("# ").append(line).append('\n');
            if (v.getDefault() instanceof Enum<?> e)
                sb.append("# Allowed Values: ").append(Arrays.stream(e.getDeclaringClass().getEnumConstants()).map(Enum::name).collect(Collectors.joining(", "))).append('\n');
            Object value = v.get();
            String text = value instanceof Boolean ? value.toString() : quote(value instanceof Enum<?> e ? e.name() : value.toString());
            sb.append(v.path()).append(" = ").append(text).append("\n\n");
        }
        try {
            Files.createDirectories(spec.file().getParent());
            Files.writeString(spec.file(), sb.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> read(Path file) {
        Map<String, String> out = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file)) {
                line = line.strip();
                int eq = line.indexOf('=');
                // Lines that open a TOML table are skipped and keys stay flat, so a value under a
                // table is looked up by its bare key, unlike NeoForge, whose TOML parser nests
                // such keys under their table.
                if (line.isEmpty() || line.startsWith("#") || line.startsWith("[") || eq < 0) continue;
                out.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** A TOML literal converted to the default's type, or null if it does not fit. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(String text, Object def) {
        String string = unquote(text);
        if (def instanceof Boolean) {
            String lit = text.replaceAll("\\s*#.*$", "");
            return lit.equals("true") ? Boolean.TRUE : lit.equals("false") ? Boolean.FALSE : null;
        }
        if (string == null) return null;
        if (def instanceof Enum<?> e) {
            for (Enum c : e.getDeclaringClass().getEnumConstants()) if (c.name().equalsIgnoreCase(string)) return c;
            return null;
        }
        // Any default other than a Boolean, an enum or a String yields null here, so such a value
        // always falls back to its default and the file is rewritten, while NeoForge also reads
        // numbers and lists.
        return def instanceof String ? string : null;
    }

    private static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }

    /** The content of a basic TOML string ("..." with escapes) or literal string ('...'), or null. */
    private static String unquote(String text) {
        if (text.startsWith("'")) {
            int end = text.indexOf('\'', 1);
            return end < 0 ? null : text.substring(1, end);
        }
        if (!text.startsWith("\"")) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') return sb.toString();
            if (c == '\\' && ++i < text.length()) {
                char n = text.charAt(i);
                sb.append(switch (n) { case 'n' -> '\n'; case 't' -> '\t'; default -> n; });
            } else sb.append(c);
        }
        return null;
    }
}
