/*
 * The kind of content a FastSdk.facebookShare call asks the channel to share.
 */
package com.belrevex.open.fastaccess.channel.callback;

public enum FacebookShareType {
    IMAGE, LINK, VIDEO
}
