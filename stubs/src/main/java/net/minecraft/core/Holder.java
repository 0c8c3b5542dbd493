// Stand-in for Minecraft's Holder (EpochStages test host): only what the mod and the host call.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    boolean is(TagKey<T> tag);

    record Reference<T>(Registry<T> registry, T value) implements Holder<T> {
        @Override public boolean is(TagKey<T> tag) { return registry.isInTag(tag, value); }
    }
}
