/*
 * ObservatoryGoal is a science-goal business object whose purpose string is set by the factory
 * methods and also labels its node in the tree view. A new instance creates its query parameters
 * and spectral setup parameters during init and turns querying on. Target parameters can be
 * replaced as a whole or added and removed one collection at a time. The goal reports no spectral
 * spec and no spatial part, hands back an empty instantiated collection and a summary-table column
 * set with no columns, and builds its wizard only once.
 */
package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.ObservatoryGoalT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.SpatialPartOfSpectralSpecDocument;
import alma.obsprep.bo.annotations.SpectralSpecDocument;
import alma.obsprep.bo.obsproject.data.ObservatoryGoalData;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.boEditors.Wizard;
import alma.obsprep.ot.models.misc.SummaryTableColumns;
import alma.obsprep.ot.models.misc.SummaryTableRow;
import alma.obsprep.services.observatorygoal.ObservatoryGoalWizard;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class ObservatoryGoal 
	extends ObservatoryGoalData 
	implements SpectralSpecDocument, SpatialPartOfSpectralSpecDocument,
	  CalibratedAbstractScienceGoal {

	/**
	 * Purpose strings used by the three named factory methods; createObservatoryGoal(String)
	 * accepts any other purpose as well.
	 */
	public static final String CALIBRATOR_SURVEY = "Calibrator Survey";
	public static final String RADIOMETRIC_POINTING = "Radiometric Pointing";
	public static final String BASELINE_CALIBRATION = "Baseline Calibration";

	private SpectralSetupParameters parentSpectralSetupParameters;

	public ObservatoryGoal(ObservatoryGoalT ts) {
		super(ts);
	}

	/**
	 * Factory method based on a purpose
	 * @param purpose Observatory goal purpose
	 * @return instance
	 */
	public static ObservatoryGoal createObservatoryGoal(String purpose){
		// The no-argument overload creates the instance, and the purpose is then assigned to it,
		// so every named factory goes through this path.
		ObservatoryGoal og = createObservatoryGoal();
		og.setPurpose(purpose);
		return og;
	}

	/**
	 * Factory method with predefined purpose
	 * @return ObservatoryGoal instance
	 */
	public static ObservatoryGoal createCalibratorSurveyGoal(){
		return createObservatoryGoal(CALIBRATOR_SURVEY);
	}
	
	/**
	 * Factory method with predefined purpose
	 * @return ObservatoryGoal instance
	 */
	public static ObservatoryGoal createRadiometricPointingGoal() {
		return createObservatoryGoal(RADIOMETRIC_POINTING);
	}
	
	/**
	 * Factory method with predefined purpose
	 * @return ObservatoryGoal instance
	 */
	public static ObservatoryGoal createBaselineCalibrationGoal() {
		return createObservatoryGoal(BASELINE_CALIBRATION);
	}
	
	/**
	 * Initialize data.
	 */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		// initialisation of aggregation elements
		getObservatoryGoalQueryParameters();
		// New goals start in query mode; this is set after the query parameters have been created
		// on the line above.
		setUseQuery(true);
		getSpectralSetupParameters();

	}
	
	protected String toTreeStringType() 
	{
		// The tree label is the purpose, for example "Radiometric Pointing", so goals built by
		// different factories show under different type names.
		return getPurpose();	
	}


	public Wizard getWizard() {
		// The wizard is created on the first call and reused afterwards, so every caller gets the
		// same wizard for this goal.
		if (wizard == null) {
			wizard = new ObservatoryGoalWizard(this);
		}
		return wizard;
	}


	public Collection<BusinessObject> instantiated() {
		// A new empty Vector is built on each call, so callers can add to it without changing the
		// goal.
		return new Vector<BusinessObject>();
	}

	public SummaryTableColumns getSummaryTableColumns() {
		// A new column set is built on each call; it reports zero columns, and its row and cell
		// lookups return null or false.
		return new NullSummaryTableColumn();
	}
	
	class NullSummaryTableColumn implements SummaryTableColumns {

		@Override
		public String getHeaderText() {
			return null;
		}

		@Override
		public String getLineText() {
			return null;
		}

		@Override
		public Object[] getLongValues() {
			return null;
		}

		@Override
		public Class<?> getSummaryColumnClass(int columnIndex) {
			return null;
		}

		@Override
		public int getSummaryColumnCount() {
			return 0;
		}

		@Override
		public Object[] getSummaryColumnKnownItemList(int columnIndex) {
			return null;
		}

		@Override
		public String getSummaryColumnName(int columnIndex) {
			return null;
		}

		@Override
		public SummaryTableRow getSummaryTableRow() {
			return null;
		}

		@Override
		public Object getSummaryValueAt(int columnIndex) {
			return null;
		}

		@Override
		public boolean isSummaryCellEditable(int columnIndex) {
			return false;
		}

		@Override
		public boolean isSummaryCellEnable(int columnIndex) {
			return false;
		}

		@Override
		public void setSummaryValueAt(Object aValue, int columnIndex) {
		}
		
	}

	public void setTargets(List<ObservatoryGoalTargetParameters> targets) {
		// Clearing first makes the list replace the current targets instead of extending them; an
		// empty list leaves the goal with no targets.
		clearObservatoryGoalTargetParameters();
		addAllTargets(targets);
	}

	public void addAllTargets(Collection<ObservatoryGoalTargetParameters> value) {
		// Each target goes through the single-item add, so the same per-item path is used as for
		// individual additions.
		for (ObservatoryGoalTargetParameters targetParameters : value) {
			addObservatoryGoalTargetParameters(targetParameters);
		}
	}

	public void removeAllTargets(Collection<ObservatoryGoalTargetParameters> value) {
		for (ObservatoryGoalTargetParameters targetParameters : value) {
			removeObservatoryGoalTargetParameters(targetParameters);
		}
	}
	
	// an ObservatoryGoal has no spatial part of a spectral spec document
	@Override
	public SpatialPartOfSpectralSpecDocument getSpatialPartOfSpectralSpecDocument() {
		return null;
	}

	// an ObservatoryGoal has no spectral spec
	@Override
	public SpectralSpec getSpectralSpec() {
		return null;
	}

	/**
	 * We don't know how to set a velocity for an ObservatoryGoal, a default one is returned.
	 */
	@Override
	public Velocity getSourceVelocity() {
		// A new default velocity is built on each call, so changing the returned value does not
		// change the goal.
		return Velocity.createVelocity();
	}
	
	public Frequency getRepresentativeFrequency()
	{
		// The frequency comes from this goal's own spectral setup parameters, not from the parent
		// parameters stored by setParentSpectralSetupParameters.
		return getSpectralSetupParameters().getSoleFrequency();
	}
	public void setParentSpectralSetupParameters(
			SpectralSetupParameters parentSpectralSetupParameters) 
	{
		this.parentSpectralSetupParameters = parentSpectralSetupParameters;
		
	}
}
