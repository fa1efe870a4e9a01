package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the Leonids particle library's ParticleSystem (library not served). A plain renderer:
 * each particle is an ImageView of the given bitmap, added to the parent view and moved, spun,
 * scaled and faded frame by frame (every 16 ms on the main thread) until its time to live ends or it
 * leaves the parent; then it is removed. Speeds are in dp per millisecond, angles in degrees
 * clockwise from the right (90 is straight down), rotation speeds in degrees per second.
 */
public class ParticleSystem {
    private static final long FRAME_MILLIS = 16;

    private final Activity activity;
    private final ViewGroup parent;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final float density;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Particle> particles = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();

    private float speedMin;
    private float speedMax;
    private int angleMin;
    private int angleMax = 360;
    private float rotationSpeedMin;
    private float rotationSpeedMax;
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private long startDelay;

    private boolean running;
    private boolean emitting;
    private float emitX;
    private float emitY;
    private int particlesPerSecond;
    private long emitStart;
    private long emitted;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            onFrame();
        }
    };

    /** Particles are drawn over the activity's content view. */
    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this(activity, maxParticles, bitmap, timeToLive, android.R.id.content);
    }

    /** Particles are drawn in the view group with id parentViewId. */
    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive, int parentViewId) {
        this.activity = activity;
        this.parent = (ViewGroup) activity.findViewById(parentViewId);
        this.maxParticles = maxParticles;
        this.bitmap = bitmap;
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /** Speed between min and max, in any direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    /** Speed between min and max, at an angle between minAngle and maxAngle (may wrap past 360). */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle < minAngle ? maxAngle + 360 : maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.rotationSpeedMin = minRotationSpeed;
        this.rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    /** Each particle starts at a scale between min and max. */
    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.scaleMin = minScale;
        this.scaleMax = maxScale;
        return this;
    }

    /** Particles fade to nothing over the last millis of their life, along the interpolator. */
    public ParticleSystem setFadeOut(final long millis, final Interpolator interpolator) {
        return addModifier(new ParticleModifier() {
            @Override
            public void apply(Particle particle, long age) {
                long fadeStart = timeToLive - millis;
                if (age > fadeStart) {
                    float progress = Math.min(1f, (float) (age - fadeStart) / (float) millis);
                    particle.alpha *= 1f - interpolator.getInterpolation(progress);
                }
            }
        });
    }

    /** Waits this many milliseconds before the particles are emitted. */
    public ParticleSystem setStartTime(long millis) {
        this.startDelay = millis;
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Emits numParticles at once from the centre of the emitter view. */
    public void oneShot(final View emitter, final int numParticles) {
        if (parent == null || emitter == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] emitterAt = new int[2];
                int[] parentAt = new int[2];
                emitter.getLocationInWindow(emitterAt);
                parent.getLocationInWindow(parentAt);
                float x = emitterAt[0] - parentAt[0] + emitter.getWidth() / 2f;
                float y = emitterAt[1] - parentAt[1] + emitter.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                for (int i = 0; i < numParticles && particles.size() < maxParticles; i++) {
                    addParticle(x, y, now);
                }
                startFrames();
            }
        }, startDelay);
    }

    /** Keeps emitting particlesPerSecond from (x, y) in the parent, until the activity finishes. */
    public void emit(int x, int y, int particlesPerSecond) {
        if (parent == null) {
            return;
        }
        this.emitX = x;
        this.emitY = y;
        this.particlesPerSecond = particlesPerSecond;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                emitting = true;
                emitStart = SystemClock.uptimeMillis();
                emitted = 0;
                startFrames();
            }
        }, startDelay);
    }

    private void startFrames() {
        if (!running) {
            running = true;
            handler.post(frame);
        }
    }

    private void addParticle(float x, float y, long now) {
        ImageView view = new ImageView(activity);
        view.setImageBitmap(bitmap);
        parent.addView(view, new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
        float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * density;
        float rotationSpeed = rotationSpeedMin + random.nextFloat() * (rotationSpeedMax - rotationSpeedMin);
        float scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
        Particle particle = new Particle(view, now, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f,
                (float) (speed * Math.cos(angle)), (float) (speed * Math.sin(angle)), rotationSpeed, scale);
        particles.add(particle);
        draw(particle, 0);
    }

    private void onFrame() {
        long now = SystemClock.uptimeMillis();
        if (activity.isFinishing()) {
            emitting = false;
            for (Particle particle : particles) {
                parent.removeView(particle.view);
            }
            particles.clear();
        }
        if (emitting) {
            long due = (now - emitStart) * particlesPerSecond / 1000 + 1;
            for (; emitted < due && particles.size() < maxParticles; emitted++) {
                addParticle(emitX, emitY, now);
            }
            emitted = Math.max(emitted, due);
        }
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = particles.get(i);
            long age = now - particle.bornAt;
            if (age >= timeToLive || !draw(particle, age)) {
                parent.removeView(particle.view);
                particles.remove(i);
            }
        }
        running = emitting || !particles.isEmpty();
        if (running) {
            handler.postDelayed(frame, FRAME_MILLIS);
        }
    }

    /** Places the particle for its age; false once it has left the parent (or the parent has no size). */
    private boolean draw(Particle particle, long age) {
        float x = particle.startX + particle.speedX * age;
        float y = particle.startY + particle.speedY * age;
        particle.scale = particle.initialScale;
        particle.alpha = 1f;
        for (ParticleModifier modifier : modifiers) {
            modifier.apply(particle, age);
        }
        ImageView view = particle.view;
        view.setTranslationX(x);
        view.setTranslationY(y);
        view.setRotation(particle.rotationSpeed * age / 1000f);
        view.setScaleX(particle.scale);
        view.setScaleY(particle.scale);
        view.setAlpha(particle.alpha);
        // Emitters may sit outside the parent (e.g. 100 dp above it), so a particle counts as gone
        // only once it is past the parent's far edges or moving away from a near edge it is beyond.
        int width = parent.getWidth();
        int height = parent.getHeight();
        if (width == 0 || height == 0) {
            return false;
        }
        boolean goneX = (x > width && particle.speedX >= 0) || (x + view.getWidth() < 0 && particle.speedX <= 0);
        boolean goneY = (y > height && particle.speedY >= 0) || (y + view.getHeight() < 0 && particle.speedY <= 0);
        return !(goneX || goneY);
    }
}
