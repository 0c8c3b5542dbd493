// Stand-in for JEI's IIngredientTypeWithSubtypes (EpochStages test host): only what the mod and the host call.
package mezz.jei.api.ingredients;

public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {}
