/*
 * Keeps the ordered list of targets for one observing group in a scheduling block. Each
 * ordered-target entry carries a one-based index, and refreshIndices renumbers every entry after
 * each insert, delete or move so the indices match list positions. Membership tests and deletion
 * by ID compare entity part IDs rather than object identity. Default names come from a counter
 * shared by all instances. Tree labels and the containing ObsUnitSet are taken from the group's
 * own index and from its parent.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObservingGroupT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.BOWithSpecificName;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.data.ObservingGroupData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public class ObservingGroup extends ObservingGroupData implements BOWithSpecificName, ObsUnitSetComponent {

    private final Log.Logger logger = Log.logger(this);
    /**
     * Static and never reset, so default names are numbered in creation order across every group
     * in the process, even across different SchedBlocks: the first unnamed group becomes
     * "Observing Group 1", the next one "Observing Group 2".
     */
    private static int nameIndex = 1;

    public ObservingGroup(ObservingGroupT newModel) {
        super(newModel);
    }

    /**
     * Assigns a default only when the name is null or empty. An existing name is returned
     * unchanged and does not advance the counter.
     */
    public String updateName() {
        String myName = getName();
        if (myName == null || myName.isEmpty()) {
            myName = "Observing Group " + nameIndex++; //$NON-NLS-1$
            setName(myName);
        }
        return myName;
    }

    /**
     * Get the parent SchedBlock of this ObservingGroup
     * This is a convenience method that performs the cast for you
     * @return the parent SchedBlock of the ObservingGroup
     */
    public SchedBlock getSchedBlock() {
        // Throws ClassCastException if the parent is not a SchedBlock. A null parent is logged,
        // with a stack trace printed, and null is returned rather than thrown.
        SchedBlock p = (SchedBlock) getParent();
        if (p == null) {
            String msg = "Parent SB is not set to Target instance (Target@"+hashCode()+")"; //$NON-NLS-1$
            new RuntimeException(msg).printStackTrace();
            logger.warning(msg);
        }
        return p;
    }

    public boolean isTargetInGroup(Target t) {
        for (int i=0; i<getOrderedTargetCount(); i++) {
            // Uses Objects.equals, so two null entity part IDs count as a match. t itself must not
            // be null.
            if (Objects.equals(t.getEntityPartId(), getOrderedTarget(i).getTarget().getEntityPartId())) return true;
        }

        return false;
    }


    public void refreshIndices() {
        for (int i=0; i<getOrderedTargetCount(); i++) {
            // Indices are one-based, so the entry at list position 0 gets index 1.
            getOrderedTarget(i).setIndex(i+1);
        }
    }

    public OrderedTarget createOrderedTarget() {
        OrderedTarget ot = OrderedTarget.createOrderedTarget();
        this.addOrderedTarget(ot);
        // After the add, the count equals the new entry's one-based position. For example, adding
        // to a group of 2 gives count 3, so the index is 3.
        ot.setIndex(this.getOrderedTargetCount()); //index is one based...
        return ot;
    }

    /**
     * idx is a zero-based list position. If the insertion throws IndexOutOfBoundsException, null
     * is returned instead of the exception propagating.
     */
    public OrderedTarget createOrderedTarget(int idx) {
        OrderedTarget ot = OrderedTarget.createOrderedTarget();
        try {
            this.addOrderedTarget(idx, ot);
            // Inserting shifts the later entries, so all indices are renumbered, not just the new
            // one.
            refreshIndices();
            return ot;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void deleteOrderedTarget(int idx) {
        removeOrderedTarget(this.getOrderedTarget(idx));
        refreshIndices();
    }

    /**
     * Removes only the first entry whose target has the given ID, then stops scanning. If nothing
     * matches, nothing changes.
     */
    public void deleteOrderedTarget(String tID) {
        for (int i=0; i<getOrderedTargetCount(); i++) {
            if (Objects.equals(getOrderedTarget(i).getTarget().getEntityPartId(), tID)) {
                removeOrderedTarget(this.getOrderedTarget(i));
                refreshIndices();
                break;
            }
        }
    }

    /**
     * idx is zero-based, and the entry swaps with its predecessor. For idx 0, index -1 throws
     * ArrayIndexOutOfBoundsException, which is caught, so the order stays the same.
     */
    public void moveOrderedTargetUpOneRow(int idx) {
        OrderedTarget[] orderedTargets = getOrderedTarget();
        try {
            OrderedTarget temp = orderedTargets[idx-1];
            orderedTargets[idx-1] = orderedTargets[idx];
            orderedTargets[idx] = temp;
        } catch (IndexOutOfBoundsException e) {
            // out of range: the order stays unchanged
        }
        // The array is written back and renumbered in every case, including out-of-range idx, so
        // the swap takes effect whether or not the getter returned a copy.
        setOrderedTarget(orderedTargets);
        refreshIndices();
    }

    /**
     * Swaps the entry with its successor. For the last entry, idx+1 is out of range and the catch
     * leaves the order as it was.
     */
    public void moveOrderedTargetDownOneRow(int idx) {
        OrderedTarget[] orderedTargets = getOrderedTarget();
        try {
            OrderedTarget temp = orderedTargets[idx];
            orderedTargets[idx] = orderedTargets[idx+1];
            orderedTargets[idx+1] = temp;
        } catch (IndexOutOfBoundsException e) {
            // out of range: the order stays unchanged
        }
        setOrderedTarget(orderedTargets);
        refreshIndices();
    }

    @Override
    public String toTreeString(int indent, boolean selected, boolean expanded) {
        String myName = getName();
        if (myName == null || myName.isEmpty()) {
            // The label uses the group's index, for example "Group 2", or "Group 2 : " followed by
            // the name when one is set.
            return "Group " + this.getIndex();
        } else {
            return "Group " + this.getIndex() + " : " + myName;
        }
    }

    @Override
    public ObsUnitSet getContainingObsUnitSet() {
        // Needs a non-null parent that implements ObsUnitSetComponent. Otherwise the cast or the
        // call fails with an exception.
        return ((ObsUnitSetComponent) this.getParent()).getContainingObsUnitSet();
    }
    
    /**
     * Returns all targets contained in this ObservingGroup.
     * If a (optional) predicate is supplied, only those targets will be returned
     * for which the predicate returns true.
     * @param predicate optional
     * @return list of all targets contained within this Observing Group,
     * filtered by the optional predicate.
     */
    public List<Target> getAllOrderedTargets(Optional<Predicate<Target>> predicate){
    	List<Target> allOrderedTargets = new ArrayList<>();
		OrderedTarget[] targets = getOrderedTarget();
		for (OrderedTarget orderedTarget : targets) {
			Target target = orderedTarget.getTarget();
			// An empty Optional falls back to an accept-all predicate, so every target is
			// returned, in list order.
			if(predicate.orElse(dummy -> true).test(target)) allOrderedTargets.add(target);
		}
		return allOrderedTargets;
	}
}
