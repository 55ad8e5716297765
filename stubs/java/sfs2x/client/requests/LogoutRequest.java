package sfs2x.client.requests;

/** Stand-in for the SmartFox client's logout request. */
public class LogoutRequest extends BaseRequest {
    public LogoutRequest() {
        super("logout");
    }
}
