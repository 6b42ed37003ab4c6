// Stand-in for Realm's RealmResults (io.realm), which does not run on the JVM: the objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A fixed list here, while Realm's results update live as the store changes.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm, Collection<E> found) {
        super(found);
        this.realm = realm;
    }

    /** Removes every object of these results from the store; needs a transaction. */
    public boolean deleteAllFromRealm() {
        for (E object : this) {
            realm.remove(object);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
