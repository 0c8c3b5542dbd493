package dev.jalvozo.epochstages.client;

import dev.jalvozo.epochstages.gate.ContentMatcher;
import dev.jalvozo.epochstages.gate.ItemMatching;
import dev.jalvozo.epochstages.gate.ModStages;
import dev.jalvozo.epochstages.gate.StageGates;
import dev.jalvozo.epochstages.gate.Unlocks;
import dev.jalvozo.epochstages.gate.VanillaGear;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side item gates, matched with the same {@link ContentMatcher} as the server,
 * used by client tooltips and item hiding.
 */
public final class ClientGates {

    /** A gate rule with its matcher pre-parsed once. */
    private record Entry(ContentMatcher matcher, String stage, String message) {}

    /** A mod rule: items of the listed mods need the stage, except the matched items. */
    private record ModEntry(String stage, Set<String> mods, List<ContentMatcher> exceptItems) {}

    /**
     * Each field is replaced whole, never mutated. set() writes them one after another.
     */
    private static volatile List<Entry> items = List.of();
    private static volatile List<ModEntry> modRules = List.of();
    /** Vanilla gear stage synced from the server; empty means no vanilla gear gating. */
    private static volatile String vanillaGearStage = "";

    private ClientGates() {
    }

    public static void set(List<StageGates.ItemGate> gates, String vanillaStage, List<ModStages.ModItemRule> mods) {
        // Tokens are parsed once here, so tooltip checks never reparse them.
        items = gates.stream().map(g -> new Entry(ContentMatcher.parse(g.token()), g.stage(), g.message())).toList();
        modRules = mods.stream()
                .map(r -> new ModEntry(r.stage(), Set.copyOf(r.mods()),
                        r.exceptItems().stream().map(ContentMatcher::parse).toList()))
                .toList();
        // A null value becomes empty, which disables vanilla gear gating.
        vanillaGearStage = vanillaStage == null ? "" : vanillaStage;
    }

    /** The stage an item needs, or {@code null} if unlocked (or not gated). */
    public static String missingItemStage(ItemStack stack) {
        // An empty stack is never locked.
        if (stack.isEmpty()) return null;
        // An explicitly unlocked item is never locked, whatever the gate rules say.
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (Unlocks.matches(ClientStageData.stages(), itemId)) return null;
        // The check order is vanilla gear, then item gates in list order, then mod rules. The
        // first unmet stage is returned, so an item locked by several rules reports only one
        // stage.
        if (!vanillaGearStage.isEmpty() && VanillaGear.isGatedVanillaGear(stack)
                && !ClientStageData.has(vanillaGearStage)) {
            return vanillaGearStage;
        }
        for (Entry e : items) {
            // A matching gate whose stage is held does not end the loop. A later matching gate can
            // still lock the item.
            if (ItemMatching.matches(e.matcher(), stack) && !ClientStageData.has(e.stage())) return e.stage();
        }
        // The registry lookup is skipped when there are no mod rules.
        if (!modRules.isEmpty()) {
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            for (ModEntry e : modRules) {
                // Mod rules match on the item's namespace. exceptItems exempt an item only from
                // this mod rule, not from the item gates above.
                if (e.mods().contains(id.getNamespace())
                        && !matchesAny(e.exceptItems(), stack)
                        && !ClientStageData.has(e.stage())) return e.stage();
            }
        }
        return null;
    }

    public static boolean isLocked(ItemStack stack) {
        return missingItemStage(stack) != null;
    }

    private static boolean matchesAny(List<ContentMatcher> matchers, ItemStack stack) {
        for (ContentMatcher m : matchers) if (ItemMatching.matches(m, stack)) return true;
        return false;
    }
}
