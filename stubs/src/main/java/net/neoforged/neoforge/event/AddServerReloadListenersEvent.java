// Stand-in for NeoForge's AddServerReloadListenersEvent (EpochStages test host): only what the mod and the host call.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddServerReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(Identifier id, PreparableReloadListener listener) { listeners.add(listener); }

    /** Host: the listeners in the order they were added. */
    public List<PreparableReloadListener> listeners() { return listeners; }
}
