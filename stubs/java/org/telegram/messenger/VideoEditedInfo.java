package org.telegram.messenger;

/**
 * Stand-in for the Telegram UI's VideoEditedInfo (the chat holds the type only).
 */
public class VideoEditedInfo {
}
