// Stand-in for Minecraft's AbstractWidget (EpochStages test host): a rectangle on a screen that takes mouse and key events.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    protected Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** Left clicks inside the bounds are taken; the screen then focuses this widget. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onClick(event);
        return true;
    }

    protected void onClick(MouseButtonEvent event) { }
    public boolean keyPressed(KeyEvent event) { return false; }
    public boolean charTyped(char c) { return false; }

    public abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial);

    /** Host: one line for the `widgets` verb. */
    public String describe() {
        return getClass().getSimpleName() + " \"" + message.getString() + "\" " + x + "," + y + "," + width + "," + height
            + (focused ? " focused" : "");
    }
}
