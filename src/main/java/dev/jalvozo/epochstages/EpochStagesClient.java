/*
 * Client-only hook: because of Dist.CLIENT this class is never subscribed on a dedicated server,
 * and its setup handler only logs a debug line.
 */
package dev.jalvozo.epochstages;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only setup hook. */
@EventBusSubscriber(modid = EpochStages.MODID, value = Dist.CLIENT)
public final class EpochStagesClient {

    private EpochStagesClient() {
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        EpochStages.LOGGER.debug("EpochStages client setup complete");
    }
}
