/*
 * A small working stand-in for the legacy Firebase Android client (com.firebase.client), which
 * needs Firebase's own servers that cannot be had here. A DataSnapshot is the (unchanging) value
 * at one location of the local tree; getValue maps it back onto the caller's classes.
 */
package com.firebase.client;

import java.lang.reflect.*;
import java.util.*;

public class DataSnapshot {
    private final String key;
    /** null, String, Boolean, Long, Double or a Map of children in key order; never changed. */
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** The value mapped onto valueType, or null when nothing is stored here. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        try {
            return (T) convert(node, valueType);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + valueType.getName() + ": " + e, e);
        }
    }

    private static Object convert(Object node, Type type) throws ReflectiveOperationException {
        Class<?> raw = rawClass(type);
        if (node == null) {
            return raw.isPrimitive() ? Array.get(Array.newInstance(raw, 1), 0) : null;
        }
        if (raw == String.class && !(node instanceof Map)) {
            return node.toString();
        }
        if ((raw == Boolean.class || raw == boolean.class) && node instanceof Boolean) {
            return node;
        }
        if (node instanceof Number && (raw.isPrimitive() || Number.class.isAssignableFrom(raw))) {
            Number n = (Number) node;
            if (raw == int.class || raw == Integer.class) {
                return n.intValue();
            } else if (raw == long.class || raw == Long.class) {
                return n.longValue();
            } else if (raw == double.class || raw == Double.class) {
                return n.doubleValue();
            }
        }
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            if (raw.isArray()) {
                List<Object> items = elements(map, raw.getComponentType());
                Object array = Array.newInstance(raw.getComponentType(), items.size());
                for (int i = 0; i < items.size(); i++) {
                    Array.set(array, i, items.get(i));
                }
                return array;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                @SuppressWarnings("unchecked")
                Collection<Object> collection = (Collection<Object>) newInstance(raw);
                collection.addAll(elements(map, elementType(type)));
                return collection;
            }
            if (!raw.isPrimitive() && !raw.isInterface() && !Number.class.isAssignableFrom(raw)
                    && raw != String.class && raw != Boolean.class) {
                Object bean = newInstance(raw);
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    setProperty(bean, (String) e.getKey(), e.getValue());
                }
                return bean;
            }
        }
        throw new IllegalArgumentException("Cannot map " + node.getClass().getSimpleName() + " value "
                + node + " onto " + type);
    }

    /**
     * Children as a list: when every key is an index (and the indexes are not too sparse), each
     * lands at its index with null in the gaps; otherwise the values in key order.
     */
    private static List<Object> elements(Map<?, ?> map, Type elementType) throws ReflectiveOperationException {
        List<Object> items = new ArrayList<>();
        int last = -1;
        boolean indexed = true;
        for (Object k : map.keySet()) {
            Integer index = Firebase.asIndex((String) k);
            indexed &= index != null;
            last = index == null ? last : Math.max(last, index);
        }
        indexed &= last < 2 * map.size();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            int index = indexed ? Firebase.asIndex((String) e.getKey()) : items.size();
            while (items.size() < index) {
                items.add(convert(null, elementType));
            }
            items.add(convert(e.getValue(), elementType));
        }
        return items;
    }

    /** Sets a bean property from a setter setX, else from a public non-final field; else skips it. */
    private static void setProperty(Object bean, String name, Object node) throws ReflectiveOperationException {
        if (name.isEmpty()) {
            return;
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Class<?> c = bean.getClass();
        for (Method m : c.getMethods()) {
            if (m.getName().equals("set" + cap) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                m.invoke(bean, convert(node, m.getGenericParameterTypes()[0]));
                return;
            }
        }
        Field f;
        try {
            f = c.getField(name);
        } catch (NoSuchFieldException e) {
            return;
        }
        if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
            f.set(bean, convert(node, f.getGenericType()));
        }
    }

    /** A collection's element type (ArrayList<Week>), found through subclasses too (Weeks). */
    private static Type elementType(Type type) {
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        Type superclass = rawClass(type).getGenericSuperclass();
        if (superclass != null && Collection.class.isAssignableFrom(rawClass(superclass))) {
            return elementType(superclass);
        }
        throw new IllegalArgumentException("No element type for " + type);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Object newInstance(Class<?> c) throws ReflectiveOperationException {
        Constructor<?> constructor = c.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
