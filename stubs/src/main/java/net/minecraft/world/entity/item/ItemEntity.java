// Stand-in for Minecraft's ItemEntity (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    /**
     * Unlike Minecraft's ItemEntity, this constructor gives the new entity no random motion and no
     * pickup delay.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("item")), level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack item) { this.item = item; }
    @Override public String toString() { return item + " at " + (int) Math.floor(getX()) + " " + (int) Math.floor(getY()) + " " + (int) Math.floor(getZ()); }
}
