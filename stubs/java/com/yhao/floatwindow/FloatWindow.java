// Stand-in for com.yhao.floatwindow.FloatWindow (not served by any registry here): one view shown
// as an overlay window over every app (the desktop too), built once and kept until destroy() or
// the end of the process. The user drags it, and it then slides to the nearer side edge with the
// move style's duration and interpolator (move type 3, the one the callers ask for).
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class FloatWindow {
    private static FloatWindow sWindow;

    private final WindowManager mWindowManager;
    private final View mView;
    private final WindowManager.LayoutParams mParams;

    private FloatWindow(WindowManager windowManager, View view, WindowManager.LayoutParams params) {
        mWindowManager = windowManager;
        mView = view;
        mParams = params;
    }

    /** The window built, or null when there is none. */
    public static FloatWindow get() {
        return sWindow;
    }

    /** Removes the window built, if any; a later build makes a new one. */
    public static void destroy() {
        if (sWindow != null) {
            sWindow.mWindowManager.removeView(sWindow.mView);
            sWindow = null;
        }
    }

    public static Builder with(Context applicationContext) {
        return new Builder(applicationContext);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private long mDuration;
        private TimeInterpolator mInterpolator;

        Builder(Context context) {
            mContext = context;
        }

        /** The window always stays over the desktop, which is what true asks for. */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /** The window always moves as type 3 asks: dragged, then slid to an edge. */
        public Builder setMoveType(int moveType) {
            return this;
        }

        /** How the slide to the edge runs. */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            return this;
        }

        /** Adds the view as an overlay window; nothing when one exists or the system refuses it. */
        public void build() {
            if (sWindow != null || mView == null) {
                return;
            }
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;
            try {
                windowManager.addView(mView, params);
            } catch (RuntimeException e) {
                // no overlay permission: no window
                return;
            }
            sWindow = new FloatWindow(windowManager, mView, params);
            mView.setOnTouchListener(sWindow.new Drag(mDuration, mInterpolator));
        }
    }

    /** Moves the window with the finger, then slides it to an edge; a touch that does not move is a click. */
    private class Drag implements View.OnTouchListener {
        private final long mDuration;
        private final TimeInterpolator mInterpolator;
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mDragging;

        Drag(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            mTouchSlop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (mDragging || Math.hypot(dx, dy) >= mTouchSlop) {
                        mDragging = true;
                        mParams.x = mStartX + (int) dx;
                        mParams.y = mStartY + (int) dy;
                        mWindowManager.updateViewLayout(v, mParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        slideToEdge();
                    } else {
                        v.performClick();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        slideToEdge();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private void slideToEdge() {
            int screenWidth = mView.getResources().getDisplayMetrics().widthPixels;
            int edge = mParams.x + mView.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - mView.getWidth();
            ValueAnimator animator = ValueAnimator.ofInt(mParams.x, edge);
            animator.setDuration(mDuration);
            animator.setInterpolator(mInterpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mParams.x = (Integer) animation.getAnimatedValue();
                    mWindowManager.updateViewLayout(mView, mParams);
                }
            });
            animator.start();
        }
    }
}
