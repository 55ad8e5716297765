package com.elex.chatservice.model;

/**
 * The mail the player has open with another player.
 */
public class MailData {
    public String opponentName;
}
