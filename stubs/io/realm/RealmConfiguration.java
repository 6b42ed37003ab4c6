// Stand-in for Realm's RealmConfiguration (io.realm), which does not run on the JVM: names the store
// under the folder that Realm.init set.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public static class Builder {
        private final File dir;

        public Builder() {
            if (Realm.dir == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
            dir = Realm.dir;
        }

        /** The stand-in has no schema versions, so there is never a migration to skip. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(dir, "default.realm").getAbsolutePath());
        }
    }
}
