/*
 * Stand-in for Realm Java's io.realm.RealmResults (2.x/3.x API): the objects a RealmQuery matched,
 * in query order or sorted. Like Realm's, the results are live: they re-run the query when data has
 * changed since they were last read; an iterator walks the results as they were when it started.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final List<Comparator<Object>> sorts;
    private List<E> rows;
    private long seen;

    RealmResults(RealmQuery<E> query, List<Comparator<Object>> sorts) {
        this.query = query;
        this.sorts = sorts;
    }

    private List<E> rows() {
        long now = RealmStore.changes.get();
        if (rows == null || now != seen) {
            rows = Collections.unmodifiableList(query.run(sorts));
            seen = now;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    /**
     * These results sorted by a field. Sorting again sorts the sorted results, so the last sort
     * decides the main order and earlier ones break its ties.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<Comparator<Object>> more = new ArrayList<>(sorts);
        more.add(query.sortBy(fieldName, sortOrder));
        return new RealmResults<>(query, more);
    }

    /** These results sorted by several fields: the first decides the main order, the next break its ties. */
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        RealmResults<E> sorted = this;
        for (int i = fieldNames.length - 1; i >= 0; i--) {
            sorted = sorted.sort(fieldNames[i], sortOrders[i]);
        }
        return sorted;
    }

    /**
     * Deletes every object in these results from the Realm (and so from every list holding it);
     * needs a write transaction. Returns whether there was anything to delete.
     */
    public boolean deleteAllFromRealm() {
        List<E> current = rows();
        RealmStore store = query.store();
        for (int i = 0; store == null && i < current.size(); i++) {
            if (current.get(i) instanceof RealmObject) {
                store = ((RealmObject) current.get(i)).realmStore;
            }
        }
        if (store != null) {
            store.checkWrite();
        }
        if (current.isEmpty()) {
            return false;
        }
        if (store != null) {
            store.delete(current);
        }
        RealmList<E> list = query.list();
        if (list != null && list.store == null) {
            // a detached list is not unlinked by the store: take the objects out of it here
            for (E e : current) {
                int i = indexOfSame(list, e);
                if (i >= 0) {
                    list.remove(i);
                }
            }
        }
        return true;
    }

    private static int indexOfSame(List<?> list, Object e) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == e) {
                return i;
            }
        }
        return -1;
    }
}
