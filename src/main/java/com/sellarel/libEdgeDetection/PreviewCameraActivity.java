/*
 * Runs a full-screen camera preview that detects a document's corners in every preview frame and
 * keeps only the latest result. The camera is opened in onCreate, set up in surfaceChanged, and
 * released only in onDestroy. A snap focuses first when the focus mode allows it, then takes a
 * picture; the JPEG is written to the path from the intent, and the stored corners are scaled from
 * preview width to picture width and returned as the result. The touchFocusing and snapPending
 * flags, shared by touch focus, snap and onAutoFocus, decide whether a focus callback restores the
 * focus mode or takes the photo.
 */
package com.sellarel.libEdgeDetection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:预览拍照
 */
public class PreviewCameraActivity extends Activity
        implements Camera.AutoFocusCallback, Camera.PictureCallback, Camera.PreviewCallback, Camera.ShutterCallback,
        SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private DrawLineAdapter drawView;
    private ImageButton cancelButton;
    private ImageButton snapButton;
    /**
     * Opened in onCreate and used by every callback; only onDestroy releases it.
     */
    private Camera camera;
    private TextView snapTips;
    private ImageView snapTipsImage;
    private String picturePath;
    /**
     * Replaced on every preview frame, and read once, after the photo is saved.
     */
    private int[] cornerPoints;
    /**
     * 当前选用的对焦模式
     */
    private String focusMode;
    private boolean flagH = false;
    private int counterK = 0;
    private boolean flagL = false;
    /**
     * 是否手动touch对焦操作
     */
    private boolean touchFocusing = false;
    /**
     * 是否点击拍照按钮
     */
    private boolean snapPending = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_camera);
        // init components
        surfaceView = findViewById(R.id.cameraSurfaceView);
        drawView = findViewById(R.id.drawSurfaceView);
        cancelButton = findViewById(R.id.cancelButton);
        snapButton = findViewById(R.id.snapButton);
        snapTips = findViewById(R.id.snapTips);
        snapTipsImage = findViewById(R.id.snapTips2);
        // set tips visibility
        snapTips.setVisibility(View.VISIBLE);
        snapTipsImage.setVisibility(View.GONE);
        // set the tips vanish 3s later
        Timer timer = new Timer();
        // The task runs on the Timer's thread, so the visibility change is posted to the UI
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        snapTips.setVisibility(View.GONE);
                    }
                });
            }
        }, 3000);
        snapButton.setClickable(true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCamera();
            }
        });
        snapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snap();
            }
        });
        // get file path from intent
        Intent intent = getIntent();
        picturePath = intent.getStringExtra("pictureImageFilePath");
        // The extra defaults to true, which hides both views; only an explicit false shows them.
        boolean check = intent.getBooleanExtra("check", true);
        if (check) {
            findViewById(R.id.ll_hint).setVisibility(View.GONE);
            findViewById(R.id.id_mirrv).setVisibility(View.GONE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Surface callbacks come later, on the main thread, after onCreate has opened the camera
        // at its end.
        surfaceView.getHolder().addCallback(this);
        // 表示surfaceHolder自己不会管理自己的缓冲区
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Every later call assumes this returned a camera.
        camera = Camera.open();
    }
    /**
     * 闪光灯状态切换
     *
     * @param view
     */
    public void startLight(View view) {
        ImageView button = (ImageView) view;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashMode = parameters.getSupportedFlashModes();
            if (flashMode == null || flashMode.isEmpty()) {
                Toast.makeText(this, "不支持闪光灯", Toast.LENGTH_SHORT).show();
                return;
            }
            // Counts the supported modes that pass both checks; fewer than two is reported as no
            // flash support, and nothing changes.
            int otherMode = 0;
            for (String flash : flashMode) {
                if (!TextUtils.equals(flash, "")
                        && !TextUtils.equals(flash, Camera.Parameters.FLASH_MODE_OFF)) {
                    otherMode++;
                }
            }
            if (otherMode < 2) {
                Toast.makeText(this, "不支持闪光灯", Toast.LENGTH_SHORT).show();
                return;
            }
            // Parameters are read fresh on each tap, switched to the other mode, written back, and
            // the icon is swapped to match.
            if (TextUtils.equals(parameters.getFlashMode(), "")) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                button.setImageResource(R.drawable.ic_flash_off);
            } else {
                parameters.setFlashMode("");
                camera.setParameters(parameters);
                button.setImageResource(R.drawable.ic_flash_on);
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        Timer timer = new Timer();
        // This runs 1000 ms later on a Timer thread and finishes only when another package's task
        // is on top, so a pause with this app still in front keeps the activity open.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("", "isBackground: " + CameraUtils.isAppInBackground(PreviewCameraActivity.this));
                if (CameraUtils.isAppInBackground(PreviewCameraActivity.this)) {
                    PreviewCameraActivity.this.finish();
                }
            }
        }, 1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the only release: closeCamera and the back key just stop the preview and finish,
        // which leads here.
        camera.release();
        Log.d("", "Camera is released!");
    }
    /**
     * 关闭相机预览
     */
    public void closeCamera() {
        // 停止视频预览
        camera.stopPreview();
        finish();
    }
    /**
     * 拍照：设备支持对焦时先对焦再拍照，否则直接拍照
     */
    public void snap() {
        Log.d("", "onSnapClick");
        {
            // When focusMode is still null because none of the three modes is supported, the else
            // branch takes the picture without focusing.
            if (TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                    || TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                    || TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_AUTO)) {
                Camera.Parameters parameters = camera.getParameters();
                // AUTO makes autoFocus do a single scan; if that fails, the mode stays AUTO and
                // focusMode is left as is, so the next snap takes the same path.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                // a touch focus still running now ends in this snap's focus: its callback takes the photo
                touchFocusing = false;
                camera.autoFocus(this);
                // Camera callbacks arrive on the looper of the main thread that opened the camera,
                // so this flag is set before onAutoFocus can run.
                snapPending = true;
                // The button stays disabled until focus fails or the activity finishes.
                snapButton.setClickable(false);
            } else {
                snapButton.setClickable(false);
                // This activity receives both the shutter callback and the JPEG callback.
                camera.takePicture(this, null, null, this);
            }
        }
    }
    /**
     * take a picture
     *
     * @param data   data
     * @param camera camera
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            saveImage(data, picturePath);
        } catch (IOException e) {
            Log.d("", "");
            e.printStackTrace();
            // no picture for the caller to read: close as the cancel button does
            closeCamera();
            return;
        }
        // Scaling runs only after a successful save and uses whatever corners the last preview
        // frame produced, which may be null.
        scaleCornerPoints();
        // return result and finish this activity
        Intent intent = new Intent();
        // The caller gets the scaled corners here, and the image itself at picturePath.
        intent.putExtra("cornerPoints", cornerPoints);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * 快门回调
     */
    @Override
    public void onShutter() {
        Log.d("", "onShutter!");
    }
    /**
     * surface 发生变化
     *
     * @param holder holder
     * @param format format
     * @param width  width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // This runs on every surface change and reapplies all the settings from scratch.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : previewSizeList) {
            Log.d("", "preview size :" + size.width + " " + size.height);
        }
        // The screen size is passed in landscape order to match camera sizes; a 0x0 result from
        // findBestSize is applied as is.
        Camera.Size previewSize = CameraUtils.findBestSize(previewSizeList, getScreenSize(), camera);
        // set preview picture size
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Log.d("", "select previewSize " + "width*height:" + previewSize.width + " " + previewSize.height);
        /**
         * 选择拍照对焦模式
         */
        List<String> avalableFocusModes = parameters.getSupportedFocusModes();
        for (String mode : avalableFocusModes) {
            Log.d("", "FocusMode :" + mode);
        }
        // 设置相机
        parameters = chooseFocusMode(parameters);
        // 拍摄图像旋转90度
        parameters.setRotation(90);
        // 根据相机支持设置拍照尺寸
        List<Camera.Size> cameraPictureSizeList = parameters.getSupportedPictureSizes();
        for (Camera.Size size : cameraPictureSizeList) {
            Log.d("", "cameraSize:" + size.width + "*" + size.height);
        }
        // 基于预览尺寸 计算宽高比
        double ratio = previewSize.width * 1.0 / previewSize.height;
        String type = "";
        if (Math.abs(ratio - CameraUtils.ratio_16_9) < Math.abs(ratio - CameraUtils.ratio_4_3)) {
            type = "";
        }
        // A null result leaves the camera's current picture size unchanged.
        Camera.Size pictureSize = CameraUtils.findSizeByRatioType(cameraPictureSizeList, type);
        // set picture size
        if (pictureSize != null) {
            Log.d("", "selected picture size: " + pictureSize.width + " " + pictureSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        // 设置相机参数
        try {
            // A rejected parameter set is only logged, and the preview starts with the camera's
            // previous settings.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置相机旋转90度
        camera.setDisplayOrientation(90);
        camera.startPreview();
        // From here on, every frame goes to onPreviewFrame for corner detection.
        camera.setPreviewCallback(this);
    }
    /**
     * 选择对焦方式
     *
     * @param parameters
     *
     * @return Camera.Parameters
     */
    private Camera.Parameters chooseFocusMode(Camera.Parameters parameters) {
        // The preference order is continuous video, then continuous picture, then auto. If none is
        // supported, the parameters and focusMode stay unchanged. onAutoFocus also calls this to
        // restore the mode after a touch focus.
        List<String> avalableFocusModes = parameters.getSupportedFocusModes();
        for (String mode : avalableFocusModes) {
            Log.d("", "FocusMode :" + mode);
        }
        // 可以自动对焦
        if (containsMode(avalableFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (containsMode(avalableFocusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (containsMode(avalableFocusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        }
        return parameters;
    }
    /**
     * 判断是否支持相关的模式
     *
     * @param list list
     * @param mode mode
     *
     * @return boolean
     */
    private boolean containsMode(List<String> list, String mode) {
        for (String item : list) {
            // TextUtils.equals tolerates null items, but the list itself must not be null.
            if (TextUtils.equals(item, mode)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 创建 SurfaceView
     *
     * @param arg0 arg0
     */
    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        try {
            // surfaceCreated comes before surfaceChanged, so the display is bound before
            // startPreview; a failure here is only logged.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 销毁 SurfaceView
     *
     * @param holder holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The camera stays open after this; if the surface returns, surfaceChanged restarts
            // the preview.
            camera.cancelAutoFocus();
            camera.stopPreview();
        }
    }
    /**
     * PreviewFrame callback: finds the document's corners in each frame
     *
     * @param bytes  bytes
     * @param camera camera
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // The parameters are read on every frame to get the current preview width and height for
        // the detector.
        Camera.Size size = camera.getParameters().getPreviewSize();
        cornerPoints = EdgeDetector.findCorners(bytes, size.width, size.height);
    }
    /**
     * 对焦回调
     *
     * @param success 如果成功对焦 则返回<code>true<code/>
     * @param camera {@linkplain Camera}
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Two paths start focus: a touch, which sets touchFocusing, and a snap, which clears it. A
        // touch callback only restores the preferred focus mode.
        if (touchFocusing) {
            try {
                Camera.Parameters params = this.camera.getParameters();
                params = chooseFocusMode(params);
                this.camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            touchFocusing = false;
        } else {
            if (snapPending) {
                if (success) {
                    // The overlay surface is released just before capture.
                    drawView.releaseSurface();
                    Log.d("", "focus success! take photo begin!");
                    this.camera.takePicture(this, null, null, this);
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    // A failed focus takes no photo and re-enables the button, so the user can
                    // snap again.
                    snapButton.setClickable(true);
                }
                // Clearing the flag means later touch-focus callbacks can never take a picture.
                snapPending = false;
            }
        }
    }
    /**
     * Touch对焦操作
     *
     * @param event MotionEvent
     *
     * @return是否消费这个点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            Camera.Parameters params = camera.getParameters();
            // while the snap button's focus runs, a touch starts none of its own: that focus takes the photo
            if (!snapPending && supportsAutoFocus(params) && Build.VERSION.SDK_INT >= 14) {
                focusOnTouch(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }
    /**
     * Touch对焦
     *
     * @param event
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void focusOnTouch(MotionEvent event) {
        // The focus square is 200 units on a side and the metering square 300, both centred on the
        // raw touch point.
        Rect focusRect = calculateTapArea(event.getRawX(), event.getRawY(), 1f);
        Rect meteringRect = calculateTapArea(event.getRawX(), event.getRawY(), 1.5f);
        Camera.Parameters parameters = camera.getParameters();
        // AUTO gives a one-shot focus; onAutoFocus then restores the preferred mode through
        // chooseFocusMode.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            // The weight 1000 is the maximum the Camera.Area range allows.
            focusAreas.add(new Camera.Area(focusRect, 1000));
            parameters.setFocusAreas(focusAreas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
            parameters.setMeteringAreas(meteringAreas);
        }
        camera.setParameters(parameters);
        //执行对焦操作并注册回调接口
        touchFocusing = true;
        camera.autoFocus(this);
    }
    private Rect calculateTapArea(float x, float y, float coefficient) {
        float focusAreaSize = 200;
        Float temp = focusAreaSize * coefficient;
        int areaSize = temp.intValue();
        Log.i("calculateTapArea", "areaSize--->" + areaSize);
        Log.i("calculateTapArea", "" + x + "" + y);
        // Screen x is divided by the preview height and screen y by the preview width, because the
        // preview is rotated 90 degrees; both are mapped to the camera's −1000..1000 space.
        // Example: a 1920x1080 preview tapped at (540, 960) gives centre (0, 0), and with size 200
        // the rect is (−100, −100, 100, 100).
        int centerX = (int) (x / getPreviewSize().height * 2000 - 1000);
        int centerY = (int) (y / getPreviewSize().width * 2000 - 1000);
        Log.i("calculateTapArea", "getResolution().width--->" + getPreviewSize().width
                + ",,,," + "getResolution().height--->" + getPreviewSize().height);
        // Only left and top are clamped, so right and bottom can exceed 1000 by up to areaSize.
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        Log.i("calculateTapArea", "left--->" + left + ",,,top--->" + top + ",,,right--->" + (left +
                areaSize) + ",,,bottom--->" + (top + areaSize));
        Log.i("calculateTapArea", "centerX--->" + centerX + ",,,centerY--->" + centerY);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
                Math.round(rectF.bottom));
    }
    private int clamp(int x, int min, int max) {
        // Both bounds are inclusive.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
    /**
     * 获取预览尺寸大小
     */
    private Camera.Size getPreviewSize() {
        // The camera parameters are read again on each call, which is three times per
        // calculateTapArea.
        return camera.getParameters().getPreviewSize();
    }
    /**
     * 设备是否支持 触摸对焦
     *
     * @param params Camera.Parameters
     */
    private boolean supportsAutoFocus(Camera.Parameters params) {
        List<String> focusModes = params.getSupportedFocusModes();
        for (String focusMode : focusModes) {
            // Only FOCUS_MODE_AUTO counts, since focusOnTouch switches to that mode.
            if (TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_AUTO)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 指定文件路径，保存图片
     *
     * @param data     byte[]
     * @param fileName fileName
     *
     * @throws IOException IO异常
     */
    public void saveImage(byte[] data, String fileName) throws IOException {
        BufferedOutputStream outputStream = null;
        try {
            File file = new File(fileName);
            // check if dir exists
            String dir = fileName.substring(0, fileName.lastIndexOf(File.separator));
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // An existing file is kept, and FileOutputStream then truncates it before writing.
            file.createNewFile();
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            outputStream.write(data);
        } finally {
            // Errors from close are only logged, while errors from the write propagate to
            // onPictureTaken.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 返回的cornerPoints是在预览图像中的坐标，为了和拍摄图像对齐，需要scalePoints
     */
    private void scaleCornerPoints() {
        Camera.Parameters parameters = camera.getParameters();
        int cameraWidth = parameters.getPictureSize().width;
        int previewWidth = parameters.getPreviewSize().width;
        // The factor comes from the widths alone, and x and y are scaled alike. Example: picture
        // width 2560 and preview width 1280 give 2.0, so 300 becomes 600.
        double factor = cameraWidth * 1.0 / previewWidth;
        if (cornerPoints == null || cornerPoints.length == 0)
            return;
        // A non-empty array must hold at least eight values, or this loop throws.
        for (int i = 0; i < 8; i++) {
            cornerPoints[i] = (int) (cornerPoints[i] * factor);
        }
    }
    /**
     * 监听后退键
     */
    @Override
    public void onBackPressed() {
        // Same path as the cancel button: no result is set, so the caller receives
        // RESULT_CANCELED.
        closeCamera();
    }
    /**
     * 获取宽高为横向
     *
     * @return 横屏方向的屏幕尺寸
     */
    private Camera.Size getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Example: a portrait 1080x2340 display returns Size(2340, 1080).
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //竖屏宽高
        int widPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        //横屏宽高
        return camera.new Size(heightPixels, widPixels);
    }
    @Override
    public void finish() {
        super.finish();
    }
}
