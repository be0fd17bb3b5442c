package com.dramedor.wantake.view;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/**
 * Records the microphone to an AMR file in the root of external storage and reports the loudness
 * while recording.
 */
public class SoundMeter {

    private MediaRecorder mRecorder = null;

    /**
     * name is the file name, e.g. "1500000000000.amr"; the file is
     * getExternalStorageDirectory() + "/" + name, where callers play and upload it.
     */
    public void start(String name) {
        // Without mounted external storage nothing is recorded and getAmplitude stays 0.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // A recording the caller never stopped is ended first.
        stop();
        // MediaRecorder needs this order: source, then format, then encoder, then file, then
        // prepare.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + name);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IllegalStateException | IOException e) {
            // A recorder that failed to prepare or start is released and dropped, so getAmplitude
            // returns 0 and stop() does nothing.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Ends the recording and releases the recorder; nothing happens when none is running.
     */
    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop right after start throws; the file is then empty.
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Loudness in steps of 2700 of the recorder's peak amplitude: 0 in silence, up to about 12.
     */
    public double getAmplitude() {
        if (mRecorder != null) {
            // getMaxAmplitude is the peak since the last call, 0..32767, so 32767 / 2700 gives
            // about 12.1.
            return (mRecorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }
    }
}
