package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;

import java.util.List;

import lombok.NonNull;

/**
 * One requested target's contribution to an SB: its Target and OrderedTarget lists plus a single
 * representative Target.
 */
public interface IntermediateTarget {

    int getTargetPriority();
    List<Target> getTargets();
   void setTargets(List<Target> targets);

    List<OrderedTarget> getOrderedTargets();

    Target getRepresentativeTarget();

    /**
     * Uses another intermediate target as a template for this one.
     * Unsupported unless an implementation overrides it.
     */
    default void useAsTemplate(@NonNull IntermediateTarget intermediateTarget) {

        throw(new WizardSBGenerationException("Unimplemented for this intermediate target"));

    }

}
