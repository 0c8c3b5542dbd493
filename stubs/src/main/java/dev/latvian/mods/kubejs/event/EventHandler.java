// Stand-in for KubeJS's EventHandler (EpochStages test host): one script event and its listeners.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.server.Console;

public final class EventHandler {
    public final String name;
    public final List<Consumer<KubeEvent>> listeners = new ArrayList<>();

    EventHandler(String name) { this.name = name; }

    /** Runs every script listener with the event; a failing listener is printed, not fatal. */
    public void post(ScriptType type, KubeEvent event) {
        for (Consumer<KubeEvent> l : List.copyOf(listeners)) {
            try {
                l.accept(event);
            } catch (RuntimeException e) {
                Console.println("[kubejs] error in " + name + " listener: " + e.getMessage());
            }
        }
    }
}
