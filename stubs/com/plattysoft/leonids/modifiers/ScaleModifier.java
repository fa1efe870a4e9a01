package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

/**
 * Stand-in for Leonids' ScaleModifier (library not served): scales a particle from initialValue to
 * finalValue between startMillis and endMillis of its life, on top of its own starting scale.
 */
public class ScaleModifier implements ParticleModifier {
    private final float initialValue;
    private final float finalValue;
    private final long startMillis;
    private final long endMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void apply(Particle particle, long millis) {
        float factor;
        if (millis <= startMillis) {
            factor = initialValue;
        } else if (millis >= endMillis) {
            factor = finalValue;
        } else {
            float progress = (float) (millis - startMillis) / (float) (endMillis - startMillis);
            factor = initialValue + (finalValue - initialValue) * progress;
        }
        particle.scale *= factor;
    }
}
