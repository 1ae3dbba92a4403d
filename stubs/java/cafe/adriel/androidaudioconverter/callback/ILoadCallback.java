/*
 * Stand-in for cafe.adriel.androidaudioconverter.callback.ILoadCallback (a native audio converter
 * that no registry here serves).
 */
package cafe.adriel.androidaudioconverter.callback;

public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
