// Stand-in for Realm's RealmQuery (io.realm), which does not run on the JVM: filters and sorts the
// objects of one class by their fields.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> found;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        // Takes the objects when the query is made, unlike Realm, whose query reads the store when
        // it runs.
        this.found = realm.all(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        found.removeIf(object -> !Objects.equals(Realm.read(object, fieldName), value));
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> order = Comparator.comparing(object -> (Comparable) Realm.read(object, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        found.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        return found.isEmpty() ? null : found.get(0);
    }
}
