package com.syrevio.socket.client;

import android.content.Context;

import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP client to the box. Messages are UTF-8 text lines "command:data", one per line. start()
 * connects and reads on a thread of its own, which also calls the listener; sendMessage writes on
 * a single sender thread, in call order, so it may be called from the UI thread.
 */
public class SyrevioClient {
    private static final int CONNECT_TIMEOUT = 5000;

    private final String mIp;
    private final int mPort;
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    private volatile ISyrevioMessageListener mListener;
    private volatile int mStatus;
    private boolean mStopped;
    private Socket mSocket;

    public SyrevioClient(String ip, int port, Context context) {
        mIp = ip;
        mPort = port;
    }

    public void setSyrevioMessageListener(ISyrevioMessageListener listener) {
        mListener = listener;
    }

    /** 1 while connected, 0 otherwise. */
    public int getStatus() {
        return mStatus;
    }

    public void start() {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead();
            }
        }, "SyrevioClient:" + mPort);
        reader.setDaemon(true);
        reader.start();
    }

    private void connectAndRead() {
        Socket socket = new Socket();
        try {
            synchronized (this) {
                if (mStopped) {
                    return;
                }
                mSocket = socket;
            }
            socket.connect(new InetSocketAddress(mIp, mPort), CONNECT_TIMEOUT);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            mStatus = 1;
            ISyrevioMessageListener listener = mListener;
            if (listener != null) {
                listener.onConnected(mIp, mStatus);
            }
            String line;
            while ((line = in.readLine()) != null) {
                listener = mListener;
                if (listener != null) {
                    listener.onMessageReceived(line);
                }
            }
        } catch (IOException e) {
            // A failed connect or a broken connection ends here like a close by the peer.
        }
        boolean stopped;
        synchronized (this) {
            mStatus = 0;
            stopped = mStopped;
            closeSocket();
        }
        ISyrevioMessageListener listener = mListener;
        if (!stopped && listener != null) {
            listener.onDisconnect();
        }
    }

    /** Queues one message; dropped when not connected. */
    public synchronized void sendMessage(final String message) {
        if (mStopped || mStatus != 1) {
            return;
        }
        final Socket socket = mSocket;
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    // Closing makes the reader end and report the disconnect.
                    synchronized (SyrevioClient.this) {
                        if (mSocket == socket) {
                            closeSocket();
                        }
                    }
                }
            }
        });
    }

    /** Closes the connection without calling onDisconnect. */
    public synchronized void stop() {
        mStopped = true;
        mStatus = 0;
        closeSocket();
        mSender.shutdown();
    }

    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }
}
