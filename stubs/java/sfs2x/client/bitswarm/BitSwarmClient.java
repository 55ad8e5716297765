package sfs2x.client.bitswarm;

/** Stand-in for the SmartFox client's socket engine: the socket layer and the BlueBox (HTTP tunnel) flag. */
public class BitSwarmClient {
    private final TCPSocketLayer socket = new TCPSocketLayer();
    boolean useBlueBox;

    public boolean getUseBlueBox() {
        return useBlueBox;
    }

    public void setUseBlueBox(boolean useBlueBox) {
        this.useBlueBox = useBlueBox;
    }

    public TCPSocketLayer getSocket() {
        return socket;
    }
}
