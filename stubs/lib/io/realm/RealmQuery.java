/*
 * Stand-in for Realm Java's io.realm.RealmQuery (2.x/3.x API): conditions on the fields of stored
 * objects (by Java field name), run over a class's stored objects or over a RealmList. Conditions
 * are AND-ed; or() starts an alternative, so "a.or().b.c" means a OR (b AND c), as in Realm.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E> {

    /** The kinds of value a condition compares; a field of another kind is an error, as in Realm. */
    private enum Kind { STRING, NUMBER, BOOLEAN, DATE }

    private interface Test {
        boolean test(Object fieldValue);
    }

    private static final class Condition {
        final String field;
        final Kind kind;
        final Test test;

        Condition(String field, Kind kind, Test test) {
            this.field = field;
            this.kind = kind;
            this.test = test;
        }
    }

    private final RealmStore store;
    private final Class<E> clazz;
    private final RealmList<E> list;
    /** Alternatives (OR), each a list of conditions (AND). */
    private final List<List<Condition>> alternatives = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
        this.list = null;
        alternatives.add(new ArrayList<Condition>());
    }

    RealmQuery(RealmList<E> list) {
        this.store = list.store;
        this.clazz = null;
        this.list = list;
        alternatives.add(new ArrayList<Condition>());
    }

    private RealmQuery(RealmQuery<E> other) {
        this.store = other.store;
        this.clazz = other.clazz;
        this.list = other.list;
        for (List<Condition> and : other.alternatives) {
            alternatives.add(new ArrayList<>(and));
        }
    }

    // ---------------------------------------------------------------- conditions

    /** Objects whose string field equals value exactly (null matches null). */
    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, Kind.STRING, equal(value, true));
    }

    /** Objects whose integer field equals value. */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, Kind.NUMBER, equal(value, true));
    }

    /** Objects whose integer field equals value. */
    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, Kind.NUMBER, equal(value, true));
    }

    /** Objects whose floating point field equals value exactly. */
    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return add(fieldName, Kind.NUMBER, equal(value, true));
    }

    /** Objects whose boolean field equals value. */
    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, Kind.BOOLEAN, equal(value, true));
    }

    /** Objects whose date field is the same instant, to the millisecond. */
    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return add(fieldName, Kind.DATE, equal(value, true));
    }

    /** Objects whose string field differs from value (a null field differs from any string). */
    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, Kind.STRING, equal(value, false));
    }

    /** Objects whose integer field differs from value. */
    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, Kind.NUMBER, equal(value, false));
    }

    /** Objects whose integer field differs from value. */
    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return add(fieldName, Kind.NUMBER, equal(value, false));
    }

    /** Objects whose date field is value or later; a null date never matches. */
    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, final Date value) {
        return add(fieldName, Kind.DATE, new Test() {
            @Override
            public boolean test(Object v) {
                return v != null && !((Date) v).before(value);
            }
        });
    }

    /** Objects whose date field is value or earlier; a null date never matches. */
    public RealmQuery<E> lessThanOrEqualTo(String fieldName, final Date value) {
        return add(fieldName, Kind.DATE, new Test() {
            @Override
            public boolean test(Object v) {
                return v != null && !((Date) v).after(value);
            }
        });
    }

    /** Objects whose date field lies from start to end, both included. */
    public RealmQuery<E> between(String fieldName, final Date start, final Date end) {
        return add(fieldName, Kind.DATE, new Test() {
            @Override
            public boolean test(Object v) {
                return v != null && !((Date) v).before(start) && !((Date) v).after(end);
            }
        });
    }

    /** Objects whose string field contains value, case-sensitively. */
    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    /** Objects whose string field contains value; Case.INSENSITIVE ignores letter case. */
    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null value required for contains");
        }
        return add(fieldName, Kind.STRING, new Test() {
            @Override
            public boolean test(Object v) {
                if (v == null) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                }
                return ((String) v).contains(value);
            }
        });
    }

    /** Objects whose string, byte array or list field is empty (a null string is not empty). */
    public RealmQuery<E> isEmpty(String fieldName) {
        return add(fieldName, null, new Test() {
            @Override
            public boolean test(Object v) {
                return empty(v);
            }
        });
    }

    /** The opposite of isEmpty: a null string counts as not empty. */
    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, null, new Test() {
            @Override
            public boolean test(Object v) {
                return !empty(v);
            }
        });
    }

    /** Starts another alternative: an object matches if all conditions of any alternative hold. */
    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<Condition>());
        return this;
    }

    // ---------------------------------------------------------------- results

    /** Every matching object, in store (or list) order; the results follow later changes. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(new RealmQuery<>(this), Collections.<Comparator<Object>>emptyList());
    }

    /** The first matching object in store (or list) order, or null. */
    public E findFirst() {
        List<E> rows = run(Collections.<Comparator<Object>>emptyList());
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ---------------------------------------------------------------- evaluation

    RealmStore store() {
        return store;
    }

    RealmList<E> list() {
        return list;
    }

    /**
     * Runs the query over the current objects and sorts the matches by each comparator in turn;
     * stored matches are handed out as fresh objects, as each Realm fetch returns.
     */
    @SuppressWarnings("unchecked")
    List<E> run(List<Comparator<Object>> sorts) {
        List<?> candidates = clazz != null ? store.rows(clazz) : new ArrayList<>(list.items);
        List<E> rows = new ArrayList<>();
        for (Object row : candidates) {
            if (row == null || (row instanceof RealmObject && ((RealmObject) row).realmRemoved)) {
                continue;
            }
            if (matches(row)) {
                rows.add((E) row);
            }
        }
        for (Comparator<Object> sort : sorts) {
            Collections.sort(rows, sort);
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof RealmObject && ((RealmObject) rows.get(i)).realmStore != null) {
                RealmObject found = (RealmObject) rows.get(i);
                rows.set(i, (E) found.realmStore.view(found.row()));
            }
        }
        return rows;
    }

    /** The comparator RealmResults.sort adds: by the field's value, nulls first when ascending. */
    Comparator<Object> sortBy(final String fieldName, final Sort order) {
        if (clazz != null) {
            RealmStore.field(clazz, fieldName);
        }
        return new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                int c = compareValues(value(a, fieldName), value(b, fieldName));
                return order == Sort.DESCENDING ? -c : c;
            }
        };
    }

    private RealmQuery<E> add(String fieldName, Kind kind, Test test) {
        if (clazz != null) {
            checkKind(RealmStore.field(clazz, fieldName), kind);
        }
        alternatives.get(alternatives.size() - 1).add(new Condition(fieldName, kind, test));
        return this;
    }

    private boolean matches(Object row) {
        for (List<Condition> and : alternatives) {
            boolean all = true;
            for (Condition c : and) {
                Field f = RealmStore.field(row.getClass(), c.field);
                checkKind(f, c.kind);
                if (!c.test.test(RealmStore.get(f, row))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static Object value(Object row, String fieldName) {
        return RealmStore.get(RealmStore.field(row.getClass(), fieldName), row);
    }

    private static void checkKind(Field f, Kind kind) {
        if (kind != null && kindOf(f.getType()) != kind) {
            throw new IllegalArgumentException("Field '" + f.getName() + "' of type " + f.getType().getSimpleName()
                    + " cannot be compared with a " + kind + " value.");
        }
    }

    private static Kind kindOf(Class<?> type) {
        if (type == String.class) {
            return Kind.STRING;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Kind.BOOLEAN;
        }
        if (type == Date.class) {
            return Kind.DATE;
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            return Kind.NUMBER;
        }
        return null;
    }

    private static Test equal(final Object value, final boolean wanted) {
        return new Test() {
            @Override
            public boolean test(Object v) {
                boolean same = v == null || value == null ? v == value : compareValues(v, value) == 0;
                return same == wanted;
            }
        };
    }

    private static boolean empty(Object v) {
        if (v instanceof String) {
            return ((String) v).isEmpty();
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).length == 0;
        }
        if (v instanceof List) {
            return ((List<?>) v).isEmpty();
        }
        return false;
    }

    /** Orders two field values of one kind; null comes before any value. */
    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (integral(x) && integral(y)) {
                return Long.compare(x.longValue(), y.longValue());
            }
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        throw new IllegalArgumentException("Values of type " + a.getClass().getSimpleName() + " cannot be compared.");
    }

    private static boolean integral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
