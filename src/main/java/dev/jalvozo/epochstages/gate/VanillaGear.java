package dev.jalvozo.epochstages.gate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Recognizes the vanilla tool/armor items that are gated behind the vanilla-gear stage.
 * Matches by item id.
 *
 * <p>What is matched, by item id: vanilla tools ({@code wooden_}/{@code stone_}/
 * {@code iron_}/{@code golden_}/{@code diamond_} × pickaxe/axe/shovel/hoe/sword) and
 * vanilla armor ({@code leather_}/{@code chainmail_}/{@code iron_}/{@code golden_}/
 * {@code diamond_} × helmet/chestplate/leggings/boots, plus {@code turtle_helmet}).
 *
 * <p>Every {@code netherite_*} item is excluded.
 */
public final class VanillaGear {

    private static final String[] TOOL_MATERIALS = {"wooden_", "stone_", "iron_", "golden_", "diamond_"};
    private static final String[] TOOL_KINDS = {"pickaxe", "axe", "shovel", "hoe", "sword"};
    private static final String[] ARMOR_MATERIALS = {"leather_", "chainmail_", "iron_", "golden_", "diamond_"};
    private static final String[] ARMOR_PIECES = {"helmet", "chestplate", "leggings", "boots"};

    private VanillaGear() {
    }

    public static boolean isGatedVanillaGear(ItemStack stack) {
        Item item = stack.getItem();
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // Only the "minecraft" namespace counts, so an item from another namespace with the same
        // path, such as "iron_pickaxe", is never gated here.
        if (!"minecraft".equals(id.getNamespace())) {
            return false;
        }
        String path = id.getPath();
        // Netherite is excluded before the lists are checked, so it stays excluded even if a
        // material list gains a prefix it starts with.
        if (path.startsWith("netherite_")) {
            return false;
        }
        return isVanillaTool(path) || isVanillaArmor(path);
    }

    private static boolean isVanillaTool(String path) {
        for (String mat : TOOL_MATERIALS) {
            if (path.startsWith(mat)) {
                // The rest of the path must equal a kind exactly: "stone_axe" gives "axe", which
                // matches, but "iron_pickaxe_head" gives "pickaxe_head", which does not.
                String kind = path.substring(mat.length());
                for (String k : TOOL_KINDS) {
                    if (kind.equals(k)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isVanillaArmor(String path) {
        for (String mat : ARMOR_MATERIALS) {
            if (path.startsWith(mat)) {
                String piece = path.substring(mat.length());
                for (String p : ARMOR_PIECES) {
                    if (piece.equals(p)) {
                        return true;
                    }
                }
            }
        }
        // turtle_helmet has no material prefix, so the loops cannot match it.
        return path.equals("turtle_helmet");
    }
}
