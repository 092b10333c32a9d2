package io.realm;

import java.util.AbstractList;

/**
 * Stand-in for Realm Java's RealmResults; not the real library: a live, read-only list of the
 * matches of its query, which runs again on the first read after a committed transaction.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.get(index);
    }

    @Override
    public int size() {
        return query.size();
    }
}
