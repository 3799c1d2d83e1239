// Stand-in for Minecraft 1.21.1: Screen, widgets/children with focus, init/render/tick and the mouse and key events
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * This stub keeps the default charTyped that returns false, unlike Minecraft, whose screens pass
 * typed characters to the focused child, so a focused EditBox gets none.
 */
public abstract class Screen implements Renderable, GuiEventListener {
    public static final ResourceLocation MENU_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/menu_background.png");
    public static final ResourceLocation INWORLD_MENU_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/inworld_menu_background.png");

    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private GuiEventListener focused;
    private boolean initialized;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by Minecraft.setScreen; fires NeoForge's ScreenEvent.Init.Pre/Post around init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        if (!this.initialized) {
            initWithEvents();
        } else {
            this.repositionElements();
        }
        this.initialized = true;
    }

    private void initWithEvents() {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, this.children, this::addEventWidget, this::removeWidget));
        this.init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this.children, this::addEventWidget, this::removeWidget));
    }

    protected void repositionElements() {
        this.rebuildWidgets();
    }

    protected void rebuildWidgets() {
        this.clearWidgets();
        this.setFocused(null);
        initWithEvents();
    }

    protected void init() {
    }

    public void added() {
    }

    public void removed() {
    }

    public void tick() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        this.minecraft.setScreen(null);
    }

    public List<? extends GuiEventListener> children() {
        return this.children;
    }

    /** The renderables added so far (stand-in accessor; Minecraft keeps this list private). */
    public List<Renderable> renderables() {
        return this.renderables;
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        return this.addWidget(widget);
    }

    protected <T extends GuiEventListener> T addWidget(T listener) {
        this.children.add(listener);
        return listener;
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable renderable) {
            this.renderables.add(renderable);
        }
        this.children.add(listener);
    }

    protected void removeWidget(GuiEventListener listener) {
        if (listener instanceof Renderable) {
            this.renderables.remove(listener);
        }
        this.children.remove(listener);
    }

    protected void clearWidgets() {
        this.renderables.clear();
        this.children.clear();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : this.renderables) {
            renderable.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Only the menu texture is drawn; Minecraft also draws the panorama when no level is
        // loaded and a blur first.
        this.renderMenuBackground(guiGraphics);
    }

    protected void renderMenuBackground(GuiGraphics guiGraphics) {
        guiGraphics.blit(this.minecraft.level == null ? MENU_BACKGROUND : INWORLD_MENU_BACKGROUND, 0, 0, 0.0F, 0.0F, this.width, this.height, 32, 32);
    }

    public void renderTransparentBackground(GuiGraphics guiGraphics) {
        guiGraphics.fillGradient(0, 0, this.width, this.height, -1072689136, -804253680);
    }

    public static boolean hasShiftDown() {
        // Always false here, so a CycleButton always steps forward; Minecraft reports whether
        // either Shift key is held.
        return false;
    }

    // ContainerEventHandler behaviour

    public Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : this.children()) {
            if (child.isMouseOver(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : this.children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                this.setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return this.getChildAt(mouseX, mouseY).filter(child -> child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && this.shouldCloseOnEsc()) {
            this.onClose();
            return true;
        }
        // Tab and arrow keys do not move focus here, unlike Minecraft.
        return this.focused != null && this.focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public void setFocused(GuiEventListener listener) {
        if (this.focused != null) this.focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        this.focused = listener;
    }

    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean isFocused() {
        return false;
    }
}
