// Stand-in for Minecraft's TriState (EpochStages test host): only what the mod and the host call.
package net.minecraft.util;

public enum TriState {
    TRUE, FALSE, DEFAULT
}
