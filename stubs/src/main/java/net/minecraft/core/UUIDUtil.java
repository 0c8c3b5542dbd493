// Stand-in for Minecraft's UUIDUtil (EpochStages test host): only what the mod and the host call.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    /** A UUID as its dashed string form. */
    public static final Codec<UUID> STRING_CODEC = new Codec<>() {
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T in) {
            return ops.getStringValue(in).flatMap(s -> {
                try {
                    return DataResult.success(UUID.fromString(s));
                } catch (IllegalArgumentException e) {
                    return DataResult.error(() -> "Invalid UUID " + s + ": " + e.getMessage());
                }
            });
        }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID id) { return DataResult.success(ops.createString(id.toString())); }
    };
}
