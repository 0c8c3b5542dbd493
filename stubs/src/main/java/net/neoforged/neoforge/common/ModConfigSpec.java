// Stand-in for NeoForge's ModConfigSpec (EpochStages test host): only what the mod and the host call.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.neoforged.fml.config.ConfigTracker;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public boolean isLoaded() { return file != null; }

    /** Host: the values in definition order. */
    public List<ConfigValue<?>> values() { return values; }

    /** Host: the file this spec is loaded from, or null when unloaded (ConfigTracker sets it). */
    public Path file() { return file; }

    public void setFile(Path file) {
        this.file = file;
        if (file == null) for (ConfigValue<?> v : values) v.value = null;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) { comment = List.of(lines); return this; }

        /**
         * The path is stored as one flat key, while NeoForge splits a dotted path into nested TOML
         * sections.
         */
        public <T> ConfigValue<T> define(String path, T defaultValue) { return add(new ConfigValue<>(path, defaultValue)); }

        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path, defaultValue)); }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) { return add(new EnumValue<>(path, defaultValue)); }

        private <V extends ConfigValue<?>> V add(V value) {
            ConfigValue<?> v = value;
            v.comment = comment;
            comment = List.of();
            values.add(v);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values);
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private List<String> comment;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue) { this.path = path; this.defaultValue = defaultValue; }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value " + path + " before the config is loaded");
            return value != null ? value : defaultValue;
        }

        /** Sets the value and writes the config file. */
        public void set(T newValue) {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot set config value " + path + " before the config is loaded");
            value = newValue;
            // The file is written on every set here, whereas NeoForge's set only changes the value
            // in memory and leaves writing to a separate save().
            ConfigTracker.save(spec);
        }

        public T getDefault() { return defaultValue; }

        public String path() { return path; }

        public List<String> comment() { return comment; }

        /** Host: sets the loaded value without writing. */
        @SuppressWarnings("unchecked")
        public void load(Object raw) { value = (T) raw; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(String path, T defaultValue) { super(path, defaultValue); }
    }
}
