// Stand-in for Minecraft 1.21.1: chat/text component (literal or translatable text with siblings)
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** Own text of this node: the literal text, or for a translatable one its key (with args when given). */
    String getContentsString();

    List<Component> getSiblings();

    default String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
