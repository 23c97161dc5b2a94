/*
 * Draws the scanning frame over the camera preview: a dark mask with a card-shaped hole, white
 * corner brackets around the hole, and a tip line above it. The hole's rectangle is recomputed on
 * every layout change and exposed through getScanRect, so IdCardActivity can send it with each
 * camera frame. setTip swaps the tip text and colour and triggers a redraw. Paints are created on
 * first use and then reused.
 */
package com.dortero.csloan.ui.idcard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * 覆盖层（识别区域）
 */
class OverlayView extends View {
    private Path maskPath;
    private Rect scanRect;
    private Paint cornerPaint = null;
    private Paint maskPaint = null;
    private Paint textPaint = null;
    /**
     * Density divided by 1.5, so sizes below are written for density 1.5: at density 3 the scale
     * is 2, the tip text is 40 px and the corner padding 4 px.
     */
    private float scale = 1;
    private int tipResId = -1;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = getResources().getDisplayMetrics().density / 1.5f;

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();

                // Rebuilt on each layout: the whole view is added clockwise and the scan rectangle
                // counter-clockwise. Under the path's default non-zero fill, that leaves the scan
                // area unpainted when the mask is drawn.
                maskPath = new Path();
                maskPath.addRect(new RectF(new Rect(0, 0, w, h)),
                        Path.Direction.CW);
                scanRect = computeScanRect(w, h);
                maskPath.addRect(new RectF(scanRect),
                        Path.Direction.CCW);
            }
        });
    }

    /**
     * Null until the first layout change has run.
     */
    public Rect getScanRect() {
        return scanRect;
    }

    public void setTip(int resId, int color) {
        // The tip is drawn only when the resource id is above 0, so the initial -1 shows nothing;
        // a colour of -1 is opaque white.
        tipResId = resId;
        getTextPaint().setColor(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // save and restore bracket the translate below, so later drawing is not shifted.
        canvas.save();

        canvas.drawPath(maskPath, getMaskPaint());

        // Each corner bracket has two arms of length height / 8, one horizontal and one vertical;
        // with a 540 px tall frame each arm is 67 px.
        int width = scanRect.right - scanRect.left;
        int height = scanRect.bottom - scanRect.top;
        {
            //左上角
            int x0 = scanRect.left, x1 = scanRect.left + height / 8, x2 = scanRect.left;
            int y0 = scanRect.top, y1 = scanRect.top, y2 = scanRect.top + height / 8;
            canvas.drawRect(cornerRect(x0, y0, x1, y1), getCornerPaint());
            canvas.drawRect(cornerRect(x0, y0, x2, y2), getCornerPaint());

        }
        {
            //右上角
            int x0 = scanRect.right, x1 = scanRect.right - height / 8, x2 = scanRect.right;
            int y0 = scanRect.top, y1 = scanRect.top, y2 = scanRect.top + height / 8;
            canvas.drawRect(cornerRect(x0, y0, x1, y1), getCornerPaint());
            canvas.drawRect(cornerRect(x0, y0, x2, y2), getCornerPaint());
        }
        {
            //左下角
            int x0 = scanRect.left, x1 = scanRect.left + height / 8, x2 = scanRect.left;
            int y0 = scanRect.bottom, y1 = scanRect.bottom, y2 = scanRect.bottom - height / 8;
            canvas.drawRect(cornerRect(x0, y0, x1, y1), getCornerPaint());
            canvas.drawRect(cornerRect(x0, y0, x2, y2), getCornerPaint());
        }
        {
            //右下角
            int x0 = scanRect.right, x1 = scanRect.right - height / 8, x2 = scanRect.right;
            int y0 = scanRect.bottom, y1 = scanRect.bottom, y2 = scanRect.bottom - height / 8;
            canvas.drawRect(cornerRect(x0, y0, x1, y1), getCornerPaint());
            canvas.drawRect(cornerRect(x0, y0, x2, y2), getCornerPaint());
        }

        float textSize = 20 * scale;
        // Moves the origin to the frame's horizontal centre, height / 10 above its top. Because
        // the paint is centre-aligned, x 0 centres the text, and the baseline offset textSize / 2
        // - 3 lowers it by about half a line.
        canvas.translate(scanRect.left + width / 2, scanRect.top - height / 10);
        if (tipResId > 0) {
            canvas.drawText(getResources().getString(tipResId), 0, textSize / 2 - 3, getTextPaint());
        }


        canvas.restore();
    }

    /**
     * Orders the coordinates with min and max, so arms running left or up from the right and
     * bottom corners still give a valid Rect. It then widens every side by 2 * scale, making each
     * arm 4 * scale thick.
     */
    private Rect cornerRect(int x0, int y0, int x1, int y1) {
        int padding = (int) (2 * scale);
        Rect rect = new Rect();
        rect.left = Math.min(x0, x1) - padding;
        rect.right = Math.max(x0, x1) + padding;
        rect.top = Math.min(y0, y1) - padding;
        rect.bottom = Math.max(y0, y1) + padding;
        return rect;
    }

    private Rect computeScanRect(int w, int h) {
        // 计算扫描区域
        int scanCardArea, cardWidth, cardHeight;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait, 1080 x 1920 view: the width is 864 and the height 864 / 8 * 5 = 540,
            // centred as Rect(108, 690, 972, 1230).
            scanCardArea = (int) (w * 0.8);
            cardWidth = scanCardArea;
            cardHeight = cardWidth / 8 * 5;
        } else {
            scanCardArea = (int) (h * 0.8);
            cardHeight = scanCardArea;
            // Division happens before multiplication and truncates: in landscape with h 1080 the
            // height is 864 and the width 864 / 5 * 8 = 1376 rather than 1382.
            cardWidth = cardHeight / 5 * 8;
        }
        int framLeft = (w - cardWidth) / 2;
        int framTop = (h - cardHeight) / 2;
        return new Rect(framLeft, framTop, framLeft + cardWidth, framTop + cardHeight);
    }

    private Paint getMaskPaint() {
        if (maskPaint != null) {
            return maskPaint;
        }

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.clearShadowLayer();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(0xBB000000);
        // setAlpha replaces the alpha of the colour set just before, so the mask is drawn at alpha
        // 200 of 255.
        maskPaint.setAlpha(200);
        return maskPaint;
    }

    private Paint getCornerPaint() {
        if (cornerPaint != null) {
            return cornerPaint;
        }

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.clearShadowLayer();
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(getResources().getColor(android.R.color.white));
        return cornerPaint;
    }

    private Paint getTextPaint() {
        if (textPaint != null) {
            return textPaint;
        }

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.clearShadowLayer();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(1.5f, 0.5f, 0f, Color.HSVToColor(200, new float[]{0, 0, 0}));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Kept equal to textSize in onDraw, which uses that value to place the baseline.
        textPaint.setTextSize(20 * scale);
        textPaint.setColor(Color.WHITE);
        return textPaint;
    }
}
