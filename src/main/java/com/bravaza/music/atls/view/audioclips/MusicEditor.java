package com.bravaza.music.atls.view.audioclips;

import com.bravaza.music.atls.utils.soundfile.CheapSoundFile;
import com.socks.library.KLog;

import java.io.File;

/**
 * Cuts the seconds start .. end (end at most max, the song's length) of an mp3 into a new mp3.
 */
public class MusicEditor {

    /**
     * On failure nothing is thrown: the error is logged and dst is left unwritten.
     */
    public static void editorMusic(File src, File dst, int start, int end, int max) {
        try {
            CheapSoundFile cf = CheapSoundFile.create(src.getAbsolutePath(), null);
            // A non-positive max leaves end as given.
            if (max > 0 && end > max) {
                end = max;
            }
            // For example, 44100 / 1152 gives about 38.28 frames a second.
            double framesPerSecond = (double) cf.getSampleRate() / cf.getSamplesPerFrame();
            // Rounded to the nearest frame: 1 s gives frame 38 and 4 s gives frame 153, so the
            // clip is 115 frames.
            int startFrame = (int) (start * framesPerSecond + 0.5);
            int endFrame = (int) (end * framesPerSecond + 0.5);
            cf.WriteFile(dst, startFrame, endFrame - startFrame);
        } catch (Exception e) {
            KLog.e("剪切失败 " + e.getMessage());
        }
    }
}
