// Stand-in for Realm's RealmObject (io.realm), which does not run on the JVM: the base of stored classes.
package io.realm;

public abstract class RealmObject {
}
