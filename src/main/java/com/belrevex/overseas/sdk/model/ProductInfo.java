package com.belrevex.overseas.sdk.model;

/**
 * One product of the server's product list.
 */
public class ProductInfo {
}
