package dev.jalvozo.epochstages.gate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

/** Shared item-vs-{@link ContentMatcher} matching. Tags are checked against the item tag;
 *  every other matcher is checked against the item's registry id. */
public final class ItemMatching {

    private ItemMatching() {
    }

    /**
     * Tags need the stack itself, so they use stack.is; exact ids and wildcards only need the
     * registry id.
     */
    public static boolean matches(ContentMatcher matcher, ItemStack stack) {
        if (matcher instanceof ContentMatcher.Tag tag) {
            return stack.is(TagKey.create(Registries.ITEM, tag.tagId()));
        }
        return matcher.matchesId(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }
}
