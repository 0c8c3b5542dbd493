// Stand-in for Minecraft's ChatFormatting (EpochStages test host): only what the mod and the host call.
package net.minecraft;

public enum ChatFormatting {
    RED
}
