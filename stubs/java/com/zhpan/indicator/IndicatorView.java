// Stand-in for zhpan's IndicatorView (not served here): one dot per ViewPager page, the current one highlighted.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import androidx.viewpager.widget.ViewPager;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0x80FFFFFF, checkedColor = 0xFFFFFFFF, style, current;
    private float normalWidth, checkedWidth, sliderHeight;
    private ViewPager pager;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalWidth = checkedWidth = sliderHeight = 8 * getResources().getDisplayMetrics().density;
    }

    public IndicatorView setSliderColor(int normal, int checked) {
        normalColor = normal;
        checkedColor = checked;
        return this;
    }

    public IndicatorView setSliderWidth(float normal, float checked) {
        normalWidth = normal;
        checkedWidth = checked;
        return this;
    }

    public IndicatorView setSliderHeight(float height) {
        sliderHeight = height;
        return this;
    }

    // Every mode moves the highlight when the page settles.
    public IndicatorView setSlideMode(int mode) {
        return this;
    }

    // 0: circles (diameter = width); otherwise rounded bars of width x height.
    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        return this;
    }

    public IndicatorView setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        viewPager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> requestLayout());
        requestLayout();
        return this;
    }

    private int count() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private float itemHeight() {
        return style == 0 ? Math.max(normalWidth, checkedWidth) : sliderHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        float w = n == 0 ? 0 : (n - 1) * 2 * normalWidth + checkedWidth;
        setMeasuredDimension(
                resolveSize((int) Math.ceil(w) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(itemHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft(), h = itemHeight();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
        for (int i = 0, n = count(); i < n; i++) {
            float w = i == current ? checkedWidth : normalWidth;
            paint.setColor(i == current ? checkedColor : normalColor);
            float ih = style == 0 ? w : h, it = top + (h - ih) / 2;
            canvas.drawRoundRect(x, it, x + w, it + ih, ih / 2, ih / 2, paint);
            x += w + normalWidth; // gap = normal width
        }
    }
}
