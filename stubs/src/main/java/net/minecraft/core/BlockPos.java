// Stand-in for Minecraft's BlockPos (EpochStages test host): only what the mod and the host call.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;

/** An immutable block position. */
public class BlockPos {
    /** Written as the int list {@code [x, y, z]}. */
    public static final Codec<BlockPos> CODEC = new Codec<>() {
        public <T> DataResult<BlockPos> parse(DynamicOps<T> ops, T in) {
            return Codec.INT.listOf().parse(ops, in).flatMap(l -> l.size() == 3
                    ? DataResult.success(new BlockPos(l.get(0), l.get(1), l.get(2)))
                    : DataResult.error(() -> "Input is not a list of 3 elements"));
        }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockPos p) {
            return Codec.INT.listOf().encodeStart(ops, List.of(p.x, p.y, p.z));
        }
    };

    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    @Override public boolean equals(Object o) { return o instanceof BlockPos p && x == p.x && y == p.y && z == p.z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
