/*
 * Computes the SpectralSpec and ObservingParameters for one target of a science goal once, at
 * construction, and exposes them through the ITargetCreatorHelper getters. The constructor first
 * picks the source velocity and builds the spectral spec from it. Only then does it ask the
 * observing-parameters factory, which takes that spec as input.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.obsparams.ObservingParametersAbstractFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

class ScienceGoalTargetCreatorFactory implements ITargetCreatorHelper {
  private final ObservingParameters observingParameters;
  private final SpectralSpec spectralSpec;

  /**
   * Every obs type except SCIENCE; targets of these types take the spectral setup's velocity. The
   * set is built once in the static block and exposed only as an unmodifiable view.
   */
  private static final Collection<ObsType> SOURCE_VELOCITY_TARGETS;
  static {
    final List<ObsType> mutableTypesList = new ArrayList<>();
    mutableTypesList.addAll(ObsType.ALL_TYPES);
    mutableTypesList.remove(ObsType.SCIENCE);
    SOURCE_VELOCITY_TARGETS = Collections.unmodifiableCollection(mutableTypesList);
  }

  public ScienceGoalTargetCreatorFactory(RequestedArray array, TargetWithIntent target, SpectralSetupParameters ssp, int obsGroupNumber, SBGenerationContext sbContext) {
    // Check that the SSP has a parent (ScienceGoal) set.
    if (!(ssp.getParent() instanceof ScienceGoal)) {
      // Setups not owned by a ScienceGoal are rejected before any spectral or observing work is
      // done.
      throw new IllegalArgumentException("SpectralSetupParameters must belong to a ScienceGoal");
    }

    // Calibrators use the SSP velocity, science targets their own velocity in the default reference frame
    Velocity sourceVelocity = null;
    final ObsType targetObsType = target.getObsType();
    if (SOURCE_VELOCITY_TARGETS.contains(targetObsType)) {
      sourceVelocity = ssp.getSourceVelocity().deepCopy();
    } else {
      // Science targets convert their own velocity to the default reference frame. Optional.of
      // throws NullPointerException if the context has no goal.
      sourceVelocity = target.getSourceVelocity().getVelocityInDefaultReferenceFrame(target.getSourceCoordinates(), Optional.of(sbContext.getGoal()));
    }
    spectralSpec = new SpectralSpecFactory(sbContext).getSpectralSpec(ssp, sourceVelocity, target);

    // The factory is chosen from the same inputs plus the finished spectral spec, so this step
    // must follow the spec's creation.
    final var opFactory = ObservingParametersAbstractFactory.getFactory(ssp, spectralSpec, target, array, sbContext);
    observingParameters = opFactory.getObservingParameters(target.getObsType(), obsGroupNumber, ssp, spectralSpec, sbContext);
  }


  @Override
  public ObservingParameters getObservingParameters() {
    return observingParameters;
  }

  @Override
  public SpectralSpec getSpectralSpec() {
    return spectralSpec;
  }
}
