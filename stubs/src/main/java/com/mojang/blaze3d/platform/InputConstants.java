// Stand-in for Minecraft's InputConstants (EpochStages test host): the GLFW key codes the mod and the host use.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public static final int KEY_ESCAPE = 256;
}
