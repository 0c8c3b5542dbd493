// Stand-in for Minecraft's MouseButtonEvent (EpochStages test host): a mouse position and button.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
