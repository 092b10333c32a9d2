package io.realm;

/**
 * Stand-in for Realm Java's RealmObject; not the real library: the base class of the models. A
 * stored object is a plain Java object; one object per record per open database file.
 */
public abstract class RealmObject implements RealmModel {
}
