package com.belrevex.overseas.sdk.model;

/**
 * One short-term item of the server's list.
 */
public class ShortTermItem {
}
