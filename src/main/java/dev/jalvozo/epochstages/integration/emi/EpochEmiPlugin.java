package dev.jalvozo.epochstages.integration.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

/**
 * EMI integration. Stage-locked stacks are removed from EMI in {@code register},
 * using the rule in {@link EmiHiding#shouldHide}.
 */
@EmiEntrypoint
public class EpochEmiPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
        // Every stack for which shouldHide returns true is removed from EMI's index when EMI runs
        // this registration.
        registry.removeEmiStacks(EmiHiding::shouldHide);
    }
}
