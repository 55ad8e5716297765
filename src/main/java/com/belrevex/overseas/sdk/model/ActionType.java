package com.belrevex.overseas.sdk.model;

/**
 * The role events the game reports through setUserExtData; the type is the BI type sent.
 */
public enum ActionType {
    ENTER_SERVER("1"), LEVEL_UP("2"), CREATE_ROLE("3"), CUSTOM("oversea_custom");

    private final String type;

    ActionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
