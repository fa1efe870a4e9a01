package com.plattysoft.leonids;

import android.widget.ImageView;

/**
 * Stand-in for Leonids' particle (library not served): one image moving in a straight line from
 * where it was born, spinning, with the scale and alpha its modifiers give it each frame.
 */
public class Particle {
    final ImageView view;
    final long bornAt;
    final float startX;
    final float startY;
    /** Speed in pixels per millisecond along x and y. */
    final float speedX;
    final float speedY;
    /** Degrees per second. */
    final float rotationSpeed;
    final float initialScale;
    /** Values of the current frame, set from the start values and then changed by modifiers. */
    public float scale;
    public float alpha;

    Particle(ImageView view, long bornAt, float startX, float startY, float speedX, float speedY,
             float rotationSpeed, float initialScale) {
        this.view = view;
        this.bornAt = bornAt;
        this.startX = startX;
        this.startY = startY;
        this.speedX = speedX;
        this.speedY = speedY;
        this.rotationSpeed = rotationSpeed;
        this.initialScale = initialScale;
    }
}
