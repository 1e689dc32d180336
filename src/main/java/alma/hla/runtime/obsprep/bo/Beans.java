/*
 * Reflection helpers that walk and deep-copy trees of binding beans. Each class's field list is
 * found once, walking its superclasses, and cached. forEachPart visits a bean's direct child
 * beans, while copy rebuilds a bean through its no-argument constructor and recursively copies
 * child beans and lists. BusinessObject uses these to collect the wrappers of a document and to
 * copy documents.
 */
package alma.hla.runtime.obsprep.bo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Walks and copies trees of binding beans: the beans held by a bean, alone or in lists, are its parts.
 */
final class Beans {

    /**
     * Cache of instance fields per bean class, shared across threads, so reflection runs once per
     * class.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private Beans() {
    }

    private static List<Field> fields(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            List<Field> result = new ArrayList<>();
            // Walks up to but not including Object, so inherited fields are included; a subclass's
            // own fields come before those of its superclasses.
            for (Class<?> x = k; x != null && x != Object.class; x = x.getSuperclass()) {
                for (Field f : x.getDeclaredFields()) {
                    // Static and transient fields are skipped, so they are neither walked nor
                    // copied.
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                        f.setAccessible(true);
                        result.add(f);
                    }
                }
            }
            return result;
        });
    }

    /** Calls {@code action} for each bean directly held by {@code bean}, in field and list order. */
    static void forEachPart(CastorObject bean, Consumer<CastorObject> action) {
        try {
            for (Field f : fields(bean.getClass())) {
                Object v = f.get(bean);
                if (v instanceof CastorObject) {
                    action.accept((CastorObject) v);
                } else if (v instanceof List) {
                    // Iterates a snapshot of the list, so an action that changes the list does not
                    // throw ConcurrentModificationException.
                    for (Object o : new ArrayList<>((List<?>) v)) {
                        if (o instanceof CastorObject) {
                            action.accept((CastorObject) o);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return a copy of the whole tree under {@code bean}, with no wrappers */
    @SuppressWarnings("unchecked")
    static <T extends CastorObject> T copy(T bean) {
        try {
            // Needs a no-argument constructor on each bean class; a private one is allowed.
            T copy = (T) newInstance(bean.getClass());
            for (Field f : fields(bean.getClass())) {
                f.set(copy, copyValue(f.get(bean)));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + bean.getClass().getName(), e);
        }
    }

    private static Object copyValue(Object v) throws ReflectiveOperationException {
        if (v instanceof CastorObject) {
            return copy((CastorObject) v);
        }
        // Lists become new ArrayLists whose elements are copied in turn; arrays are copied
        // shallowly, and other values such as strings and boxed numbers are shared.
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) {
                l.add(copyValue(o));
            }
            return l;
        }
        if (v instanceof Object[]) {
            return ((Object[]) v).clone();
        }
        return v;
    }

    static <T> T newInstance(Class<T> c) throws ReflectiveOperationException {
        var ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }
}
