package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

/** Stand-in for the SmartFox client's extension request: a command with its data. */
public class ExtensionRequest extends BaseRequest {
    public ExtensionRequest(String cmd, ISFSObject params) {
        super("extension");
        getMessage().putUtfString("cmd", cmd);
        getMessage().putSFSObject("params", params);
    }
}
