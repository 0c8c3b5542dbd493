// Stand-in for Minecraft's EntityType (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final String name;
    private final boolean mob; // host: whether create() makes a Mob

    public EntityType(String name, boolean mob) { this.name = name; this.mob = mob; }

    public Holder<EntityType<?>> builtInRegistryHolder() { return new Holder.Reference<>(BuiltInRegistries.ENTITY_TYPE, this); }
    public Component getDescription() { return Component.literal(name); }

    /** host: a new mob of this type (not yet added to the level), or null for non-mob types. */
    @SuppressWarnings("unchecked")
    public T create(Level level) { return mob ? (T) new Mob((EntityType<? extends Mob>) this, level) : null; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}
