// Stand-in for JEI's IIngredientType (EpochStages test host): only what the mod and the host call.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {}
