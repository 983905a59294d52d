/*
 * Turns a drawable into a particle emitter for GL drawing. The constructor draws the drawable into
 * a square bitmap and allocates a vertex buffer. update spawns particles at a per-type rate and
 * moves them, keeping the live ones packed at the front of the parallel arrays. draw copies those
 * into the buffer and issues one GL_POINTS call, building the shader program and texture the first
 * time. release deletes the GL objects and recycles the bitmap.
 */
package com.baidu.nani.record.editvideo.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * One layer of a particle effect: an emitter of textured point sprites, simulated on the CPU and
 * drawn with GLES 2. Positions are in surface pixels from the top left; draw takes the matrix
 * that maps them to clip space. The GL objects are created on the first draw, on the GL thread.
 */
public class ParticleLayer {
    /** Particles burst from the emitter in every direction and sink a little. */
    public static final int LAYER_SPRAY = 0;
    /** Particles rise from the emitter and shrink, like flames. */
    public static final int LAYER_RISE = 1;
    /** Particles fall from the whole top edge while the emitter is on, like snow. */
    public static final int LAYER_FALL = 2;

    /**
     * Caps the parallel arrays and the vertex buffer; no particle is emitted while this many are
     * alive.
     */
    private static final int MAX_PARTICLES = 160;
    /**
     * The drawable is drawn at this size into the texture; the size on screen comes from size[]
     * through gl_PointSize.
     */
    private static final int SPRITE_SIZE = 64;
    /**
     * x, y, point size and alpha per particle, so one particle is 16 bytes in the buffer.
     */
    private static final int FLOATS_PER_PARTICLE = 4;

    /**
     * Positions go through uMatrix; aSize is used as gl_PointSize in pixels.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n"
                    + "attribute vec2 aPosition;\n"
                    + "attribute float aSize;\n"
                    + "attribute float aAlpha;\n"
                    + "varying float vAlpha;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);\n"
                    + "  gl_PointSize = aSize;\n"
                    + "  vAlpha = aAlpha;\n"
                    + "}\n";
    /**
     * Scaling all four channels by vAlpha keeps the colour premultiplied, which matches the
     * GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend in draw.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "varying float vAlpha;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, gl_PointCoord) * vAlpha;\n"
                    + "}\n";

    private final int layerType;
    private final Random random = new Random();
    /**
     * Parallel state per particle; indices 0 to count - 1 are alive, and update keeps them packed
     * by moving the last particle into a dead slot.
     */
    private final float[] x = new float[MAX_PARTICLES];
    private final float[] y = new float[MAX_PARTICLES];
    private final float[] vx = new float[MAX_PARTICLES];
    private final float[] vy = new float[MAX_PARTICLES];
    private final float[] age = new float[MAX_PARTICLES];
    private final float[] life = new float[MAX_PARTICLES];
    private final float[] size = new float[MAX_PARTICLES];
    private int count;
    private boolean emitting;
    /**
     * Fractional particles owed at the emission rate, carried from one update to the next.
     */
    private float pendingEmission;
    private float emitterX;
    private float emitterY;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * The sprite is kept until setupGl uploads it on the first draw; program stays 0 until then,
     * and draw tests it to build the GL objects.
     */
    private Bitmap sprite;
    private FloatBuffer vertices;
    private int program;
    private int textureId;
    private int matrixHandle;
    private int positionHandle;
    private int sizeHandle;
    private int alphaHandle;
    private int textureHandle;

    public ParticleLayer(Context context, int resourceId, int layerType) {
        this.layerType = layerType;
        Drawable drawable = context.getResources().getDrawable(resourceId);
        sprite = Bitmap.createBitmap(SPRITE_SIZE, SPRITE_SIZE, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, SPRITE_SIZE, SPRITE_SIZE);
        drawable.draw(new Canvas(sprite));
        // glVertexAttribPointer needs a direct buffer in native order; here 160 * 4 * 4 = 2560
        // bytes.
        vertices = ByteBuffer.allocateDirect(MAX_PARTICLES * FLOATS_PER_PARTICLE * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void start() {
        emitting = true;
    }

    public void stop() {
        emitting = false;
        // Dropping the owed fraction means a later start does not emit a leftover particle at
        // once.
        pendingEmission = 0;
    }

    /**
     * Puts the emitter at (left, top) on a surface of width by height pixels.
     */
    public void layout(float left, float top, int width, int height) {
        // Only new particles read the emitter position; live ones keep their own motion.
        // LAYER_FALL ignores it and uses surfaceWidth.
        emitterX = left;
        emitterY = top;
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * True while the emitter is on or any particle is still alive.
     */
    public boolean isActive() {
        return emitting || count > 0;
    }

    /**
     * Particles per second while emitting.
     */
    private float rate() {
        switch (layerType) {
            case LAYER_RISE:
                return 50f;
            case LAYER_FALL:
                return 20f;
            default:
                return 60f;
        }
    }

    /**
     * Uniform value from min up to max.
     */
    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * The caller must keep count below MAX_PARTICLES. Speeds are in pixels per second, and a
     * negative vy moves up, since y grows downwards.
     */
    private void emit() {
        int i = count++;
        age[i] = 0f;
        switch (layerType) {
            case LAYER_RISE:
                x[i] = emitterX + range(-10f, 10f);
                y[i] = emitterY;
                vx[i] = range(-40f, 40f);
                vy[i] = -range(150f, 300f);
                life[i] = range(0.5f, 1.0f);
                size[i] = range(20f, 40f);
                break;
            case LAYER_FALL:
                x[i] = range(0f, surfaceWidth);
                y[i] = 0f;
                vx[i] = range(-30f, 30f);
                vy[i] = range(80f, 200f);
                life[i] = range(3f, 6f);
                size[i] = range(16f, 36f);
                break;
            default:
                // A uniform angle and a speed of 150 to 350 give a ring that spreads evenly from
                // the emitter.
                double angle = range(0f, (float) (2 * Math.PI));
                float speed = range(150f, 350f);
                x[i] = emitterX;
                y[i] = emitterY;
                vx[i] = (float) (Math.cos(angle) * speed);
                vy[i] = (float) (Math.sin(angle) * speed);
                life[i] = range(0.6f, 1.2f);
                size[i] = range(24f, 48f);
                break;
        }
    }

    /**
     * Advances the layer by dt seconds: new particles while emitting, then motion and ageing;
     * dead particles are dropped.
     */
    public void update(float dt) {
        if (emitting) {
            // At 60 per second, a 16 ms frame adds 0.96, so nothing is emitted. The next frame
            // reaches 1.92, emits one particle and keeps 0.92.
            pendingEmission += rate() * dt;
            while (pendingEmission >= 1f && count < MAX_PARTICLES) {
                emit();
                pendingEmission -= 1f;
            }
            // At the cap the owed count is dropped, so freed slots do not fill in one burst later.
            if (count >= MAX_PARTICLES) {
                pendingEmission = 0f;
            }
        }
        // A downward pull of 100 pixels per second squared, for LAYER_SPRAY only.
        float gravity = layerType == LAYER_SPRAY ? 100f : 0f;
        // i advances only for a survivor. A removed slot gets the last particle, which is then
        // checked in the same pass, so the order of particles is not kept.
        for (int i = 0; i < count; ) {
            age[i] += dt;
            // Only leaving past the bottom edge by the particle's size counts. With no surface
            // height set, lifetime alone ends a particle.
            boolean offScreen = surfaceHeight > 0 && y[i] > surfaceHeight + size[i];
            if (age[i] >= life[i] || offScreen) {
                int last = --count;
                x[i] = x[last];
                y[i] = y[last];
                vx[i] = vx[last];
                vy[i] = vy[last];
                age[i] = age[last];
                life[i] = life[last];
                size[i] = size[last];
                continue;
            }
            // Velocity is updated before position, so gravity acts within the same step.
            vy[i] += gravity * dt;
            x[i] += vx[i] * dt;
            y[i] += vy[i] * dt;
            i++;
        }
    }

    /**
     * Runs on the GL thread inside draw. It uploads the sprite bitmap but keeps it, so release can
     * still recycle it.
     */
    private void setupGl() {
        program = createProgram();
        matrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        sizeHandle = GLES20.glGetAttribLocation(program, "aSize");
        alphaHandle = GLES20.glGetAttribLocation(program, "aAlpha");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps texels from the opposite edge out of a sprite's border under linear
        // filtering.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, sprite, 0);
    }

    /**
     * A compile failure throws with the shader's info log, after deleting the shader.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("particle shader: " + log);
        }
        return shader;
    }

    private static int createProgram() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Once linked, the program keeps the shaders in use, so they can be marked for deletion
        // here.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("particle program: " + log);
        }
        return program;
    }

    /**
     * Draws the live particles, fading each out over its life, with premultiplied-alpha blending.
     */
    public void draw(float[] matrix) {
        // With nothing alive, no GL objects are created or bound.
        if (count == 0) {
            return;
        }
        if (program == 0) {
            setupGl();
        }
        vertices.clear();
        for (int i = 0; i < count; i++) {
            // remaining falls from 1 to 0 over a life. With age 0.3 and life 1.2 it is 0.75, and a
            // LAYER_RISE particle of size 40 is drawn at 30. update has already dropped particles
            // whose age reached their life.
            float remaining = 1f - age[i] / life[i];
            float particleSize = layerType == LAYER_RISE ? size[i] * remaining : size[i];
            vertices.put(x[i]).put(y[i]).put(particleSize).put(remaining);
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is already premultiplied, so it is added as it is.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        int stride = FLOATS_PER_PARTICLE * 4;
        // The three attributes share the 16-byte stride, starting at float offsets 0, 2 and 3.
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        vertices.position(2);
        GLES20.glVertexAttribPointer(sizeHandle, 1, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(sizeHandle);
        vertices.position(3);
        GLES20.glVertexAttribPointer(alphaHandle, 1, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(alphaHandle);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
        // Leaves blending off and no program bound once the points are drawn.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(sizeHandle);
        GLES20.glDisableVertexAttribArray(alphaHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }

    /**
     * Frees the GL objects (on the GL thread) and the sprite; the layer is not drawn again.
     */
    public void release() {
        // GL objects exist only after a draw has run setupGl. After this, count is 0, so draw
        // returns early and isActive is false until start is called again.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            program = 0;
            textureId = 0;
        }
        if (sprite != null) {
            sprite.recycle();
            sprite = null;
        }
        count = 0;
        emitting = false;
    }
}
