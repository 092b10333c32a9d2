/*
 * Toolbar whose first offsetTopAndBottom call records that offset as initialTop, after which the
 * title margins shift by how far getTop() has moved from it, so the title moves against the
 * toolbar's own movement.
 */
package com.nortavan.totaldominationdota.activities;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends androidx.appcompat.widget.Toolbar {
    private Integer initialTop = null;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTitleMarginBottom() {
        // With initialTop 0 and getTop() 30, the bottom margin gains 30 and the top margin loses
        // 30.
        return initialTop == null ? super.getTitleMarginBottom() : getTop() - initialTop + super.getTitleMarginBottom();
    }

    @Override
    public int getTitleMarginTop() {
        return initialTop == null ? super.getTitleMarginTop() : -getTop() + initialTop + super.getTitleMarginTop();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        if (initialTop == null) initialTop = offset;
    }
}
