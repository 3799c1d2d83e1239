// Stand-in for Minecraft 1.21.1: CycleButton, steps through its values on press and reports the change
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private final boolean displayOnlyValue;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component message, Component name, int index, T value, List<T> values,
                Function<T, Component> valueStringifier, OnValueChange<T> onValueChange, boolean displayOnlyValue) {
        super(x, y, width, height, message);
        this.name = name;
        this.index = index;
        this.value = value;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.displayOnlyValue = displayOnlyValue;
    }

    @Override
    public void onPress() {
        cycleValue(Screen.hasShiftDown() ? -1 : 1);
    }

    private void cycleValue(int delta) {
        this.index = Math.floorMod(this.index + delta, values.size());
        T next = values.get(this.index);
        updateValue(next);
        this.onValueChange.onValueChange(this, next);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY > 0.0) cycleValue(-1);
        else if (scrollY < 0.0) cycleValue(1);
        return true;
    }

    private void updateValue(T value) {
        setMessage(createLabelForValue(value));
        this.value = value;
    }

    private Component createLabelForValue(T value) {
        // Builds a plain literal "name: value", unlike Minecraft, which makes a translatable
        // "options.generic_value" component that keeps the name's and value's styling.
        return displayOnlyValue ? valueStringifier.apply(value)
                : Component.literal(name.getString() + ": " + valueStringifier.apply(value).getString());
    }

    public T getValue() {
        return this.value;
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private boolean displayOnlyValue;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = new ArrayList<>(values);
            return this;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(Arrays.asList(values));
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) throw new IllegalStateException("No values for cycle button");
            // This Builder has no withInitialValue, so initialValue stays null and every button
            // starts on the first value; Minecraft's builder can set another.
            T value = initialValue != null ? initialValue : values.get(0);
            int index = Math.max(0, values.indexOf(value));
            Component label = displayOnlyValue ? valueStringifier.apply(value)
                    : Component.literal(name.getString() + ": " + valueStringifier.apply(value).getString());
            return new CycleButton<>(x, y, width, height, label, name, index, value, values, valueStringifier, onValueChange, displayOnlyValue);
        }
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> cycleButton, T value);
    }
}
