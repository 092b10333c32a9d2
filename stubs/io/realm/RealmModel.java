package io.realm;

/**
 * Stand-in for Realm Java's RealmModel; not the real library: a marker for the classes the
 * stand-in stores (see RealmStore).
 */
public interface RealmModel {
}
