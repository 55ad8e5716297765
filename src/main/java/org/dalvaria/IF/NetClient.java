/*
 * Bridges one SmartFox server connection to native game code, keyed by a uid string that is passed
 * to every native callback. connect lazily creates the SmartFox client and registers this object
 * for nine event types. dispatch moves each event onto the GL thread and either calls a native
 * connection callback or reshapes it into a cmd/params map for onResponse. onResponse converts the
 * params into a native dictionary handle. login, logout, send and joinRoom do nothing unless
 * connect has created the client, and releaseSfsClient detaches it again.
 */
package org.dalvaria.IF;

import android.util.Log;

import com.google.android.apps.analytics.AdInstallRefMonitor;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.dalvaria.util.DeviceUtil;
import org.dalvaria.util.GameContext;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

/**
 * Each instance owns at most one SmartFox client, and its uid lets the native side tell several
 * instances apart.
 */
public class NetClient implements IEventListener {
	/**
	 * Stays null until connect runs and is reset by releaseSfsClient; every request method checks
	 * it first.
	 */
	private SmartFox sfsClient = null;
	/**
	 * Passed to the SmartFox constructor when connect creates the client.
	 */
	private static boolean debug = false;
	private String uid = "";
	public NetClient(String uid) {
		this.uid = uid;
		Log.d("cocos2d Net", "Net >>>>>> NetClient create: " + uid + ", hash: " + System.identityHashCode(this));
	}
	
	/**
	 * Builds a new instance on every call with no caching, so the creation is logged twice, here
	 * and in the constructor.
	 */
	public synchronized static NetClient createNetClient(String id) {
		NetClient client = new NetClient(id);
		Log.d("cocos2d Net", "Net >>>>>> NetClient create: " + id + ", hash: " + System.identityHashCode(client));
		return client;		
	}
	
	/**
	 * Removes the listeners and drops the SmartFox reference without calling disconnect on it.
	 */
	public synchronized static void releaseNetClient(NetClient client) {
		if(client == null || client instanceof NetClient == false) {
			Log.d("cocos2d Net", "Net >>>>>> releaseNetClient but obj is error. hash: " + System.identityHashCode(client));
			return;
		}
		
		Log.d("cocos2d Net", "Net >>>>>> NetClient release: " + client.getUid() + ", hash: " + System.identityHashCode(client));
		client.releaseSfsClient();
	}
	
	/**
	 * Only logs the instance's collection; it does no cleanup.
	 */
	@Override
	@SuppressWarnings("deprecation")
        protected void finalize() throws Throwable {
            Log.d("cocos2d Net", "Net >>>>>> NetClient release: " + uid + ", hash: " + System.identityHashCode(this));
            super.finalize();
    }	
	
	public String getUid() {
		return this.uid;
	}
	
	/**
	 * SmartFox calls this on its own thread, so all handling is posted to the GL thread and every
	 * native callback runs there.
	 */
	@Override
	public void dispatch(final BaseEvent event) throws SFSException {
		IF.getInstance().runOnGLThread(new Runnable () {

			@Override
			public void run() {
				// Event types match case-insensitively, and each condition also accepts a second
				// spelling such as "OnDisconnect" or "OnError".
				if(event.getType().equalsIgnoreCase("extensionResponse")) {
					onResponse(event.getArguments());
				} else if(event.getType().equalsIgnoreCase("connectionLost") ||
						  event.getType().equalsIgnoreCase("OnDisconnect")) {
					Log.d("cocos2d Net", "Net >>>>>> CONNECTION_LOST");
					nativeConnectionLost(uid, (String)event.getArguments().get("reason"));
				} else if(event.getType().equalsIgnoreCase("socketError") ||
						  event.getType().equalsIgnoreCase("OnError")) {
					Log.d("cocos2d Net", "Net >>>>>> SOCKET_ERROR type = " + event.getType());	
					nativeSFSConnectError(uid, event.getType());
				} else if(event.getType().equalsIgnoreCase("connection")) {
					// The boxed "success" argument is compared with equals(true), and any other
					// value counts as failure.
					if(event.getArguments().get("success").equals(true)) {
						Log.d("cocos2d Net", "Net connect success.");
						nativeConnectioSuccess(uid);
					} else {
						Log.d("cocos2d Net", "COK Net dispatch >>>>>> CONNECTION not success");
						nativeSFSConnectError(uid, "connectError");
					}
				} else if(event.getType().equalsIgnoreCase("loginError")) {
					// Login failures take the same "login" cmd shape as a successful login, so
					// onResponse sends both to nativeOnLogin; errorCode is added only when the
					// event carries one.
					Log.d("cocos2d Net","COK Net dispatch >>>>>> login error.");
					Map<String, Object> tmp = new HashMap<String, Object>();
		    		tmp.put("cmd", "login");
		    		
		    		ISFSObject paramIF = new SFSObject();
		    		paramIF.putUtfString("errorMessage", (String)event.getArguments().get("errorMessage"));
		    		if(event.getArguments().containsKey("errorCode")) {
		    			paramIF.putShort("errorCode", (Short)event.getArguments().get("errorCode"));
		    		}
		    		tmp.put("params", paramIF);
		    		onResponse(tmp);
				}
				else if(event.getType().equalsIgnoreCase("login")) {
					Log.d("cocos2d Net","COK Net dispatch >>>>>> login ok.");
					Map<String, Object> tmp = new HashMap<String, Object>();
		    		tmp.put("cmd", "login");
		    		// A successful login forwards the event's own "data" object unchanged as
		    		// params.
		    		tmp.put("params", event.getArguments().get("data"));
				    onResponse(tmp);
				}
				else if(event.getType().equalsIgnoreCase("logout")) {
					Log.d("cocos2d Net","COK Net dispatch >>>>>> logout!!");
					Map<String, Object> tmp = new HashMap<String, Object>();
		    		tmp.put("cmd", "logout");
		    		
		    		// Logout forwards a params object with an empty zoneName rather than null.
		    		ISFSObject paramIF = new SFSObject();
	    			paramIF.putUtfString("zoneName", "");	    			

		    		tmp.put("params", paramIF);
		    		onResponse(tmp);
				}
				//for public message
				else if(event.getType().equalsIgnoreCase("publicMessage")) {
					Map<String, Object> tmp = new HashMap<String, Object>();	
					tmp.put("cmd", "push.chat");
					// The message text is written into the event's own data object, or a new one when
					// it carries none, under "msg" before it is forwarded.
					ISFSObject paramIF = (ISFSObject)event.getArguments().get("data");
					if (paramIF == null) {
						paramIF = new SFSObject();
					}
					paramIF.putUtfString("msg", (String)event.getArguments().get("message"));
					tmp.put("params", paramIF);
					onResponse(tmp);
				}
				else if (event.getType().equalsIgnoreCase("pingPong")) {
					// pingPong events are ignored
				} else {
					// Unmatched types are only logged.
					Log.d("cocos2d Net","dispatch got event " + event.getType());
				}
				
			}
			
		});
	}
	
	/**
	 * Listeners are removed before the reference is cleared because removeListener dereferences
	 * sfsClient; the next connect then builds a fresh client.
	 */
	public void releaseSfsClient() {
		Log.d("cocos2d Net","COK Net releaseSfsClient >>>>>> sfs release");
		if(sfsClient != null) {
			removeListener();
			sfsClient = null;
		}
	}
	
	/**
	 * Registers the same nine event types that removeListener removes, so the two lists must stay
	 * in step.
	 */
	private void addListener() {
		if(sfsClient == null)
			return;
		Log.d("cocos2d Net","addListener");
		sfsClient.addEventListener("connection", this);
        sfsClient.addEventListener("connectionLost", this);
        sfsClient.addEventListener("socketError", this);
        sfsClient.addEventListener("extensionResponse", this);
        sfsClient.addEventListener("login", this);
        sfsClient.addEventListener("loginError", this);
        sfsClient.addEventListener("logout", this);		
        sfsClient.addEventListener("publicMessage", this);
        sfsClient.addEventListener("pingPong", this);
	}
	private void removeListener() {
		Log.d("cocos2d Net","removeListener");		
		sfsClient.removeEventListener("connection", this);
		sfsClient.removeEventListener("connectionLost", this);
		sfsClient.removeEventListener("socketError", this);		
		sfsClient.removeEventListener("extensionResponse", this);	
		sfsClient.removeEventListener("login", this);
		sfsClient.removeEventListener("loginError", this);
		sfsClient.removeEventListener("logout", this);		
		sfsClient.removeEventListener("publicMessage", this);
		sfsClient.removeEventListener("pingPong", this);
	}
    /**
     * The native callbacks are static and identify the instance only through the uid argument.
     */
    public static native void nativeConnectionLost(String uid, String reason);
	public static native void nativeConnectioSuccess(String uid);
	public static native void nativeSFSConnectError(String uid, String type);
	/**
	 * data is a handle to a native dictionary built by onResponse.
	 */
	public static native void nativeOnResponse(String uid, long data);
	public static native void nativeOnLogin(String uid, long data);
	/**
	 * Builds a native dictionary holding "cmd" and a converted "params" entry, then hands it to
	 * the login or the general native callback.
	 */
	private void onResponse(Map<String, Object> params) {
		String cmd = params.get("cmd").toString();
		
		// Records the cmd before any conversion work.
		IF.getInstance().saveLastcmd(cmd);
		
		long data = Net.nativeCCDictionary();
		Net.nativeAddStringToCCDictionary(data, "cmd", cmd);
		
		ISFSObject paramIF = (ISFSObject)params.get("params");
		
		byte[] bdata = null;
		byte[] cdata = null;
		int cdata_size = -1;
		
		if(paramIF != null)
			bdata = paramIF.getByteArray("bindata");
		
		if(paramIF != null) 
			cdata = paramIF.getByteArray("cdata");
		
		if(paramIF != null) {
			Integer csize = paramIF.getInt("cdata_size");
			if(csize != null) {
				cdata_size = csize;
			}
		}
				
		// The first match wins, in this order: plain binary "bindata", compressed "cdata", chunked
		// compressed data, then direct conversion of the object.
		if(bdata != null) {
			long params_data = Net.nativeCCDictionary();
			Net.nativeConvertSFSObjectBinaryToCCDictionary(bdata, params_data);
			Net.nativeAddCCObjectToCCDictionary(data, "params", params_data);
		} else if(cdata != null) {
			long params_data = Net.nativeCCDictionary();
			
			Net.nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompress(cdata, params_data);
			Net.nativeAddCCObjectToCCDictionary(data, "params", params_data);
		} else if(cdata_size > 0) {
			// compressed payload split into cdata_0 .. cdata_(n-1) chunks
			Integer clen = paramIF.getInt("cdata_len");
			int cvalue = 0;
			if(clen != null && clen > 0) {
				cvalue = clen;
			}
			ByteBuffer buffer = ByteBuffer.allocateDirect(cvalue);
			for(int i = 0; i < cdata_size; i++) {
				String key = String.format("cdata_%d", i);
				byte[] cdatak = paramIF.getByteArray(key);
				if(cdatak != null && cdatak.length > 0 && cdatak.length <= buffer.remaining()) {
					buffer.put(cdatak, 0, cdatak.length);
				} else {
					break;
				}
			}
			((Buffer) buffer).flip();
			long params_data = Net.nativeCCDictionary();
			Net.nativeConvertSFSObjectBinaryToCCDictionaryWithUnCompressByteBuffer(buffer, buffer.remaining(), params_data);
			Net.nativeAddCCObjectToCCDictionary(data, "params", params_data);
		} else {
			// With no binary keys, paramIF itself is converted, and this includes the case where
			// it is null.
			Net.nativeAddCCObjectToCCDictionary(data, "params", Net.sfsObjectToCCDictionary(paramIF));
		}
		
		if("login".equals(cmd))
			nativeOnLogin(uid, data);				
		else
			nativeOnResponse(uid, data);
	}

	/**
	 * A client that is still connecting does not count as connected.
	 */
	public boolean isConnected() {
		if (sfsClient != null && sfsClient.isConnected() && !sfsClient.isConnecting())
			return true;
		return false;
	} 
	/**
	 * Reuses an existing client and adds listeners only when it creates one. A true result means
	 * only that the connect call was issued; the outcome arrives later as a "connection" event.
	 */
	public boolean connect(final String ip, final int port) {
		if (sfsClient == null) {
			sfsClient= new SmartFox(debug);
            addListener();
            Log.d("cocos2d Net","COK Net Connect >>>>>> start sfsClient");
		}
		Log.d("cocos2d Net","COK Net Connect >>>>>> ip:" + ip + ", port:" + port);
		// BlueBox is switched off, so the client uses a plain socket.
		sfsClient.setUseBlueBox(false);
		try {
			// Forces the handshake class to load through the thread's context class loader before
			// connecting.
			Class.forName("sfs2x.client.controllers.system.ResHandshake", true,
					Thread.currentThread().getContextClassLoader());
			if(sfsClient != null)
			{
				sfsClient.connect(ip, port);
				return true;
			}
		} catch (ClassNotFoundException e) {
			// When that class cannot be found, the context loader is set to the SmartFox loader
			// and this call returns false, so a later connect looks it up there.
			Log.d("cocos2d Net","reset class loader");
			Thread.currentThread().setContextClassLoader(sfsClient.getClass().getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("cocos2d Net","COK Net Connect >>>>>> error");

		return false;
	}		

	/**
	 * Keeps the client and its listeners, so a later connect reuses them.
	 */
	public void disconnect() {
		Log.d("cocos2d Net","COK Net disconnect >>>>>> " + (sfsClient == null ? "null":""));
		if (sfsClient != null) {
			sfsClient.disconnect();
		}
	}	
	
	/**
	 * Sends the request only over a connected client that is not using BlueBox; the reply comes
	 * back as a "logout" event in dispatch.
	 */
	public boolean logout() {
		if (sfsClient != null && sfsClient.isConnected() && !sfsClient.getSocketEngine().getUseBlueBox()) {
			Log.d("cocos2d Net","COK Net logout2 >>>>>> " + (sfsClient == null ? "null":""));
			sfsClient.send(new LogoutRequest());				
			return true;
		}
		return false;
	}	
	
	/**
	 * Writes referrer (when one exists), the locale's country as region, device_info and gaid into
	 * the caller's paramIF, even when no client exists and false is returned. The result comes
	 * back through the login or loginError events.
	 */
	public boolean login(ISFSObject paramIF, String userID, String passWD, String zoneName) {	
		Log.d("cocos2d Net", "login command" + zoneName);
		String referrer = AdInstallRefMonitor.checkAdInstalledRef(GameContext.getActivityInstance());
		if (referrer != null) {
			paramIF.putUtfString("referrer", referrer);
		}
		Locale l = GameContext.getActivityInstance().getResources().getConfiguration().locale;
		String country = l.getCountry();		
		paramIF.putUtfString("region", country);
		
		ISFSObject device_info = DeviceUtil.getDeviceInfo(GameContext.getActivityInstance());
		paramIF.putSFSObject("device_info", device_info);
		
		paramIF.putUtfString("gaid", IF.gaid);
		
		if(sfsClient != null) {
			sfsClient.send(new LoginRequest(userID, passWD, zoneName, paramIF));	
			return true;
		} else {
			Log.d("Net", "login command error");
			return false;
		}
	}
	
	/**
	 * Returns true once the request is handed to the client; a missing client or a thrown
	 * exception gives false.
	 */
	public boolean send(String commandId, ISFSObject params) {
		try {
			if (sfsClient != null) {
				sfsClient.send(new ExtensionRequest(commandId, params));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("cocos2d Net", "COK Net Send >>>>>> NullPointerException");
		return false;
	}	
	/**
	 * Does nothing when connect has not created a client, and reports nothing back to the caller.
	 */
	public void joinRoom(String roomName) {
		if (sfsClient != null) {
			sfsClient.send(new JoinRoomRequest(roomName));
		}
	}
}
