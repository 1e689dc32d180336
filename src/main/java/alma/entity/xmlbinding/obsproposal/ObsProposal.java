/*
 * Holds a whole proposal: identity and cycle, free-text fields, flags, investigators,
 * joint-proposal settings, feedback, attached documents and goals. Goals use the same
 * element-to-subclass mapping as ObsProgramT. Lists start empty, while the principal investigator,
 * reviewer and mentor start null.
 */
package alma.entity.xmlbinding.obsproposal;

import alma.entity.xmlbinding.obsattachment.ObsAttachmentT;
import alma.entity.xmlbinding.obsproject.AbstractScienceGoalT;
import alma.entity.xmlbinding.obsproject.ObservatoryGoalT;
import alma.entity.xmlbinding.obsproject.OpticalPointingScienceGoalT;
import alma.entity.xmlbinding.obsproject.ScienceGoalT;
import alma.hla.runtime.obsprep.bo.CastorObject;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import lombok.Getter;
import lombok.Setter;

/** Binding bean of the root of an observing proposal document. */
@Getter
@Setter
public class ObsProposal extends CastorObject {
    /** entity id of the project the proposal belongs to */
    private String obsProjectRef;
    private String cycle;
    /**
     * Starts as an empty string rather than null.
     */
    private String proposalTypeString = "";
    private String scientificCategory;
    private String abstractText;
    private String duplicateObservations;
    private String revision;
    private Boolean studentProject;
    private Boolean continuation;
    /**
     * Primitive booleans read false until set, unlike the boxed studentProject and continuation,
     * which can be null.
     */
    private boolean schedulingFeasibility;
    private boolean attentionFlag;
    private List<String> attentionReason = new ArrayList<>();
    private List<String> keyword = new ArrayList<>();
    private InvestigatorT principalInvestigator;
    private List<InvestigatorT> coPrincipalInvestigator = new ArrayList<>();
    private List<InvestigatorT> coInvestigator = new ArrayList<>();
    private InvestigatorT reviewer;
    private InvestigatorT mentor;
    private JointProposalT jointProposal;
    private ProposalFeedbackT proposalFeedback;
    private ObsAttachmentT documents;
    /**
     * Element names map to goal subclasses as in ObsProgramT; both need an entry for any new goal
     * kind.
     */
    @XmlElements({@XmlElement(name = "ScienceGoal", type = ScienceGoalT.class), @XmlElement(name = "ObservatoryGoal", type = ObservatoryGoalT.class),
            @XmlElement(name = "OpticalPointingScienceGoal", type = OpticalPointingScienceGoalT.class)})
    private List<AbstractScienceGoalT> abstractScienceGoal = new ArrayList<>();

    /**
     * Reports whether studentProject is set, not its value: Boolean.FALSE gives true, null gives
     * false; use getStudentProject() to read the flag itself.
     */
    public boolean hasStudentProject() {
        return studentProject != null;
    }
}
