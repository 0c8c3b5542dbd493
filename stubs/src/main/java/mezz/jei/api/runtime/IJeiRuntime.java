// Stand-in for JEI's IJeiRuntime (EpochStages test host): only what the mod and the host call.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
