/*
 * Turns interleaved 16-bit PCM into per-channel float blocks, limits them to [-1, 1] after a user
 * gain, and runs them through an envelope filter and an optional export effect. Callers set the
 * format first (channel count, sample rate, encoding, pitch), then call initialize, which sizes
 * the float buffers and builds both stages from those values. processSamples then works block by
 * block on the shared inputBuffers. Subclasses supply readiness, start, stop and the Runnable
 * body.
 */
package unnamed;

public abstract class AudioEngine implements Runnable {
    public int channelCount;
    public int sampleRate;
    public int bytesPerSample;
    public int encoding;
    public int bufferSeconds;
    public int alignedBlockSize;
    public int blockLength;
    public long bufferMicros;
    public short[] pcmBuffer;
    public float[][] inputBuffers;
    public EnvelopeParams sampleFilter;
    public float gainScale;
    public int volumeLevel;
    public Thread workerThread;
    public ExportModel effect;

    public void setBufferSeconds(int seconds) {
        bufferSeconds = seconds;
        // The long literal makes the product long, so large second counts do not overflow int.
        bufferMicros = seconds * 1000000L;
    }

    public void setEncoding(int encoding) {
        switch (encoding) {
            case 1:
                this.bytesPerSample = 2;
                this.encoding = encoding;
                return;
            case 2:
                this.bytesPerSample = 1;
                this.encoding = encoding;
                return;
            // Any other code is logged and leaves bytesPerSample and encoding as they were.
            default:
                ErrorLog.log("Unsupported Encoding Type");
                return;
        }
    }

    public AudioEngine() {
        this.blockLength = 0;
        this.gainScale = 1.0f;
        // Starting at -128 makes the setVolume(0) in initialize pass the change check and set
        // gainScale to 1.
        this.volumeLevel = -128;
    }

    public int getEncoding() {
        return this.encoding;
    }

    public String formatVolumePercent(int bias) {
        // A positive bias adds to 100. Zero or negative maps -100..0 onto 50..100 with integer
        // halving, so -50 gives 50 + 50/2 = 75%, and 20 gives 120%.
        if (bias > 0) {
            return "" + String.valueOf(bias + 100) + "%";
        }
        return "" + String.valueOf((50 + ((bias + 100) / 2))) + "%";
    }

    public abstract boolean isReady();

    public void setPitch(int pitch) {
        this.blockLength = pitch * this.channelCount;
        this.blockLength -= this.blockLength % this.channelCount;
    }

    public int getVolumeLevel() {
        return volumeLevel;
    }

    public void clearPcm() {
        int length = blockLength;
        short[] pcmSamples = this.pcmBuffer = new short[length];
        for (int i = 0; i < length; i++) {
            pcmSamples[i] = 0;
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        // Scales 192 frames at 44100 Hz to this rate and rounds down to a multiple of 16: 32000
        // gives 139, aligned to 128, and 48000 gives 208.
        int hiDefVoiceBlockSize = (192 * sampleRate) / 44100;
        this.alignedBlockSize = hiDefVoiceBlockSize - (hiDefVoiceBlockSize % 16);
    }

    public void initialize() {
        // Reads channelCount, alignedBlockSize, blockLength, encoding and sampleRate, so all of
        // these must be set before this call.
        this.inputBuffers = new float[this.channelCount][this.alignedBlockSize];
        setVolume(0);
        // Adding 0.5 before the int cast rounds blockLength/12 to the nearest integer, so 1206
        // gives 101.
        this.sampleFilter = new EnvelopeParams(this.sampleRate, (int) ((this.blockLength / 12.0f) + 0.5f), 0.1f);
        ExportModel newEffect = new ExportModel();
        newEffect.init();
        newEffect.setup(this.channelCount, this.encoding, this.sampleRate, this.alignedBlockSize);
        newEffect.minLevel = 0.01f;
        newEffect.adaptive = false;
        this.effect = newEffect;
    }

    public void processSamples(short[] pcm, int pcmLength) {
        if (pcmLength > 0) {
            // Needs at least two input buffers, each holding at least pcmLength/2 floats. An odd
            // trailing sample is dropped by the halving.
            float[] out0 = this.inputBuffers[0];
            float[] out1 = this.inputBuffers[1];
            // interleaved stereo frames
            int framesIn = pcmLength / 2;
            float gain = this.gainScale;
            int inputIndex = 0;
            for (int i = 0; i < framesIn; i++) {
                // scale 16-bit samples to [-1, 1]
                float left = pcm[inputIndex] * 3.051851e-05f * gain;
                float right = pcm[inputIndex + 1] * 3.051851e-05f * gain;
                inputIndex += 2;
                // A gain above 1 can push samples past full scale, so each channel is clamped.
                if (left <= -1.0f) {
                    left = -1.0f;
                } else if (left >= 1.0f) {
                    left = 1.0f;
                }
                if (right <= -1.0f) {
                    right = -1.0f;
                } else if (right >= 1.0f) {
                    right = 1.0f;
                }
                out0[i] = left;
                out1[i] = right;
            }
            this.sampleFilter.process(this.inputBuffers, framesIn);
            ExportModel effect = this.effect;
            if (effect.active) {
                effect.process(this.inputBuffers, framesIn);
            }
        }
    }

    public void setVolume(int volume) {
        if (volume != this.volumeLevel) {
            this.volumeLevel = volume;
            if (volume > 0) {
                // A positive volume raises gain by 2% per step, so 50 gives 2.0. Zero and negative
                // volumes lower it by 0.5% per step, so -100 gives 0.5.
                this.gainScale = ((((float) volume) * 2.0f) / 100.0f) + 1.0f;
            } else {
                this.gainScale = ((((float) volume) * 0.5f) / 100.0f) + 1.0f;
            }
        }
    }

    public abstract boolean startProcessing();

    public abstract void stopProcessing();

}
