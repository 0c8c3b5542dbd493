// Stand-in for EMI's EmiPlugin (EpochStages test host): only what the mod and the host call.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
