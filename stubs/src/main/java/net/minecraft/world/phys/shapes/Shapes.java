// Stand-in for Minecraft 1.21.1: shape constructors and unions
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        }
        return create(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public static VoxelShape create(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (maxX - minX < 1.0E-7 || maxY - minY < 1.0E-7 || maxZ - minZ < 1.0E-7) return EMPTY;
        // A full unit box gives a new shape here; Minecraft returns its shared block().
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape second) {
        if (first.isEmpty()) return second;
        if (second.isEmpty()) return first;
        // Box lists are only joined, overlaps and duplicates kept; Minecraft merges the union into
        // one voxel shape.
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        boxes.addAll(second.toAabbs());
        return new VoxelShape(boxes);
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        VoxelShape result = first;
        for (VoxelShape other : others) result = or(result, other);
        return result;
    }

    /** True when the boxes touching the given face cover it completely (one box spanning the whole face). */
    public static boolean coversFace(VoxelShape shape, Direction face) {
        for (AABB box : shape.toAabbs()) {
            boolean touches = switch (face) {
                case DOWN -> box.minY <= 0;
                case UP -> box.maxY >= 1;
                case NORTH -> box.minZ <= 0;
                case SOUTH -> box.maxZ >= 1;
                case WEST -> box.minX <= 0;
                case EAST -> box.maxX >= 1;
            };
            boolean spans = switch (face.getAxis()) {
                case Y -> box.minX <= 0 && box.maxX >= 1 && box.minZ <= 0 && box.maxZ >= 1;
                case Z -> box.minX <= 0 && box.maxX >= 1 && box.minY <= 0 && box.maxY >= 1;
                case X -> box.minY <= 0 && box.maxY >= 1 && box.minZ <= 0 && box.maxZ >= 1;
            };
            if (touches && spans) return true;
        }
        return false;
    }
}
