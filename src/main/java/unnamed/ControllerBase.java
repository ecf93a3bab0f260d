package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.gstompercommon.GstBaseActivity;

/**
 * Builds the main screen from its layout and shows the activity's pages in it: one page at a time
 * in the main pane; subclasses add more panes.
 */
public class ControllerBase {
    public final GstBaseActivity host;
    public final View rootView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CancelListener mainPage;
    public CancelListener topPage;
    public CancelListener bottomPage;

    public ControllerBase(GstBaseActivity activity, int layoutId) {
        this.host = activity;
        this.rootView = LayoutInflater.from(activity).inflate(layoutId, null);
    }

    /**
     * Shows the first page unless a subclass already has, then puts the screen on the activity.
     */
    public void initialize(int pageId) {
        if (mainPage == null) {
            showScreen(pageId);
        }
        host.setContentView(rootView);
        host.getLayoutState().refresh(host);
    }

    /**
     * Replaces the main page by the page with this id, or by nothing when no screen has that id.
     */
    public void showScreen(int pageId) {
        releaseMainPage();
        mainPage = createPage(pageId);
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.mainPane);
        container.removeAllViews();
        attachMainPage(container, container);
        if (mainPage != null && mainPage.view != null) {
            mainPage.view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity's screen for the page: it resumes (it drops what the panel held for the page
     * before it), then builds its views.
     */
    public CancelListener createPage(int pageId) {
        BaseScreen screen = host.createScreen(pageId);
        if (screen != null) {
            screen.pageId = pageId;
            screen.onResume();
            screen.setupViews((ViewGroup) screen.view);
        }
        return screen;
    }

    public void attachMainPage(ViewGroup container, ViewGroup parent) {
        attach(mainPage, container, parent);
    }

    public void attachTopPage(ViewGroup container, ViewGroup parent) {
        attach(topPage, container, parent);
    }

    public void attachBottomPage(ViewGroup container, ViewGroup parent) {
        attach(bottomPage, container, parent);
    }

    public void releaseMainPage() {
        release(mainPage);
        mainPage = null;
    }

    public void releaseTopPage() {
        release(topPage);
        topPage = null;
    }

    public void releaseBottomPage() {
        release(bottomPage);
        bottomPage = null;
    }

    /**
     * Adds the page's view to the container, hidden until the caller shows it.
     */
    private static void attach(CancelListener page, ViewGroup container, ViewGroup parent) {
        if (page != null && page.view != null) {
            page.view.setVisibility(View.INVISIBLE);
            container.addView(page.view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.requestLayout();
        }
    }

    private static void release(CancelListener page) {
        if (page != null) {
            page.onPause();
            page.teardown();
        }
        if (page != null && page.view != null && page.view.getParent() != null) {
            ((ViewGroup) page.view.getParent()).removeView(page.view);
        }
    }
}
