// Stand-in for Minecraft 1.21.1: PostPass, one pass of a post chain holding its effect program
package net.minecraft.client.renderer;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;

    /**
     * The target names are not kept, unlike Minecraft.
     */
    PostPass(EffectInstance effect, String inTarget, String outTarget) {
        this.effect = effect;
    }

    public EffectInstance getEffect() {
        return effect;
    }

    @Override
    public void close() {
        effect.close();
    }
}
