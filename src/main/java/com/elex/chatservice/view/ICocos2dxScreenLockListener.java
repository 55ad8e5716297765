package com.elex.chatservice.view;

/**
 * A game activity that opens the chat screen and is remembered by it.
 */
public interface ICocos2dxScreenLockListener {
}
