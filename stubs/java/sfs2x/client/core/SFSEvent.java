package sfs2x.client.core;

/** Stand-in for the SmartFox client's event types. */
public class SFSEvent {
    /**
     * Only eight of the real client's event types are defined.
     */
    public static final String CONNECTION = "connection";
    public static final String CONNECTION_LOST = "connectionLost";
    public static final String SOCKET_ERROR = "socketError";
    public static final String EXTENSION_RESPONSE = "extensionResponse";
    public static final String LOGIN = "login";
    public static final String LOGIN_ERROR = "loginError";
    public static final String LOGOUT = "logout";
    public static final String PUBLIC_MESSAGE = "publicMessage";
}
