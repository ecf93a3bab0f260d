/*
 * Keeps a process-wide static registry of open MIDI device sessions and takes each device from
 * discovery through attach and detach. initialize registers a MidiManager device callback and,
 * where Bluetooth is available, a scanner. Both feed a two-pass flow: the first pass asks the user
 * on the main thread, and the positive button calls the same method again as confirmed. That
 * second pass enforces the two-device limit, opens the device on its own HandlerThread and builds
 * the session in setUpDevice on a background task. Sessions live in devices keyed by MIDI device
 * id, and the two dialog maps let removal or loss dismiss a prompt still showing. initialize must
 * run first, since the flow needs mainHandler, activity and the listeners; shutdown clears that
 * state again.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"Convert2Diamond", "DeprecatedIsStillUsed", "deprecation"})
public abstract class MidiDeviceManager {
    // Every dialog and toast is posted through this handler so it runs on the main thread;
    // shutdown sets it to null and initialize creates it again.
    public static Handler mainHandler;

    public static MidiPortMonitor portMonitor;

    // Handed to each MidiOutputEndpoint in setUpDevice; while it is null, the device's output
    // ports are not opened at all.
    public static ParamChangeListener receiverFactory;

    // Stored by initialize and cleared by shutdown; nothing in this class reads it.
    public static MidiSettings settings = null;
    // Receives each finished session at the end of setUpDevice, after it has been put into
    // devices.
    public static AttachListener attachListener;
    public static MidiManager.DeviceCallback deviceCallback;

    // Created only when a Bluetooth scanner is set up; it routes found devices to
    // promptBluetoothDevice.
    public static BluetoothDeviceListener bluetoothListener = null;
    public static BluetoothMidiScanner bluetoothScanner;

    // Routes addresses the scanner reports as lost to dismissDialogs, so a prompt for a vanished
    // device is closed.
    public static DeviceAddressListener addressListener = null;

    // Used to build every AlertDialog and to resolve the StringRes strings, so it must be set
    // before any prompt is posted.
    public static Activity activity;

    // Told about a session in handleDeviceRemoved after the session leaves devices and before it
    // is closed.
    public static Callback detachListener;

    // open device sessions, keyed by the MIDI device id
    public static DeviceMap devices = new DeviceMap(8);

    // Bluetooth addresses of devices the user has already been asked about
    public static HashSet blockedAddresses = new HashSet(8);

    // dialogs that are showing, so they can be dismissed from outside their own handlers
    public static HashMap connectDialogs = new HashMap<String, DialogInterface>(8);
    // Holds the "open failed" dialogs, added in onShow and removed in onDismiss. The key is the
    // Bluetooth address on the Bluetooth path and the device id as a string on the MidiManager
    // path.
    public static HashMap openingDialogs = new HashMap<String, DialogInterface>(8);

    // Adding an address twice has no effect, because the collection is a set.
    public static void blockAddress(String midiDevAddress) {
        MidiDeviceManager.blockedAddresses.add(midiDevAddress);
    }

    // a found Bluetooth device first prompts the user with an "are you sure you want to connect
    // this device" dialog. if they say yes, connectBluetoothDevice() is called again, confirmed.

    public static void promptBluetoothDevice(BluetoothDevice device, String fallbackName, Context context) {
        // Always the unconfirmed first pass, so the user is asked before anything is opened.
        connectBluetoothDevice(device, fallbackName, context, false);
    }

    public static void connectBluetoothDevice(final BluetoothDevice device, final String fallbackName, final Context context, boolean confirmed) {
        // called unconfirmed first, so the user is asked; the positive button then calls it
        // again confirmed, and only then is the device opened

        if (!hasPermission(context)) {
            // Without the permission, it returns quietly: no prompt is shown and the address is
            // not blocked.
            return;
        }

        final String midiDevName;

        String devName = device.getName();
        // A null or empty Bluetooth name falls back to the name the scanner chose, which is then
        // used in every dialog text.
        if ((devName == null) || (devName.length() <= 0)) {
            midiDevName = fallbackName;
        } else {
            midiDevName = devName;
        }

        if (!confirmed) {
            // Blocking the address before the prompt means that if the same device later shows up
            // through the MidiManager callback, connectMidiDevice finds it blocked and does not
            // ask a second time.
            blockAddress(device.getAddress());

            // external dialog:
            final String address = device.getAddress();
            // The dialog must be built and shown on the main thread, so the work is posted rather
            // than run on the caller's thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogLogger shower;
                    DialogLogger logger;
                    // A DialogLogger is created only when the flag is set; otherwise shower stays
                    // null and the show and dismiss hooks skip it.
                    if (MidiFlags.dialogLoggingEnabled) {
                        logger = new DialogLogger();
                    } else {
                        logger = null;
                    }
                    shower = logger;
                    new AlertDialogBuilder(activity)
                            .setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // The key is the Bluetooth address, which matches what
                                    // addressListener passes to dismissDialogs when the scanner
                                    // loses the device.
                                    connectDialogs.put(address, dialog);
                                    if (shower != null) {
                                        try {
                                            // A RuntimeException from attach is swallowed, so the
                                            // dialog still shows without the logger.
                                            shower.attach((AlertDialog) dialog, activity.getString(StringRes.positiveButton), 9);
                                        } catch (RuntimeException ignored) {}
                                    }
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Removing the entry on dismissal, whatever button closed it,
                                    // keeps the map from holding dialogs that are gone.
                                    connectDialogs.remove(address);
                                    if (shower != null) {
                                        shower.detach();
                                    }
                                }
                            })
                            .setTitle(activity.getString(StringRes.connectTitle))
                            .setMessage(activity.getString(StringRes.connectMessage, midiDevName, AppSettings2.appName))
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(StringRes.positiveButton), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The second, confirmed pass skips the prompt and goes on to
                                    // the limit check and the open. The address stays blocked.
                                    connectBluetoothDevice(device, fallbackName, context, true);
                                }
                            })
                            .setNegativeButton(activity.getString(StringRes.negativeButton), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining only closes the dialog. The address stays in
                                    // blockedAddresses until unblockAddress runs for it.
                                    return;
                                }
                            })
                            .show();
                }
            });

            // done here. wait for the user to click "yes", which calls this method again to actually
            // connect the device
            return;
        }

        // only allow up to two devices
        if (getTotalDeviceCount() >= 2) {
            // At the limit nothing is opened and no thread is created. For example, one session in
            // devices plus a ConnectionCounter count of 1 gives 2, so the user only sees this
            // dialog.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialogBuilder(activity)
                            .setTitle(activity.getString(StringRes.tooManyDevicesTitle, 2))
                            .setMessage(activity.getString(StringRes.tooManyDevicesMessage, 2))
                            .setIcon(IconRes2.dialogIcon)
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(StringRes.positiveButton), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .show();
                }
            });
            return;
        }

        // proceed with the connection, now that we've confirmed it:

        MidiManager midiMan = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);

        // Declared outside the try so the catch can quit a thread that was already started when
        // the open threw.
        HandlerThread createdThread = null;
        try {
            // Each opened device gets its own thread. Its looper runs the open callback, and the
            // same thread is later handed to the output endpoints.
            final HandlerThread handlerThread = HandlerUtil.createThread("MidiInThread");
            createdThread = handlerThread;
            Handler handler = HandlerUtil.createHandler(handlerThread.getLooper());

            // The open is asynchronous; onDeviceOpened runs on the handler of the new thread, not
            // on the caller's thread.
            midiMan.openBluetoothDevice(device, new MidiManager.OnDeviceOpenedListener() {
                @Override
                public void onDeviceOpened(final MidiDevice midiDevice) {
                    if (midiDevice == null) {
                        // A null device means the open failed, so the thread is quit because
                        // nothing will ever use it.
                        handlerThread.quit();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialogBuilder(activity)
                                        .setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                // track dialogs so we can dismiss them on detach
                                                openingDialogs.put(device.getAddress(), dialog);
                                            }
                                        })
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                openingDialogs.remove(device.getAddress());
                                            }
                                        })
                                        .setTitle(activity.getString(StringRes.openFailedTitle))
                                        .setMessage(activity.getString(StringRes.openFailedMessage, midiDevName, AppSettings2.appName))
                                        .setIcon(IconRes2.dialogIcon)
                                        .setCancelable(false)
                                        .setPositiveButton(activity.getString(StringRes.positiveButton), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        return;
                                                    }
                                                }
                                        )
                                        .show();
                            }
                        });
                        return;
                    }

                    String name;

                    try {
                        name = MidiDeviceInfoUtils.getDeviceName(midiDevice.getInfo());
                        // The name reported by the device info wins, and the dialog name is only
                        // the fallback; the result is shortened with a limit of 50 and a "..."
                        // marker.
                        name = StringUtils.truncate(name == null ? midiDevName : name, 50, "...");
                        if (name == null) name = "<unknown device>";

                    } catch (NullPointerException e) {
                        // A NullPointerException while reading the info, for example a null
                        // getInfo(), falls back to the placeholder name.
                        name = "<unknown device>";
                    }

                    // pass into anon class below:
                    final String sessionName = name;

                    // open the device's ports on a background task
                    BackgroundExecutor.execute(3, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A NullPointerException during setup is swallowed, so setup just
                                // stops at that point. If it happens before devices.put, the
                                // device is never recorded.
                                setUpDevice(midiDevice, sessionName, handlerThread, context);
                            } catch (NullPointerException ignored) {
                            }
                        }
                    });
                }
            }, handler);

        } catch (IllegalArgumentException | NullPointerException iax) {
            // the device could not be opened
            if (createdThread != null) createdThread.quit();
        }
    }

    // The entry point for the MidiManager callback and for devices already present at initialize;
    // it always starts unconfirmed.
    public static void handleDeviceAdded(final MidiDeviceInfo info, final Context context) {
        connectMidiDevice(info, context, false);
    }

    // This works like connectBluetoothDevice, but for any device that MidiManager reports, and its
    // dialogs are keyed by the device id as a string.
    public static void connectMidiDevice(final MidiDeviceInfo info, final Context context, boolean confirmed) {
        String name;

        try {
            // The name is worked out on both passes, because the confirmed pass needs it for the
            // failure dialog and for the session.
            name = StringUtils.truncate(MidiDeviceInfoUtils.getDeviceName(info), 50, "...");
            if (name == null) name = "<unknown device>";
        } catch (NullPointerException ex) {
            name = "<unknown device>";
        }

        if (!confirmed) {
            // check and add
            if (info.getType() == MidiDeviceInfo.TYPE_BLUETOOTH) {
                BluetoothDevice bt = MidiDeviceInfoUtils.getBluetoothDevice(info);
                if (bt != null) {
                    // A Bluetooth address already in the set, for example one already offered
                    // through the scanner, ends the first pass with no prompt.
                    if (isAddressBlocked(bt.getAddress())) return;
                    blockAddress(bt.getAddress());
                }
            } else if (info.getType() == MidiDeviceInfo.TYPE_USB) {
                UsbDevice usbDevice = MidiDeviceInfoUtils.getUsbDevice(info);
                if (usbDevice != null) {
                    // A USB device's name is recorded in UsbDeviceRegistry before the prompt,
                    // whatever the user then answers.
                    UsbDeviceRegistry.add(usbDevice.getDeviceName());
                }
            } else if (info.getType() == MidiDeviceInfo.TYPE_VIRTUAL) {
                // Virtual devices are offered only while MidiFlags.usbMidiEnabled is set. Other
                // types go straight to the prompt.
                if (!MidiFlags.usbMidiEnabled) return;
            }

            // external dialog:
            final String address = String.valueOf(info.getId());
            final String midiDeviName = name;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogLogger shower;
                    DialogLogger logger;
                    if (MidiFlags.dialogLoggingEnabled) {
                        logger = new DialogLogger();
                    } else {
                        logger = null;
                    }
                    shower = logger;
                    new AlertDialogBuilder(activity)
                            .setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    connectDialogs.put(address, dialog);
                                    if (shower != null) {
                                        try {
                                            shower.attach((AlertDialog) dialog, activity.getString(StringRes.positiveButton), 9);
                                        } catch (RuntimeException ignored) {
                                        }
                                    }
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    connectDialogs.remove(address);
                                    if (shower != null) {
                                        shower.detach();
                                    }
                                }
                            })
                            .setTitle(activity.getString(StringRes.connectTitle))
                            .setMessage(activity.getString(StringRes.connectMessage, midiDeviName, AppSettings2.appName))
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(StringRes.positiveButton), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirmed pass skips the type checks and blocking and
                                    // goes straight to the limit check.
                                    connectMidiDevice(info, context, true);
                                }
                            })
                            .setNegativeButton(activity.getString(StringRes.negativeButton), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .show();
                }
            });

            // done here. wait for the user to click "yes", which calls this method again to actually
            // connect the device
            return;
        }

        // only allow up to two devices
        if (getTotalDeviceCount() >= 2) {
            // The same check as on the Bluetooth path: at two or more sessions plus counted
            // connections, nothing is opened.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialogBuilder(activity)
                            .setTitle(activity.getString(StringRes.tooManyDevicesTitle, 2))
                            .setMessage(activity.getString(StringRes.tooManyDevicesMessage, 2))
                            .setIcon(IconRes2.dialogIcon)
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(StringRes.positiveButton), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .show();
                }
            });

            return;
        }

        MidiManager midiMan = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);

        // proceed with the connection, now that we've confirmed it:

        HandlerThread createdThread = null;
        try {
            final HandlerThread handlerThread = HandlerUtil.createThread("MidiInThread");
            createdThread = handlerThread;
            // The handler is bound to the new thread's looper, so the open callback below runs on
            // that thread.
            Handler handler = HandlerUtil.createHandler(handlerThread.getLooper());
            final String fdeviName = name;

            midiMan.openDevice(info, new MidiManager.OnDeviceOpenedListener() {
                @Override
                public void onDeviceOpened(final MidiDevice midiDevice) {
                    if (midiDevice == null) {
                        // This is the failed-open case: the unused thread is stopped before the
                        // error dialog is posted.
                        handlerThread.quit();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialogBuilder(activity)
                                        .setOnShowListener(new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                // track dialogs so we can dismiss them on detach
                                                openingDialogs.put(String.valueOf(info.getId()), dialog);
                                            }
                                        })
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                openingDialogs.remove(String.valueOf(info.getId()));
                                            }
                                        })
                                        .setTitle(activity.getString(StringRes.openFailedTitle))
                                        .setMessage(activity.getString(StringRes.openFailedMessage, fdeviName, AppSettings2.appName))
                                        .setIcon(IconRes2.dialogIcon)
                                        .setCancelable(false)
                                        .setPositiveButton(activity.getString(StringRes.positiveButton), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                return;
                                            }
                                        })
                                        .show();
                            }
                        });
                        return;
                    }

                    // open the device's ports on a background task
                    BackgroundExecutor.execute(3, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setUpDevice(midiDevice, fdeviName, handlerThread, context);
                            } catch (NullPointerException ignored) {
                            }
                        }
                    });
                }
            }, handler);
        } catch (IllegalArgumentException | NullPointerException iax) {
            // the device could not be opened
            if (createdThread != null) createdThread.quit();
        }
    }

    // Builds a session from an opened device by opening every port it can. It records the session
    // in devices, notifies attachListener, warns when the limit has been reached and posts a
    // toast.
    public static void setUpDevice(MidiDevice midiDevice, String finalName, HandlerThread handlerThread, Context ctx) {
        MidiDeviceInfo midiDevInfo = midiDevice.getInfo();

        // The session keeps the info, the device and the display name; its outputs and receiver
        // are filled in below only when ports open.
        Message2 session = new Message2();
        session.info = midiDevInfo;
        session.device = midiDevice;
        session.name = finalName;

        // listeners on the device's outputs, and the device's inputs:
        ArrayList<MidiOutputEndpoint> targets = null;
        ArrayList<MidiInputPort> receivers = null;

        MidiDeviceInfo.PortInfo midiDevPorts[];

        try {
            midiDevPorts = midiDevInfo.getPorts();
        } catch (NullPointerException npx) {
            // If getPorts() throws, the device is treated as having no ports, and the session is
            // still recorded with none.
            midiDevPorts = new MidiDeviceInfo.PortInfo[0];
        }

        for (int p = 0; p < midiDevPorts.length; p++) {
            MidiDeviceInfo.PortInfo pi = midiDevPorts[p];

            if (pi.getType() == MidiDeviceInfo.PortInfo.TYPE_OUTPUT) {
                // the device's outputs are only listened to when there is a receiver factory
                if (MidiDeviceManager.receiverFactory != null) {
                    try {
                        // An output port is the side the device sends from; it is opened by the
                        // port number that PortInfo reports.
                        MidiOutputPort port = midiDevice.openOutputPort(pi.getPortNumber());
                        if (port != null) {
                            if (targets == null) targets = new ArrayList<>();

                            // All output endpoints of one device share the device's HandlerThread
                            // and the one receiverFactory.
                            MidiOutputEndpoint target = new MidiOutputEndpoint(port, receiverFactory, handlerThread);
                            targets.add(target);
                        }
                    } catch (Exception ex) {
                        // a port that fails to open is skipped
                    }
                }
            } else if (pi.getType() == MidiDeviceInfo.PortInfo.TYPE_INPUT) {
                try {
                    // Input ports, which the app writes to, are collected and then wrapped
                    // together in a single MidiInputReceiver.
                    MidiInputPort port = midiDevice.openInputPort(pi.getPortNumber());
                    if (port != null) {
                        if (receivers == null) receivers = new ArrayList<>();

                        receivers.add(port);
                    }
                } catch (Exception ex) {
                    // a port that fails to open is skipped
                }

			}
		}

        if (targets != null) {
            // outputs is set only when at least one output port opened.
            session.outputs = targets.toArray(new MidiOutputEndpoint[targets.size()]);
        }

        if (receivers != null) {
            MidiInputPort[] mips = receivers.toArray(new MidiInputPort[receivers.size()]);
            // The second argument is 300 << 2 = 1200 when session.isSlowTransport() is true,
            // otherwise 300.
            session.receiver = new MidiInputReceiver(mips, session.isSlowTransport() ? 300 << 2 : 300);
        }

        // The session is keyed by the MIDI device id; handleDeviceRemoved and the dialog maps use
        // the same id to find it.
        devices.put(midiDevInfo.getId(), session);

        // this is for processing of all device-attach behaviors
        attachListener.onAttached(session);

        // This is checked after the put, so the new session counts. For example, a first device
        // while ConnectionCounter reports 1 gives 2, and the user is told the limit is reached;
        // the device stays attached.
        if (getTotalDeviceCount() >= 2) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialogBuilder(activity)
                            .setTitle(activity.getString(StringRes.deviceLimitTitle))
                            .setMessage(activity.getString(StringRes.deviceLimitMessage, 2, AppSettings2.appName))
                            .setIcon(IconRes2.dialogIcon)
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(StringRes.positiveButton), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .show();
                }
            });
        }

        // The toast is posted to the main thread, and it is dropped if mainHandler is null.
        showToast(ctx, "MIDI device '" + session.name + "' has been attached.");
    }

    public static boolean hasPermission(Context context) {
        // The whole check is left to PermissionChecker; the outcome decides whether
        // connectBluetoothDevice goes on at all.
        return PermissionChecker.isGranted(5, context);
    }

    // Undoes the bookkeeping done at attach, based on the device type. It then closes and forgets
    // the session, if there is one, and dismisses any dialog still showing for the device id.
    public static void handleDeviceRemoved(MidiDeviceInfo info, Context context) {
        if (info.getType() == MidiDeviceInfo.TYPE_BLUETOOTH) {
            BluetoothDevice bt = MidiDeviceInfoUtils.getBluetoothDevice(info);
            if (bt != null) {
                // Unblocking lets the same Bluetooth address be offered again the next time it
                // appears.
                unblockAddress(bt.getAddress());
            }

        } else if (info.getType() == MidiDeviceInfo.TYPE_USB) {
            UsbDevice usbDevice = MidiDeviceInfoUtils.getUsbDevice(info);
            if (usbDevice != null) {
                UsbDeviceRegistry.remove(usbDevice.getDeviceName());
            }
        } else if (info.getType() == MidiDeviceInfo.TYPE_VIRTUAL) {
            // With the flag off, a virtual device returns here, before the session lookup and
            // dialog dismissal, matching the attach path that never offered it.
            if (!MidiFlags.usbMidiEnabled) return;
        }

        Message2 session = (Message2) devices.get(info.getId());

        if (session != null) {
            // The session is removed before the listener runs, so counts seen during the
            // notification already exclude it.
            devices.remove(info.getId());

            final String name = session.name;

            // and notify subscribers of the detach
            detachListener.onMessage(session);

            // The session is closed only after detachListener has seen it, so the listener still
            // gets it open.
            session.close();

            // notify the detach
            showToast(context, "MIDI device '" + name + "' has been detached.");
        }

        DialogInterface dint;

        // if there's a dialog in progress, go ahead and dismiss it
        String address = String.valueOf(info.getId());

        dint = (DialogInterface) connectDialogs.get(address);
        if (dint != null) {
            try {
                // dismiss can throw IllegalArgumentException when the dialog's window is already
                // gone; that case is ignored.
                dint.dismiss();
            } catch (IllegalArgumentException lax) {
                // the dialog is already gone
            }
        }
        dint = (DialogInterface) openingDialogs.get(address);
        if (dint != null) {
            dint.dismiss();
        }
    }

    // Called with a Bluetooth address when the scanner loses a device, which matches the keys the
    // Bluetooth path used for both dialog maps.
    public static void dismissDialogs(String address, Context context) {
        DialogInterface dint;

        // if there's a dialog in progress, go ahead and dismiss it

        dint = (DialogInterface) connectDialogs.get(address);
        if (dint != null) {
            dint.dismiss();
        }
        dint = (DialogInterface) openingDialogs.get(address);
        if (dint != null) {
            dint.dismiss();
        }
    }

    public static void showToast(Context context, final String msg) {
        Handler handler = MidiDeviceManager.mainHandler;
        // After shutdown, mainHandler is null and the message is dropped without showing anything.
        if (handler == null) return;
        final Context ctx = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    // The index must be from 0 to getDeviceCount() - 1; the order is whatever order devices keeps.
    public static Message2 getSession(int index) {
        return (Message2) (MidiDeviceManager.devices.valueAt(index));
    }

    public static boolean isAddressBlocked(String midiDevAddress) {
        return MidiDeviceManager.blockedAddresses.contains(midiDevAddress);
    }

    public static int getDeviceCount() {
        return MidiDeviceManager.devices.size();
    }

    // This total is what the two-device limit tests: the open sessions plus ConnectionCounter's
    // count.
    public static int getTotalDeviceCount() {
        return MidiDeviceManager.getDeviceCount() + ConnectionCounter.getCount();
    }

    public static void unblockAddress(String address) {
        MidiDeviceManager.blockedAddresses.remove(address);
    }

    // Tears down the state that initialize built, so the next initialize starts over. With
    // detachDevices, each session goes through the normal removal path, including toasts and
    // dialog dismissal, before the handler is cleared.
    public static void shutdown(Context context, boolean detachDevices) {

        if (bluetoothScanner != null) {
            // The scanner is stopped first so it cannot report new devices while the rest is torn
            // down.
            bluetoothScanner.stop();
            bluetoothScanner = null;
        }

        if (detachDevices) {
            int c = devices.size();
            if (c > 0) {
                // The sessions are copied out first because handleDeviceRemoved removes each one
                // from devices, which would change the map while it is being walked by index.
                Message2[] sessions = new Message2[c];
                for (int i = 0; i < c; i++) {
                    Message2 session = (Message2) devices.valueAt(i);
                    sessions[i] = session;
                }

                for (int i = 0; i < c; i++) {
                    Message2 session = sessions[i];

                    MidiDeviceManager.handleDeviceRemoved(session.info, context);
                }

                // Clears anything handleDeviceRemoved left behind, such as virtual devices that
                // returned early.
                devices.clear();
            }
        }

        MidiDeviceManager.settings = null;

        bluetoothListener = null;
        addressListener = null;

        if (deviceCallback != null) {
            MidiManager midiMan = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);
            // After unregistering, the device callback is null again, so the next initialize
            // registers a new one and offers the present devices again.
            midiMan.unregisterDeviceCallback(deviceCallback);
            deviceCallback = null;
        }

        MidiDeviceManager.attachListener = null;
        MidiDeviceManager.detachListener = null;

        receiverFactory = null;

        // This is cleared after the detach loop, because those removals still post their toasts
        // through it.
        mainHandler = null;
        MidiDeviceManager.activity = null;
    }

    public static void setConnectionCallback(Action2 callback) {
        // When portMonitor is null, this does nothing.
        if (portMonitor != null) portMonitor.setCallback(true, callback);
    }

    public static void clearConnectionCallback() {
        if (portMonitor != null) portMonitor.setCallback(false, null);
    }

    // Can be called again: activity, settings and both listeners are replaced on every call.
    // receiverFactory, the device callback and the scanner are set only when they are missing.
    public static void initialize(Context context, Activity activity, ParamChangeListener receiverFactory, MidiSettings settings, AttachListener attachListener, Callback detachListener) {

        MidiDeviceManager.activity = activity;
        MidiDeviceManager.settings = settings;
        MidiDeviceManager.attachListener = attachListener;
        MidiDeviceManager.detachListener = detachListener;

        // The handler must exist before the devices already present are handled below, since their
        // prompts are posted to it.
        if (mainHandler == null) mainHandler = HandlerUtil.createMainHandler();

        if (deviceCallback == null) {
            // The counter is set up only when a new device callback is registered, right before
            // any device can be handled.
            ConnectionCounter.init();

            // receiverFactory is replaced only here, so on a later call while the callback is
            // still registered, the new factory is ignored.
            MidiDeviceManager.receiverFactory = receiverFactory;
            final Context ctx = context;

            MidiManager midiMan = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);
            MidiManager.DeviceCallback devCb = new MidiManager.DeviceCallback() {
                @Override
                public void onDeviceAdded(MidiDeviceInfo device) {
                    handleDeviceAdded(device, ctx);
                }

                @Override
                public void onDeviceRemoved(final MidiDeviceInfo device) {
                    handleDeviceRemoved(device, ctx);
                }

                // Status changes are ignored; only add and remove events drive the flow.
                @Override
                public void onDeviceStatusChanged(MidiDeviceStatus status) {
                }
            };
            deviceCallback = devCb;

            // register for changes and handle the devices that are already there
            Set<MidiDeviceInfo> dset = new HashSet<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On newer platforms the callback is limited to byte-stream devices and delivered
                // through the activity's main executor; older ones deliver it through mainHandler.
                midiMan.registerDeviceCallback(MidiManager.TRANSPORT_MIDI_BYTE_STREAM, activity.getMainExecutor(), deviceCallback);
                dset.addAll(midiMan.getDevicesForTransport(MidiManager.TRANSPORT_MIDI_BYTE_STREAM));
            } else {
                midiMan.registerDeviceCallback(deviceCallback, mainHandler);
                MidiDeviceInfo[] devices = midiMan.getDevices();
                if (devices != null) {
                    // getDevices() may return null, in which case nothing is added and dset stays
                    // empty.
                    Collections.addAll(dset, devices);
                }
            }

            if (!dset.isEmpty()) {
                for (MidiDeviceInfo midiDevice : dset) {
                    // Each device already present goes through the same unconfirmed path, so each
                    // one gets its own prompt.
                    handleDeviceAdded(midiDevice, context);
                }
            }
        }

        // The scanner is built at most once while it exists, and only when Bluetooth is available;
        // its two listeners are created alongside it.
        if ((bluetoothScanner == null) && BluetoothSupport.isAvailable(context)) {
            final Context ctx = context;

            bluetoothListener = new BluetoothDeviceListener() {
                @Override
                public void onDeviceFound(BluetoothDevice device, String chosenName) {
                    promptBluetoothDevice(device, chosenName, ctx);
                }
            };

            addressListener = new DeviceAddressListener() {
                @Override
                public void onDeviceLost(String address) {
                    dismissDialogs(address, ctx);
                }
            };

            BluetoothManager btLeMan = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // The scanner gets both listeners, so found devices lead to a prompt and lost ones
            // close their dialogs.
            bluetoothScanner = new BluetoothMidiScanner(context, btLeMan, bluetoothListener, addressListener);
        }

        if (portMonitor == null) {
            // bluetoothListener may be null here when Bluetooth is not available, and the monitor
            // is created once and kept across calls.
            portMonitor = new MidiPortMonitor(context, bluetoothListener);
        }
    }
}
