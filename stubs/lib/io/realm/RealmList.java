/*
 * Stand-in for Realm Java's io.realm.RealmList (2.x/3.x API): a list field of a model. Detached it
 * is a plain list; held by a stored object it is managed, and objects added to it are stored too
 * (by primary key where the class has one), as in Realm.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {

    final ArrayList<E> items = new ArrayList<>();
    /** The store this list belongs to, or null while detached. */
    transient RealmStore store;

    /** An empty detached list. */
    public RealmList() {
    }

    /** A detached list holding the given objects. */
    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        items.addAll(Arrays.asList(objects));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Replaces the element at index; a managed list stores the object first. */
    @Override
    public E set(int index, E element) {
        changing();
        return items.set(index, adopt(element));
    }

    /** Inserts at index; a managed list stores the object first. */
    @Override
    public void add(int index, E element) {
        changing();
        items.add(index, adopt(element));
        modCount++;
    }

    /** Removes the element at index from the list (the object itself stays stored). */
    @Override
    public E remove(int index) {
        changing();
        modCount++;
        return items.remove(index);
    }

    /** Empties the list (the objects themselves stay stored). */
    @Override
    public void clear() {
        changing();
        modCount++;
        items.clear();
    }

    /** A query over the objects in this list, in list order. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }

    /** The objects of this list sorted by a field. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().findAll().sort(fieldName, sortOrder);
    }

    /** Puts new contents in place, keeping this list (and references to it) as it is. */
    void replaceContents(List<E> elements) {
        changing();
        modCount++;
        items.clear();
        items.addAll(elements);
    }

    private void changing() {
        if (store != null) {
            store.touch(this);
        } else {
            RealmStore.changes.incrementAndGet();
        }
    }

    @SuppressWarnings("unchecked")
    private E adopt(E element) {
        return store == null ? element : (E) store.adopt(element);
    }
}
