package com.mellaren.of.util;

/**
 * A purchase of the old payment channel (PayGoogle).
 */
public class Purchase {
}
