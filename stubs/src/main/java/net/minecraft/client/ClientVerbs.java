// Stand-in client verbs (EpochStages test host): tooltips and driving the open screen from the console.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Console;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ClientVerbs {
    private ClientVerbs() { }

    /** The tooltip the local client shows for a stack: its name, then what ItemTooltipEvent listeners add. */
    public static List<Component> tooltipLines(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The tooltip starts from the name alone here, while Minecraft adds its own lines, such as
        // enchantments and lore, before the tooltip event fires.
        lines.add(stack.getHoverName());
        return NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Minecraft.getInstance().player, lines)).getToolTip();
    }

    public static void register() {
        Console.verb("tooltip", a -> {
            need(a, 1, "tooltip <item>");
            Identifier id = Identifier.tryParse(a[0]);
            var item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null) throw new IllegalArgumentException("unknown item " + a[0]);
            for (Component c : tooltipLines(new ItemStack(item))) Console.println(c.getString());
        });
        Console.verb("widgets", a -> {
            Screen s = Minecraft.getInstance().screen;
            if (s == null) { Console.println("no screen"); return; }
            Console.println("screen \"" + s.getTitle().getString() + "\" " + s.width + "x" + s.height);
            for (AbstractWidget w : s.widgets()) Console.println(w.describe());
        });
        Console.verb("click", a -> {
            need(a, 2, "click <x> <y> [button]");
            Screen s = screen();
            var e = new MouseButtonEvent(num(a[0]), num(a[1]), a.length > 2 ? (int) num(a[2]) : 0);
            boolean handled = s.mouseClicked(e, false);
            if (Minecraft.getInstance().screen == s) handled |= s.mouseReleased(e);
            if (!handled) Console.println("nothing there");
        });
        Console.verb("drag", a -> {
            need(a, 4, "drag <x1> <y1> <x2> <y2>");
            Screen s = screen();
            double x1 = num(a[0]), y1 = num(a[1]), x2 = num(a[2]), y2 = num(a[3]), px = x1, py = y1;
            s.mouseClicked(new MouseButtonEvent(x1, y1, 0), false);
            for (int i = 1; i <= 4 && Minecraft.getInstance().screen == s; i++) {
                double x = x1 + (x2 - x1) * i / 4, y = y1 + (y2 - y1) * i / 4;
                s.mouseDragged(new MouseButtonEvent(x, y, 0), x - px, y - py);
                px = x;
                py = y;
            }
            if (Minecraft.getInstance().screen == s) s.mouseReleased(new MouseButtonEvent(x2, y2, 0));
        });
        Console.verb("type", a -> {
            need(a, 1, "type <text>");
            Screen s = screen();
            for (char c : String.join(" ", a).toCharArray()) {
                if (!s.charTyped(c)) { Console.println("no focused text box"); return; }
            }
        });
        Console.verb("key", a -> {
            need(a, 1, "key <code>");
            screen().keyPressed(new KeyEvent((int) num(a[0]), 0, 0));
        });
        Console.verb("scroll", a -> {
            need(a, 3, "scroll <x> <y> <dy>");
            if (!screen().mouseScrolled(num(a[0]), num(a[1]), 0, num(a[2]))) Console.println("nothing to scroll");
        });
        Console.verb("shot", a -> {
            need(a, 1, "shot <file.png> [mouseX mouseY]");
            screen();
            File f = new File(a[0]).getAbsoluteFile();
            f.getParentFile().mkdirs();
            boolean at = a.length > 2;
            var img = Minecraft.getInstance().shot(at ? (int) num(a[1]) : -1, at ? (int) num(a[2]) : -1);
            ImageIO.write(img, "png", f);
            Console.println("saved " + f + " (" + img.getWidth() + "x" + img.getHeight() + ")");
        });
    }

    private static Screen screen() {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) throw new IllegalArgumentException("no screen");
        return s;
    }

    private static void need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }
}
