/*
 * Produces a read-only feedback value derived from the sensitivity the user entered. getVUP copies
 * that sensitivity, applies the beamsize from the angular resolution provider when one is set, and
 * passes the copy to the injected feedback calculator. The result becomes this model's document,
 * which is why setDocument does nothing. publish picks the display unit from the form's display
 * option and remembers it in unitRequested. The calculator must be set before getVUP or publish is
 * called, or they throw.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionProviderInterface;
import alma.obsprep.ot.models.sciencegoals.SensitivityProviderInterface;
import alma.obsprep.services.etc.editor.SensitivityCalculatorEditor;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserSensitivity;

import java.util.Optional;

import lombok.NonNull;

/**
 * SensitivityFeedbackModel extends ValueUnitPairModel and adds a getVUP override to it. The getVUP override
 * applies the beamsize from the angular resolution provider and computes the feedback.
 */

public class SensitivityFeedbackModel extends ValueUnitPairModel {
    /**
     * Passed to the angular resolution provider. Empty until setPerformanceParameters is called.
     */
    private Optional<PerformanceParameters> performanceParameters = Optional.empty();
    /**
     * Nota : we should maybe consider not deriving from the value-unit-pair model itself Too weak
     * of a connection now.
     */
    private final SensitivityFormModel sensitivityFormModel;
    /**
     * The unit last shown or chosen by the user. Null means publish picks a default unit the next
     * time it runs.
     */
    protected String unitRequested = null;
    private final UserUnitValueUnitPairModel sensitivityModel;
    private AngularResolutionProviderInterface angularResolutionProvider = null;
    private SensitivityProviderInterface sensitivityProvider = null;
    private SensitivityFeedbackCalculatorInterface sensitivityFeedbackCalculator = null;

    public SensitivityFeedbackModel(SensitivityFormModel sensitivityFormModel,
            UserUnitValueUnitPairModel sensitivityModel, FieldID feedbackFIelID) {
        // Starts without a document, because getVUP builds one. The given field ID is used for the
        // feedback value.
        super(null, feedbackFIelID);
        this.sensitivityFormModel = sensitivityFormModel;
        this.sensitivityModel = sensitivityModel;
    }

    @Override
    public ValueUnitPair getVUP() {
        if (null == sensitivityModel) {
            return null;
        }
        UserSensitivity us = (UserSensitivity) sensitivityModel.getVUP();
        if (us == null) {
            return null;
        }
        // Without a provider, the beamsize stored in the entered sensitivity is used as it is.
        if (null != angularResolutionProvider) {
            UserAngle angularResolution;
            try {
                angularResolution = angularResolutionProvider.getAngularResolution(sensitivityModel.getVUP()
                        .getUserUnit(), performanceParameters);
            } catch (AngularResolutionProviderInterface.UnableToDetermineResolutionsException e) {
                Log.logger(SensitivityFeedbackModel.class)
                        .info("Unable to determine resolutions" + e.getMessage());
                // Returns null, so publish shows nothing until a resolution can be found.
                return null;
            }
            if (null != angularResolution) {
                assert angularResolution != null;
                // The deep copy keeps the computed beamsize out of the sensitivity the user
                // entered.
                us = us.deepCopy();
                us.setBeamsize(angularResolution.inDefaultUnits());
            }
        }
        // The previous result is kept so a change between flux and non-flux units can be detected.
        ValueUnitPair oldDocument = (ValueUnitPair) document;
        if (sensitivityFeedbackCalculator == null) {
            throw new RuntimeException("No sensitivityFeedbackCalculator has been specified");
        }
        document = sensitivityFeedbackCalculator.getSensitivityFeedback(us);
        // If we switch between flux/non-flux, reset the unit requested to default
        if (oldDocument != null && document != null && UserSensitivity.isModelSupportUnit(oldDocument.getUnit()) != UserSensitivity
                .isModelSupportUnit(((ValueUnitPair) document).getUnit())) {
            unitRequested = null;
        }
        return (ValueUnitPair) document;
    }

    /**
     * Unlike getVUP, this changes the entered sensitivity itself and not a copy.
     */
    public void setBeamsize(Angle beamsize) {
        UserSensitivity us = (UserSensitivity) sensitivityModel.getVUP();
        if (null != us) {
            us.setBeamsize(beamsize);
        }
    }

    @Override
    public void publish() {
        ValueUnitPair vup = getVUP();
        if (vup == null) {
            return;
        }
        // Compute the unit requested for display : remember it and convert to it
        if (unitRequested == null) { // nota -sets default display to value set in form
            // model
            if (sensitivityFormModel.sensitivityDisplayOption == SensitivityCalculatorEditor.SensitivityDisplayOption.CURRENT) {
                unitRequested = vup.getUnit();
            } else {
                unitRequested = vup.defaultUnit();
            }
        }
        String unitToDisplay;
        // AUTOMATIC uses the form's friendly-unit conversion, CURRENT uses the remembered unit,
        // and anything else uses the default unit.
        switch (sensitivityFormModel.sensitivityDisplayOption) {
            case AUTOMATIC: {
                sensitivityFormModel.convertToFriendlyUnits(vup);
                unitToDisplay = (vup.getUnit());
                break;
            }
            case CURRENT: {
                unitToDisplay = unitRequested;
                break;
            }
            default: // DEFAULT
            {
                unitToDisplay = vup.defaultUnit();
                break;
            }
        }
        if (vup.getUnit().equals(unitToDisplay)) {
            // nothing to do
        } else {
            vup.convertToUnit(unitToDisplay);
        }
        // Remembered so that a later switch to CURRENT mode keeps the unit that was last shown.
        unitRequested = unitToDisplay;
        String dv = TextUtils.format(vup.getContent(), 0, 5);
        String du = vup.getUnit();
        publish(getValueFID(), dv);
        publish(getUnitFID(), du);
    }

    @Override
    public Object update(Editor editor, FieldID theFID, Object newStrValue) {
        // A unit the user picks is remembered for CURRENT mode before the superclass handles the
        // update.
        if (theFID.equals(getUnitFID())) {
            unitRequested = (String) newStrValue;
        }
        return super.update(editor, theFID, newStrValue);
    }

    // The document is computed in getVUP
    @Override
    public void setDocument(Object document) {
    }

    public ValueUnitPair<?> getFieldOneFeedback(@NonNull UserSensitivity sensitivity) {
        ValueUnitPair result;
        // Flux units are shown as a temperature, and a beamsize of zero or less makes that
        // temperature infinite. Other units are rebuilt in their default unit with the same
        // frequency and beamsize, and a beamsize of zero or less sets the value to 0.
        if (sensitivity.inFluxUnit()) {
            result = sensitivity.asTemperature();
            if (sensitivity.getBeamsize().getContent() <= 0) {
                result.setContent(Double.POSITIVE_INFINITY);
            }
        } else {
            String defUnit = sensitivity.defaultUnit();
            double defUnitValue = sensitivity.getContentInUnits(defUnit);
            if (sensitivity.getBeamsize().getContent() <= 0) {
                defUnitValue = 0.;
            }
            UserSensitivity converted = UserSensitivity.createUserSensitivity();
            converted.setObservingFrequency(sensitivity.getObservingFrequency());
            converted.setContentAndUnit(defUnitValue, defUnit);
            converted.setBeamsize(sensitivity.getBeamsize());
            result = converted;
        }
        return result;
    }

    /**
     * Flux units are handled as in getFieldOneFeedback. For other units, the provider's measured
     * sensitivity is returned with the arcsecond angular resolution as its beamsize. The result is
     * null when there is no measurement or no resolution provider, and an empty sensitivity when
     * the resolution lookup fails. The method throws if no sensitivity provider was set.
     */
    public ValueUnitPair<?> getFieldTwoFeedback(@NonNull UserSensitivity sensitivity) {
        ValueUnitPair result = null;
        if (sensitivity.inFluxUnit()) {
            result = sensitivity.asTemperature();
            if (sensitivity.getBeamsize().getContent() <= 0) {
                result.setContent(Double.POSITIVE_INFINITY);
            }
        } else {
            if (sensitivityProvider == null) {
                throw new RuntimeException("sensitivityProviderInterface has not been defined");
            } else {
                ValueUnitPair<?> vup = sensitivityProvider.getSensitivityMeasurement();
                if (vup == null) { /* result remains null */
                } else if (angularResolutionProvider == null) { /* result remains null */
                } else {
                    UserAngle angularResolution = null;
                    try {
                        angularResolution = angularResolutionProvider
                                .getAngularResolution(Angle.UNIT_ARCSEC, performanceParameters);
                    } catch (AngularResolutionProviderInterface.UnableToDetermineResolutionsException e) {
                        Log.logger(SensitivityFeedbackModel.class)
                                .warning("Unable to get angular resolution " + e.getMessage());
                        return UserSensitivity.createUserSensitivity();
                    }
                    assert angularResolution != null; // executed only if provider is present
                    UserSensitivity measured = UserSensitivity.createUserSensitivity();
                    measured.setUserContentAndUserUnit(vup);
                    measured.setObservingFrequency(sensitivity.getObservingFrequency());
                    measured.setBeamsize((Angle) (Object) angularResolution);
                    result = measured;
                }
            }
        }
        return result;
    }

    // The computed feedback value
    public ValueUnitPair<?> getFeedbackValue() {
        // Computes the feedback again on each call, which also replaces the stored document.
        return getVUP();
    }

    public void setPerformanceParameters(Optional<PerformanceParameters> performanceParameters) {
        this.performanceParameters = performanceParameters;
    }

    public AngularResolutionProviderInterface getAngularResolutionProvider() {
        return angularResolutionProvider;
    }

    public void setAngularResolutionProvider(AngularResolutionProviderInterface angularResolutionProvider) {
        this.angularResolutionProvider = angularResolutionProvider;
    }

    public void setSensitivityProvider(SensitivityProviderInterface sensitivityProvider) {
        this.sensitivityProvider = sensitivityProvider;
    }

    public SensitivityFeedbackCalculatorInterface getSensitivityFeedbackCalculator() {
        return sensitivityFeedbackCalculator;
    }

    public void setSensitivityFeedbackCalculator(SensitivityFeedbackCalculatorInterface sensitivityFeedbackCalculator) {
        this.sensitivityFeedbackCalculator = sensitivityFeedbackCalculator;
    }
}
