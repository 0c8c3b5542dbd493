package dev.jalvozo.epochstages.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

/**
 * KubeJS integration: exposes the {@code Stages} binding and registers the
 * {@code StageEvents} event group.
 */
public class EpochStagesKubeJSPlugin implements KubeJSPlugin {

    @Override
    public void registerBindings(BindingRegistry bindings) {
        // Scripts reach the public methods of StagesBinding through the global name Stages.
        bindings.add("Stages", new StagesBinding());
    }

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        // Makes StageEvents.register available to scripts; KubeStageBridge.fireRegister is what
        // posts it.
        registry.register(StageEvents.GROUP);
    }
}
