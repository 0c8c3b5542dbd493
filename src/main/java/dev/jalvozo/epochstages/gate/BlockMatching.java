package dev.jalvozo.epochstages.gate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** Shared block-vs-{@link ContentMatcher} matching, the twin of {@link ItemMatching}. Tags are
 *  checked against the block tag; every other matcher against the block's registry id. */
public final class BlockMatching {

    private BlockMatching() {
    }

    public static boolean matches(ContentMatcher matcher, BlockState state) {
        if (matcher instanceof ContentMatcher.Tag tag) {
            return state.is(TagKey.create(Registries.BLOCK, tag.tagId()));
        }
        return matcher.matchesId(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }
}
