/*
 * Registers two NeoForge data attachment types under the epochstages namespace. Each is created
 * empty on first access and saved through its own codec, wrapped in a "data" field.
 */
package dev.jalvozo.epochstages.stage;

import dev.jalvozo.epochstages.gate.SwapData;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class EpochAttachments {

    private EpochAttachments() {}

    public static final DeferredRegister<AttachmentType<?>> TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "epochstages");

    /**
     * copyOnDeath carries a player's stages over to the respawned player, so dying does not reset
     * progress.
     */
    public static final Supplier<AttachmentType<StageState>> PLAYER_STAGES = TYPES.register(
            "player_stages",
            () -> AttachmentType.builder(StageState::new)
                    .serialize(StageState.CODEC.fieldOf("data"))
                    .copyOnDeath()
                    .build());

    /**
     * Unlike the stage attachment, this one is built without copyOnDeath.
     */
    public static final Supplier<AttachmentType<SwapData>> ORE_SWAPS = TYPES.register(
            "ore_swaps",
            () -> AttachmentType.builder(SwapData::new)
                    .serialize(SwapData.CODEC.fieldOf("data"))
                    .build());
}
