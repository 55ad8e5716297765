package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sfs2x.client.bitswarm.BitSwarmClient;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.EventDispatcher;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.BaseRequest;

/**
 * Stand-in for the SmartFox client (socket mode only). Each message from the server names the
 * event it raises under "c" and carries its arguments; "disconnect" gives the reason the server
 * closes with. Events are raised on the socket's thread.
 */
public class SmartFox extends EventDispatcher {
    private final BitSwarmClient socketEngine = new BitSwarmClient();
    private volatile String reason;

    /**
     * The debug flag is ignored here; the real client turns on its debug logging with it.
     */
    public SmartFox(boolean debug) {
        IEventListener onSocket = this::onSocketEvent;
        for (String type : new String[]{"OnConnect", "OnData", "OnDisconnect", "OnError"})
            socketEngine.getSocket().addEventListener(type, onSocket);
    }

    private void onSocketEvent(BaseEvent event) {
        Map<String, Object> args = new HashMap<>();
        if (event.getType().equals("OnConnect") || event.getType().equals("OnError")) {
            reason = "unknown";
            args.put("success", event.getType().equals("OnConnect"));
            args.put("errorMessage", event.getArguments().get("message"));
            dispatchEvent(SFSEvent.CONNECTION, args);
        } else if (event.getType().equals("OnDisconnect")) {
            args.put("reason", reason);
            dispatchEvent(SFSEvent.CONNECTION_LOST, args);
        } else {
            ISFSObject message = (ISFSObject) event.getArguments().get("data");
            for (String key : message.getKeys())
                args.put(key, message.get(key));
            if (message.getUtfString("c").equals("disconnect"))
                reason = message.getUtfString("reason");
            else
                dispatchEvent(message.getUtfString("c"), args);
        }
    }

    /**
     * The flag is only stored: this stub never falls back to the BlueBox HTTP tunnel, which the
     * real client tries when a socket connection fails and the flag is on.
     */
    public void setUseBlueBox(boolean useBlueBox) {
        socketEngine.setUseBlueBox(useBlueBox);
    }

    public BitSwarmClient getSocketEngine() {
        return socketEngine;
    }

    /**
     * Always "socket" here; the real client reports its HTTP mode when it is connected through
     * BlueBox.
     */
    public String getConnectionMode() {
        return "socket";
    }

    public void connect(String host, int port) {
        socketEngine.getSocket().connect(host, port);
    }

    public boolean isConnected() {
        return socketEngine.getSocket().isConnected();
    }

    public boolean isConnecting() {
        return socketEngine.getSocket().isConnecting();
    }

    public void disconnect() {
        reason = "manual";
        socketEngine.getSocket().disconnect(reason);
    }

    /** Throws NullPointerException before the first connection; a failed write is a socket error. */
    public void send(BaseRequest request) {
        try {
            socketEngine.getSocket().write(request.getMessage());
        } catch (IOException e) {
            Map<String, Object> args = new HashMap<>();
            args.put("errorMessage", e.toString());
            dispatchEvent(SFSEvent.SOCKET_ERROR, args);
        }
    }
}
