package dev.jalvozo.epochstages.mixin;

import dev.jalvozo.epochstages.client.MapGate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels JourneyMap's screen pre-render handler while the map is locked for the player,
 * so its minimap isn't drawn over screens.
 */
@Mixin(targets = "journeymap.client.event.handlers.ScreenEventHandler", remap = false)
public class JourneyMapScreenMixin {

    /**
     * remap = false because the target class and method belong to JourneyMap, not Minecraft.
     * Cancelling at HEAD skips the whole handler for that call.
     */
    @Inject(method = "onScreenPreRender", at = @At("HEAD"), cancellable = true, remap = false)
    private void epochstages$gateScreenMinimap(Screen screen, GuiGraphics graphics, int mouseX, int mouseY,
            CallbackInfo ci) {
        if (MapGate.locked()) {
            ci.cancel();
        }
    }
}
