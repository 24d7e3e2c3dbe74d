/*
 * Stand-in for Realm's storage engine (io.realm, Realm Java 2.x/3.x API), which is not served here:
 * one in-memory store per configuration name, holding the model objects per class. Managed objects
 * are the stored instances themselves, or the fresh objects queries hand out over them (as each
 * Realm fetch returns a new object whose @Ignore fields start at their defaults), whose writes
 * reach the stored instance when a transaction commits; fields are read and written by reflection.
 */
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    /** Moves on every change to any store or list, so live results know when to re-run. */
    static final AtomicLong changes = new AtomicLong();

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Model> MODELS = new HashMap<>();

    /** One writer at a time, as in Realm; the holder thread is "in a write transaction". */
    final ReentrantLock writeLock = new ReentrantLock();
    final RealmSchema schema = new RealmSchema();
    long schemaVersion;
    int openInstances;

    private final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    /** The objects queries handed out, while the app holds them. */
    private final ArrayList<WeakReference<RealmObject>> views = new ArrayList<>();

    // Undo state of the running write transaction, replayed by rollback().
    private final Map<Table, ArrayList<RealmObject>> tableSnapshots = new IdentityHashMap<>();
    private final Map<RealmList<?>, ArrayList<Object>> listSnapshots = new IdentityHashMap<>();
    private final ArrayList<Runnable> fieldUndo = new ArrayList<>();
    private final ThreadLocal<List<Runnable>> deferred = new ThreadLocal<List<Runnable>>() {
        @Override
        protected List<Runnable> initialValue() {
            return new ArrayList<>();
        }
    };

    private RealmStore(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /**
     * Returns the store named by the configuration, creating it empty on first use. A store opened
     * again with a higher schemaVersion runs the configuration's migration, as a Realm file would.
     */
    static synchronized RealmStore open(RealmConfiguration config) {
        RealmStore store = STORES.get(config.name);
        if (store == null) {
            store = new RealmStore(config.schemaVersion);
            STORES.put(config.name, store);
        } else if (config.schemaVersion < store.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion
                    + " is less than last set version " + store.schemaVersion + ".");
        } else if (config.schemaVersion > store.schemaVersion) {
            if (config.migration != null) {
                config.migration.migrate(new DynamicRealm(store), store.schemaVersion, config.schemaVersion);
            }
            store.schemaVersion = config.schemaVersion;
        }
        return store;
    }

    /** Drops the named store; refused while an instance is open, as Realm refuses to delete an open file. */
    static synchronized boolean drop(RealmConfiguration config) {
        RealmStore store = STORES.get(config.name);
        if (store == null) {
            return false;
        }
        if (store.openInstances > 0) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm.");
        }
        STORES.remove(config.name);
        changes.incrementAndGet();
        return true;
    }

    // ---------------------------------------------------------------- model reflection

    /** The persisted fields of a model class, its primary key and whether it links to other objects. */
    static final class Model {
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;
        boolean hasLinks;
    }

    /**
     * Reads a model class's fields once: every instance field of the class and its superclasses up
     * to RealmObject, leaving out static, transient, final, synthetic and @Ignore fields, as Realm
     * leaves them out of its schema.
     */
    static synchronized Model model(Class<?> clazz) {
        Model model = MODELS.get(clazz);
        if (model != null) {
            return model;
        }
        model = new Model();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)
                        || f.isSynthetic() || f.isAnnotationPresent(Ignore.class) || model.byName.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                model.fields.add(f);
                model.byName.put(f.getName(), f);
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    model.primaryKey = f;
                }
                if (RealmObject.class.isAssignableFrom(f.getType()) || RealmList.class.isAssignableFrom(f.getType())) {
                    model.hasLinks = true;
                }
            }
        }
        MODELS.put(clazz, model);
        return model;
    }

    /** The persisted field of that name, or the IllegalArgumentException Realm gives for an unknown field. */
    static Field field(Class<?> clazz, String name) {
        Field f = model(clazz).byName.get(name);
        if (f == null) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in class " + clazz.getSimpleName() + ".");
        }
        return f;
    }

    static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new, empty model object made through the no-argument constructor Realm requires. */
    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + clazz.getName() + ": a no-argument constructor is required.", e);
        }
    }

    /** Plain values are copied so that no mutable value is shared between managed and detached objects. */
    static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /** Primary keys are compared as strings or longs, whatever integral type the field has. */
    static Object key(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    /** Converts a primary key value given to createObject to the field's type (a numeric key may come as a String). */
    static Object keyForField(Field f, Object value) {
        Class<?> t = f.getType();
        if (value == null || t.isInstance(value)) {
            return value;
        }
        long n = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        if (t == long.class || t == Long.class) {
            return n;
        }
        if (t == int.class || t == Integer.class) {
            return (int) n;
        }
        if (t == short.class || t == Short.class) {
            return (short) n;
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) n;
        }
        if (t == String.class) {
            return value.toString();
        }
        throw new IllegalArgumentException("Primary key value " + value + " does not fit field " + f.getName() + ".");
    }

    // ---------------------------------------------------------------- tables

    private static final class Table {
        ArrayList<RealmObject> rows = new ArrayList<>();
        final HashMap<Object, RealmObject> byKey = new HashMap<>();
        final Model model;

        Table(Model model) {
            this.model = model;
        }

        void reindex() {
            byKey.clear();
            if (model.primaryKey != null) {
                for (RealmObject row : rows) {
                    byKey.put(key(get(model.primaryKey, row)), row);
                }
            }
        }
    }

    private Table table(Class<?> clazz) {
        Table t = tables.get(clazz);
        if (t == null) {
            t = new Table(model(clazz));
            tables.put(clazz, t);
            schema.register(clazz, t.model);
        }
        return t;
    }

    /** A snapshot of the stored objects of a class, in insertion order. */
    synchronized List<RealmObject> rows(Class<?> clazz) {
        Table t = tables.get(clazz);
        return t == null ? Collections.<RealmObject>emptyList() : new ArrayList<>(t.rows);
    }

    /** Throws as Realm does when data is changed outside a write transaction on this thread. */
    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private boolean inWrite() {
        return writeLock.isHeldByCurrentThread();
    }

    private void touch(Table t) {
        if (inWrite() && !tableSnapshots.containsKey(t)) {
            tableSnapshots.put(t, new ArrayList<>(t.rows));
        }
        changes.incrementAndGet();
    }

    /** Remembers a managed list's contents before its first change in the running transaction. */
    synchronized void touch(RealmList<?> list) {
        if (inWrite() && !listSnapshots.containsKey(list)) {
            listSnapshots.put(list, new ArrayList<Object>(list.items));
        }
        changes.incrementAndGet();
    }

    private void setLogged(final Field f, final Object target, Object value) {
        final Object old = get(f, target);
        if (old == value) {
            return;
        }
        if (inWrite()) {
            fieldUndo.add(new Runnable() {
                @Override
                public void run() {
                    set(f, target, old);
                }
            });
        }
        set(f, target, value);
    }

    private void insert(Table t, RealmObject obj) {
        touch(t);
        if (t.model.primaryKey != null) {
            Object k = key(get(t.model.primaryKey, obj));
            if (t.byKey.containsKey(k)) {
                throw new IllegalArgumentException("Primary key value already exists: " + k);
            }
            t.byKey.put(k, obj);
        }
        t.rows.add(obj);
        obj.realmStore = this;
        obj.realmRemoved = false;
    }

    /** Stores a new object made by createObject; its primary key must be new. */
    synchronized void add(RealmObject obj) {
        insert(table(obj.getClass()), obj);
    }

    // ---------------------------------------------------------------- objects handed out

    /**
     * A fresh object over a stored one, as a Realm fetch returns: its persisted fields hold the
     * stored values (a managed list is the same list), its @Ignore fields their defaults.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> E view(E stored) {
        RealmObject view = (RealmObject) newInstance(stored.getClass());
        view.realmStore = this;
        view.realmRow = (RealmObject) stored;
        view.realmSeen = new Object[model(stored.getClass()).fields.size()];
        show(view);
        views.add(new WeakReference<>(view));
        return (E) view;
    }

    /** Sets a handed-out object's persisted fields to its stored object's values. */
    private static void show(RealmObject view) {
        List<Field> fields = model(view.getClass()).fields;
        for (int i = 0; i < fields.size(); i++) {
            Object value = get(fields.get(i), view.realmRow);
            value = value instanceof RealmList ? value : copyValue(value);
            set(fields.get(i), view, value);
            view.realmSeen[i] = value;
        }
    }

    /** Writes into the stored objects the fields that handed-out objects changed since last shown. */
    private void pullViews() {
        for (Iterator<WeakReference<RealmObject>> it = views.iterator(); it.hasNext(); ) {
            RealmObject view = it.next().get();
            if (view == null || view.realmRow.realmRemoved) {
                it.remove();
                continue;
            }
            List<Field> fields = model(view.getClass()).fields;
            for (int i = 0; i < fields.size(); i++) {
                Object value = get(fields.get(i), view);
                if (!Objects.equals(value, view.realmSeen[i])) {
                    setLogged(fields.get(i), view.realmRow, value);
                }
            }
        }
    }

    /** Shows every handed-out object its stored object's values again. */
    private void pushViews() {
        for (WeakReference<RealmObject> ref : views) {
            RealmObject view = ref.get();
            if (view != null && !view.realmRow.realmRemoved) {
                show(view);
            }
        }
    }

    // ---------------------------------------------------------------- copying in and out

    /**
     * Copies a detached object (and everything it links to) into the store and returns the managed
     * object. With update, a stored object with the same primary key is updated in place, so
     * references to it stay valid; without, that key is an error. For an object already managed
     * here, its stored object is returned.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyIn(E source, boolean update, Map<Object, Object> done) {
        if (source == null) {
            return null;
        }
        if (source.realmStore == this && !source.row().realmRemoved) {
            return (E) source.row();
        }
        Object seen = done.get(source);
        if (seen != null) {
            return (E) seen;
        }
        Table t = table(source.getClass());
        E target = null;
        if (t.model.primaryKey != null) {
            target = (E) t.byKey.get(key(get(t.model.primaryKey, source)));
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(t.model.primaryKey, source));
            }
        }
        boolean created = target == null;
        if (created) {
            target = (E) newInstance(source.getClass());
        }
        done.put(source, target);
        for (Field f : t.model.fields) {
            Object value = get(f, source);
            if (value instanceof RealmObject) {
                value = copyIn((RealmObject) value, update, done);
            } else if (value instanceof RealmList) {
                ArrayList<Object> elements = managedElements((RealmList<?>) value, update, done);
                Object old = created ? null : get(f, target);
                if (old instanceof RealmList && ((RealmList<?>) old).store == this) {
                    ((RealmList<Object>) old).replaceContents(elements);
                    continue;
                }
                RealmList<Object> list = new RealmList<>();
                list.items.addAll(elements);
                list.store = this;
                value = list;
            } else {
                value = copyValue(value);
            }
            if (created) {
                set(f, target, value);
            } else {
                setLogged(f, target, value);
            }
        }
        if (created) {
            insert(t, target);
        } else {
            changes.incrementAndGet();
        }
        return target;
    }

    private ArrayList<Object> managedElements(RealmList<?> list, boolean update, Map<Object, Object> done) {
        ArrayList<Object> elements = new ArrayList<>();
        for (Object e : new ArrayList<Object>(list.items)) {
            elements.add(e instanceof RealmObject ? copyIn((RealmObject) e, update, done) : copyValue(e));
        }
        return elements;
    }

    /**
     * What a managed list stores for an element added to it: the managed object, copying a
     * detached one in (replacing by primary key where the class has one), as Realm does.
     */
    Object adopt(Object element) {
        if (!(element instanceof RealmObject)) {
            return element;
        }
        RealmObject obj = (RealmObject) element;
        boolean hasKey = model(obj.getClass()).primaryKey != null;
        return copyIn(obj, hasKey, new IdentityHashMap<Object, Object>());
    }

    /** A detached deep copy of a managed object: links and lists are copied too, shared objects once. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E source, Map<Object, Object> done) {
        if (source == null) {
            return null;
        }
        Object seen = done.get(source);
        if (seen != null) {
            return (E) seen;
        }
        E copy = (E) newInstance(source.getClass());
        done.put(source, copy);
        for (Field f : model(source.getClass()).fields) {
            Object value = get(f, source);
            if (value instanceof RealmObject) {
                value = copyOut(value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : ((RealmList<?>) value).items) {
                    list.items.add(e instanceof RealmObject ? copyOut(e, done) : copyValue(e));
                }
                value = list;
            } else {
                value = copyValue(value);
            }
            set(f, copy, value);
        }
        return copy;
    }

    // ---------------------------------------------------------------- deleting

    /**
     * Removes the given objects from the store, marks them invalid and unlinks them from every
     * stored object's links and lists, as deleting a Realm row does.
     */
    synchronized void delete(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (Object o : objects) {
            if (o instanceof RealmObject && ((RealmObject) o).realmStore == this) {
                gone.add(((RealmObject) o).row());
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (Table t : tables.values()) {
            boolean hit = false;
            for (RealmObject row : t.rows) {
                if (gone.contains(row)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                continue;
            }
            touch(t);
            ArrayList<RealmObject> kept = new ArrayList<>(t.rows.size());
            for (RealmObject row : t.rows) {
                if (gone.contains(row)) {
                    row.realmRemoved = true;
                } else {
                    kept.add(row);
                }
            }
            t.rows = kept;
            t.reindex();
        }
        unlink(gone);
    }

    private void unlink(Set<Object> gone) {
        for (Table t : tables.values()) {
            if (!t.model.hasLinks) {
                continue;
            }
            for (RealmObject row : t.rows) {
                for (Field f : t.model.fields) {
                    Object value = get(f, row);
                    if (value instanceof RealmObject && gone.contains(value)) {
                        setLogged(f, row, null);
                    } else if (value instanceof RealmList) {
                        RealmList<?> list = (RealmList<?>) value;
                        for (Object e : list.items) {
                            if (gone.contains(e)) {
                                touch(list);
                                list.items.removeAll(gone);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /** Deletes every stored object of a class, or of all classes when clazz is null. */
    synchronized void deleteAll(Class<?> clazz) {
        List<RealmObject> all = new ArrayList<>();
        for (Map.Entry<Class<?>, Table> e : tables.entrySet()) {
            if (clazz == null || e.getKey() == clazz) {
                all.addAll(e.getValue().rows);
            }
        }
        delete(all);
    }

    // ---------------------------------------------------------------- transactions

    /**
     * Ends a write transaction that is kept: the writes to handed-out objects reach their stored
     * objects, detached or handed-out objects that app code linked into managed objects through
     * plain field writes are copied in or replaced by their stored objects, as Realm's generated
     * setters would have done, the undo state is dropped and handed-out objects show the result.
     */
    synchronized void commit() {
        pullViews();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (Table t : new ArrayList<>(tables.values())) {
            if (!t.model.hasLinks) {
                continue;
            }
            for (RealmObject row : new ArrayList<>(t.rows)) {
                for (Field f : t.model.fields) {
                    Object value = get(f, row);
                    if (value instanceof RealmObject && !isStored((RealmObject) value)) {
                        setLogged(f, row, adopt(value));
                    } else if (value instanceof RealmList) {
                        RealmList<?> list = (RealmList<?>) value;
                        if (list.store != this) {
                            RealmList<Object> managed = new RealmList<>();
                            managed.items.addAll(managedElements(list, true, done));
                            managed.store = this;
                            setLogged(f, row, managed);
                        } else {
                            for (int i = 0; i < list.items.size(); i++) {
                                Object e = list.items.get(i);
                                if (e instanceof RealmObject && !isStored((RealmObject) e)) {
                                    touch(list);
                                    ((List<Object>) (List<?>) list.items).set(i, adopt(e));
                                }
                            }
                        }
                    }
                }
            }
        }
        clearUndo();
        pushViews();
        changes.incrementAndGet();
    }

    /** Whether the object is one this store holds, not a detached or handed-out one. */
    private boolean isStored(RealmObject object) {
        return object.realmStore == this && object.realmRow == null;
    }

    /**
     * Ends a write transaction that is cancelled: every change the store made in it is undone,
     * and handed-out objects show the stored values again.
     */
    synchronized void rollback() {
        for (int i = fieldUndo.size() - 1; i >= 0; i--) {
            fieldUndo.get(i).run();
        }
        for (Map.Entry<RealmList<?>, ArrayList<Object>> e : listSnapshots.entrySet()) {
            @SuppressWarnings("unchecked")
            List<Object> items = (List<Object>) (List<?>) e.getKey().items;
            items.clear();
            items.addAll(e.getValue());
        }
        for (Map.Entry<Table, ArrayList<RealmObject>> e : tableSnapshots.entrySet()) {
            Table t = e.getKey();
            for (RealmObject row : t.rows) {
                row.realmRemoved = true;
            }
            t.rows = e.getValue();
            for (RealmObject row : t.rows) {
                row.realmStore = this;
                row.realmRemoved = false;
            }
            t.reindex();
        }
        clearUndo();
        pushViews();
        changes.incrementAndGet();
    }

    private void clearUndo() {
        fieldUndo.clear();
        listSnapshots.clear();
        tableSnapshots.clear();
    }

    /**
     * Runs an asynchronous transaction's work now, or, when this thread is inside a write
     * transaction (Realm's background writer would wait for it), right after that transaction ends.
     */
    void runWhenWritable(Runnable work) {
        if (writeLock.isHeldByCurrentThread()) {
            deferred.get().add(work);
        } else {
            work.run();
        }
    }

    /** Runs the work deferred by runWhenWritable once this thread has left its write transaction. */
    void runDeferred() {
        List<Runnable> pending = deferred.get();
        while (!writeLock.isHeldByCurrentThread() && !pending.isEmpty()) {
            pending.remove(0).run();
        }
    }
}
