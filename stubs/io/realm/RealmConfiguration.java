package io.realm;

import java.io.File;

/**
 * Stand-in for Realm Java's RealmConfiguration; not the real library: names the database file.
 * The encryption key is kept but the stand-in does not encrypt: its file is plain JSON.
 */
public class RealmConfiguration {
    private final File file;
    private final byte[] encryptionKey;

    private RealmConfiguration(File file, byte[] encryptionKey) {
        this.file = file;
        this.encryptionKey = encryptionKey;
    }

    File getFile() {
        return file;
    }

    public static class Builder {
        private String name = "default.realm";
        private File directory = Realm.getInitDirectory();
        private byte[] encryptionKey;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            this.encryptionKey = key;
            return this;
        }

        public RealmConfiguration build() {
            if (directory == null) {
                throw new IllegalStateException("Call Realm.init(Context) before building a configuration");
            }
            return new RealmConfiguration(new File(directory, name), encryptionKey);
        }
    }
}
