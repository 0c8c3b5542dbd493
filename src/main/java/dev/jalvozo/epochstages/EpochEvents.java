/*
 * Connects game-bus events to the mod's subsystems. It registers the stage command and adds seven
 * datapack reload listeners, each keyed by an id in this mod's namespace. On server start it runs
 * the KubeJS stage registration, only when that compat reports loaded, and then pushes the catalog
 * to connected clients. Each login sends the catalog, the gate rules and the player's stages,
 * while respawn and dimension change resend only stages. After every server tick the pending ore
 * swaps are drained.
 */
package dev.jalvozo.epochstages;

import dev.jalvozo.epochstages.command.StageCommand;
import dev.jalvozo.epochstages.gate.GateDefinitionManager;
import dev.jalvozo.epochstages.gate.ModStageDefinitionManager;
import dev.jalvozo.epochstages.gate.OreRemapDefinitionManager;
import dev.jalvozo.epochstages.gate.OreSwapper;
import dev.jalvozo.epochstages.gate.RecipeAddDefinitionManager;
import dev.jalvozo.epochstages.gate.RecipeRemovalDefinitionManager;
import dev.jalvozo.epochstages.gate.RecipeSwapDefinitionManager;
import dev.jalvozo.epochstages.integration.kubejs.KubeCompat;
import dev.jalvozo.epochstages.integration.kubejs.KubeStageBridge;
import dev.jalvozo.epochstages.network.EpochNetwork;
import dev.jalvozo.epochstages.stage.StageDefinitionManager;
import dev.jalvozo.epochstages.stage.StageManager;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Game-bus event wiring (command, reload listeners, login/respawn/dimension sync).
 */
@EventBusSubscriber(modid = EpochStages.MODID)
public final class EpochEvents {

    private EpochEvents() {
    }

    /**
     * Puts a path in this mod's namespace, so "stage_definitions" becomes
     * epochstages:stage_definitions; each reload listener below is keyed this way.
     */
    private static Identifier epochId(String path) {
        return Identifier.fromNamespaceAndPath(EpochStages.MODID, path);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        StageCommand.register(event.getDispatcher());
    }

    /** Datapack definitions reload on /reload. */
    @SubscribeEvent
    public static void onAddReloadListeners(AddServerReloadListenersEvent event) {
        // Each event gets fresh manager instances, one per datapack definition kind.
        event.addListener(epochId("stage_definitions"), new StageDefinitionManager());
        event.addListener(epochId("gate_definitions"), new GateDefinitionManager());
        event.addListener(epochId("ore_remap_definitions"), new OreRemapDefinitionManager());
        event.addListener(epochId("mod_stage_definitions"), new ModStageDefinitionManager());
        event.addListener(epochId("recipe_swap_definitions"), new RecipeSwapDefinitionManager());
        event.addListener(epochId("recipe_removal_definitions"), new RecipeRemovalDefinitionManager());
        event.addListener(epochId("recipe_add_definitions"), new RecipeAddDefinitionManager());
    }

    /**
     * Server up: let KubeJS register stages, then push the catalog to any connected clients.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Registration comes before the catalog sync, so stages added through KubeJS are part of
        // what clients receive.
        if (KubeCompat.loaded()) {
            KubeStageBridge.fireRegister();
        }
        EpochNetwork.syncCatalogToAll();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match skips any entity that is not a ServerPlayer and binds it for the sync
        // calls.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Login is the only handler that sends the catalog and gates; the respawn and
            // dimension handlers below resend only the player's stages.
            EpochNetwork.syncCatalog(player);
            EpochNetwork.syncGates(player);
            StageManager.sync(player);
        }
    }

    // Resync stages on respawn and dimension change.
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            StageManager.sync(player);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            StageManager.sync(player);
        }
    }

    /** Drain pending ore-remap swaps each server tick. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Post runs after the server has done its work for the tick, so swaps queued during that
        // tick are processed in the same tick.
        OreSwapper.drainPending();
    }
}
