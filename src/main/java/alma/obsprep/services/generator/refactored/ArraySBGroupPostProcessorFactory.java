/*
 * Chooses a post processor for a group of SBs. An empty group gets none, a group whose SBs request
 * different arrays is rejected, and only a group whose first SB is a total power science SB gets a
 * TotalPowerScienceSBGroupPostProcessor.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Collection;
import java.util.Optional;

import lombok.NonNull;

public class ArraySBGroupPostProcessorFactory {

    public static Optional<ArraySBGroupPostProcessorInterface> getSBGroupPostProcessor(@NonNull Collection<SchedBlock> schedBlockGroup) {

        if (schedBlockGroup.isEmpty()) {
            return Optional.empty();
        }

        // The first SB's requested array becomes the reference that every later SB must equal, so
        // a group requesting {A, A, B} throws on the third SB.
        Optional<String> arrayRequested = Optional.empty();
        for (SchedBlock sb : schedBlockGroup) {
            String ar = sb.getObsUnitControl().getArrayRequested();
            if (arrayRequested.isEmpty()) {
                arrayRequested = Optional.of(ar);
            } else if (!arrayRequested.get().equals(ar)) {
                throw new IllegalArgumentException("All of the SBs in groups should be for the same array");
            }
        }
        SchedBlock firstSB  = schedBlockGroup.iterator().next();
        if (firstSB.isTotalPowerScienceSB()) {
            return Optional.of(new TotalPowerScienceSBGroupPostProcessor());
        }
        return Optional.empty();
    }
}
