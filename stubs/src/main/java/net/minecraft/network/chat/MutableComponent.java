// Stand-in for Minecraft's MutableComponent (EpochStages test host): only what the mod and the host call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    @Override
    public String getString() {
        return literal != null ? literal : format(Language.getInstance().getOrDefault(key));
    }

    /** Fills %s, %n$s and %% in a translation; a malformed pattern is shown as is. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            String digits = pattern.substring(i + 1, j);
            if (!digits.isEmpty() && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                out.append(arg(Integer.parseInt(digits) - 1));
                i = j + 1;
            } else if (digits.isEmpty() && pattern.charAt(j) == 's') {
                out.append(arg(next++));
                i = j;
            } else if (digits.isEmpty() && pattern.charAt(j) == '%') {
                out.append('%');
                i = j;
            } else {
                return pattern;
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        // An index outside the arguments gives empty text here, where Minecraft shows the whole
        // translation pattern unformatted.
        if (index < 0 || index >= args.length) return "";
        Object a = args[index];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public String toString() { return getString(); }
}
