// Stand-in for Realm's Sort (io.realm), which does not run on the JVM.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
