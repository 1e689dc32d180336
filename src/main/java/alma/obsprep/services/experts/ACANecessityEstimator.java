package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import lombok.NonNull;

/**
 *
 * Considers whether an ACA configuration is necessary. Parameters required by
 * the class are: target frequency and source scale (angular),
 * via method setParameters, setFrequency or setLargestScale.
 *
 */
public class ACANecessityEstimator  {
	private Angle largestScale;
	private double largestScaleArcsec;
	private double frequencyGHz;
	private String info;

	/**
	 * The resolution argument is ignored; only the largest scale and frequency are stored.
	 */
	public ACANecessityEstimator(Angle largestScale, Angle resolution, Frequency frequency) {
		setParameters(largestScale, frequency);
	}

	/**
	 * Leaves largestScale null. isACANecessary then hits a NullPointerException in isPointSource,
	 * which it catches and reports as undefined inputs.
	 */
	public ACANecessityEstimator() {
		/* Default Constructor */
	}

	public void setParameters(Angle largestScale, Frequency frequency) {
		setLargestScale(largestScale);
		setFrequency(frequency);
	}

	/**
	 * Update the  frequency used by this instance.
	 * @param f new frequency
	 */
	public void setFrequency(Frequency f) {
		// A null frequency throws here.
		this.frequencyGHz = f.getContentInGHz();
	}

	/**
	 * Update the largest scale used by this instant.
	 * @param largestScale new angular scale.
	 */
	public void setLargestScale(Angle largestScale) {
		this.largestScale = largestScale;
		// Both forms are kept: the arcsec value feeds the second-configuration test, the Angle
		// feeds the point-source and recoverability tests.
		this.largestScaleArcsec = largestScale.getContentInUnits(Angle.UNIT_ARCSEC);
	}



	/**
	 * Gets whether the structures of the target are recoverable by the given 12-m configuration
	 * @return LAS is smaller than recoverable scale
	 */
	private boolean isRequestedLASRecoverable(Configuration maximumConfiguration, TargetParameters[] targets) throws InvalidConfigurationParametersException {
		// Strictly less than: a largest scale equal to the recoverable scale counts as not
		// recoverable.
		return largestScale.getContentInUnits(Angle.UNIT_ARCSEC) < maximumConfiguration.getRecoverableScale(frequencyGHz,targets,RequestedArray.TWELVE_M);
	}

	/**
	 * Checks whether the target is a point source, i.e. the target has no angular scale.
	 * @return boolean
	 */
	private boolean isPointSource() {
		return largestScale.isZero();
	}


	/**
	 * ACA use is allowed if the ACA array is allowed with the given 12m configuration.
	 */
	public boolean isACAPermittedWithConfig(@NonNull Configuration config) {
			return config.acaAllowed();
	}

	/**
	 * Estimate whether the ACA is needed. If either the resolution or
	 * angular scale is changed, this method must be called again to update {@link ACANecessityEstimator#info}.
	 * @return boolean
	 */
	public boolean isACANecessary(@NonNull ScienceGoal goal) {

		StringBuilder sb = new StringBuilder();
		String reason = "input parameters not yet defined";
		Configuration ARconfigSmallestResolution;
		boolean isNecessary = false;
		boolean isUseable = true;
		boolean resolutionFeasible;

		try {
			// Standalone ACA returns before any input is checked, with its own fixed info text.
			if(goal.getScienceGoalMode().equals(ScienceGoal.ScienceGoalMode.STANDALONEACA)){
				info = "<HTML>The science goal is configured for standalone ACA so the ACA is required.</HTML>";
				return true;
			}
		} catch (UnknownEntityException e) {
			// The cause is not chained; only its message, appended without a separator, survives.
			throw new RuntimeException("Unable to determine the science goal mode"+e.getMessage());
		}


		try {
			// A zero largest scale never needs the ACA, whatever the frequency.
			if (isPointSource()) {
				isNecessary = false;
				reason = "The ACA is not needed to observe point sources.";
			} else {
				// Best 12m configuration for the goal
				ARconfigSmallestResolution = Configuration.getBestConfiguration(frequencyGHz, RequestedArray.TWELVE_M,goal);
				Configuration c = ARconfigSmallestResolution;
				// Use the second compact configuration when one is required
				if(Configuration.getIsSecondConfigurationRequired(ARconfigSmallestResolution, largestScaleArcsec, frequencyGHz,goal, RequestedArray.TWELVE_M,false)){
					try {
						c = Configuration.getSecondCompactConfiguration(ARconfigSmallestResolution);
					} catch (InvalidConfigurationParametersException e) {
						/* keep the best configuration */
					}
				}
				// True when the source's largest scale is NOT recoverable, which is the case that
				// makes the ACA necessary.
				resolutionFeasible = !isRequestedLASRecoverable(c, goal.getTargetParameters());

				// Determine suitable description of the result
				if (!resolutionFeasible) {
					isNecessary = false;
					reason = "The Max Recoverable Angular Scale of the smallest scheduled 12-m configuration is larger than the Largest Angular Scale of the source";
				} else {
					isNecessary = true;
					isUseable = isACAPermittedWithConfig(c);
					// Necessary but not allowed with this configuration returns false, and the
					// heading says the ACA cannot be used.
					if (!isUseable) {
						reason = "It is not possible to schedule the ACA together with the largest scheduled 12-m configuration";
						isNecessary = false;
					} else {
						reason = "The Max Recoverable Angular Scale of the smallest scheduled 12-m configuration is less than the Largest Angular Scale of the source";
					}
				}
			}
		} catch (NullPointerException e) {
			// Also catches the null largestScale left by the default constructor.
			Log.logger(this).warning("Set Resolution, Largest Angular Structure and Frequency first.");
			isNecessary = false;
			reason = "Input parameters are not yet defined.";
		} catch (InvalidConfigurationParametersException e) {
			isNecessary = false;
			reason = "No suitable 12m configuration can be found.";
		}
		// The heading depends only on isUseable; every other outcome gets the recommended or not
		// recommended wording.
		if (!isUseable) {
			sb.append("<html><font size=+1>It is not possible to use the ACA because</font><br><br>");
		} else {
			sb.append("<html><font size=+1>ACA use is "+(isNecessary?"recommended":"not recommended")+"</font><br><br>");
			sb.append("The ALMA Observing Tool suggests this observation <em>");
			sb.append(isNecessary ? "needs" : "does not need");
			sb.append(" </em>the ACA because: <br><br>");
		}
		sb.append(reason);
		sb.append("</html>");
		// Overwrites info on every non-standalone call, so getInfo reflects only the last call.
		info = sb.toString();
		return isNecessary;
	}

	/**
	 * Get the contents of the ACA recommendation.
	 * @return String -- The contents of the HTML tool tip window
	 * generated by {@link ACANecessityEstimator#isACANecessary(ScienceGoal)}.
	 */
	public String getInfo() {
		return info;
	}
}
