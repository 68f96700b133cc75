// Stand-in for Couchbase Lite 1.x written for this project: a replication that connects to nothing and sends
// nothing; only its running state is kept.
package com.couchbase.lite.replicator;

import com.couchbase.lite.auth.BasicAuthenticator;

import java.net.URL;

public class Replication {
    private final URL remoteUrl;
    private boolean continuous;
    private boolean running;

    public Replication(URL remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public URL getRemoteUrl() {
        return remoteUrl;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public void setAuthenticator(BasicAuthenticator authenticator) {
    }

    /** A one-shot replication has nothing to transfer and is done at once; a continuous one runs until stopped. */
    public synchronized void start() {
        running = continuous;
    }

    public synchronized void stop() {
        running = false;
    }

    /** There is no connection to drop. */
    public void goOffline() {
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
