// Stand-in for Minecraft 1.21.1: who is asking for a shape (always "nobody in particular" here)
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
