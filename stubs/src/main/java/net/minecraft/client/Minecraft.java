// Stand-in for Minecraft's client (EpochStages test host): one local player, its connection and the open screen.
package net.minecraft.client;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class Minecraft {
    /** The window in GUI pixels; wide enough for the editor's two rows of five 88 px tabs. */
    public static final int WIDTH = 480, HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();
    private ClientPacketListener connection;
    private ServerPlayer joined;
    private UUID joinedId;

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(Screen s) {
        screen = s;
        if (s != null) s.init(this, WIDTH, HEIGHT);
    }

    public ClientPacketListener getConnection() { return connection; }

    /** Host: the server's player joins as this client's player. */
    public void connect(ServerPlayer sp) {
        joined = sp;
        joinedId = sp.getUUID();
        player = new LocalPlayer(this, sp);
        connection = new ClientPacketListener(this);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Host: leaves the server; closes the screen. */
    public void disconnect() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        screen = null;
        player = null;
        connection = null;
        joined = null;
        joinedId = null;
    }

    /** Host: whether this server player is the one this client plays (kept across respawn by UUID). */
    public boolean isLocal(ServerPlayer sp) { return sp != null && joinedId != null && joinedId.equals(sp.getUUID()); }

    /** Host: the server-side player of this client, the current object after a respawn. */
    public ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null && joinedId != null) {
            for (ServerPlayer sp : server.getPlayerList().getPlayers()) if (isLocal(sp)) return joined = sp;
        }
        return joined;
    }

    /** Host: renders the open screen at the window size (mouse at mx,my) into a picture. */
    public java.awt.image.BufferedImage shot(int mx, int my) {
        var g = new net.minecraft.client.gui.GuiGraphicsExtractor(WIDTH, HEIGHT);
        if (screen != null) screen.extractRenderState(g, mx, my, 0f);
        return g.finish();
    }
}
