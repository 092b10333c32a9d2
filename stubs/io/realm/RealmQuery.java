package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Realm Java's RealmQuery; not the real library: conditions on the Java fields of
 * the stored objects, read by reflection. Conditions are joined by AND; or() starts a new group,
 * and an object matches when all conditions of any one group hold.
 */
public class RealmQuery<E> {
    private final List<E> source;
    // Each group holds conditions {field name, collection of the values allowed there}.
    private final List<List<Object[]>> groups = new ArrayList<>();
    private String sortField;

    RealmQuery(List<E> source) {
        this.source = source;
        groups.add(new ArrayList<Object[]>());
    }

    private RealmQuery<E> add(String field, Collection<?> allowed) {
        groups.get(groups.size() - 1).add(new Object[]{field, allowed});
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, Collections.singleton(value));
    }

    public RealmQuery<E> in(String field, String[] values) {
        return add(field, Arrays.asList(values));
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return add(field, Arrays.asList(values));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Object[]>());
        return this;
    }

    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** Returns the first matching object, or null when none matches. */
    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private boolean matches(Object object) {
        for (List<Object[]> group : groups) {
            boolean all = true;
            for (Object[] condition : group) {
                if (!((Collection<?>) condition[1]).contains(RealmStore.get(object, (String) condition[0]))) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return false;
    }

    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (E object : source) {
            if (matches(object)) rows.add(object);
        }
        if (sortField != null) {
            Collections.sort(rows, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) RealmStore.get(a, sortField);
                    Object y = RealmStore.get(b, sortField);
                    if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
                    return x.compareTo(y);
                }
            });
        }
        return rows;
    }
}
