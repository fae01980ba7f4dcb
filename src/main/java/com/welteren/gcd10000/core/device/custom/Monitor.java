/*
 * Shows live or playback video for one device ID and channel and handles touch input on it. Frame
 * callbacks pass a frame on only when its device and channel match the bound ones. The renderer is
 * set up again on the first frame after clearDraw or when the frame size changes, and the frame is
 * then handed to the inherited drawing methods. A two-finger pinch changes the renderer's zoom
 * rate and pulls the pan back inside range. A one-finger scroll pans the zoomed picture; at the
 * picture's edge it sends one pan-tilt command per gesture instead. The snapshot methods turn the
 * stored YUV buffer into an RGB565 bitmap and save it, and clearDraw resets all of this frame
 * state.
 */
package com.welteren.gcd10000.core.device.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welteren.core.FfmpegIF;
import com.welteren.core.utils.PublicFunction;
import com.welteren.egl.ECGLPlaneSurfaceView;
import com.welteren.gcd10000.core.P2PInterface.IAVListener;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.welteren.gcd10000.core.utils.LogHelper;
import com.welteren.gcd10000.core.utils.Utils;
import com.welteren.gcd10000.core.widget.device.GestureDetector;
import com.lingdian.common.tools.util.Tools;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Monitor extends ECPlayer implements
        SurfaceHolder.Callback, IAVListener {
    protected static final String TAG = "Monitor";
    /**
     * Size of the frame now shown; zero after clearDraw. Each new frame is compared with it to
     * decide whether the renderer must be set up again.
     */
    public int m_width, m_height;
    /**
     * Last YUV buffer passed to operateYUVData. It is kept as the same array, not a copy, and the
     * snapshot methods convert it.
     */
    public byte[] m_yuvDatas;
    /**
     * 使能有双指放大缩小功能开关,默认是true
     */
    public boolean support_zoom = true;
    /**
     * Latest bitmap: either a bitmap frame from operateBmpData or the result of the last YUV
     * conversion.
     */
    private Bitmap m_lastBmp;
    private int screenWidth;
    private int screenHeight;
    /**
     * True means the next frame must set up the renderer. clearDraw sets it true and the operate
     * methods set it false once they have done the setup.
     */
    private boolean bIsDisplayFinished = true;
    /**
     * When true, a single tap flips the visibility of each view in viewsList.
     */
    public boolean isFullScreen = false;
    public boolean isPTZCap = false;
    public List<View> viewsList = new ArrayList<View>();

    /**
     * Instance field initialisers run after super() and before this body, so gestureListener is
     * already set when it is passed to the detector. getDM also fills screenWidth and screenHeight
     * as a side effect.
     */
    public Monitor(Context context) {
        super(context);
        dm = getDM(context);
        mGestureDetector = new GestureDetector(context, gestureListener);
    }

    public Monitor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dm = getDM(context);
        mGestureDetector = new GestureDetector(context, gestureListener);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        dm = getDM(context);
        mGestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * onScroll passes the plain numbers 1 to 4 to isBorder, and those numbers match these
     * constants.
     */
    private static final int BORDER_UP = 1;
    private static final int BORDER_DOWN = 2;
    private static final int BORDER_LEFT = 3;
    private static final int BORDER_RIGHT = 4;

    /**
     * 此例先列举了4个方向上的事件。
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // 参数解释：
            // e1：第1个ACTION_DOWN MotionEvent
            // e2：最后一个ACTION_MOVE MotionEvent
            // velocityX：X轴上的移动速度，像素/秒
            // velocityY：Y轴上的移动速度，像素/秒
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // The renderer values are read once here, so each border test in this call uses the
            // state from before this call's own pan steps.
            float m_rate = mRenderer.m_rate;
            float m_transX = mRenderer.m_transX;
            float m_transY = mRenderer.m_transY;
            int ptzSpeed = 0;
            if (distanceX > 5) {// left
                // At the border, panning gives way to a camera command; otherwise the picture
                // moves 0.04 per scroll event.
                if (isBorder(3, m_transX, m_rate)) {
                    // isDistan lets a single gesture send at most one PTZ command. It is cleared
                    // on ACTION_UP, in onZoom while support_zoom is true, else in onTouchEvent.
                    if (distanceX > 20 && !isDistan) {
                        isDistan = true;
                        // Speed is the distance divided by 8 and truncated. A horizontal command
                        // needs more than 20, so its speed is at least 2 (for example 36 gives 4).
                        // A vertical command needs more than 10, so its speed is at least 1.
                        ptzSpeed = Math.abs((int) (distanceX / 8f));
                        ptzOperate(String.valueOf(mchannel), "right", String.valueOf(ptzSpeed));
                    }
                } else {
                    mRenderer.m_transX += 0.04f;
                }
            } else if (distanceX < -5) {// right
                if (isBorder(4, m_transX, m_rate)) {
                    if (distanceX < -20 && !isDistan) {
                        isDistan = true;
                        ptzSpeed = Math.abs((int) (distanceX / 8f));
                        ptzOperate(String.valueOf(mchannel), "left", String.valueOf(ptzSpeed));
                    }
                } else {
                    mRenderer.m_transX -= 0.04f;
                }
            }
            // The vertical axis is tested apart from the horizontal one, so a diagonal scroll can
            // pan both axes. Still, once isDistan is set, at most one command is sent.
            if (distanceY > 5) {// top
                if (isBorder(2, m_transY, m_rate)) {
                    if (distanceY > 10 && !isDistan) {
                        isDistan = true;
                        ptzSpeed = Math.abs((int) (distanceY / 8f));
                        ptzOperate(String.valueOf(mchannel), "up", String.valueOf(ptzSpeed));
                    }
                } else {
                    mRenderer.m_transY += 0.04f;
                }
            } else if (distanceY < -5) {// down
                if (isBorder(1, m_transY, m_rate)) {
                    if (distanceY < -10 && !isDistan) {
                        isDistan = true;
                        ptzSpeed = Math.abs((int) (distanceY / 8f));
                        ptzOperate(String.valueOf(mchannel), "down", String.valueOf(ptzSpeed));
                    }
                } else {
                    mRenderer.m_transY -= 0.04f;
                }
            }
            return true;
        }

        // The translation times 80 is compared with the zoom rate. At rate 0 a translation of 0
        // meets both >= 0 and <= -0, so an unzoomed scroll in any direction goes straight to the
        // camera-command branch. For example, with rate 8 and transX 0.1, 0.1 * 80 = 8 >= 8, so
        // the left border is reached.
        private boolean isBorder(int type, float transT, float m_rate) {
            switch (type) {
                case BORDER_UP:
                    if (transT * 80f <= -m_rate) {
                        return true;
                    }
                    break;
                case BORDER_DOWN:
                    if (transT * 80f >= m_rate) {
                        return true;
                    }
                    break;
                case BORDER_LEFT:
                    if (transT * 80f >= m_rate) {
                        return true;
                    }
                    break;
                case BORDER_RIGHT:
                    if (transT * 80f <= -m_rate) {
                        return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        // Each view is flipped on its own, so views that start in different states stay opposite
        // to each other after the tap.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isFullScreen) {
                for (View view : viewsList) {
                    if (view.getVisibility() == View.GONE) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
            return true;
        }

    };

    /**
     * Does nothing unless isPTZCap is set. Otherwise it fills m_player with the direction, speed
     * and fixed arguments and passes it to the inherited player call.
     */
    private void ptzOperate(String channel, String cmd, String speed) {
        if (isPTZCap) {
            m_player.ptzControl(channel, cmd, "5", speed, "start");
            player(320, m_player);
        }
    }

    private ECEntity.Player m_player = new ECEntity.Player();

    /**
     * Reads the default display's metrics and updates screenWidth and screenHeight before
     * returning them.
     */
    private DisplayMetrics getDM(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        return dm;
    }

    /**
     * 保存传入的截图,保存后回收该Bitmap
     */
    public void saveLastPicture(Context context, String path, String name,
                                Bitmap bmap, String... suffix) {

        try {

            // The caller's bitmap is recycled after saving, so it must not be used again. An
            // optional suffix[0] is added to the name as "_" + value before ".jpg".
            if (bmap == null)
                return;

            String suffixStr = "";
            if (suffix != null && suffix.length > 0) {
                suffixStr = "_" + suffix[0];
            }
            // A non-empty path becomes a subfolder of SCREENSHOT_DIR. An empty or null path saves
            // into SCREENSHOT_DIR itself. Any exception is only logged.
            if (!Tools.isEmpty(path))
                path = path + "/";

            com.welteren.core.utils.PublicFunction
                    .createPath(ConstantsCore.SCREENSHOT_DIR + path);
            com.welteren.core.utils.PublicFunction.saveImageToGallery(context,
                    bmap, ConstantsCore.SCREENSHOT_DIR + path,
                    name + suffixStr + ".jpg", true);
            if (!bmap.isRecycled()) {
                bmap.recycle();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void saveLastPicture(Context context, String path, String name,
                                String... suffix) {
        try {
            // A fresh conversion is made only when there is a YUV buffer with a positive size.
            // Otherwise the stored m_lastBmp is saved, which may be a bitmap frame. Unlike the
            // overload above, this bitmap is kept, not recycled.
            if ((m_yuvDatas != null) && (m_width > 0) && (m_height > 0)) {
                m_lastBmp = convertBitmap(m_yuvDatas, m_width, m_height);
            }
            if (m_lastBmp == null)
                return;
            String suffixStr = "";
            if (suffix != null && suffix.length > 0) {
                suffixStr = "_" + suffix[0];
            }
            if (!Tools.isEmpty(path))
                path = path + "/";

            com.welteren.core.utils.PublicFunction
                    .createPath(ConstantsCore.SCREENSHOT_DIR + path);
            com.welteren.core.utils.PublicFunction.saveImageToGallery(context,
                    m_lastBmp, ConstantsCore.SCREENSHOT_DIR + path,
                    name + suffixStr + ".jpg", true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public boolean saveCutPicture(Context context, String path, String fileName) {
        boolean ret = false;
        try {

            // The path is used as given, with no folder creation. The result is whatever
            // saveImageToGallery returns, and false when anything throws.
            if ((m_yuvDatas != null)) {
                m_lastBmp = convertBitmap(m_yuvDatas, m_width, m_height);
            }

            if (m_lastBmp == null) {
                return false;
            }

            ret = com.welteren.core.utils.PublicFunction.saveImageToGallery(
                    context, m_lastBmp, path, fileName, true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return ret;
    }

    /**
     * 由当前YUV数据转换得到Bitmap,无YUV数据时返回上一帧Bitmap
     */
    public Bitmap getLastBmpToYuv() {
        // Each call converts again and allocates a new bitmap, replacing the stored one.
        if ((m_yuvDatas != null)) {
            m_lastBmp = convertBitmap(m_yuvDatas, m_width, m_height);
        }
        return m_lastBmp;
    }

    public boolean saveCutPicture(Context context, String fileName) {
        boolean ret = false;
        try {
            if ((m_yuvDatas != null)) {
                m_lastBmp = convertBitmap(m_yuvDatas, m_width, m_height);
            }
            if (m_lastBmp == null) {
                return false;
            }
            // The folder is built from the "Image" type and the bound DID, and is created before
            // the save.
            String path = Utils.getImageOrVideoPath(context,
                    "Image", DID);
            com.welteren.core.utils.PublicFunction.createPath(path);
            ret = com.welteren.core.utils.PublicFunction.saveImageToGallery(
                    context, m_lastBmp, path, fileName, true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return ret;
    }

    /**
     * 记录最新一帧Bitmap
     */
    public void updateVFrame(Bitmap newBmp,
                             Boolean needFinished) {
        // Only stores the bitmap: needFinished is ignored and no drawing is started.
        m_lastBmp = newBmp;
    }

    /**
     * Setting mchannel to -1 makes the frame callbacks drop every frame until a channel is bound
     * again. bIsDisplayFinished makes the next frame set up the renderer. The optional first
     * isForce value is passed to clearRenderer, false when none is given.
     */
    public void clearDraw(boolean... isForce) {
        mchannel = -1;
        setDID(null);
        m_lastBmp = null;
        m_yuvDatas = null;
        m_width = 0;
        m_height = 0;
        bIsDisplayFinished = true;
        mRenderer.clearRenderer(isForce != null && isForce.length > 0 ? isForce[0] : false);
    }

    /**
     * Clears the picture between live view and playback; the next stream binds the view again.
     */
    public void clear() {
        clearDraw();
    }

    /**
     * true：回放 false:实况
     */
    private boolean isPlayback = false;
    /**
     * When both this flag and isPlayback are true, the frame callbacks drop incoming frames.
     */
    private boolean isStreamFlag = false;//码流切换开关

    public void setPlayback(boolean isPlayback) {
        this.isPlayback = isPlayback;
    }

    public boolean isPlayback() {
        return isPlayback;
    }

    public void setStreamFlag(boolean isStreamFlag) {
        this.isStreamFlag = isStreamFlag;
    }

    public boolean isStreamFlag() {
        return this.isStreamFlag;
    }

    protected GestureDetector mGestureDetector;
    private DisplayMetrics dm;

    /**
     * 缩放手势监听
     */
    private GestureDetector.OnZoomInListener zoomInListener = new GestureDetector.OnZoomInListener() {

        @Override
        public void onZoom(MotionEvent event) {
            if (support_zoom) {
                mode = ECGLPlaneSurfaceView.MODE.ZOOM;
                touchSuper(event);
            }
        }
    };

    /**
     * With zoom on, the pinch step and the isDistan reset run first, and the detector sees only
     * events the parent handler does not take. With zoom off, the detector gets every event and
     * isDistan is reset here. Returning true keeps the rest of each gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (support_zoom) {
            onZoom(event);
            if (!super.onTouchEvent(event)) {
                if (mGestureDetector != null) {
                    mGestureDetector.setOnZoomInListener(zoomInListener);
                    mGestureDetector.onTouchEvent(event);
                }
            }
        } else {
            if (mGestureDetector != null) {
                mGestureDetector.setOnZoomInListener(zoomInListener);
                mGestureDetector.onTouchEvent(event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isDistan = false;
            }
        }
        return true;
    }

    /**
     * Finger distance at the previous two-finger move. It is reset to 0 by any other two-finger
     * action.
     */
    private float mPreviousDistance = 0;

    /**
     * 缩放的方法
     *
     * @param event
     */
    private void onZoom(MotionEvent event) {
        // getAction() is compared without masking. Pointer down and up actions carry a pointer
        // index, so they fall to default and reset the distance, while ACTION_MOVE matches its
        // case.
        if (event.getPointerCount() == 2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int dX = Math.abs((int) event.getX(0)
                            - (int) event.getX(1));
                    int dY = Math.abs((int) event.getY(0)
                            - (int) event.getY(1));
                    // distance between 2 pointer "touches" (fingers).
                    float pointerDistance = (float) Math.sqrt(dX * dX + dY * dY);
                    float previous = mPreviousDistance;

                    // A change above 10 pixels counts as a step. Right after a reset the previous
                    // distance is 0, so the first move with fingers more than 10 pixels apart
                    // always adds 1 to the rate, which is capped at 50.
                    if ((pointerDistance - previous) > 10) {
                        // scroll up
                        mRenderer.m_rate += 1;
                        if (mRenderer.m_rate >= 50) {
                            mRenderer.m_rate = 50;
                        }
                    } else if ((pointerDistance - previous) < -10) {
                        // scroll down
                        float m_rate = mRenderer.m_rate;
                        mRenderer.m_rate -= 1;
                        if (m_rate <= 0) {
                            mRenderer.m_rate = 0;
                        }
                        float m_transX = mRenderer.m_transX;
                        if ((m_transX * 80f) > m_rate) {
                            mRenderer.m_transX -= 0.04f;
                        } else if ((m_transX * 80f) < -m_rate) {
                            mRenderer.m_transX += 0.04f;
                        }
                        float m_transY = mRenderer.m_transY;
                        if ((m_transY * 80f) > m_rate) {
                            mRenderer.m_transY -= 0.04f;
                        } else if ((m_transY * 80f) < -m_rate) {
                            mRenderer.m_transY += 0.04f;
                        }
                        Log.i(TAG, "m_transX=" + m_transX + ",m_transY=" + m_transY + ",m_rate=" + m_rate);
                    }
                    mPreviousDistance = pointerDistance;

                    break;
                default:
                    // any other two-finger action resets the reference distance
                    mPreviousDistance = 0;
                    break;
            }
        }
        // ACTION_UP comes only when the last finger lifts, so the next gesture may send a new
        // camera command.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isDistan = false;
        }
    }

    public void touchSuper(MotionEvent event) {
        super.onTouchEvent(event);
    }

    @Override
    public void updateMoreVFrame(String did, int channel, Bitmap fbmp) {
        // A frame is taken only when a DID is bound, the channel is not negative, the DIDs match
        // ignoring case and the channels are equal.
        if (DID != null && mchannel >= 0 && DID.equalsIgnoreCase(did) && mchannel == channel) {
            if (isPlayback && isStreamFlag) {
                return;
            }
            this.operateBmpData(fbmp);
        }
    }

    /**
     * 原始yuv流处理回调
     */
    @Override
    public void updateMoreYUVFrame(String did, int channel, byte[] yuv, int width, int height) {
        Log.d("goooood", "updateMoreYUVFrame");
        LogHelper.d("+++++++++++++++++++++++++++++++++++++ updateMoreYUVFrame  Monitor" + channel);
        if (DID != null && mchannel >= 0 && DID.equalsIgnoreCase(did) && mchannel == channel) {
            if (isPlayback && isStreamFlag) {
                LogHelper.d("+++++++++++++++++++++++++++++++++++++ return");
                return;
            }
            operateYUVData(yuv, width, height);
        }
    }

    public void operateBmpData(Bitmap fbmp) {
        if (fbmp == null) {
            return;
        }
        // Stored before the renderer setup, so snapshots fall back to this bitmap when there is no
        // YUV data.
        m_lastBmp = fbmp;
        int lastWidth = fbmp.getWidth();
        int lastHeight = fbmp.getHeight();

        // The renderer is re-initialised for the first frame after clearDraw, or when the width
        // or the height changes.
        if (bIsDisplayFinished
                || ((m_width != lastWidth) || (m_height != lastHeight))) {

            m_width = lastWidth;
            m_height = lastHeight;

            bIsDisplayFinished = false;
            // 1: bitmap frames
            mRenderer.init(1,
                    m_width, m_height);
        }
        try {
            // Hands the bitmap to the inherited drawing path and then asks for garbage collection
            // after every frame. An exception is only logged.
            setNewBitmap(fbmp);
            System.gc();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void operateYUVData(byte[] yuv, int width, int height) {
        // Frames with a null buffer or a zero width or height are dropped. Negative sizes are not
        // checked.
        if (yuv == null || width == 0 || height == 0) {
            return;
        }

        if (bIsDisplayFinished
                || ((m_width != width) || (m_height != height))) {

            m_width = width;
            m_height = height;

            bIsDisplayFinished = false;
            // 2: YUV frames
            mRenderer.init(2,
                    m_width, m_height);
        }
        try {
            // The array is stored before drawing, so snapshots see whatever it holds when they
            // run.
            m_yuvDatas = yuv;
            setNewYuvData(yuv, width, height);
            System.gc();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Any zoom rate above zero means the picture is enlarged.
     */
    public boolean isEnlarge() {
        return mRenderer.m_rate > 0;
    }

    public void updateScreenOrientation(Boolean isLandScape, int id) {
        vSetWindow(isLandScape, id);
    }

    /**
     * The view's parent must use RelativeLayout params, or the cast throws.
     */
    private void vSetWindow(Boolean isLandScape, int id) {
        dm = getResources().getDisplayMetrics();
        // 计算控件大小
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Log.e("my", "xWidth:" + screenWidth + " xHeight:" + screenHeight);
        if (!isLandScape) {
            // In portrait, width * 1024 / height above 1365 means a ratio wider than about 4:3:
            // the width then fills the parent and the height stays the full screen height.
            // Otherwise the height comes from the dimension resource id. For 1080x1920, 1080 *
            // 1024 / 1920 = 576, so the resource height is used. In landscape the full screen size
            // is used.
            if ((screenWidth * 1024 / screenHeight) > 1365) {
                screenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                screenHeight = (int) getResources().getDimension(id);
            }
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        setLayoutParams(params);
    }

    protected Bitmap convertBitmap(byte[] data, int width, int height) {
        // RGB565 uses 2 bytes per pixel, so 640x480 needs 614400 bytes.
        int rgblen = width * height * 2;
        Bitmap bmp = null;
        try {
            byte[] rgb = new byte[rgblen];
            FfmpegIF.changeYUV2RGB565(data, rgb, width, height);
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmp.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
        } catch (Exception ex) {
            Log.e("BaseMonitor", ex.getMessage(), ex);
        }
        return bmp;
    }

    public boolean isPTZCap() {
        return isPTZCap;
    }

    public void setPTZCap(boolean isPTZCap) {
        this.isPTZCap = isPTZCap;
    }

    public Bitmap getLastBmp() {
        return m_lastBmp;
    }

    public void setLastBmp(Bitmap m_lastBmp) {
        this.m_lastBmp = m_lastBmp;
    }

    public byte[] getLastYuv() {
        return m_yuvDatas;
    }

    public void setLastYuv(byte[] m_yuvDatas) {
        this.m_yuvDatas = m_yuvDatas;
    }

    /**
     * These audio and stream-info callbacks do nothing; this view handles only the video frame
     * callbacks.
     */
    @Override
    public void updateAVInfo(String did, int channelid, int samplesize,
                             int samplerate, String channelLayout) {


    }

    @Override
    public void updateMoreDataAVInfo(String did, int channelid, byte[] mbuf,
                                     int totalSize, int len, int bkeyFrame, int playRate, int flag) {

    }

    @Override
    public void updateMoreDataAVInfoDate(String did, int channelid, int year,
                                         byte month, int day) {

    }

    @Override
    public void updateMoreAudio(String did, int channelid, byte[] pcmbuf,
                                int len) {

    }

    int count = 0;
    /**
     * Set by onScroll when it sends a camera command. It holds each gesture to at most one
     * command.
     */
    private boolean isDistan = false;
}
