// Stand-in for Minecraft's ExtraCodecs (EpochStages test host): only what the mod and the host call.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

public final class ExtraCodecs {
    private ExtraCodecs() {}

    /** Any JSON, passed through unchanged (JSON ops only in this host). */
    public static final Codec<JsonElement> JSON = new Codec<>() {
        public <T> DataResult<JsonElement> parse(DynamicOps<T> ops, T in) {
            return in instanceof JsonElement e && ops instanceof JsonOps ? DataResult.success(e)
                    : DataResult.error(() -> "Not JSON: " + in);
        }
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, JsonElement value) {
            return ops instanceof JsonOps ? DataResult.success((T) value) : DataResult.error(() -> "JSON codec needs JsonOps");
        }
    };
}
