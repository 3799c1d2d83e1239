// Stand-in for Minecraft 1.21.1: PostPass, one pass of a post chain holding its effect program
package net.minecraft.client.renderer;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;
    public final String inTarget;
    public final String outTarget;

    PostPass(EffectInstance effect, String inTarget, String outTarget) {
        this.effect = effect;
        this.inTarget = inTarget;
        this.outTarget = outTarget;
    }

    public EffectInstance getEffect() {
        return effect;
    }

    public String getName() {
        return effect.getName();
    }

    public void process(float partialTicks) {
    }

    @Override
    public void close() {
        effect.close();
    }
}
