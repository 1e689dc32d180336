package alma.hla.runtime.obsprep.bo;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Records, during one deep copy, which copy stands for which original.
 */
public class Copier {
    /**
     * Keyed by identity, so two equal but distinct originals each get a copy of their own.
     */
    private final Map<IBusinessObject, IBusinessObject> copies = new IdentityHashMap<>();

    void put(IBusinessObject original, IBusinessObject copy) {
        copies.put(original, copy);
    }

    /** @return the copy made of {@code original} in this copy run, or null */
    public IBusinessObject copyOf(IBusinessObject original) {
        return copies.get(original);
    }
}
