// Stand-in for Minecraft's ChunkAccess (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class ChunkAccess extends AttachmentHolder {
    /**
     * The height is fixed for every chunk here; in Minecraft each chunk takes its lowest Y and its
     * section count from its level.
     */
    public static final int MIN_Y = -64, SECTIONS = 24; // world height -64..319 as in the game
    protected final ChunkPos pos;
    protected final LevelChunkSection[] sections = new LevelChunkSection[SECTIONS];
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos) { this.pos = pos; }

    public abstract Level getLevel();
    public ChunkPos getPos() { return pos; }
    public LevelChunkSection[] getSections() { return sections; }
    public int getSectionIndex(int y) { return (y >> 4) - (MIN_Y >> 4); }
    public int getSectionYFromSectionIndex(int index) { return index + (MIN_Y >> 4); }
    public void markUnsaved() { unsaved = true; }
    public boolean isUnsaved() { return unsaved; }
    protected void setUnsaved(boolean v) { unsaved = v; }

    public BlockState getBlockState(BlockPos p) {
        int i = getSectionIndex(p.getY());
        if (i < 0 || i >= SECTIONS) return LevelChunk.air();
        return sections[i].getBlockState(p.getX() & 15, p.getY() & 15, p.getZ() & 15);
    }
}
