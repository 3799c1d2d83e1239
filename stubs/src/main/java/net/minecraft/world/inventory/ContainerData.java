// Stand-in for Minecraft 1.21.1: a list of ints a menu syncs to the client
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
