// Stand-in for Realm (io.realm), whose native core does not load on the JVM: an object store kept in
// memory for the life of the process, one per file that a RealmConfiguration names. Objects are kept
// by their @PrimaryKey field, and a query hands back the stored objects themselves, so what a
// transaction changes on them is what the next query sees.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static File dir;
    private static final Map<String, Map<Class<?>, Map<Object, RealmObject>>> stores = new HashMap<>();

    private final Map<Class<?>, Map<Object, RealmObject>> store;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Map<Class<?>, Map<Object, RealmObject>> store) {
        this.store = store;
    }

    /** Stores live under the app's files folder, so each app has its own. */
    public static synchronized void init(Context context) {
        dir = context.getFilesDir();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return new Realm(stores.computeIfAbsent(configuration.path, path -> new HashMap<>()));
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /**
     * Unlike Realm, which cancels the transaction when the block throws, this stub keeps every
     * change the block already made and only clears the flag.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
        }
    }

    /**
     * Keeps and returns the very object passed in, unlike Realm, which stores a copy and returns a
     * managed object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        synchronized (store) {
            store.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(read(object, primaryKey(object.getClass())), object);
        }
        return object;
    }

    public void insertOrUpdate(RealmObject object) {
        copyToRealmOrUpdate(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Does nothing here, unlike Realm, which releases the instance.
     */
    public void close() {
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> all(Class<E> clazz) {
        synchronized (store) {
            List<E> objects = new ArrayList<>();
            for (RealmObject object : store.getOrDefault(clazz, new HashMap<>()).values()) {
                objects.add((E) object);
            }
            return objects;
        }
    }

    void remove(RealmObject object) {
        checkInTransaction();
        synchronized (store) {
            store.get(object.getClass()).remove(read(object, primaryKey(object.getClass())));
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing a Realm is only allowed inside a transaction");
        }
    }

    private static String primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field.getName();
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey");
    }

    static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName(), e);
        }
    }
}
