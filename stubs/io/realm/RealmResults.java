package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm Java's RealmResults; not the real library: a live, read-only list of the
 * matches of its query, which runs again on the first read after a committed transaction.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private int version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    private List<E> rows() {
        if (version != RealmStore.version) {
            rows = query.evaluate();
            version = RealmStore.version;
        }
        return rows;
    }
}
