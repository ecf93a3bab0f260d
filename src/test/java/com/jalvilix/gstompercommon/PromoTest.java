/*
 * Checks the application's promotion once setup has enabled its button. The mode button's dialog
 * shows a promo image whose parent opens a store page intent. showPromoDialog shows its dialog
 * only after enough looper time has passed, and the dialog's close button is enabled only after a
 * further delay. Both tests use the application object, which records started activities, and the
 * main looper's clock, which the test advances.
 */
package com.jalvilix.gstompercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jalvilix.gstomper.AppStartTest;
import com.jalvilix.gstomper.GstomperInit;
import com.jalvilix.gstomper.GstomperMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.AudioHost;
import unnamed.NoteSequencerScreen;

/**
 * The application's promotion, once enabled: its button in the dialogs that ask for the panel layout,
 * and the promo dialog its timer allows.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private ActivityController<GstomperMain> controller;
    private GstomperMain main;
    private GstBaseApplication app;

    @Before
    public void startAppWithThePromotion() throws Exception {
        AudioHost.reset();
        GstomperInit init = Robolectric.buildActivity(GstomperInit.class).setup().get();
        controller = Robolectric.buildActivity(GstomperMain.class, AppStartTest.awaitNextActivity(init)).setup();
        main = controller.get();
        app = (GstBaseApplication) main.getBaseApplication();
        // The promotion is enabled after the main activity is set up, so the clicks in each test
        // see it turned on.
        app.showPromoButton();
    }

    @After
    public void stop() {
        AudioHost.engine.running = false;
        controller.pause().stop().destroy();
    }

    @Test
    public void theModeDialogShowsThePromoButtonWhichOpensTheStorePage() {
        NoteSequencerScreen grid = (NoteSequencerScreen) main.controller.mainPage;
        grid.view.findViewById(unnamed.R.id.modeButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View promo = dialog.findViewById(R.id.promo_image);
        assertTrue(promo.isShown());
        ((View) promo.getParent()).performClick();
        // The application shadow records the intent instead of leaving the app, so its data can be
        // compared.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.jalvilix.gstomper.lite", store.getDataString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog and idling detaches the promo container from the view that held
        // it.
        assertNull(promo.getParent().getParent());
    }

    @Test
    public void thePromoDialogShowsAfterItsTimeAndItsCloseButtonEnablesAfterTheDelay() {
        app.showPromoDialog(main);
        // A call made right after start shows nothing, because the promo's time has not yet come.
        assertNull(ShadowDialog.getLatestDialog());
        // Sixty seconds of main-looper time pass without real waiting, which moves the clock that
        // the promo timer reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        app.showPromoDialog(main);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View close = dialog.findViewById(R.id.promo_close);
        // The close button starts disabled, and the 1.2 s advance below is enough for it to become
        // enabled.
        assertFalse(close.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(close.isEnabled());
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
