/*
 * Stand-in for net.tsz.afinal.http.HttpHandler (afinal, not served by any registry here):
 * the handle of a running request; stop() cancels it, after which no callback arrives.
 */
package net.tsz.afinal.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {

    private volatile boolean stopped;
    private volatile HttpURLConnection connection;

    public void stop() {
        stopped = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isStop() {
        return stopped;
    }

    /** Used by FinalHttp: the connection that stop() closes. */
    public void setConnection(HttpURLConnection connection) {
        // afinal's own HttpHandler has no such setter; this stub keeps an HttpURLConnection only
        // so that stop() can disconnect it.
        this.connection = connection;
    }
}
