/*
 * Registers every payload the stages mod sends in either direction, and provides the helpers the
 * server uses to push catalog and gate state. Each client-bound handler moves its work onto the
 * main client thread with enqueueWork and passes the decoded data to a client-side holder. Stage
 * and gate updates also refresh the recipe viewer. The single server-bound payload, an editor
 * save, is acted on only for senders with gamemaster permission. The sync helpers build their
 * payloads from server state at call time and send them to one player or to every player online.
 */
package dev.jalvozo.epochstages.network;

import dev.jalvozo.epochstages.EpochStagesConfig;
import dev.jalvozo.epochstages.client.ClientEditorRecipes;
import dev.jalvozo.epochstages.client.ClientGates;
import dev.jalvozo.epochstages.client.ClientStageCatalog;
import dev.jalvozo.epochstages.client.ClientStageData;
import dev.jalvozo.epochstages.client.RecipeViewerRefresh;
import dev.jalvozo.epochstages.client.editor.EditorClientHook;
import dev.jalvozo.epochstages.editor.EditorWriter;
import dev.jalvozo.epochstages.gate.ModStages;
import dev.jalvozo.epochstages.gate.StageGates;
import dev.jalvozo.epochstages.stage.StageCatalog;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * All C→S / S→C payloads of the stages mod + every sync helper. Server-authoritative:
 * the server pushes the current stage set, the catalog and the gates; the client
 * renders from them; the editor saves by sending a model back for the server to write.
 */
@EventBusSubscriber(modid = "epochstages")
public final class EpochNetwork {

    private EpochNetwork() {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under version "1", the string NeoForge compares
        // between client and server for this mod's payloads.
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(SyncStagesPayload.TYPE, SyncStagesPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // The new stages are stored before the refresh so the recipe viewer rebuilds
                    // against them.
                    ClientStageData.setStages(payload.stages());
                    RecipeViewerRefresh.refresh();
                }));

        // Catalog updates only replace the client definitions; unlike stage and gate updates, they
        // do not refresh the recipe viewer.
        registrar.playToClient(SyncStageCatalogPayload.TYPE, SyncStageCatalogPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientStageCatalog.set(payload.defs())));

        registrar.playToClient(SyncGatesPayload.TYPE, SyncGatesPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // Item gates, the vanilla-gear stage and mod-item rules are replaced together
                    // in one call, before the viewer refresh.
                    ClientGates.set(payload.items(), payload.vanillaGearStage(), payload.modStages());
                    RecipeViewerRefresh.refresh();
                }));

        registrar.playToClient(OpenEditorPayload.TYPE, OpenEditorPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        EditorClientHook.open(payload.model())));

        registrar.playToClient(SyncEditorRecipesPayload.TYPE, SyncEditorRecipesPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        ClientEditorRecipes.set(payload.recipes())));

        // The editor is gamemaster-only; ignore saves from others.
        registrar.playToServer(SaveEditorPayload.TYPE, SaveEditorPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    Player player = context.player();
                    // If the sender is not a server player or fails the permission check, the save
                    // is dropped silently, with no reply to the client.
                    if (player instanceof ServerPlayer sp
                            && Commands.LEVEL_GAMEMASTERS.check(sp.createCommandSourceStack().permissions())) {
                        EditorWriter.writeAndReload(sp.level().getServer(), payload.model());
                    }
                }));
    }

    // --- Server → Client sync helpers ---------------------------------------

    public static void syncCatalog(ServerPlayer player) {
        // List.copyOf takes an immutable copy of the catalog at send time.
        PacketDistributor.sendToPlayer(player, new SyncStageCatalogPayload(List.copyOf(StageCatalog.all())));
    }

    public static void syncCatalogToAll() {
        sendToAll(new SyncStageCatalogPayload(List.copyOf(StageCatalog.all())));
    }

    private static SyncGatesPayload gatesPayload() {
        return new SyncGatesPayload(StageGates.exportItemGates(),
                EpochStagesConfig.effectiveVanillaGearStage(),
                ModStages.exportItemRules());
    }

    public static void syncGates(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, gatesPayload());
    }

    public static void syncGatesToAll() {
        sendToAll(gatesPayload());
    }

    private static void sendToAll(CustomPacketPayload payload) {
        // With no running server there are no players to reach, so the broadcast is skipped.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The same payload instance goes to each player; for gates it is built once per
            // broadcast, not once per player.
            PacketDistributor.sendToPlayer(player, payload);
        }
    }
}
