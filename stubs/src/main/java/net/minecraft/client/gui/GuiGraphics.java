// Stand-in for Minecraft's GuiGraphics (EpochStages test host): only named by the JourneyMap hook's signature.
package net.minecraft.client.gui;

public class GuiGraphics {
}
