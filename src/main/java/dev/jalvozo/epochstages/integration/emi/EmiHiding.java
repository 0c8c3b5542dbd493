package dev.jalvozo.epochstages.integration.emi;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.runtime.EmiReloadManager;
import dev.jalvozo.epochstages.client.ClientGates;

/**
 * The EMI hiding rule, kept apart from {@link EpochEmiPlugin} so callers reach EMI classes only
 * when EMI is loaded.
 */
public final class EmiHiding {

    private EmiHiding() {
    }

    /** A stack is hidden while the client gates lock it. */
    public static boolean shouldHide(EmiStack stack) {
        return ClientGates.isLocked(stack.getItemStack());
    }

    /** Asks EMI to reload, which runs {@link EpochEmiPlugin#register} again against the current gates. */
    public static void refresh() {
        EmiReloadManager.reload();
    }
}
