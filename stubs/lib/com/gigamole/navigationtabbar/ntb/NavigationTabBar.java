/*
 * Stand-in for com.gigamole.navigationtabbar.ntb.NavigationTabBar (not served): a row of tabs,
 * each an icon with a title, bound to a ViewPager: a tap selects the page, and a page change
 * selects the tab and reaches the listener set on the bar.
 */
package com.gigamole.navigationtabbar.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab bar bound to a ViewPager. The selected tab is drawn on its model's colour with its
 * selected icon; titles use the active or inactive colour.
 */
public class NavigationTabBar extends View {

    /** One tab: icons, colour and title. */
    public static class Model {
        private final Drawable icon;
        private final Drawable selectedIcon;
        private final int color;
        private final String title;
        private final String badgeTitle;

        private Model(Builder builder) {
            icon = builder.icon;
            selectedIcon = builder.selectedIcon != null ? builder.selectedIcon : builder.icon;
            color = builder.color;
            title = builder.title;
            badgeTitle = builder.badgeTitle;
        }

        /** Collects a tab's parts. */
        public static class Builder {
            private final Drawable icon;
            private final int color;
            private Drawable selectedIcon;
            private String title;
            private String badgeTitle;

            /** A tab with its icon and the colour behind it when selected. */
            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            /** Icon shown while the tab is selected (the plain icon otherwise). */
            public Builder selectedIcon(Drawable selectedIcon) {
                this.selectedIcon = selectedIcon;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            /** Badge text drawn at the tab's top right; empty draws no badge. */
            public Builder badgeTitle(String badgeTitle) {
                this.badgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    private final List<Model> models = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int selectedIndex;
    private boolean isSwiped = true;
    private boolean isTitled = false;
    private int animationDuration = 300;
    private int bgColor = 0xFFFFFFFF;
    private int activeColor = 0xFFFFFFFF;
    private int inactiveColor = 0x99FFFFFF;

    public NavigationTabBar(Context context) {
        super(context);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the tabs. */
    public void setModels(List<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        invalidate();
    }

    /** Sets the page-change time, in ms, used when a tap moves the pager (0 = jump). */
    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    /** Whether a tap scrolls the pager to the page (true) or jumps there (false). */
    public void setIsSwiped(boolean swiped) {
        this.isSwiped = swiped;
    }

    /** Whether each tab's title is drawn under its icon. */
    public void setIsTitled(boolean titled) {
        this.isTitled = titled;
        invalidate();
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    /** Colour of the selected tab's title. */
    public void setActiveColor(int color) {
        this.activeColor = color;
        invalidate();
    }

    /** Colour of the other tabs' titles. */
    public void setInactiveColor(int color) {
        this.inactiveColor = color;
        invalidate();
    }

    /** Sets the listener that receives the bound pager's page changes. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Binds the bar to a pager and selects the given page: from then on a tab tap selects its
     * page, and every page change selects its tab and is passed on to the bar's listener.
     */
    public void setViewPager(ViewPager pager, int index) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pagerListener);
        selectedIndex = index;
        viewPager.setCurrentItem(index, false);
        invalidate();
    }

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedIndex = position;
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (models.isEmpty() || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() / (getWidth() / (float) models.size()));
            index = Math.max(0, Math.min(models.size() - 1, index));
            if (viewPager != null) {
                viewPager.setCurrentItem(index, isSwiped && animationDuration > 0);
            } else {
                selectedIndex = index;
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (models.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float tabWidth = getWidth() / (float) models.size();
        float titleSize = 11f * density;
        float titleSpace = isTitled ? titleSize + 4f * density : 0f;
        float iconSize = Math.max(0f, Math.min(tabWidth, getHeight() - titleSpace) - 16f * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(titleSize);
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            boolean selected = i == selectedIndex;
            float left = i * tabWidth;
            if (selected) {
                paint.setColor(model.color);
                rect.set(left, 0, left + tabWidth, getHeight());
                canvas.drawRect(rect, paint);
            }
            Drawable icon = selected ? model.selectedIcon : model.icon;
            float cx = left + tabWidth / 2f;
            float top = (getHeight() - titleSpace - iconSize) / 2f;
            if (icon != null) {
                icon.setBounds((int) (cx - iconSize / 2f), (int) top, (int) (cx + iconSize / 2f), (int) (top + iconSize));
                icon.draw(canvas);
            }
            if (isTitled && model.title != null) {
                paint.setColor(selected ? activeColor : inactiveColor);
                canvas.drawText(model.title, cx, top + iconSize + titleSize + 2f * density, paint);
            }
            if (model.badgeTitle != null && !model.badgeTitle.isEmpty()) {
                paint.setColor(0xFFFF0000);
                canvas.drawText(model.badgeTitle, left + tabWidth - titleSize, titleSize, paint);
            }
        }
    }
}
