/*
 * Stand-in for the game server the SmartFox client talks to, on loopback: a login answers with the
 * user and zone, an extension request answers its command with the data it was sent, say() sends
 * a public message to every client, and drop() closes every connection with a reason. Messages are
 * the SmartFox stand-in's SFSObjects.
 */
package com.belrevex.stub;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private static final Map<Socket, ObjectOutputStream> sessions = new ConcurrentHashMap<>();
    private static ServerSocket server;

    /** Starts the server on the port of src/main/assets/game_server.properties; later calls only give the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            Properties settings = new Properties();
            try (FileReader reader = new FileReader("src/main/assets/game_server.properties")) {
                settings.load(reader);
            }
            server = new ServerSocket(Integer.parseInt(settings.getProperty("port")), 50, InetAddress.getLoopbackAddress());
            new Thread(GameServer::accept, "game-server").start();
        }
        return server.getLocalPort();
    }

    /** Tells every client the reason, then closes its connection. */
    public static void drop(String reason) {
        for (Socket socket : sessions.keySet()) {
            ISFSObject message = event("disconnect");
            message.putUtfString("reason", reason);
            write(socket, message);
            close(socket);
        }
    }

    /** Another player's public message in the room, as the server sends it to every client: text only. */
    public static void say(String text) {
        for (Socket socket : sessions.keySet()) {
            ISFSObject message = event("publicMessage");
            message.putUtfString("message", text);
            write(socket, message);
        }
    }

    private static void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket), "game-session").start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void serve(Socket socket) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            sessions.put(socket, out);
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            while (true) {
                ISFSObject request = (ISFSObject) in.readObject();
                ISFSObject answer = answer(request);
                System.out.println("game server " + request + " -> " + answer);
                write(socket, answer);
            }
        } catch (Exception e) {
            close(socket);
        }
    }

    private static ISFSObject answer(ISFSObject request) {
        switch (request.getUtfString("c")) {
            case "login":
                ISFSObject data = new SFSObject();
                data.putUtfString("user", request.getUtfString("user"));
                data.putUtfString("zone", request.getUtfString("zone"));
                ISFSObject login = event("login");
                login.putUtfString("user", request.getUtfString("user"));
                login.putSFSObject("data", data);
                return login;
            case "extension":
                ISFSObject response = event("extensionResponse");
                response.putUtfString("cmd", request.getUtfString("cmd"));
                response.putSFSObject("params", request.getSFSObject("params"));
                return response;
            case "joinRoom":
                ISFSObject join = event("roomJoin");
                join.putUtfString("room", request.getUtfString("room"));
                return join;
            default:
                return event(request.getUtfString("c"));
        }
    }

    private static ISFSObject event(String type) {
        ISFSObject message = new SFSObject();
        message.putUtfString("c", type);
        return message;
    }

    private static void write(Socket socket, ISFSObject message) {
        ObjectOutputStream out = sessions.get(socket);
        try {
            synchronized (out) {
                out.writeObject(message);
                out.reset();
                out.flush();
            }
        } catch (Exception e) {
            close(socket);
        }
    }

    private static void close(Socket socket) {
        sessions.remove(socket);
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
