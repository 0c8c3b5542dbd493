/*
 * Defines the server config spec: who owns stage progress, whether vanilla gear is disabled or
 * locked behind a stage, and the default block and drop for remapped ores. Each accessor returns
 * the live value once the spec is loaded; before that, it returns the same default the spec
 * defines. effectiveVanillaGearStage merges the two gear settings into one required stage id, and
 * client tooltips compare that id against DISABLED_STAGE.
 */
package dev.jalvozo.epochstages;

import dev.jalvozo.epochstages.stage.StageOwnership;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server-side toggles. */
public final class EpochStagesConfig {

    // ── stage ownership ──

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.EnumValue<StageOwnership> OWNERSHIP = BUILDER
            .comment("Who owns stage progress: GLOBAL (whole world), PLAYER (each player), or TEAM",
                    "(shared within an FTB team; falls back to PLAYER when no team/FTB present).")
            .defineEnum("ownership", StageOwnership.GLOBAL);

    public static final ModConfigSpec.BooleanValue DISABLE_VANILLA_GEAR = BUILDER
            .comment("If true, ALL vanilla tools and armor EXCEPT netherite are PERMANENTLY disabled:",
                    "they can't be crafted, used, held, or seen in JEI/EMI (intended for packs that",
                    "replace vanilla gear with Silent Gear / Tetra). Overrides lockVanillaGearStage.")
            .define("disableVanillaGear", true);

    public static final ModConfigSpec.ConfigValue<String> LOCK_VANILLA_GEAR_STAGE = BUILDER
            .comment("If non-empty (and disableVanillaGear=false), vanilla tools and armor EXCEPT netherite",
                    "require this stage to be used. Example: \"industrial_age\". Empty = no gating.")
            .define("lockVanillaGearStage", "");

    /** Sentinel stage id required by permanently-disabled vanilla gear. */
    public static final String DISABLED_STAGE = "epochstages:disabled";

    public static final ModConfigSpec.ConfigValue<String> ORE_REMAP_DEFAULT_BLOCK = BUILDER
            .comment("Default block that locked, remapped ores RENDER as when a rule doesn't specify one.")
            .define("oreRemapDefaultBlock", "minecraft:coal_ore");

    public static final ModConfigSpec.ConfigValue<String> ORE_REMAP_DEFAULT_DROP = BUILDER
            .comment("Default item that locked, remapped ores DROP when mined and a rule doesn't specify one.")
            .define("oreRemapDefaultDrop", "minecraft:coal");

    /**
     * Static fields initialize in textual order, so this build has to stay below every define; a
     * value defined after it would not be part of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    public static String oreRemapDefaultBlock() {
        // The fallback matches the define default, so callers see the same value before and after
        // the config loads.
        return SPEC.isLoaded() ? ORE_REMAP_DEFAULT_BLOCK.get() : "minecraft:coal_ore";
    }

    public static String oreRemapDefaultDrop() {
        return SPEC.isLoaded() ? ORE_REMAP_DEFAULT_DROP.get() : "minecraft:coal";
    }

    public static StageOwnership ownership() {
        return SPEC.isLoaded() ? OWNERSHIP.get() : StageOwnership.GLOBAL;
    }

    public static String lockVanillaGearStage() {
        return SPEC.isLoaded() ? LOCK_VANILLA_GEAR_STAGE.get() : "";
    }

    public static boolean disableVanillaGear() {
        // The unloaded fallback is true, matching the spec default, so gear counts as disabled
        // until the config says otherwise.
        return SPEC.isLoaded() ? DISABLE_VANILLA_GEAR.get() : true;
    }

    /** The stage a vanilla tool/armor requires: the permanent disable, the configured lock stage, or empty. */
    public static String effectiveVanillaGearStage() {
        // Disabling wins over locking: disableVanillaGear=true with lock "industrial_age" gives
        // "epochstages:disabled"; with disableVanillaGear=false and lock "" the result is "",
        // which means no gating.
        if (disableVanillaGear()) return DISABLED_STAGE;
        return lockVanillaGearStage();
    }

    private EpochStagesConfig() {
    }
}
