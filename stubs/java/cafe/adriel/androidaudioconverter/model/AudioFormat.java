/*
 * Stand-in for cafe.adriel.androidaudioconverter.model.AudioFormat (a native audio converter that
 * no registry here serves): the target formats that the app asks for.
 */
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    /**
     * Only MP3 here; the library's enum has more formats.
     */
    MP3;

    public String getFormat() {
        return name().toLowerCase();
    }
}
