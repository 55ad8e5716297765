package sfs2x.client.requests;

/** Stand-in for the SmartFox client's join-room request. */
public class JoinRoomRequest extends BaseRequest {
    public JoinRoomRequest(String roomName) {
        super("joinRoom");
        getMessage().putUtfString("room", roomName);
    }
}
