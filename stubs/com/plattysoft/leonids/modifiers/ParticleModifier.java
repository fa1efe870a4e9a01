package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

/**
 * Stand-in for Leonids' particle modifier (library not served): changes a particle as it ages.
 */
public interface ParticleModifier {
    /** Applies the change to the particle, millis after it was born. */
    void apply(Particle particle, long millis);
}
