/*
 * Stand-in for cafe.adriel.androidaudioconverter.callback.IConvertCallback (a native audio
 * converter that no registry here serves).
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
