/*
 * Stand-in for the design support library's TabLayout (not served by a registry): a row of text
 * tabs with one selected, the members the app calls.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    /** Text size of the tabs in pixels. */
    private float mTabTextSize;
    private int mode = MODE_FIXED;
    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected = null;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        private final TextView view;
        private int position = -1;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 24, 24, 24);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(int resId) {
            view.setText(resId);
            return this;
        }

        public void select() {
            selectTab(this);
        }

        public int getPosition() {
            return position;
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Tabs already added keep their old width in this stub; the design library's TabLayout
     * reapplies the mode to them.
     */
    public void setTabMode(int mode) {
        this.mode = mode;
    }

    /**
     * Ignored in this stub; the design library's TabLayout uses the gravity to fill or center the
     * tabs.
     */
    public void setTabGravity(int gravity) {
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(mode == MODE_FIXED ? 0 : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 1f));
        // The first tab is selected here with no listener told; the design library selects the
        // first added tab through its notifying path.
        if (selected == null) {
            selected = tab;
        }
        update();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(Tab tab) {
        Tab old = selected;
        selected = tab;
        update();
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old == tab) {
                l.onTabReselected(tab);
            } else {
                if (old != null) {
                    l.onTabUnselected(old);
                }
                l.onTabSelected(tab);
            }
        }
    }

    private void update() {
        for (Tab t : tabs) {
            t.view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            t.view.setTextColor(t == selected ? Color.BLACK : Color.GRAY);
            t.view.setBackgroundColor(t == selected ? 0xFFDDDDDD : Color.WHITE);
        }
    }
}
