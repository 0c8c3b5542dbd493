// Stand-in for EMI's @EmiEntrypoint (EpochStages test host): marks plugin classes the host finds in loaded mods.
package dev.emi.emi.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EmiEntrypoint {}
