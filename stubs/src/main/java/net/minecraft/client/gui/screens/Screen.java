// Stand-in for Minecraft's Screen (EpochStages test host): holds widgets and passes input to them before the subclass.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused, pressed;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Host: called by Minecraft.setScreen with the window size. */
    public void init(Minecraft mc, int width, int height) {
        this.minecraft = mc;
        this.font = mc.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() { }

    protected void rebuildWidgets() {
        widgets.clear();
        focused = null;
        pressed = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void setInitialFocus(AbstractWidget widget) { setFocused(widget); }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public List<AbstractWidget> widgets() { return widgets; }

    public void onClose() { minecraft.setScreen(null); }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.mouseClicked(event, doubleClick)) {
                // A button's action may have rebuilt the widgets; only a widget still shown takes focus.
                if (widgets.contains(w)) { setFocused(w); pressed = w; }
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Drags and releases are not passed on to the widget here, while vanilla forwards both to
        // the focused child.
        return pressed != null && event.button() == 0;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        boolean had = pressed != null;
        pressed = null;
        return had;
    }

    /**
     * Scrolling never reaches the widgets; vanilla offers it to the child under the mouse.
     */
    public boolean mouseScrolled(double x, double y, double dx, double dy) { return false; }

    public boolean keyPressed(KeyEvent event) {
        // Escape closes without a shouldCloseOnEsc check, and there is no Tab focus navigation,
        // unlike vanilla.
        if (event.key() == InputConstants.KEY_ESCAPE) { onClose(); return true; }
        return focused != null && focused.keyPressed(event);
    }

    /** Host: a typed character goes to the focused widget. */
    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        for (AbstractWidget w : widgets) w.extractWidgetRenderState(g, mouseX, mouseY, partial);
    }
}
