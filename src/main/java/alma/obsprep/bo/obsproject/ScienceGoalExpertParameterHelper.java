/*
 * Reports whether a science goal's expert parameters enable the ACA correlator, by scanning its
 * keyword/value pairs for the correlator key set to the ACACORR value.
 */
package alma.obsprep.bo.obsproject;

import alma.valuetypes.KeywordValue;

import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/** A helper class for extracting information from a <code>ScienceGoal</code> business object that are
 * 'hidden' away in expert parameters. 
 */
@RequiredArgsConstructor
public class ScienceGoalExpertParameterHelper {

	public static final String ACA_TP_CORRELATOR_KEY = "ACATPCorrelator";

	public static final String ACA_CORR = "ACACORR";
	
	public static final String ACA_SPEC = "ACASPEC";
	
	@NonNull
	private final ScienceGoal scienceGoal;
	
	public boolean isACACorrelatorEnabled() {
		KeywordValue[] keywordValues = scienceGoal.getExpertParameters();
		// The assert only runs when assertions are enabled.
		assert keywordValues != null;
		
		// Both key and value compare ignoring case, so "acatpcorrelator"/"acacorr" matches. The
		// same key with ACASPEC does not match. An empty array gives false.
		return Stream.of(keywordValues)
			.filter(
				kv -> StringUtils.equalsIgnoreCase(kv.getKeyword(), ACA_TP_CORRELATOR_KEY)
					&& StringUtils.equalsIgnoreCase(kv.getValue(), ACA_CORR))
			.findFirst()
			.isPresent();
	}
}
