// Stand-in for Minecraft's EditBox (EpochStages test host): a one-line text field; typing appends, backspace deletes.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) setValue(value.substring(0, max));
    }

    public void setValue(String v) {
        String nv = v.length() > maxLength ? v.substring(0, maxLength) : v;
        if (nv.equals(value)) return;
        value = nv;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused() || c < 32 || c == 127) return false;
        // Characters are always appended at the end; vanilla inserts at a cursor and also rejects
        // the section sign.
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only backspace is handled, and it drops the last character; vanilla also handles delete,
        // arrow, Home/End and clipboard keys.
        if (!isFocused() || event.key() != 259) return false; // backspace
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(x, y, x + width, y + height, 0xFF000000);
        g.outline(x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int room = width - 8;
        if (value.isEmpty() && hint != null) {
            g.text(font, font.plainSubstrByWidth(hint.getString(), room), x + 4, y + (height - 8) / 2, 0xFF707070, false);
        } else {
            String shown = value;
            while (font.width(shown) > room) shown = shown.substring(1);
            g.text(font, shown + (isFocused() ? "_" : ""), x + 4, y + (height - 8) / 2, 0xFFE0E0E0, false);
        }
    }

    @Override
    public String describe() {
        return "EditBox \"" + value + "\" hint \"" + (hint == null ? "" : hint.getString()) + "\" " + x + "," + y + ","
            + width + "," + height + (isFocused() ? " focused" : "");
    }
}
