/*
 * Checks the custom button, toggle button and tab host widgets inside a Robolectric activity. The
 * tab host is assembled by hand, and its tabs are registered against the content frame's children
 * by view id. populateTabs then builds the tab widget's buttons, and clicks and hideTab are
 * checked against page visibility, the current tab index and the tags the change adapter reports.
 */
package com.jalvilix.android.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /** Builds the views as a layout would: attributes, children, then onFinishInflate. */
    private static CustomTabHost tabHost(Activity activity, AttributeSet attrs) {
        CustomTabHost host = new CustomTabHost(activity, attrs);
        host.addView(new CustomTabWidget(activity, attrs));
        FrameLayout content = new FrameLayout(activity);
        // Two plain children serve as the two tab pages the test later registers by id.
        content.addView(new TextView(activity));
        content.addView(new TextView(activity));
        host.addView(content);
        // Called only after both children exist; the test later reaches the frame through
        // host.tabContainer and the widget through host.tabWidget.
        host.onFinishInflate();
        return host;
    }

    @Test
    public void buttonsAndTabsShowTheirTextColoursAndContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().build();

        CustomButton button = new CustomButton(activity, attrs);
        button.setText("PLAY");
        // The asserts below show the argument order is pressed, normal, disabled: GREEN at rest,
        // RED while pressed, GRAY once disabled.
        button.setColors(Color.RED, Color.GREEN, Color.GRAY);
        assertEquals("PLAY", button.getText().toString());
        assertEquals(Color.GREEN, button.getCurrentTextColor());
        button.setPressed(true);
        assertEquals(Color.RED, button.getCurrentTextColor());
        // Disabled wins over the pressed state, which is still set here, so GRAY is expected
        // rather than RED.
        button.setEnabled(false);
        assertEquals(Color.GRAY, button.getCurrentTextColor());

        CustomToggleButton toggle = new CustomToggleButton(activity, attrs);
        toggle.setColors(Color.YELLOW, Color.BLUE, Color.GRAY);
        // The checked text comes first and the unchecked one second, so an unchecked toggle shows
        // OFF.
        toggle.setTexts("ON", "OFF");
        assertEquals("OFF", toggle.getText().toString());
        toggle.setChecked(true);
        assertEquals("ON", toggle.getText().toString());
        assertEquals(Color.YELLOW, toggle.getCurrentTextColor());
        // A disabled toggle shows OFF even though it is still checked.
        toggle.setEnabled(false);
        assertEquals("OFF", toggle.getText().toString());

        CustomTabHost host = tabHost(activity, attrs);
        FrameLayout container = host.tabContainer;
        View first = container.getChildAt(0);
        View second = container.getChildAt(1);
        // addTab takes each page by view id, and new views carry none, so each page gets a unique
        // generated id.
        first.setId(View.generateViewId());
        second.setId(View.generateViewId());
        List<String> changes = new ArrayList<>();
        host.setOnTabChangedAdapter(new CustomTabHost.OnTabChangedAdapter() {
            @Override
            public void onTabChanged(String tag) {
                changes.add(tag);
            }
        });
        host.addTab(first.getId(), "mix", "Mixer");
        host.addTab(second.getId(), "fx", "Effects");
        // Tab buttons exist only after populateTabs; the first added tab starts out shown and the
        // second hidden.
        host.populateTabs();

        assertSame(host.tabWidget, host.getTabWidget());
        assertEquals(2, host.tabWidget.getChildCount());
        assertEquals("Effects", ((TextView) host.tabWidget.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());

        host.tabWidget.getChildAt(1).performClick();
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        // mix was reported before any click, by addTab or populateTabs showing the first tab, so
        // the adapter also hears the initial selection.
        assertEquals("[mix, fx]", changes.toString());

        // hiding the shown tab falls back to the first visible one
        host.hideTab(1);
        assertEquals(View.VISIBLE, first.getVisibility());
        // Index 0 becomes current again, and its page is shown without another click.
        assertEquals(0, host.currentTab);
    }
}
