package dev.jalvozo.epochstages.gate;

import dev.jalvozo.epochstages.EpochStagesConfig;
import dev.jalvozo.epochstages.stage.StageManager;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves which stage, if any, still locks a piece of content for a player.
 *
 * <p>Items are checked against the vanilla-gear gate, explicit item gates and the mod stages;
 * recipes against explicit recipe gates and the mod stages. Items and recipes unlocked through
 * {@link Unlocks} skip these checks. Dimensions use explicit gates only; mobs use explicit gates
 * and the mod stages, judged by the stages in effect at their position.
 */
public final class GateManager {
    private GateManager() {}

    // ===== Item usability =====

    /**
     * The stage that still locks this stack for the player, or null if it is usable. Checks the
     * vanilla-gear gate first, then explicit item gates, then the mod stages — the first missing
     * requirement wins.
     */
    public static String missingItemStage(ServerPlayer player, ItemStack stack) {
        // An empty stack is never locked.
        if (stack.isEmpty()) return null;
        // An unlocked item skips every layer.
        if (Unlocks.isUnlocked(player, BuiltInRegistries.ITEM.getKey(stack.getItem()))) return null;

        // Layer 1: vanilla gear gate (config-gated via the effective stage).
        String vanillaStage = EpochStagesConfig.effectiveVanillaGearStage();
        // An empty effective stage means the vanilla-gear layer is switched off.
        if (!vanillaStage.isEmpty()
                && VanillaGear.isGatedVanillaGear(stack)
                && !StageManager.hasStage(player, vanillaStage)) {
            return vanillaStage;
        }
        // Layer 2: explicit per-item/per-tag gates.
        String explicit = firstMissing(player, StageGates.itemStages(stack));
        if (explicit != null) return explicit;
        // Layer 3: mod stages.
        return missingFor(player, ModStages.itemStage(stack));
    }

    /**
     * True when some stage still locks {@code stack} for this player. Boolean convenience shim over
     * {@link #missingItemStage(ServerPlayer, ItemStack)}.
     */
    public static boolean isItemLocked(ServerPlayer player, ItemStack stack) {
        return missingItemStage(player, stack) != null;
    }

    // ===== Recipe visibility =====

    /** The stage that hides this recipe from the player, or null if visible. Unlocked recipes are
     *  always visible. */
    public static String missingRecipeStage(ServerPlayer player, Identifier recipeId) {
        if (Unlocks.isUnlocked(player, recipeId)) return null;
        String explicit = firstMissing(player, StageGates.recipeStages(recipeId));
        if (explicit != null) return explicit;
        return missingFor(player, ModStages.recipeStage(recipeId));
    }

    // ===== Dimensions =====

    /** The stage that still denies entering this dimension, or null if entry is free. */
    public static String missingDimensionStage(ServerPlayer player, Identifier dimensionId) {
        return firstMissing(player, StageGates.dimensionStages(dimensionId));
    }

    // ===== Mobs =====

    /**
     * True when a mob of this type at this position should be blocked, judged by the stages in
     * effect there. Explicit mob gates are checked first, then the mod stage.
     */
    public static boolean isEntityBlocked(ServerLevel level, EntityType<?> type, double x, double y, double z) {
        // Any missing explicit stage blocks the mob. The stages are read from the position
        // context, not from a player.
        for (String stage : StageGates.entityStages(type).keySet()) {
            if (!StageManager.contextHasStage(level, x, y, z, stage)) return true;
        }
        String modStage = ModStages.entityStage(type);
        return modStage != null && !StageManager.contextHasStage(level, x, y, z, modStage);
    }

    // ===== Shared =====

    /** First required stage the player lacks, in map (definition) order; null when all are held. */
    private static String firstMissing(ServerPlayer player, Map<String, String> requiredStages) {
        for (String stage : requiredStages.keySet()) {
            if (!StageManager.hasStage(player, stage)) return stage;
        }
        return null;
    }

    private static String missingFor(ServerPlayer player, String modStage) {
        // A null mod stage means the content belongs to no mod stage, so nothing locks it.
        return modStage != null && !StageManager.hasStage(player, modStage) ? modStage : null;
    }

    /**
     * Message for a gated item. The reserved disabled stage gets a fixed wording; a real stage gets
     * its configured message or the default sentence.
     */
    public static String messageForItem(ItemStack stack, String stage) {
        // The reserved id is checked before the lookup because it has its own fixed wording.
        if (EpochStagesConfig.DISABLED_STAGE.equals(stage)) {
            return "This item is disabled.";
        }
        // The lookup is null for stages that come from the vanilla-gear or mod layers, so those
        // stages get the default sentence.
        String msg = StageGates.itemStages(stack).get(stage);
        return msg != null && !msg.isEmpty() ? msg : "This is locked until you unlock stage: " + stage;
    }
}
