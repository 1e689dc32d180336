/*
 * Represents the observing program of a project. It gives lookups into its observing plan and
 * creates an optical-pointing unit set on demand. It supplies a tree label for display, serves as
 * the place GUI actions add or remove science goals, and supplies its goals as read-only,
 * non-expanding summary table rows.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObsProgramT;
import alma.obsprep.bo.annotations.GUIScienceGoalAcceptor;
import alma.obsprep.bo.annotations.SummaryTable;
import alma.obsprep.bo.obsproject.data.ObsProgramData;
import alma.obsprep.ot.models.misc.SummaryTableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ObsProgram extends ObsProgramData implements GUIScienceGoalAcceptor, SummaryTable<SummaryTableRow> {

	/**
	 * The same name is used for lookup and creation, so once created the unit set is found again
	 * rather than duplicated.
	 */
	private final static String OPTICAL_POINTING_OUS_NAME = "Optical Pointing";

	public ObsProgram(ObsProgramT opt) {
		super(opt);
	}

	/**
	 * Searches the plan by name and, only if nothing is found, creates an empty unit set with that
	 * name and appends it to the plan.
	 */
	public ObsUnitSet obsUnitSetForOpticalPointing() {
		ObsUnitSet obsPlan = getObsPlan();
		ObsUnitSet opticalPointing = obsPlan.findObsUnitSetByName(OPTICAL_POINTING_OUS_NAME);
		if (opticalPointing == null) {
			opticalPointing = ObsUnitSet.createObsUnitSet();
			opticalPointing.setName(OPTICAL_POINTING_OUS_NAME);
			obsPlan.addObsUnitSet(opticalPointing);
		}
		return opticalPointing;
	}

	@Override
	public String toTreeString(int currentIndent, boolean addHTMLmarkup, boolean cleanOutput) {
		StringBuilder result = new StringBuilder();
		// Markup output gives only "Science Plan". Plain output gives "Phase-I Setup", followed by
		// a space and the plan's brief description unless clean output is requested.
		if (addHTMLmarkup) {
			result.append("Science Plan");
		} else {
			result.append("Phase-I Setup");
			/*
			 * Program we will fall back to 'briefDescription' since we don't have a detail
			 * summary table for obsprogram.
			 */
			if (!cleanOutput) {
				result.append(' ');
				result.append(getObsPlan().briefDescription());
			}
		}
		return result.toString();
	}

	@Override
	public ObsProgram placeToAdd() {
		return this;
	}

	@Override
	public void removeScienceGoal(AbstractScienceGoal asg) {
		this.removeAbstractScienceGoal(asg);
	}

	public ObsUnitSet findObsUnitSetById(String suppliedId) {
		return getObsPlan().findObsUnitSetById(suppliedId);
	}

	@Override
	public Iterator<SummaryTableRow> iterator() {
		// The iterator runs over a new list, so removing through it does not touch the program's
		// goal array.
		List<SummaryTableRow> list = new ArrayList<SummaryTableRow>(Arrays.asList(getAbstractScienceGoal()));
		return list.iterator();

	}

	@Override
	public boolean expandsRow() {
		return false;
	}

	@Override
	public boolean isSummaryTableEditable() {
		return false;
	}

}
