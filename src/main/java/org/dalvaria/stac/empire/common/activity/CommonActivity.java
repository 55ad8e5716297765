package org.dalvaria.stac.empire.common.activity;

import org.dalvaria.IF.IF;

/**
 * The game activity every game variant extends: IF with nothing added.
 */
public class CommonActivity extends IF {
}
