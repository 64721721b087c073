/*
 * Loops reading one buffer at a time from the recorder's AudioRecord and passing it to the encoder
 * with its duration in microseconds, until recorder.recording is cleared. If there is no
 * AudioRecord, or a read returns zero or an error code, it sends a buffer of zeros instead and
 * sleeps, so those frames arrive at roughly real-time pace.
 */
package com.le.audio;

import com.le.utils.common.Logger;
import com.le.utils.gles.GlUtils;

final class EncodeThread extends Thread {
    final AudioRecorder recorder;

    EncodeThread(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        Logger.debug("TAG", "robin start RUN");
        // Both buffers take their size from bufferSize at thread start, so initAudioRecord must
        // have run.
        byte[] readBuf = new byte[this.recorder.bufferSize];
        byte[] silenceBuf = new byte[this.recorder.bufferSize];
        for (int i = 0; i < this.recorder.bufferSize; i++) {
            silenceBuf[i] = (byte) 0;
        }
        this.recorder.lastTimestamp = System.nanoTime();
        while (this.recorder.recording) {
            int size;
            long duration;
            if (this.recorder.audioRecord != null) {
                size = this.recorder.audioRecord.read(readBuf, 0, this.recorder.bufferSize);
            } else {
                size = 0;
            }
            if (size <= 0) {
                // Nothing was read: substitute silence and pace the loop to real time
                System.arraycopy(silenceBuf,
                        0, readBuf, 0, this.recorder.bufferSize);
                size = this.recorder.bufferSize;
                duration = AudioRecorder.computeFrameDuration(size, this.recorder.audioInfo);
                // Delay in microseconds is the frame duration minus the time since lastTimestamp:
                // for 46439 µs with 10000 µs elapsed it is 36439, which gives a 36 ms sleep. It is
                // capped at one second.
                long sleepDelay = duration - (System.nanoTime() - this.recorder.lastTimestamp) / 1000;
                if (sleepDelay > 1000000) {
                    sleepDelay = 1000000;
                }
                if (sleepDelay > 0) {
                    try {
                        Thread.sleep(sleepDelay / 1000);
                    } catch (Exception e) {
                    }
                }
                // Only silent frames reset the timestamp; real reads leave it unchanged.
                this.recorder.lastTimestamp = System.nanoTime();
            } else {
                duration = AudioRecorder.computeFrameDuration(size, this.recorder.audioInfo);
            }
            if (AudioRecorder.dumpEnabled) {
                GlUtils.writeToStream(this.recorder.dumpStream, readBuf, size);
            }
            // size is the number of bytes read, or the whole buffer for silence.
            this.recorder.encoder.writeAudio(readBuf, size, duration);
        }
        Logger.debug("TAG", "run stop");
    }
}
