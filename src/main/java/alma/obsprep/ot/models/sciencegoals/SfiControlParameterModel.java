/*
 * Edits a science goal's performance parameters. Four sub-models take the desired and acceptable
 * resolutions, the largest scale and the sensitivity, while the mode, flags and sensitivity
 * measure are published directly. setDocument moves the representative-frequency listener from the
 * old goal's spectral setup to the new one, gives the sub-models their parts without publishing,
 * and then publishes once. Each publish first writes the goal's sky representative frequency into
 * the desired sensitivity, so a frequency change only needs another publish. The model also gives
 * the sensitivity form its angular resolution for both feedback fields.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyChangeEvent;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyListener;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;
import alma.obsprep.ot.models.valuetypes.SensitivityFormModel;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

import java.util.Arrays;
import java.util.Optional;

/**
 * The control and performance form of a single-field science goal: the angular resolution asked
 * for (one value, a range, any, or the 7m array alone), the largest angular scale, the sensitivity
 * with its brightness temperature, and whether the 7m and total power arrays observe. The
 * brightness temperature follows the resolution asked for and the goal's representative frequency.
 */
public class SfiControlParameterModel extends Model implements AngularResolutionProviderInterface, RepresentativeFrequencyListener {

    /** Which end of the range of angular resolutions an array configuration gives is asked for. */
    public enum RequestAngularResolutionEnum {
        FINEST, COARSEST
    }

    private final UserUnitValueUnitPairModel desiredResolutionModel = new UserUnitValueUnitPairModel(null,
            SfiControlParameterEditor.FID_DESIRED_RESOLUTION);
    private final UserUnitValueUnitPairModel acceptableResolutionModel = new UserUnitValueUnitPairModel(null,
            SfiControlParameterEditor.FID_ACCEPTABLE_RESOLUTION);
    private final ValueUnitPairModel largestScaleModel = new ValueUnitPairModel(null, SfiControlParameterEditor.FID_LARGEST_SCALE);
    private final SensitivityFormModel sensitivityModel = new SensitivityFormModel(null, SfiControlParameterEditor.FID_SENSITIVITY);

    public SfiControlParameterModel(ScienceGoal goal) {
        super(goal);
        registerSubModel(desiredResolutionModel, acceptableResolutionModel, largestScaleModel, sensitivityModel);
        // Both feedback fields of the sensitivity form take their resolution from
        // getAngularResolution below.
        sensitivityModel.setAngularResolutionProvider(SensitivityFormModel.FeedbackField.FIRST, this);
        sensitivityModel.setAngularResolutionProvider(SensitivityFormModel.FeedbackField.SECOND, this);
        // Any publish by the desired-resolution sub-model republishes the sensitivity form, so
        // values derived from the resolution follow it.
        desiredResolutionModel.subscribe((model, fieldId, value) -> sensitivityModel.publish());
    }

    public ScienceGoal getScienceGoal() {
        return (ScienceGoal) getDocument();
    }

    public SensitivityFormModel getSensitivityModel() {
        return sensitivityModel;
    }

    public UserUnitValueUnitPairModel getDesiredResolutionModel() {
        return desiredResolutionModel;
    }

    public UserUnitValueUnitPairModel getAcceptableResolutionModel() {
        return acceptableResolutionModel;
    }

    public ValueUnitPairModel getLargestScaleModel() {
        return largestScaleModel;
    }

    @Override
    public void setDocument(Object goal) {
        // The listener is removed from the old goal first; otherwise the old setup would keep
        // calling this model after a switch.
        if (getScienceGoal() != null) {
            getScienceGoal().getSpectralSetupParameters().removeRepresentativeFrequencyListener(this);
        }
        setonlyDocument(goal);
        // A document that is not a ScienceGoal, such as null, leaves the sub-models on their
        // previous documents, and publish then returns at once.
        if (goal instanceof ScienceGoal sg) {
            sg.getSpectralSetupParameters().addRepresentativeFrequencyListener(this);
            PerformanceParameters pp = sg.getPerformanceParameters();
            desiredResolutionModel.setonlyDocument(pp.getDesiredAngularResolution());
            acceptableResolutionModel.setonlyDocument(pp.getAcceptableAngularResolution());
            largestScaleModel.setonlyDocument(pp.getDesiredLargestScale());
            sensitivityModel.setonlyDocument(pp.getDesiredSensitivity());
            // The parameters are wrapped in an Optional, the form that getAngularResolution takes.
            sensitivityModel.setPerformanceParameters(Optional.of(pp));
        }
        // Publishes once, after every sub-model has its new document.
        publish();
    }

    @Override
    public void publish() {
        ScienceGoal sg = getScienceGoal();
        if (sg == null) {
            return;
        }
        PerformanceParameters pp = sg.getPerformanceParameters();
        // The frequency is written before anything is published, so the sensitivity sub-model
        // publishes with the current frequency.
        pp.getDesiredSensitivity().setObservingFrequency(sg.getRepresentativeFrequencyInSky());
        publish(SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE, pp.getResolutionOption());
        publish(SfiControlParameterEditor.FID_ACAOBSERVATION, pp.getUseACA());
        publish(SfiControlParameterEditor.FID_TPOBSERVATION, pp.getUseTP());
        publish(SfiControlParameterEditor.FID_SENSITIVITY_MEASURE, pp.getDesiredSensitivityFrequencyMeasure());
        // Sub-models are published last, after the mode and flags they sit beside.
        publishSubmodels();
    }

    @Override
    public Object update(Editor source, FieldID fieldId, Object value) {
        ScienceGoal sg = getScienceGoal();
        if (sg == null) {
            return value;
        }
        PerformanceParameters pp = sg.getPerformanceParameters();
        if (fieldId == SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE) {
            pp.setResolutionOption((String) value);
            // Choosing the stand-alone 7m mode also switches the 7m array on and publishes that
            // flag; the mode itself is published at the end.
            if (PerformanceParameters.RESOLUTIONOPTION_STANDALONEACA.equals(value)) {
                pp.setUseACA(true);
                publish(SfiControlParameterEditor.FID_ACAOBSERVATION, true);
            }
        } else if (fieldId == SfiControlParameterEditor.FID_ACAOBSERVATION) {
            pp.setUseACA((Boolean) value);
        } else if (fieldId == SfiControlParameterEditor.FID_TPOBSERVATION) {
            pp.setUseTP((Boolean) value);
        } else if (fieldId == SfiControlParameterEditor.FID_SENSITIVITY_MEASURE) {
            pp.setDesiredSensitivityFrequencyMeasure((String) value);
        } else {
            // For any other field nothing is stored and nothing is published.
            return value;
        }
        // The value just stored is published back under the same field ID.
        publish(fieldId, value);
        return value;
    }

    @Override
    public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
        // publish gives the sensitivity the new frequency and shows its conversion again
        publish();
    }

    /** The angular resolution asked for, in {@code unit} if that is an angle unit, else in arcsec. */
    @Override
    public UserAngle getAngularResolution(String unit, Optional<PerformanceParameters> performanceParameters)
            throws UnableToDetermineResolutionsException {
        // An empty Optional throws, because the resolution is read from the parameters passed in,
        // not from the goal.
        PerformanceParameters pp = performanceParameters
                .orElseThrow(() -> new UnableToDetermineResolutionsException("No performance parameters"));
        UserAngle resolution = pp.getDesiredAngularResolution();
        // A unit missing from Angle's known list falls back to arcsec.
        String angleUnit = Arrays.asList(Angle.getKnownUnitList()).contains(unit) ? unit : Angle.UNIT_ARCSEC;
        // Returns a new UserAngle rather than the stored resolution, converted into the chosen
        // unit.
        return UserAngle.createUserAngle(resolution.getContentInUnits(angleUnit), angleUnit);
    }
}
