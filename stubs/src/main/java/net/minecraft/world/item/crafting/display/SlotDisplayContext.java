// Stand-in for Minecraft's SlotDisplayContext (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.item.crafting.display;

import java.util.Map;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {
    private SlotDisplayContext() {}

    public static ContextMap fromLevel(Level level) { return new ContextMap(Map.of("level", level)); }
}
