package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Telescope;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.GoalTargetParameters;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.obsproject.CalibrationSetupParametersEditor;
import alma.obsprep.ot.editors.obsproject.CalibratorTableElement;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.valuetypes.Angle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

/**
 * This class implements the MVC pattern's model role for the calibration setup parameters. It coordinates the
 * activities of the model's views and controllers in terms of published events and maintains model state.
 */
public class CalibrationSetupParametersModel extends Model implements RoleDirectoryService.UserAuthenticatesListener,
        ModelChangeSubscriber {

    /**
     * Event publish identifiers.
     */
    public static final FieldID CALIBRATOR_TABLE_ELEMENTS = new FieldID("CalibrationSetupParametersModel query sources FID");

    /**
     * Bound models.
     */
    private final CalibratorExpertModel calibrationParametersResolverModel = new CalibratorExpertModel(null);
    private final CalibrationTargetParametersModel calibrationTargetParametersModel = new CalibrationTargetParametersModel(null);

    /**
     * This stays null until setDefaultSearchPosition is called, and new calibrators get no query
     * centre until then.
     */
    private GoalTargetParameters firstTarget;

    /**
     * If the user adds a calibrator in the calibrator choice dialog, we set lastCalibratorAdded to the object added.
     * valid values are QuerySource or CalibrationTargetParameters. In practice, it stores the most recently added
     * calibrator. If the users presses cancel in the calibrator choice dialog, we retrieve this object and remove it
     * from the set of calibrators.
     */
    private Object lastCalibratorAdded = null;

    /**
     * Class constructor.
     * 
     * @param calibrationSetupParameters
     *            calibration parameters to model.
     */
    public CalibrationSetupParametersModel(final CalibrationSetupParameters calibrationSetupParameters) {
        super(calibrationSetupParameters);
        // The resolver model gets its controller once, here. setDocument later only swaps the
        // resolver's document.
        calibrationParametersResolverModel.subscribe(new CalibratorExpertController());
        // This repeats the document install through the overriding setDocument, so the bound
        // models are reset and the phased array defaults are applied at construction too.
        setDocument(calibrationSetupParameters);
        // Registration lets userHasAuthenticated republish the whole state and the force-DGC
        // availability after login.
        RoleDirectoryService.addUserAuthenticatesListener(this);
    }

    /**
     * Clears previous results and sets the calibrations with the default calibration intents as a QuerySource
     */
    public void setDefaultCalibratorIntents() {
        if (getCalibrationSetupParameters() == null) {
            return;
        }
        clearCalibrations();
        for (String intent : getDefaultIntents()) {
            // addQuerySource does not publish, and the only publish came from clearCalibrations
            // before these additions. Callers must publish the table afterwards, as the
            // MANUAL_CALIBRATORS branch does.
            addQuerySource(intent);
        }
    }

    /**
     * Adds a QuerySource to the CalibrationSetupParameters object. It does not publish, however.
     * 
     * @pre querySource != null
     */
    public void addCalibration(QuerySource querySource) {
        CalibrationSetupParameters parameters = getCalibrationSetupParameters();

        // A null document or a null argument is silently ignored, and nothing is published either
        // way.
        if (parameters != null && querySource != null) {
            parameters.addQuerySource(querySource);
        }
    }

    /**
     * Adds a CalibrationTargetParameters Object to the CalibrationSetupParameters object. It does not publish,
     * however.
     * 
     * @pre calibrationTargetParameters != null
     */
    public void addCalibration(CalibrationTargetParameters calibrationTargetParameters) {
        CalibrationSetupParameters parameters = getCalibrationSetupParameters();

        if (parameters != null && calibrationTargetParameters != null) {
            parameters.addCalibrationTargetParameters(calibrationTargetParameters);
        }
    }

    /**
     * Removes all querysources and returned calibration from the model. This will return the table to an "empty" state.
     * Does publish upon completion of the action
     */
    public void clearCalibrations() {
        CalibrationSetupParameters parameters = getCalibrationSetupParameters();
        if (parameters != null) {
            parameters.clearQuerySource();
            parameters.clearCalibrationTargetParameters();
        }
        // This publishes even when there is no document, but publish() then returns without
        // sending anything.
        publish();
    }

    /**
     * Getter for CalibrationSetupParameter's default intents that is bound to the parameters' parent science goal.
     */
    private Collection<String> getDefaultIntents() {
        CalibrationSetupParameters parameters = getCalibrationSetupParameters();
        if (parameters == null) {
            return new ArrayList<String>();
        }
        Object parent = parameters.getParent();
        if (parent instanceof CalibratedAbstractScienceGoal) {
            CalibratedAbstractScienceGoal calibratedAbstractScienceGoal = (CalibratedAbstractScienceGoal) parent;
            List<String> defaultCalibratorIntents = ObservingModeExpert.getDefaultCalibratorIntents(calibratedAbstractScienceGoal);
            // Atmospheric and bandpass intents are not offered as defaults
            defaultCalibratorIntents.remove(QuerySource.INTENDEDUSE_ATMOSPHERIC);
            defaultCalibratorIntents.remove(QuerySource.INTENDEDUSE_BANDPASS);
            return defaultCalibratorIntents;
        }
        // A missing or differently typed parent fails hard here, so setDefaultCalibratorIntents
        // and the phased array setup throw in that case rather than adding nothing.
        throw new AssertionError("Parent entity does not implement CalibratedAbstractScienceGoal");
    }

    /**
     * Returns a Collection of calibrationn intents currently attached to this model
     * 
     * @return a Collection of all of the calibrationIntents attached to this object. If no intents exist, an empy
     *         Collection is returned.
     */
    public Collection<String> getCalibrationIntents() {
        // Query source intents come first, then fixed calibrator intents. Duplicates are kept.
        Collection<String> calibrationIntents = new ArrayList<String>();
        for (QuerySource querySource : getQuerySources()) {
            calibrationIntents.add(querySource.getIntendedUse());
        }
        for (CalibrationTargetParameters calibrationTargetParameters : getCalibrationTargetParameters()) {
            calibrationIntents.add(calibrationTargetParameters.getIntendedUse());
        }
        return calibrationIntents;
    }

    /**
     * Getter for calibrationSetupParameters or null if for some reason it was not initialized.
     */
    private CalibrationSetupParameters getCalibrationSetupParameters() {
        return (CalibrationSetupParameters) getDocument();
    }

    /**
     * Returns a collection of the calibration query soruces currently attached to this model
     * 
     * @return a Collection of all of the query soruces attached to this object. If no querySource exist, an empy
     *         Collection is returned.
     */
    public Collection<QuerySource> getQuerySources() {
        // A new list is built on every call, so changing it does not alter the document.
        Collection<QuerySource> querySources = new ArrayList<QuerySource>();
        CalibrationSetupParameters calibrationSetupParameters = getCalibrationSetupParameters();
        if (calibrationSetupParameters != null) {
            Collections.addAll(querySources, calibrationSetupParameters.getQuerySource());
        }
        return querySources;
    }

    /**
     * Returns a collection of the calibration fixed sources currently attached to this model
     * 
     * @return a Collection of all of the fixed sources attached to this object. If no objects exist, an empy Collection
     *         is returned.
     */
    public Collection<CalibrationTargetParameters> getCalibrationTargetParameters() {
        Collection<CalibrationTargetParameters> fixedSources = new ArrayList<CalibrationTargetParameters>();
        CalibrationSetupParameters calibrationSetupParameters = getCalibrationSetupParameters();
        if (calibrationSetupParameters != null) {
            Collections.addAll(fixedSources, calibrationSetupParameters.getCalibrationTargetParameters());
        }
        return fixedSources;
    }

    /**
     * {@inheritDoc}
     * 
     * Publication happens only if there is an underlying calibration setup parameters model.
     */
    public void publish() {

        CalibrationSetupParameters calibrationSetupParameters = getCalibrationSetupParameters();

        // Without a document nothing is published, not even the empty table.
        if (calibrationSetupParameters == null) {
            return;
        }

        /*
         * Always publish the querysources for the table
         */
        publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());

        /*
         * Publish radio button state
         */
        if (CalibrationSetupParameters.SELECTION_SYSTEM.equals(calibrationSetupParameters.getSelection())) {
            publish(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_STANDARD, null);
        } else if (CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE.equals(calibrationSetupParameters.getSelection())) {
            publish(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_AMPLITUDE, null);
        } else {
            publish(CalibrationSetupParametersEditor.MANUAL_CALIBRATORS, null);
        }

        publish(CalibrationSetupParametersEditor.ASTROMETRY_MODE_FID, calibrationSetupParameters.getPositionalAccuracy());
        
        publish(CalibrationSetupParametersEditor.DGC_OVERRIDE_SELECTOR, calibrationSetupParameters.getIsDGCOverride());
        publish(CalibrationSetupParametersEditor.FORCE_DGC, calibrationSetupParameters.getForcedDGCStrategy());
        
    }

    /**
     * Creates a querysource and attaches it to the calibrationSetupParameters
     * 
     * @pre intent != null
     * @return the created QuerySource.
     */
    public QuerySource addQuerySource(@NonNull final String intent) {

        /*
         * Create the query source
         */
        QuerySource newSrc = QuerySource.createQuerySource(intent);
        // Without a default search position, the new source keeps whatever query centre and radius
        // createQuerySource gives it.
        if (firstTarget != null) {
            // The query centre takes deepCopy() of the first target's coordinates instead of the
            // target's own coordinates object.
            newSrc.setQueryCenter(firstTarget.getSourceCoordinates().deepCopy());
            // The search radius is a fixed 20 degrees around the first target.
            newSrc.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
        }

        /*
         * Attach
         */
        CalibrationSetupParameters calibrationSetupParameters = getCalibrationSetupParameters();
        // With no document, the source is still created and returned, but it is not attached
        // anywhere.
        if (calibrationSetupParameters != null) {
            calibrationSetupParameters.addQuerySource(newSrc);
        }
        return newSrc;
    }

    /**
     * Creates a CalibrationTargetParameters object for the given intent and adds it to the
     * CalibrationSetupParameters object.
     */
    public CalibrationTargetParameters addCalibrationTargetParameters(@NonNull final String calibrationIntent) {
        CalibrationTargetParameters calibrationTargetParameters = CalibrationTargetParameters.createCalibrationTargetParameters(calibrationIntent);
        if (firstTarget != null) {
            calibrationTargetParameters.setSourceCoordinates(firstTarget.getSourceCoordinates().deepCopy());
        }
        CalibrationSetupParameters calibrationSetupParameters = getCalibrationSetupParameters();
        if (calibrationSetupParameters != null) {
            calibrationSetupParameters.addCalibrationTargetParameters(calibrationTargetParameters);
        }
        return calibrationTargetParameters;
    }

    /**
     * Removes a querysrouce fromt eh calbirationSetupParameters
     */
    public void removeCalibrator(QuerySource qs) {
        if (qs != null) {
            getCalibrationSetupParameters().removeQuerySource(qs);
        }
    }

    /**
     * Removes a CalibrationTargetParameters from the calibrationSetupParameters
     */
    public void removeCalibrator(CalibrationTargetParameters ctp) {
        if (ctp != null) {
            getCalibrationSetupParameters().removeCalibrationTargetParameters(ctp);
        }
    }

    /**
     * {@inheritDoc} The given document must be a CalibrationSetupParameters object.
     */
    public void setDocument(Object document) {

        if (document instanceof CalibrationSetupParameters) {
            CalibrationSetupParameters calibrationSetupParameters = (CalibrationSetupParameters) document;

            // The bound models are detached before the new document is installed, so they never
            // keep showing the previous setup. A document that is not a
            // CalibrationSetupParameters, null included, is ignored and the current document
            // stays.
            calibrationParametersResolverModel.setDocument(null);
            calibrationTargetParametersModel.setDocument(null);

            super.setDocument(calibrationSetupParameters);

            /*
             * If this is a phased array, then we do not allow a "use system calibrators" so force to be request and
             * publish.
             */
            try {

                // If the check throws, only a warning is logged, and the selection and
                // calibrations stay as they were.
                if (ObsProposal.isProposalPhasedArray()) {
                    configureCalibrationSetupParametersForPhasedArray(calibrationSetupParameters);
                }

            } catch (UnknownEntityException e) {
                Log.logger(CalibrationSetupParametersModel.class).warning("Unable to determine if the project is VLBI pulsar");
            }
        }
    }

    /**
     * Certain auto behaviors need to be done if the project is a phased array.
     */
    private void configureCalibrationSetupParametersForPhasedArray(@NonNull final CalibrationSetupParameters calibrationSetupParameters) {

        // The selection is forced to user before any seeding, so the radio state published at the
        // end is always manual for phased arrays.
        calibrationSetupParameters.setSelection(CalibrationSetupParameters.SELECTION_USER);

        /*
         * If there are no existing calibrations, then create some. If there are existing calibrations, we cannot and
         * should not touch them since they could have been user defined.
         */
        if (calibrationSetupParameters.getQuerySourceCount() == 0 && calibrationSetupParameters.getCalibrationTargetParametersCount() == 0) {

            /* 
             * Only set search position if the science goal has at least one target.
             * Note that during unit tests that this might not be the case.
             */
            Object parent = calibrationSetupParameters.getParent();
            // The search position must be set before setDefaultCalibratorIntents runs, because
            // addQuerySource reads firstTarget to fill in the query centre and search radius of
            // each default source.
            if(parent instanceof alma.obsprep.bo.obsproject.ScienceGoal) {
                alma.obsprep.bo.obsproject.ScienceGoal sg = (alma.obsprep.bo.obsproject.ScienceGoal)parent;
                if(sg.getTargetParametersCount() > 0)
                    setDefaultSearchPosition(sg.getTargetParameters(0));
            }
            
            // setDefaultCalibratorIntents already publishes once while clearing. The publish below
            // sends the final state, including the forced manual selection.
            setDefaultCalibratorIntents();
        }

        publish();
    }

    /*
     * Builds a list of calibration table elements for display in the _calibratorTable.
     */
    private List<CalibratorTableElement> getCalibratorTableElements() {
        List<CalibratorTableElement> list = new ArrayList<CalibratorTableElement>();

        for (QuerySource qs : getQuerySources()) {
            list.add(new CalibratorTableElement(qs));
        }

        for (CalibrationTargetParameters ctp : getCalibrationTargetParameters()) {
            list.add(new CalibratorTableElement(ctp));
        }

        return list;
    }

    /**
     * {@inheritDoc}
     */
    public Object update(Editor editor, FieldID fid, Object value) {

        CalibrationSetupParameters calibrationSetupParameters = getCalibrationSetupParameters();

        if (CalibrationSetupParametersEditor.ADD_CALIBRATOR_QUERY.equals(fid)) {
            if (value instanceof String) {
                QuerySource querySource = null;
                String intent = (String) value;
                // An empty intent adds nothing, still republishes the table and resets
                // lastCalibratorAdded to null, so a following cancel removes nothing.
                if (!intent.isEmpty()) {
                    querySource = addQuerySource(intent);
                }
                publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
                // Only the latest addition is remembered, so a cancel can undo just one step.
                lastCalibratorAdded = querySource;
                return querySource;
            }

        } else if (CalibrationSetupParametersEditor.ADD_FIXED_CALIBRATOR.equals(fid)) {
            if (value instanceof String) {
                CalibrationTargetParameters featureParms = null;
                String intent = (String) value;
                if (!intent.isEmpty()) {
                    featureParms = addCalibrationTargetParameters(intent);
                }
                publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
                lastCalibratorAdded = featureParms;
                return featureParms;
            }

        } else if (CalibrationSetupParametersEditor.FORCE_DGC.equals(fid)) {
            
            if (value instanceof String) {
                String forcedDGCStrategy = (String)value;
                calibrationSetupParameters.setForcedDGCStrategy(forcedDGCStrategy);
                
                /*
                 * If we're forcing DGC and we're not using user defined calibrators, we change to
                 * user defined calibrators and load the default calibration strategy, e.g. calibration targets.
                 */
                if(!CalibrationSetupParameters.FORCEDDGCSTRATEGY_NONE.equals(forcedDGCStrategy)) {
                    if(!calibrationSetupParameters.isUserDefinedCalibration()) {
                        // Non-NONE strategies re-enter update with MANUAL_CALIBRATORS so the
                        // selection switch, default seeding and publishing all happen in one
                        // place. With no calibrators present, this adds the default intents.
                        update(null, CalibrationSetupParametersEditor.MANUAL_CALIBRATORS, true);
                    }
                }
            }
            
        } else if (CalibrationSetupParametersEditor.DGC_OVERRIDE_SELECTOR.equals(fid)) {

            Boolean isOverride = (Boolean) value;
            if (calibrationSetupParameters != null) {
                calibrationSetupParameters.setIsDGCOverride(isOverride);
                publish(CalibrationSetupParametersEditor.DGC_OVERRIDE_SELECTOR, isOverride);
            }

        } else if (CalibrationSetupParametersEditor.DELETE_CALIBRATOR_QUERY.equals(fid)) {

            // A value that is not an ArrayList is ignored and nothing is republished.
            if (value instanceof ArrayList) {
                ArrayList<Object> calibratorsForDeletion = (ArrayList<Object>) value;
                for (Object o : calibratorsForDeletion) {
                    if (o instanceof QuerySource) {
                        removeCalibrator((QuerySource) o);
                    } else if (o instanceof CalibrationTargetParameters) {
                        removeCalibrator((CalibrationTargetParameters) o);
                    } else {
                        // Entries already processed stay removed when a later entry has an
                        // unexpected type, and the table is not republished.
                        throw new AssertionError("Non-string intent published");
                    }
                }
                publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
            }
        } else if (CalibrationSetupParametersEditor.DELETE_ALL_CALIBRATORS.equals(fid)) {
            clearCalibrations();

        }

        else if (fid.equals(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_STANDARD)) {
            if (calibrationSetupParameters != null) {
                calibrationSetupParameters.setSelection(CalibrationSetupParameters.SELECTION_SYSTEM);
            }
            publish(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_STANDARD, null);

        } else if (fid.equals(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_AMPLITUDE)) {
            if (calibrationSetupParameters != null) {
                calibrationSetupParameters.setSelection(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE);
            }
            publish(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_AMPLITUDE, null);

        } else if (fid.equals(CalibrationSetupParametersEditor.MANUAL_CALIBRATORS)) {
            if (calibrationSetupParameters != null) {
                calibrationSetupParameters.setSelection(CalibrationSetupParameters.SELECTION_USER);

                /*
                 * If there are no calibration in the set, add the defaults
                 */
                if (calibrationSetupParameters.getQuerySourceCount() == 0 && calibrationSetupParameters.getCalibrationTargetParametersCount() == 0) {

                    setDefaultCalibratorIntents();
                    publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
                }
            }
            publish(CalibrationSetupParametersEditor.MANUAL_CALIBRATORS, null);
        } else if (fid.equals(CalibrationSetupParametersEditor.EDIT_CALIBRATOR_QUERY)) {
            // a callback from the table editor dialog that the model can tell things
            // have changed from the default intents (so at model level).
            publish();
            
        } else if (fid.equals(CalibrationSetupParametersEditor.ASTROMETRY_MODE_FID)) {
            
            if (calibrationSetupParameters != null) {
                calibrationSetupParameters.setPositionalAccuracy((String)value);
            }
        }

        // Every branch except a successful add returns the incoming value unchanged.
        return value;
    }

    /**
     * Sets the position to use in the first query source for sky calibrations or fixed calibrations - sky search
     * position first, fixed second, once set it will remain the same for all searches in the table
     */
    public void setDefaultSearchPosition(GoalTargetParameters target) {
        // Each call replaces the previous target. Only calibrators created afterwards use it, and
        // existing ones keep their positions.
        firstTarget = target;
    }

    /**
     * The target's field centre coordinates are wrapped in a fresh ObservatoryGoalTargetParameters
     * object. Copying happens only later, when calibrators are created from it.
     */
    public void setDefaultSearchPosition(TargetParameters tp) {
        GoalTargetParameters gtp = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
        gtp.setSourceCoordinates(tp.getFieldCenterCoordinates());
        setDefaultSearchPosition(gtp);
    }

    /**
     * The DGC override checkbox is to aid with testing. In general it's not exposed to the user, unless it can make
     * some difference and the radio buttons are enabled.
     * 
     * @param dgcObservingStrategiesScheduled
     */
    public void setDGCOverrideUserSelectableState(@NonNull final Set<DGCExpert.DGCTypeEnum> dgcObservingStrategiesScheduled) {

        CalibrationSetupParameters calibrationSetupParameters = getCalibrationSetupParameters();
        if (calibrationSetupParameters == null) {
            return;
        }

        // The override is selectable only when None is absent from the scheduled set. An empty set
        // counts as selectable.
        boolean selectable = !dgcObservingStrategiesScheduled.contains(DGCExpert.DGCTypeEnum.None);

        /*
         * If we make it not selectable, then make sure we turn OFF the override.
         */
        if (!selectable) {
            calibrationSetupParameters.setIsDGCOverride(false);
            publish(CalibrationSetupParametersEditor.DGC_OVERRIDE_SELECTOR, false);
        }

        /*
         * If the override is on and all strategies were scheduled, publish the strategy resolved for the requested
         * array (7m for a standalone ACA goal, 12m otherwise); otherwise publish the scheduled strategies.
         */
        if (calibrationSetupParameters.getIsDGCOverride()) {
            // This cast assumes the parent is a ScienceGoal whenever the override is on.
            ScienceGoal sg = (ScienceGoal) calibrationSetupParameters.getParent();

            // The expert is consulted only when every strategy is scheduled. Any smaller set is
            // published unchanged.
            if (dgcObservingStrategiesScheduled.containsAll(DGCExpert.allDGCStrategies)) {
                Set<DGCExpert.DGCTypeEnum> resolvedStrategies = DGCExpert.getExpert(false).resolveWhichDGCStrategyToUse(
                        sg,
                        sg.isStandAloneACA() ? RequestedArray.SEVEN_M : RequestedArray.TWELVE_M, 
                        Optional.empty(), dgcObservingStrategiesScheduled, Optional.empty());
                publish(CalibrationSetupParametersEditor.DGC_STRATEGY, resolvedStrategies);
            } else {
                publish(CalibrationSetupParametersEditor.DGC_STRATEGY, dgcObservingStrategiesScheduled);
            }
        }

        publish(CalibrationSetupParametersEditor.DGC_USER_SELECTABLE, selectable);
    }

    /**
     * {@inheritDoc}
     */
    public void userHasAuthenticated() {
        // FORCE_DGC_AVAILABLE is published only on authentication, never by publish(), so the
        // enable state depends on this listener having fired.
        publish();
        
        /*
         * Publish an enable for P2G Force DGC for the CSV system
         */
        boolean enable = RoleDirectoryServiceHelper.isUserP2G() && Telescope.isOTConfiguredAs(Telescope.CSVALMA);
        publish(CalibrationSetupParametersEditor.FORCE_DGC_AVAILABLE, enable);
    }

    /**
     * {@inheritDoc}
     */
    public void modelChanged(Model model, FieldID fid, Object value) {
        // Only a standalone ACA resolution resets the astrometry mode. Other values, and null,
        // leave it unchanged.
        if (fid.equals(SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE)) {
            
            if(value == null) {
                return;
            }
            
            if (((String) value).equals(PerformanceParameters.RESOLUTIONOPTION_STANDALONEACA)) {
                resetAstrometryModeToStandard();
            }
        } else if (fid.equals(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT)) {
            if(getCalibrationSetupParameters() == null || getCalibrationSetupParameters().getParent() == null) {
                return;
            }
            
            // The parent is assumed to be a ScienceGoal. A failed solar check is logged and leaves
            // the astrometry mode unchanged.
            ScienceGoal parent = (ScienceGoal) getCalibrationSetupParameters().getParent();
            
            try {
                if (parent.isSolarScienceGoal()) {
                    resetAstrometryModeToStandard();
                }
            } catch (UnknownEntityException e) {
                Log.logger(CalibrationSetupParametersModel.class).warning("Unable to determine if solar science goal");
            }
        }
    }

    private void resetAstrometryModeToStandard() {
        CalibrationSetupParameters calibrationSetupParameters = getCalibrationSetupParameters();
        if (calibrationSetupParameters != null) {
            // The model is updated first, then the value is published, so the editor shows
            // standard without a round trip through update.
            calibrationSetupParameters.setPositionalAccuracy(CalibrationSetupParameters.POSITIONALACCURACY_STANDARD);
            publish(CalibrationSetupParametersEditor.ASTROMETRY_MODE_FID, CalibrationSetupParameters.POSITIONALACCURACY_STANDARD);
        }
    }
    
    /**
     * Removes the most recently added calibrator (QuerySource or CalibrationTargetParameters), if any.
     */
    public void removeMostRecentlyAddedCalibrator() {
        // Removal goes through update, so the table is republished. lastCalibratorAdded is not
        // cleared here; only retainCalibratorSelection or a later add changes it.
        if (lastCalibratorAdded != null) {
            ArrayList<Object> calibrators = new ArrayList<Object>();
            calibrators.add(lastCalibratorAdded);
            update(null, CalibrationSetupParametersEditor.DELETE_CALIBRATOR_QUERY, calibrators);
        }
    }

    /**
     * Retains the current calibrator selection by forgetting the most recently added calibrator.
     */
    public void retainCalibratorSelection() {
        // After this call, removeMostRecentlyAddedCalibrator does nothing until another calibrator
        // is added.
        lastCalibratorAdded = null;
    }

    /**
     * The Calibrator expert model used to resolved calibrators.
     */
    public CalibratorExpertModel getCalibratorExpertModel() {
        return calibrationParametersResolverModel;
    }

    /**
     * The Calibration Target parameters model used to model calibrators and fixed positions.
     */
    public CalibrationTargetParametersModel getCalibrationTargetParametersModel() {
        return calibrationTargetParametersModel;
    }

}
