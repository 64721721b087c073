/*
 * Callback contract for start and stop events and for receiving buffer size, sample rate and dump
 * stream settings.
 */
package com.le.audio;

import java.io.FileOutputStream;

public interface AudioCallback {
    void onStart();

    void onStop();

    void setBufferSize(int size);

    void setDumpStream(FileOutputStream fileOutputStream);

    void setSampleRate(int sampleRate);
}
