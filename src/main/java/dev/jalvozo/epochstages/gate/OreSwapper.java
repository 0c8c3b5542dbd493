package dev.jalvozo.epochstages.gate;

import dev.jalvozo.epochstages.stage.EpochAttachments;
import dev.jalvozo.epochstages.stage.StageManager;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Swaps locked ores for substitute blocks and restores them once unlocked.
 *
 * <p>Swapped blocks are recorded in the {@link EpochAttachments#ORE_SWAPS}
 * attachment so that the revert pass can put the original blocks back.
 *
 * <p>Blocks are written straight into the chunk section rather than through
 * {@code level.setBlockAndUpdate}, so no neighbour updates fire per block; each
 * change is sent to clients via {@code blockChanged} and the chunk is marked
 * unsaved once per pass.
 *
 * <p>Stage checks are global ({@link StageManager#globalHasStage} /
 * {@link StageManager#globalUnlocked}), not per player.
 */
public final class OreSwapper {
    /** Physical swapping is disabled; only the revert pass runs. */
    private static final boolean PHYSICAL_SWAP = false;

    /**
     * Loaded chunk positions per dimension, added by onChunkLoad and removed by onChunkUnload;
     * onRulesOrStagesChanged reads it to queue every loaded chunk without scanning the level.
     */
    private static final Map<ResourceKey<Level>, Set<ChunkPos>> LOADED = new ConcurrentHashMap<>();
    /** Chunks queued for reprocessing after a rule or stage change. */
    private static final ArrayDeque<PendingChunk> PENDING = new ArrayDeque<>();

    /**
     * Holds the level and coordinates rather than the chunk, so drainPending fetches the chunk
     * again and skips any that unloaded after queueing.
     */
    private record PendingChunk(ServerLevel level, ChunkPos pos) {}

    /** At most this many pending chunks are processed per drainPending call. */
    private static final int REPROCESS_BUDGET_PER_TICK = 6;

    private OreSwapper() {}

    public static void onChunkLoad(ServerLevel level, LevelChunk chunk) {
        // The position is recorded before the deferred task runs, so a rule or stage change that
        // lands first still queues this chunk.
        LOADED.computeIfAbsent(level.dimension(), k -> ConcurrentHashMap.newKeySet()).add(chunk.getPos());
        // Process on a later server task, re-fetching the chunk by its coordinates
        // instead of reusing the reference passed to the load event.
        ChunkPos cp = chunk.getPos();
        level.getServer().execute(() -> {
            // Shifting the minimum block coordinate right by 4 gives the chunk coordinate back,
            // e.g. block X -32 gives chunk X -2; getChunkNow returns null if the chunk is no
            // longer loaded.
            LevelChunk current = level.getChunkSource().getChunkNow(
                cp.getMinBlockX() >> 4, cp.getMinBlockZ() >> 4);
            if (current != null) processChunk(level, current);
        });
    }

    public static void onChunkUnload(ServerLevel level, LevelChunk chunk) {
        Set<ChunkPos> set = LOADED.get(level.dimension());
        // An unload for a dimension that never recorded a load is ignored.
        if (set != null) set.remove(chunk.getPos());
    }

    /** Queues every loaded chunk for reprocessing after rules or stages change. */
    public static void onRulesOrStagesChanged() {
        // No running server means there is nothing to queue.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        server.execute(() -> {
            // Clearing first means repeated changes do not queue the same chunk twice.
            PENDING.clear();
            for (ServerLevel level : server.getAllLevels()) {
                Set<ChunkPos> set = LOADED.get(level.dimension());
                if (set == null) continue;
                for (ChunkPos cp : set) PENDING.add(new PendingChunk(level, cp));
            }
        });
    }

    /** Processes a bounded number of queued chunks; meant to be called once per server tick. */
    public static void drainPending() {
        // With a budget of 6, requeuing 600 loaded chunks takes 100 calls to work through.
        int budget = REPROCESS_BUDGET_PER_TICK;
        while (budget-- > 0 && !PENDING.isEmpty()) {
            PendingChunk pending = PENDING.poll();
            // Re-fetch by coordinates; chunks that are no longer loaded are skipped.
            LevelChunk current = pending.level().getChunkSource().getChunkNow(
                pending.pos().getMinBlockX() >> 4, pending.pos().getMinBlockZ() >> 4);
            if (current != null) processChunk(pending.level(), current);
        }
    }

    /**
     *  Two-phase chunk processor.
     *     <ol>
     *       <li><b>REVERT</b>: for every original-block record stored in the chunk's
     *         {@link SwapData} attachment, put the original block back and clear the
     *         record. While swapping is active this only happens once the rule's
     *         stage is held or the block is unlocked globally; otherwise every
     *         record is reverted.</li>
     *       <li><b>SWAP</b>: per-section walk; for every block whose state matches
     *         a locked remap rule, store the original block in ORE_SWAPS and
     *         replace it with its substitute. Runs only while active.</li>
     *     </ol>
     *     The passes are kept separate so a substitute block that fails to resolve
     *     cannot prevent already-swapped chunks from being healed. */
    private static void processChunk(ServerLevel level, LevelChunk chunk) {
        MinecraftServer server = level.getServer();
        boolean active = PHYSICAL_SWAP && StageManager.isGlobal() && OreRemaps.hasAnyRules();
        // Revert always runs before swap, so records whose gate has cleared are restored before
        // any new swaps are recorded in the same chunk.
        revertPass(level, chunk, server, active);
        if (active) swapPass(level, chunk, server);
    }

    /**  REVERT: undo swaps whose gate has been cleared globally,
     *  or all swaps when not active. */
    private static void revertPass(ServerLevel level, LevelChunk chunk,
                                   MinecraftServer server, boolean active) {
        // getExistingData does not create the attachment, so chunks that were never swapped stay
        // without one.
        SwapData data = chunk.getExistingData(EpochAttachments.ORE_SWAPS.get()).orElse(null);
        if (data == null || data.isEmpty()) return;
        boolean changed = false;
        Iterator<Map.Entry<BlockPos, Identifier>> it = data.originals().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Identifier> e = it.next();
            BlockPos pos = e.getKey();
            Block originalBlock = BuiltInRegistries.BLOCK.getOptional(e.getValue()).orElse(null);
            // An original id that no longer resolves to a block counts as unlocked, so its record
            // is dropped instead of being kept forever.
            boolean unlocked = !active || originalBlock == null;
            if (!unlocked) { OreRemaps.RemapRule rule = OreRemaps.ruleFor(originalBlock.defaultBlockState());
                // A block with no remap rule left has nothing gating it and is restored.
                unlocked = rule == null || StageManager.globalHasStage(server, rule.stage()) || StageManager.globalUnlocked(server, e.getValue()); }
            if (!unlocked) { continue; }
            BlockState current = level.getBlockState(pos);
            // The original is written back only where something other than air and the original
            // now stands; a block mined away since the swap stays air, and the record is dropped
            // either way.
            if (originalBlock != null && !current.isAir() && !current.is(originalBlock)) {
                setSectionBlock(level, chunk, pos, originalBlock.defaultBlockState()); }
            // Removing through the iterator lets entries leave the originals map during the walk.
            it.remove(); changed = true;
        }
        // Marked once per pass, not once per block.
        if (changed) chunk.markUnsaved();
    }

    /** SWAP: replace ore blocks with their substitutes
     *  for any rule whose gate is not yet cleared globally. */
    private static void swapPass(ServerLevel level, LevelChunk chunk, MinecraftServer server) {
        ChunkPos cp = chunk.getPos();
        int originX = cp.getMinBlockX(), originZ = cp.getMinBlockZ();
        LevelChunkSection[] sections = chunk.getSections();
        SwapData data = null;
        for (int i = 0; i < sections.length; i++) {
            LevelChunkSection section = sections[i];
            if (section.hasOnlyAir()) continue;
            // maybeHas checks the section palette, so sections without any remapped ore skip the
            // 4096-block walk.
            if (!section.maybeHas(OreRemaps::isRemappedOre)) continue;
            // Section Y to world Y, e.g. section Y -4 gives block Y -64.
            int baseY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(i));
            for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                BlockState old = section.getBlockState(x, y, z);
                OreRemaps.RemapRule rule = OreRemaps.ruleFor(old);
                if (rule == null) continue;
                // A rule stops swapping once its stage is held globally or the block id is
                // unlocked globally; revertPass frees records on the same two tests.
                if (StageManager.globalHasStage(server, rule.stage())) continue;
                if (StageManager.globalUnlocked(server, BuiltInRegistries.BLOCK.getKey(old.getBlock()))) continue;
                Block substitute = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(rule.substituteBlockId())).orElse(null);
                // An unknown substitute id leaves the ore in place and records nothing.
                if (substitute == null) continue;
                BlockPos pos = new BlockPos(originX + x, baseY + y, originZ + z);
                // getData creates the attachment, so it is fetched only on the first real swap;
                // chunks with no match get no attachment and are not marked unsaved.
                if (data == null) data = chunk.getData(EpochAttachments.ORE_SWAPS.get());
                // One record per position; a later swap at the same position overwrites it.
                data.originals().put(pos, BuiltInRegistries.BLOCK.getKey(old.getBlock()));
                section.setBlockState(x, y, z, substitute.defaultBlockState(), false);
                // The direct section write does not notify clients, so each change is sent here.
                level.getChunkSource().blockChanged(pos);
            }
        }
        if (data != null) { chunk.markUnsaved(); }
    }

    /** Block write straight into the section sidestepping
     * {@code level.setBlockAndUpdate}'s neighbor updates. */
    private static void setSectionBlock(ServerLevel level, LevelChunk chunk, BlockPos pos, BlockState state) {
        int idx = chunk.getSectionIndex(pos.getY());
        LevelChunkSection[] sections = chunk.getSections();
        // Positions outside the chunk's section range are ignored.
        if (idx < 0 || idx >= sections.length) return;
        // Masking with 15 gives the local coordinate even for negative positions, e.g. X -1 gives
        // 15.
        sections[idx].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state, false);
        level.getChunkSource().blockChanged(pos);
    }
}
