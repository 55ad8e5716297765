package com.smartfoxserver.v2.exceptions;

/** Stand-in for the SmartFox client's exception, which an event listener may throw. */
public class SFSException extends Exception {
}
