/*
 * Registers a MidiStandIn binder as the system MIDI service and turns on the MIDI feature before
 * the main activity starts. Each test then plugs devices in, unplugs them and sends notes through
 * them, checking the app's connect dialogs, its device limit, its toasts and its learned key
 * mappings. MIDI events arrive asynchronously, so each check goes through await, which polls while
 * idling the main looper. stop clears static MIDI state. One test also calls it mid-way and then
 * starts the activity again, to show that a mapping survives a restart.
 */
package com.jalvilix.gstomper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.midi.IMidiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import standin.MidiStandIn;
import unnamed.AppSettings;
import unnamed.AudioHost;
import unnamed.EffectsInit;
import unnamed.MidiDeviceManager;
import unnamed.ModeSetting;
import unnamed.Preferences;
import unnamed.R;

/**
 * MIDI devices plugged into the device's MIDI service (the stand-in) while the main activity runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiDevicesTest {
    /**
     * Created per test instance. JUnit makes a new instance for each test method, so each test
     * registers its own service.
     */
    private final MidiStandIn service = new MidiStandIn();
    private ActivityController<GstomperMain> controller;
    private GstomperMain main;

    @Before
    public void startApp() throws Exception {
        // Both the service and the feature are set before startMain so they are in place when the
        // activity starts.
        ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
        controller = AppStartTest.startMain();
        main = controller.get();
    }

    @After
    public void stop() {
        AudioHost.engine.running = false;
        controller.pause().stop().destroy();
        // the learned mappings and the routes go back to those of a new process
        EffectsInit.release();
        // Resets the global route to the values of a new ModeSetting.
        AppSettings.globalRoute.copyFrom(new ModeSetting());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 300 times, idling and sleeping 10 ms each time, about 3 s in all. It then
        // idles once more and asserts, so a condition that is never met fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            AppStartTest.idle();
            Thread.sleep(10);
        }
        AppStartTest.idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search that returns the first view of the type, checking the view itself first;
     * returns null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plugs the device in and says yes to its connect dialog. */
    AlertDialog plugAndConfirm(MidiStandIn.Device device) throws Exception {
        service.plug(device);
        AppStartTest.idle();
        AlertDialog connect = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the dialog shown right after plugging is the connect prompt; only then is
        // its positive button pressed.
        assertEquals("MIDI device found", shadowOf(connect).getTitle().toString());
        connect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStartTest.idle();
        return connect;
    }

    @Test
    public void anAttachedDevicesLearnedNoteReachesItsCommandAlsoAfterARestart() throws Exception {
        MidiStandIn.Device keyboard = new MidiStandIn.Device(1, "Keys");
        plugAndConfirm(keyboard);
        await(() -> MidiDeviceManager.getDeviceCount() == 1
                && "MIDI device 'Keys' has been attached.".equals(ShadowToast.getTextOfLatestToast()));

        // Reuses SettingsTest's helpers by filling its main and settings fields by hand instead of
        // running its setup.
        SettingsTest settings = new SettingsTest();
        settings.main = main;
        settings.settings = main.settings;
        settings.openSettings();
        View midiTab = settings.tab(6, R.id.midiTab);
        assertEquals("Keys", ((android.widget.TextView) midiTab.findViewById(R.id.deviceRowName)).getText().toString());
        // the global input takes every channel
        settings.click(midiTab, R.id.globalRoutingButton);
        AlertDialog routing = (AlertDialog) main.settings.routingDialog;
        // Selects position 1 of the routing channel spinner.
        settings.select(routing.getWindow().getDecorView(), R.id.routingChannelSpinner, 1);
        routing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStartTest.idle();
        settings.click(midiTab, R.id.globalKeyMappingButton);
        ListView list = find(main.settings.trackListDialog.getWindow().getDecorView(), ListView.class);
        // Opens the mapping slot dialog for the first row of the list.
        list.performItemClick(null, 0, 0);
        AlertDialog slot = (AlertDialog) main.settings.slotDialog;
        slot.findViewById(R.id.dialogLearnButton).performClick();
        // Status 0x90 is a note-on on the first MIDI channel: note 60 with velocity 100.
        keyboard.send((byte) 0x90, (byte) 60, (byte) 100);
        Spinner slots = (Spinner) slot.findViewById(R.id.mappingSlotSpinner);
        // Learning is finished once the slot spinner has moved to position 61.
        await(() -> slots.getSelectedItemPosition() == 61);
        slot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStartTest.idle();
        // The pattern accepts 0:60 on its own or as one comma-separated entry, for example 0:60 or
        // 3:40,0:60,5:1.
        assertTrue(Preferences.get(main).getString("globalMidiKeyMappings", "").matches("(.*,)?0:60(,.*)?"));
        // command 0 sets value 0 of the current track to the note's velocity
        keyboard.send((byte) 0x90, (byte) 60, (byte) 100);
        await(() -> main.sequencer.getCurrentTrack().params.get(0) == 100);

        // The device is unplugged and the app torn down, which clears the in-memory mappings.
        // After the restart the mapping can only come back from the stored preference.
        service.unplug(keyboard);
        await(() -> MidiDeviceManager.getDeviceCount() == 0);
        stop();
        controller = AppStartTest.startMain();
        main = controller.get();
        plugAndConfirm(keyboard);
        await(() -> MidiDeviceManager.getDeviceCount() == 1);
        // Velocity 90 instead of 100, so a value left over from before the restart cannot satisfy
        // the check.
        keyboard.send((byte) 0x90, (byte) 60, (byte) 90);
        await(() -> main.sequencer.getCurrentTrack().params.get(0) == 90);
    }

    @Test
    public void aThirdDeviceIsRefusedAndARemovedOneIsClosed() throws Exception {
        MidiStandIn.Device first = new MidiStandIn.Device(1, "One");
        plugAndConfirm(first);
        await(() -> MidiDeviceManager.getDeviceCount() == 1);
        // The second device is still accepted; reaching two devices brings up the limit-reached
        // dialog.
        plugAndConfirm(new MidiStandIn.Device(2, "Two"));
        await(() -> "MIDI device limit reached".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // A third device still gets the connect prompt, but accepting it shows At most 2 MIDI
        // devices and the count stays at 2.
        plugAndConfirm(new MidiStandIn.Device(3, "Three"));
        assertEquals("At most 2 MIDI devices", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(2, MidiDeviceManager.getDeviceCount());

        service.unplug(first);
        await(() -> MidiDeviceManager.getDeviceCount() == 1);
        // Removing a device lowers the count and shows a detach toast with its name.
        assertEquals("MIDI device 'One' has been detached.", ShadowToast.getTextOfLatestToast());
    }
}
