/*
 * Presents an ObservingFrequency document to its editor and writes the editor's edits back into
 * it. The input frequency lives in a nested ValueUnitPairModel, and any change there republishes
 * this whole model, which derives the receiver band again from the sky frequency. When the user
 * picks a band or asks for a reset, a standard frequency for that band is taken from
 * AlmaCapabilities and written into the nested model. A flag is switched off while the band is
 * being published, so a BAND_SELECTED_FID update arriving during that time only refreshes the
 * resolution flag and leaves the frequency alone. Central frequency, correlator mode and
 * resolution-mode handling apply only to SingleContinuumObservingFrequency documents.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.obsprep.bo.SingleContinuumObservingFrequency;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.valuetypes.ObservingFrequencyEditor;
import alma.obsprep.ot.models.sciencegoals.BLCorrelatorModes;
import alma.obsprep.ot.models.sciencegoals.SpectralSetupParametersModel;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.valuetypes.Frequency;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import lombok.NonNull;

/**
 * ObservingFrequencyModel : Used by the ObservingFrequencyEditor This model wraps a ValueUnitPairModel. Function-wise On init the model
 * reads frequency and determine the receiver band. (model level) On request for central frequency update it obtains the required
 * central frequency from AlmaCapabilities. (model level) Propagates changes in the underlying ValueUnitPairModel
 * (invokes ModelChangeSubscribers CentralFreqSubscriber)
 */
public class ObservingFrequencyModel extends Model {

    /**
     * update compares field IDs with ==, so an editor has to pass these same instances and not
     * equal copies.
     */
    public final static FieldID FREQUENCY_TYPE_FID = new FieldID("FrequencyModel.FrequencyType");
    public final static FieldID EDITOR_LABEL_FID = new FieldID("FrequencyModel.EditorLabel");
    public final static FieldID REST_FREQ_FEEDBACK_LABEL_FID = new FieldID("FrequencyModel.FeedbackLabel");
    public final static FieldID REST_FREQ_FEEDBACK_AREA_FID = new FieldID("FrequencyModel.FeedbackArea");
    public final static FieldID BAND_SELECTED_FID = new FieldID("FrequencyModel.bandSelected");
    public final static FieldID RESET_TO_STANDARD_FREQ_FID = new FieldID("FrequencyModel.resetToStandardFrequency");
    public final static FieldID CORRELATOR_MODE = new FieldID("FrequencyModel.correlatorMode");
    public final static FieldID RESOLUTION_MODE_SELECTABLE = new FieldID("FrequencyModel.resolutionModeSelectable");

    /**
     * Edits the document's input frequency, since setDocument points it there.
     * setContinuumStandardCentralFrequency writes the chosen standard frequency into it.
     */
    private final ValueUnitPairModel frequencyModel = new ValueUnitPairModel();

    /**
     * When false, a BAND_SELECTED_FID update is handled as the echo of a publish and does not
     * recompute the central frequency.
     */
    private boolean isUpdateCentralFrequencyWhenBandChanges = true;

    // Propagates changes in the underlying ValueUnitPairModel
    private final ModelChangeSubscriber centralFreqSubscriber = (model, fid, value) -> {
        // Any change to the input frequency republishes everything, so the frequency type, the
        // feedback frequency and the band follow the new value.
        publish();
    };
    // setup during publishing, when we read frequency and determine the receiver band number
    private Integer receiverBandNumber;

    /**
     * Subscribing here means every edit of the input frequency reaches this model's publish.
     */
    public ObservingFrequencyModel(Object document) {
        super(document);
        frequencyModel.subscribe(centralFreqSubscriber);
        registerSubModel(frequencyModel);
    }

    public ObservingFrequency getObservingFrequency() {
        return (ObservingFrequency) getDocument();
    }

    @Override
    public void publish() {
        // With no document nothing is published, and receiverBandNumber keeps whatever value it
        // had before.
        if (document == null) {
            return;
        }
        final ObservingFrequency of = getObservingFrequency();
        publish(FREQUENCY_TYPE_FID, of.getFrequencyType().toString());
        publishFeedbackFrequency();
        try {
            // getReceiverBand throws for a sky frequency outside every band. The type and feedback
            // are already published by then, but the band and correlator mode are not, and the
            // previous band number is kept.
            final ReceiverBand receiverBand = ReceiverBand.getReceiverBand(of.getSkyFrequency());
            receiverBandNumber = receiverBand.getNumber();
        } catch (IllegalArgumentException e) {
            return; // no receiver band for this frequency
        }
        // just published, not updated
        setUpdateCentralFrequencyWhenBandChanges(false);
            publish(BAND_SELECTED_FID, receiverBandNumber);
            // Turned back on so that later band choices made by the user do recompute the central
            // frequency.
            setUpdateCentralFrequencyWhenBandChanges(true);
            if (document instanceof SingleContinuumObservingFrequency) {
                // The document stores the correlator mode as its BO string, which is mapped back
                // to the enum so the editor receives the UI label.
                BLCorrelatorModes correlatorSetting = BLCorrelatorModes.valueOfBOMapping(getSpectralSetupParameters().getSingleContinuumCorrelatorMode());
                publish(CORRELATOR_MODE, correlatorSetting.getUILabel());
            }
    }

    /**
     * Shows whichever frequency the user is not typing: the rest frequency when the input is a sky
     * frequency, and the sky frequency otherwise.
     */
    private Frequency getFeedbackFrequency() {
        final ObservingFrequency of = getObservingFrequency();
        return of.getFrequencyType() == ObservingFrequency.FrequencyType.SKY_FREQUENCY ? of.getRestFrequency() : of.getSkyFrequency();
    }

    private void publishFeedbackFrequency() {
        publish(REST_FREQ_FEEDBACK_AREA_FID, getFeedbackFrequency());
    }

    /**
     * Propagates the following changes to the ObservingFrequency BO and the underlying ValueUnitPairModel
     * Sets the central frequency when the "band selected" or "reset button used" FIDs get updated,
     * republishes when ObservingFrequencyEditor.INPUT_FREQUENCY_VUP changes and stores the frequency type
     * and correlator mode.
     */
    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        // Changing the type changes which frequency counts as feedback, so the feedback area is
        // published again.
        if (fid == FREQUENCY_TYPE_FID) {
            String newFrequencyType = (String) value;
            getObservingFrequency().setFrequencyType(ObservingFrequency.FrequencyType.getFrequencyType(newFrequencyType));
            publishFeedbackFrequency();
            return newFrequencyType;
        }

        // Only a String holding a number selects a new band. For any other text the update returns
        // null and the stored band is left unchanged. The other branch runs while publish has the
        // flag turned off.
        if (fid == BAND_SELECTED_FID) {
            if (isUpdateCentralFrequencyWhenBandChanges()) {
                try {
                    receiverBandNumber = Integer.parseInt((String) value);
                } catch (NumberFormatException e) {
                    return null; // not a band number
                }
                ReceiverBand band = ReceiverBand.getReceiverBand(receiverBandNumber);
                setContinuumStandardCentralFrequency(band);
            } else { // just published
                publishSingleContinuumResolutionEnabled(Optional.of(Boolean.TRUE));
            }
        }

        // The band number is only set once publish has found a band for the sky frequency or the
        // user has picked one, so a reset before then does nothing.
        if (fid == RESET_TO_STANDARD_FREQ_FID) {
            if (receiverBandNumber == null) { // if band is not initialised
                return null;
            }
            ReceiverBand band = ReceiverBand.getReceiverBand(receiverBandNumber);
            setContinuumStandardCentralFrequency(band);
            publishSingleContinuumResolutionEnabled(Optional.of(Boolean.TRUE));
        }

        if (fid == ObservingFrequencyEditor.INPUT_FREQUENCY_VUP) {
            publish();
        }

        // The value is the BO mapping string. TDM sets the smoothing factor of each science
        // spectral window to 1, FDM sets it to 2, and any other mode leaves the smoothing factors
        // as they are.
        if (fid == CORRELATOR_MODE) {
            String oldCorrelatorMode = (String) value;

            SpectralSetupParameters spectralSetupParameters = getSpectralSetupParameters();
            spectralSetupParameters.setSingleContinuumCorrelatorMode(oldCorrelatorMode);
            if (oldCorrelatorMode.equals(BLCorrelatorModes.TDM.getBOMapping())) {
                Stream.of(spectralSetupParameters.getAbstractScienceSpectralWindow())
                        .forEach(w -> w.getAdvancedWindowSetup().setSmoothingFactor(1));
            } else if (oldCorrelatorMode.equals(BLCorrelatorModes.FDM.getBOMapping()))
                Stream.of(spectralSetupParameters.getAbstractScienceSpectralWindow())
                        .forEach(w -> w.getAdvancedWindowSetup().setSmoothingFactor(2));
        }
        return value;
    }

    /**
     * The cast only holds for single-continuum documents. Callers check for that type first,
     * except for the CORRELATOR_MODE branch of update.
     */
    private SpectralSetupParameters getSpectralSetupParameters() {
        return ((SingleContinuumObservingFrequency) document).getSpectralSetupParameters();
    }

    /**
     * Returns without changes unless the document is a single-continuum setup.
     */
    private void setContinuumStandardCentralFrequency(ReceiverBand band) {
        if (!(getDocument() instanceof SingleContinuumObservingFrequency)) {
            return;
        }
        SingleContinuumObservingFrequency sof = (SingleContinuumObservingFrequency) getDocument();
        SpectralSetupParameters sspc = sof.getSpectralSetupParameters();
        if (!sspc.isSingleContinuum()) {
            return;
        }
        CorrPolarization polarization = CorrPolarization.getCorrPolarization(sspc.getPolarisation());

        // When an observatory goal is present, both flags stay false and the polarization or
        // continuum list is used. Without either goal the method returns.
        boolean isVLBIProject = false;
        boolean isSolarProject = false;
        try {
            if (sspc.getObservatoryGoal() == null) {
                ScienceGoal sg = sspc.getScienceGoal();
                if (sg == null) {
                    return;
                }
                // Either proposal flag makes this a VLBI project.
                isVLBIProject = sg.getObsProposal().isVLBIorPhasedArray() || sg.getObsProposal().isPhasedArray();
                isSolarProject = sg.isSolarScienceGoal();
            }
        } catch (UnknownEntityException | NullPointerException e) {
            Log.logger(ObservingFrequencyModel.class).warning("Unable to determine if the project is a VLBI or Solar project");
            return;
        }

        // The lists are chosen in this order: VLBI (or the phased-array list in pulsar mode), then
        // solar, then full polarization, then plain continuum. If the pulsar check fails, the
        // ordinary VLBI list is used.
        AlmaCapabilities almaCaps = AlmaCapabilities.getInstance();
        List<Frequency> standardFrequencies;
        if (isVLBIProject) {
            boolean isVLBIPulsar = false;
            try {
                isVLBIPulsar = ObsProposal.isProposalPhasedArray();
            } catch (UnknownEntityException e1) {
                Log.logger(ObservingFrequencyEditor.class)
                        .warning("Unable to determine if we are in VLBI pulsar mode " + e1.getMessage());
            }
            standardFrequencies = isVLBIPulsar ? almaCaps.getVLBIPhaserFrequencies() : almaCaps.getVLBIFrequencies();
        } else if (isSolarProject) {
            standardFrequencies = almaCaps.getSolarBands().stream()
                    .map(e -> OTConfigurationHelper.getFrequency(e.getStandardFrequency()))
                    .toList();
        } else if (polarization.equals(CorrPolarization.FULL)) {
            standardFrequencies = almaCaps.getPolarizationFrequencies();
        } else {
            standardFrequencies = almaCaps.getContinuumFrequencies();
        }

        Frequency standardFrequency = null;
        // The first frequency in list order whose receiver bands include the requested band wins.
        // For example, with a list holding one band-3 and one band-6 frequency and band 6
        // requested, the band-6 entry is taken.
        for (Frequency fq : standardFrequencies) {
            ReceiverBand tempBand = ReceiverBand.getReceiverBands(List.of(fq))
                    .stream()
                    .filter(band::equals)
                    .findFirst()
                    .orElse(null);
            if (tempBand != null) {
                standardFrequency = fq;
                break;
            }
        }

        // A list with no frequency in this band leaves the input frequency unchanged.
        if (standardFrequency == null) {
            return;
        }
        // The standard frequency is converted into the unit the nested model already shows, so the
        // user's unit choice is kept. It is then published so the editor displays it.
        frequencyModel.update(null, frequencyModel.getValueFID(),
                standardFrequency.getContentInUnits(frequencyModel.getVUP().getUnit()));
        frequencyModel.publish();
        // A standard frequency counts as a valid setup. Solar and VLBI checks can still turn
        // resolution selection off.
        publishSingleContinuumResolutionEnabled(Optional.of(true));
    }

    /**
     * On document initialization: 1) sets the ValueUnitPairModel's document to ObservingFrequency's input frequency
     * 2) if the input frequency is zero, selects band 3 and its standard central frequency.
     */
    @Override
    public void setDocument(Object document) {
        this.document = document;
        boolean isDataInitializationRun;
        ObservingFrequency of = getObservingFrequency();
        // A zero input frequency, read before any conversion, marks a new document that still
        // needs a default band.
        isDataInitializationRun = of.getInputFrequency().isZero();
        if (document instanceof SingleContinuumObservingFrequency) {
            SingleContinuumObservingFrequency sf = (SingleContinuumObservingFrequency) document;
            // A single-continuum setup entered as a rest frequency is switched to sky-frequency
            // input, seeded with the current sky frequency.
            if (sf.getSpectralSetupParameters().isSingleContinuum() && getObservingFrequency().getFrequencyType()
                    .equals(ObservingFrequency.FrequencyType.REST_FREQUENCY)) {
                final Frequency skyFrequency = getObservingFrequency().getSkyFrequency();
                getObservingFrequency().setInputFrequency(skyFrequency);
                getObservingFrequency().setFrequencyType(ObservingFrequency.FrequencyType.SKY_FREQUENCY);
            }
            // With no explicit value, resolution selection depends on the window count.
            publishSingleContinuumResolutionEnabled(Optional.empty());
        }
        // Bound after the conversion above, so the nested model edits the frequency the document
        // now holds as input.
        frequencyModel.setDocument(getObservingFrequency().getInputFrequency());
        // An empty frequency defaults to band 3; the central frequency is set later on the Swing event thread
        if (isDataInitializationRun) {
            // Band 3 is published at once. The matching standard frequency is set later on the
            // Swing event thread through invokeLater.
            publish(BAND_SELECTED_FID, 3);
            SwingUtilities.invokeLater(() -> setContinuumStandardCentralFrequency(ReceiverBand.getReceiverBand(3)));
        }

        publish();
    }

    /**
     * Resolution mode is selectable only when the goal is not solar, the proposal is not
     * VLBI-related, and the given flag holds. An empty flag means true only when there are exactly
     * 4 science spectral windows. If the lookup fails, it falls back to selectable. Other document
     * types publish nothing.
     */
    private void publishSingleContinuumResolutionEnabled(@NonNull Optional<Boolean> isSingleContinuumSetupValid) {
        if (getDocument() instanceof SingleContinuumObservingFrequency) {
            boolean resolutionEnabled = false;
            SingleContinuumObservingFrequency obsFreq = (SingleContinuumObservingFrequency) getDocument();
            SpectralSetupParameters spcSet = obsFreq.getSpectralSetupParameters();
            ScienceGoal sg = spcSet.getScienceGoal();
            try {
                resolutionEnabled = (sg == null || !sg.isSolarScienceGoal()) &&
                        !ObsProposal.isVLBIRelated() &&
                        isSingleContinuumSetupValid.orElseGet(() -> spcSet.getAbstractScienceSpectralWindowCount() == 4);
            } catch (UnknownEntityException e) {
                Log.logger(ObservingFrequencyModel.class)
                        .warning("Unable to determine if we are solar/VLBI : " + e.getMessage());
                resolutionEnabled = true;
            }
            publish(RESOLUTION_MODE_SELECTABLE, resolutionEnabled);
        }

    }

    /**
     * Polarization is taken from the parent spectral setup model
     */
    public CorrPolarization getPolarization() {
        // Expects the parent to be a SpectralSetupParametersModel. Any other parent type makes the
        // cast throw.
        SpectralSetupParametersModel sspm = (SpectralSetupParametersModel) getParentModel();
        return sspm.getPolarization();
    }

    /**
     * Solar and vlbi projects need to be able to specify the SkyFrequency
     */
    public boolean isContinuumSkyFrequencyMutable() {
        // The VLBI flag is read first, but a missing parent or grandparent returns false even for
        // a VLBI proposal. A failed entity lookup also returns false.
        boolean isSolar = false;
        boolean isVlbi = false;
        try {
            isVlbi = ObsProposal.isVLBIRelated();
            SpectralSetupParametersModel sspcModel = (SpectralSetupParametersModel) getParentModel();
            if (sspcModel == null) {
                return false;
            }
            SingleFieldScienceGoalModel sfModel = (SingleFieldScienceGoalModel) sspcModel.getParentModel();
            if (sfModel == null) {
                return false;
            }
            if (sfModel.getDocument() instanceof ScienceGoal) {
                ScienceGoal sg = (ScienceGoal) sfModel.getDocument();
                isSolar = sg.isSolarScienceGoal();
            }
        } catch (UnknownEntityException e) {
            return false;
        }
        return isSolar || isVlbi;
    }

    public ValueUnitPairModel getFrequencyModel() {
        return frequencyModel;
    }

    /**
     * Read only by update for BAND_SELECTED_FID. publish switches it off and on around its band
     * publish.
     */
    public void setUpdateCentralFrequencyWhenBandChanges(boolean flag) {
        isUpdateCentralFrequencyWhenBandChanges = flag;
    }

    public boolean isUpdateCentralFrequencyWhenBandChanges() {
        return isUpdateCentralFrequencyWhenBandChanges;
    }
}
