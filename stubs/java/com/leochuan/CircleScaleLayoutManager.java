// Stand-in for leochuan's CircleScaleLayoutManager (not served here): a horizontal carousel of items on a circle arc.
package com.leochuan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

// Offsets and angles are in degrees; the item at angle 0 is centred, items beyond maxRemoveAngle are not laid out.
public class CircleScaleLayoutManager extends RecyclerView.LayoutManager {
    /**
     * The library also offers LEFT and RIGHT arcs, which scroll vertically; here every value but
     * BOTTOM gives the top arc, and scrolling is always horizontal.
     */
    private static final int BOTTOM = 13; // gravity: items hang on the bottom arc; any other value: the top arc

    private int radius, gravity, itemW, itemH;
    private float maxRemoveAngle = 90, centerScale = 1.2f, offset, interval = 30;
    private boolean infinite;
    private RecyclerView recyclerView;
    private ValueAnimator animator;

    public CircleScaleLayoutManager(Context context) {
        radius = Math.round(250 * context.getResources().getDisplayMetrics().density);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setMaxRemoveAngle(float angle) {
        maxRemoveAngle = angle;
        requestLayout();
    }

    public void setCenterScale(float scale) {
        centerScale = scale;
        requestLayout();
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    // The centre item is always drawn on top (children are added farthest first).
    public void setZAlignment(int zAlignment) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) return;
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0); // all items share one size: measure the first
        addView(first);
        measureChildWithMargins(first, 0, 0);
        itemW = getDecoratedMeasuredWidth(first);
        itemH = getDecoratedMeasuredHeight(first);
        detachAndScrapView(first, recycler);
        interval = Math.max(1f, (float) Math.toDegrees((double) itemW / radius));
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int n = state.getItemCount();
        if (n == 0 || dx == 0) return 0;
        float deg = (float) Math.toDegrees((double) dx / radius);
        if (infinite) {
            offset = ((offset + deg) % (n * interval) + n * interval) % (n * interval);
        } else {
            float to = Math.max(0, Math.min((n - 1) * interval, offset + deg));
            dx = (int) Math.round(Math.toRadians(to - offset) * radius);
            offset = to;
        }
        fill(recycler, n);
        return dx;
    }

    private void fill(RecyclerView.Recycler recycler, int n) {
        detachAndScrapAttachedViews(recycler);
        int w = itemW, h = itemH;
        if (!infinite) offset = Math.min(offset, (n - 1) * interval);
        List<float[]> items = new ArrayList<>(); // {position, angle}
        for (int i = 0; i < n; i++) {
            float a = i * interval - offset;
            if (infinite) a -= Math.round(a / (n * interval)) * n * interval;
            if (Math.abs(a) <= maxRemoveAngle) items.add(new float[]{i, a});
        }
        items.sort((p, q) -> Float.compare(Math.abs(q[1]), Math.abs(p[1])));
        boolean bottom = gravity == BOTTOM;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float y0 = bottom ? getHeight() - getPaddingBottom() - h * centerScale / 2 : getPaddingTop() + h * centerScale / 2;
        for (float[] it : items) {
            View v = recycler.getViewForPosition((int) it[0]);
            addView(v);
            measureChildWithMargins(v, 0, 0);
            double rad = Math.toRadians(it[1]);
            float x = cx + (float) (radius * Math.sin(rad));
            float y = y0 + (bottom ? -1 : 1) * (float) (radius * (1 - Math.cos(rad)));
            int l = Math.round(x - w / 2f), t = Math.round(y - h / 2f);
            layoutDecorated(v, l, t, l + w, t + h);
            float near = Math.max(0, 1 - Math.abs(it[1]) / interval);
            float scale = (1 + (centerScale - 1) * near) * (1 - 0.2f * Math.min(1, Math.abs(it[1]) / maxRemoveAngle));
            v.setScaleX(scale);
            v.setScaleY(scale);
            v.setRotation(bottom ? -it[1] : it[1]);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * scrollToPosition is not overridden, so an unanimated RecyclerView.scrollToPosition does
     * nothing here, because the base LayoutManager version is empty, whereas the library's layout
     * manager jumps to that position.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView rv, RecyclerView.State state, int position) {
        scrollTo(rv, state.getItemCount(), position);
    }

    private void scrollTo(RecyclerView rv, int n, int position) {
        if (n == 0) return;
        float delta = position * interval - offset;
        if (infinite) delta -= Math.round(delta / (n * interval)) * n * interval; // shortest way round
        if (animator != null) animator.cancel();
        int px = (int) Math.round(Math.toRadians(delta) * radius);
        animator = ValueAnimator.ofInt(0, px).setDuration(300);
        int[] done = {0};
        animator.addUpdateListener(a -> {
            int v = (int) a.getAnimatedValue();
            rv.scrollBy(v - done[0], 0);
            done[0] = v;
        });
        animator.start();
    }

    // After a drag or fling, settle on the nearest item.
    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && getItemCount() > 0
                && (animator == null || !animator.isRunning())) {
            int n = getItemCount();
            scrollTo(recyclerView, n, Math.round(offset / interval) % n);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        if (animator != null) animator.cancel();
        recyclerView = null;
    }
}
