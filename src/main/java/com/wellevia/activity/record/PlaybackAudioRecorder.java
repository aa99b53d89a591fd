/*
 * start builds the capture, encoder and muxer on the calling thread and hands the PCM loop to a
 * worker thread. stop clears the running flag, waits for the worker to send end of stream and
 * drain it, then stops the parts. The running flag is the only signal between the threads, and the
 * muxer is started lazily when the encoder reports its output format. onDestroy releases
 * everything and works after stop or in its place.
 */
package com.wellevia.activity.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;

import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the sound the apps play (AudioPlaybackCapture through the MediaProjection, API 29+) as
 * AAC in an MP4 file, which MediaHelper then mixes with the screen's video.
 */
public class PlaybackAudioRecorder implements AudioRecorder {

    /**
     * Used for both the capture and the AAC format, so the encoder is fed at the rate it was
     * configured for.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 128000;
    /**
     * 10 ms wait for each encoder buffer dequeue, so the loop checks running at least that often
     * while input is free.
     */
    private static final long TIMEOUT_US = 10000;

    private final Context context;
    private MediaProjection mediaProjection;
    private AudioRecord audioRecord;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the encoder's output format arrives; samples are not written and stop skips
     * muxer.stop while it is -1.
     */
    private int track = -1;
    private Thread worker;
    /**
     * Written by stop or onDestroy and read by the worker thread, hence volatile.
     */
    private volatile boolean running = false;
    private String outputPath;

    public PlaybackAudioRecorder(Context context) {
        this.context = context;
    }

    @Override
    public void setProjection(MediaProjection projection) {
        this.mediaProjection = projection;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void start() throws IOException {
        // Playback capture needs both Android 10 and a projection; the caller gets the IOException
        // and nothing has been allocated yet.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q || mediaProjection == null) {
            throw new IOException("audio capture needs a media projection on Android 10 or later.");
        }
        // A new file each start, named by the current time in milliseconds under the cache's
        // recordFile directory.
        outputPath = MediaHelper.getCachePath(context) + File.separator + "recordFile" + File.separator + System.currentTimeMillis() + "_input_audio.m4a";
        File audioFile = new File(outputPath);
        FileUtils2.createFileIfAbsent(audioFile);
        outputPath = audioFile.getAbsolutePath();

        // Only sound played with media, game or unknown usage is captured; other usages, such as
        // calls or alarms, are left out.
        AudioPlaybackCaptureConfiguration captureConfig = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();
        AudioFormat format = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        // At least 4096 bytes; e.g. a minimum of 3528 gives 4096, so the record buffer holds 8192
        // bytes and each read takes 2048 mono 16-bit samples, about 46 ms at 44100 Hz.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord.Builder()
                .setAudioFormat(format)
                .setBufferSizeInBytes(bufferSize * 2)
                .setAudioPlaybackCaptureConfig(captureConfig)
                .build();

        MediaFormat aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        aac.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        aac.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // Matches the record buffer, so one read always fits in one input buffer.
        aac.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize * 2);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(aac, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        // The encoder and capture run before the flag is set and the worker starts, so the first
        // dequeue already has live input.
        encoder.start();
        audioRecord.startRecording();
        running = true;
        final int readSize = bufferSize;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                encode(readSize);
            }
        }, "record-audio");
        worker.start();
    }

    /**
     * Feeds the captured PCM to the encoder until stop, then ends the stream and drains it.
     */
    private void encode(int readSize) {
        // One read's worth of PCM, reused for every input buffer.
        byte[] pcm = new byte[readSize];
        long startNs = System.nanoTime();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean ended = false;
        while (!ended) {
            int inputIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (inputIndex >= 0) {
                ByteBuffer input = encoder.getInputBuffer(inputIndex);
                // Timestamps are wall-clock microseconds since the loop began, e.g. 0.5 s after
                // start gives 500000, so gaps in the capture stay as gaps in time.
                long timeUs = (System.nanoTime() - startNs) / 1000;
                if (running) {
                    int read = audioRecord.read(pcm, 0, Math.min(pcm.length, input.remaining()));
                    // A negative read is an AudioRecord error code; it is queued as an empty
                    // buffer instead of stopping the loop.
                    input.put(pcm, 0, Math.max(read, 0));
                    encoder.queueInputBuffer(inputIndex, 0, Math.max(read, 0), timeUs, 0);
                } else {
                    // Once running is false, the next free input buffer carries only the
                    // end-of-stream flag, and this is the last pass of the loop.
                    encoder.queueInputBuffer(inputIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    ended = true;
                }
            }
            // Runs after every input step so output does not back up; on the last pass it blocks
            // until the end-of-stream buffer comes out.
            drain(info, ended);
        }
    }

    /**
     * With untilEnd false it returns as soon as no output is ready; with it true it keeps polling
     * past empty dequeues until the end-of-stream buffer.
     */
    private void drain(MediaCodec.BufferInfo info, boolean untilEnd) {
        while (true) {
            int outputIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // The muxer can only get its track and start once the encoder knows its real output
            // format, which comes before the first data buffer.
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (outputIndex >= 0) {
                ByteBuffer output = encoder.getOutputBuffer(outputIndex);
                // Codec-config buffers are skipped because the format given to addTrack already
                // carries that data.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    muxer.writeSampleData(track, output, info);
                }
                encoder.releaseOutputBuffer(outputIndex, false);
                // The end-of-stream buffer is released before returning, so the encoder can be
                // stopped cleanly afterwards.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!untilEnd) {
                return;
            }
        }
    }

    @Override
    public void stop() throws Exception {
        Logger.d("stop audio record");
        // The worker must finish and drain before the capture and encoder stop, or the last
        // samples and the end of stream would be lost.
        running = false;
        if (worker != null) {
            worker.join();
            worker = null;
        }
        audioRecord.stop();
        encoder.stop();
        // MediaMuxer.stop fails on a muxer never started, which happens when the encoder produced
        // no output format.
        if (track >= 0) {
            muxer.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Also ends the worker when stop was never called, so the parts are not released under it.
        running = false;
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        // A release failure is only logged, so the fields are still cleared and a second call does
        // nothing.
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                Logger.e("release muxer error. msg = " + e.getMessage());
            }
            muxer = null;
        }
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }
}
