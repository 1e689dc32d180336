/*
 * For each pointing-pattern science target of an SB, splits its time on source into a whole number
 * of passes over the mosaic's pointings. It then resizes the subscan so those passes fill that
 * time, aligned by SchedBlockWorker. The time on source is rewritten as passes × pointings ×
 * aligned subscan. A ScienceParameters shared by several targets is revised only once, through the
 * first of those targets.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import lombok.NonNull;

/**
 * Keeps the executions and the time on source of each mosaic, and instead stretches its subscans
 * (to whole correlator integrations) so that an execution holds a whole number of passes over
 * the mosaic.
 */
public class VaryingSubscanIntegerMosaicEnforcer extends IntegerMosaicEnforcer {

    @Override
    public synchronized boolean enforceCompleteMosaicScansPerSBExec(@NonNull SchedBlock sb, @NonNull RequestedArray requestedArray,
                                                                    @NonNull EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema) {
        // Total power SBs are left unchanged and report no revision.
        if (RequestedArray.TP.equals(requestedArray)) {
            return false;
        }
        boolean revised = false;
        // Holds the ScienceParameters already revised; revising one a second time would split its
        // already rewritten time again.
        Set<ScienceParameters> done = new HashSet<>();
        for (Target target : sb.getScienceTargets()) {
            // Only the first science parameters of each target are read and rewritten.
            ScienceParameters sp = target.getScienceParametersList()[0];
            if (!target.getFieldSource().getFieldPattern().isPointingPattern() || !done.add(sp)) {
                continue;
            }
            int pointings = target.getFieldSource().getFieldPattern().getNumberOfPointings();
            double itos = sp.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S);
            double subscan = sp.getSubScanDuration().getContentInUnits(Time.UNIT_S);
            // Example: 600 s on source, 7 pointings and 30 s subscans give 600 / 210 = 2.86, so 2
            // passes and a subscan of 600 / 14 ≈ 42.9 s before alignment. With 100 s on source the
            // ratio is 0.48, but max makes it 1 pass, which shortens the subscan to about 14.3 s.
            double passes = Math.max(1, Math.floor(itos / (pointings * subscan)));
            Time aligned = SchedBlockWorker.getAlignedSubscanDuration(Time.createTimeSec(itos / (passes * pointings)), target);
            sp.setSubScanDuration(aligned);
            // Time on source is rebuilt from the aligned subscan, so it shifts by whatever amount
            // the alignment rounded.
            sp.setIntegrationTime(IntTimeSource.createIntTimeSource(passes * pointings * aligned.getContentInUnits(Time.UNIT_S), IntTimeSource.UNIT_S));
            // Set for every target that is processed, even when alignment leaves the values as
            // they were.
            revised = true;
        }
        return revised;
    }
}
