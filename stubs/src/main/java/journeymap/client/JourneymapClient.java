// Stand-in for JourneyMap's client start-up (EpochStages test host): the screen handler and the `minimap` verb.
package journeymap.client;

import journeymap.client.event.handlers.ScreenEventHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.Console;

public final class JourneymapClient {
    public static final ScreenEventHandler SCREEN_HANDLER = new ScreenEventHandler();

    private JourneymapClient() {}

    public static void init() {
        Console.verb("minimap", args -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) throw new IllegalArgumentException("minimap: no client connected");
            SCREEN_HANDLER.onScreenPreRender(mc.screen, new GuiGraphics(), 0, 0);
            // No map is drawn here: drawn only records that the hooked pre-render ran without
            // being cancelled.
            Console.println(SCREEN_HANDLER.drawn ? "minimap drawn" : "minimap hidden");
        });
    }
}
