/*
 * A tab host built from code. addTab records each tab's index, tag and label, and populateTabs (or
 * refresh) turns that list into a row of buttons in the tab widget plus one content view per tab
 * in the frame container. onFinishInflate finds or adds the widget and container, so populateTabs
 * does nothing until then. setCurrentTabHostTab keeps one content view visible, marks its button
 * selected and reports the tab's tag to the adapter. Hidden tab indices are remembered so refresh
 * can hide them again after rebuilding.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayLayout;
import unnamed.TabResources;

public class CustomTabHost extends LinearLayout {

  public FrameLayout tabContainer;
  /**
   * -1 means no tab is shown.
   */
  public int currentTab = -1;
  /**
   * Holds TabInfo entries; a tab's position here is the index used by the selection and hide
   * methods, and populateTabs gives its button the same position in tabWidget.
   */
  public final List tabs = new ArrayList();
  // indices of the tabs hidden so far, hidden again when the bar is built
  public final java.util.Set hiddenTabs = new java.util.HashSet();
  /**
   * Tab chosen when the bar is built; each selection also stores its index here, so a rebuild
   * returns to the last selected tab.
   */
  public int initialTab = 0;
  public CustomTabWidget tabWidget;
  public CustomTabHost.OnTabChangedAdapter tabChangedAdapter;

  public static class TabInfo {
    /**
     * Used first as a view id to find existing content, then as a layout resource to inflate if
     * none is found.
     */
    public int index;
    public String tag;
    /**
     * Content view, filled in by populateTabs and reused on later rebuilds.
     */
    public View view;
    public String label;

    public TabInfo(int index, String tag, String label) {
      this.index = index;
      this.tag = tag;
      this.label = label;
    }
  }

  public CustomTabHost(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void addTab(int index, String tag, String label) {
    tabs.add(new CustomTabHost.TabInfo(index, tag, label));
  }

  // depth-first search for the first view of the given type
  @SuppressWarnings("unchecked")
  public final <T extends View> T findViewOfType(View view, Class<T> cls) {
    if (cls.isInstance(view)) return (T) view;
    if (view instanceof ViewGroup) {
      ViewGroup container = (ViewGroup) view;
      for (int i = 0; i < container.getChildCount(); i++) {
        T matchView = findViewOfType(container.getChildAt(i), cls);
        if (matchView != null) return matchView;
      }
    }
    return null;
  }

  public void hideTab(int index) {
    // Recorded even when the bar is not built yet or the index is out of range, so refresh can
    // apply it later.
    hiddenTabs.add(index);
    if (tabWidget == null || (index < 0 || index >= tabWidget.getChildCount())) return;
    tabWidget.getChildAt(index).setVisibility(GONE);
    // Hiding a tab other than the shown one leaves the selection alone.
    if (currentTab != index) return;
    // Moves to the first visible button; the one just hidden is GONE, so it is not picked again.
    // Example: with tabs 0 to 2 and tab 0 shown, hiding 0 selects 1.
    for (int i=0; i < tabs.size(); i++) {
      if (tabWidget.getChildAt(i).getVisibility() == VISIBLE) {
        setCurrentTabHostTab(i);
        return;
      }
    }
    // No visible tab is left, so the shown content is hidden too and nothing is selected.
    CustomTabHost.TabInfo activeTab = (CustomTabHost.TabInfo) tabs.get(currentTab);
    if (activeTab.view != null) activeTab.view.setVisibility(GONE);
    currentTab = -1;
  }

  public void populateTabs() {
    if (tabWidget == null || tabContainer == null) return;

    // Resetting currentTab makes the final selection below count as a change instead of being
    // skipped as the same tab.
    tabWidget.removeAllViews();
    currentTab = -1;

    LayoutInflater inflater = LayoutInflater.from(getContext());

    for (int i = 0; i < tabs.size(); i++) {
      CustomTabHost.TabInfo info = (CustomTabHost.TabInfo) tabs.get(i);
      Button button = new Button(getContext());
      button.setMinHeight(0);
      button.setMinimumHeight(0);
      button.setPadding(4, 0,4, 0);
      button.setTransformationMethod(null);
      button.setTypeface(Typeface.DEFAULT_BOLD);
      button.setTextColor(Color.WHITE);
      button.setSingleLine(true);
      button.setMaxLines(1);
      // Text shrinks between 12 sp and 8 sp in 1 sp steps to fit the button.
      button.setAutoSizeTextTypeUniformWithConfiguration(8, 12, 1, TypedValue.COMPLEX_UNIT_SP);
      button.setText(info.label);
      button.setContentDescription(info.label + " Tab");
      button.setBackgroundResource(TabResources.tabBackground);

      final int index = i;
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setCurrentTabHostTab(index);
        }
      });

      {
        int height;
        final float inches1 = 7.0f;
        final float inches2 = 8.5f;
        // Height depends on the screen diagonal: at least 8.5 inches gives 52 dp, at least 7 gives
        // 48 dp, and smaller screens get 40 dp. Width 0 with weight 1 gives each tab an equal
        // share of the row.
        if (DisplayLayout.diagonalInches >= inches2) {
          // tablet
          height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,52.0f, getResources().getDisplayMetrics());
        } else if (DisplayLayout.diagonalInches >= inches1) {
          height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,48.0f, getResources().getDisplayMetrics());
        } else {
          height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40.0f, getResources().getDisplayMetrics());
        }
        LayoutParams vlp = new LayoutParams(0, height, 1.0f);
        tabWidget.addView(button, vlp);
      }

      // A stored view is reused; otherwise a view with this id is looked up, and only if none is
      // found is the layout inflated into the container.
      View tab = info.view != null ? info.view : findViewById(info.index);
      if (tab == null) {
        try {
          tab = inflater.inflate(info.index, tabContainer, false);
          tabContainer.addView(tab);
        } catch (Exception e) {
          // A failed inflate leaves the tab without content; its button still selects it, and
          // selection skips null views.
          System.out.println("ERROR: Unable to inflate tabContainer");
        }
      }
      if (tab != null) {
        // Content starts hidden; setCurrentTabHostTab shows the chosen one.
        tab.setVisibility(GONE);
        info.view = tab;
      }
    }

    final int size = tabs.size();
    if (size > 0) {
      final int index;
      // An out-of-range initialTab falls back to the first tab.
      index = initialTab >= 0 && initialTab < size ? initialTab : 0;
      setCurrentTabHostTab(index);
    }
  }

  public CustomTabWidget getTabWidget() {
    return tabWidget;
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Either part may come from the inflated layout; a missing one is appended to this layout, the
    // widget before the container.
    tabWidget = findViewOfType(this, CustomTabWidget.class);
    tabContainer = findViewOfType(this, FrameLayout.class);
    if (tabWidget == null) {
      tabWidget = new CustomTabWidget(getContext());
      addView(tabWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
    if (tabContainer == null) {
      tabContainer = new FrameLayout(getContext());
      addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
  }

  public void setCurrentTabHostTab(int index) {
    // Reselecting the shown tab does nothing, and the adapter is not called.
    if (index < 0 || index >= tabs.size() || index == currentTab) return;
    for (int i = 0; i < tabWidget.getChildCount(); i++) {
      tabWidget.getChildAt(i).setSelected(i == index);
    }
    for (int i = 0; i < tabs.size(); i++) {
      CustomTabHost.TabInfo tab = (CustomTabHost.TabInfo)tabs.get(i);
      if (tab.view != null) {
        tab.view.setVisibility(i == index ? VISIBLE : GONE);
      }
    }
    currentTab = index;
    initialTab = currentTab;
    if (tabChangedAdapter != null) {
      // The adapter gets the tab's tag, not its index.
      tabChangedAdapter.dispatchTabChanged(((CustomTabHost.TabInfo)tabs.get(index)).tag);
    }
  }

  /**
   * Selects the first tab whose tag equals the given one; an unknown tag changes nothing.
   */
  public void setCurrentTabHostTabByTag(String tag) {
    for (int i = 0; i < tabs.size(); i++) {
      if (((CustomTabHost.TabInfo) tabs.get(i)).tag.equals(tag)) {
        setCurrentTabHostTab(i);
        return;
      }
    }
  }

  public void setOnTabChangedAdapter(CustomTabHost.OnTabChangedAdapter iface) {
    tabChangedAdapter  = iface;
  }

  public static abstract class OnTabChangedAdapter {
    /**
     * Receives the tag of each newly selected tab; setCurrentTabHostTab reaches it through
     * dispatchTabChanged.
     */
    public abstract void onTabChanged(String descId);

    public void dispatchTabChanged(String descId) {
      this.onTabChanged(descId);
    }
  }

  /** Builds the tab bar and contents from the added tabs, keeping hidden tabs hidden. */
  public void refresh() {
    populateTabs();
    // Runs after populateTabs, whose selection may land on a tab hidden here; hideTab then moves
    // the selection to the first visible tab.
    for (Object index : hiddenTabs) {
      hideTab((Integer) index);
    }
  }
}
