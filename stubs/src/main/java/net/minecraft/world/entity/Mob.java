// Stand-in for Minecraft's Mob (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends Entity {
    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
}
