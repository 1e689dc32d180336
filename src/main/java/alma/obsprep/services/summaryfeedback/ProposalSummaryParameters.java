/*
 * Gathers the proposal page's figures from an ObsProposal into package-visible fields that the
 * page reads. Every field has a blank or "No" default, so the page can show something before
 * collection. collectInfo() overwrites the fields, starting with collectBannerInfo(), which
 * JointProposalSummaryParameters calls on its own for its banner. The time requested per array is
 * summed over the cluster goals that ObsProposalScienceGoalNavigator lists, each wrapped in a
 * ScienceGoalInfo.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.editors.sciencegoals.TimeEstimateInterface;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * What the proposal page of a summary shows: the proposal's identification, investigators, abstract
 * and the time its science goals ask of each array.
 */
public class ProposalSummaryParameters implements SummaryDocument {

    /** The contact details of the principal investigator. */
    enum PIContactProperty {
        /**
         * The view makes one label and value pair per constant in declaration order, so reordering
         * the constants reorders the contact grid.
         */
        NAME, TITLE, INSTITUTE, ADDRESS, EMAIL, PHONE1, PHONE2, FAX, EXECUTIVE
    }

    protected final ObsProposal obsProposal;

    String code = "";
    String title = "";
    String cycle = "";
    String proposalType = "";
    String keywords = "";
    String piName = "";
    String piInstitute = "";
    String astronomicalCategoryString = "";
    String copis = "";
    String duplicateObservationsJustification = "";
    String abstractString = "";
    String timeConstraints = "No";
    String extraTime = "No";
    /**
     * Contact info with no investigator, shown until collectInfo() supplies the principal
     * investigator.
     */
    PIContactInfo piContactInfo = new PIContactInfo(null);
    Optional<JointProposal> jointProposal = Optional.empty();
    /**
     * The three totals start at zero hours, and collectInfo() only ever adds to them.
     */
    Time total12mTime = Time.createTime(0.0, Time.UNIT_H);
    Time total7MTime = Time.createTime(0.0, Time.UNIT_H);
    Time totalTPTime = Time.createTime(0.0, Time.UNIT_H);
    final List<ScienceGoalInfo> scienceGoalInfo = new ArrayList<>();

    public ProposalSummaryParameters(ObsProposal obsProposal) {
        this.obsProposal = obsProposal;
    }

    @Override
    public BusinessObject getUserObject() {
        return obsProposal;
    }

    /** Collects the proposal's identification, as the page banner shows it. */
    protected void collectBannerInfo() throws UnknownEntityException {
        ObsProject project = obsProposal.getObsProject();
        // Empty when the proposal has no project or the project has no code.
        code = project == null || project.getCode() == null ? "" : project.getCode();
        title = obsProposal.getTitle() == null ? "" : obsProposal.getTitle();
        cycle = text(obsProposal.getCycle());
        proposalType = text(obsProposal.getProposalTypeString());
        // Keywords are joined by a comma and a space, e.g. "a" and "b" give "a, b".
        keywords = String.join(", ", obsProposal.getKeyword());
        Investigator pi = obsProposal.getPrincipalInvestigator();
        piName = text(pi.getFullName());
        piInstitute = text(pi.getOrganisation());
        astronomicalCategoryString = text(obsProposal.getScientificCategory());
    }

    /**
     * Collects everything the page shows. The science goals' times come last; a goal whose time cannot
     * be estimated stops the collection there, leaving what was collected before.
     */
    public void collectInfo() throws UnknownEntityException, InvalidObsProgramParametersException,
            TimeEstimateInterface.UnableToGenerateTimeEstimateException {
        collectBannerInfo();
        Investigator pi = obsProposal.getPrincipalInvestigator();
        piContactInfo = new PIContactInfo(pi);
        // Full names of the co-investigators joined by ", "; with no co-investigators this is an
        // empty string.
        copis = Stream.of(obsProposal.getCoPrincipalInvestigator()).map(Investigator::getFullName).collect(Collectors.joining(", "));
        duplicateObservationsJustification = text(obsProposal.getDuplicateObservations());
        abstractString = text(obsProposal.getAbstractText());
        jointProposal = Optional.ofNullable(obsProposal.gettrueJointProposal());
        timeConstraints = obsProposal.isTimeConstrained() ? "Yes" : "No";
        // "Yes" as soon as any abstract science goal asks for more time, else "No".
        extraTime = Stream.of(obsProposal.getAbstractScienceGoalScienceGoal())
                .anyMatch(sg -> sg.getPerformanceParameters().getNeedsMoreTime()) ? "Yes" : "No";
        for (ScienceGoal cluster : new ObsProposalScienceGoalNavigator(obsProposal, true).getScienceGoals()) {
            ScienceGoalInfo info = new ScienceGoalInfo(cluster);
            scienceGoalInfo.add(info);
            // Only the arrays a goal has a time for are added. The totals are fields, so the
            // lambdas may reassign them. Example: goals with 12m times of 1.5 h and 2 h plus one
            // goal without a 12m time give 3.5 h.
            info.getTmTime().ifPresent(t -> total12mTime = total12mTime.plus(t));
            info.getAca7mTime().ifPresent(t -> total7MTime = total7MTime.plus(t));
            info.getTpTime().ifPresent(t -> totalTPTime = totalTPTime.plus(t));
        }
    }

    /**
     * Maps null to an empty string so the page never shows "null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
