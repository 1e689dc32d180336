package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.VLBIFrequencyBands;
import alma.obsprep.bo.SingleContinuumObservingFrequency;
import alma.obsprep.bo.annotations.ObservingFrequency;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.obsprep.bo.obsproject.BasebandSwapListener;
import alma.obsprep.bo.obsproject.ExpectedSpectralLine;
import alma.obsprep.bo.obsproject.OverlaidSpectralLine;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyChangeEvent;
import alma.obsprep.bo.obsproject.RepresentativeFrequencyListener;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.SfiSpectralSetupEditor;
import alma.obsprep.ot.editors.sciencegoals.SpectralWindowGroupEditor;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.obsprep.ot.gui.toplevel.EditorManager;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.ot.models.valuetypes.ObservingFrequencyModel;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;

import ca.odell.glazedlists.SortedList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Precision;

/**
 * The SpectralSetupParameters model.
 */
public class SpectralSetupParametersModel extends Model implements ChangeListener,RepresentativeFrequencyListener,
        WalshSwitchControllerInterface, SelectedSpectralLineValidatorInterface,RoleDirectoryService.UserAuthenticatesListener {

    public static final FieldID REP_FREQ_VUP_UNIT = new FieldID("SpectralSetupParameters.representativeFrequency.unit");
    public static final FieldID REP_FREQ_VUP_VALUE = new FieldID("SpectralSetupParameters.representativeFrequency.value");
    
    public static final FieldID BASEBANDS_SWAPPED = new FieldID("SpectralSetupParameters basebands swapped");
    // TODO : update if number of baseband changes or, set up a listening to the baseband number
    public static final int NUM_BASEBANDS = 4;

    /**
     * One spectral window group model per baseband.
     */
    private final List<SpectralWindowGroupModel> spectralWindowModels = new ArrayList<SpectralWindowGroupModel>(NUM_BASEBANDS);
    /**
     * The sub-models start without a document and receive one in setDocument.
     */
    private final RepFreqValueUnitPairModel repFreqModel = 
        new RepFreqValueUnitPairModel(null, REP_FREQ_VUP_VALUE, REP_FREQ_VUP_UNIT);
    private final ObservingFrequencyModel singleContinuumModel = new ObservingFrequencyModel(null);
    private final SfiScanSetupModel spectralScanModel = new SfiScanSetupModel(null);

    private boolean isConfiguring;

    private final CorrelatorExpert correlatorExpert;

    private final BasebandSwapListener basebandSwapListener = new BasebandSwapListener() {
        private final Random rnd = new Random();
        @Override
        public void BasebandsSwapped(int bb1, int bb2) {
            // The random third element makes each published value differ from the one before, even
            // when the same two basebands are swapped again. Readers should use only the first two
            // entries, which are the swapped baseband indices.
            publish(BASEBANDS_SWAPPED, new int[]{bb1, bb2, rnd.nextInt()});
        }
    };

    /**
     * Reference to parent
     */
    private ObsProposalModel obsProposalModel;

    private Optional<Frequency> storedRF = Optional.empty();

    private boolean isAllSPWBandwidth90DWSCompatible = false; //The bandwidth of all SPWs is greater than 1.875 GHz

    /** ID for insert full polarization mosaics restriction */
    public static final FieldID FULL_POLARIZATION_MOSAICS_RESTRICTED = new FieldID("SpectralSetupParameters.fullPolarizationMosaics");

    public SpectralSetupParametersModel(SpectralSetupParameters ssp) {
        super(ssp);

        // All spectral window correlator modes chosen by this model come from the BL correlator
        // expert.
        correlatorExpert = CorrelatorExpert.getInstance(CorrelatorType.BL);
        configureSingleContinuumModel();
        configureSpectralScanModel();

        for (int i = 0; i < NUM_BASEBANDS; i++) {
            SpectralWindowGroupModel spectralWindowModel = new SpectralWindowGroupModel(ssp, i);
            spectralWindowModel.setWalshSwitchController(this);
            spectralWindowModels.add(spectralWindowModel);
            registerSubModel(spectralWindowModel);
            // Update all spectral window group models when the user selects new lines in one of them
            spectralWindowModel.subscribe((model, id, value) -> {
                // Only a FID_SELECT_LINES event from one of this model's own group models triggers
                // a refresh. Re-setting the document on every group model makes the other
                // basebands show the newly selected lines.
                if (spectralWindowModels.contains(model) && id.equals(SpectralWindowGroupEditor.FID_SELECT_LINES)) {
                    for (final SpectralWindowGroupModel windowModel : spectralWindowModels) {
                        windowModel.setDocument(getSpectralSetupParameters());
                    }
                }
            });
        }

        registerSubModel(repFreqModel);
        // The model registers for login events so that the polarisation shown in the editor is
        // republished after the user authenticates.
        RoleDirectoryService.addUserAuthenticatesListener(this);
    }

    private void configureSpectralScanModel() {
        registerSubModel(spectralScanModel);
        spectralScanModel.setWalshSwitchController(this);
        spectralScanModel.configureModelListeners();
        spectralScanModel.subscribe((m, id, o) ->
            publish(ScienceViewSpectralVisualEditor.FID_VISUALPANEL, getSpectralSetupParameters()));
    }

    /**
     * Return the PerformanceParameters associated with this item
     *
     * @return the PerformanceParameters object associated with this
     * item, or null if none is available.
     */
    public PerformanceParameters getPerformanceParameters() {
        PerformanceParameters rval = null;
        SpectralSetupParameters doc = getSpectralSetupParameters();
        if (doc == null) {
            return null;
        }
        // Performance parameters exist only when the setup belongs directly to a ScienceGoal. Any
        // other parent gives null.
        if (!(doc.getParent() instanceof ScienceGoal)) {
            return null;
        }
        ScienceGoal sg = (ScienceGoal) doc.getParent();
        rval = sg.getPerformanceParameters();
        return rval;
    }

    /**
     * The goal of this routine is to update the spectral windows for continuum as
     * necessary. This is to be called whenever the single continuum frequency is updated.
     *
     * NOTE: This method does not call publish or publishLight; that is left to the callers.
     */
    public void updateSpectralWindowsForContinuum() {
        SpectralSetupParameters doc = getSpectralSetupParameters();
        if (doc == null) {
            return;
        }
        ObservingFrequency fracf = singleContinuumModel.getObservingFrequency();
        if (fracf == null) {
            return;
        }
        Frequency frac = fracf.getInputFrequency();
        if (frac == null) {
            return;
        }
        // The frequency is stored before the windows are rebuilt. If the rebuild throws
        // IllegalArgumentException, the windows are cleared but the new frequency stays in the
        // document.
        doc.setSingleContinuumFrequency(frac);

        try {
            doc.updateSingleContinuumWindows(frac,
                    fracf.getSourceVelocity(), fracf.getFrequencyType(), doc.getCorrPolarization());
        }
        catch (IllegalArgumentException ex) {
            doc.clearAbstractScienceSpectralWindow();
        }

        for (SpectralWindowGroupModel swm : spectralWindowModels) {
            // The tables are refreshed whether or not the rebuild succeeded, so a cleared window
            // list also shows up in the tables.
            swm.getTableModel().fireTableDataChanged();
        }

    }

    /**
     * Set up the internal single continuum model.
     */
    private void configureSingleContinuumModel() {
        ObservingFrequencyModel osofm = singleContinuumModel;
        osofm.getFrequencyModel().subscribe((m, fi, value) -> {
            SpectralSetupParameters doc = getSpectralSetupParameters();
            if (doc == null) {
                return;
            }
            PerformanceParameters perfPar = doc.getPerformanceParameters();
            if (perfPar == null) {
                return;
            }
            // Any change to the continuum frequency recomputes the representative frequency. This
            // is skipped when there is no document or no performance parameters.
            perfPar.updateRepresentativeFrequency();
        });

        registerSubModel(osofm);
        osofm.subscribe((m, i, value) -> publish(ScienceViewSpectralVisualEditor.FID_VISUALPANEL, getSpectralSetupParameters()));
    }

    /**
     * Get my SpectralSetupParameters
     * Not sure if this breaks the MVC pattern or not.
     *
     * @return the spectralSetupParameters
     */
    public SpectralSetupParameters getSpectralSetupParameters() {
        return (SpectralSetupParameters) document;
    }

    /**
     * Get one of my SpectralWindowGroupModels
     *
     * @param index index of model to be retrieved
     * @return The indicated model
     * @throws IndexOutOfBoundsException
     */
    public SpectralWindowGroupModel getSubModel(int index) throws IndexOutOfBoundsException {
        return spectralWindowModels.get(index);
    }

    /**
     * Publish a lighter version of my state, without the representative frequency and the spectral type.
     */
    public void publishLight() {
        for (SpectralWindowGroupModel swgm : spectralWindowModels) {
            swgm.publish();
        }
        singleContinuumModel.publish();
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        if (ssp != null) {
            if (ssp.isSpectralScan()) {
                spectralScanModel.publish();
            }
            String polarisation = ssp.getPolarisation();
            publish(SfiSpectralSetupEditor.FID_POLARIZATION, polarisation);
            publish(ScienceViewSpectralVisualEditor.OVERLAY_LINES_SELECTED_FID, ssp.getOverlayLines());
            publish(ScienceViewSpectralVisualEditor.FID_VISUALPANEL, ssp);
        }
    }

    /**
     * Publish my state.
     */
    @Override
    public void publish() {
        for (SpectralWindowGroupModel swgm : spectralWindowModels) {
            swgm.publish();
        }
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        if (ssp != null && ssp.isSpectralScan()) {
            spectralScanModel.publish();
        }
        repFreqModel.publish();
        singleContinuumModel.publish();
        if (ssp != null) {
            publish(SfiSpectralSetupEditor.FID_POLARIZATION, ssp.getPolarisation());
            publish(SfiSpectralSetupEditor.FID_SPECTRALTYPE, ssp.getSpectralType());
            publish(ScienceViewSpectralVisualEditor.OVERLAY_LINES_SELECTED_FID, ssp.getOverlayLines());
            // The Walsh switching checkbox shows the sideband separation flag of the advanced
            // setup.
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, ssp.getAdvancedSpectralSetup().getSideBandSeparation());
            setWalshSwitchingUserAvailability();
        }
        publish(ScienceViewSpectralVisualEditor.FID_VISUALPANEL, ssp);
    }

    private void refreshSpectralPanel() {
        // refresh spectral panel
        ObservingToolController otc = ObservingToolController.getMyInstance();
        if (otc != null) {
            ScienceViewSpectralVisualEditor spectralEditor = (ScienceViewSpectralVisualEditor) otc.getGui().getEditors()
                .editorFor(EditorManager.EditorType.VISUAL_SPECTRAL, ScienceGoal.class);
            // The editor registered for VISUAL_SPECTRAL must be a ScienceViewSpectralVisualEditor,
            // or this cast throws ClassCastException. Without a controller instance, nothing is
            // refreshed.
            spectralEditor.refreshWaterVapourTransmission();
        }
    }

    /**
     * Get the spectral type.
     *
     * @return the spectral type choice
     */
    public SpectralSetupParameters.SpectralSetupTypeChoice getSpectralType() {
        return getSpectralSetupParameters().getSpectralType();
    }

    @Override
    public Object update(Editor source, FieldID fi, Object value) {
        SpectralSetupParameters doc = getSpectralSetupParameters();

        if (SfiSpectralSetupEditor.FID_SPECTRALTYPE.equals(fi)) {
            return setSpectralType(value, doc);
        }

        else if (fi.equals(SfiSpectralSetupEditor.FID_POLARIZATION)) {
            return setPolarization(value, doc);
        }
        else if (ScienceViewSpectralVisualEditor.OVERLAY_LINES_SELECTED_FID.equals(fi) && (value instanceof List<?>)) {
            List<SpectralLine> selected = (List<SpectralLine>) value;
            if (doc != null) {
                doc.setOverlayLines(selected);
            }
        }
        else if (fi.equals(SfiSpectralSetupEditor.FID_FEEDBACK)) {
            publish(SfiSpectralSetupEditor.FID_FEEDBACK, value);
        } else if (fi.equals(SfiSpectralSetupEditor.FID_WALSH_SWITCHING)) {
            if (doc == null) {
                return value;
            }
            boolean walshSwitchingForced = (boolean) value;
            if (doc.isSpectralLine()) {
                //Cached the previous preference
                doc.setSpectralLineWSEnabled(walshSwitchingForced);
            }
            doc.setWalshSwitching(walshSwitchingForced);
            if (walshSwitchingForced) {
                setSPWBandwidthToWalshSwitchingCompatibility();
            }
            //To, turn on/off, 90D Walsh Switching in the SPW of the current SPWG in channel edge table in the visual spectral feature graph
            configure90DWSInSPWs(walshSwitchingForced);
            spectralWindowModels.stream().forEach(el -> publish());
            /*
             * The following SPWG GUI table update is done to ensure that the "image" checkboxes in the
             * "Image SideBand" column are not all checked and disabled when the Walsh switching condition is false.
             */
            if (walshSwitchingForced == false) {
                spectralWindowModels.stream()
                        .forEach(el -> el.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX, false));
            }
            //This to ensure that, the "image" checkbox (in the 'Image SideBand' column) is user controllable
            spectralWindowModels.stream()
                    .forEach(el -> el.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE,
                            walshSwitchingForced));
        }
        else if (fi.equals(SfiSpectralSetupEditor.REST_FREQUENCIES_DEFINED_FID)) {
            List<SpectralLine> selectedRestFrequencyLines = (List<SpectralLine>) value;
            assert selectedRestFrequencyLines != null;
            assignRestFrequencyLinesToSpectralWindows(selectedRestFrequencyLines);
        }
        // else Currently, nothing to do for other situations
        return value;
    }

    /**
     * Set the polarization in the spectralSetupParameters.
     */
    public Object setPolarization(Object value, SpectralSetupParameters doc) {
        // An unknown polarisation string throws even when there is no document. The document
        // stores the enum name, not the raw input.
        CorrPolarization polarizationObject = CorrPolarization.getCorrPolarization((String)value);
        if (polarizationObject == null) {
            throw new IllegalArgumentException("Unexpected Polarisation : " + value);
        }
        String polarization = polarizationObject.name();

        if (doc == null) {
            return value;
        }
        doc.setPolarisation(polarization);
        publishLight();
        return value;
    }

    public Object setSpectralType(@NonNull Object value, SpectralSetupParameters doc) {
        if (doc == null) {
            return value;
        }
        String type = (String) value;
        SpectralSetupParameters.SpectralSetupTypeChoice ssTypeChoice = SpectralSetupParameters.SpectralSetupTypeChoice.getTypeChoice(type);
        // The cached preference and the isSpectralLine test on the next line are both read before
        // setSpectralType. They therefore describe the previous type, not the one being selected.
        boolean forcedWalshingBassband = doc.isSpectralLineWSEnabled();
        // Walsh switching at 90 degrees is forced on only when leaving a non spectral line type
        // for a type other than TYPE_FULL.
        doc.setForce90DWSOn(!doc.isSpectralLine() && !type.equals(SpectralSetupParameters.TYPE_FULL));
        doc.setSpectralType(ssTypeChoice);
        // The compatibility cache is refreshed for the new type, so the XOR in
        // establishSpectralLine90DWSState compares against the state after the type change.
        isAllSPWBandwidth90DWSCompatible = isSPWBandwidths90DWSCompatible(doc);

        // As previous preference for Walsh switching was cached in update(),
        // if any, switch the SPWs back to user preferences.
        if (doc.isSpectralLine() && forcedWalshingBassband) {
            // SPW/BB Walsh switching should be treated as forced
            doc.setSpectralLineWSEnabled(true);
            setWalshSwitchingUserAvailability();
        }

        switch (ssTypeChoice) {
        case SPECTRALLINE:
            boolean wsEnabled;
            try {
                wsEnabled = ReceiverBand.isWalshReceiverSelected(doc);
            } catch (ReceiverBand.ReceiverNotFoundException rnfe) {
                // Without a matching receiver, the original string is returned and the sensitivity
                // measure is not updated. On success, the method returns the enum choice instead.
                return value;
            }
            boolean isWalshSwitched = wsEnabled && doc.isSpectralLineWSEnabled();
            // The new Walsh switching state is routed through update(), so the cached preference,
            // the window image flags and the checkbox publishing follow the same path as an editor
            // change.
            update(null,SfiSpectralSetupEditor.FID_WALSH_SWITCHING,isWalshSwitched);
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING,isWalshSwitched);
            setWalshSwitchingUserAvailability();
            refreshSpectralPanel();
            break;
        case SINGLECONTINUUM:
            setWalshSwitchingUserAvailability();
            singleContinuumModel.setDocument(new SingleContinuumObservingFrequency(doc));
            refreshSpectralPanel();
            break;
        case SPECTRALSCAN:
            setWalshSwitchingUserAvailability();
            refreshSpectralPanel();
            break;
        default:
            throw new RuntimeException("Unexpected TypeChoice " + ssTypeChoice);
        }
        updateSensitivityFrequencyMeasure(ssTypeChoice);
        return ssTypeChoice;
    }

    public void setDefaultVLBISpectralLineSetup(@NonNull ReceiverBand rxb) {
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        if (ssp != null) {
            setDefaultVLBISpectralLineSetup(ssp, rxb);
        }
    }

    private void setDefaultVLBISpectralLineSetup(@NonNull SpectralSetupParameters ssp, @NonNull ReceiverBand rxb) {
        // The VLBI band is matched by receiver band number. If no configured band matches, a
        // RuntimeException is thrown before anything is changed.
        VLBIFrequencyBands.VLBIBands b3 = AlmaCapabilities.getInstance().getVLBIBands().getVLBIBands().stream()
                .filter(b -> (b.getBand() == rxb.getNumber()))
                .findFirst().orElseThrow(() -> new RuntimeException("Unable to find B3")); //B3 is dummy value. It should never be reached.
        ssp.createTDMSpectralLineVLBIWindows(OTConfigurationHelper.getFrequencyList(b3.getSPWFrequency()));
        // Every window is reset to a continuum window without expected lines before the
        // representative window is chosen.
        List<ScienceSpectralWindow> present_swins = Arrays.asList(ssp.getAbstractScienceSpectralWindowScienceSpectralWindow());
        present_swins.stream().forEach(spw -> {
            spw.setTransitionName("Continuum");
            spw.clearExpectedSpectralLine();
        });

        // The first window of group 0 becomes the representative window. All flags are cleared
        // first, so exactly one window ends up flagged.
        ScienceSpectralWindow representativeWindow = present_swins.stream().filter(spw -> (spw.getGroupIndex() == 0)).findFirst().orElseThrow(
                () -> new RuntimeException("Unable to find first SPW group") );
        present_swins.forEach(spw -> spw.setRepresentativeWindow(false)); //To reset any existing rep window
        representativeWindow.setRepresentativeWindow(true);

        publish();
    }

    /**
     * Publishes whether the Walsh switching checkbox and the SPW "image" checkboxes are user controllable.
     */
    private void setActiveWalshSwitchingComponents(@NonNull SpectralSetupParameters ssp) {

        boolean wsEnabled = false;
        try {
            wsEnabled = ReceiverBand.isWalshReceiverSelected(ssp);
        } catch (ReceiverBand.ReceiverNotFoundException rnfe) {
            return;
        }
        //Whether the 90D WS checkbox in the graph is user controllable
        boolean twoSidebandSeparationPragmaPresent = (ssp.isSpectralLine() ? wsEnabled : false);
        publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING_USER_CONTROLLABLE, twoSidebandSeparationPragmaPresent);
        /*
         * Is user controllable the "image" checkbox in the "Image SideBand" column of the SPWG table.
         */
        boolean imageCommandAllowed = (ssp.isSpectralLine() ? wsEnabled
                : ssp.getAdvancedSpectralSetup().getSideBandSeparation());
        spectralWindowModels.stream().forEach(
                el -> el.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE, imageCommandAllowed));
        isAllSPWBandwidth90DWSCompatible = isSPWBandwidths90DWSCompatible(ssp);
    }

    private boolean isSPWBandwidths90DWSCompatible(@NonNull SpectralSetupParameters ssp) {
        // Stream.allMatch returns true for an empty array, so a setup with no science spectral
        // windows counts as compatible here.
        return Stream.of(ssp.getScienceSpectralWindow()).allMatch(spw -> isBandwidth90DWSCompatible(spw));
    }

    /**
     * Sets the 90D Walsh Switching state and its user availability according to the spectral type.
     */
    @Override
    public void setWalshSwitchingUserAvailability() {
        SpectralSetupParameters ssp = (SpectralSetupParameters) this.getDocument();
        if (ssp == null) {
            return;
        }

        // If we are in a configure , i.e. we are switching documents within the MEB, override this routine as we don't want to change the data when changing pages
        if (isConfiguring) {
            return;
        }
        switch (ssp.getSpectralType()) {
        case SPECTRALLINE:
            establishSpectralLine90DWSState(ssp);
            break;
        case SINGLECONTINUUM:
            establishSingleContinuum90DWSState(ssp);
            break;
        case SPECTRALSCAN:
           establishSpectralScan90DWSState(ssp);
            break;
        default:
            throw new RuntimeException("Unknown spectral type specified");
        }
    }

    private void establishSpectralLine90DWSState (@NonNull SpectralSetupParameters ssp) {
        boolean walshReceiverSelected = false;
        try {
            walshReceiverSelected = ReceiverBand.isWalshReceiverSelected(ssp);
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            return;
        }
        boolean isAllSPWsBWCompatible = false;
        boolean isSPWBandwidthUpdated = false;
        if (ssp.getScienceSpectralWindowCount() > 0) {
            isAllSPWsBWCompatible = isSPWBandwidths90DWSCompatible(ssp);
            // The XOR is true only when compatibility has changed since the cached flag was last
            // set. For example, cached false and now true gives true, while true and true gives
            // false. With no windows, both values stay false and nothing counts as changed.
            isSPWBandwidthUpdated = isAllSPWsBWCompatible ^ isAllSPWBandwidth90DWSCompatible;
        }
        // The cache is refreshed on every call, so a later call only sees a change if the
        // bandwidths move again.
        isAllSPWBandwidth90DWSCompatible = isAllSPWsBWCompatible;
        if (walshReceiverSelected && isAllSPWsBWCompatible) {
            boolean enableBasebandWalshSwitching = false;
            if (isSPWBandwidthUpdated) {
                if (isSPWBandwidths90DWSCompatible(ssp)) {
                    // This is reached only when compatibility has just changed to true, so
                    // switching is forced on once at that moment rather than on every call.
                    ssp.setForce90DWSOn(true);
                    enableBasebandWalshSwitching = true;
                    publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, true);
                }
            }
            boolean imageCommandAllowed = (ssp.isWalshSwitching() || enableBasebandWalshSwitching);
            //This to make the pragma '90D Walsh Switching' to be user controllable in the graphical editor
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING_USER_CONTROLLABLE, true);
            /*
             *  Is user controllable the "image" checkbox in the "Image SideBand" column of the SPWG table.
             */
            spectralWindowModels.stream().forEach(el -> {
                el.publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, imageCommandAllowed);
                el.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE,
                        imageCommandAllowed);
            });
            boolean walshSwitching = ssp.isForce90DWSOn() || imageCommandAllowed;
            // If the user's spectral line Walsh switching preference has already been recorded,
            // the windows and the force flag are left as they are. Otherwise the derived state is
            // applied once and then stored as the preference.
            if (!ssp.isSpectralLineWSEnabled()) {
                configure90DWSInSPWs(walshSwitching);
                ssp.setForce90DWSOn(false);
                ssp.setSpectralLineWSEnabled(imageCommandAllowed || walshSwitching);
            }
            ssp.setWalshSwitching(walshSwitching);
        } else {
            // Without a Walsh receiver or with any window at or below the limit, switching, the
            // stored preference and every image checkbox are all turned off.
            ssp.setWalshSwitching(false);
            ssp.setSpectralLineWSEnabled(false);
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, false);
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING_USER_CONTROLLABLE, false);
            /*
             *  Is user controllable the "image" checkbox in the "Image SideBand" column of the SPWG table.
             */
            spectralWindowModels.stream().forEach(el -> {
                el.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX, false);
                el.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE, false);
                el.publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, false);
            });
            configure90DWSInSPWs(false);
        }
    }

    private void establishSingleContinuum90DWSState (SpectralSetupParameters ssp) {
        boolean enableSidebandSeparationCheckbox = false;
        boolean sbSeparationRequested = false;
        boolean walshReceiverSelected;
        try {
            walshReceiverSelected = ReceiverBand.isWalshReceiverSelected(ssp);
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            return;
        }

        //The graph Walsh Switching checkbox is not user controllable in continuum
        publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING_USER_CONTROLLABLE, enableSidebandSeparationCheckbox);
        if (!walshReceiverSelected) {
            enableSidebandSeparationCheckbox = false;
            ssp.setWalshSwitching(enableSidebandSeparationCheckbox);
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, false);
            // No Walsh Switching for the selected receiver ==> switch off 90D Walsh Switching in SPW's image checkbox
            spectralWindowModels.stream().forEach(swwm -> swwm.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX , false));
            //This to make the "image" checkbox in "Image Sideband" column not user controllable.
            spectralWindowModels.stream().forEach(swwm -> swwm.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE , false));
            spectralWindowModels.stream().forEach( swwm -> swwm.publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, false));
         } else {
            // With a Walsh capable receiver, continuum always turns Walsh switching on, overriding
            // any earlier user choice.
            enableSidebandSeparationCheckbox = true;
            //Override whatever choice the user has made
            sbSeparationRequested = enableSidebandSeparationCheckbox;
            ssp.setWalshSwitching(sbSeparationRequested);
            //The following to force the graph Walsh Switching checkbox to be selected
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, sbSeparationRequested);
            //Ensure that the Spectral Window board bandwidth are Walsh switching compatible
            setSPWBandwidthToWalshSwitchingCompatibility();
            //This to make the "image sideband" checkbox in "Image Sideband" column user controllable.
            spectralWindowModels.stream().forEach(swwm -> swwm.publish(SpectralWindowGroupEditor.FID_DISPLAY_IMAGE_TABLE_CHECKBOX_USER_CONTROLLABLE , true));
        }
        // This is false in the branch without a Walsh receiver, so the image sideband is cleared
        // on every window.
        configure90DWSInSPWs(sbSeparationRequested);
    }

    private void establishSpectralScan90DWSState (SpectralSetupParameters ssp) {
        /*
         *   Setup "Image Sideband" checkboxes to be user controllable or not in the SFI table.
         *   The "Image Sideband" checkboxes must be active if, the "Sideband separation (90D Walsh Switching)"
         *   button is selected, otherwise the "Image Sideband" checkboxes are left inactive.
         */
        boolean walshReceiverSelected;
        try {
            walshReceiverSelected = ReceiverBand.isWalshReceiverSelected(ssp);
        } catch (ReceiverBand.ReceiverNotFoundException e) {
            return;
        }
        boolean isSpectralScanSBImageUserControlled = walshReceiverSelected;
        //The graph Walsh Switching checkbox is not user controllable in spectral scan
        publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING_USER_CONTROLLABLE, false);

        // See if a two sideband spectral scan solution is available
        // for this set of parameters
        boolean canSpectralScan = false;
        try {
            SpectralScan spectralScan = ssp.getSpectralScan();
            if (spectralScan == null) {
                canSpectralScan = false;
            } else {
                // The non-short-circuit & always evaluates isTwoSidebandScanSolution, even when
                // the receiver has no Walsh switching. An UnableToFindSolutionException from it
                // still yields false.
                canSpectralScan = isSpectralScanSBImageUserControlled & spectralScan.getTunings().isTwoSidebandScanSolution();
            }

        } catch (UnableToFindSolutionException ex) {
            canSpectralScan = false;
        }
        if (canSpectralScan == false) {
            // This is to ensure that the graph button of the WalshSwitching pragma is disabled
            // which means that it is not user controllable.
            ssp.setWalshSwitching(false);
            // The point is to force the pragma graph '90D Walsh Switching' button to be
            // graphically rendered as de-selected
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, false);
        } else {
            // This is to ensure that the graph button of the WalshSwitching pragma is enabled
            // which means that it is user controllable.
            ssp.setWalshSwitching(true);
            // The point is to force the pragma graph 'Walsh Switching' button to be
            // graphically rendered as selected
            publish(SfiSpectralSetupEditor.FID_WALSH_SWITCHING, true);
            // Ensure SPW compatibility
            setSPWBandwidthToWalshSwitchingCompatibility();
        }
        // The scan sub-model is told whether its sideband controls can be used. It gets the same
        // answer that set the Walsh switching state above.
        this.spectralScanModel.update(null, SfiSpectralSetupEditor.FID_WALSH_SWITCHING_USER_CONTROLLABLE, canSpectralScan);
    }

    /**
     * To update the "Image Sideband" checkboxes in the SFI channel edge and Spectral Window tables according to enable/disabled 
     * Walsh Switching in SFI. For spectral scan, the image box is implicitly selected hence no need to be taken care.
     * 
     * @param isImageSideBandCheckboxAvailable whether Walsh Switching is enabled
     */
    public void configure90DWSInSPWs(boolean isImageSideBandCheckboxAvailable) {
        Object ssp = getDocument();
        if (ssp == null) {
            return;
        }
        SpectralSetupParameters sp = (SpectralSetupParameters)ssp;
        switch (sp.getSpectralType()) {
            case SPECTRALLINE :
            case SINGLECONTINUUM :
                for(ScienceSpectralWindow spw : sp.getScienceSpectralWindow()) {
                        // A window keeps its image sideband only if switching is requested and its
                        // own bandwidth is above 1.875 GHz.
                        boolean imageSidebandCheckboxAvailable = isImageSideBandCheckboxAvailable & isBandwidth90DWSCompatible(spw);
                        AdvancedWindowSetup windowAdvancedSetup = spw.getAdvancedWindowSetup();
                        windowAdvancedSetup.setUseImage(imageSidebandCheckboxAvailable);
                }
                break;
            // Spectral scan windows are not touched; image sideband is implied for scans.
            case SPECTRALSCAN :
                // Nothing to set up, the image sideband checkbox is implicitly selected.
                break;
            default : throw new RuntimeException("Unknown spectral type detected " + sp.getSpectralType());
        }
    }

    /**
     * Whether the bandwidth of the spectral window is greater than the 90D Walsh Switching limit of 1.875 GHz.
     * Epsilon 1E-08 is used for comparison between the limit and the bandwidth value.
     * 
     * @param spw
     *            the spectral window for bandwidth check
     */
    private boolean isBandwidth90DWSCompatible(@NonNull ScienceSpectralWindow spw) {
        // Compatibility requires strictly more than 1.875 GHz, with values within 1E-08 of the
        // limit treated as equal. For example, 2.0 gives true, while 1.875 and 1.87500000001 both
        // give false.
        return Precision.compareTo(spw.getBandwidth().getContentInGHz(), 1.875, 1E-08) > 0.0 ? true : false;
    }


    /**
     * To set the correlator mode of the SPWs to be 90D Walsh Switching compatible
     * (bandwidth limit of 1.875 GHz for spectral line).
     */
    @Override
    public void setSPWBandwidthToWalshSwitchingCompatibility() {
        Object ssp = getDocument();
        if (ssp == null) {
            return;
        }
        SpectralSetupParameters sp = (SpectralSetupParameters)ssp;

        // Nothing changes unless sideband separation is switched on in the advanced setup,
        // whatever the spectral type.
        if (sp.getAdvancedSpectralSetup().getSideBandSeparation() == false) {
            return;
        }

        AdvancedWindowSetup windowAdvancedSetup;
        CorrConfigMode correlatorMode;
        CorrPolarization corrPolarization = sp.getCorrPolarization();

        switch (sp.getSpectralType()) {
            case SPECTRALLINE :
                // 1875 MHz is the same 1.875 GHz limit. Windows whose effective bandwidth already
                // equals it keep their mode. Every other window gets the Walsh switching
                // correlator mode, and a smoothing factor of 1 is raised to 2.
                Frequency bandwidth = Frequency.createFrequencyMHZ(1875.0);
                correlatorMode =  correlatorExpert.getSpectralLineWalshSwitchMode(corrPolarization);
                for(ScienceSpectralWindow spw : sp.getScienceSpectralWindow()){
                    if (spw.getEffectiveBandwidth().isEqual(bandwidth) == false) {
                        spw.setCorrConfigMode(correlatorMode);
                        windowAdvancedSetup = spw.getAdvancedWindowSetup();
                        int smoothingFunction = windowAdvancedSetup.getSmoothingFactor();
                        if (smoothingFunction == 1) {
                            windowAdvancedSetup.setSmoothingFactor(2);
                        }
                    }
                }
                break;
            case SPECTRALSCAN :
                // Nothing to set up, the image sideband checkbox is implicitly selected.
                break;
            case SINGLECONTINUUM :
                // The continuum mode follows the TDM setting: TDM continuum mode when it is set,
                // FDM continuum mode otherwise. Every window gets the same mode.
                final CorrConfigMode continuumMode = sp.isSingleContinuumTDM() ?
                    correlatorExpert.getContinuumMode(corrPolarization) :
                    correlatorExpert.getFDMContinuumMode(corrPolarization);
                Arrays.stream(sp.getScienceSpectralWindow()).forEach(spw ->
                            spw.setCorrConfigMode(continuumMode));
                break;
            default :
                throw new RuntimeException("Unknown spectral type detected " + sp.getSpectralType());
        }
    }

    @Override
    public void setDocument(Object spectralSetupParametersObject) {
        SpectralSetupParameters doc = getSpectralSetupParameters();
        // While isConfiguring is true, setWalshSwitchingUserAvailability returns at once. The
        // publish() calls below therefore show the new document without rewriting its Walsh
        // switching data. The flag must be cleared on every exit path, including the early return
        // for the same document.
        isConfiguring = true;
        SpectralSetupParameters ssp = (SpectralSetupParameters) spectralSetupParametersObject;
        // Save RF from new document so it can be restored from top GUI level as required
        storedRF = Optional.of(ssp.getRepresentativeFrequency().deepCopy());

        if (ssp.isSpectralLine() && ssp.isWalshSwitching()) {
            ssp.setSpectralLineWSEnabled(true);
        }
        // Inhibit the representative frequency calculation of the spectral scan while configuring
        if ( ssp.isSpectralScan() ) {
            spectralScanModel.setInhibitCalculationOfRepFreq(true);
        }
        // Re-setting the same document only republishes. The listeners are already attached, and
        // adding them again would register them twice. The spectral scan inhibit is released here
        // as well, because it was set above.
        if (doc == spectralSetupParametersObject) {
            publish();
            isConfiguring = false;
            if ( ssp.isSpectralScan() ) {
                spectralScanModel.setInhibitCalculationOfRepFreq(false);
            }
            return;
        }
        // Listeners are detached from the old document before switching. Otherwise edits to the
        // old document would keep updating this model and its editors.
        if (doc != null) {
            doc.removeRepresentativeFrequencyListener(repFreqModel);

            doc.removeBasebandSwapListener(basebandSwapListener);
            doc.removeRepresentativeFrequencyListener(this);
        }
        // The field is assigned before the sub-models and listeners are set up, so any callback
        // they trigger sees the new document through getSpectralSetupParameters.
        document = spectralSetupParametersObject;
        for (SpectralWindowGroupModel swgm : spectralWindowModels) {
            swgm.setDocument(ssp);
        }
        repFreqModel.setDocument(ssp.getRepresentativeFrequency());
        ssp.addRepresentativeFrequencyListener(repFreqModel);
        ssp.addRepresentativeFrequencyListener(this);

        ssp.addBasebandSwapListener(basebandSwapListener);

        singleContinuumModel.setDocument(new SingleContinuumObservingFrequency(ssp));
        if (ssp.isSpectralScan()) {
            spectralScanModel.setDocument(ssp.getSpectralScan());
        }

        publish();
        if (ssp.isSpectralScan()) {
            // The inhibit is released only after publish(), so the republished values do not
            // trigger a fresh representative frequency calculation for the scan.
            spectralScanModel.setInhibitCalculationOfRepFreq(false);
        }
        restoreOverlayLinesFromDocument();
        isConfiguring = false;
        // This runs after isConfiguring is cleared, so the editability of the Walsh switching and
        // image checkboxes matches the newly loaded document.
        setActiveWalshSwitchingComponents(ssp);
        if (obsProposalModel != null) {
            obsProposalModel.publishProposalType();
        }
        // Reset the view
        publish(SfiSpectralSetupEditor.FID_RESETVIEW, Boolean.TRUE);
    }

    /**
     * Restore stored RF. Must be called explicitly when RF change is required
     */
    public void restoreRF() {
        // A zero frequency is not restored. The stored value is discarded after one call, so a
        // second call without a new setDocument does nothing.
        storedRF.ifPresent( rf -> { if (!rf.isZero()) ((Frequency)repFreqModel.getDocument()).setContentAndUnit(rf); });
        storedRF = Optional.empty();
    }

    /**
     * Restore overlay lines from document model to GUI
     */
    private void restoreOverlayLinesFromDocument() {
        SpectralSetupParameters structure = (SpectralSetupParameters) getDocument();

        // Restore persisted/saved overlay lines from model...
        List<SpectralLine> overlayLines = structure.getOverlayLines();
        // Persisted overlay lines are copied only when the list from getOverlayLines is empty and
        // the document holds some. Lines are added to that list in place.
        if (!overlayLines.isEmpty() || structure.getOverlaidSpectralLineCount() == 0) {
            return;
        }
        // ... only when overlayLines is empty
        for (OverlaidSpectralLine line : structure.getOverlaidSpectralLine()) {
            SpectralLine spectralLine = new SpectralLine();
            spectralLine.setTransition(line.getTransition());
            spectralLine.setFrequency(line.getRestFrequency());
            spectralLine.setDescription(line.getDescription());

            if (StringUtils.isNotEmpty(line.getSpatalogId())) {
                // A non-numeric id throws NumberFormatException, which stops the restore part way
                // through.
                spectralLine.setLineId(Integer.valueOf(line.getSpatalogId()));
            }
            overlayLines.add(spectralLine);
        }
    }

    /**
     * The current representative window
     */
    public ScienceSpectralWindow getRepresentativeWindow() {
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        if (ssp == null) {
            return null;
        }
        return ssp.getRepresentativeSpectralWindow();
    }

    //sensitivity related
    private void updateSensitivityFrequencyMeasure(SpectralSetupParameters.SpectralSetupTypeChoice ssTypeChoice) {
        PerformanceParameters perfPar = getPerformanceParameters();
        if (perfPar == null) {
            return;
        }
        String rval;
        // The default branch covers spectral line, which uses the resolution of the representative
        // window.
        switch (ssTypeChoice) {
            case SINGLECONTINUUM:
                rval = PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATEBANDWIDTH;
                break;
            case SPECTRALSCAN:
                rval = PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_FINESTRESOLUTION;
                break;
            default:
                rval = PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_REPRESENTATIVEWINDOWRESOLUTION;
                break;
        }
        perfPar.setDesiredSensitivityFrequencyMeasure(rval);
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // Only an Integer source is treated as a target index, and it is passed to every group
        // table. Other sources are ignored.
        if (event.getSource() instanceof Integer) {
            int index = (Integer) event.getSource();
            for (SpectralWindowGroupModel model : spectralWindowModels) {
                model.getTableModel().setTargetIndex(index);
            }
        }
    }

    /**
     * In spectral line mode, refreshes the representative spectral window and its table row.
     */
    public void publishRepSpectralWindow() {
        boolean isSpectralMode = false;
        SpectralSetupParameters ssp = getSpectralSetupParameters();
        if (ssp != null) {
            isSpectralMode = ssp.isSpectralLine() && (ssp.getRepresentativeSpectralWindow() != null);
        }
        if (!isSpectralMode) {
            return;
        }
        ScienceSpectralWindow rsw = ssp.getRepresentativeSpectralWindow();
        // The row index comes from the document's representative window, while the table is the
        // one whose group holds a window flagged as representative.
        int repWindowindex = rsw.getIndex();
        //Search for the SPW here
        MultiResolutionElementTableModel mretm = null;
        ScienceSpectralWindow spw = null;
        for (SpectralWindowGroupModel swgm : spectralWindowModels) {
            for (ScienceSpectralWindow testWindow : swgm.getScienceSpectralWindows()) {
                if (testWindow.getRepresentativeWindow()) {
                    spw = testWindow;
                    mretm = swgm.getTableModel();
                    break;
                }
            }
        }
        if (spw != null) {
            // Re-set the centre frequency so that its listeners are updated
            spw.getCenterFrequency().setContentAndUnit(spw.getCenterFrequency());
        } else {
            Log.logger(SpectralSetupParametersModel.class).warning("Unable to locate representative spectral window: cannot update RF");
        }
        if (mretm != null) {
            mretm.fireTableRowsUpdated(repWindowindex, repWindowindex);
        } else {
            Log.logger(SpectralSetupParametersModel.class).warning("Unable to locate MultiResolutionElementTableModel for representative spectral window: cannot update visualiser");
        }
    }

    @Override
    public void representativeFrequencyUpdated(RepresentativeFrequencyChangeEvent event) {
        setWalshSwitchingUserAvailability();
        setFullPolarizationSelectable();
    }

    /**
     * Enable full polarization selection
     */
    private void setFullPolarizationSelectable() {
        publish(SfiSpectralSetupEditor.FID_FULL_POLARIZATION_CHECK, true);
    }


    /**
     * Assigns selected spectral lines to spectral windows as expected lines.
     *
     * @param selectedRestFrequencyLines the list of selected lines
     */
    public void assignRestFrequencyLinesToSpectralWindows(@NonNull List<SpectralLine> selectedRestFrequencyLines) {

        SpectralSetupParameters parameters = (SpectralSetupParameters) getDocument();
        assert parameters != null;
        ScienceSpectralWindow[] spw = parameters.getScienceSpectralWindow();
        // All expected lines are cleared first, so an empty selection leaves every window without
        // expected lines.
        for (ScienceSpectralWindow aSpw : spw) {
            aSpw.clearExpectedSpectralLine();
        }
        if (selectedRestFrequencyLines.isEmpty()) {
            return;
        }

        for (ScienceSpectralWindow window : parameters.getScienceSpectralWindow()) {
            Optional<FrequencyRange> imgFreqRangeOpt = parameters.getSPWImageFrequency(window);
            Frequency lobBandwidth = window.getEffectiveBandwidth().inverseDopplerShifted(parameters.getSourceVelocity());
            // The range is centred on the window's rest frame centre. Its width is the effective
            // bandwidth shifted back to the rest frame for the source velocity.
            FrequencyRange fr = FrequencyRange.fastCentredOn(window.getCenterFrequencyRest(), lobBandwidth);

            // The ids are tracked per window, so a line can be attached to several windows but
            // only once to each. Lines without an id are never attached.
            Set<String> spatalogIds = new HashSet<>();
            for (SpectralLine line : selectedRestFrequencyLines) {
                Integer spatalogId = line.getLineId();
                if (spatalogId == null || spatalogIds.contains(spatalogId.toString())) continue;
                if (fr.contains(line.getFrequency())) {
                    window.addExpectedSpectralLine(ExpectedSpectralLine.createNewExpectedLine(line));
                    spatalogIds.add(spatalogId.toString());
                    continue;
                }
                // The image range is tried only when the line lies outside the window's own range.
                imgFreqRangeOpt.ifPresent(imgFreqRange -> {
                   if (imgFreqRange.contains(line.getFrequency())) {
                       window.addExpectedSpectralLine(ExpectedSpectralLine.createNewExpectedLine(line));
                       spatalogIds.add(spatalogId.toString());
                   }
                });
            }
        }
    }

    /**
     * Check if selected lines are valid to modify the expected lines. Valid lines are those whose frequency falls within
     * a spectral window or its image range.
     *
     * @param selectedRestFrequencyLines expected to be non-null
     * @return true if line name collections are valid; false otherwise
     */
    @Override
    public boolean verifySelectedLinesAreValid(@NonNull SortedList<SpectralLine> selectedRestFrequencyLines) {

        // An empty selection is always valid. Otherwise each line must fall in some window's rest
        // range or image range.
        if (selectedRestFrequencyLines.isEmpty()) {
            return true;
        }

        SpectralSetupParameters parameters = (SpectralSetupParameters) getDocument();
        assert parameters != null;

        for (SpectralLine line : selectedRestFrequencyLines) {
            boolean isValid = false;
            for (ScienceSpectralWindow window : parameters.getScienceSpectralWindow()) {
                Frequency lobBandwidth = window.getEffectiveBandwidth()
                        .inverseDopplerShifted(parameters.getSourceVelocity());
                FrequencyRange fr = FrequencyRange.fastCentredOn(window.getCenterFrequencyRest(), lobBandwidth);
                if (fr.contains(line.getFrequency())) {
                    isValid = true;
                    break;
                }

                Optional<FrequencyRange> imgFreqRangeOpt = parameters.getSPWImageFrequency(window);
                if (imgFreqRangeOpt.isPresent() && imgFreqRangeOpt.get().contains(line.getFrequency())) {
                    isValid = true;
                    break;
                }
            }
            if (!isValid) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if expected lines are to be defined by PI and not synchronized with nominal representative window
     * @return true if any spectral window has no expected lines, false otherwise
     */
    public boolean isExpectedLinesToBeDefinedByPI() {
        SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
        if (ssp == null) {
            // Callers must only ask this when a document is set; otherwise an exception is thrown
            // rather than returning an answer.
            throw new NullPointerException("ssp is null when not expected");
        }
        return Stream.of(ssp.getScienceSpectralWindow())
                .filter(sw -> sw.getExpectedSpectralLineCount() == 0)
                .findFirst().isPresent();
    }

    /**
     * Tests whether any overlay lines present
     * @return true if overlay lines are present, false otherwise
     */
    public boolean isOverlayLinesDefined() {
        SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
        if (ssp == null) {
            return false;
        }
        return ssp.getOverlaidSpectralLineCount() > 0;
    }

    /**
     * Completes expected lines from existing overlay lines
     */
    public void addExistingOverlayLinesToRestFrequencies() {
        SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
        if (ssp == null) {
            return;
        }

        if (ssp.isSpectralScan() || ssp.getOverlaidSpectralLineCount() == 0) {
            return;
        }

        List<OverlaidSpectralLine> overlaidSpectralLine =
                new ArrayList<>(Arrays.asList(ssp.getOverlaidSpectralLine()));

        for (ScienceSpectralWindow window : ssp.getScienceSpectralWindow()) {

            // if more than one expected spectral line, skip iteration
            int expectedSpectralLineCount = window.getExpectedSpectralLineCount();
            // Windows with two or more expected lines are never extended.
            if (expectedSpectralLineCount > 1) {
                continue;
            }

            // Only if SPW previously associated with splatalog line is single expected line associated
            // with that line should there be further consideration for this SPW
            if (expectedSpectralLineCount == 1) {
                // A window with one expected line is extended only if that line carries the
                // window's own splatalog id.
                if (!window.hasSplatalogId()) {
                    continue;
                }
                int splatalogId = window.getSplatalogId();
                String expectedSplatalogId = window.getExpectedSpectralLine(0).getSpatalogId();
                if (expectedSplatalogId == null || Integer.valueOf(expectedSplatalogId) != splatalogId) {
                    continue;
                }
            }

            assert ((expectedSpectralLineCount == 0) || (expectedSpectralLineCount == 1));
            Optional<FrequencyRange> imgFreqRangeOpt = ssp.getSPWImageFrequency(window);
            Frequency lobBandwidth = window.getEffectiveBandwidth().inverseDopplerShifted(ssp.getSourceVelocity());
            FrequencyRange fr = FrequencyRange.fastCentredOn(window.getCenterFrequencyRest(), lobBandwidth);

            // Return overlay lines that qualify for the window but do not coincide with already defined expected lines for SPW
            overlaidSpectralLine.stream()
                    .filter(overlaidLine -> {

                        // Reject the line if an id is missing or it matches an existing expected line
                        String overlaySpatalogId = overlaidLine.getSpatalogId();
                        ExpectedSpectralLine[] expectedSpectralLines = window.getExpectedSpectralLine();
                        for (ExpectedSpectralLine expectedSpectralLine : expectedSpectralLines) {
                            String expectedSpatalogId = expectedSpectralLine.getSpatalogId();
                            // A missing id on either side rejects the overlay line. This test runs
                            // only against existing expected lines, so a window with none accepts
                            // overlay lines without an id.
                            if (expectedSpatalogId == null || overlaySpatalogId == null) {
                                return false;
                            }
                            if (expectedSpatalogId.equals(overlaySpatalogId)) {
                                return false;
                            }
                        }

                        // qualification conditions
                        if (fr.contains(overlaidLine.getRestFrequency())) {
                            return true;
                        }
                        if (imgFreqRangeOpt.isPresent() && imgFreqRangeOpt.get().contains(overlaidLine.getRestFrequency())) {
                            return true;
                        }
                        return false;
                    })
                    // add new expected spectral lines to window from qualifying overlay lines
                    .forEach(overlaidLine -> window.addExpectedSpectralLine(ExpectedSpectralLine.createNewExpectedLine(
                            overlaidLine)));
        }

    }

    /**
     * Test if user has chosen to define spectral scan in SFI
     * @return true if spectral scan is chosen, false otherwise
     */
    public boolean isSpectralScan() {
        SpectralSetupParameters ssp = (SpectralSetupParameters) getDocument();
        if (ssp == null) {
            return false;
        }
        return ssp.isSpectralScan();
    }

    @Override
    public void userHasAuthenticated() {
        SpectralSetupParameters doc = (SpectralSetupParameters) getDocument();
        // Republish the model polarization state to the GUI
        if (doc != null) {
            publish(SfiSpectralSetupEditor.FID_POLARIZATION, doc.getPolarisation());
        }
    }

    public CorrPolarization getPolarization() {
        // This throws NullPointerException when no document is set.
        return CorrPolarization.getCorrPolarization(((SpectralSetupParameters)getDocument()).getPolarisation());
    }

    /**
     * For single continuum, switch to the low resolution (TDM) continuum correlator mode used for Solar observations.
     */
    public void setSolarTDMSingleContinuum() {
        SpectralSetupParameters doc = (SpectralSetupParameters) getDocument();
        if (doc == null || !doc.isSingleContinuum()) {
            return;
        }
        if (doc.isSingleContinuumTDM()) {
            // already set to Solar TDM single continuum configuration
            return;
        }

        // change to Solar TDM single continuum configuration
        doc.setSingleContinuumCorrelatorMode(SpectralSetupParameters.SINGLECONTINUUMCORRELATORMODE_LOWRES);
        CorrConfigMode cp = correlatorExpert.getContinuumMode(getPolarization());
        Stream.of(doc.getScienceSpectralWindow())
            .forEach(spw -> {
                            spw.setCorrConfigMode(cp);
                            spw.getAdvancedWindowSetup().setSmoothingFactor(1);
                         });
    }

    /**
     * Determine whether full polarization mosaic restrictions are in effect given the full polarization spectral mode
     * and whether any target has number of pointings greater than 1 (mosaic)
     * @return true if restrictions are in effect; false otherwise
     */
    public boolean isFullPolarisationMosaicRestrictionsInEffect() {
        SpectralSetupParameters doc = (SpectralSetupParameters) getDocument();
        if (doc == null) {
            return false;
        }
         // Restrictions apply only with full polarisation and at least one target with more than
         // one pointing.
         return (doc.isFullPolarisation() && Stream.of(doc.getScienceGoal().getTargetParameters())
                    .anyMatch(tp -> tp.getNumberOfPointings() > 1));
    }

    public void setPolarizationRestrictions(boolean enable) {
        SpectralSetupParameters doc = (SpectralSetupParameters) getDocument();
        if (doc == null) {
            return;
        }

        // switch to single continuum if the restrictions are required
        if (!doc.isSingleContinuum() && enable) {
            // The change is made in the document first and then published so the editor shows the
            // continuum choice.
            setSpectralType(SpectralSetupParameters.TYPE_CONTINUUM, doc);
            publish(SfiSpectralSetupEditor.FID_SPECTRALTYPE, SpectralSetupParameters.SpectralSetupTypeChoice.SINGLECONTINUUM);
        }

        // Send SFI model for checking as to whether or not to invoke the restrictions on single continuum UI
        publish(FULL_POLARIZATION_MOSAICS_RESTRICTED, enable);
        // The continuum sub-model receives the same flag so it can apply the restriction to its
        // own controls.
        singleContinuumModel.update(null, FULL_POLARIZATION_MOSAICS_RESTRICTED, enable);
    }

    /**
     * Spectral scan is not allowed for VLBI and Solar Observations
     * @return true if spectral scan is user selectable, false otherwise
     */
    public boolean isSpectralScanUserSelectable() {
        SpectralSetupParameters doc = (SpectralSetupParameters) getDocument();
            if (doc == null) {
                return true;
            }
        ScienceGoal sg = doc.getScienceGoal();
        if (sg == null) {
            return true;
        }

        boolean isVLBI = false;
        boolean isSolar = false;
        try {
            ObsProposal op = sg.getObsProposal();
            isVLBI = (op != null && op.isVLBI());
            isSolar = sg.isSolarScienceGoal();
        } catch (UnknownEntityException e) {
            // If the proposal or goal cannot be resolved, scan selection is left allowed.
            return true;
        }

        return !(isVLBI || isSolar);
    }


    /**
     * Check whether full polarization mosaics are present, for which the spectral type should not be modifiable
     * @return true if spectral type is user modifiable, false otherwise
     */
     public boolean isSpectralTypeUserModifiable() {

        SpectralSetupParameters doc = (SpectralSetupParameters) getDocument();
        if (doc == null) {
            return true;
        }
         ScienceGoal sg = doc.getScienceGoal();
         if (sg == null) {
             return true;
         }

         boolean isVLBI = false;
         boolean isPhasedArray = false;
         boolean isVLBINotRestricted = false;
         boolean isSolar = false;
         boolean isRestricted = this.isFullPolarisationMosaicRestrictionsInEffect();

         try {
            ObsProposal op = sg.getObsProposal();
            isVLBI = (op != null && op.isVLBIorPhasedArray());

            if (isVLBI && op.isVLBI() && !isRestricted) {
                isVLBINotRestricted = true;
            }
            isSolar = sg.isSolarScienceGoal();
        } catch (UnknownEntityException e) {
            // If the proposal or goal cannot be resolved, the type is left modifiable.
            return true;
        }

        // For VLBI proposals, the type can be changed only for plain VLBI without the mosaic
        // restriction; phased array proposals always give false. For any other proposal, solar
        // goals and restricted setups give false.
        return (isVLBI && isVLBINotRestricted) || (!isVLBI && !isSolar && !isRestricted) ;
    }

    public boolean isSpectralLine() {
        SpectralSetupParameters doc = (SpectralSetupParameters) getDocument();
        if (doc == null) {
            return false;
        }
        return doc.isSpectralLine();
    }


    public RepFreqValueUnitPairModel getRepFreqModel() {
        return repFreqModel;
    }

    public ObservingFrequencyModel getSingleContinuumModel() {
        return singleContinuumModel;
    }

    public SfiScanSetupModel getSpectralScanModel() {
        return spectralScanModel;
    }

    public boolean isConfiguring() {
        return isConfiguring;
    }

    public void setConfiguring(boolean b) {
        isConfiguring = b;
    }

    public void setObsProposalModel(ObsProposalModel proposalModel){
        obsProposalModel = proposalModel;
    }

    public ObsProposalModel getObsProposalModel(){return obsProposalModel;}
}
