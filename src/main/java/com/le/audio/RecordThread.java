/*
 * Thread that only calls startRecording on the recorder's AudioRecord, if one exists, and prints
 * any exception; EncodeThread does the reading.
 */
package com.le.audio;

final class RecordThread extends Thread {
    final AudioRecorder recorder;

    RecordThread(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        try {
            if (this.recorder.audioRecord != null) {
                this.recorder.audioRecord.startRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
