package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Stand-in for the castorflex circular progress bar library, which no registry serves: a small
 * working replacement with the members the app calls. It draws a turning arc in the given colour.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mAngle;
    private boolean mRunning;

    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            mAngle = (mAngle + 12) % 360;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    };

    private CircularProgressDrawable(int color, float strokeWidth) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        mBounds.set(getBounds());
        mBounds.inset(inset, inset);
        canvas.drawArc(mBounds, mAngle, 270, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(mUpdater);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    public static class Builder {
        private final float mStrokeWidth;
        private int mColor;

        public Builder(Context context) {
            mStrokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(mColor, mStrokeWidth);
        }
    }
}
