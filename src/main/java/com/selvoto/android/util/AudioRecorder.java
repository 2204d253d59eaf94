/*
 * Records microphone audio into an AMR narrowband file at the given path, sampled at 8000 Hz.
 * startRecording checks that external storage is mounted and creates a missing parent directory,
 * then configures, prepares and starts the one MediaRecorder held in a field. stopRecording stops
 * and releases that recorder, and getAmplitude reads its peak level while recording.
 */
package com.selvoto.android.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class AudioRecorder {

    private static int sampleRate = 8000;

    final MediaRecorder recorder = new MediaRecorder(); // 录音主要类
    final String outputPath; // 声音文件保存路劲

    public AudioRecorder(String ouputPath) {
        this.outputPath = ouputPath;
    }

    public final void startRecording() throws IOException {
        // 判断是否有外部存储设备sdcard
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(outputPath);
            File parentFile = path.getParentFile();
            // The no-media marker is written only when the directory is newly created here.
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    // A failed mkdirs is tried once more before giving up.
                    if (!parentFile.mkdirs()) {
                        throw new IOException("Path to file could not be created");
                    }
                }
                FileUtil.createNoMediaFile(parentFile);
            }
            // MediaRecorder needs source, then format, then encoder set before prepare, so this
            // order must stay.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  // 设置麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioSamplingRate(sampleRate);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();   // 开始录音
        } else {
            throw new IOException("SD Card is not mounted," + "It is  "
                    + externalStorageState + ".");
        }
    }

    public final void stopRecording() {
        try {
            recorder.stop();
        } finally {
            recorder.release();
        }
    }

    /**
     * 返回最大音频的值
     */
    public final double getAmplitude() {

        if (recorder != null) {
            return (recorder.getMaxAmplitude());
        } else {
            return 0;
        }
    }

}
