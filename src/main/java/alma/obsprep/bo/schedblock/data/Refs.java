package alma.obsprep.bo.schedblock.data;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.CastorObject;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * References between the parts of one SchedBlock. A bean holds the entity part id of the part it
 * refers to; the part is looked up in the SchedBlock of the referrer (or the tree it is in when it is
 * in no SchedBlock). A part that was found or given once is remembered, so a referrer still finds a
 * part that has since been taken out of the tree. (The class extends BusinessObject only to reach
 * the wrapper of a bean; it has no instances.)
 */
abstract class Refs extends BusinessObject {

    /**
     * Keys are held weakly and targets only through WeakReference, so remembering keeps neither a
     * referrer nor a target alive.
     */
    private static final Map<BusinessObject, Map<String, WeakReference<BusinessObject>>> KNOWN = new WeakHashMap<>();
    /**
     * Parts given to a referrer while they are in no SchedBlock (a target and its parts being put
     * together before they join one): nothing else may hold them, so they are held here until the
     * referrer finds them in its SchedBlock.
     */
    private static final Map<BusinessObject, Map<String, BusinessObject>> PENDING = new WeakHashMap<>();
    /**
     * This caches the reflected fields per bean class. It is guarded by the lock of fields().
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private Refs() {
        super(null);
    }

    /** @return the part id of {@code target}, which {@code from} now refers to; null for null */
    static String id(BusinessObject from, BusinessObject target) {
        if (target == null) {
            return null;
        }
        String id = target.getEntityPartId();
        // Remembered so that a later resolve from this referrer still finds the target after it
        // leaves the tree.
        remember(from, id, target);
        return id;
    }

    /** @return the part whose part id is {@code id}, as seen from {@code from}; null if none is of {@code type} */
    static <B> B resolve(BusinessObject from, String id, Class<B> type) {
        if (id == null) {
            return null;
        }
        BusinessObject scope = scope(from);
        BusinessObject found;
        // PENDING is guarded by this same lock.
        synchronized (KNOWN) {
            Map<String, WeakReference<BusinessObject>> known = KNOWN.get(from);
            found = known == null || known.get(id) == null ? null : known.get(id).get();
            if (found == null && PENDING.containsKey(from)) {
                found = PENDING.get(from).get(id);
            }
            // Once the target sits in the referrer's SchedBlock a search can reach it, so the
            // strong hold is dropped.
            if (found != null && scope instanceof SchedBlock && scope(found) == scope && PENDING.containsKey(from)) {
                PENDING.get(from).remove(id);
            }
        }
        // A remembered part is trusted only while its bean still carries this id and it shares the
        // referrer's scope; otherwise the scope is searched. If the search finds nothing, the
        // remembered part is still returned.
        if (found == null || !id.equals(found.getCastorObject().getEntityPartId()) || scope(found) != scope) {
            CastorObject bean = find(scope.getCastorObject(), id);
            if (bean != null) {
                found = wrap(bean);
                remember(from, id, found);
            }
        }
        // The result is also null when nothing is found.
        return type.isInstance(found) ? type.cast(found) : null;
    }

    @SuppressWarnings("unchecked")
    static <B> B[] resolveAll(BusinessObject from, List<String> ids, Class<B> type) {
        List<B> result = new ArrayList<>();
        // Ids that do not resolve are skipped, so the array may be shorter than ids; the order is
        // kept.
        for (String id : ids) {
            B b = resolve(from, id, type);
            if (b != null) {
                result.add(b);
            }
        }
        return result.toArray((B[]) Array.newInstance(type, result.size()));
    }

    /** @return the SchedBlock {@code bo} is in, or the top of its tree when it is in none */
    private static BusinessObject scope(BusinessObject bo) {
        BusinessObject scope = bo;
        // This stops at the nearest SchedBlock going up. Two parts share a scope only if this
        // returns the same object for both.
        while (!(scope instanceof SchedBlock) && scope.getParent() != null) {
            scope = scope.getParent();
        }
        return scope;
    }

    private static void remember(BusinessObject from, String id, BusinessObject target) {
        synchronized (KNOWN) {
            KNOWN.computeIfAbsent(from, k -> new HashMap<>()).put(id, new WeakReference<>(target));
            // Outside any SchedBlock only this map holds the target. Inside one, a search can find
            // it, so the strong hold is removed.
            if (!(scope(target) instanceof SchedBlock)) {
                PENDING.computeIfAbsent(from, k -> new HashMap<>()).put(id, target);
            } else if (PENDING.containsKey(from)) {
                PENDING.get(from).remove(id);
            }
        }
    }

    /** @return the bean under {@code bean} (itself included) whose part id is {@code id}, or null */
    private static CastorObject find(CastorObject bean, String id) {
        // The search is depth-first and checks the bean itself first. With duplicate ids, the
        // first match in field and list order wins.
        if (id.equals(bean.getEntityPartId())) {
            return bean;
        }
        try {
            for (Field f : fields(bean.getClass())) {
                Object v = f.get(bean);
                if (v instanceof CastorObject) {
                    CastorObject r = find((CastorObject) v, id);
                    if (r != null) {
                        return r;
                    }
                } else if (v instanceof List) {
                    for (Object o : (List<?>) v) {
                        CastorObject r = o instanceof CastorObject ? find((CastorObject) o, id) : null;
                        if (r != null) {
                            return r;
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // The fields were made accessible, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static synchronized List<Field> fields(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            List<Field> result = new ArrayList<>();
            // The walk stops before CastorObject, so fields declared there are never searched.
            for (Class<?> x = k; x != CastorObject.class; x = x.getSuperclass()) {
                for (Field f : x.getDeclaredFields()) {
                    // Only instance, non-transient fields typed as CastorObject or List are
                    // searched.
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())
                            && (CastorObject.class.isAssignableFrom(f.getType()) || List.class.isAssignableFrom(f.getType()))) {
                        f.setAccessible(true);
                        result.add(f);
                    }
                }
            }
            return result;
        });
    }
}
