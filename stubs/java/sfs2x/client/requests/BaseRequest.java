package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/** Stand-in for the SmartFox client's request: the message sent to the server, its type under "c". */
public class BaseRequest {
    private final ISFSObject message = new SFSObject();

    protected BaseRequest(String type) {
        message.putUtfString("c", type);
    }

    public ISFSObject getMessage() {
        return message;
    }
}
