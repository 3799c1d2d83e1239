// Stand-in for Minecraft 1.21.1: EditBox, a text field with max length, filter, responder, hint and a cursor
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private int cursorPos;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setValue(String text) {
        if (this.filter.test(text)) {
            this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
            this.cursorPos = this.value.length();
            this.onValueChange(text);
        }
    }

    public String getValue() {
        return this.value;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
        if (this.value.length() > length) {
            this.value = this.value.substring(0, length);
            this.onValueChange(this.value);
        }
        this.cursorPos = Math.min(this.cursorPos, this.value.length());
    }

    public void insertText(String textToWrite) {
        StringBuilder filtered = new StringBuilder();
        for (char c : textToWrite.toCharArray()) {
            if (isAllowedChatCharacter(c)) filtered.append(c);
        }
        String text = filtered.toString();
        int room = this.maxLength - this.value.length();
        if (room < text.length()) text = text.substring(0, Math.max(0, room));
        String next = new StringBuilder(this.value).insert(this.cursorPos, text).toString();
        if (this.filter.test(next)) {
            this.value = next;
            this.cursorPos += text.length();
            this.onValueChange(this.value);
        }
    }

    private void deleteChars(int count) {
        int target = Math.max(0, Math.min(this.value.length(), this.cursorPos + count));
        int from = Math.min(target, this.cursorPos);
        int to = Math.max(target, this.cursorPos);
        if (from == to) return;
        String next = new StringBuilder(this.value).delete(from, to).toString();
        if (this.filter.test(next)) {
            this.value = next;
            this.cursorPos = from;
            this.onValueChange(this.value);
        }
    }

    private void onValueChange(String newText) {
        if (this.responder != null) {
            this.responder.accept(newText);
        }
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != 167 && c >= ' ' && c != 127;
    }

    public boolean canConsumeInput() {
        return this.visible && this.isFocused() && this.isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!this.canConsumeInput()) return false;
        if (isAllowedChatCharacter(codePoint)) {
            this.insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!this.canConsumeInput()) return false;
        // Modifiers are ignored, so Ctrl and Shift combinations that Minecraft handles (select
        // all, copy, paste, cut, word jumps, selection) act as plain moves or do nothing.
        switch (keyCode) {
            case 259 -> deleteChars(-1); // backspace
            case 261 -> deleteChars(1); // delete
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 268 -> cursorPos = 0;
            case 269 -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Maps the click with a fixed width per character; Minecraft measures real glyph widths
        // and the scrolled view.
        this.cursorPos = Math.max(0, Math.min(value.length(), (int) (mouseX - getX() - 4) / Font.CHAR_WIDTH));
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(isFocused() ? "widget/text_field_highlighted" : "widget/text_field"),
                getX(), getY(), width, height);
        int textX = getX() + 4;
        int textY = getY() + (height - 8) / 2;
        if (!this.value.isEmpty()) {
            // The whole value is drawn unscrolled with no cursor or selection, unlike Minecraft's
            // EditBox.
            guiGraphics.drawString(this.font, this.value, textX, textY, this.isEditable ? 14737632 : 7368816);
        } else if (this.hint != null && !this.isFocused()) {
            guiGraphics.drawString(this.font, this.hint, textX, textY, -8355712);
        }
    }
}
