package dev.jalvozo.epochstages.client;

import dev.jalvozo.epochstages.EpochStagesConfig;
import dev.jalvozo.epochstages.stage.StageDefinition;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client tooltips for gated items, based on the client-synced {@link ClientGates} rules.
 * Permanently disabled vanilla gear gets its own tooltip.
 */
@EventBusSubscriber(modid = "epochstages", value = Dist.CLIENT)
public final class EpochTooltips {

    private EpochTooltips() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        String missing = ClientGates.missingItemStage(event.getItemStack());
        if (missing == null) return;
        // Disabled gear gets a fixed message with no stage name.
        if (EpochStagesConfig.DISABLED_STAGE.equals(missing)) {
            event.getToolTip().add(Component.translatable("epochstages.disabled.tooltip")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        StageDefinition def = ClientStageCatalog.get(missing);
        // Falls back to the raw stage id when the catalog has no entry for it, for example before
        // the catalog has synced.
        String name = def != null ? def.resolvedName() : missing;
        event.getToolTip().add(Component.translatable("epochstages.locked.tooltip", name)
                .withStyle(ChatFormatting.RED));
    }
}
