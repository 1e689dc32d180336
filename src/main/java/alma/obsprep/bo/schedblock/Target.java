package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.TargetT;
import alma.obsprep.bo.annotations.AddableToSubSBCollection;
import alma.obsprep.bo.annotations.TargetContext;
import alma.obsprep.bo.schedblock.data.TargetData;
import alma.obsprep.ot.actions.AddInteractor;
import alma.obsprep.ot.editors.misc.TargetSummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.valuetypes.Velocity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * What is observed, and how: a target refers to a field source, an instrument spec (usually a
 * spectral spec) and the observing parameters of the SB that apply to it.
 */
public class Target extends TargetData implements SummaryTableRow, TargetContext, AddableToSubSBCollection {

    /** Thrown when a target that should have science parameters has none. */
    public static class UnableToFindScienceParametersException extends Exception {
        /**
         * The message is fixed, so every throw reads the same whatever the target.
         */
        public UnableToFindScienceParametersException() {
            super("No science parameters found for the target");
        }
    }

    /**
     * Wraps the given bean; the target's parts are read through it.
     */
    public Target(TargetT t) {
        super(t);
    }

    /** @return the name of the field source the target observes */
    @Override
    public String getName() {
        // A target may have no field source yet, and then it has no name.
        FieldSource fs = getFieldSource();
        return fs == null ? null : fs.getName();
    }

    /**
     * Precondition: a field source is set. Unlike getName, this does not check for it.
     */
    public Velocity getSourceVelocity() {
        return getFieldSource().getSourceVelocity();
    }

    /**
     * The unchecked cast holds because Array.newInstance builds an array whose component type is
     * the given type, and the filter lets only instances of that type through. Callers can
     * therefore keep or cast the result as a real P[].
     */
    @SuppressWarnings("unchecked")
    private <P> P[] list(Class<P> type) {
        // Keeps the order of the observing parameters, so first() finds the earliest match.
        return Arrays.stream(getObservingParameters()).filter(type::isInstance)
                .toArray(n -> (P[]) Array.newInstance(type, n));
    }

    /**
     * Empty when no parameter is of the type. Otherwise it is the first match in the target's own
     * order.
     */
    private <P> Optional<P> first(Class<P> type) {
        return Arrays.stream(list(type)).findFirst();
    }

    /**
     * Subclass instances count, because the test uses isInstance and not an exact class match.
     */
    private boolean has(Class<?> type) {
        return list(type).length > 0;
    }

    /** @return the first observing parameters of the given kind, or null */
    public ObservingParameters getObservingParameters(AddInteractor.ObjectType type) {
        // Matches on whatType() and not on class. Returns null, not an empty Optional, when
        // nothing matches.
        return Arrays.stream(getObservingParameters()).filter(op -> op.whatType() == type).findFirst().orElse(null);
    }

    public ScienceParameters[] getScienceParametersList() {
        return list(ScienceParameters.class);
    }

    public Collection<ScienceParameters> getScienceParametersCollection() {
        // Adding to or removing from the list leaves the target unchanged, but the elements are
        // the target's own objects.
        return new ArrayList<>(Arrays.asList(getScienceParametersList()));
    }

    public PhaseCalParameters[] getPhaseCalParametersList() {
        return list(PhaseCalParameters.class);
    }

    public Optional<ScienceParameters> getFirstScienceParameters() {
        return first(ScienceParameters.class);
    }

    public Optional<PhaseCalParameters> getFirstPhaseCalParameters() {
        return first(PhaseCalParameters.class);
    }

    public Optional<BandpassCalParameters> getFirstBandpassCalParameters() {
        return first(BandpassCalParameters.class);
    }

    public Optional<CheckSourceCalParameters> getFirstCheckSourceCalParameters() {
        return first(CheckSourceCalParameters.class);
    }

    public Optional<DGCReferenceCalParameters> getFirstDGCReferenceParameters() {
        return first(DGCReferenceCalParameters.class);
    }

    public Optional<DGCScienceCalParameters> getFirstDGCScienceParameters() {
        return first(DGCScienceCalParameters.class);
    }

    public boolean hasScienceParameters() {
        return has(ScienceParameters.class);
    }

    public boolean hasPhaseCalParameters() {
        return has(PhaseCalParameters.class);
    }

    public boolean hasAmplitudeCalParameters() {
        return has(AmplitudeCalParameters.class);
    }

    public boolean hasPolarizationCalParameters() {
        return has(PolarizationCalParameters.class);
    }

    public boolean hasPointingCalParameters() {
        return has(PointingCalParameters.class);
    }

    public boolean hasAtmosphericCalParameters() {
        return has(AtmosphericCalParameters.class);
    }

    public boolean hasDelayCalParameters() {
        return has(DelayCalParameters.class);
    }

    public boolean hasCheckSourceCalParameters() {
        return has(CheckSourceCalParameters.class);
    }

    public boolean hasDGCReferenceCalParameters() {
        return has(DGCReferenceCalParameters.class);
    }

    public boolean hasDGCScienceCalParameters() {
        return has(DGCScienceCalParameters.class);
    }

    public boolean hasBandpassCalParameters() {
        return has(BandpassCalParameters.class);
    }

    public boolean hasFocusCalParameters() {
        return has(FocusCalParameters.class);
    }

    public boolean hasOpticalPointingParameters() {
        return has(OpticalPointingParameters.class);
    }

    public boolean hasRadiometricPointingParameters() {
        return has(RadiometricPointingParameters.class);
    }

    /** @return the SB this target is in, or null */
    public SchedBlock getSchedBlock() {
        // Null when the target is not under an SB.
        return SchedBlock.getBOsParentSB(this).orElse(null);
    }

    /** @return the observing groups of the SB that hold this target */
    public ObservingGroup[] getObservingGroupList() {
        // An empty array, never null, when the target has no SB or belongs to no group. The groups
        // keep the SB's order.
        SchedBlock sb = getSchedBlock();
        List<ObservingGroup> result = new ArrayList<>();
        if (sb != null) {
            for (ObservingGroup og : sb.getObservingGroup()) {
                if (og.isTargetInGroup(this)) {
                    result.add(og);
                }
            }
        }
        return result.toArray(new ObservingGroup[0]);
    }

    /** @return whether this is the representative target named by the SB's scheduling constraints */
    public boolean isRepresentativeTarget() {
        SchedBlock sb = getSchedBlock();
        // Compares by identity, so an equal but distinct target does not count.
        return sb != null && sb.getSchedulingConstraints().getRepresentativeTarget() == this;
    }

    /**
     * Makes a copy of {@code target} for {@code sb}: the copy observes a copy of the field source and
     * has copies of the science parameters; its other parameters and its spectral spec are shared.
     * The new field source and parameters are added to {@code sb}, the new target is not.
     *
     * @param fieldSourceName the name of the new field source
     * @param sourceName the source name of the new field source
     * @param scienceParametersName the name of the new science parameters
     */
    public static Target duplicateTarget(SchedBlock sb, Target target, String fieldSourceName, String sourceName,
            String scienceParametersName) {
        Target copy = createTarget();
        FieldSource fs = target.getFieldSource().deepCopy();
        // Clears the copied part id so the copy does not carry the original's id.
        fs.getCastorObject().setEntityPartId(null);
        fs.setName(fieldSourceName);
        fs.setSourceName(sourceName);
        // The field source is added to sb before the copy refers to it, so the SB already holds
        // what the copy points at.
        sb.addFieldSource(fs);
        copy.setFieldSource(fs);
        // Shared, not copied: both targets refer to the same spec object.
        copy.setAbstractInstrumentSpec(target.getAbstractInstrumentSpec());
        // Keeps the original order of the parameters. Each science parameter is replaced in place
        // by its copy.
        for (ObservingParameters op : target.getObservingParameters()) {
            // Only science parameters are copied. If there are several, every copy gets the same
            // new name.
            if (op instanceof ScienceParameters) {
                ScienceParameters sp = ((ScienceParameters) op).deepCopy();
                sp.getCastorObject().setEntityPartId(null);
                sp.setName(scienceParametersName);
                sb.addObservingParameters(sp);
                // Rebinding the loop variable puts the copy, not the original, into the new
                // target.
                op = sp;
            }
            copy.addObservingParameters(op);
        }
        return copy;
    }

    @Override
    public SummaryTableColumns getSummaryTableColumns() {
        // A new columns object is built on each call.
        return new TargetSummaryTableColumns(this);
    }
}
