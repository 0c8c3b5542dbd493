// Stand-in for NeoForge's @Mod (EpochStages test host): only what the mod and the host call.
package net.neoforged.fml.common;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Mod { String value(); }
