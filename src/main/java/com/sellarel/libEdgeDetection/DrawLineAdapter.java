/*
 * Provides a transparent SurfaceView that sits above other windows and keeps an ALPHA_8 bitmap
 * with a Canvas over it, sized to the surface on each change. It releases the surface when the
 * surface is destroyed or when releaseSurface is called; PreviewCameraActivity calls it just
 * before capture.
 */
package com.sellarel.libEdgeDetection;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Description:显示绘制的边框
 */
public class DrawLineAdapter extends SurfaceView implements SurfaceHolder.Callback {
    protected SurfaceHolder holder;// SurfaceHolder
    private Canvas canvas;
    private Bitmap bitmap;// 图片
    private int width;
    private int height;
    public DrawLineAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);// 添加回调
        // A transparent format plus top Z-order lets the camera preview beneath show through.
        holder.setFormat(PixelFormat.TRANSPARENT);// 设置surface支持透明
        this.setZOrderOnTop(true);// 设置在顶层画
    }
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        this.width = width;
        this.height = height;
        // The bitmap and canvas stay null until the first surfaceChanged, and each later change
        // replaces both at the new size.
        bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseSurface();
    }
    /**
     * 释放 surface
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void releaseSurface() {
        // Below API 14 this does nothing, which matches the TargetApi annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.getHolder().getSurface().release();
        }
    }
}
