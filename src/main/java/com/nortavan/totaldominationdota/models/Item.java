package com.nortavan.totaldominationdota.models;

import android.content.Context;

import io.realm.RealmObject;

/**
 * A game item. Its drawable and its base-info string-array (see ItemFragment.setupBaseInfo) are
 * both named by icon.
 */
public class Item extends RealmObject {
    private String name;
    private String icon;
    // Display title of the item page.
    private String title;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResId(Context context) {
        return context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
    }

    public int getBaseInfoRes(Context context) {
        return context.getResources().getIdentifier(icon, "array", context.getPackageName());
    }
}
