// Stand-in for JEI's @JeiPlugin (EpochStages test host): marks plugin classes the host finds in loaded mods.
package mezz.jei.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JeiPlugin {}
