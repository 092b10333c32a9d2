package io.realm;

import java.util.List;

/**
 * Stand-in for Realm Java's OrderedRealmCollection; not the real library: the list type that
 * RealmResults and RealmList share, as RealmRecyclerViewAdapter takes it.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
