/*
 * A small working stand-in for the legacy Firebase Android client (com.firebase.client), which
 * needs Firebase's own servers that cannot be had here. Each database (the host of the URL) is a
 * local tree kept in memory and saved as JSON under the app's files directory; e-mail/password
 * accounts and the signed-in session are a second tree per host, in their own file. Callbacks are
 * posted on the main thread.
 */
package com.firebase.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.*;
import java.util.AbstractMap.SimpleImmutableEntry;

public class Firebase {

    public interface CompletionListener {
        void onComplete(FirebaseError firebaseError, Firebase firebase);
    }

    public interface ResultHandler {
        void onSuccess();
        void onError(FirebaseError firebaseError);
    }

    public interface ValueResultHandler<T> {
        void onSuccess(T result);
        void onError(FirebaseError firebaseError);
    }

    public interface AuthResultHandler {
        void onAuthenticated(AuthData authData);
        void onAuthenticationError(FirebaseError firebaseError);
    }

    /** Integer-like keys sort numerically before all other keys, which sort as strings. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asIndex(a);
        Integer y = asIndex(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };

    private static final Object LOCK = new Object();
    /** Set by setAndroidContext. */
    private static File filesDir;
    /** Tree file (host, or host + ".accounts") -> root: null, String, Boolean, Long, Double or a
     * TreeMap of children, never changed once built (writes copy the maps on the way). */
    private static final Map<String, Object> roots = new HashMap<>();
    /** Tree file of a host -> (path, listener) of every addValueEventListener. */
    private static final Map<String, List<Map.Entry<List<String>, ValueEventListener>>> listeners = new HashMap<>();
    private static long lastPushMillis;
    private static int pushCounter;

    private final String host;
    private final List<String> path;

    public Firebase(String url) {
        if (filesDir == null) {
            throw new IllegalStateException("Firebase.setAndroidContext must be called first");
        }
        int scheme = url == null ? -1 : url.indexOf("://");
        String rest = scheme < 0 ? "" : url.substring(scheme + 3);
        int slash = rest.indexOf('/') < 0 ? rest.length() : rest.indexOf('/');
        host = rest.substring(0, slash).toLowerCase(Locale.ROOT);
        if (host.isEmpty()) {
            throw new IllegalArgumentException("Invalid Firebase url: " + url);
        }
        path = split(rest.substring(slash));
    }

    private Firebase(String host, List<String> path) {
        this.host = host;
        this.path = path;
    }

    public static void setAndroidContext(Context context) {
        Context app = context.getApplicationContext();
        filesDir = (app != null ? app : context).getFilesDir();
    }

    public Firebase child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new Firebase(host, Collections.unmodifiableList(childPath));
    }

    /** A child with a new key that is unique and sorts after every key pushed before it. */
    public Firebase push() {
        String key;
        synchronized (LOCK) {
            long now = Math.max(System.currentTimeMillis(), lastPushMillis);
            pushCounter = now == lastPushMillis ? pushCounter + 1 : 0;
            if (pushCounter > 9999) {
                now++;
                pushCounter = 0;
            }
            lastPushMillis = now;
            key = String.format(Locale.ROOT, "-K%013d%04d", now, pushCounter);
        }
        return child(key);
    }

    /** Replaces the value here (null removes it), then tells the listeners whose value changed. */
    public void setValue(Object value, final CompletionListener listener) {
        FirebaseError error = null;
        try {
            Object node = toTree(value);
            synchronized (LOCK) {
                Object[] change = store(host, path, node);
                for (Map.Entry<List<String>, ValueEventListener> r : listeners(host)) {
                    Object after = getAt(change[1], r.getKey());
                    if (!Objects.equals(getAt(change[0], r.getKey()), after)) {
                        DataSnapshot snapshot = new DataSnapshot(lastKey(r.getKey()), after);
                        post(() -> r.getValue().onDataChange(snapshot));
                    }
                }
            }
        } catch (RuntimeException e) {
            error = new FirebaseError(-10, "Could not write data: " + e.getMessage());
        }
        if (listener != null) {
            final FirebaseError result = error;
            post(() -> listener.onComplete(result, this));
        }
    }

    /** Answers the current value once now, then again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        read(listener, true);
        return listener;
    }

    /** Stops the answers to a listener that addValueEventListener attached here. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (LOCK) {
            listeners(host).removeIf(r -> r.getKey().equals(path) && r.getValue() == listener);
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(listener, false);
    }

    private void read(final ValueEventListener listener, boolean keep) {
        try {
            final DataSnapshot snapshot;
            synchronized (LOCK) {
                snapshot = new DataSnapshot(lastKey(path), getAt(root(host), path));
                if (keep) {
                    listeners(host).add(new SimpleImmutableEntry<>(path, listener));
                }
            }
            post(() -> listener.onDataChange(snapshot));
        } catch (RuntimeException e) {
            final FirebaseError error = new FirebaseError(-10, "Could not read data: " + e.getMessage());
            post(() -> listener.onCancelled(error));
        }
    }

    // ---- accounts: {"users": {lower-case e-mail: {"uid", "password": hash}}, "session": uid} ----

    public AuthData getAuth() {
        synchronized (LOCK) {
            Object uid = account("session");
            return uid == null ? null : new AuthData((String) uid);
        }
    }

    public void unauth() {
        synchronized (LOCK) {
            saveAccount(null, "session");
        }
    }

    /** Adds an account and answers its new "uid"; does not sign in. */
    public void createUser(String email, String password, final ValueResultHandler<Map<String, Object>> handler) {
        final Map<String, Object> result = new HashMap<>();
        FirebaseError error = checkCredentials(email, password);
        synchronized (LOCK) {
            if (error == null && account("users", id(email)) != null) {
                error = new FirebaseError(-13, "The email address " + email + " is already in use");
            } else if (error == null) {
                Map<String, Object> user = new HashMap<>();
                user.put("uid", UUID.randomUUID().toString());
                user.put("password", hash(email, password));
                saveAccount(user, "users", id(email));
                result.put("uid", user.get("uid"));
            }
        }
        final FirebaseError failure = error;
        post(() -> {
            if (failure == null) handler.onSuccess(result); else handler.onError(failure);
        });
    }

    /** Signs in when the password is the account's; the session lasts, saved, until unauth(). */
    public void authWithPassword(String email, String password, final AuthResultHandler handler) {
        FirebaseError error = checkCredentials(email, password);
        Object uid = null;
        synchronized (LOCK) {
            if (error == null) {
                uid = account("users", id(email), "uid");
                if (uid == null) {
                    error = unknownUser(email);
                } else if (!hash(email, password).equals(account("users", id(email), "password"))) {
                    error = new FirebaseError(-12, "The password is wrong");
                } else {
                    saveAccount(uid, "session");
                }
            }
        }
        final FirebaseError failure = error;
        final AuthData authData = failure == null ? new AuthData((String) uid) : null;
        post(() -> {
            if (failure == null) handler.onAuthenticated(authData); else handler.onAuthenticationError(failure);
        });
    }

    /** Succeeds for a known e-mail (no mail can be sent here) and fails for an unknown one. */
    public void resetPassword(String email, final ResultHandler handler) {
        final FirebaseError failure;
        synchronized (LOCK) {
            failure = email != null && account("users", id(email)) != null ? null : unknownUser(email);
        }
        post(() -> {
            if (failure == null) handler.onSuccess(); else handler.onError(failure);
        });
    }

    private static FirebaseError checkCredentials(String email, String password) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+")) {
            return new FirebaseError(-11, "The email address is invalid");
        }
        return password == null || password.isEmpty()
                ? new FirebaseError(-12, "The password is empty") : null;
    }

    private static FirebaseError unknownUser(String email) {
        return new FirebaseError(-14, "There is no account for " + email);
    }

    private static String id(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private Object account(String... keys) {
        return getAt(root(host + ".accounts"), Arrays.asList(keys));
    }

    private void saveAccount(Object value, String... keys) {
        store(host + ".accounts", Arrays.asList(keys), toTree(value));
    }

    /** Passwords are kept only as a name-based UUID (MD5) of e-mail and password. */
    private static String hash(String email, String password) {
        return UUID.nameUUIDFromBytes((id(email) + ":" + password).getBytes(StandardCharsets.UTF_8)).toString();
    }

    // ---- storage: firebase-<tree>.json in the files dir, holding {"root": tree} ----

    private static Object root(String tree) {
        File file = file(tree);
        if (!roots.containsKey(file.getPath())) {
            try {
                roots.put(file.getPath(), !file.exists() ? null : fromJson(new JSONObject(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).opt("root")));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Could not read " + file + ": " + e.getMessage(), e);
            }
        }
        return roots.get(file.getPath());
    }

    /** Puts node at path in a tree, saves the tree and answers {old root, new root}. */
    private static Object[] store(String tree, List<String> path, Object node) {
        Object oldRoot = root(tree);
        Object newRoot = setAt(oldRoot, path, 0, node);
        File file = file(tree);
        File tmp = new File(file.getPath() + ".tmp");
        Object json = newRoot instanceof Map ? new JSONObject((Map<?, ?>) newRoot) : newRoot;
        try {
            Files.write(tmp.toPath(), new JSONObject().put("root", json).toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not save " + file + ": " + e.getMessage(), e);
        }
        roots.put(file.getPath(), newRoot);
        return new Object[] {oldRoot, newRoot};
    }

    private static File file(String tree) {
        return new File(filesDir, "firebase-" + tree.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
    }

    private static List<Map.Entry<List<String>, ValueEventListener>> listeners(String host) {
        return listeners.computeIfAbsent(file(host).getPath(), h -> new ArrayList<>());
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object child = fromJson(((JSONObject) json).get(key));
                if (child != null) {
                    map.put(key, child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json instanceof Number) {
            return number((Number) json);
        }
        return json instanceof String || json instanceof Boolean ? json : null;
    }

    // ---- tree ----

    private static Object getAt(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of node with value at path; the maps on the way are copied, never changed. */
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        Object child = setAt(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * Turns a value into a tree node: null, String, Boolean and numbers are leaves; a Map, a
     * Collection or an array (keys "0", "1", ...) and any other object (its public fields and
     * bean getters) become maps. Null children and empty maps are left out.
     */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            Object array = value instanceof Collection ? ((Collection<?>) value).toArray() : value;
            for (int i = 0; i < Array.getLength(array); i++) {
                putChild(map, String.valueOf(i), Array.get(array, i));
            }
        } else {
            try {
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        putChild(map, f.getName(), f.get(value));
                    }
                }
                for (Method m : value.getClass().getMethods()) {
                    String name = propertyName(m);
                    if (name != null) {
                        putChild(map, name, m.invoke(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store a " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    /** The property a public getter reads (getAreaName -> areaName, isX for booleans), or null. */
    private static String propertyName(Method m) {
        String n = m.getName();
        Class<?> type = m.getReturnType();
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || type == void.class || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String base = n.startsWith("get") ? n.substring(3)
                : n.startsWith("is") && (type == boolean.class || type == Boolean.class) ? n.substring(2) : "";
        if (base.isEmpty()) {
            return null;
        }
        boolean acronym = base.length() > 1 && Character.isUpperCase(base.charAt(1));
        return acronym ? base : Character.toLowerCase(base.charAt(0)) + base.substring(1);
    }

    /** Whole numbers become Long and others Double, so a value reads the same after a reload. */
    private static Object number(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new IllegalArgumentException("Cannot store " + d);
            }
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
        }
        return n.longValue();
    }

    /** The index a key stands for ("0", "12"; not "012" or "-1"), or null. */
    static Integer asIndex(String key) {
        return key.matches("0|[1-9][0-9]{0,8}") ? Integer.valueOf(key) : null;
    }

    private static List<String> split(String pathString) {
        List<String> segments = new ArrayList<>();
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return Collections.unmodifiableList(segments);
    }

    private static String lastKey(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
