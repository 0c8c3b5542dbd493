// Stand-in for Minecraft's LevelChunk (EpochStages test host): flat terrain, changed blocks + attachments saved as JSON.
package net.minecraft.world.level.chunk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private static final BlockState AIR = state("air"), DIRT = state("dirt"), STONE = state("stone"), DEEPSLATE = state("deepslate");
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
        for (int i = 0; i < SECTIONS; i++) {
            int base = getSectionYFromSectionIndex(i) * 16;
            sections[i] = new LevelChunkSection(generated(base));
            for (int y = 0; y < 16; y++) {
                BlockState s = generated(base + y);
                if (s != generated(base)) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) sections[i].setBlockState(x, y, z, s, false);
            }
        }
    }

    private static BlockState state(String path) {
        Block b = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(path));
        if (b == null) throw new IllegalStateException("content.json lacks block minecraft:" + path);
        return b.defaultBlockState();
    }

    static BlockState air() { return AIR; }

    /** The flat terrain: deepslate below 0, stone to 59, dirt 60..63, air from 64. */
    private static BlockState generated(int y) {
        return y < 0 ? DEEPSLATE : y < 60 ? STONE : y < 64 ? DIRT : AIR;
    }

    @Override public Level getLevel() { return level; }

    /** host: sets a block, returns the previous state. */
    public BlockState setBlockState(BlockPos p, BlockState state) {
        int i = getSectionIndex(p.getY());
        if (i < 0 || i >= SECTIONS) return AIR;
        // The chunk is marked unsaved and the old state is returned even when the new state equals
        // it; Minecraft's LevelChunk returns null for an unchanged state.
        markUnsaved();
        return sections[i].setBlockState(p.getX() & 15, p.getY() & 15, p.getZ() & 15, state, false);
    }

    /** host: {"blocks": [[x, y, z, "block id"]...] (those differing from the flat terrain), "attachments": {...}}. */
    public JsonObject save() {
        JsonObject o = new JsonObject();
        JsonArray blocks = new JsonArray();
        for (int i = 0; i < SECTIONS; i++) {
            int base = getSectionYFromSectionIndex(i) * 16;
            for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) {
                BlockState s = sections[i].getBlockState(x, y, z);
                if (s == generated(base + y)) continue;
                JsonArray b = new JsonArray();
                b.add(pos.getMinBlockX() + x); b.add(base + y); b.add(pos.getMinBlockZ() + z);
                b.add(BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString());
                blocks.add(b);
            }
        }
        o.add("blocks", blocks);
        o.add("attachments", saveAttachments());
        setUnsaved(false);
        return o;
    }

    public void load(JsonObject o) {
        if (o.has("blocks")) for (var e : o.getAsJsonArray("blocks")) {
            JsonArray b = e.getAsJsonArray();
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(b.get(3).getAsString()));
            if (block != null) setBlockState(new BlockPos(b.get(0).getAsInt(), b.get(1).getAsInt(), b.get(2).getAsInt()), block.defaultBlockState());
        }
        if (o.has("attachments")) loadAttachments(o.getAsJsonObject("attachments"));
        setUnsaved(false);
    }
}
