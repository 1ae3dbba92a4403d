package com.bravaza.music.atls.utils.soundfile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Reads an mp3 file's MPEG audio frames (MPEG-1/2/2.5 Layer III), keeping each frame's offset and
 * size, and writes a run of those frames as a new mp3. An ID3v2 tag at the start and a Xing/Info
 * header frame are skipped; bytes that are not a frame (an ID3v1 tag, junk) are passed over.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /**
         * @return false to stop reading
         */
        boolean reportProgress(double fractionComplete);
    }

    // kbit/s by bitrate index, Layer III
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    // Hz by sample rate index, for MPEG-1, MPEG-2, MPEG-2.5
    private static final int[][] SAMPLE_RATES = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};

    private File mInputFile;
    private int mSampleRate;
    private int mSamplesPerFrame;
    private int mNumFrames;
    /**
     * Starts with 256 slots and doubles when full. Both arrays grow together and are indexed by
     * mNumFrames.
     */
    private int[] mFrameOffsets = new int[256];
    private int[] mFrameLens = new int[256];

    public static CheapSoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        File f = new File(fileName);
        if (!f.exists()) {
            throw new java.io.FileNotFoundException(fileName);
        }
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.readFile(f, progressListener);
        if (soundFile.mNumFrames == 0) {
            throw new IOException("no MPEG audio frames in " + fileName);
        }
        return soundFile;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    /**
     * The frame length in bytes of the header at b[p], or 0 if there is no Layer III header there
     * (or, once the first frame is known, one with another sample rate). Sets mHeaderRate,
     * mHeaderSamples and mHeaderChannels.
     */
    private int mHeaderRate, mHeaderSamples, mHeaderChannels;

    private int parseHeader(byte[] b, int p, int end) {
        // The sync word is 11 set bits across the first two bytes.
        if (p + 4 > end || (b[p] & 0xFF) != 0xFF || (b[p + 1] & 0xE0) != 0xE0) {
            return 0;
        }
        int version = (b[p + 1] >> 3) & 3;   // 0: MPEG-2.5, 1: reserved, 2: MPEG-2, 3: MPEG-1
        int layer = (b[p + 1] >> 1) & 3;     // 1: Layer III
        int bitrateIndex = (b[p + 2] >> 4) & 0xF;
        int rateIndex = (b[p + 2] >> 2) & 3;
        int padding = (b[p + 2] >> 1) & 1;
        // Rejects the reserved version, other layers, bitrate index 0 (free) and 15, and the
        // reserved sample rate index.
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        boolean mpeg1 = version == 3;
        int bitrate = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        mHeaderRate = SAMPLE_RATES[mpeg1 ? 0 : (version == 2 ? 1 : 2)][rateIndex];
        mHeaderSamples = mpeg1 ? 1152 : 576;
        // Channel mode 3 is mono. The side info size depends on it.
        mHeaderChannels = ((b[p + 3] >> 6) & 3) == 3 ? 1 : 2;
        // Once the first frame is fixed, headers with another rate or frame size are treated as
        // noise.
        if (mSampleRate != 0 && (mHeaderRate != mSampleRate || mHeaderSamples != mSamplesPerFrame)) {
            return 0;
        }
        // Example: MPEG-1 at 128 kbit/s and 44100 Hz gives 144*128000/44100 = 417 bytes, plus 1
        // when padded.
        return (mpeg1 ? 144 : 72) * bitrate / mHeaderRate + padding;
    }

    /** Whether the frame at b[p] is a Xing/Info header (a tag frame that holds no audio). */
    private boolean isInfoFrame(byte[] b, int p, int len) {
        // Side info is 17 or 32 bytes for MPEG-1 mono or stereo, and 9 or 17 bytes for MPEG-2 and
        // 2.5.
        int sideInfo = mHeaderSamples == 1152 ? (mHeaderChannels == 1 ? 17 : 32) : (mHeaderChannels == 1 ? 9 : 17);
        int q = p + 4 + sideInfo;
        if (q + 4 > p + len) {
            return false;
        }
        String id = new String(b, q, 4, java.nio.charset.Charset.forName("ISO-8859-1"));
        return id.equals("Xing") || id.equals("Info");
    }

    private void readFile(File inputFile, ProgressListener progressListener) throws IOException {
        mInputFile = inputFile;
        byte[] b;
        RandomAccessFile in = new RandomAccessFile(inputFile, "r");
        try {
            // The whole file is read at once. Frame offsets are ints into this array.
            b = new byte[(int) in.length()];
            in.readFully(b);
        } finally {
            in.close();
        }
        int end = b.length;
        int p = 0;
        // ID3v2: "ID3", version (2), flags (1), size (4 bytes of 7 bits); a footer adds 10 bytes
        while (p + 10 <= end && b[p] == 'I' && b[p + 1] == 'D' && b[p + 2] == '3') {
            // The size is syncsafe, 7 bits per byte, so bytes 00 00 02 01 mean 257 bytes after the
            // header.
            int size = ((b[p + 6] & 0x7F) << 21) | ((b[p + 7] & 0x7F) << 14) | ((b[p + 8] & 0x7F) << 7) | (b[p + 9] & 0x7F);
            p += 10 + size + ((b[p + 5] & 0x10) != 0 ? 10 : 0);
        }
        int lastReport = 0;
        while (p < end) {
            int len = parseHeader(b, p, end);
            if (len <= 0 || p + len > end) {
                // Advances one byte at a time to resync after junk or a frame cut off at the end.
                p++;
                continue;
            }
            if (mSampleRate == 0) {
                // The first frame must be followed by another like it (or by the end), so that
                // stray sync bits are not taken for a header.
                int rate = mHeaderRate, samples = mHeaderSamples;
                // Checked before the next parse, which changes mHeaderChannels.
                boolean info = isInfoFrame(b, p, len);
                int next = parseHeader(b, p + len, end);
                // A frame that ends exactly at the end of the file is accepted, so a file of one
                // frame still reads.
                if (p + len != end && (next <= 0 || mHeaderRate != rate || mHeaderSamples != samples)) {
                    p++;
                    continue;
                }
                mSampleRate = rate;
                mSamplesPerFrame = samples;
                // The Xing/Info frame is not stored, but it still fixes the rate.
                if (info) {
                    p += len;
                    continue;
                }
            }
            if (mNumFrames == mFrameOffsets.length) {
                mFrameOffsets = grow(mFrameOffsets);
                mFrameLens = grow(mFrameLens);
            }
            mFrameOffsets[mNumFrames] = p;
            mFrameLens[mNumFrames] = len;
            mNumFrames++;
            p += len;
            // Reports at most once per 64 KB. If the listener returns false, reading stops and the
            // frames found so far are kept.
            if (progressListener != null && p - lastReport > 64 * 1024) {
                lastReport = p;
                if (!progressListener.reportProgress((double) p / end)) {
                    break;
                }
            }
        }
        if (progressListener != null) {
            // The final 1.0 is sent even after the listener asked to stop.
            progressListener.reportProgress(1.0);
        }
    }

    private static int[] grow(int[] a) {
        int[] n = new int[a.length * 2];
        System.arraycopy(a, 0, n, 0, a.length);
        return n;
    }

    /**
     * Writes frames startFrame .. startFrame + numFrames - 1 (clamped to the file's frames) to
     * outputFile, byte for byte, so the result is a playable mp3 of those frames.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int first = Math.max(0, startFrame);
        // The range is clamped to the frames found. A negative startFrame is raised to 0, but the
        // end still counts from startFrame, so start -2 with 5 frames gives frames 0 to 2.
        int last = Math.min(mNumFrames, startFrame + numFrames);
        // createNewFile leaves an existing file in place. FileOutputStream then truncates it.
        outputFile.createNewFile();
        RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
        try {
            // 4096 bytes holds any frame parseHeader accepts, since the largest is 1440 + 1 bytes
            // (320 kbit/s at 32 kHz, or 160 kbit/s at 8 kHz).
            byte[] buffer = new byte[4096];
            for (int i = first; i < last; i++) {
                in.seek(mFrameOffsets[i]);
                in.readFully(buffer, 0, mFrameLens[i]);
                out.write(buffer, 0, mFrameLens[i]);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
