package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.obsprep.bo.obsproject.data.AbstractScienceGoalData;
import alma.obsprep.ot.boEditors.Wizard;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.services.generator.WizardSBGenerationException;

/**
 * A goal of the project (science, observatory or optical pointing). The scheduling blocks made for
 * it go into an ObsUnitSet of the program's plan, which the goal refers to by its part id.
 */
public abstract class AbstractScienceGoal extends AbstractScienceGoalData implements SummaryTableRow {

	/** The ObsUnitSet the reference leads to, once looked up or set. */
	private ObsUnitSet obsUnitSet;

	protected AbstractScienceGoal(AbstractScienceGoalT t) {
		super(t);
	}

	/** @return the ObsUnitSet generated for this goal, or null if none was */
	public ObsUnitSet getObsUnitSet() {
		return gettrueObsUnitSet();
	}

	public ObsUnitSet gettrueObsUnitSet() {
		String ref = getCastorObject().getObsUnitSetRef();
		if (ref == null) {
			return null;
		}
		// Looks up again when nothing is cached or the stored reference names another part, so a
		// changed reference is followed.
		if (obsUnitSet == null || !ref.equals(obsUnitSet.getEntityPartId())) {
			ObsProgram program = placeToAdd();
			// Without a project or program the result is null, and the lookup repeats on the next
			// call.
			obsUnitSet = program == null ? null : program.findObsUnitSetById(ref);
		}
		return obsUnitSet;
	}

	public void setObsUnitSet(ObsUnitSet ous) {
		// The old value is read before the field changes, so the change event carries the previous
		// ObsUnitSet.
		ObsUnitSet old = gettrueObsUnitSet();
		obsUnitSet = ous;
		// A null set also clears the stored reference.
		getCastorObject().setObsUnitSetRef(ous == null ? null : ous.getEntityPartId());
		firePropertyChange("AbstractScienceGoal.obsUnitSet", old, ous);
	}

	/** @return the program of this goal's project, where what is generated for the goal goes */
	public ObsProgram placeToAdd() {
		ObsProject project = findProject();
		return project == null ? null : project.getObsProgram();
	}

	/** @return the wizard that generates the goal's scheduling blocks; a goal of a kind without one refuses */
	public Wizard getWizard() {
		// Goals of kinds without a wizard of their own get one that throws
		// WizardSBGenerationException when run.
		return markGoalGenerated -> {
			throw new WizardSBGenerationException("The scheduling blocks of " + getNameOrDefault() + " are not generated");
		};
	}

	@Override
	public SummaryTableColumns getSummaryTableColumns() {
		return new NameColumn();
	}

	/** A summary row of one column, the goal's name. */
	private class NameColumn implements SummaryTableColumns {
		@Override
		public SummaryTableRow getSummaryTableRow() {
			return AbstractScienceGoal.this;
		}

		@Override
		public int getSummaryColumnCount() {
			return 1;
		}

		@Override
		public String getSummaryColumnName(int columnIndex) {
			return "Name";
		}

		@Override
		public Class<?> getSummaryColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public Object getSummaryValueAt(int columnIndex) {
			return getNameOrDefault();
		}

		@Override
		public void setSummaryValueAt(Object aValue, int columnIndex) {
			// Not reached from the table while isSummaryCellEditable returns false.
			setName((String) aValue);
		}

		@Override
		public boolean isSummaryCellEditable(int columnIndex) {
			return false;
		}

		@Override
		public boolean isSummaryCellEnable(int columnIndex) {
			return true;
		}

		@Override
		public Object[] getSummaryColumnKnownItemList(int columnIndex) {
			return null;
		}

		@Override
		public Object[] getLongValues() {
			return new Object[] {getNameOrDefault()};
		}

		@Override
		public String getHeaderText() {
			return "Name";
		}

		@Override
		public String getLineText() {
			return getNameOrDefault();
		}
	}
}
