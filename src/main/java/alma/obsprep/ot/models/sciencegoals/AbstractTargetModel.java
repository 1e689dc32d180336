/*
 * Binds a target's parameter object, reached through a SpatialDocument, to editor fields. publish
 * pushes its values out by field ID, and update writes edited values back. Six sub-models created
 * here, plus the inherited proper-motion and parallax models, own coordinates, velocity, flux
 * densities, line width and solar mapping diameter. setDocument hands the document to those
 * sub-models before publishing. Changes to non-sidereal motion, solar system object or ephemeris
 * rewrite the source name and coordinates, parsing a Horizons ephemeris for the first position.
 * Name resolution either publishes the resolved data or reverts the name, and each project export
 * triggers a republish.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.common.horizonsparser.HorizonParser;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.capabilities.OTConfigurationHelper;
import alma.observatorycharacteristics.configuration.VLBIFrequencyBands;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.data.AbstractTargetParametersData;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;
import alma.obsprep.ot.editors.obsproject.CalibrationSetupParametersEditor;
import alma.obsprep.ot.editors.schedblock.NameResolver;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.UserUnitValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectExportListener;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.OTHorizonParser;
import alma.obsprep.util.OTLoggerAdapter;
import alma.obsprep.util.astro.Resolver;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractTargetModel extends ProperMotionModel implements ProjectExportListener {
    /**
     * Instance logger; it is also wrapped in the OTLoggerAdapter given to the ephemeris parser.
     */
    private final Log.Logger logger = Log.logger(this);

    /**
     * resolveName takes its revert branch when the resolver returns an Integer equal to this
     * value; the two are compared through intValue.
     */
    private static final Integer NAME_DUFF_REVERT_BACK = 0;

    /**
     * Target passed to the previous updateNonSidereal call, compared with equals. Only a toggle on
     * that same target resets the source name and velocity, so the first call after a different
     * target is loaded just records it.
     */
    private Object previousTP = null;

    private final ValueUnitPairModel expectedPeakFluxDensity;

    private final ValueUnitPairModel expectedPeakLineFluxDensity;

    private final ValueUnitPairModel solarMappingDiameter;

    private final UserUnitValueUnitPairModel expectedLineWidth;

    private final NameResolver nameResolver;

    /**
     * Sub-models start with null documents; they get real ones only when setonlyDocument reaches
     * setDocumentToSubModels.
     */
    protected AbstractTargetModel(AbstractTargetParameters parameters) {
        super(parameters);

        /*
         * A list of sub-models for AbstractTarget's aggregates is held here.
         */
        this.sourceCoordinatesModel = new SkyCoordsModel(null);
        this.sourceVelocityModel = new VelocityModel(null, AbstractTargetEditor.FID_SOURCEVELOCITY_VALUE,
                AbstractTargetEditor.FID_SOURCEVELOCITY_UNIT, AbstractTargetEditor.FID_SOURCEVELOCITY_SYSTEM,
                AbstractTargetEditor.FID_SOURCEVELOCITY_DOPPLER, AbstractTargetEditor.FID_SOURCEVELOCITY_REDSHIFT);
        this.expectedPeakFluxDensity = new ValueUnitPairModel(null, AbstractTargetEditor.FID_PEAKFLUXDENSITY_VALUE,
                AbstractTargetEditor.FID_PEAKFLUXDENSITY_UNIT);
        this.expectedPeakLineFluxDensity = new ValueUnitPairModel(null,
                AbstractTargetEditor.FID_PEAKLINEFLUXDENSITY_VALUE, AbstractTargetEditor.FID_PEAKLINEFLUXDENSITY_UNIT);
        this.expectedLineWidth = new UserUnitValueUnitPairModel(null, AbstractTargetEditor.FID_LINEWIDTH_VALUE,
                AbstractTargetEditor.FID_LINEWIDTH_UNIT);
        this.solarMappingDiameter = new ValueUnitPairModel(null, AbstractTargetEditor.FID_SOLARMAPPINGRADIUS_VALUE,
                AbstractTargetEditor.FID_SOLARMAPPINGRADIUS_UNIT);

        // Registers the six sub-models created above with this model; the proper-motion and
        // parallax models come from the superclass getters.
        registerSubModel(solarMappingDiameter, sourceCoordinatesModel, sourceVelocityModel, expectedPeakFluxDensity,
                expectedPeakLineFluxDensity, expectedLineWidth);

        this.nameResolver = new NameResolver();
        // Registers with the ImpexFactory singleton so that projectExported runs after a project
        // export.
        ImpexFactory.getInstance().addProjectExportListener(this);
    }

    /**
     * Returns null when no document is set. It also returns null when the document is not a
     * SpatialDocument or its spatial part is not a TargetParameters, because both casts raise
     * ClassCastException, which is logged as a warning.
     */
    public AbstractTargetParameters getAbstractTarget() {
        if (null == document) {
            return null;
        }
        try {
            return (TargetParameters) ((SpatialDocument) document).getSpatialPartOfSpatialDocument();
        } catch (ClassCastException e) {
            Log.logger(this).warning("Unexpected document : " + document.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Delegates to getSourceCoordinates, so it is null whenever there is no target.
     */
    public SkyCoordinates getTargetCenter() {
        return this.getSourceCoordinates();
    }

    public SkyCoordinates getSourceCoordinates() {
        AbstractTargetParameters abstractTarget = this.getAbstractTarget();
        if (abstractTarget == null) {
            return null;
        }
        return abstractTarget.getSourceCoordinates();
    }

    /**
     * Does nothing without a target; otherwise it publishes the scalar fields first and then lets
     * each sub-model publish its own fields.
     */
    @Override
    public void publish() {
        AbstractTargetParameters abstractTarget = this.getAbstractTarget();
        if (abstractTarget == null) {
            return;
        }
        // An empty source name clears the remembered resolved name, so a later failed resolution
        // cannot restore a name from before the field was emptied.
        if (abstractTarget.getSourceName().equals("")) {
            abstractTarget.setPreviousResolvedTargetName(null);
        }
        this.publish(AbstractTargetEditor.FID_SOURCENAME, abstractTarget.getSourceName());
        this.publish(AbstractTargetEditor.FID_NONSIDEREALMOTION, abstractTarget.getNonSiderealMotion());
        this.publish(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT, abstractTarget.getSolarSystemObject());
        this.publish(AbstractTargetEditor.FID_SOURCEEPHEMERIS, abstractTarget.getSourceEphemeris());
        ExpectedProperties expectedProperties = abstractTarget.getExpectedProperties();
        this.publish(AbstractTargetEditor.FID_CONTINUUM_LINEAR_POLARIZATION,
                expectedProperties.getDesiredPolarizationPercentage());
        this.publish(AbstractTargetEditor.FID_LINE_POLARIZATION_PERCENTAGE,
                expectedProperties.getDesiredLinePolarizationPercentage());
        this.publish(AbstractTargetEditor.FID_SOLAR_ACTIVITY, expectedProperties.getSolarActivityLevel());
        this.publish(AbstractTargetEditor.FID_CONTINUUM_CIRCULAR_POLARIZATION,
                expectedProperties.getDesiredCircularPolarizationPercentage());
        this.publish(AbstractTargetEditor.FID_SPECTRALLINE_CIRCULAR_POLARIZATION,
                expectedProperties.getDesiredLineCircularPolarizationPercentage());
        this.publish(AbstractTargetEditor.FID_VLBI_PASSIVE_PHASING, expectedProperties.getIsPassivePhasing());

        // Solar mapping and its pattern are published only when set, so a null value leaves the
        // editor's current selection untouched.
        if (null != abstractTarget.getSolarMapping()) {
            this.publish(AbstractTargetEditor.FID_TP_SOLAR_MAPPING, abstractTarget.getSolarMapping());
        }
        if (null != abstractTarget.getSolarMappingPattern()) {
            this.publish(AbstractTargetEditor.FID_TP_SOLAR_PATTERN_TYPE, abstractTarget.getSolarMappingPattern());
        }

        this.solarMappingDiameter.publish();
        this.sourceCoordinatesModel.publish();
        this.getPmRAModel().publish();
        this.getPmDecModel().publish();
        this.getParallaxModel().publish();
        this.sourceVelocityModel.publish();
        this.expectedPeakFluxDensity.publish();
        this.expectedPeakLineFluxDensity.publish();
        this.expectedLineWidth.publish();

        // The VLBI label is refreshed only for VLBI-related proposals; when no proposal exists
        // yet, UnknownEntityException leaves the label as it was.
        try {
            if (ObsProposal.isVLBIRelated()) {
                this.publish(AbstractTargetEditor.FID_VLBI_PASSIVE_PHASING_LABEL, this.getPassivePhasingLabel());
            }
        } catch (UnknownEntityException e) {
            //swallow as Proposal isn't yet available
        }
    }

    /**
     * Starts from the base text. Spectral-line setups get the Proposer's Guide note.
     * Single-continuum setups with a receiver band get the passive-phasing threshold of the
     * matching VLBI band appended, e.g. band 3 with a matching entry gives "Passive phasing is
     * required (science target < " plus that sensitivity text and ")". The base text is returned
     * unchanged when there is no parent science goal, no receiver band, or no matching entry.
     */
    private String getPassivePhasingLabel() {
        String lbl = "Passive phasing is required";
        Optional<ScienceGoal> bOsParentScienceGoal = ScienceGoal.getBOsParentScienceGoal(this.getAbstractTarget());
        if (bOsParentScienceGoal.isPresent()) {
            SpectralSetupParameters spectralSetupParameters = bOsParentScienceGoal.get().getSpectralSetupParameters();
            ReceiverBand receiverBand = spectralSetupParameters.getReceiverBand();
            if (spectralSetupParameters.isSpectralLine()) {
                return "Passive phasing is required (check the Proposer's Guide for the line flux limits)";
            }
            else if (spectralSetupParameters.isSingleContinuum() && receiverBand != null) {
                boolean isVLBIProposal = false;
                try {
                    isVLBIProposal = ObsProposal.isProposalVLBI();
                } catch (UnknownEntityException e) {
                    // Swallow as Proposal doesn't exist yet
                    return "Passive phasing is required (check the Proposer's Guide for the line flux limits)";
                }
                // A VLBI proposal uses the VLBI band list; any other proposal uses the VLBI phaser
                // band list.
                AlmaCapabilities instance = AlmaCapabilities.getInstance();
                List<VLBIFrequencyBands.VLBIBands> vlbiBands = isVLBIProposal ? instance.getVLBIBands().getVLBIBands()
                        : instance.getVLBIPhaserBands().getVLBIBands();
                // Only the first entry whose band number equals the receiver band's number is
                // used.
                Optional<VLBIFrequencyBands.VLBIBands> optional = vlbiBands.stream()
                        .filter(band -> band.getBand() == receiverBand.getNumber()).findFirst();
                if (optional.isPresent()) {
                    lbl += " (science target < " + OTConfigurationHelper
                            .getSensitivity(optional.get().getPassivePhasingSensitivityThreshold()).toString() + ")";
                }
            }
        }
        return lbl;
    }

    /**
     * Dispatches on the field ID and returns the value the editor should show. Passive phasing,
     * the two total-power fields and unmatched IDs fall through and return data unchanged. The
     * target is used without a null check, so a document must be set before any update.
     */
    @Override
    public Object update(Editor ed, FieldID fid, Object data) {
        AbstractTargetParameters abstractTarget = this.getAbstractTarget();
        if (fid.equals(AbstractTargetEditor.FID_SOURCENAME)) {
            String sourceName = (String) data;
            // The previous name is stored only while none is held, so it keeps the name from
            // before the first edit; resolveName may revert to it.
            if (abstractTarget.hasNoPreviousTargetName()) {
                abstractTarget.setPreviousTargetName(abstractTarget.getSourceName());
            }
            abstractTarget.setSourceName(sourceName);
            return sourceName;
        } else if (fid.equals(AbstractTargetEditor.FID_VLBI_PASSIVE_PHASING)) {
            final boolean isActive = (boolean) data;
            abstractTarget.getExpectedProperties().setIsPassivePhasing(isActive);
            // Switching passive phasing on forces manual calibrators in the calibration setup
            // model, looked up through the GUI editors. Switching it off leaves the calibration
            // setting as it is.
            if (isActive) {
                CalibrationSetupParametersModel model = (CalibrationSetupParametersModel) ObservingToolController
                        .getMyInstance().getOTGui().getEditors().modelFor(CalibrationSetupParameters.class);
                model.update(null, CalibrationSetupParametersEditor.MANUAL_CALIBRATORS, true);
            }
        } else if (fid.equals(AbstractTargetEditor.FID_NONSIDEREALMOTION)) {
            final Boolean isNonSiderealSelected = (Boolean) data;
            updateNonSidereal(abstractTarget, isNonSiderealSelected);

            return isNonSiderealSelected;
        } else if (fid.equals(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT) && data instanceof String) {
            return setSolarSystemObject((String) data, abstractTarget);
        } else if (fid.equals(AbstractTargetEditor.FID_SOURCEEPHEMERIS)) {
            String ephemeris = (String) data;
            abstractTarget.setSourceEphemeris(ephemeris);
            setEphemerisAttributesInDocument(abstractTarget, ephemeris);
            return ephemeris;
        } else if (fid.equals(AbstractTargetEditor.FID_RESOLVENAME)) {
            resolveName();
            return null;
        }

        else if (fid.equals(AbstractTargetEditor.FID_RESOLVECANCEL)) {
            return null;
        }

        else if (fid.equals(AbstractTargetEditor.FID_CONTINUUM_LINEAR_POLARIZATION)) {
            // The percentage must parse within 0 to 100. If DoubleVerifier throws
            // NumberFormatException or OutOfRangeException, 0.0 is stored in the target and
            // returned to the editor instead of the input.
            double sanitised = 0.0;
            try {
                sanitised = DoubleVerifier.parseDouble(data, 0.0, 100.0);
            } catch (NumberFormatException | OutOfRangeException e) {
                // Swallow - invalid input falls back to 0.0
            }
            abstractTarget.getExpectedProperties().setDesiredPolarizationPercentage(sanitised);
            return sanitised;
        } else if (fid.equals(AbstractTargetEditor.FID_SOLAR_ACTIVITY)) {
            String solarActivityLevel = (String) data;
            // Stored unvalidated; any string, including null, is accepted.
            abstractTarget.getExpectedProperties().setSolarActivityLevel((String) data);
            return solarActivityLevel;

        } else if (fid.equals(AbstractTargetEditor.FID_LINE_POLARIZATION_PERCENTAGE)) {
            // Same 0 to 100 rule as the continuum percentage; a rejected input stores and returns
            // 0.0.
            double sanitised = 0.0;
            try {
                sanitised = DoubleVerifier.parseDouble(data, 0.0, 100.0);
            } catch (NumberFormatException | OutOfRangeException e) {
                // Swallow - invalid input falls back to 0.0
            }
            abstractTarget.getExpectedProperties().setDesiredLinePolarizationPercentage(sanitised);
            return sanitised;
        } else if (fid.equals(AbstractTargetEditor.FID_CONTINUUM_CIRCULAR_POLARIZATION)) {
            // Same 0 to 100 rule; a rejected input stores and returns 0.0.
            double sanitised = 0.0;
            try {
                sanitised = DoubleVerifier.parseDouble(data, 0.0, 100.0);
            } catch (NumberFormatException | OutOfRangeException e) {
                // Swallow - invalid input falls back to 0.0
            }
            abstractTarget.getExpectedProperties().setDesiredCircularPolarizationPercentage(sanitised);
            return sanitised;
        } else if (fid.equals(AbstractTargetEditor.FID_SPECTRALLINE_CIRCULAR_POLARIZATION)) {
            // Same 0 to 100 rule; a rejected input stores and returns 0.0.
            double sanitised = 0.0;
            try {
                sanitised = DoubleVerifier.parseDouble(data, 0.0, 100.0);
            } catch (NumberFormatException | OutOfRangeException e) {
                // Swallow - invalid input falls back to 0.0
            }
            abstractTarget.getExpectedProperties().setDesiredLineCircularPolarizationPercentage(sanitised);
            return sanitised;

            //TOTALPOWER
        } else if (fid.equals(AbstractTargetEditor.FID_TP_SOLAR_MAPPING) && null != data) {
            // The editor string is mapped through TPRegionalMappingTypes back to its
            // business-object value before being stored; null data skips this branch.
            abstractTarget.setSolarMapping(TPRegionalMappingTypes.valueOfBOMapping((String) data).getBOMapping());

        } else if (fid.equals(AbstractTargetEditor.FID_TP_SOLAR_PATTERN_TYPE) && null != data) {
            // The pattern is mapped through TPRegionalPatterns the same way; null data skips this
            // branch.
            abstractTarget
                    .setSolarMappingPattern(TPRegionalPatterns.valueOfBOMapping((String) data).getBOMapping());
        }

        return data;
    }

    /**
     * Any object other than the Sun resets solar mapping to the full solar disc and republishes
     * it. If ephemeris text exists and the object is Ephemeris or Sun, the ephemeris is parsed
     * again, which sets the name and coordinates; otherwise the source name becomes the object
     * name. A non-ephemeris, non-sidereal target then gets default coordinates, and the resulting
     * name is published.
     */
    private String setSolarSystemObject(final String solarSystemObject,
            final @NonNull AbstractTargetParameters target) {
        target.setSolarSystemObject(solarSystemObject);
        if (!target.isSun()) {
            target.setSolarMapping(AbstractTargetParameters.SOLARMAPPING_FULLSOLARDISC);
            this.publish(AbstractTargetEditor.FID_TP_SOLAR_MAPPING,
                    AbstractTargetParameters.SOLARMAPPING_FULLSOLARDISC);
        }
        final String sourceEphemeris = target.getSourceEphemeris();
        final boolean sourceEphemerisExists = StringUtils.isNotEmpty(sourceEphemeris);
        final boolean isEphemerisOrSunObject = solarSystemObject
                .equals(AbstractTargetParametersData.SOLARSYSTEMOBJECT_EPHEMERIS)
                || solarSystemObject.equals(AbstractTargetParametersData.SOLARSYSTEMOBJECT_SUN);
        if (sourceEphemerisExists && isEphemerisOrSunObject) {
            setEphemerisAttributesInDocument(target, sourceEphemeris);
        } else {
            target.setSourceName(solarSystemObject);
        }
        if (!target.isEphemerisSource() && target.getNonSiderealMotion()) {
            resetNonSiderealCoordinates(target);
        }
        this.publish(AbstractTargetEditor.FID_SOURCENAME, target.getSourceName());
        return solarSystemObject;
    }

    /**
     * Turning non-sidereal motion off on the remembered target clears the other fields and empties
     * the name. Turning it on sets the name to the unspecified object and the velocity frame to
     * LSRK. Turning it off on any target also resets the solar system object and LSRK. Ephemeris
     * sources are then parsed again; other non-sidereal targets get default coordinates.
     */
    private void updateNonSidereal(final @NonNull AbstractTargetParameters target,
            final @NonNull Boolean isNonSiderealSelected) {
        if (previousTP != null && previousTP.equals(target)
                && target.getNonSiderealMotion() != isNonSiderealSelected.booleanValue()) {
            if (!isNonSiderealSelected) {
                zeroNonSolarSystemFields(false);
                target.setSourceName("");
            } else {
                target.setSourceName(AbstractTargetParameters.SOLARSYSTEMOBJECT_UNSPECIFIED);
                target.getSourceVelocity().setReferenceSystem(Velocity.REFERENCESYSTEM_LSRK);
            }
            this.publish(AbstractTargetEditor.FID_SOURCENAME, target.getSourceName());
            sourceVelocityModel.publish();
        }
        target.setNonSiderealMotion(isNonSiderealSelected);
        // Remembering the target here makes the next toggle on it count as a user change rather
        // than a load.
        previousTP = target;
        if (!isNonSiderealSelected) {
            target.setSolarSystemObject(AbstractTargetParameters.SOLARSYSTEMOBJECT_UNSPECIFIED);
            this.publish(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT, target.getSolarSystemObject());
            target.getSourceVelocity().setReferenceSystem(Velocity.REFERENCESYSTEM_LSRK);
            sourceVelocityModel.publish();
        }
        this.publish(AbstractTargetEditor.FID_NONSIDEREALMOTION, isNonSiderealSelected);
        final boolean ephemerisSource = target.isEphemerisSource();
        if (ephemerisSource) {
            setEphemerisAttributesInDocument(target, target.getSourceEphemeris());
        } else if (!ephemerisSource && target.getNonSiderealMotion()) {
            resetNonSiderealCoordinates(target);
        }
    }

    /**
     * Replaces latitude and longitude with freshly created default values and republishes the
     * coordinates editor.
     */
    private void resetNonSiderealCoordinates(final @NonNull AbstractTargetParameters target) {
        SkyCoordinates sourceCoordinates = target.getSourceCoordinates();
        sourceCoordinates.setLatitude(Latitude.createLatitude());
        sourceCoordinates.setLongitude(Longitude.createLongitude());
        this.sourceCoordinatesModel.publish();
    }

    /**
     * Null or empty text is ignored. Otherwise the sanitised source name comes from the parser,
     * and the first parsed line supplies declination and right ascension in radians, stored as
     * absolute ICRS coordinates. An empty result only logs a warning and keeps the new name.
     */
    private void setEphemerisAttributesInDocument(final @NonNull AbstractTargetParameters target,
            String ephemeris) {
        if (ephemeris == null || ephemeris.isEmpty()) {
            return;
        }
        try {
            final OTHorizonParser hParser = new OTHorizonParser(
                    new OTLoggerAdapter(logger, this.getClass().getName(), null), ephemeris);
            if (hParser != null) {
                String getSourceName = hParser.getSourceName(ephemeris);
                String name = MiscUtils.getSanitizedSourceName(getSourceName);
                target.setSourceName(name);
                // The name is set before parsing. An IOException, parse exception or
                // NullPointerException caught below therefore leaves the new name with the old
                // coordinates, logged only at info level.
                List<HorizonParser.ParsedEphemerisLine> ephemeralPosition = hParser.parseEphemeris();
                if (!ephemeralPosition.isEmpty()) {
                    HorizonParser.ParsedEphemerisLine line = ephemeralPosition.get(0);
                    SkyCoordinates coordinates = target.getSourceCoordinates();
                    coordinates.setLatitude(Latitude.createLatitude(line.declination, Latitude.UNIT_RAD));
                    coordinates.setLongitude(Longitude.createLongitude(line.rightAscension, Longitude.UNIT_RAD));
                    coordinates.setSystem(SkyCoordinates.SYSTEM_ICRS);
                    coordinates.setType(SkyCoordinates.TYPE_ABSOLUTE);
                    this.sourceCoordinatesModel.publish();
                } else {
                    Log.logger(AbstractTargetModel.class).warning("No ephemeris data found in the file");
                }
                // Publishes the name read from the current document rather than from target, so
                // the editor shows the model's own target.
                this.publish(AbstractTargetEditor.FID_SOURCENAME, getAbstractTarget().getSourceName());
            }
        } catch (IOException | HorizonParser.UnableToParseEphemerisDataException | NullPointerException e) {
            logger.info("Logic error: the ephemeris data should be parseable at this point : " + e.getMessage());
        }
    }

    /**
     * Stores the document without publishing; a null document leaves the sub-models on their
     * previous documents.
     */
    @Override
    public void setonlyDocument(Object s) {
        this.document = s;
        if (document != null) {
            setDocumentToSubModels(document);
        }
    }

    /**
     * Wires the sub-models first so that the publish that follows reads the new document's parts.
     */
    @Override
    public void setDocument(Object s) {
        this.setonlyDocument(s);
        this.publish();
    }

    /**
     * Reads the target through getAbstractTarget, i.e. the document just stored, and gives each
     * sub-model its own part. For ephemeris sources it parses the ephemeris again, which
     * overwrites name and coordinates in the document and publishes them.
     */
    protected void setDocumentToSubModels(Object s) {

        if (s == null) {
            return;
        }

        AbstractTargetParameters abstractTarget = this.getAbstractTarget();
        this.sourceCoordinatesModel.setonlyDocument(abstractTarget.getSourceCoordinates());
        this.getPmRAModel().setonlyDocument(abstractTarget.getPmRA());
        this.getPmDecModel().setonlyDocument(abstractTarget.getPmDec());
        this.getParallaxModel().setonlyDocument(abstractTarget.getParallax());
        this.sourceVelocityModel.setonlyDocument(abstractTarget.getSourceVelocity());
        this.expectedPeakFluxDensity.setonlyDocument(abstractTarget.getExpectedProperties().getExpectedPeakFluxDensity());
        this.expectedPeakLineFluxDensity
                .setonlyDocument(abstractTarget.getExpectedProperties().getExpectedPeakLineFluxDensity());
        this.expectedLineWidth.setonlyDocument(abstractTarget.getExpectedProperties().getExpectedLineWidth());
        
        this.solarMappingDiameter.setonlyDocument(abstractTarget.getSolarMappingDiameter());

        if (abstractTarget.isEphemerisSource()) {
            setEphemerisAttributesInDocument(abstractTarget, abstractTarget.getSourceEphemeris());
        }
    }

    /**
     * A Resolver result republishes everything, shows "name server (service name)" as the resolver
     * of the coordinates, posts the resolver's feedback when a GUI exists, and records the
     * resolved name. An Integer equal to the revert code restores a name instead. Any other result
     * changes nothing.
     */
    public void resolveName() {
        AbstractTargetParameters target = this.getAbstractTarget();
        Object result = nameResolver.resolve(target);

        if (result instanceof Resolver) {
            publish();
            sourceCoordinatesModel.publish(SkyCoordsModel.FID_RESOLVEDBY,
                    ((Resolver) result).getNameServer() + " (" 
                            + ((Resolver) result).getResolverService().getResolutionServiceName() + ")");
            ObservingToolController myInstance = ObservingToolController.getMyInstance();
            if (myInstance != null) {
                ObservingToolGui gui = myInstance.getGui();
                if (gui != null) {
                    gui.addInformationMessage(nameResolver.getFeedback());
                }
            }
            target.setPreviousResolvedTargetName(target.getSourceName());
        } else if (result instanceof Integer
                && ((Integer) result).intValue() == NAME_DUFF_REVERT_BACK.intValue()) {
            String previousResolvedName = target.getPreviousResolvedTargetName();
            boolean isNull = null == previousResolvedName;
            // Compares string references, not text, so equal names held as different objects count
            // as different.
            boolean isSame = target.getSourceName() == target.getPreviousTargetName();
            if (target.hasNoPreviousResolvedTargetName()) {
                // With no resolved name stored, the revert goes to "" or to the pre-edit name.
                // E.g. pre-edit name "NGC 253", typed "xyz", failed resolution gives back "NGC
                // 253"; with a stored resolved "M31" it gives "M31".
                previousResolvedName = isNull || isSame ? "" : target.getPreviousTargetName();
            }
            target.setSourceName(previousResolvedName);
            this.publish(AbstractTargetEditor.FID_SOURCENAME, target.getSourceName());
        }
    }

    /**
     * Refreshes the editor after each export; any exception from publish is swallowed so it never
     * reaches the exporter.
     */
    @Override
    public void projectExported(@NonNull ObsProject obsproject) {
        try {
            this.publish();
        } catch (Exception e) {
            //swallow silently
        }
    }

    /**
     * Getters return the sub-model instances built in the constructor; their documents change
     * whenever setDocumentToSubModels runs.
     */
    public ValueUnitPairModel getExpectedPeakFluxDensity() {
        return expectedPeakFluxDensity;
    }

    public ValueUnitPairModel getExpectedPeakLineFluxDensity() {
        return expectedPeakLineFluxDensity;
    }

    public ValueUnitPairModel getSolarMappingDiameter() {
        return solarMappingDiameter;
    }

    public UserUnitValueUnitPairModel getExpectedLineWidth() {
        return expectedLineWidth;
    }

}
