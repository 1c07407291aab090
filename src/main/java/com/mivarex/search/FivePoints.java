/*
 * Draws five yellow star outlines in a row. init builds one Path from the vertex list that
 * fivePoints returns, and onDraw paints that same path five times, moving the canvas right by a
 * dimension-resource offset before each copy. The path is built once, during construction, around
 * the origin with radius 50, so later changes to xA, yA or r have no effect on what is drawn.
 */
package com.mivarex.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class FivePoints extends View {

    private float xA = 0;
    private float yA = 0;
    private int r = 50;
    private Paint mPaint;
    private Path mPath;
    private int mTranslateX;

    public FivePoints(Context context) {
        super(context);

        init();
    }

    public FivePoints(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FivePoints(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.YELLOW);
        mPath = new Path();
        float[] positions = fivePoints(xA, yA, r);
        // Each pass reads one x,y pair. The 12 entries give six lineTo calls, and the last one
        // returns to the top point. The Path starts at (0,0), which is also the top vertex here.
        for (int i = 0; i < positions.length - 1; i += 2) {
            mPath.lineTo(positions[i], positions[i + 1]);
        }
        mTranslateX = (int) getResources().getDimension(R.dimen.stars_translate_x);
    }

    /**
     * 构造正五角形的顶点
     */
    public static float[] fivePoints(float x, float y, int r) {
        // With r = 50, sin 18° ≈ 0.309 gives x1 ≈ -15.45 and x2 ≈ 15.45, and cos 18° ≈ 0.951 gives
        // y1 ≈ 47.55. These are the two lower vertices.
        float x1 = (float) (x - r * Math.sin(Math.toRadians(18)));
        float x2 = (float) (x + r * Math.sin(Math.toRadians(18)));
        float y1 = (float) (y + r * Math.cos(Math.toRadians(18)));
        // r / 2 is integer division, so an odd radius rounds down; for example, 51 gives 25. With
        // r = 50: sqrt(30.9² - 25²) ≈ 18.2, so the two side vertices sit about 18 below the top.
        float y2 = (float) (y + Math.sqrt(Math.pow(x2 - x1, 2) - Math.pow(r / 2, 2)));

        // The vertices are listed in pentagram order (top, lower left, right, left, lower right),
        // so consecutive lines cross and form a star rather than a pentagon.
        float[] points = new float[]{
                x, y,       // 最高点坐标
                x1, y1,
                x + r / 2, y2,
                x - r / 2, y2,
                x2, y1,
                x, y        // 闭合到最高点
        };

        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The translations add up, so the copies land at 1 to 5 times mTranslateX. restore undoes
        // the total shift before the superclass draws.
        canvas.save();
        for (int i = 0; i < 5; i++) {
            canvas.translate(mTranslateX, 0);
            canvas.drawPath(mPath, mPaint);
        }
        canvas.restore();
        super.onDraw(canvas);
    }
}
