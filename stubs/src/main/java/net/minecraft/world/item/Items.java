// Stand-in for Minecraft's Items (EpochStages test host): only the constants the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    private Items() {}
    public static final Item AIR = get("air");
    public static final Item MAP = get("map");
    public static final Item COMPASS = get("compass");
    public static final Item GRASS_BLOCK = get("grass_block");
    public static final Item EGG = get("egg");
    public static final Item PAPER = get("paper");

    /**
     * Minecraft registers these items itself; here they are only looked up, and a missing one
     * throws.
     */
    private static Item get(String path) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path));
        if (item == null) throw new IllegalStateException("content.json lacks minecraft:" + path);
        return item;
    }
}
