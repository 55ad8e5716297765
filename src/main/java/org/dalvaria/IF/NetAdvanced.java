/*
 * Keeps one shared SmartFox client and turns its events into native notifications or response
 * dictionaries for native code; the notifications it posts carry the _Advanced suffix. connect
 * creates or reuses the static client, registers the singleton as its listener and opens the
 * socket. dispatch routes connection, login, logout, chat and extension events, and failures go
 * through releaseSfsClient before a lost-connection notification is posted. Responses pass through
 * onResponse, which converts params into a native dictionary on Net's parse pool and delivers it
 * to nativeOnResponse on the GL thread. The static sfsClient, the connection settings and the
 * newConnection flag are shared by every caller and callback thread.
 */
package org.dalvaria.IF;

import android.text.TextUtils;
import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.ext.Native;
import org.dalvaria.util.AOEUtil;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

public class NetAdvanced implements IEventListener {

    /**
     * Lazily created by getInstance; this one object is the listener added to every client, so
     * removeListener must be given the same instance.
     */
    private static NetAdvanced instance;

    /**
     * Passed to the SmartFox constructor only when connect builds a new client.
     */
    public static boolean debug;
	/**
	 * Read and written from socket callbacks, the UI thread in login and callers of send; null
	 * means there is no client, and releaseSfsClient resets it to null.
	 */
	public static SmartFox sfsClient;

    public static synchronized NetAdvanced getInstance() {
        if (instance == null) {
            instance = new NetAdvanced();
        }
        return instance;
    }

	/**
	 * Defaults kept between calls; connect overwrites each one only when given a non-empty ip, a
	 * positive port or a non-empty zone, and mZone is read by login.
	 */
	private static String mIp = "game.server.example";
	private static int mPort = 80;
	private static String mZone = "COK1";

	/**
	 * Set when connect builds a client and cleared by the first successful CONNECTION event; while
	 * it is set, isConnected also requires that the client is not still connecting.
	 */
	private static boolean newConnection = false;

	private static int mPort2 = 8088;	

	public static String getIP(){
		return mIp;
	}

	public static int getPort(){
		return mPort;
	}

	/**
	 * Event types are compared case-insensitively, and any type without a branch is only logged.
	 */
	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		Log.d("cocos2d-x java","dispatch got event " + event.getType());
		if (event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)){
		    Log.d("Net", "Zgirls4 EXTENSION_RESPONSE");
		    onResponse(event.getArguments());

		} else if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_LOST) ||
                event.getType().equalsIgnoreCase("OnDisconnect")) {
            Log.d("Net", "Zgirls4 Lost");
			// A "kick" reason posts LoginKick in addition to the release and the lost-connection
			// notification below.
			if ("kick".equals(event.getArguments().get("reason"))) {
				Native.postNotification("LoginKick");
			}

		    Log.d("Net", "Zgirls4 Net dispatch >>>>>> CONNECTION_LOST");
			// Released before notifying, so native code reacting to the notification finds no
			// client and a later connect builds a fresh one.
			releaseSfsClient();
			// The game's own disconnect() is not a lost connection, whichever event reports it.
			if (!"manual".equals(event.getArguments().get("reason"))) {
				Native.postNotification("NConnectionLost_Advanced");
			}
		} else if (event.getType().equalsIgnoreCase(SFSEvent.SOCKET_ERROR) || (event.getType().equalsIgnoreCase("OnError"))) {
		    Log.d("Net", "Zgirls4 Net dispatch >>>>>> SOCKET_ERROR");
			releaseSfsClient();
            Log.e("Net.java" , "type = " + event.getType());
			Native.postNotification("NConnectionLost_Advanced");

		} else if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION)) {
			// The connection mode is reported on both success and failure.
			Net.nativeConnectMode(sfsClient.getConnectionMode());
			// A failed attempt is handled like a drop: the client is released and the same lost
			// notification is posted.
			if(event.getArguments().get("success").equals(true)){
                newConnection = false;
				Native.postNotification("NConnected_Advanced");
			}else{
				Log.d("Net", "Zgirls4 Net dispatch >>>>>> CONNECTION not success");
                releaseSfsClient();
                Native.postNotification("NConnectionLost_Advanced");
			}
		} else if (event.getType().equalsIgnoreCase(SFSEvent.LOGIN_ERROR)) {
		    Log.d("Net", "Zgirls4 LOGIN_ERROR");
			// A login failure is reshaped into a "login" response carrying errorMessage and, when
			// the event has one, errorCode, so native code handles success and failure under one
			// cmd.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cmd", "login");
			ISFSObject isfsObject = new SFSObject();
			isfsObject.putUtfString("errorMessage", (String)event.getArguments().get("errorMessage"));
			if (event.getArguments().containsKey("errorCode")) isfsObject.putShort("errorCode", (Short)event.getArguments().get("errorCode"));
			map.put("params", isfsObject);
			onResponse(map);
			
		} else if (event.getType().equalsIgnoreCase(SFSEvent.LOGIN)) {
		    Log.d("Net", "Zgirls4 LOGIN");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cmd", "login");
			// On success the event's data object is passed on unchanged as params.
			map.put("params", event.getArguments().get("data"));
			onResponse(map);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.LOGOUT)) {
		    Log.d("Net", "Zgirls4 LOGOUT");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cmd", "logout");
			ISFSObject isfsObject = new SFSObject();
			// The logout response always carries an empty zoneName.
			isfsObject.putUtfString("zoneName", "");
			map.put("params", isfsObject);
			onResponse(map);
		} else if (event.getType().equalsIgnoreCase(SFSEvent.PUBLIC_MESSAGE)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("cmd", "push.chat");
			// A chat event may have no data object; a new one is made so msg can still be
			// attached.
			ISFSObject data = (ISFSObject)event.getArguments().get("data");
			if (data == null) {
				data = new SFSObject();
			}
			data.putUtfString("msg",(String)event.getArguments().get("message"));
			map.put("params", data);
			onResponse(map);
		} else {
			Log.d("Net", "dispatch got event " + event.getType());
		}	
	}

    /**
     * The null check makes a second call do nothing, as when both CONNECTION_LOST and OnDisconnect
     * arrive for one drop.
     */
    public synchronized void releaseSfsClient(){
        Log.d("Net", "Zgirls4 Net releaseSfsClient >>>>>> sfs release");
        if(sfsClient != null){
            removeListener();
            sfsClient = null;
		}
	}

    /**
     * OnError and OnDisconnect are registered on the socket object itself rather than on the
     * client, so both client-level and socket-level failures reach dispatch.
     */
    private void addListener(){
        sfsClient.addEventListener(SFSEvent.CONNECTION, this);
        sfsClient.addEventListener(SFSEvent.CONNECTION_LOST, this);
        sfsClient.addEventListener(SFSEvent.SOCKET_ERROR, this);
        sfsClient.getSocketEngine().getSocket().addEventListener("OnError", this);
        sfsClient.getSocketEngine().getSocket().addEventListener("OnDisconnect", this);
        sfsClient.addEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        sfsClient.addEventListener(SFSEvent.LOGIN, this);
        sfsClient.addEventListener(SFSEvent.LOGIN_ERROR, this);
        sfsClient.addEventListener(SFSEvent.LOGOUT, this);
        sfsClient.addEventListener(SFSEvent.PUBLIC_MESSAGE, this);
        sfsClient.addEventListener("connectionAttemptHttp", this);
    }

    /**
     * Reads sfsClient, so it must run before the field is set to null.
     */
    private void removeListener(){
        sfsClient.removeEventListener(SFSEvent.CONNECTION, this);
        sfsClient.removeEventListener(SFSEvent.CONNECTION_LOST, this);
        sfsClient.removeEventListener(SFSEvent.SOCKET_ERROR, this);
        sfsClient.getSocketEngine().getSocket().removeEventListener("OnError", this);
        sfsClient.getSocketEngine().getSocket().removeEventListener("OnDisconnect", this);
        sfsClient.removeEventListener(SFSEvent.EXTENSION_RESPONSE, this);
        sfsClient.removeEventListener(SFSEvent.LOGIN, this);
        sfsClient.removeEventListener(SFSEvent.LOGIN_ERROR, this);
        sfsClient.removeEventListener(SFSEvent.LOGOUT, this);
        sfsClient.removeEventListener(SFSEvent.PUBLIC_MESSAGE, this);
    }

    /**
     * The map must hold "cmd"; the work runs on Net.ParseResponsePool, so the event thread returns
     * before parsing finishes.
     */
    private static void onResponse(final Map<String, Object> response) {
        Net.ParseResponsePool.execute(new Runnable() {
			public void run() {
					final String cmd = response.get("cmd").toString();
					
					IF.getInstance().saveLastcmd(cmd);
    
                    // Handle to the native dictionary that receives "cmd" here and "params" in the
                    // branches below.
                    final long responseForC = Net.nativeCCDictionary();
                    Net.nativeAddStringToCCDictionary(responseForC, "cmd", cmd);
                    ISFSObject isfsObject = (ISFSObject)response.get("params");
    
                    byte[] binarySFSObject = null;
                    byte[] compressSFSObject = null;
                    int splitSize = -1;
                    // Params are tried in order: bindata, then cdata, then chunked data when
                    // cdata_size is positive, otherwise the whole object is converted.
                    if(isfsObject != null){
                        binarySFSObject = isfsObject.getByteArray("bindata");
                        compressSFSObject = isfsObject.getByteArray("cdata");
                        Integer sz = isfsObject.getInt("cdata_size");
                        if(sz != null)
                            splitSize = sz.intValue();
					}
                    if (binarySFSObject != null) {
                        final long cData = Net.nativeCCDictionary();
                        Net.nativeConvertSFSObjectBinaryToCCDictionary(binarySFSObject, cData);
                        Net.nativeAddCCObjectToCCDictionary(responseForC, "params", cData);
                        
                    } else if(compressSFSObject != null) {
                        final long cData = Net.nativeCCDictionary();
                        Net.nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress(compressSFSObject, cData);
                        Net.nativeAddCCObjectToCCDictionary(responseForC, "params", cData);
                        
                    } else if (splitSize > 0){
                        // payload split into numbered chunks, reassembled before decompression
                        Integer cdata_len = isfsObject.getInt("cdata_len");
                        // Missing or negative cdata_len gives a zero-capacity buffer, so the first
                        // non-empty chunk stops the loop and an empty payload is passed on.
                        int totalLen = (cdata_len != null) ? cdata_len.intValue() : 0;
                        if(totalLen < 0) totalLen = 0;
                        // A direct buffer, whose memory native code can address without copying
                        // into a Java array.
                        ByteBuffer buffer = ByteBuffer.allocateDirect(totalLen);
                        // Chunks are read as cdata_0, cdata_1 and so on; the loop stops at the
                        // first missing or empty chunk or one larger than the space left. With
                        // cdata_size 3, cdata_len 10 and chunks of 4, 4 and 2 bytes, all three fit
                        // and the position ends at 10.
                        for(int i=0;i<splitSize;i++){
                                byte[] data =  isfsObject.getByteArray(String.format("cdata_%d", i));
                                if(data == null || data.length <= 0) break;
                                if(data.length > buffer.remaining()) break;
                                buffer.put(data, 0, data.length);
                        }
                        ((Buffer) buffer).flip();
                        final long cData = Net.nativeCCDictionary();
                        Net.nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer(buffer, buffer.remaining(), cData);
                        Net.nativeAddCCObjectToCCDictionary(responseForC, "params", cData);
                        
                    } else {
                        final long cData = Net.sfsObjectToCCDictionary(isfsObject);
                        Net.nativeAddCCObjectToCCDictionary(responseForC, "params", cData);
                        
                    }         
                    
                    // The finished dictionary is handed to native code only on the GL thread.
                    IF.getInstance().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            nativeOnResponse(responseForC);
                        }
                    });
				
			};
		});
	}

    public static boolean isConnected()
	{
        Log.d("Net", "Zgirls4 Net isConnected >>>>>> sfs exist:"+(sfsClient != null ? "true" : "false"));
        Log.d("Net", "Zgirls4 Net isConnected >>>>>> connected:"+((sfsClient != null && sfsClient.isConnected())? "true" : "false"));
        Log.d("Net", "Zgirls4 Net isConnected >>>>>> connecting:"+((sfsClient != null && sfsClient.isConnecting())? "true" : "false"));
        // For a freshly built client, a socket reported as both connected and still connecting
        // counts as not connected until the CONNECTION event clears newConnection.
        if(newConnection)
            return sfsClient != null && sfsClient.isConnected() && !sfsClient.isConnecting();
        else
            return sfsClient != null && sfsClient.isConnected();
	}

    /**
     * connect("", 0, "Z2") keeps the stored ip and port and only changes the zone.
     */
    public static void connect(String ip, int port, String zone) {
        if(!TextUtils.isEmpty(ip)){
            mIp = ip;
        }
                
        if(port > 0){
            mPort = port;
		}

        if(!TextUtils.isEmpty(zone)){
            mZone = zone;
        }

        // Without a network no client is touched; only the lost notification is posted.
        if(AOEUtil.isNetworkAvailable(IF.getInstance())){
        	// An existing but disconnected client is reconnected with its listeners still
        	// attached.
        	if(sfsClient != null && !sfsClient.isConnected()) {
                try {
                    Log.d("Net", "Zgirls4 Net ReConnect *****>>>>>> ip:" + mIp + ", zone:" + mZone + ", port:" + mPort);
                    sfsClient.connect(mIp, mPort);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (sfsClient == null) {
                    sfsClient = new SmartFox(debug);
                    getInstance().addListener();
                    newConnection = true;
                    Log.d("Net", "Zgirls4 Net Connect >>>>>> start sfsClient");
                }

                // Turns off SmartFox's BlueBox HTTP fallback for this client.
                sfsClient.setUseBlueBox(false);

                Log.d("Net", "Zgirls4 Net Connect >>>>>> ip:" + mIp + ", zone:" + mZone + ", port:" + mPort);
                try {
                    // If the handshake class cannot be loaded through the context class loader,
                    // that loader is switched to the client's loader and this call returns without
                    // connecting, so connect must be called again.
                    Class.forName("sfs2x.client.controllers.system.ResHandshake", true, Thread.currentThread().getContextClassLoader());
                    if(sfsClient != null) {
                        sfsClient.connect(mIp, mPort);
                    }
                }catch (ClassNotFoundException e){
                    Log.d("aowe", "reset class loader");
                    Thread.currentThread().setContextClassLoader(sfsClient.getClass().getClassLoader());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d("Net", "Zgirls4 Net Connect >>>>>> Network Unavailable");
            Native.postNotification("NConnectionLost_Advanced");
        }
    }

	private static void stopConnecting(){
		// Each level is checked for null before the socket engine's socket is closed directly.
		if(sfsClient != null && sfsClient.getSocketEngine() != null && sfsClient.getSocketEngine().getSocket() != null){
            sfsClient.getSocketEngine().getSocket().disconnect();
        }	
		
	}
	public static void disconnect() {
	    Log.d("Net", "Zgirls4 Net disconnect >>>>>> "+ ((sfsClient == null)?"null":""));
		if(sfsClient != null){
            sfsClient.disconnect();
            // Released at once, so the next connect builds a new client with fresh listeners.
            getInstance().releaseSfsClient();
		}
	}

	public static void logout() {
	    Log.d("Net", "Zgirls4 Net logout >>>>>> "+ ((sfsClient == null)?"null":""));
		// The request is only sent while connected; its outcome arrives as a LOGOUT event.
		if(sfsClient != null && sfsClient.isConnected()) {
            Log.d("Net", "Zgirls4 Net logout2 >>>>>> "+ ((sfsClient == null)?"null":""));
            sfsClient.send(new LogoutRequest());
        }
	}

    /**
     * The request is sent on the UI thread, and the zone used is mZone when the runnable runs, not
     * when login is called.
     */
    public static void login(final ISFSObject sfso, final String username, final String passwd) {

		IF.getInstance().runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	// a drop on the socket's thread may release the client at any time
	        	SmartFox client = sfsClient;
	        	if(client != null){
                    // The outcome arrives as a LOGIN or LOGIN_ERROR event, both surfaced as a
                    // "login" response.
                    client.send(new LoginRequest(username, passwd, mZone, sfso));
                }
	        }
	    });
	}

	/**
	 * Does nothing without a client; a NullPointerException from send is treated as a dead
	 * connection: the client is released, the lost notification is posted and a garbage collection
	 * is requested.
	 */
	public static void send(String cmd, ISFSObject data) {
		if(sfsClient != null){
			try {
                sfsClient.send(new ExtensionRequest(cmd, data));
			} catch (NullPointerException e) {
			    Log.d("Net", "Zgirls4 Net Send >>>>>> NullPointerException");
                getInstance().releaseSfsClient();
				Native.postNotification("NConnectionLost_Advanced");
				
				Runtime.getRuntime().gc();
			}
			
		}
	}

	public static void joinRoom(String roomname) {
		
		// No room-join event is registered in addListener, so the result of this request is not
		// routed through dispatch.
		if(sfsClient != null){
			sfsClient.send(new JoinRoomRequest(roomname));
		}
	}
	
	/**
	 * Receives the dictionary handle built by onResponse and is only called from the GL thread.
	 */
	public static native void nativeOnResponse(final long cData);
	

}
