package sfs2x.client.controllers.system;

/** Stand-in for the SmartFox client's handshake handler: only its name, which the game loads to check the client is reachable. */
public class ResHandshake {
}
