// Stand-in for Minecraft 1.21.1: recipes by id, read as data/<ns>/recipe/<path>.json from the classpath
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    /**
     * Holds the JSON resource path as the value, not a parsed recipe as the game does.
     */
    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = RecipeManager.class.getClassLoader();
        return loader.getResource(path) == null ? Optional.empty() : Optional.of(new RecipeHolder<>(id, path));
    }
}
