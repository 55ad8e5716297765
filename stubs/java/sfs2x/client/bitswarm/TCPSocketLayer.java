/*
 * Messages are Java objects, not the SmartFox binary protocol, so a real SmartFox server cannot
 * read what this layer sends.
 */
package sfs2x.client.bitswarm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;

import sfs2x.client.core.EventDispatcher;

/**
 * Stand-in for the SmartFox client's socket layer: a TCP connection carrying Java-serialized
 * messages, read on its own thread. Events: OnConnect, OnData (data), OnDisconnect (reason given to
 * disconnect, else none), OnError (message).
 */
public class TCPSocketLayer extends EventDispatcher {
    private volatile Socket socket;
    private ObjectOutputStream out;
    private volatile boolean connecting;
    private volatile String reason;

    public void connect(final String host, final int port) {
        connecting = true;
        reason = null;
        new Thread(() -> run(host, port), "sfs-socket").start();
    }

    private void run(String host, int port) {
        ObjectInputStream in;
        try {
            Socket s = new Socket(host, port);
            out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            in = new ObjectInputStream(s.getInputStream());
            socket = s;
        } catch (IOException e) {
            connecting = false;
            dispatchEvent("OnError", new HashMap<>(Collections.singletonMap("message", (Object) e.toString())));
            return;
        }
        connecting = false;
        dispatchEvent("OnConnect", new HashMap<>());
        try {
            while (true)
                dispatchEvent("OnData", new HashMap<>(Collections.singletonMap("data", in.readObject())));
        } catch (Exception e) {
            disconnect();
            dispatchEvent("OnDisconnect", new HashMap<>(Collections.singletonMap("reason", (Object) reason)));
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    public synchronized void write(Object message) throws IOException {
        out.writeObject(message);
        out.reset();
        out.flush();
    }

    public void disconnect(String reason) {
        this.reason = reason;
        disconnect();
    }

    public void disconnect() {
        try {
            socket.close();
        } catch (Exception e) {
            // not connected
        }
    }
}
