package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.MultipageViewException;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.editors.sciencegoals.MultiResolutionElementTable;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.others.UserRestrictionsProvider;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Manages user restrictions that exist on a project at a Project Structure level
 * 
 * The PI should be made aware of project modifications compared to phase 1 and the ability to make changes without structural changes should be available from the PI
 * <p>
 * OT features that are modifiable by a PI are highlighted to indicate where changes can be made. If not possible, the OT features appear as normal.
 * <p>
 * Conditions to check so that the PI can perform any modifications at all:
 *  <li>phase 1 Science Goals are detected
 *  <li>the number of Science Goals in phase 1 and phase 2 is the same
 *  <li>every phase 2 Science Goal has a phase 1 counterpart with the same name
 */
public class UserEditRestrictionController implements ProjectResetListener, RoleDirectoryService.UserAuthenticatesListener {
    
    /**
     * Colour that indicates that a component can be edited normally by any user
     */
    public static final Color EDITABLE_BY_ALL_COLOUR = Color.WHITE;
    /**
     * Colour indicating when a component can be edited by the Contact scientist, but can cause issues with the P2G 
     */
    public static final Color PI_CAN_EDIT_COLOUR = new Color(191, 204, 255);
    
    /**
     * Marks if phases comparison is not possible. When this occurs P2 Science Goals 
     * cannot be edited by the Contact scientist.
     */
    private boolean phasesComparisonNotPossible = false;
    
    /**
     * Components whose editability depends on the user role and on the
     * major edit restrictions of the selected Science Goal.
     */
    private List<JComponent> userEditRestrictionAffectedComponents = new ArrayList();
   
    /**
     * Stores a mapping between a Phase 2 Science Goal and a 
     * comparison of relevant fields to the Phase 1 equivalent (if available)
     * If the key P1SG field is null, then the assumption is that it is invalid to
     * make certain major edits to the P2 science goal. This signifies that no comparison can be made. 
     * 
     */
    private Map<ScienceGoal, UserEditRestriction> majorEditRestrictions = new HashMap<>();
    
    /**
     * During project initialisation, this data is used in order to restore the state of whether the comparison was or is
     * making major edit structural difference to the P2 Science Goal based on the Phase 1 counterpart
     * Saving this value is to avoid edit comparisons to occur after project import from persistence which can be considered
     * time intensive.
     */
    private List<MajorChangePersistence> majorChangePersistenceData = new ArrayList<>();
    
    /**
     * Persisted record of whether a major change was detected for a P2 Science Goal, keyed by its name.
     */
    public static class MajorChangePersistence implements Serializable{
        private static final long serialVersionUID = 6723784416725625585L;
        
        private String p2SGName;
        private Boolean isMajorChangeDetected;
        public MajorChangePersistence(String p2SGName, Boolean isMajorChangeDetected) {
            this.setP2SGName(p2SGName);
            this.setIsMajorChangeDetected(isMajorChangeDetected);
        }
        public String getP2SGName() { return p2SGName; }
        public void setP2SGName(String p2sgName) { p2SGName = p2sgName; }
        public Boolean getIsMajorChangeDetected() { return isMajorChangeDetected; }
        public void setIsMajorChangeDetected(Boolean isMajorChangeDetected) { this.isMajorChangeDetected = isMajorChangeDetected; }
    }

    /**
     * Validation validationReport
     */
    public static class ValidationReport{
        private String description;
        private String suggestion;
        
        public ValidationReport(String description, String suggestion) {
            super();
            this.setDescription(description);
            this.setSuggestion(suggestion);
        }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getSuggestion() { return suggestion; }
        public void setSuggestion(String suggestion) { this.suggestion = suggestion; }

    }
    
    /**
     * Represents user restrictions based on comparing the Phase 1 Science Goal to a Phase 2 Science Goal
     * The Phase 1 science goal may be null
     *
     */
    public class UserEditRestriction{
        /**
         * the reason why the major change was found to be true (i.e. an exception reason)
         * defaults to empty 
         */
        private String majorChangeReason = "";
        
        /**
         * If major edits are detected, this prevents further edits being made by the contact scientist. This value can be assumed to be true when the Phase 1 Science Goal does not 
         * correspond to a Phase 2 Science Goal. 
         */
        private boolean isMajorChangeDetected = false;
        
        /**
         * Whether or not it is necessary to re-evaluate if the predicates in this instance still remain valid
         */
        private boolean isNecessaryToReevaluateMajorChange = true;
        
        /**
         * The predicate for this UserEditRestriction should be false when it is appropriate to allow the PI (contact scientist) user to make changes to the Phase 2 Science Goal
         * The predicate may represent multiple conditions to be met. Even a small local modification to the Phase 2 Science Goal may be enough to prevent contact scientist edits.
         */
        private List<Predicate<UserEditRestriction>> userRestrictionPredicates = null;
        
        /**
         * If a Phase 1 Science Goal exists, this value is not null. If it is null, this implies that the Phase 2 Science Goal does not exist in Phase 1 for 
         * structural comparisons. Therefore if a contact scientist runs the OT, they will have their permissions restricted on this goal.
         */
        private ScienceGoal p1SG = null;
        
        /**
         * This should be the Phase 2 corresponding Science Goal that this UserEdiRestriction refers to.
         */
        private ScienceGoal p2SG = null;
        
        /**
         * True if the Phase 2 Science Goal has major changes comparing to Phase 1 so that the PI cannot make any edits to the P2 Science Goal
         */
        public boolean isMajorChangeDetected() {
            return this.isMajorChangeDetected;
        }
        
        /**
         * Sets the major change flag, clearing the reason when no change is detected, and returns the flag
         */
        public boolean setMajorChangeDetected(boolean isChange) {
            this.isMajorChangeDetected = isChange;
            if(isChange == false) {
                this.setMajorChangeReason("");
            }
            return isChange;
        }
        
        /**
         * Sets the P1 goal. Can be null
         */
        public void setP1SG(ScienceGoal p1SG) {
            this.p1SG = p1SG;
        }
        
        /**
         * Retrieves the P1 Science Goal. Can be null, so this is represented by an optional.
         */
        public Optional<ScienceGoal> getP1SG() {
            return Optional.ofNullable(p1SG);
        }
        
        /**
         * Retrieves the P2 Science Goal - should not be null
         */
        public ScienceGoal getP2SG() {
            return p2SG;
        }
        
        /**
         * Sets the P2 goal
         */
        public void setP2SG(ScienceGoal p2SG) {
            this.p2SG = p2SG;
        }

        /**
         * The predicates that relate to restrictions imposed from the contact scientist users.
         * 
         * When Predicate.test(..) returns true:
         *  restrict the user
         *
         * When Predicate.test(..) returns false:
         *  loop continues
         */
        public List<Predicate<UserEditRestriction>> getUserRestrictionPredicates() { return userRestrictionPredicates; }
        public void setUserRestrictionPredicates(List<Predicate<UserEditRestriction>> userRestrictionPredicates) { this.userRestrictionPredicates = userRestrictionPredicates; }
        
        /**
         * Reevaluation of major changes means we need to factor in a small computational cost each time. 
         * This flag allows us to only change this value when we need to assess if anything incompatible with
         * this restriction has changed.
         * True by default
         */
        public boolean isNecessaryToReevaluateMajorChanges() { return isNecessaryToReevaluateMajorChange; }
        public void setNecessaryToReevaluateMajorChange(boolean isNecessaryToReevaluateMajorChange) {this.isNecessaryToReevaluateMajorChange = isNecessaryToReevaluateMajorChange;}

        /**
         * Sets the validation reports, one per user restriction predicate
         */
        public void setValidationReports(@NonNull List<ValidationReport> validationReports) {
            this.validationReports = validationReports;
        }
        public List<ValidationReport> getValidationReports() { return this.validationReports; }
        private List<ValidationReport> validationReports = null;

        /**
         * Should only be set if at least one major change is detected. This should be the reason for why the prediciates
         * used in this instance evaluate to true (i.e. this should be, or associated to, one of the exceptions thrown during the exection of the predicates)
         */
        public String getMajorChangeReason() { return majorChangeReason; }
        public void setMajorChangeReason(String majorChangeReason) { this.majorChangeReason = majorChangeReason; }
    }
    
    private static UserEditRestrictionController instance = null;
    
    /**
     * If a component has background colour change, then it's colour is controlled by this controller
     */
    private List<Class> componentsTypesColourControlled = List.of(
            OTTextField.class,
            JTextField.class,
            JComboBox.class);
    
    /**
     * Holds the assumed background colour of components in 'userEditRestrictionAffectedComponents'
     * so that they can be reset later.
     */
    private Map<Component, Color> previousBackgroundColourMap = new ConcurrentHashMap<>();
    
    public static synchronized UserEditRestrictionController getInstance() {
        if(instance == null) {
            instance = new UserEditRestrictionController();
        }
        return instance;
    }
    
    private UserEditRestrictionController() {
        ImpexFactory.getInstance().addProjectImportListener(this);
    }
    
    /**
     * Clears restrictions stored in memory
     */
    public void reset() {
        majorEditRestrictions.clear();
    }
    
    /** 
     * Sets up the user major/minor edit restrictions that can be used to prevent certain actions
     * from contact scientists vs PI users. If the restriction fails to setup for any reason,
     * editing is restricted entirely from the contact scientist role.
     */
    private void initialiseManagedFields(@NonNull ObsProject project) throws UnknownEntityException {
        // Cleared together with the stored restrictions before the null checks, so a project
        // lacking a proposal or program keeps nothing from the previous project.
        phasesComparisonNotPossible = false;
        reset();
        
        ObsProposal p1 = project.getObsProposal();
        ObsProgram p2 = project.getObsProgram();
        if(p1 == null || p2 == null) {
            return;
        }
        
        ScienceGoal[] p1GArray = p1.getAbstractScienceGoalScienceGoal();
        ScienceGoal[] p2GArray = p2.getAbstractScienceGoalScienceGoal();
        
        // Runs only after both phases are present; every early return below leaves the map empty,
        // so isPreExistingP2GMajorEditsInPlace falls through to its final true for every goal.
        reset();
        
        if(p1GArray.length == 0) {
            Log.logger(UserEditRestrictionController.class).info("No phase 1 science goals detected - cannot setup minor edit restrictions");
            phasesComparisonNotPossible = true;
            return; // Can't do anything
        }
        
        // Equal counts do not prove a one-to-one match: two P2 goals with the same name can both
        // map to one P1 goal while another P1 goal goes unmatched.
        if(p1GArray.length != p2GArray.length) { // A 1:1 correspondence between Science Goals is required
            Log.logger(UserEditRestrictionController.class).info("Different number of science goals in P1 and P2");
            phasesComparisonNotPossible = true;
            return;
        }
        
        for(ScienceGoal p2G: p2GArray) {
            ScienceGoal p1G = null;
            // Matched by name; if several P1 goals share the name, the last one wins
            for(ScienceGoal candidate: p1GArray) {
                if(StringUtils.equals(candidate.getName(), p2G.getName())) {
                    p1G = candidate;
                }
            }
            
            final UserEditRestriction restriction = new UserEditRestriction();
            if(p1G != null) { // We can perform a comparison based on the Phase 1 values
                restriction.setP1SG(p1G);
                restriction.setP2SG(p2G);
                
                // Expected to fill in the predicates and validation reports on the restriction;
                // both lists stay null otherwise, and the checks below iterate over them without a
                // null guard.
                UserRestrictionsProvider.getUserRestrictionPredicates(restriction);
                majorEditRestrictions.put(p2G, restriction);
            }
            else { // We can't perform a comparison against P1 - we assume that P1 Science Goal was modified
                Log.logger(UserEditRestrictionController.class).info("Cannot find P1 science goal counterpart to P2 science goal");
                phasesComparisonNotPossible = true;
                // Returns partway through the loop, so goals matched earlier stay in the map;
                // phasesComparisonNotPossible makes the other methods ignore them.
                return;
            }
        }
    }
    
    /**
     * Enables or disables the registered components depending on the user role, whether all SBs of the
     * Science Goal are deletable and whether major edits compared to Phase 1 are in place.
     * Components the PI may edit are highlighted with PI_CAN_EDIT_COLOUR.
     * 
     * @param p2SG the Phase 2 Science Goal being edited
     */
    public void setComponentVisibility(final ScienceGoal p2SG) {
        // Any SB that is not deletable makes the goal structurally unmodifiable for everyone
        // except P2G users.
        final List<SchedBlock> sbList = SchedBlockWorker.findSBsInSG(p2SG);
        
        // Book-keeping to see if the P2 science goal should be editable by someone that can make major structural changes to a project such as creating a P2 Science goal
        boolean isP2GStructurallyModifiable = true;
        for(SchedBlock sb: sbList) {
            if(false == sb.isDeletable()) {
                isP2GStructurallyModifiable = false;
                break;
            }
        }
        // Need to make the distinction between a phase 2 user is editing in P2 via the OT vs a PI.
        // The distinction is important for what is allowed and not allowed.
        boolean isUserP2G = RoleDirectoryServiceHelper.isUserP2G();
        
        boolean isContactScientist;
        
        try {
            isContactScientist = RoleDirectoryServiceHelper.isContactScientist(p2SG.getObsProposal().getObsProject());
        } 
        catch (UnknownEntityException unknownEntityException) {
            Log.logger(UserEditRestrictionController.class).warning("Unable to determine if user is a contact scientist for the project");
            // On this failure nothing is changed, so the components keep whatever enabled state
            // and colour the previous call gave them.
            return;
        }
        
        // P2G users can always edit; otherwise editing needs a non contact scientist, deletable SBs and no major edits in place
        final boolean canPerformModifications = isUserP2G || (!isContactScientist && isP2GStructurallyModifiable && isPreExistingP2GMajorEditsInPlace(p2SG) == false);
        userEditRestrictionAffectedComponents.stream().forEach(component -> {
            // The MultiResolutionElementTable check comes first so that table is never given the
            // PI highlight, even if it is also a Table.
            if (component instanceof MultiResolutionElementTable) {
                component.setEnabled(canPerformModifications);
            } 
            else {
                if(Table.class.isAssignableFrom(component.getClass())) {
                    Table table = (Table) component;
                    // Tables are highlighted only when a non-P2G user may edit, which matches the
                    // background rule below.
                    if(canPerformModifications && !isUserP2G) {
                        table.setEnabled(canPerformModifications, PI_CAN_EDIT_COLOUR);
                    }
                    else {
                        table.setEnabled(canPerformModifications);
                    }
                } 
                else {
                    component.setEnabled(canPerformModifications);
                }
            }
            
            if(isComponentColourControlled(component)) {
                Color pendingColour = EDITABLE_BY_ALL_COLOUR;
                // Nothing in the shown code writes to previousBackgroundColourMap, so every lookup
                // falls back to EDITABLE_BY_ALL_COLOUR unless another class fills it.
                if(previousBackgroundColourMap.containsKey(component)) {
                    pendingColour = previousBackgroundColourMap.get(component);
                }
                
                // When we reach this point, the only colours we should encounter are PI_CAN_EDIT_COLOUR and EDITABLE_BY_ALL_COLOUR
                if(false == canPerformModifications || isUserP2G){ // No access, or P2 users: keep the normal colour
                    component.setBackground(pendingColour);
                }
                else { // The PI may edit: highlight the component
                    component.setBackground(PI_CAN_EDIT_COLOUR);
                }
            }
        });
    }
    
    /**
     * Check the UserRestriction to detect if the PI users should be able to perform modifications or not
     * @param p2G the Phase 2 Science Goal to check
     * @return true if major edits are in place and a contact scientist should be restricted; always false for P2G users
     */
    public boolean isPreExistingP2GMajorEditsInPlace(final ScienceGoal p2G) {
        boolean isUserP2G = RoleDirectoryServiceHelper.isUserP2G();
        if(isUserP2G) {
            return false; // Phase 2 Users are completely free to make modifications as seen fit in the OT
        }
        
        // Checked before the persisted data, so a failed phase matching restricts every goal even
        // if an earlier session saved it as unchanged.
        if(phasesComparisonNotPossible) {
            Log.logger(UserEditRestrictionController.class).fine("Phases comparision is not possible");
            return true;
        }

        // Persisted results for the opened project take precedence over a new comparison
        if(!isUserP2G) {
            for(MajorChangePersistence majorChange: majorChangePersistenceData) {
                if(StringUtils.equals(majorChange.getP2SGName(), p2G.getName())) {
                    return majorChange.getIsMajorChangeDetected();
                }
            }
        }
            
        // Goals missing from the map, for example after a failed setup, end at the final return
        // true and stay restricted.
        if(!phasesComparisonNotPossible && majorEditRestrictions.containsKey(p2G)) {
            final UserEditRestriction restriction = majorEditRestrictions.get(p2G);
            if(restriction.getP1SG().isPresent() == false) {
                Log.logger(UserEditRestrictionController.class).fine("P1 SG counterpart is missing: PI cannot change P2 SG");
                return true;
            }
            
            // The result is cached until some caller sets the flag back to true; nothing in this
            // class does that, so each goal's predicates run at most once per setup.
            if(restriction.isNecessaryToReevaluateMajorChanges() == false) {
                return restriction.isMajorChangeDetected();
            }
            
            // Cleared before the predicates run, so a predicate that throws an unchecked exception
            // leaves a cached false with no evaluation recorded.
            restriction.setNecessaryToReevaluateMajorChange(false);
            for(Predicate<UserEditRestriction> predicate : restriction.getUserRestrictionPredicates()) {
                try {
                    if(predicate.test(restriction)) {
                        // Cannot be reached, because P2G users return at the top of this method.
                        if(isUserP2G) { // User is a Phase 2 user - they can always edit it without issue
                            continue;
                        }
                        // Stops at the first predicate that returns true; later predicates are not
                        // evaluated and no reason string is set.
                        return restriction.setMajorChangeDetected(true);
                    }
                }
                catch(UserRestrictionsProvider.UserRestrictionComparisonNotPossibleException e) {
                    Log.logger(UserEditRestrictionController.class).fine("Unable to execute the predicate: PI cannot change P2 SG");
                    restriction.setMajorChangeReason(e.getMessage());
                    return restriction.setMajorChangeDetected(true);
                }
            }
            return restriction.setMajorChangeDetected(false);
        }
        return true;
    }
    
    /**
     * Performs a user restricted validation on a Science Goal.
     * @param p2G The Science Goal which should be evaluated for user restricted comparison detection
     * @param problemListModel The problem model to append issues to if the user should be restricted
     */
    public void performUserRestrictedValidationChecks(final ScienceGoal p2G, final ProblemListModel problemListModel) {
        // Unlike isPreExistingP2GMajorEditsInPlace, P2G users still get validated here, but they
        // get warnings where others get errors.
        boolean isUserP2G = RoleDirectoryServiceHelper.isUserP2G();
        if(!phasesComparisonNotPossible && majorEditRestrictions.containsKey(p2G)) {
            final UserEditRestriction restriction = majorEditRestrictions.get(p2G);
            if(restriction.getP1SG().isPresent() == false) {
                // This because P1 science goal is missing
                createComparisonNotPossibleValidationReport(p2G, problemListModel, restriction.getMajorChangeReason());
                return;
            }
            
            assert(restriction.getUserRestrictionPredicates() != null && restriction.getValidationReports() != null);
            assert(restriction.getUserRestrictionPredicates().size() == restriction.getValidationReports().size()) : "Ensure that the number of validation reports matches the number of predicates that they should map to";

            // idx pairs predicate i with validation report i, which is why both lists must be the
            // same length.
            int idx = 0;
            for(Predicate<UserEditRestriction> predicate : restriction.getUserRestrictionPredicates()) {
                try {
                    // This re-runs every predicate on each validation and ignores the cached major
                    // change flag; one check can add several problems.
                    if(predicate.test(restriction) == true) {
                        final ValidationReport validationReport = restriction.getValidationReports().get(idx);
                        
                        Problem problem;
                        if(isUserP2G) {
                            problem = DefaultProblem.createWarning(validationReport.getDescription(), validationReport.getSuggestion(), p2G);
                        }
                        else {
                            problem = DefaultProblem.createError(validationReport.getDescription(), validationReport.getSuggestion(), p2G);
                        }
                        problemListModel.add(problem);
                    }
                    idx++;
                }
                catch(UserRestrictionsProvider.UserRestrictionComparisonNotPossibleException e) {
                    // Problems already added for earlier predicates stay in the model along with
                    // this one.
                    createComparisonNotPossibleValidationReport(p2G, problemListModel, e.getMessage());
                    return;
                }
            }
        }
        else {
            // A goal that is not in the map, or any goal when phase comparison failed, always gets
            // the structure-altered problem.
            createComparisonNotPossibleValidationReport(p2G, problemListModel, "");
        }
    }

    
    private void createComparisonNotPossibleValidationReport(ScienceGoal p2G, ProblemListModel problemListModel, String reason) {
        String description = "The project structure has been altered compared to Phase 1";
        String suggestion = "Submission will only be possible by a privileged user."; 

        Problem problem = null;
        if(RoleDirectoryServiceHelper.isUserP2G()) {
            problem = DefaultProblem.createWarning(description, suggestion, p2G);
        }
        else {
            problem = DefaultProblem.createError(description, suggestion, p2G);
        }
        
        // The reason is only logged; the problem text shown to the user is the same whatever the
        // reason.
        if(!StringUtils.isEmpty(reason)) {
            Log.logger(UserEditRestrictionController.class).info("Major changes exist in " + p2G.getName() + " - " + reason);
        }
        problemListModel.add(problem);
    };

    /**
     * During project reset, load the project (if applicable) and perform the set up, including major edit restrictions.
     */
    @Override
    public void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData workingPersistenceData) {
        Log.logger(UserEditRestrictionController.class).info("Project imported - setting up user major change restrictions");
        // This copy cannot be modified; the saved decisions replace any earlier ones and take
        // precedence over new predicate results for goals with the same name.
        majorChangePersistenceData = List.copyOf(workingPersistenceData.getMajorChangePersistenceData());
        
        try {
            initialiseManagedFields(project);
        } 
        catch (UnknownEntityException unknownEntityException) {
            Log.logger(UserEditRestrictionController.class).severe("Unable to set up P2 major-edit restrictions : " + unknownEntityException.getMessage());
        }
    }

    /**
     * Now we know that the user has authenticated, we should reset the editors so that the minor restrictions are displayed.
     * The editor update runs on the UI thread.
     */
    @Override
    public void userHasAuthenticated() {
        ObservingToolController.getMyInstance(); // make sure the controller singleton exists
        ObservingToolGui obsToolGui = ObservingToolController.getOTGui();
        
        final ObsProject activeProject = obsToolGui.getActiveProject();
        if(activeProject != null) {
            // An empty WorkingPersistenceData wipes the saved results, so after login every goal
            // is compared again; this assumes getMajorChangePersistenceData on a new instance
            // returns a non-null list.
            projectDocumentReset(activeProject, new ImpexFactory.WorkingPersistenceData());
            
            // updateEditor touches Swing components, so it must run on the event dispatch thread;
            // off that thread it is queued with invokeLater.
            if(SwingUtilities.isEventDispatchThread()) {
                try {
                    obsToolGui.updateEditor(true);
                } catch (MultipageViewException multipageViewException) {

                }
            }
            else {
                SwingUtilities.invokeLater(() -> {
                    try {
                        obsToolGui.updateEditor(true);
                    } catch (MultipageViewException multipageViewException) {

                    }
                });
            }
        }
    }
    
    /**
     * Called at construction time of the component that wants to be restricted. This should pass on the object itself,
     * so it should be called from within the class
     * @param components the components to register; already registered ones are skipped
     */
    public void registerUserChangeRestrictionAffectedComponents(List<JComponent> components) {
        // The duplicate check is a linear contains, so each registration costs O(n) against the
        // list already held.
        components.stream().filter(component -> !userEditRestrictionAffectedComponents.contains(component)).forEach(component -> {
            userEditRestrictionAffectedComponents.add(component);
        });
    }
    
    public void removeUserChangeRestrictionAffectedComponents(List<JComponent> components) {
        userEditRestrictionAffectedComponents.removeAll(components);
    }
    
    /**
     * Whether or not the component is to be controlled for editing user restrictions by this controller
     */
    public boolean isComponentP2EditRestrictionControlled(Component component) {
        return userEditRestrictionAffectedComponents.contains(component);
    }
    
    /**
     * @return the major change dataset that has been detected up to this point
     */
    public ArrayList<MajorChangePersistence> getMajorChangePersistenceData() {
        // Built from the live restrictions, not from majorChangePersistenceData, so goals whose
        // state came only from saved data are not included until they have been set up again.
        ArrayList<MajorChangePersistence> majorChanges = new ArrayList<>();
        for (Iterator<ScienceGoal> iterator = majorEditRestrictions.keySet().iterator(); iterator.hasNext();) {
            ScienceGoal p2G = iterator.next();
            UserEditRestriction c = majorEditRestrictions.get(p2G);
            majorChanges.add(new MajorChangePersistence(p2G.getName(), c.isMajorChangeDetected()));
        }
        return majorChanges;
    }

    /**
     * Whether or not the component's background colour is controlled by this controller
     */
    public boolean isComponentColourControlled(Component component) {
        for(Class colourControlledComponent : componentsTypesColourControlled) {
            // Exact class equality: subclasses of the listed types, other than OTTextField itself,
            // are not colour controlled.
            if(component.getClass().equals(colourControlledComponent)) {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Resets the colour of every registered component that is currently highlighted with PI_CAN_EDIT_COLOUR
     * back to its previous (or default) background colour.
     */
    public void resetColourMapping() {
        userEditRestrictionAffectedComponents.stream().forEach(component -> {
            // Only components currently showing the highlight are reset; other colours set
            // elsewhere are left as they are.
            if(component.getBackground().equals(PI_CAN_EDIT_COLOUR)) {
                    Color pendingColour = EDITABLE_BY_ALL_COLOUR;
                    if(previousBackgroundColourMap.containsKey(component)) {
                        pendingColour = previousBackgroundColourMap.get(component);
                    }
                    component.setBackground(pendingColour);
            }
        });
    }
    
}
