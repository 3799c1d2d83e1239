// Stand-in for Minecraft 1.21.1: BlockEntityRendererProvider and its Context (only the font is offered)
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        public Context() {
            this(Minecraft.getInstance().font);
        }

        /**
         * The font is dropped and no getFont exists, unlike Minecraft.
         */
        public Context(Font font) {
        }
    }
}
