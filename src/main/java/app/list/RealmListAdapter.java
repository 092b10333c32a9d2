package app.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Lists every stored object of the subclass's element type T, sorted by the filter key field.
 * filter(text) narrows the rows to those whose key contains the text, ignoring case.
 */
public abstract class RealmListAdapter<T extends RealmObject, VH extends RealmViewHolder> extends RecyclerView.Adapter<VH> {

    private final RealmResults<T> all;
    private final Method keyGetter;

    /**
     * The rows shown, in order: all objects, or those matching the last filter text.
     */
    protected List<T> items;

    public RealmListAdapter(Context context, Realm realm, String filterKey) {
        Class<T> elementClass = elementClass();
        all = realm.where(elementClass).sort(filterKey).findAll();
        try {
            keyGetter = elementClass.getMethod("get" + Character.toUpperCase(filterKey.charAt(0)) + filterKey.substring(1));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No getter for " + filterKey + " in " + elementClass.getName(), e);
        }
        items = new ArrayList<>(all);
    }

    /**
     * Keeps the objects whose key contains text, ignoring case; an empty text keeps all.
     */
    public void filter(String text) {
        String query = text.toLowerCase();
        List<T> result = new ArrayList<>();
        for (T item : all) {
            if (query.isEmpty() || keyOf(item).toLowerCase().contains(query)) {
                result.add(item);
            }
        }
        items = result;
        notifyDataSetChanged();
    }

    public abstract VH onCreateRealmViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRealmViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateRealmViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindRealmViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private String keyOf(T item) {
        try {
            Object value = keyGetter.invoke(item);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * T as the first class type argument given on the way up from the concrete subclass, e.g.
     * Dossier for PersonageSelectAdapter extends SelectableListAdapter&lt;Dossier, ...&gt;.
     */
    @SuppressWarnings("unchecked")
    private Class<T> elementClass() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class && RealmObject.class.isAssignableFrom((Class<?>) argument)) {
                    return (Class<T>) argument;
                }
            }
        }
        throw new IllegalStateException(getClass().getName() + " does not name its element type");
    }
}
