/*
 * Atmospheric-calibration intermediate target. The constructor passes everything to the parent
 * with the ATMOSPHERIC observation type, using the overload that takes no observing group type.
 * Both hooks the parent expects are left empty, so no extra spectral scan targets and no
 * multi-velocity group assignments are made.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

public class AtmosphericCalIntermediateTarget extends StandardCalIntermediateTarget {

  /**
   * Empty: spectral scans add no atmospheric targets beyond those the parent builds.
   */
  @Override
  protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent targetWithIntent, SpectralSetupParameters spectralSetupParameters, RequestedArray requestedArray, Integer spwIndex) {

  }

  public AtmosphericCalIntermediateTarget(TargetWithIntent twi, SpectralSetupParameters ssp,
                                          RequestedArray rArray, ObservingGroupManager observingGroupManager, Integer spwIndex,
                                          EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema, SBGenerationContext context) {
    super(twi,ssp, rArray, ObsType.ATMOSPHERIC, observingGroupManager, spwIndex, sbGenerationSchema, context);
  }


  /**
   * Left empty, so calling it changes no observing group and adds no targets.
   */
  @Override
  public void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent twi, SpectralSetupParameters ssp,
                                                                   RequestedArray rArray, ObservingGroupManager ogm, Integer
                                                                    spwIndex) {
  }
}
