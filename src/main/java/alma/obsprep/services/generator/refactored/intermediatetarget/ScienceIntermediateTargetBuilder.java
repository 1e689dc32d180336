package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Angle;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.List;

/** Makes one science target, in the science group of its tuning; the goal's key target represents the goal. */
public class ScienceIntermediateTargetBuilder implements ScienceIntermediateTargetCreatorInterface {

    /** Integrations per beam along a total power raster row; the row spacing is half a beam. */
    private static final double SAMPLES_PER_BEAM = 5.0;

    @Override
    public Target createScienceIntermediateTargets(ScienceGoal scienceGoal, TargetWithIntent target, SpectralSetupParameters ssp,
                                                   ObservingGroupManager observingGroupManager, int tuningNumber, SBGenerationContext context,
                                                   List<Target> targets, List<OrderedTarget> orderedTargets) {
        // The science group is chosen by tuning number; the target goes into the lists only after
        // any total power changes.
        Target scienceTarget = TargetCreator.createTarget(scienceGoal, target, ssp,
                observingGroupManager.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, tuningNumber), context);
        if (context.getArray().isTP()) {
            modifyScienceTargetForTPArray(scienceTarget, scienceGoal);
        }
        targets.add(scienceTarget);
        OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
        orderedTarget.setTarget(scienceTarget);
        orderedTargets.add(orderedTarget);
        // This is a reference comparison, so a TargetWithIntent that is equal but a distinct
        // object does not make the key target.
        return target == scienceGoal.getKeyTargetParameters() ? scienceTarget : null;
    }

    /**
     * Total power antennas map a target in rows scanned on the fly, each row one subscan. One map
     * takes t_rect; the time on source becomes a whole number of maps, and the reference position
     * is added.
     */
    protected void modifyScienceTargetForTPArray(Target target, ScienceGoal goal) {
        FieldPattern pattern = target.getFieldSource().getFieldPattern();
        if (pattern instanceof FillPattern) {
            // a solar map: its timing is the solar configurator's; the off position lies beyond it
            TPReferencePositionWorker.setupReferencePosition(target);
            return;
        }
        if (!(pattern instanceof RectanglePattern rectangle)) {
            return;
        }
        // Rows run in longitude, the same axis along which the reference position is offset.
        rectangle.setScanDirection(RectanglePattern.SCANDIRECTION_LONGITUDE);
        ScienceParameters sp = target.getFirstScienceParameters().orElseThrow();
        double integration = target.getSpectralSpec().getCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_S);
        double step = rectangle.getOrthogonalStep().getContentInUnits(Angle.UNIT_ARCSEC);
        double rowLength = rectangle.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC);
        // Twice the row spacing is one beam, so a row holds rowLength / (2·step) beams of
        // SAMPLES_PER_BEAM integrations each. For example, 1 s integrations with a 60 arcsec row
        // and a 6 arcsec step give 1·60·5/12 = 25 s. A step of zero or less falls back to a single
        // integration.
        double rowTime = step > 0 ? integration * rowLength * SAMPLES_PER_BEAM / (2 * step) : integration;
        Time subscan = Time.createTimeSec(CorrelatorExpert.TPCorrelatorConfiguratorHelper.calcSubscanDuration(rowTime, integration));
        sp.setSubScanDuration(subscan);
        Time tRect = subscan.multiply(rectangle.getRowCount());
        // Copied before the integration time is replaced, so TPRasterData keeps the time that was
        // asked for.
        Time expected = sp.getIntegrationTime().getTime().deepCopy();
        // A whole number of maps, at least one. For example, 4 rows of 25 s give t_rect = 100 s;
        // asking for 250 s gives ceil(2.5) = 3 maps, or 300 s.
        double maps = Math.max(1, Math.ceil(expected.getSecs() / tRect.getSecs()));
        sp.setIntegrationTime(IntTimeSource.createIntTimeSource(maps * tRect.getSecs(), IntTimeSource.UNIT_S));
        sp.setTPRasterData(new TPRasterData(tRect, expected));
        // Runs last, because the reference timing is read from the subscan duration set above.
        TPReferencePositionWorker.setupReferencePosition(target);
    }
}
