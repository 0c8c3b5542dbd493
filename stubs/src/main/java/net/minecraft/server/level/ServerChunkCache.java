// Stand-in for Minecraft's ServerChunkCache (EpochStages test host): only what the mod and the host call.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    /** The chunk if it is loaded, else null (never loads). */
    public LevelChunk getChunkNow(int cx, int cz) { return level.loadedChunk(cx, cz); }

    /** Would send the change to watching clients; the stand-in only marks the chunk unsaved. */
    public void blockChanged(BlockPos pos) {
        LevelChunk c = getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        if (c != null) c.markUnsaved();
    }
}
