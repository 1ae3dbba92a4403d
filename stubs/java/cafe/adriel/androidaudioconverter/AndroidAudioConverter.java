/*
 * Stand-in for cafe.adriel.androidaudioconverter.AndroidAudioConverter (a converter built on a
 * native FFmpeg binary that no registry here serves): load() reports success; convert() reports
 * onFailure, as no converter is available here, so callers take their failure path.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import java.io.File;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

public class AndroidAudioConverter {

    private final Context context;
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
        this.context = context;
    }

    public static void load(Context context, ILoadCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File originalFile) {
        this.audioFile = originalFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The library converts with FFmpeg and reports onSuccess with the new file; this stub never
     * does.
     */
    public void convert() {
        if (callback != null) {
            callback.onFailure(new UnsupportedOperationException(
                    "no audio converter is available here: cannot convert " + audioFile + " to " + format));
        }
    }
}
