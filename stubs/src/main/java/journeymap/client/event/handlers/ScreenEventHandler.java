// Stand-in for JourneyMap's screen event handler (EpochStages test host): the minimap pre-render mixin target.
package journeymap.client.event.handlers;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.loading.MixinApplier;

public class ScreenEventHandler {
    /** Whether the last pre-render drew the minimap. */
    public boolean drawn;

    public void onScreenPreRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
        drawn = false;
        if (MixinApplier.inject("journeymap.client.event.handlers.ScreenEventHandler", "onScreenPreRender", "HEAD",
                this, screen, graphics, mouseX, mouseY).isCancelled()) return;
        drawn = true;
    }
}
