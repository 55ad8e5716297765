/*
 * Connects NetClient and NetAdvanced to a game server that GameServer.start runs on loopback, and
 * checks through EngineLog how responses reach the engine. Each response becomes a dictionary
 * whose handle ends the engine's callback line; cmd is set on it, and a params dictionary is added
 * under the key params. GameServer.say and GameServer.drop let the server push a message or close
 * the connection. Each step takes a fresh line count before acting, so awaitEngine and find only
 * see lines from that step.
 */
package org.dalvaria.IF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.belrevex.stub.GameServer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mellaren.of.kings.EmpireActivity;
import com.mellaren.of.kings.GameLaunch;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.net.ServerSocket;

import org.cocos2dx.ext.EngineLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetClient and NetAdvanced against the game server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {
    /** The dictionary handle a line ends with. */
    private static String last(String line) {
        // Returns the text after the last space: "native nativeOnLogin u1 7" gives "7".
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    /** The params dictionary that was put into dict. */
    private static String params(int skip, String dict) throws Exception {
        // Finds the line that adds a dictionary to dict under the key params and returns that
        // dictionary's handle, so the caller can check the keys on params.
        return last(EngineLog.find(skip, "native nativeAddCCObjectToCCDictionary " + dict + " params"));
    }

    @Test
    public void netClientConnectsLogsInAndHandsResponsesToTheEngine() throws Exception {
        int port = GameServer.start();
        EmpireActivity game = GameLaunch.start();
        // The referrer broadcast goes out before login, so the login object carries utm_source=ad7
        // as its referrer.
        game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad7"));
        int skip = EngineLog.lines().size();
        NetClient client = NetClient.createNetClient("u1");
        assertTrue(client.connect("127.0.0.1", port));
        // connect returns before the engine hears of the connection, so the test waits for the
        // success line carrying this client's id u1.
        GameLaunch.awaitEngine(skip, "native nativeConnectioSuccess u1");
        assertTrue(client.isConnected());

        ISFSObject login = new SFSObject();
        // login fills the given object with the referrer, region, device model and advertising id,
        // and the asserts read them back from that same object.
        assertTrue(client.login(login, "alice", "pw", "COK1"));
        assertEquals("utm_source=ad7", login.getUtfString("referrer"));
        assertEquals("US", login.getUtfString("region"));
        assertEquals(Build.MODEL, login.getSFSObject("device_info").getUtfString("model"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), login.getUtfString("gaid"));
        // The login answer arrives as nativeOnLogin, with cmd login on the dictionary and zone
        // COK1 in its params.
        String dict = last(GameLaunch.awaitEngine(skip, "native nativeOnLogin u1"));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + dict + " cmd login"));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + params(skip, dict) + " zone COK1"));

        skip = EngineLog.lines().size();
        ISFSObject plain = new SFSObject();
        plain.putUtfString("city", "7");
        assertTrue(client.send("world.get", plain));
        dict = last(GameLaunch.awaitEngine(skip, "native nativeOnResponse u1"));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + dict + " cmd world.get"));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + params(skip, dict) + " city 7"));

        ISFSObject bin = new SFSObject();
        bin.putByteArray("bindata", new byte[5]);
        ISFSObject compressed = new SFSObject();
        compressed.putByteArray("cdata", new byte[3]);
        ISFSObject chunked = new SFSObject();
        chunked.putInt("cdata_size", 2);
        chunked.putInt("cdata_len", 7);
        chunked.putByteArray("cdata_0", new byte[4]);
        chunked.putByteArray("cdata_1", new byte[3]);
        ISFSObject[] payloads = {bin, compressed, chunked};
        // The three binary forms map to three engine conversions: a 5-byte bindata, one 3-byte
        // compressed cdata, and cdata split into 2 chunks of 4 and 3 bytes whose lengths add up to
        // cdata_len 7. Each converted dictionary must be the one added as params.
        String[] expected = {" bytes[5]", "WithUnCompress bytes[3]", "WithUnCompressByteBuffer object 7"};
        for (int i = 0; i < payloads.length; i++) {
            skip = EngineLog.lines().size();
            client.send("city.map", payloads[i]);
            dict = last(GameLaunch.awaitEngine(skip, "native nativeOnResponse u1"));
            String converted = last(EngineLog.find(skip, "native nativeConvertSFSObjectBinaryToCCDictionary" + expected[i]));
            assertEquals(converted, params(skip, dict));
        }

        // another player's public message
        skip = EngineLog.lines().size();
        // A message the server pushes without any request still arrives as a response, with cmd
        // push.chat and the text in params.
        GameServer.say("hello");
        dict = last(GameLaunch.awaitEngine(skip, "native nativeOnResponse u1"));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + dict + " cmd push.chat"));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + params(skip, dict) + " msg hello"));

        skip = EngineLog.lines().size();
        // Logout is answered like any other request, with cmd logout; only the drop that follows
        // ends the connection, and the engine is given its reason, idle.
        assertTrue(client.logout());
        dict = last(GameLaunch.awaitEngine(skip, "native nativeOnResponse u1"));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + dict + " cmd logout"));
        skip = EngineLog.lines().size();
        GameServer.drop("idle");
        GameLaunch.awaitEngine(skip, "native nativeConnectionLost u1 idle");
        assertFalse(client.isConnected());
    }

    @Test
    public void netAdvancedPostsItsNotificationsAndResponses() throws Exception {
        int port = GameServer.start();
        GameLaunch.start();
        int skip = EngineLog.lines().size();
        // NetAdvanced is static and reports its state through posted notifications; it also tells
        // the engine it connects by socket.
        NetAdvanced.connect("127.0.0.1", port, "COK2");
        GameLaunch.awaitEngine(skip, "native postNotification NConnected_Advanced");
        assertEquals("native nativeConnectMode socket", EngineLog.find(skip, "native nativeConnectMode"));
        assertTrue(NetAdvanced.isConnected());

        NetAdvanced.login(new SFSObject(), "bob", "pw");
        // The prefix ends with a space, so any text after nativeOnResponse matches.
        String dict = last(GameLaunch.awaitEngine(skip, "native nativeOnResponse "));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + params(skip, dict) + " zone COK2"));
        skip = EngineLog.lines().size();
        ISFSObject data = new SFSObject();
        data.putUtfString("id", "9");
        NetAdvanced.send("alliance.info", data);
        dict = last(GameLaunch.awaitEngine(skip, "native nativeOnResponse "));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + dict + " cmd alliance.info"));
        skip = EngineLog.lines().size();
        GameServer.say("hi");
        dict = last(GameLaunch.awaitEngine(skip, "native nativeOnResponse "));
        assertNotNull(EngineLog.find(skip, "native nativeAddStringToCCDictionary " + params(skip, dict) + " msg hi"));

        // the game's own disconnect is no lost connection
        NetAdvanced.disconnect();
        // The 300 ms pause gives a lost-connection notification time to appear, and none may,
        // because the game itself disconnected.
        Thread.sleep(300);
        assertNull(EngineLog.find(skip, "native postNotification NConnectionLost_Advanced"));
        NetAdvanced.connect("127.0.0.1", port, "COK2");
        GameLaunch.awaitEngine(skip, "native postNotification NConnected_Advanced");
        skip = EngineLog.lines().size();
        // A drop with the reason kick posts both the lost connection and LoginKick.
        GameServer.drop("kick");
        GameLaunch.awaitEngine(skip, "native postNotification NConnectionLost_Advanced");
        assertNotNull(EngineLog.find(skip, "native postNotification LoginKick"));
        assertFalse(NetAdvanced.isConnected());
    }

    @Test
    public void refusedConnectAndOfflineAreReported() throws Exception {
        EmpireActivity game = GameLaunch.start();
        // Binding port 0 takes a free port, which is closed again when the socket closes, so a
        // connect to it is refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        int skip = EngineLog.lines().size();
        NetClient client = NetClient.createNetClient("u2");
        client.connect("127.0.0.1", closed);
        GameLaunch.awaitEngine(skip, "native nativeSFSConnectError u2 connectError");

        // With no active network, the lost connection is already logged when connect returns,
        // because find runs without waiting.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetAdvanced.connect("127.0.0.1", closed, "COK2");
        assertNotNull(EngineLog.find(skip, "native postNotification NConnectionLost_Advanced"));
    }
}
