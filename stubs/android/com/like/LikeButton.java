// Replaces LikeButton of the LikeButton library (not served here): a heart that a click toggles between liked
// (filled) and not liked (outlined), telling its OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's LikeButton, a FrameLayout of icon images that plays a burst animation on
 * liking, this draws a plain heart path with no animation and reads none of the library's custom
 * attributes, such as the like and unlike drawables.
 */
public class LikeButton extends View {
    private static final int LIKED_COLOR = Color.parseColor("#E91E63");
    private static final int UNLIKED_COLOR = Color.parseColor("#9E9E9E");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        invalidate();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * A disabled button ignores clicks.
     */
    @Override
    public boolean performClick() {
        if (isEnabled()) {
            setLiked(!liked);
            if (likeListener != null) {
                if (liked) {
                    likeListener.liked(this);
                } else {
                    likeListener.unLiked(this);
                }
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A heart in the middle square, filling 60% of it.
        float s = Math.min(w, h) * 0.6f;
        float x = (w - s) / 2;
        float y = (h - s) / 2;
        heart.reset();
        heart.moveTo(x + 0.5f * s, y + 0.25f * s);
        heart.cubicTo(x + 0.35f * s, y, x, y + 0.05f * s, x, y + 0.35f * s);
        heart.cubicTo(x, y + 0.6f * s, x + 0.3f * s, y + 0.75f * s, x + 0.5f * s, y + 0.95f * s);
        heart.cubicTo(x + 0.7f * s, y + 0.75f * s, x + s, y + 0.6f * s, x + s, y + 0.35f * s);
        heart.cubicTo(x + s, y + 0.05f * s, x + 0.65f * s, y, x + 0.5f * s, y + 0.25f * s);
        heart.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        canvas.drawPath(heart, paint);
    }
}
