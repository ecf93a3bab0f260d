/*
 * Keeps a track's two settings byte arrays and pushes its controller and parameter values out
 * through Engine.current. Reset, copy and attach all end the same way when asked to notify:
 * applySettings, then sendAllControllers, which reads each value back from the sequencer.
 * sendStepEvents and sendDataBytes both work on one cell of the steps grid, addressed as
 * steps[row][column].
 */
package unnamed;

import com.jalvilix.audio.composer.SequencerEvent;

public class MidiTrack extends TrackBase implements MidiChannel {

    public MidiTrack(int stepCount, int stepPageSize, boolean shared, Frame owner) {
        super(stepCount, stepPageSize, shared, owner);
    }

    public MidiTrack(int sampleRate, int projectMode, TrackMeta meta, Frame cell) {
        super(sampleRate, projectMode, meta, new MidiFader(meta.faderType), cell);
        // the name an empty name gives back (defaultName)
        displayName = meta.name;
    }

    public void refresh() {
        if (isActive()) {
            applySettings();
            sendAllControllers();
        }
    }

    public void sendAllControllers() {
        sendControllers(-1, -1);
    }

    /**
     * Sends controllers 0 to controllerCount-1 first, then parameters 0 to parameterCount-1, each
     * with the value the sequencer currently holds; with counts of 2 and 1 that makes three Engine
     * calls.
     */
    public void sendControllers(int row, int column) {
        BaseSequencer data = this.sequencer;
        int controllerCount = this.controllerCount;
        for (int i = 0; i < controllerCount; i++) {
            Engine.current.sendControllerValue(i, data.controllerValue(i), row, column);
        }
        int parameterCount = this.parameterCount;
        for (int i2 = 0; i2 < parameterCount; i2++) {
            Engine.current.sendParameterValue(i2, data.parameterValue(i2), row, column);
        }
    }

    /**
     * Sends the controller values stored at the given step and queues a sequencer
     * event for each of them.
     */
    public void sendStepEvents(EventSink sink, int row, int column, boolean withProbability) {
        EventQueue eventQueue = this.eventQueue;
        // The queue's probability mode is switched before the bounds checks, so it changes even
        // when the step turns out to be missing or out of range.
        if (withProbability) {
            eventQueue.enableProbability();
        } else {
            eventQueue.disableProbability();
        }
        if (row < 0 || row >= this.steps.length) {
            return;
        }
        StepData[] stepData = this.steps[row];
        if (stepData == null || column < 0 || column >= stepData.length) {
            return;
        }
        StepData currentStepData = stepData[column];
        if (currentStepData == null) {
            return;
        }
        int valueCount = currentStepData.controllerValues.length;
        for (int index = 0; index < valueCount; index++) {
            byte value = currentStepData.controllerValues[index];
            // Byte.MIN_VALUE marks an unset value.
            if (value != Byte.MIN_VALUE) {
                Engine.current.sendControllerValue(index, value, row, column);
                // When the queue hands out no event, the value has still gone to the Engine; only
                // the queued event is dropped.
                SequencerEvent event = (SequencerEvent) this.eventQueue.obtain();
                if (event != null) {
                    event.type = 3;
                    event.index = index;
                    event.value = value;
                    event.time = sequencer.eventTime;
                    sink.events.add(event);
                }
            }
        }

    }

    public void reset(boolean notifyChannels) {
        resetPrimarySettings();
        resetSecondarySettings();
        if (notifyChannels) {
            applySettings();
            sendAllControllers();
        }
    }

    /**
     * The source arrays are assigned, not copied, so afterwards both tracks hold the same array
     * objects and an in-place write through either shows in both. A null source resets everything;
     * a null array in the source resets only that half.
     */
    public void copySettingsFrom(TrackBase src, boolean updateChannels) {
        if (src == null) {
            reset(updateChannels);
        } else {
            byte[] srcPrimary = src.primarySettings;
            if (srcPrimary != null) {
                primarySettings = srcPrimary;
            } else {
                resetPrimarySettings();
            }
            byte[] srcSecondary = src.secondarySettings;
            if (srcSecondary != null) {
                secondarySettings = srcSecondary;
            } else {
                resetSecondarySettings();
            }
            if (updateChannels) {
                applySettings();
                sendAllControllers();
            }
        }
    }

    public void attachSettings(TrackBase src) {
        if (attachedState == null) {
            initAttachedState();
        }
        copySettingsFrom(src, true);
    }

    public void sendDataBytes(int row, int column, int rowOffset, int columnOffset) {
        // Unlike sendStepEvents there are no bounds or null checks here, so row and column must
        // name an existing step. The count comes from that step's stored values, but each value is
        // recomputed with the offsets, and any that comes out as Byte.MIN_VALUE is skipped.
        int valueCount = this.steps[row][column].controllerValues.length;
        for (int i = 0; i < valueCount; i++) {
            byte value = computeControllerValue(i, row, column, rowOffset, columnOffset);
            if (value != Byte.MIN_VALUE) {
                BaseSequencer seq = this.sequencer;
                seq.setControllerValue(i, value);
                Engine.current.sendControllerValue(i, value, row, column);
            }
        }
    }

    @Override
    public void resetSecondarySettings() {
        super.resetSecondarySettings();
        // Runs after the superclass reset so this value wins, and it relies on that reset leaving
        // an array with at least one element.
        this.secondarySettings[0] = 1;
    }
}
