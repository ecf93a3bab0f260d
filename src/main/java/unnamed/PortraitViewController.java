/*
 * Manages a three-pane portrait screen with one main page and two side pages, a top and a bottom
 * one. Each page sits in the upper, middle or lower container according to a static main-view
 * position kept in preferences. initialize picks the page list for the current app mode, shows the
 * main page, then restores the top and bottom pages by their stored names. Cycling or choosing a
 * page replaces the page in its container, refreshes the activity's layout state and stores the
 * new page name for the next initialize. The container ids are static and so shared by all
 * instances.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.gstompercommon.BaseActivity;
import com.jalvilix.gstompercommon.GstBaseActivity;

public abstract class PortraitViewController extends ControllerBase {

	/**
	 * Parallel arrays filled by initialize: pageNames[i] is the preference name for pageIds[i].
	 */
	public int[] pageIds;
	public String[] pageNames;

	/**
	 * Positions in pageIds of the shown top and bottom pages; -1 until one is shown, which the
	 * next-index methods treat as starting at an end of the list.
	 */
	public int topPageIndex = -1;
	public int bottomPageIndex = -1;

	/**
	 * Default 2 matches the initial container ids below: top in the upper pane, bottom in the
	 * middle pane, main in the lower pane.
	 */
	public static int mainViewPosition = 2;

	public static int topContainerId = ResourceIds3.upperPane;
	public static int bottomContainerId = ResourceIds3.middlePane;
	public static int mainContainerId = ResourceIds3.lowerPane;

	public GstBaseActivity activity;

	public PortraitViewController(GstBaseActivity activity) {
		super(activity, LayoutIds.portraitMain);

		this.activity = activity;
	}

	public static int getMainViewPosition() {
		return mainViewPosition;
	}

	public static void loadMainViewPosition(Context context) {
		// The stored value defaults to the current position, so a missing preference leaves the
		// container ids as they are.
		final int direction = Preferences.get(context)
				.getInt("portraitMainViewPos", PortraitViewController.getMainViewPosition());
		if (direction != PortraitViewController.getMainViewPosition()) {
			PortraitViewController.setMainViewPosition(direction);
		}
	}

	// 0 puts the main page into the upper pane, 1 into the middle one, any other value into the lower one
	public static void setMainViewPosition(int direction) {
		mainViewPosition = direction;
		if (direction == 0) {
			PortraitViewController.mainContainerId = ResourceIds3.upperPane;
			PortraitViewController.topContainerId = ResourceIds3.middlePane;
			PortraitViewController.bottomContainerId = ResourceIds3.lowerPane;
		}
		else if (direction == 1) {
			PortraitViewController.topContainerId = ResourceIds3.upperPane;
			PortraitViewController.mainContainerId = ResourceIds3.middlePane;
			PortraitViewController.bottomContainerId = ResourceIds3.lowerPane;
		}
		else {
			PortraitViewController.topContainerId = ResourceIds3.upperPane;
			PortraitViewController.bottomContainerId = ResourceIds3.middlePane;
			PortraitViewController.mainContainerId = ResourceIds3.lowerPane;
		}
	}

	public final void cycleBottomPage(boolean forward) {
		// The index must be computed before setBottomPage replaces bottomPage, because the search
		// skips the page currently shown there.
		int bottomIndex = this.nextBottomPageIndex(forward);
		CancelListener pageToShow =
				this.createPage(this.pageIds[bottomIndex]);
		this.setBottomPage(pageToShow);
		this.activity.getLayoutState().refresh(this.activity);

		final Preferences.PreferencesHolder preferences = Preferences.get(this.activity);
		final Preferences.PreferencesHolder.PreferencesEditor editor = preferences.edit();
		// initialize reads this key back and maps the name to a page id through PAGE_IDS_BY_NAME.
		editor.putString("portraitBottomLtName",
				this.pageNames[bottomIndex]);
		editor.save();
	}

	public final void cycleTopPage(boolean forward) {
		// Same steps as cycleBottomPage, for the top pane and the key portraitTopLtName.
		int topIndex = this.nextTopPageIndex(forward);
		CancelListener pageToShow =
				this.createPage(this.pageIds[topIndex]);
		this.setTopPage(pageToShow);
		this.activity.getLayoutState().refresh(this.activity);

		final Preferences.PreferencesHolder preferences = Preferences.get(this.activity);
		final Preferences.PreferencesHolder.PreferencesEditor editor = preferences.edit();
		editor.putString("portraitTopLtName",
				this.pageNames[topIndex]);
		editor.save();
	}

	public void showPreviousPage(CancelListener listener) {
		// The pane is chosen by identity of the listener; the main page or any other listener is
		// ignored.
		if (listener == this.topPage) {
			this.cycleTopPage(false);
		}
		else if (listener == this.bottomPage) {
			this.cycleBottomPage(false);
		}
	}

	public void showNextPage(CancelListener listener) {
		if (listener == this.topPage) {
			this.cycleTopPage(true);
		}
		else if (listener == this.bottomPage) {
			this.cycleBottomPage(true);
		}
	}

	public void showPage(int pageId, CancelListener listener) {
		if (listener == this.topPage) {
			// showTopPage updates topPageIndex by searching pageIds, and the name saved below is
			// read at that index.
			this.showTopPage(pageId);
			final Preferences.PreferencesHolder preferences = Preferences.get(this.activity);
			final Preferences.PreferencesHolder.PreferencesEditor editor = preferences.edit();
			editor.putString("portraitTopLtName",
					this.pageNames[this.topPageIndex]);
			editor.save();
		}
		else if (listener == this.bottomPage) {
			this.showBottomPage(pageId);
			final Preferences.PreferencesHolder preferences = Preferences.get(this.activity);
			final Preferences.PreferencesHolder.PreferencesEditor editor = preferences.edit();
			editor.putString("portraitBottomLtName",
					this.pageNames[this.bottomPageIndex]);
			editor.save();
		}
	}

	@Override
	public void initialize(int pageId) {
		// All three panes get a background, whichever of them holds the main page.
		rootView.findViewById(ResourceIds3.upperPane)
				.setBackground(DrawableFactory2.createPaneBackground());
		rootView.findViewById(ResourceIds3.middlePane)
				.setBackground(DrawableFactory2.createPaneBackground());
		rootView.findViewById(ResourceIds3.lowerPane)
				.setBackground(DrawableFactory2.createPaneBackground());

		final boolean synthesizerMode = AppFlags.isSynthesizerMode();
		final boolean drumMode = AppFlags.isDrumMode();
		int[] pagesArray;
		String[] pageNamesArray;
		// Synthesizer mode takes precedence over drum mode; each of these gives six pages and the
		// default mode eleven, with names in the same order as the ids.
		if (synthesizerMode) {
			pagesArray =
					new int[]{ChannelAction.SYNTHESIZER_MAIN, ChannelAction.PIANO_ROLL, ChannelAction.MIXER,
							ChannelAction.EFX_SETTINGS,
							ChannelAction.MASTER_SETTINGS, ChannelAction.PATTERN_SETTINGS};
			pageNamesArray = new String[]{"synthesizerMain",
					"pianoRoll",
					"mixer",
					"efxSettings",
					"masterSettings", "patternSettings"};
		}
		else if (drumMode) {
			pagesArray =
					new int[]{ChannelAction.TRACK_SEQUENCER, ChannelAction.DRUM_PADS, ChannelAction.MIXER,
							ChannelAction.EFX_SETTINGS,
							ChannelAction.MASTER_SETTINGS, ChannelAction.PATTERN_SETTINGS};
			pageNamesArray = new String[]{"trackSequencer",
					"drumPads",
					"mixer",
					"efxSettings",
					"masterSettings", "patternSettings"};
		}
		else {
			pagesArray =
					new int[]{ChannelAction.NOTE_SEQUENCER, ChannelAction.TRACK_SEQUENCER, ChannelAction.DRUM_PADS,
							ChannelAction.SYNTHESIZER_MAIN, ChannelAction.POLY_SEQUENCER, ChannelAction.PIANO_ROLL,
							ChannelAction.MIXER, ChannelAction.EFX_SETTINGS, ChannelAction.MASTER_SETTINGS,
							ChannelAction.PATTERN_SELECTOR, ChannelAction.PATTERN_SETTINGS};
			pageNamesArray = new String[]{"noteSequencer",
					"trackSequencer",
					"drumPads", "synthesizerMain",
					"polySequencer",
					"pianoRoll", "mixer", "efxSettings",
					"masterSettings", "patternSelector",
					"patternSettings"};
		}

		this.pageIds = pagesArray;
		this.pageNames = pageNamesArray;

		// Must run before showMainPage, which places the main page in mainContainerId as set by
		// the stored position.
		PortraitViewController.loadMainViewPosition(this.activity);

		this.showMainPage(pageId);

		final Preferences.PreferencesHolder preferences = Preferences.get(this.activity);

		// Defaults when nothing is stored: top is efxSettings in synthesizer or drum mode, else
		// polySequencer; bottom is mixer only in drum mode without synthesizer mode, else
		// synthesizerMain.
		String topPageName = synthesizerMode || drumMode ? "efxSettings"
				: "polySequencer";
		topPageName = preferences.getString("portraitTopLtName",
				topPageName);

		String bottomPageName = !synthesizerMode && drumMode ? "mixer"
				: "synthesizerMain";
		bottomPageName = preferences.getString("portraitBottomLtName",
				bottomPageName);
		this.showTopPage((Integer) ChannelAction.PAGE_IDS_BY_NAME.get(topPageName));
		this.showBottomPage((Integer) ChannelAction.PAGE_IDS_BY_NAME.get(bottomPageName));

		// The superclass initialize runs last, after all three pages are in their containers.
		super.initialize(pageId);
	}

	public BaseScreen getBottomPage() {
		return (BaseScreen) this.bottomPage;
	}

	public BaseScreen getMainPage() {
		return (BaseScreen) this.mainPage;
	}

	public BaseScreen getTopPage() {
		return (BaseScreen) this.topPage;
	}

	// skips pages that are already shown in the top or bottom pane, wrapping around at both ends
	public final int nextBottomPageIndex(boolean next) {
		// With no bottom page shown yet, the search starts at the first id going forward or at the
		// last going back.
		if (this.bottomPageIndex == -1) {
			this.bottomPageIndex = next ? 0 : this.pageIds.length - 1;
		}
		while (true) {
			int index = this.bottomPageIndex;
			int pageId = this.pageIds[index];
			CancelListener tmp = this.topPage;
			// Example with eleven pages, bottomPageIndex 10 and going forward: pageIds[10] is the
			// shown bottom page, so the index becomes 11 and wraps to 0, and the loop then tests
			// pageIds[0] against the top page.
			if (tmp != null && pageId == tmp.pageId) {
				index += (next ? 1 : -1);
				this.bottomPageIndex = index;
				// Going back from 0 gives -1, which wraps to the last index before testing again.
				if (index < 0) {
					this.bottomPageIndex = this.pageIds.length - 1;
					continue;
				}
				if (index > this.pageIds.length - 1) {
					this.bottomPageIndex = 0;
				}
				continue;
			}
			tmp = this.bottomPage;
			if (tmp != null && pageId == tmp.pageId) {
				index += (next ? 1 : -1);
				this.bottomPageIndex = index;
				if (index < 0) {
					this.bottomPageIndex = this.pageIds.length - 1;
					continue;
				}
				if (index > this.pageIds.length - 1) {
					this.bottomPageIndex = 0;
				}
				continue;
			}
			// Reached only when the id matches neither shown side page; the main page is not
			// checked.
			return index;
		}
	}

	public final int nextTopPageIndex(boolean next) {
		// Same search as nextBottomPageIndex but on topPageIndex; the shown top page is skipped
		// because its id sits at topPageIndex.
		if (this.topPageIndex == -1) {
			this.topPageIndex = next ? 0 : this.pageIds.length - 1;
		}
		while (true) {
			int index = this.topPageIndex;
			int pageId = this.pageIds[index];
			CancelListener tmp = this.topPage;
			if (tmp != null && pageId == tmp.pageId) {
				index += (next ? 1 : -1);
				this.topPageIndex = index;
				if (index < 0) {
					this.topPageIndex = this.pageIds.length - 1;
					continue;
				}
				if (index > this.pageIds.length - 1) {
					this.topPageIndex = 0;
				}
				continue;
			}
			tmp = this.bottomPage;
			if (tmp != null && pageId == tmp.pageId) {
				index += (next ? 1 : -1);
				this.topPageIndex = index;
				if (index < 0) {
					this.topPageIndex = this.pageIds.length - 1;
					continue;
				}
				if (index > this.pageIds.length - 1) {
					this.topPageIndex = 0;
				}
				continue;
			}
			return index;
		}
	}

	public boolean hasOpenPanel() {
		// if main page exists and has open panel, return true
		final BaseScreen cs = getMainPage();
		if ((cs != null) && cs.hasOpenPanel()) {
			return true;
		}
		// if top page exists and has open panel, return true
		final BaseScreen cs_2 = getTopPage();
		if ((cs_2 != null) && cs_2.hasOpenPanel()) {
			return true;
		}
		// otherwise it depends on the bottom page
		final BaseScreen cs_3 = getBottomPage();
		return (cs_3 != null) && cs_3.hasOpenPanel();
	}

	public final void setTopPage(final CancelListener page) {
		// The old top page is released before topPage is replaced and its container emptied.
		releaseTopPage();
		topPage = page;
		ViewGroup container = (ViewGroup) rootView.findViewById(topContainerId);
		container.removeAllViews();
		attachTopPage(container, container);
		// The new page's view becomes visible 100 ms later through handler; the runnable uses the
		// captured page, not the topPage field, so a later replacement does not change which view
		// it shows.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (page != null) {
					View v = page.view;
					if (v != null) {
						v.setVisibility(View.VISIBLE);
					}
				}
			}
		}, 100);
	}

	public final void setBottomPage(final CancelListener page) {
		// Same steps as setTopPage, for bottomPage and bottomContainerId.
		releaseBottomPage();
		bottomPage = page;
		ViewGroup container = (ViewGroup) rootView.findViewById(bottomContainerId);
		container.removeAllViews();
		attachBottomPage(container, container);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (page != null) {
					View v = page.view;
					if (v != null) {
						v.setVisibility(View.VISIBLE);
					}
				}
			}
		}, 100);
	}

	public final void showTopPage(int pageId) {
		setTopPage(createPage(pageId));
		// Records the page's position for the next cycle; an id absent from pageIds leaves
		// topPageIndex unchanged.
		for (int i = 0; i < pageIds.length; i++) {
			if (pageIds[i] == pageId) {
				topPageIndex = i;
				break;
			}
		}

		activity.getLayoutState().refresh(activity);
	}

	public final void showBottomPage(int pageId) {
		setBottomPage(createPage(pageId));
		// Same lookup as in showTopPage, for bottomPageIndex.
		for (int i = 0; i < pageIds.length; i++) {
			if (pageIds[i] == pageId) {
				bottomPageIndex = i;
				break;
			}
		}

		activity.getLayoutState().refresh(activity);
	}

	public final void showMainPage(int pageId) {
		// Unlike the side pages, the main page keeps no index in pageIds and is not stored in
		// preferences here.
		releaseMainPage();
		final CancelListener page = createPage(pageId);
		mainPage = page;
		ViewGroup container = (ViewGroup) rootView.findViewById(mainContainerId);
		container.removeAllViews();
		attachMainPage(container, container);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (page != null) {
					View v = page.view;
					if (v != null) {
						v.setVisibility(View.VISIBLE);
					}
				}
			}
		}, 100);
	}

	/** The main page's pane (0 upper, 1 middle, 2 lower). */
	public static int getLayoutMode() {
		return getMainViewPosition();
	}

	/** Takes the stored main pane again; the pages move there when they are shown next. */
	public static void reload(BaseActivity activity) {
		loadMainViewPosition(activity);
	}
}
