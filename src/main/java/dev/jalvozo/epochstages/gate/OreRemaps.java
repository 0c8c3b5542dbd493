package dev.jalvozo.epochstages.gate;

import dev.jalvozo.epochstages.EpochStagesConfig;
import dev.jalvozo.epochstages.editor.EditorOre;
import dev.jalvozo.epochstages.stage.StageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Compiled per-ore re-tiering. Rules are rebuilt wholesale on each datapack reload.
 * Entries are ordered most-specific first ({@code exact > tag > wildcard}) so
 * {@link #ruleFor} returns the most specific matching rule for a block.
 *
 * <p>This only provides the <em>mapping</em> — which stage gates an ore and what to substitute.
 * {@link OreSwapper} and the drop substitution in {@link GatingHandlers} both read it.</p>
 */
public final class OreRemaps {

    /** What a locked ore becomes: substitute block + drop for its gating stage. */
    public record RemapRule(String stage, String substituteBlockId, String substituteDropId) {
    }

    private record Compiled(ContentMatcher matcher, String stage, String substituteBlock, String substituteDrop) {
    }

    /**
     * This is swapped as one immutable list, so readers never see a partly rebuilt table.
     */
    private static volatile List<Compiled> entries = List.of();

    private OreRemaps() {
    }

    /** Rebuild from datapack data. Called on (re)load, before the swapper is notified. */
    public static void rebuild(Collection<OreRemapRule> rules) {
        List<Compiled> compiled = new ArrayList<>();
        for (OreRemapRule rule : rules) {
            for (String token : rule.ores()) {
                // Each ore token gets its own entry carrying the rule's stage and substitutes.
                compiled.add(new Compiled(ContentMatcher.parse(token), rule.stage(),
                        rule.substituteBlock(), rule.substituteDrop()));
            }
        }
        // Most-specific first: first match wins, so exact > tag > wildcard.
        compiled.sort(Comparator.comparingInt(c -> matcherSpecificity(c.matcher())));
        // List.sort is stable, so entries of equal specificity keep rule and token order, and the
        // earliest of them wins.
        entries = List.copyOf(compiled);
    }

    private static int matcherSpecificity(ContentMatcher matcher) {
        // No default case, so every ContentMatcher kind must be listed here and in matcherToken.
        return switch (matcher) {
            case ContentMatcher.Exact e -> 0;
            case ContentMatcher.Tag t -> 1;
            case ContentMatcher.Wildcard w -> 2;
        };
    }

    public static int count() {
        return entries.size();
    }

    /** Whether any remap is configured. */
    public static boolean hasAnyRules() {
        return !entries.isEmpty();
    }

    /** The compiled ore-remap rules as editor rows. */
    public static List<EditorOre> exportEditorOres() {
        List<EditorOre> out = new ArrayList<>(entries.size());
        for (Compiled c : entries) {
            out.add(new EditorOre(
                    c.stage(), matcherToken(c.matcher()), c.substituteBlock(), c.substituteDrop()));
        }
        return out;
    }

    private static String matcherToken(ContentMatcher matcher) {
        return switch (matcher) {
            // Produces the token in its written form: a plain id, the wildcard pattern, or the tag
            // with '#' put back.
            case ContentMatcher.Exact e -> e.id().toString();
            case ContentMatcher.Wildcard w -> w.pattern();
            case ContentMatcher.Tag t -> "#" + t.tagId();
        };
    }

    /**
     * This ignores players and stages, so it is true even when the ore is unlocked. Baseline coal
     * ores always give false.
     */
    public static boolean isRemappedOre(BlockState state) {
        return match(state) != null;
    }

    /**
     * Vanilla's coal ore + deepslate coal ore are excluded from every ore remap.
     */
    private static final Set<Identifier> BASELINE_ORES = Set.of(
            Identifier.withDefaultNamespace("coal_ore"),
            Identifier.withDefaultNamespace("deepslate_coal_ore"));

    /** The most specific rule gating this block state, or {@code null}. */
    private static Compiled match(BlockState state) {
        // Baseline exemption applies to every caller of the lookup.
        if (BASELINE_ORES.contains(BuiltInRegistries.BLOCK.getKey(state.getBlock()))) return null;
        // The sorted order makes the first hit the most specific one.
        for (Compiled c : entries) {
            if (BlockMatching.matches(c.matcher(), state)) return c;
        }
        return null;
    }

    /** The full remap rule (stage + resolved substitutes) for a block, or {@code null} if not an ore-remapped block. */
    public static RemapRule ruleFor(BlockState state) {
        Compiled c = match(state);
        if (c == null) return null;
        // Defaults are read from config on each call, so a config change takes effect without a
        // datapack reload.
        String block = c.substituteBlock().isEmpty() ? EpochStagesConfig.oreRemapDefaultBlock() : c.substituteBlock();
        String drop = c.substituteDrop().isEmpty() ? EpochStagesConfig.oreRemapDefaultDrop() : c.substituteDrop();
        return new RemapRule(c.stage(), block, drop);
    }

    /**
     * The gating stage if this ore is locked for {@code player}, else {@code null}. The ore is
     * unlocked if the player has the stage or a per-block unlock for it.
     */
    public static String lockedStageForPlayer(BlockState state, ServerPlayer player) {
        Compiled c = match(state);
        if (c == null) return null;
        Identifier oreId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // The ore is locked only if the player has neither the stage nor an unlock for this exact
        // block id. The matcher that hit does not count as an unlock.
        boolean locked = !StageManager.hasStage(player, c.stage())
                && !Unlocks.isUnlocked(player, oreId);
        return locked ? c.stage() : null;
    }

    /**
     * The substitute drop for a <em>locked</em> ore, or {@link ItemStack#EMPTY} (do nothing) if the
     * ore is unremapped or unlocked. A player breaker is checked directly; any other breaker
     * (or none) is checked against the stage context at the block position.
     */
    public static ItemStack substituteDropIfLocked(ServerLevel level, BlockPos pos, BlockState state, Entity breaker) {
        Compiled c = match(state);
        if (c == null) return ItemStack.EMPTY;
        Identifier oreId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // A player breaker uses their own stages. Any other breaker, or none at all, uses the
        // stage context at the block position.
        boolean locked = breaker instanceof ServerPlayer player
                ? !StageManager.hasStage(player, c.stage()) && !Unlocks.isUnlocked(player, oreId)
                : !StageManager.contextHasStage(level, pos.getX(), pos.getY(), pos.getZ(), c.stage())
                        && !StageManager.contextUnlocked(level, pos.getX(), pos.getY(), pos.getZ(), oreId);
        if (!locked) return ItemStack.EMPTY;
        String dropId = c.substituteDrop().isEmpty() ? EpochStagesConfig.oreRemapDefaultDrop() : c.substituteDrop();
        // A drop id that names no registered item gives EMPTY, so the ore's normal drops are kept.
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(dropId)).map(ItemStack::new).orElse(ItemStack.EMPTY);
    }
}
