package com.belrevex.open.fastaccess.channel.util;

/**
 * toMD5: the lower-case hex MD5 of the UTF-8 text, as the account SDK computes it.
 */
public class MD5Util extends com.belrevex.overseas.sdk.util.MD5Util {
}
