package com.elex.chatservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The chat's grid, as its layouts name it.
 */
public class NewGridView extends GridView {
    public NewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
