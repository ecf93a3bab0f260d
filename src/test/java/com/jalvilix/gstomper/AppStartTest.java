/*
 * Drives the app's start through Robolectric activity controllers. The init activity is built from
 * an intent, and the main looper is pumped until init starts the main activity, whose intent then
 * builds it. The AudioHost engine is static and shared across tests, so each test resets it
 * beforehand and clears its running flag afterwards. EffectPagesTest reuses startMain and idle
 * from here, and savePicture draws every screen at a fixed 480 by 800 size. Other tests cover the
 * init error dialog, tablet panes, the hand-over back to init, demo copying and audio output.
 */
package com.jalvilix.gstomper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSettings2;
import unnamed.AudioHost;
import unnamed.ChannelAction;
import unnamed.Engine;
import unnamed.MainEngine;
import unnamed.SongData;
import unnamed.PortraitViewController;
import unnamed.Preferences;
import unnamed.ResourceIds3;

/**
 * The app's start as Android runs it: the launcher intent opens the init screen, the background
 * init sets the engine up, and the main activity follows. Saves a picture of each screen under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @After
    public void stopEngine() {
        // The engine is null when a test never got past init; otherwise its running flag is
        // cleared.
        if (AudioHost.engine != null) {
            AudioHost.engine.running = false;
        }
    }

    @Before
    public void resetEngine() {
        // Static state outlives a single test and the tablet test saves position 1 in the
        // preferences, so each test starts from a reset host and main view position 2.
        AudioHost.reset();
        PortraitViewController.setMainViewPosition(2);
    }

    /** Runs the main looper until the activity starts another one. */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        // Polls at most 500 times. Each round runs the looper for 50 ms of its clock and then
        // sleeps 10 ms of real time so the background init can progress. The method gives up with
        // null after about 5 s of real sleep.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // getNextStartedActivity takes the intent off the queue, so a second call for the same
            // start returns null.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Runs what the main looper holds. */
    static void idle() {
        // Runs only tasks already due; unlike idleMainLooper above, it does not move the looper
        // clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app as the launcher does; the main activity's controller, with the main looper idle. */
    static ActivityController<GstomperMain> startMain() throws Exception {
        // Resets here as well, so callers from other test classes get a fresh engine without this
        // class's @Before.
        AudioHost.reset();
        GstomperInit init = Robolectric.buildActivity(GstomperInit.class).setup().get();
        // The main activity is built from the intent init actually sent, as it would be after a
        // launcher start.
        ActivityController<GstomperMain> main = Robolectric.buildActivity(GstomperMain.class, awaitNextActivity(init)).setup();
        // Lets work posted during the main activity's setup finish before callers inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void savePicture(Activity activity, String name) throws Exception {
        savePicture(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), name);
    }

    static void savePicture(View decor, String shown, String name) throws Exception {
        // Measured and laid out by hand at exactly 480 by 800 px, so activities and dialog windows
        // give pictures of the same size as the bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, and that result is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("reached " + shown + ", picture target/screens/" + name + ".png");
    }

    @Test
    public void launcherStartReachesTheMainScreenWithTheEngineRunning() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalvilix.gstomper", GstomperInit.class.getName());
        // setup takes the activity through create, start and resume, which begins the init work.
        GstomperInit init = Robolectric.buildActivity(GstomperInit.class, launch).setup().get();
        savePicture(init, "1-init");

        Intent next = awaitNextActivity(init);
        assertNotNull("the init screen launches the main activity", next);
        assertEquals(GstomperMain.class.getName(), next.getComponent().getClassName());
        // By the time the main activity is requested, the engine already runs and init is
        // finishing itself.
        assertTrue(Engine.isRunning());
        assertTrue(init.isFinishing());

        GstomperMain main = Robolectric.buildActivity(GstomperMain.class, next).setup().get();
        // Runs the posts from the main activity's setup before its controller is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.controller);
        // Without the tablet qualifiers used in a later test, tablet mode stays off.
        assertTrue(!AppSettings2.tabletMode);
        savePicture(main, "2-main");

        // each page that has a screen, opened as the screens' buttons open it
        for (int pageId = 1; pageId <= ChannelAction.EFX_EDIT_ALT; pageId++) {
            main.openScreen(pageId);
            shadowOf(Looper.getMainLooper()).idle();
            // A picture is saved only while mainPage is set, named after the page id and the
            // page's class.
            if (main.controller.mainPage != null) {
                savePicture(main, "3-page" + pageId + "-" + main.controller.mainPage.getClass().getSimpleName());
            }
        }

        // the sound editor's export format dialog, as the song export opens it
        main.soundEditor.showSongExportOptions();
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs have their own window, so the export dialog's decor view is drawn instead of the
        // activity's.
        savePicture(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "the export format dialog", "4-export-format");
        // the menu key opens the settings dialog
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The up event follows the down as on a real key press; the dialog is only checked after
        // both.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.settings.mainDialog.isShowing());
        savePicture(main.settings.mainDialog.getWindow().getDecorView(), "the settings dialog", "5-settings");
    }

    @Test
    public void initFailureShowsTheErrorDialog() {
        GstomperInit init = Robolectric.buildActivity(GstomperInit.class).setup().get();
        // A message with what 3 and the exception as its object is handed straight to the handler,
        // without running a failing init; the dialog's message is expected to be the exception's
        // text.
        new GstomperInit.InitHandler(init).obtainMessage(3, new RuntimeException("no audio device")).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Unable to initialize App!", shadowOf(dialog).getTitle().toString());
        assertEquals("no audio device", shadowOf(dialog).getMessage().toString());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tabletStartShowsThreePanesWhereThePreferencesPutThem() throws Exception {
        // Written before init so the start reads them: main view position 1 and the mixer named as
        // top page, on a screen large enough for tablet mode.
        Preferences.get(RuntimeEnvironment.getApplication()).edit()
                .putInt("portraitMainViewPos", 1).putString("portraitTopLtName", "mixer").save();
        GstomperInit init = Robolectric.buildActivity(GstomperInit.class).setup().get();
        Intent next = awaitNextActivity(init);
        GstomperMain main = Robolectric.buildActivity(GstomperMain.class, next).setup().get();

        assertTrue(AppSettings2.tabletMode);
        PortraitViewController controller = (PortraitViewController) main.controller;
        // With position 1 the main page sits in the middle pane and the top page in the upper
        // pane. No preference names the bottom page, and synthesizerMain is expected there; the
        // lower pane is only checked for a background.
        assertEquals(ResourceIds3.middlePane, PortraitViewController.mainContainerId);
        assertEquals(ResourceIds3.upperPane, PortraitViewController.topContainerId);
        assertEquals("mixer", controller.pageNames[controller.topPageIndex]);
        assertEquals("synthesizerMain", controller.pageNames[controller.bottomPageIndex]);
        assertNotNull(main.findViewById(ResourceIds3.lowerPane).getBackground());
    }

    @Test
    public void mainActivityWithoutARunningEngineHandsOverToTheInitScreen() {
        // Built without an intent and after the @Before reset, so no engine is running.
        GstomperMain main = Robolectric.buildActivity(GstomperMain.class).setup().get();
        // The hand-over happens during setup itself, so the started intent can be read without
        // idling the looper.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GstomperInit.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    static String demoNamed(String part) throws Exception {
        // Demo assets are found by part of their name, and the first match is returned.
        for (String name : RuntimeEnvironment.getApplication().getAssets().list("demo")) {
            if (name.contains(part)) {
                return name;
            }
        }
        throw new AssertionError("no demo " + part);
    }

    static byte[] asset(String path) throws Exception {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            // Reads the whole asset into memory for a byte-for-byte comparison.
            return in.readAllBytes();
        }
    }

    @Test
    public void demoCopyKeepsExistingSongsAndRenewsTheOutdatedTimeSignatureDemo() throws Exception {
        // Before init runs, the demo folder holds a stale copy of the time signature demo and a
        // changed piano demo.
        File demoDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo");
        demoDir.mkdirs();
        String timeSignatures = demoNamed("Time-Signatures");
        String piano = demoNamed("Piano");
        Files.write(new File(demoDir, timeSignatures).toPath(), "old".getBytes());
        Files.write(new File(demoDir, piano).toPath(), "mine".getBytes());

        GstomperInit init = Robolectric.buildActivity(GstomperInit.class).setup().get();
        // The main activity's start is awaited so the demo copy has finished before its files are
        // checked.
        assertNotNull(awaitNextActivity(init));

        // The outdated demo is replaced by the asset, the changed piano song is kept, a missing
        // demo is added, and the stored content revision becomes 8.
        assertArrayEquals(asset("demo/" + timeSignatures), Files.readAllBytes(new File(demoDir, timeSignatures).toPath()));
        assertEquals("mine", new String(Files.readAllBytes(new File(demoDir, piano).toPath())));
        assertTrue(new File(demoDir, demoNamed("Vocoder")).exists());
        assertEquals(8, Preferences.get(init).getInt("demoContentRevision", 0));
    }

    @Test
    public void aSongOpenedByAViewIntentPlaysThroughTheAudioTrack() throws Exception {
        // The listener may be called from the engine's audio thread while the test thread reads
        // the list, hence a copy-on-write list.
        List<Integer> peaks = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            int peak = 0;
            // Reads the data as 16-bit little-endian PCM. The low byte is masked to 0..255 and the
            // high byte keeps its sign, and the short cast yields -32768..32767; for example,
            // bytes 0x18, 0xFC give -1000, a magnitude of 1000.
            for (int i = 0; i + 1 < data.length; i += 2) {
                peak = Math.max(peak, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
            }
            peaks.add(peak);
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            // The song lies in the demo folder that init fills, and it is opened the way a view
            // intent from another app would open it.
            File song = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "demo"), demoNamed("-5-Demo.gss"));
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(song));
            GstomperInit init = Robolectric.buildActivity(GstomperInit.class, view).setup().get();
            Intent next = awaitNextActivity(init);
            Robolectric.buildActivity(GstomperMain.class, next).setup();

            MainEngine engine = (MainEngine) AudioHost.engine;
            // The engine's song must equal a fresh load of the same file, which shows the view
            // intent's file was loaded.
            assertEquals(SongData.load(song), engine.song);
            engine.play();
            // Waits up to 200 rounds of 10 ms, about 2 s, for four steps to be played.
            for (int i = 0; i < 200 && engine.stepsPlayed < 4; i++) {
                Thread.sleep(10);
            }
            engine.stop();
            assertTrue(engine.stepsPlayed >= 4);
            // A peak above 1000 out of 32767 shows audible sound reached the audio track, not
            // silence.
            assertTrue(peaks.stream().anyMatch(peak -> peak > 1000));
        } finally {
            // The listener is registered statically, so it is removed even when an assertion
            // fails.
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }
}
