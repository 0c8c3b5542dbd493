package dev.jalvozo.epochstages.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;

/**
 * The EpochStages KubeJS event group, {@code StageEvents}, with its server-side
 * {@code register} event.
 */
public interface StageEvents {

    EventGroup GROUP = EventGroup.of("StageEvents");

    /**
     * Server scripts listen on StageEvents.register; each handler receives the same
     * StageRegisterKubeEvent.
     */
    EventHandler REGISTER = GROUP.server("register", () -> StageRegisterKubeEvent.class);
}
