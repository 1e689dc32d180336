package alma.obsprep.services.sfi;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.obsprep.ot.models.obsproject.CalibratedGoalModel;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.FieldSetupModel;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.ot.models.sciencegoals.SgNoteModel;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.ot.models.sciencegoals.TechnicalJustificationModel;
import alma.obsprep.ot.models.sciencegoals.VisitConstraintsListModel;
import alma.valuetypes.Frequency;

import java.util.EnumSet;

/**
 * The model of a single-field science goal's editor: a sub-model for each of its pages (notes,
 * fields, spectral setup, calibration, control and performance, technical justification); it tells
 * the pages which kind of goal they show. It also works out which observing modes of a goal are
 * not standard ones.
 */
public class SingleFieldScienceGoalModel extends Model implements CalibratedGoalModel {

	/** The view (a {@link ScienceGoalEditorViewEnum}) the pages are to take for the goal shown. */
	public static final FieldID EDITOR_SUBVIEW_FID = new FieldID("SingleFieldScienceGoal.editorSubview");

	private final SgNoteModel sgNoteModel = new SgNoteModel(null);
	private final FieldSetupModel fieldSetupModel = new FieldSetupModel(null);
	private final SpectralSetupParametersModel spectralSetupParametersModel = new SpectralSetupParametersModel(null);
	private final CalibrationSetupParametersModel calibrationSetupParametersModel = new CalibrationSetupParametersModel(null);
	private final SfiControlParameterModel sfiControlParameterModel = new SfiControlParameterModel(null);
	private final TechnicalJustificationModel technicalJustificationModel = new TechnicalJustificationModel(null);
	private final VisitConstraintsListModel visitConstraintsListModel = new VisitConstraintsListModel(null);

	/**
	 * A null goal leaves the model without a document until setDocument is called; publish does
	 * nothing meanwhile.
	 */
	public SingleFieldScienceGoalModel(ScienceGoal goal) {
		super(null);
		registerSubModel(sgNoteModel, fieldSetupModel, spectralSetupParametersModel, calibrationSetupParametersModel,
				sfiControlParameterModel, technicalJustificationModel);
		sfiControlParameterModel.subscribe(calibrationSetupParametersModel);
		if (goal != null) {
			setDocument(goal);
		}
	}

	@Override
	public void setDocument(Object document) {
		// Stored first so that the publish at the end reads this goal.
		setonlyDocument(document);
		// The document must be a non-null ScienceGoal: any other type throws ClassCastException,
		// and null fails on sg below.
		ScienceGoal sg = (ScienceGoal) document;
		sgNoteModel.setDocument(sg);
		fieldSetupModel.setDocument(sg);
		// These two models get parts of the goal; the rest get the goal itself.
		spectralSetupParametersModel.setDocument(sg.getSpectralSetupParameters());
		calibrationSetupParametersModel.setDocument(sg.getCalibrationSetupParameters());
		sfiControlParameterModel.setDocument(sg);
		technicalJustificationModel.setDocument(sg);
		// This model is not among the registered sub-models, so it is published here by itself.
		visitConstraintsListModel.setDocument(sg.getPerformanceParameters());
		visitConstraintsListModel.publish();
		publish();
	}

	/** Tells the pages the view of the goal: VLBI for a VLBI proposal, solar for a solar goal, else the default. */
	@Override
	public void publish() {
		ScienceGoal sg = (ScienceGoal) getDocument();
		if (sg == null) {
			return;
		}
		ScienceGoalEditorViewEnum view = ScienceGoalEditorViewEnum.DEFAULTVIEW;
		// If the proposal check or the solar check throws UnknownEntityException, the default view
		// is published.
		try {
			ObsProposal proposal = sg.getObsProposal();
			// Checked first, so VLBI wins over solar.
			if (proposal != null && proposal.isVLBI()) {
				view = ScienceGoalEditorViewEnum.VLBI;
			} else if (sg.isSolarScienceGoal()) {
				view = ScienceGoalEditorViewEnum.SOLAR;
			}
		} catch (UnknownEntityException e) {
			// the default view
		}
		publish(EDITOR_SUBVIEW_FID, view);
	}

	/** Lines chosen to overlay the spectral display go to the spectral setup. */
	@Override
	public Object update(Editor source, FieldID fieldId, Object value) {
		// Only overlay-line choices are passed on; any other field is ignored and its value handed
		// back unchanged.
		if (fieldId == ScienceViewSpectralVisualEditor.OVERLAY_LINES_SELECTED_FID) {
			spectralSetupParametersModel.update(source, fieldId, value);
		}
		return value;
	}

	public SgNoteModel getSgNoteModel() {
		return sgNoteModel;
	}

	public FieldSetupModel getSgFieldSetupModel() {
		return fieldSetupModel;
	}

	public SpectralSetupParametersModel getSpectralSetupParametersModel() {
		return spectralSetupParametersModel;
	}

	@Override
	public CalibrationSetupParametersModel getCalibrationSetupParametersModel() {
		return calibrationSetupParametersModel;
	}

	public SfiControlParameterModel getSfiControlParameterModel() {
		return sfiControlParameterModel;
	}

	public TechnicalJustificationModel getTechnicalJustificationModel() {
		return technicalJustificationModel;
	}

	/** @return the model of the visits of the goal, shown on the control and performance page */
	public VisitConstraintsListModel getVisitConstraintsListModel() {
		return visitConstraintsListModel;
	}

	/** Aggregate bandwidths below this need bandwidth switching to calibrate the phases. */
	private static final double NARROW_BANDWIDTH_GHZ = 1.0;

	/** The observing modes that are not standard. */
	public enum NonStandardMode {
		BANDWIDTH_SWITCHING, USERDEFINED_CALIBRATION
	}

	/** Thrown when the modes of a goal cannot be worked out. */
	public static class UnableToDetermineObservingModesException extends Exception {
		public UnableToDetermineObservingModesException(String message) {
			super(message);
		}
	}

	/**
	 * @return the non-standard modes the goal uses: bandwidth switching for an aggregate
	 *         bandwidth under 1 GHz, and user-defined calibration
	 */
	public static EnumSet<NonStandardMode> establishNonStandardObservingModes(ScienceGoal goal)
			throws UnableToDetermineObservingModesException {
		EnumSet<NonStandardMode> modes = EnumSet.noneOf(NonStandardMode.class);
		Frequency aggregate = aggregateBandwidth(goal);
		// Null means the goal has no key target parameters or the calculator gave no result. This
		// throws rather than assume standard modes.
		if (aggregate == null) {
			throw new UnableToDetermineObservingModesException("no aggregate bandwidth for " + goal.getNameOrDefault());
		}
		// The bandwidth is per polarisation and must be strictly below the limit: 0.9375 GHz is
		// narrow, exactly 1.0 GHz is not.
		if (aggregate.getContentInGHz() < NARROW_BANDWIDTH_GHZ) {
			modes.add(NonStandardMode.BANDWIDTH_SWITCHING);
		}
		if (goal.getCalibrationSetupParameters().isUserDefinedCalibration()) {
			modes.add(NonStandardMode.USERDEFINED_CALIBRATION);
		}
		// Empty when the goal uses only standard modes.
		return modes;
	}

	/** @return whether the aggregate bandwidth of the goal is under 1 GHz; false when it is not known */
	public static boolean isNarrowBWScienceGoal(ScienceGoal goal) {
		Frequency aggregate = aggregateBandwidth(goal);
		// An unknown bandwidth counts as not narrow here, whereas
		// establishNonStandardObservingModes throws instead.
		return aggregate != null && aggregate.getContentInGHz() < NARROW_BANDWIDTH_GHZ;
	}

	private static Frequency aggregateBandwidth(ScienceGoal goal) {
		TargetParameters key = goal.getKeyTargetParameters();
		if (key == null) {
			return null;
		}
		return NonOverlappingBandwidthCalculator.getCalculator(goal.getSpectralSetupParameters(), key).calculatePerPoln();
	}
}
