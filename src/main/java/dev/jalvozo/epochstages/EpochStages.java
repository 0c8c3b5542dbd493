/*
 * Mod entry point that the loader constructs with the mod event bus and container. It hooks a
 * common-setup listener that only logs, registers the stage attachment types on the mod bus and
 * registers the server config spec. MODID is the namespace the other classes use.
 */
package dev.jalvozo.epochstages;

import com.mojang.logging.LogUtils;

import dev.jalvozo.epochstages.stage.EpochAttachments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * EpochStages — NeoForge mod entry point. Registers the stage attachments and the
 * server config.
 */
@Mod(EpochStages.MODID)
public class EpochStages {

    public static final String MODID = "epochstages";
    public static final Logger LOGGER = LogUtils.getLogger();

    public EpochStages(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("EpochStages initializing (NeoForge 26.1.2)");

        modEventBus.addListener(this::commonSetup);

        // Deferred attachment types must be registered on the mod bus here, during construction,
        // before the registries freeze.
        EpochAttachments.TYPES.register(modEventBus);

        modContainer.registerConfig(ModConfig.Type.SERVER, EpochStagesConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.debug("EpochStages common setup complete");
    }
}
