// Stand-in for Minecraft's LevelChunkSection (EpochStages test host): 16x16x16 block states with a small palette.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final List<BlockState> palette = new ArrayList<>();
    private final short[] data = new short[4096];
    private int nonAir;

    public LevelChunkSection(BlockState fill) {
        palette.add(fill);
        nonAir = fill.isAir() ? 0 : 4096;
    }

    private static int index(int x, int y, int z) { return (y << 8) | (z << 4) | x; }

    public BlockState getBlockState(int x, int y, int z) { return palette.get(data[index(x, y, z)]); }

    /** Sets the state at local coordinates and returns the previous one (locking is not modelled). */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        int i = index(x, y, z);
        BlockState old = palette.get(data[i]);
        int p = palette.indexOf(state);
        if (p < 0) { p = palette.size(); palette.add(state); }
        data[i] = (short) p;
        nonAir += (state.isAir() ? 0 : 1) - (old.isAir() ? 0 : 1);
        return old;
    }

    public boolean hasOnlyAir() { return nonAir == 0; }

    /** True when some state in the palette matches (the palette may hold states no longer placed). */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        for (BlockState s : palette) if (predicate.test(s)) return true;
        return false;
    }
}
