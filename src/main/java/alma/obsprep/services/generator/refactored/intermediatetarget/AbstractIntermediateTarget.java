package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import lombok.NonNull;

/**
 * Abstract class which represents an Intermediate Target.
 */
public abstract class AbstractIntermediateTarget implements IntermediateTarget, IntegrationTimeResolverInterface {

  SBGenerationContext sbContext;

  protected Log.Logger logger = Log.logger(this);

  /**
   * The Observing Group Manager associated with this Intermediate Target
   */
  protected ObservingGroupManager observingGroupManager;

  /**
   * The schema to use for SBGeneration
   */
  protected EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration;

  /**
   * The child IntermediateTargets
   */
  protected final Collection<IntermediateTarget> children = new ArrayList<>();

  /**
   * This is the list of targets.
   */
  protected List<Target> targets = new ArrayList<>();

  /**
   * A List of OrderedTargets.
   */
  protected List<OrderedTarget> orderedTargets = new ArrayList<>();

  /**
   * scanning priority. Default is 99.  A priority of 1 represents the highest
   * priority and 99 represents the lowest priority.
   */
  protected int targetPriority = 99;

  /**
   * The type of an Intermediate Target.
   */
  protected String type = "";


  /**
   * Set the Targets
   * @param targets
   */
  @Override
  public void setTargets(List<Target> targets) {
    // The list is stored by reference, so later changes by the caller show up in getTargets().
    this.targets = targets;
  }

  /**
   * Own targets come first, then each child's targets in child order. Every call also rewrites
   * calibrator subscan durations on this level's Target objects. Those objects are the same ones
   * held in this.targets, so the change is visible there too.
   */
  @Override
  public List<Target> getTargets() {
    List<Target> retList = new ArrayList<>(this.targets);
    for (Target target : targets) {
      adjustCalibratorSubscanDurations(target);
    }
    for (IntermediateTarget it : children) {
      retList.addAll(it.getTargets());
    }
    return retList;
  }

  /**
   * Own ordered targets come first, then each child's. Unlike getTargets(), this call adjusts no
   * durations.
   */
  @Override
  public List<OrderedTarget> getOrderedTargets() {
    List<OrderedTarget> retList = new ArrayList<>(this.orderedTargets);
    for (IntermediateTarget it : children) {
      retList.addAll(it.getOrderedTargets());
    }
    return retList;
  }

  /**
   * The base class has no representative target, so callers must handle null.
   */
  @Override
  public Target getRepresentativeTarget() {
    return null;
  }

  /**
   * Rounds subscan durations to whole multiples of the target's integration duration. Only the
   * leading run of CalibratorParameters is adjusted. The first non-calibrator entry ends the
   * method, so the reference is skipped as well. With no parameters, or only calibrator ones, the
   * first reference is also adjusted.
   */
  protected void adjustCalibratorSubscanDurations(@NonNull Target target) {
    Time integrationDuration = target.getSpectralSpec().getAbstractCorrelatorConfiguration().getIntegrationDuration();
    for (ObservingParameters op : target.getObservingParameters()) {
      // Stop at the first non-calibrator parameters; the reference is then left untouched
      if (! (op instanceof CalibratorParameters)) return;
      CalibratorParameters cp = (CalibratorParameters) op;
      cp.setSubScanDuration(cp.getSubScanDuration().adjustToIntegerMultipleOf(integrationDuration));
    }
    // Without any reference there is nothing more to adjust. Only reference 0 is ever touched,
    // even when there are several.
    if (target.getFieldSource().getReferenceCount() < 1) return;

    Reference ref = target.getFieldSource().getReference(0);
    ref.setSubScanDuration(ref.getSubScanDuration().adjustToIntegerMultipleOf(integrationDuration));
  }


  /**
   * Return the FDM or TDM integration time for the requested array.
   *
   * @param performFDM whether the FDM is desired instead of TDM
   * @param ssp the SpectralSetupParameters from which to extract the desired correlator
   * @param requestedArray the array
   * @return a Time of an integration time to use for the Target
   * @throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException in case the integration time cannot be established.
   */
  @Override
  public final Time determineIntegrationTimes(Boolean performFDM, SpectralSetupParameters ssp, @NonNull RequestedArray requestedArray) throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException{
    // performFDM is a boxed Boolean, so a null value throws NullPointerException when it is
    // unboxed.
    if (performFDM) return this.determineFDMIntegrationTimes(ssp, requestedArray);
    return this.determineTDMIntegrationTimes(ssp, requestedArray);
  }

  /**
   * Return the FDM integration time for the requested array.
   *
   * @param spectralSetupParameters
   * @param requestedArray
   * @return inttime
   * @throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException in case the integration time cannot be established.
   */
  @Override
  public final Time determineFDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters, @NonNull RequestedArray requestedArray) throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException {
    // Only the 12m, 7m and TP arrays resolve. Any other value of getArray() ends in
    // IntegrationTimeUndeterminedException.
    Time fdmIntegrationTime;
    switch(requestedArray.getArray()) {
      case ARRAY_12M:
        fdmIntegrationTime = this.get12mFDMIntegrationTimes(spectralSetupParameters);
        break;
      case ARRAY_7M:
        fdmIntegrationTime = this.get7mFDMIntegrationTimes(spectralSetupParameters);
        break;
      case ARRAY_TP:
        fdmIntegrationTime = this.getTPFDMIntegrationTimes(spectralSetupParameters);
        break;
      default:
        throw new IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException("Unknown array detected");
    }
    return fdmIntegrationTime;
  }

  /**
   * Return the TDM integration time for the requested array.
   *
   * @param spectralSetupParameters
   * @param requestedArray
   * @return inttime
   * @throws IntegrationTimeUndeterminedException
   */
  @Override
  public final Time determineTDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters, RequestedArray requestedArray) throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException {
    // requestedArray is not marked @NonNull here, so a null argument fails at getArray() with
    // NullPointerException.
    Time tdmIntegrationTime;
    switch(requestedArray.getArray()) {
      case ARRAY_12M:
        tdmIntegrationTime = this.get12mTDMIntegrationTimes(spectralSetupParameters);
        break;
      case ARRAY_7M:
        tdmIntegrationTime = this.get7mTDMIntegrationTimes(spectralSetupParameters);
        break;
      case ARRAY_TP:
        tdmIntegrationTime = this.getTPTDMIntegrationTimes(spectralSetupParameters);
        break;
      default:
        throw new IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException("Unknown array detected");
    }
    return tdmIntegrationTime;
  }


  /**
   * By default every array and correlator combination throws. A subclass supports a combination
   * only by overriding the matching getter, and determine* then reaches it.
   */
  @Override
  public Time getTPFDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    throw new IntegrationTimeUndeterminedException("Not implemented for this calibration type");
  }

  @Override
  public Time get7mFDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    throw new IntegrationTimeUndeterminedException("Not implemented for this calibration type");
  }

  @Override
  public Time get12mFDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    throw new IntegrationTimeUndeterminedException("Not implemented for this calibration type");
  }



  @Override
  public Time getTPTDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    throw new IntegrationTimeUndeterminedException("Not implemented for this calibration type");
  }

  @Override
  public Time get7mTDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    throw new IntegrationTimeUndeterminedException("Not implemented for this calibration type");
  }

  @Override
  public Time get12mTDMIntegrationTimes(SpectralSetupParameters spectralSetupParameters) throws IntegrationTimeUndeterminedException {
    throw new IntegrationTimeUndeterminedException("Not implemented for this calibration type");
  }

  /**
   * The Target is wrapped in a fresh OrderedTarget and appended. It is not added to targets.
   */
  public void addOrderedTarget(@NonNull Target target) {
    OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
    orderedTarget.setTarget(target);
    this.orderedTargets.add(orderedTarget);
  }

  public abstract void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent twi, SpectralSetupParameters ssp, RequestedArray rArray, ObservingGroupManager ogm, Integer spwIndex);

  public void setObservingGroupManager(ObservingGroupManager observingGroupManager) {

    this.observingGroupManager = observingGroupManager;
  }

  public ObservingGroupManager getObservingGroupManager() {
    return this.observingGroupManager;
  }

  /**
   * 1 is the highest priority and 99 the lowest. 99 is the default.
   */
  @Override
  public int getTargetPriority() {
    return targetPriority;
  }

  public void setTargetPriority(int targetPriority) {
    this.targetPriority = targetPriority;
  }

  private String groupName;

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  /**
   * Exception thrown if the split tunings cannot be obtained
   */
  public class UnableToGetSplitTuningsException extends Exception {
    /**
     * This is an inner, non-static class, so creating one needs an enclosing
     * AbstractIntermediateTarget instance.
     */
    public UnableToGetSplitTuningsException() { }

    public UnableToGetSplitTuningsException(String msg) {
      super(msg);
    }

    public UnableToGetSplitTuningsException(Throwable e) {
      super(e);
    }
  }

}
