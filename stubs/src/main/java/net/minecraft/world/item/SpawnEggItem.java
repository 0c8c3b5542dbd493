// Stand-in for Minecraft's SpawnEggItem (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, String name) { super(name, 64); this.type = type; }

    public EntityType<?> getType() { return type; }

    public static Optional<Holder<Item>> byId(EntityType<?> type) {
        for (Item item : BuiltInRegistries.ITEM)
            if (item instanceof SpawnEggItem egg && egg.type == type) return Optional.of(item.builtInRegistryHolder());
        return Optional.empty();
    }
}
