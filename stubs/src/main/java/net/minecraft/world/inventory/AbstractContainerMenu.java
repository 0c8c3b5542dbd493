// Stand-in for Minecraft's AbstractContainerMenu (EpochStages test host): only what the mod and the host call.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }
}
