package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for Realm Java; not in the real library: the objects of one database file,
 * shared by all Realm instances open on it (counted by getInstance and close) and read again
 * from the file once all are closed.
 *
 * The file is JSON: {"Dossier": [{...}, ...], "Item": [...]}, one array per model class (simple
 * class name), one JSON object per stored object with its Java fields by name. A link to a model
 * with a String field "name" (a single object or an element of a RealmList) is written as that
 * name, which has to be unique in its class; names not found are left out when read. A model
 * without a "name" field is written in place, as a JSON object inside its owner.
 */
final class RealmStore {
    /** Counts committed transactions; RealmResults run their query again when it changes. */
    static int version;
    /** Change listeners of the adapters, told after every committed transaction. */
    static final List<Runnable> listeners = new ArrayList<>();

    private static final Map<String, RealmStore> open = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> fieldCache = new HashMap<>();

    private final File file;
    // The file as read; classes not asked for yet are written back as they were.
    private final JSONObject json;
    private final Map<Class<?>, List<Object>> objects = new LinkedHashMap<>();
    private int references;

    private RealmStore(File file) {
        this.file = file;
        this.json = read(file);
    }

    static synchronized RealmStore open(File file) {
        RealmStore store = open.get(file.getAbsolutePath());
        if (store == null) {
            store = new RealmStore(file);
            open.put(file.getAbsolutePath(), store);
        }
        store.references++;
        return store;
    }

    void release() {
        synchronized (RealmStore.class) {
            if (--references == 0) open.remove(file.getAbsolutePath());
        }
    }

    /** The stored objects of a model class, created from the file on first use. */
    @SuppressWarnings("unchecked")
    <E> List<E> objects(Class<E> type) {
        List<Object> list = objects.get(type);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(type, list);
            JSONArray rows = json.optJSONArray(type.getSimpleName());
            if (rows != null) {
                // Names first, so that links between objects of this class can be found.
                Field name = fields(type).get("name");
                for (int i = 0; i < rows.length(); i++) {
                    Object object = newInstance(type);
                    if (name != null) set(name, object, rows.optJSONObject(i).opt("name"));
                    list.add(object);
                }
                for (int i = 0; i < rows.length(); i++) {
                    fill(list.get(i), rows.optJSONObject(i));
                }
            }
        }
        return (List<E>) list;
    }

    void save() {
        try {
            for (Map.Entry<Class<?>, List<Object>> entry : objects.entrySet()) {
                JSONArray rows = new JSONArray();
                for (Object object : entry.getValue()) {
                    rows.put(write(object, true));
                }
                json.put(entry.getKey().getSimpleName(), rows);
            }
            OutputStream out = new FileOutputStream(file);
            out.write(json.toString(1).getBytes("UTF-8"));
            out.close();
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private void fill(Object object, JSONObject row) {
        for (Field field : fields(object.getClass()).values()) {
            if (row.has(field.getName()) && !row.isNull(field.getName())) {
                set(field, object, read(field.getType(), field.getGenericType(), row.opt(field.getName())));
            }
        }
    }

    private Object read(Class<?> type, Type genericType, Object value) {
        if (RealmList.class.isAssignableFrom(type)) {
            Class<?> element = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[0];
            RealmList<Object> list = new RealmList<>();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object item = read(element, element, array.opt(i));
                if (item != null) list.add(item);
            }
            return list;
        }
        if (RealmModel.class.isAssignableFrom(type)) {
            if (fields(type).get("name") == null) {
                Object object = newInstance(type);
                fill(object, (JSONObject) value);
                return object;
            }
            return new RealmQuery<>(objects(type)).equalTo("name", (String) value).findFirst();
        }
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        return value;
    }

    private Object write(Object value, boolean whole) throws JSONException {
        if (value == null) return JSONObject.NULL;
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(write(item, false));
            }
            return array;
        }
        if (value instanceof RealmModel) {
            if (!whole && fields(value.getClass()).get("name") != null) return get(value, "name");
            JSONObject row = new JSONObject();
            for (Field field : fields(value.getClass()).values()) {
                row.put(field.getName(), write(get(value, field.getName()), false));
            }
            return row;
        }
        return value;
    }

    private static JSONObject read(File file) {
        if (!file.exists()) return new JSONObject();
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /** The stored fields of a model class by name: not static, transient or synthetic. */
    static synchronized Map<String, Field> fields(Class<?> type) {
        Map<String, Field> fields = fieldCache.get(type);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            fieldCache.put(type, fields);
        }
        return fields;
    }

    static Object get(Object object, String fieldName) {
        Field field = fields(object.getClass()).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getSimpleName());
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model needs a constructor without arguments: " + type, e);
        }
    }
}
