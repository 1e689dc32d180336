package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SchedBlockT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.HashCodeGeneratorInterface;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * A scheduling block: the unit the observatory executes. It holds its field sources, spectral specs,
 * observing parameters, targets (which refer to those) and observing groups (which order targets).
 */
public class SchedBlock extends SchedBlockData implements HashCodeGeneratorInterface, ObsUnitSetComponent {

    /** Thrown when the science goal a scheduling block was generated for cannot be found. */
    public static class UnableToFindParentScienceGoalException extends Exception {
        public UnableToFindParentScienceGoalException(String message) {
            super(message);
        }
    }

    /** The name under which the generation context is kept with the SB; it is no part of the document. */
    private static final String GENERATION_CONTEXT = "sbGenerationContext";

    /**
     * Stays -1 until generateObjectHash runs; later changes to the SB do not update it.
     */
    private int objectHash = -1;

    public SchedBlock(SchedBlockT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        // The getters below are called only for their effect on a new SB; their values are
        // dropped.
        super.initAsNew();
        setName("SchedBlock");
        setStatus(STATUS_NEWPHASE2);
        getObsUnitControl();
        getUnitDependencies();
        getSchedBlockControl();
        getSchedulingConstraints();
        getObsProcedure();
        getPreconditions();
    }

    /** A copy keeps a copy of the generation context, which then names the copy as its SB. */
    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
        super.initAttribsAndPartsFrom(source, copier);
        SBGenerationContext context = ((SchedBlock) source).getSbGenerationContext();
        if (context != null) {
            // The copy gets its own context, and setSB makes that context name the copy rather
            // than the source SB.
            setSbGenerationContext(context.deepCopy().setSB(this));
        }
    }

    /** @return how this SB was generated, or null for an SB that was not generated in this session */
    public SBGenerationContext getSbGenerationContext() {
        return (SBGenerationContext) getNameValue(GENERATION_CONTEXT);
    }

    public void setSbGenerationContext(SBGenerationContext context) {
        setNameValue(GENERATION_CONTEXT, context);
    }

    /**
     * @param predicate optional filter
     * @return the targets of this SB in their order, only those the predicate accepts when one is
     *         given; the list is new and may be changed
     */
    public List<Target> getAllTargets(Optional<Predicate<Target>> predicate) {
        List<Target> result = new ArrayList<>();
        for (Target t : getTarget()) {
            // An empty Optional accepts every target; the Optional itself must not be null.
            if (predicate.orElse(x -> true).test(t)) {
                result.add(t);
            }
        }
        return result;
    }

    /** @return the targets that have science parameters */
    public List<Target> getScienceTargets() {
        return getAllTargets(ScienceParameters.scienceParametersFilter);
    }

    /** Adds a new, empty observing group at the end; its one-based index is its position. */
    public ObservingGroup createObservingGroup() {
        ObservingGroup og = ObservingGroup.createObservingGroup();
        addObservingGroup(og);
        // The index is set after the add, so the count already includes the new group: with two
        // groups present, the new one gets index 3.
        og.setIndex(getObservingGroupCount());
        return og;
    }

    /** @return whether the SB is in a state in which it may be deleted (and regenerated) */
    public boolean isDeletable() {
        return ObsUnitSet.DELETABLE_STATES.contains(getStatus());
    }

    /** @return whether the SB was never submitted, so its generated name may still change */
    public boolean isRenameable() {
        return STATUS_NEWPHASE1.equals(getStatus()) || STATUS_NEWPHASE2.equals(getStatus());
    }

    /**
     * @return the name for an SB generated for {@code goal}: the key source, the unique-index place
     *         marker, the receiver band and the kind of array, e.g. {@code "NGC253_xYz_06_TM1"}; for
     *         an observatory goal's SB, whose context holds no science goal (null), the source its
     *         generator named it after and the band of its scheduling constraints
     */
    public String generateName(ScienceGoal goal) {
        TargetParameters key = goal == null ? null : goal.getKeyTargetParameters();
        // With a goal, the key target's source name wins, then the goal's name; without a goal,
        // the SB's current name is reused as the source.
        String source = goal == null ? getName() : key == null || key.getSourceName() == null ? goal.getName() : key.getSourceName();
        ReceiverBand rb = goal == null ? ReceiverBand.getReceiverBand(getSchedulingConstraints().getRepresentativeReceiverBand())
                : goal.getReceiverBand();
        // The band is two digits plus an underscore, so band 3 gives "03_"; an unknown band adds
        // nothing, not even the underscore.
        String band = rb == null || rb == ReceiverBand.ILLEGAL_RECEIVER ? "" : String.format("%02d_", rb.getNumber());
        // The source is trimmed, then every character other than a letter, digit, '+', '.' or '-'
        // becomes '_', so " NGC 253 " gives "NGC_253"; a null source gives "SB".
        return (source == null ? "SB" : source.trim().replaceAll("[^A-Za-z0-9+.-]", "_"))
                + ObsUnitSet.UNIQUE_SB_ID_PLACEHOLDER + band + arrayCode();
    }

    private String arrayCode() {
        // The checks run in this order and the first match wins; an SB without a generation
        // context or SB type gets an empty code.
        return is12mExtendedArraySB() ? "TM1" : is12mCompactArraySB() ? "TM2" : isACA7mArraySB() ? "7M"
                : isTotalPowerAmpcalSB() ? "TPAmp" : isTotalPowerScienceSB() ? "TP" : "";
    }

    private boolean isType(Predicate<SBGenerationContext> type) {
        SBGenerationContext context = getSbGenerationContext();
        // This returns false rather than failing when there is no context or no SB type, so every
        // SB type test is false for an SB not generated in this session.
        return context != null && context.getSBType() != null && type.test(context);
    }

    public boolean is12mExtendedArraySB() {
        return isType(SBGenerationContext::isTM1SB);
    }

    public boolean is12mCompactArraySB() {
        return isType(SBGenerationContext::isTM2SB);
    }

    public boolean isACA7mArraySB() {
        return isType(SBGenerationContext::is7mSB);
    }

    public boolean isTotalPowerScienceSB() {
        return isType(SBGenerationContext::isTPScienceSB);
    }

    public boolean isTotalPowerAmpcalSB() {
        return isType(SBGenerationContext::isTPAmpCalSB);
    }

    /** @return whether the SB is for the total power array */
    public boolean isTP() {
        return isTotalPowerScienceSB() || isTotalPowerAmpcalSB();
    }

    public boolean isInterferometric() {
        // This is true for every SB that is not total power, including one with no generation
        // context.
        return !isTP();
    }

    /** @return whether the SB is for the Atacama Compact Array (its 7m or total power antennas) */
    public boolean isForACA() {
        return isACA7mArraySB() || isTP();
    }

    /**
     * @return the project this SB belongs to, or null if it belongs to none
     * @throws UnknownEntityException if the SB names a project that is not loaded with it
     */
    public ObsProject getObsProject() throws UnknownEntityException {
        ObsProject project = findProject();
        // A missing project is an error only when the SB refers to one; an SB with no reference
        // gives null.
        if (project == null && getCastorObject().getObsProjectRef() != null) {
            throw new UnknownEntityException("ObsProject " + getCastorObject().getObsProjectRef() + " is not loaded");
        }
        return project;
    }

    public void setObsProject(ObsProject project) {
        String old = getCastorObject().getObsProjectRef();
        // Only the entity ID is stored, and a null project clears the reference.
        getCastorObject().setObsProjectRef(project == null ? null : project.getEntityID());
        // The event carries the old and new reference IDs, not project objects.
        firePropertyChange("SchedBlock.obsProject", old, getCastorObject().getObsProjectRef());
    }

    @Override
    public ObsUnitSet getContainingObsUnitSet() {
        // A null parent gives null; a parent of any other type makes the cast fail.
        return (ObsUnitSet) getParent();
    }

    /** @return the SB {@code bo} is (in), if any */
    public static Optional<SchedBlock> getBOsParentSB(BusinessObject bo) {
        // The walk starts at bo itself, so an SB passed in is returned as its own SB.
        for (BusinessObject b = bo; b != null; b = b.getParent()) {
            if (b instanceof SchedBlock) {
                return Optional.of((SchedBlock) b);
            }
        }
        return Optional.empty();
    }

    @Override
    public void generateObjectHash() {
        // The hash is taken over the whole XML text, so SBs with equal XML get equal hashes.
        objectHash = toXml().hashCode();
    }

    @Override
    public int getObjectHash() {
        return objectHash;
    }
}
