// Stand-in for Minecraft's Component (EpochStages test host): only what the mod and the host call.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Chat text: literal, or a translation key resolved through Language when read. */
public interface Component extends Message {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The plain text. */
    @Override
    String getString();
}
