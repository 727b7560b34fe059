/*
 * Draws a TextView rotated by an angle that moves toward a target at a fixed speed. setDegree
 * records the start angle, the start time, the shortest direction and an end time, and onDraw then
 * advances mCurrentDegree from the elapsed time, invalidating itself until the end time passes.
 * setDegreeInstant takes the same path with the end time equal to the start, so the next draw
 * jumps straight to the target.
 */
package com.velvevex.android.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class RotateTextView extends TextView {
    private static final String TAG = "RotateImageView";
    /**
     * 540 degrees per second, so a 90-degree turn lasts 90*1000/540 = 166 ms.
     */
    private static final int ANIMATION_SPEED = 90*6; // degrees per second

    /**
     * All three start at 90, so the text is drawn rotated before any setDegree call.
     */
    private int mCurrentDegree = 90;  // [0, 360)
    private int mStartDegree = 90;
    private int mTargetDegree = 90;

    private boolean mClockwise = false;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(int degree) {
        // Brings the angle into [0, 360): -90 becomes 270 and 450 becomes 90.
        degree = (degree >= 0) ? (degree % 360) : (degree % 360 + 360);
        if (degree != mTargetDegree) {
            mTargetDegree = degree;
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();

            int diff = mTargetDegree - mCurrentDegree;
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 360)

            // Make it in range [-179, 180]. That's the shorted distance between the
            // two angles
            diff = diff > 180 ? diff - 360 : diff;

            // A positive diff turns toward larger angles; from 350 to 10, diff is -340, then 20,
            // so the turn goes forward 20 degrees across 0.
            mClockwise = diff >= 0;
            mAnimationEndTime = mAnimationStartTime
                    + Math.abs(diff) * 1000 / ANIMATION_SPEED;

            invalidate();
        }
    }
    
    public void setDegreeInstant(int degree) {
        degree = (degree >= 0) ? (degree % 360) : (degree % 360 + 360);
        if (degree != mTargetDegree) {
            mTargetDegree = degree;
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = AnimationUtils.currentAnimationTimeMillis();

            int diff = mTargetDegree - mCurrentDegree;
            diff = diff >= 0 ? diff : 360 + diff; // make it in range [0, 360)

            // Make it in range [-179, 180]. That's the shorted distance between the
            // two angles
            diff = diff > 180 ? diff - 360 : diff;

            mClockwise = diff >= 0;
            mAnimationEndTime = mAnimationStartTime;

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCurrentDegree != mTargetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (time < mAnimationEndTime) {
                // The angle grows linearly from mStartDegree by elapsed ms times speed, in whole
                // degrees, and is normalised again since it can pass 360 or drop below 0.
                int deltaTime = (int)(time - mAnimationStartTime);
                int degree = mStartDegree + (mClockwise ? 1 : -1)
                        * (deltaTime * ANIMATION_SPEED / 1000);
                degree = degree >= 0 ? (degree % 360) : (degree % 360 + 360);
                mCurrentDegree = degree;
                invalidate();
            } else {
                mCurrentDegree = mTargetDegree;
            }
        }

        // The canvas turns by the negative angle around the measured centre before the text is
        // drawn.
        canvas.rotate(-mCurrentDegree, getMeasuredWidth() / 2,
                getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }

}
