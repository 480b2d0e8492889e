// Stand-in for XToast (not served here): a toast window over the activity's WindowManager.
package com.hjq.xtoast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

// Setters return XToast<X> (not X), so Kotlin chains compile for any X, e.g. XToast<Any>(this).setDuration(..).show().
public class XToast<X> {
    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }

    public interface OnLifecycle {
        default void onShow(XToast<?> toast) {}
        default void onDismiss(XToast<?> toast) {}
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final Runnable dismiss = this::cancel;
    private View view;
    private int duration;
    private OnLifecycle lifecycle;
    private boolean showing;

    public XToast(Activity activity) { // null (a detached fragment's activity) makes a toast that never shows
        this.activity = activity;
    }

    public XToast<X> setContentView(int layoutId) {
        if (activity != null) view = LayoutInflater.from(activity).inflate(layoutId, null);
        return this;
    }

    public XToast<X> setDuration(int ms) {
        duration = ms;
        return this;
    }

    public XToast<X> setText(int viewId, CharSequence text) {
        if (view != null) ((TextView) view.findViewById(viewId)).setText(text);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> XToast<X> setOnClickListener(int viewId, OnClickListener<V> listener) {
        if (view != null) view.findViewById(viewId).setOnClickListener(x -> listener.onClick(this, (V) x));
        return this;
    }

    public XToast<X> setOnToastLifecycle(OnLifecycle l) {
        lifecycle = l;
        return this;
    }

    public void show() {
        if (showing || activity == null || activity.isFinishing() || activity.isDestroyed() || view == null) return;
        WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        p.gravity = Gravity.CENTER;
        try {
            activity.getWindowManager().addView(view, p);
        } catch (RuntimeException e) {
            return;
        }
        showing = true;
        if (lifecycle != null) lifecycle.onShow(this);
        if (duration > 0) HANDLER.postDelayed(dismiss, duration);
    }

    public void cancel() {
        HANDLER.removeCallbacks(dismiss);
        if (!showing) return;
        showing = false;
        try {
            activity.getWindowManager().removeViewImmediate(view);
        } catch (RuntimeException ignored) {
            // window already gone with the activity
        }
        if (lifecycle != null) lifecycle.onDismiss(this);
    }
}
