// Stand-in for FML's ModConfig (EpochStages test host): only what the mod and the host call.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    /** The file name NeoForge gives the config, e.g. {@code epochstages-server.toml}. */
    public String fileName() { return modId + "-" + type.name().toLowerCase() + ".toml"; }
}
