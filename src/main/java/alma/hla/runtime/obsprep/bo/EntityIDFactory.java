package alma.hla.runtime.obsprep.bo;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out the ids of new documents (entity ids) and of their parts (entity part ids). The
 * application installs its own generator at start-up.
 */
public class EntityIDFactory {

    /** Makes the ids. */
    public interface Generator {
        /** @return a new id for a document of the given type */
        String newEntityId(String entityTypeName);

        /** @return a new id for a part of a document */
        String newEntityPartId();
    }

    /**
     * One counter serves both kinds of id, so no two ids from the default generator share a
     * number.
     */
    private static final AtomicLong counter = new AtomicLong();

    /**
     * Used until the application installs its own generator. The type name is ignored. With the
     * counter at 26, the next part id is "X1b".
     */
    private static volatile Generator generator = new Generator() {
        @Override
        public String newEntityId(String entityTypeName) {
            return "uid://X0/X0/X" + Long.toHexString(counter.incrementAndGet());
        }

        @Override
        public String newEntityPartId() {
            return "X" + Long.toHexString(counter.incrementAndGet());
        }
    };

    /**
     * Volatile field, so a generator set in one thread is seen by all.
     */
    public static void setRuntimeImplementation(Generator g) {
        generator = g;
    }

    public static String newEntityId(String entityTypeName) {
        return generator.newEntityId(entityTypeName);
    }

    public static String newEntityPartId() {
        return generator.newEntityPartId();
    }
}
