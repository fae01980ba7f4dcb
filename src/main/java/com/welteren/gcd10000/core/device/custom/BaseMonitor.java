/*
 * Base GLSurfaceView for a monitoring feed. Each constructor sets up an OpenGL ES 2.0 context and
 * a GLFrameRenderer, and subclasses push frames to that renderer either as a Bitmap or as a packed
 * planar YUV array split into separate Y, U and V planes. It also holds the device id, channel,
 * password and a gesture MODE value for callers to set and read.
 */
package com.welteren.gcd10000.core.device.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.welteren.gcd10000.core.device.custom.yuv.GLFrameRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 视频监控基类
 */
public abstract class BaseMonitor extends GLSurfaceView {

    private static  final String  TAG = "BaseMonitor";
    public Context mContext;

    protected GLFrameRenderer mRenderer;


    public BaseMonitor(Context context) {
        super(context);
        mContext = context;

        // GLSurfaceView accepts the client version only before setRenderer, so each constructor
        // keeps this order.
        setEGLContextClientVersion(2);
        mRenderer = new GLFrameRenderer(this);
        setRenderer(mRenderer);
    }

    public BaseMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setEGLContextClientVersion(2);
        mRenderer = new GLFrameRenderer(this);
        setRenderer(mRenderer);
    }

    public BaseMonitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mContext = context;

        setEGLContextClientVersion(2);
        mRenderer = new GLFrameRenderer(this);
        setRenderer(mRenderer);
    }

    public enum MODE {
        NONE,
        DRAG,
        ZOOM,
    }

    public String DID;
    public int mchannel;
    public String password;


    public String getDID() {
        return DID;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public int getMchannel() {
        return mchannel;
    }

    public void setMchannel(int mchannel) {
        this.mchannel = mchannel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public MODE mode = MODE.NONE;


    protected void setNewBitmap(Bitmap bmp) {
        mRenderer.updateBmp(bmp);
    }

    /**
     * Null data is ignored, and so is an array too short for three planes. Otherwise the array is
     * split into planes whose copies go to the renderer.
     */
    protected void setNewYuvData(byte[] data, int width, int height) throws Exception {
        if (data == null) {
            return;
        }
        ByteBuffer[] mYUVdatabuffer = new ByteBuffer[3];
        int[] strides = new int[3];
        strides[0] = width;
        strides[1] = width / 2;
        strides[2] = width / 2;
        // Plane sizes are for 4:2:0 chroma: at 640x480, Y takes 307200 bytes and U and V take
        // 76800 each.
        mYUVdatabuffer[0] = ByteBuffer.allocateDirect(strides[0] * height);
        mYUVdatabuffer[1] = ByteBuffer.allocateDirect(strides[1] * height/2);
        mYUVdatabuffer[2] = ByteBuffer.allocateDirect(strides[2] * height/2);
        //video format:YYYYYYYYUUVV
        if (data.length < width * height * 3 / 2) {
            // At 640x480 any array under 460800 bytes lands here and the frame is dropped.
            Log.e(TAG, "Wrong arrays size: " + data.length);
            return;
        }

        // The views start at offsets 0, width*height and width*height*5/4. Each chroma view is
        // width*height/4 bytes long.
        ByteBuffer[] fdata = new ByteBuffer[3];
        fdata[0] = ByteBuffer.wrap(data, 0, width * height);
        fdata[1] = ByteBuffer.wrap(data, width * height, width * height/4);
        fdata[2] = ByteBuffer.wrap(data, width * height+width * height/4, width * height/4);

        for (int i = 0; i < 3; i++) {
            ((Buffer) mYUVdatabuffer[i]).position(0);
            mYUVdatabuffer[i].put(fdata[i]);
            ((Buffer) mYUVdatabuffer[i]).position(0);
            ((Buffer) mYUVdatabuffer[i]).limit(mYUVdatabuffer[i].capacity());
        }
        int capacity = mYUVdatabuffer[0].remaining();
        byte[] y = new byte[capacity];
        mYUVdatabuffer[0].get(y, 0, capacity);
        capacity = mYUVdatabuffer[1].remaining();
        byte[] u = new byte[capacity];
        mYUVdatabuffer[1].get(u, 0, capacity);
        capacity = mYUVdatabuffer[2].remaining();
        byte[] v = new byte[capacity];
        mYUVdatabuffer[2].get(v, 0, capacity);

        mRenderer.updateYuv(y, u, v);
    }

}
