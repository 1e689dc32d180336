package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;

/**
 * Searches in the tree of business objects: the root, an ancestor of a given type, the science goal
 * that generated an observing unit set, the representative target of a scheduling block.
 */
public class BOUtilities {

    /** Thrown when an object has no ancestor of the type asked for. */
    public static class ParentNotFoundException extends Exception {
        public ParentNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Static helpers only; no instances.
     */
    private BOUtilities() {
    }

    /** @return the root of the tree holding {@code bo} (bo itself if it has no parent) */
    public static BusinessObject findTreeRoot(BusinessObject bo) {
        BusinessObject root = bo;
        // Follows parents until one has none, so bo must not be null.
        while (root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    /** @return the nearest ancestor of {@code bo} of the given type */
    public static <T> T findParent(BusinessObject bo, Class<T> type) throws ParentNotFoundException {
        // Starts at the parent, so bo itself never counts even if it is of the type; the nearest
        // match wins.
        for (BusinessObject p = bo.getParent(); p != null; p = p.getParent()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        throw new ParentNotFoundException("No " + type.getSimpleName() + " above " + bo.getNameOrDefault());
    }

    /**
     * @return the science goal that generated the observing unit set that is or holds {@code bo},
     *         or null if there is none
     */
    public static AbstractScienceGoal findScienceGoal(BusinessObject bo) {
        // Starts at bo itself. An OUS without a generating goal is passed over, so the goal of an
        // enclosing OUS is found.
        for (BusinessObject p = bo; p != null; p = p.getParent()) {
            if (p instanceof ObsUnitSet && ((ObsUnitSet) p).getGeneratingScienceGoal() != null) {
                return ((ObsUnitSet) p).getGeneratingScienceGoal();
            }
        }
        return null;
    }

    /**
     * @return the representative target of the scheduling block that is or holds {@code bo}, or null
     *         if it is in none
     */
    public static Target findRepresentativeTarget(BusinessObject bo) {
        SchedBlock sb;
        try {
            // bo is checked first because findParent never looks at bo itself. A missing block
            // gives null rather than an exception.
            sb = bo instanceof SchedBlock ? (SchedBlock) bo : findParent(bo, SchedBlock.class);
        } catch (ParentNotFoundException e) {
            return null;
        }
        return sb.getSchedulingConstraints().getRepresentativeTarget();
    }
}
