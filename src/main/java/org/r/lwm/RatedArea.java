package org.r.lwm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;

/**
 * A surveyed box between two corners with the EF rating given to it.
 */
public record RatedArea(BlockPos pos1, BlockPos pos2, String rating) {
    /**
     * The keys pos1, pos2 and rating are what stored data is read by. The rating string is not
     * checked against any list.
     */
    public static final Codec<RatedArea> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BlockPos.CODEC.fieldOf("pos1").forGetter(RatedArea::pos1),
            BlockPos.CODEC.fieldOf("pos2").forGetter(RatedArea::pos2),
            Codec.STRING.fieldOf("rating").forGetter(RatedArea::rating)
    ).apply(instance, RatedArea::new));
}
