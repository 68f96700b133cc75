package com.syrevio.socket.hanetinterface;

/**
 * Callbacks of a SyrevioClient. They run on the client's own thread, not on the UI thread.
 */
public interface ISyrevioMessageListener {

    /** One received line, "command:data". */
    void onMessageReceived(String message);

    /** The connection to ip is up; state is the client's status (1). */
    void onConnected(String ip, int state);

    /** The connect failed or the connection ended; not called after stop(). */
    void onDisconnect();
}
