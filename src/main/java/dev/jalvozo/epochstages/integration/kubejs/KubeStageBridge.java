package dev.jalvozo.epochstages.integration.kubejs;

import dev.latvian.mods.kubejs.script.ScriptType;
import dev.jalvozo.epochstages.stage.StageCatalog;

/**
 * Bridge from KubeJS into EpochStages. Fires the "register" event on the server scripts
 * and hands the collected stages to {@link StageCatalog} as its scripted stages.
 */
public final class KubeStageBridge {

    private KubeStageBridge() {
    }

    public static void fireRegister() {
        StageRegisterKubeEvent event = new StageRegisterKubeEvent();
        // Server-script handlers run during post, so collected() is complete once this returns.
        StageEvents.REGISTER.post(ScriptType.SERVER, event);
        // Stages go to the catalog keyed by id, in the order they were declared.
        StageCatalog.setScripted(event.collected());
    }
}
