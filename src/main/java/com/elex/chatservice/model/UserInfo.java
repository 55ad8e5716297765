package com.elex.chatservice.model;

/**
 * A player as the chat shows them.
 */
public class UserInfo {
    public String allianceId = "";
    public int monthCard;
}
