/*
 * Renders one video view with OpenGL ES 2.0. Producer threads call init, then updateYuv or
 * updateBmp, which store the frame under the object's lock and ask the view for a render.
 * onDrawFrame runs on the GL thread under the same lock and uploads the stored data into textures.
 * It then draws one quad covering the view, whose fragment shader either samples a bitmap or
 * converts three YUV planes to RGB. Zoom and pan come from the public m_ fields at draw time. The
 * program and textures are created in onSurfaceCreated, so they belong to the current GL context.
 */
package com.welteren.gcd10000.core.device.custom.yuv;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest frame of a video view: planar YUV (three planes) or a bitmap, zoomed by m_rate
 * (0..50, picture scale 1 + m_rate / 80) and moved by m_transX / m_transY.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {
    public static final int TYPE_BITMAP = 1;
    public static final int TYPE_YUV = 2;

    /**
     * Callers write these fields directly, outside the lock, and they are read at each draw; only
     * clearRenderer(true) resets them. For example, m_rate 40 gives scale 1.5, and the top value
     * 50 gives 1.625.
     */
    public float m_rate = 0;
    public float m_transX = 0;
    public float m_transY = 0;

    private static final String VERTEX_SHADER = "attribute vec2 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + "uniform float uScale; uniform vec2 uTrans;"
            + "void main() { gl_Position = vec4(aPos * uScale + uTrans, 0.0, 1.0); vTex = aTex; }";
    /**
     * When uType is 1, the bitmap uploaded to unit 0 is shown as is. Otherwise Y, U and V are read
     * from the red channel of three luminance textures, U and V are centred by subtracting 0.5,
     * and the usual full-range BT.601 coefficients convert them to RGB.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float; varying vec2 vTex;"
            + "uniform sampler2D tY; uniform sampler2D tU; uniform sampler2D tV; uniform int uType;"
            + "void main() { if (uType == 1) { gl_FragColor = texture2D(tY, vTex); return; }"
            + " float y = texture2D(tY, vTex).r; float u = texture2D(tU, vTex).r - 0.5; float v = texture2D(tV, vTex).r - 0.5;"
            + " gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0); }";
    /**
     * Four vertices, each as x, y, s, t, for a triangle strip. t is flipped against y, so the
     * first uploaded row (the top of the picture) lands at the top of the view.
     */
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};

    private final GLSurfaceView view;
    private int type;
    private int width;
    private int height;
    private byte[] y, u, v;
    private Bitmap bmp;
    private int program;
    private final int[] textures = new int[3];
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);

    public GLFrameRenderer(GLSurfaceView view) {
        this.view = view;
    }

    /**
     * Next frames are of this type (TYPE_BITMAP or TYPE_YUV) and size.
     */
    public synchronized void init(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public synchronized void updateYuv(byte[] y, byte[] u, byte[] v) {
        this.y = y;
        this.u = u;
        this.v = v;
        view.requestRender();
    }

    public synchronized void updateBmp(Bitmap bmp) {
        this.bmp = bmp;
        view.requestRender();
    }

    /**
     * Drops the frame (the view turns black); isForce also undoes zoom and move.
     */
    public synchronized void clearRenderer(boolean isForce) {
        y = u = v = null;
        bmp = null;
        if (isForce) {
            m_rate = 0;
            m_transX = 0;
            m_transY = 0;
        }
        view.requestRender();
    }

    /** Y plane of the frame shown now, null when there is none. */
    public synchronized byte[] getY() {
        return y;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // In OpenGL ES 2.0, clamp-to-edge wrapping and non-mipmap linear filtering are what
            // keep non-power-of-two textures such as 1920x1080 usable.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Both the type and its matching data must be present. A YUV type with only a bitmap set,
        // or a recycled bitmap, returns after the clear, leaving the view black.
        if (type == TYPE_YUV && y != null) {
            texture(0, width, height, y);
            // Chroma planes are half size in each direction, so a 640x360 frame uploads U and V as
            // 320x180.
            texture(1, width / 2, height / 2, u);
            texture(2, width / 2, height / 2, v);
        } else if (type == TYPE_BITMAP && bmp != null && !bmp.isRecycled()) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        } else {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tY"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tU"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tV"), 2);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uType"), type);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uScale"), 1 + m_rate / 80f);
        // X is negated and Y is not, so a positive m_transX moves the picture left and a positive
        // m_transY moves it up. The offset is added after scaling, and one unit is half the view.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uTrans"), -m_transX, m_transY);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // A stride of 16 bytes is one vertex of four floats. Moving the buffer to position 2 makes
        // the texture pointer start at the first s, t pair.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void texture(int unit, int w, int h, byte[] plane) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        // Rows are tightly packed. With the default alignment of 4, a 1366-wide frame's 683-byte
        // chroma rows would be read wrongly.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(plane));
    }

    private static int shader(int kind, String source) {
        int shader = GLES20.glCreateShader(kind);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
