// Stand-in for Minecraft 1.21.1: a registered kind of entity
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
