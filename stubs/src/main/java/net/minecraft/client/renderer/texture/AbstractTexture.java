// Stand-in for Minecraft 1.21.1: AbstractTexture, filter and close do nothing
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public void setFilter(boolean blur, boolean mipmap) {
    }

    @Override
    public void close() {
    }
}
