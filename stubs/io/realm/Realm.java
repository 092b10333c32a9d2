package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for Realm Java's Realm; not the real library: an open database file (see RealmStore
 * for the file format). Instances of the same file opened at once share one set of objects.
 * executeTransaction runs the writes directly on those objects, writes the file and then tells
 * the registered adapters; a transaction that throws writes nothing but is not rolled back.
 */
public class Realm {
    private static File initDirectory;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Remembers the files dir as the default directory of new configurations. */
    public static void init(Context context) {
        initDirectory = context.getFilesDir();
    }

    static File getInitDirectory() {
        return initDirectory;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration first");
        }
        return getInstance(defaultConfiguration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.open(configuration.getFile()));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> modelClass) {
        return new RealmQuery<>(store.objects(modelClass));
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        store.save();
        RealmStore.version++;
        for (Runnable listener : new ArrayList<>(RealmStore.listeners)) {
            listener.run();
        }
    }

    public void close() {
        if (!closed) {
            closed = true;
            store.release();
        }
    }
}
