package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** Stand-in for the SmartFox client's login request. */
public class LoginRequest extends BaseRequest {
    public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
        super("login");
        getMessage().putUtfString("user", userName);
        // Sent as given; the real client sends it hashed.
        getMessage().putUtfString("password", password);
        getMessage().putUtfString("zone", zoneName);
        getMessage().putSFSObject("params", params);
    }
}
