/*
 * Builds the FieldSource for a calibrator that is given as a query, meaning a centre plus a search
 * radius, rather than as a fixed source. getFieldSource copies the project-level query into a
 * schedblock QuerySource and, when the centre is unset, takes it from the goal's key target. It
 * then picks a search radius from the calibrator type; for phase calibrators a chain of helpers
 * chooses it from the array, the receiver band and the most extended 12-m configuration. All
 * methods are static and read only the SBGenerationContext, so the result depends on the goal, SB
 * type and configuration already set there.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Angle;
import alma.valuetypes.Velocity;

import lombok.NonNull;

class QuerySourceFieldSourceWorker extends CalibratorFieldSourceWorker {
  /**
   * Radius in degrees used for pointing queries, and as the phase-calibrator fallback whenever no
   * band or configuration rule applies.
   */
  private static final double DEFAULT_PHASE_CAL_SEARCH_RADIUS_DEGS = 15.0;


  /**
   * The steps run in a fixed order: centre, radius, query flag and names, the optional TP raster,
   * and last the atmospheric reference, which is computed from the otherwise finished field
   * source. A WizardSBGenerationException can come from the phase-radius helpers when the goal has
   * no receiver band or the TM1 configuration cannot be determined.
   */
  static public FieldSource getFieldSource(@NonNull QuerySource query, @NonNull RequestedArray array, @NonNull SpectralSpec ss, @NonNull SBGenerationContext sbContext) {
    final FieldSource retVal = createCalibratorFieldSource();
    final alma.obsprep.bo.schedblock.QuerySource qs = alma.obsprep.bo.schedblock.QuerySource.createQuerySource(query);
    final String identifier = query.getIntendedUse();

    // If the coordinates of the query are the defaults, that means its coordinates were not set and must be that of
    // the key target. An observatory goal's SB has no science goal, so its query keeps the default coordinates.
    if (qs.getQueryCenter().isDefaultCoordinates() && sbContext.getGoal() != null) {
      qs.setQueryCenter(sbContext.getGoal().getKeyTargetParameters().getFieldCenterCoordinates().deepCopy());
    }

    // The search radius depends on the calibrator type.
    switch (query.getObsType()) {
      case POINTING:
        qs.setSearchRadius(Angle.createAngle(DEFAULT_PHASE_CAL_SEARCH_RADIUS_DEGS, Angle.UNIT_DEG));
        break;
      case PHASE:
        qs.setSearchRadius(getPhaseCalSearchRadii(sbContext));
        break;
      case BANDPASS:
        qs.setSearchRadius(Angle.createAngle(120, Angle.UNIT_DEG));
        break;
      case AMPLITUDE:
        qs.setSearchRadius(Angle.createAngle(0, Angle.UNIT_DEG));
        break;
      // Other obs types keep whatever radius createQuerySource gave the query.
      default:
    }

    retVal.setIsQuery(true);
    retVal.setQuerySource(qs);
    retVal.setName(identifier);

    // Source name should be set to "query" and source velocity to O m/s
    retVal.setSourceName("query");
    retVal.setSourceVelocity(Velocity.createVelocity());

    // Only a total-power amplitude query gets a raster scan, set up from the spectral spec before
    // the reference position is added.
    if (RequestedArray.TP.equals(array) && ObsType.AMPLITUDE.equals(query.getObsType())) {
      setUpTPAmplitudeRasterScan(retVal, ss);
    }

    retVal.addReference(FieldSourceWorkerUtils.getAtmosphericReferencePosition(ss, retVal));
    return retVal;
  }


  /**
   * Returns 15 degrees unless a band and array rule matches. For example, a TM1 or TM2 SB in band
   * 8 whose most extended configuration is 7 gets 7 degrees, and a 7-m SB in band 9 gets 10. A 7-m
   * SB in bands 1 to 8, any other SB type, or a band outside 1 to 10 keeps 15.
   */
  private static Angle getPhaseCalSearchRadii(@NonNull SBGenerationContext sbContext) {
    Angle retVal = Angle.createAngle(DEFAULT_PHASE_CAL_SEARCH_RADIUS_DEGS, Angle.UNIT_DEG);
    if (sbContext.getGoal() == null) {
      // an observatory goal's SB: no science goal to look the band and configuration up from
      return retVal;
    }
    final ReceiverBand band = sbContext.getGoal().getReceiverBand();
    // A goal without a receiver band is an error here, rather than falling back to the default
    // radius.
    if (band == null) {
      throw new WizardSBGenerationException();
    }

    final int bandNumber = band.getNumber();
    if (sbContext.isTM1SB() || sbContext.isTM2SB()) {
      if ((bandNumber >= 1) && (bandNumber <= 6)) {
        retVal = getB1toB6SearchRadius(sbContext);
      } else if (bandNumber == 7) {
        retVal = getB7SearchRadius(sbContext);
      } else if (bandNumber == 8) {
        retVal = getB8SearchRadius(sbContext);
      } else if (bandNumber == 9) {
        retVal = getB9SearchRadius(sbContext);
      } else if (bandNumber == 10) {
        retVal = getB10SearchRadius(sbContext);
      }
    } else if (sbContext.is7mSB()) {
      if (bandNumber == 9) {
        retVal = Angle.createAngleDegs(10.0);
      } else if (bandNumber == 10) {
        retVal = Angle.createAngleDegs(8.0);
      }
    }

    return retVal;
  }

  /**
   * The radius shrinks as the most extended configuration grows. For example, configuration 4
   * gives 7 degrees, and configuration 10 gives 2. Configurations outside 1 to 10 keep the
   * 15-degree value.
   */
  private static Angle getB10SearchRadius(@NonNull SBGenerationContext sbContext) {
    final Configuration mostExtendedConfig = getMostExtendedScheduledConfiguration(sbContext);
    final int configNumber = mostExtendedConfig.getNumber();
    final Angle retVal = Angle.createAngle(DEFAULT_PHASE_CAL_SEARCH_RADIUS_DEGS, Angle.UNIT_DEG);

    if ((configNumber >= 1) && (configNumber <= 2)) {
      retVal.setContent(8);
    } else if ((configNumber >= 3) && (configNumber <= 4)) {
      retVal.setContent(7);
    } else if ((configNumber >= 5) && (configNumber <= 6)) {
      retVal.setContent(6);
    } else if (configNumber == 7) {
      retVal.setContent(5);
    } else if (configNumber == 8) {
      retVal.setContent(3);
    } else if (configNumber == 9) {
      retVal.setContent(3);
    } else if (configNumber == 10) {
      retVal.setContent(2);
    }

    return retVal;
  }

  /**
   * Band 9 follows the band 10 pattern one step wider, ending at 3.5 degrees for configuration 10,
   * the only fractional radius in these tables.
   */
  private static Angle getB9SearchRadius(@NonNull SBGenerationContext sbContext) {
    final Configuration mostExtendedConfig = getMostExtendedScheduledConfiguration(sbContext);
    final int configNumber = mostExtendedConfig.getNumber();
    final Angle retVal = Angle.createAngle(DEFAULT_PHASE_CAL_SEARCH_RADIUS_DEGS, Angle.UNIT_DEG);

    if ((configNumber >= 1) && (configNumber <= 2)) {
      retVal.setContent(9);
    } else if ((configNumber >= 3) && (configNumber <= 4)) {
      retVal.setContent(8);
    } else if ((configNumber >= 5) && (configNumber <= 6)) {
      retVal.setContent(7);
    } else if (configNumber == 7) {
      retVal.setContent(6);
    } else if (configNumber == 8) {
      retVal.setContent(4);
    } else if (configNumber == 9) {
      retVal.setContent(4);
    } else if (configNumber == 10) {
      retVal.setContent(3.5);
    }

    return retVal;
  }

  /**
   * Configurations 1 to 4 share 9 degrees, and configurations 8 and 9 share 5.
   */
  private static Angle getB8SearchRadius(@NonNull SBGenerationContext sbContext) {
    final Configuration mostExtendedConfig = getMostExtendedScheduledConfiguration(sbContext);
    final int configNumber = mostExtendedConfig.getNumber();
    final Angle retVal = Angle.createAngle(DEFAULT_PHASE_CAL_SEARCH_RADIUS_DEGS, Angle.UNIT_DEG);

    if ((configNumber >= 1) && (configNumber <= 4)) {
      retVal.setContent(9);
    } else if ((configNumber == 5) || (configNumber == 6)) {
      retVal.setContent(8);
    } else if (configNumber == 7) {
      retVal.setContent(7);
    } else if (configNumber == 8) {
      retVal.setContent(5);
    } else if (configNumber == 9) {
      retVal.setContent(5);
    } else if (configNumber == 10) {
      retVal.setContent(4);
    }

    return retVal;
  }

  private static Angle getB7SearchRadius(@NonNull SBGenerationContext sbContext) {
    final Configuration mostExtendedConfig = getMostExtendedScheduledConfiguration(sbContext);
    final int configNumber = mostExtendedConfig.getNumber();
    final Angle retVal = Angle.createAngle(DEFAULT_PHASE_CAL_SEARCH_RADIUS_DEGS, Angle.UNIT_DEG);

    if ((configNumber == 1) || (configNumber == 2)) {
      retVal.setContent(12);
    } else if ((configNumber == 3) || (configNumber == 4)) {
      retVal.setContent(11);
    } else if ((configNumber == 5) || (configNumber == 6)) {
      retVal.setContent(10);
    } else if (configNumber == 7) {
      retVal.setContent(7);
    } else if (configNumber == 8) {
      // Configuration 8 has already matched the branch above and gets 6 degrees, so this branch
      // gives 5 only for configurations 9 and 10.
      retVal.setContent(6);
    } else if ((configNumber >= 8) && (configNumber <= 10)) {
      retVal.setContent(5);
    }

    return retVal;
  }

  // Returns the most extended 12-m array configuration supported, for TM1 this depends on the configurations
  // being scheduled.
  private static Configuration getMostExtendedScheduledConfiguration(@NonNull SBGenerationContext sbContext) {
    Configuration mostExtendedConfig;
    if (sbContext.isTM1SB()) {
      try {
        // For TM1 the configuration is the most extended of the set the goal is to be scheduled
        // in. Every other SB type uses the single configuration stored in the context.
        mostExtendedConfig = Configuration.getConfigurationsToBeScheduled(sbContext.getGoal()).getMostExtendedTM1Configuration();
      } catch (Configuration.UnableToDetermineConfigurationException | InvalidObsProgramParametersException ex) {
        // Both checked exceptions become a WizardSBGenerationException carrying the cause's
        // message, so callers of getFieldSource see one exception type.
        throw new WizardSBGenerationException("Unable to determine most extended 12-m configuration for setup: " + ex.getMessage());
      }

    } else {
     mostExtendedConfig = sbContext.getConfiguration();
    }

    return mostExtendedConfig;
  }

  /**
   * Unlike the band 7 to 10 helpers, this one reads the context's configuration directly, even for
   * TM1 SBs. Only configurations 7 to 10 narrow the radius, to 7 degrees.
   */
  private static Angle getB1toB6SearchRadius(SBGenerationContext sbContext) {
    Angle retVal = Angle.createAngle(DEFAULT_PHASE_CAL_SEARCH_RADIUS_DEGS, Angle.UNIT_DEG);
    final int configNumber = sbContext.getConfiguration().getNumber();

    if ((configNumber >= 7) && (configNumber <= 10)) {
      retVal.setContent(7);
    }
    return retVal;
  }
}
