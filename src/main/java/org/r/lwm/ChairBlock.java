/*
 * A plain block with no behaviour beyond Block's defaults and the properties it is given.
 */
package org.r.lwm;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ChairBlock extends Block {
    public ChairBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
