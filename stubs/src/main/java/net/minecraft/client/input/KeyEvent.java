// Stand-in for Minecraft's KeyEvent (EpochStages test host): a key press with its GLFW code.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
