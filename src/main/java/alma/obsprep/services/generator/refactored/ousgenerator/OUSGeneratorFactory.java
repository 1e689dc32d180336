/*
 * Chooses the OUS generator for a calibrated goal by its runtime type. Science goals and
 * observatory goals each get their own generator, and any other subtype throws
 * IllegalArgumentException.
 */
package alma.obsprep.services.generator.refactored.ousgenerator;

import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;

import lombok.NonNull;
import lombok.experimental.UtilityClass;

@UtilityClass
public final class OUSGeneratorFactory {
	
	public static OUSGenerator getOUSGenerator(@NonNull CalibratedAbstractScienceGoal goal) {
		if ( goal instanceof ScienceGoal ) {
			return new ScienceGoalOUSGenerator((ScienceGoal) goal);
		} else if ( goal instanceof ObservatoryGoal ) {
			return new ObservatoryGoalOUSGenerator((ObservatoryGoal) goal);
		}
		throw new IllegalArgumentException("Unhandled goal type:" + goal.getClass().getSimpleName());
	}
	
}
