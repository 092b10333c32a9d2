package com.nortavan.totaldominationdota.models;

import io.realm.RealmObject;

/**
 * A dossier's comment on one of its counters, kept inside the dossier.
 */
public class Comment extends RealmObject {
    // Name of the counter dossier or item.
    String counter;
    String text;

    public Comment() {
    }

    Comment(String counter, String text) {
        this.counter = counter;
        this.text = text;
    }
}
