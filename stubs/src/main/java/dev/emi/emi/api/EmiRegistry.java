// Stand-in for EMI's EmiRegistry (EpochStages test host): only what the mod and the host call.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiStack;
import java.util.function.Predicate;

public interface EmiRegistry {
    void removeEmiStacks(Predicate<EmiStack> predicate);
}
