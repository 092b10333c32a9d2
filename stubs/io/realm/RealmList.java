package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm Java's RealmList; not the real library: an ArrayList that a model holds
 * for a to-many link, with where() for a query over its own elements.
 */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }
}
