/*
 * Keeps a joint-proposal document in step with its editor fields. publish sends the joint flag as
 * "Yes" or "No" and the type in capitalized form, and update writes edited values back,
 * upper-casing the type. Whenever the flag or type really changes, and whenever an imported
 * project is reset, array configurations are refreshed with the current flag and type.
 * Proposal-type changes relayed from another model decide whether the joint settings can be
 * edited, and each change in the attached table model republishes the whole joint proposal. The
 * table model must be attached through its setter before setDocument can reset it.
 */
package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelStatusSubscriber;
import alma.obsprep.ot.editors.jointproposals.JointProposalEditor;
import alma.obsprep.ot.editors.jointproposals.JointProposalTableModel;
import alma.obsprep.ot.editors.obsproject.ObsProposalEditor;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;
import alma.obsprep.services.experts.Configuration;

import java.util.stream.Stream;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class JointProposalModel extends Model implements ModelStatusSubscriber, ProjectResetListener, TableModelListener {
    /**
     * Value published on the editable field. Lombok's all-args constructor takes the flags in
     * field order: partner proposal, partner-compatible, main-compatible.
     */
    @Data @AllArgsConstructor
    public static class JointProposalUserControl {
        private boolean isJointPartnerProposal = false;
        private boolean isRequestedProjectTypePartnerJointProposalsCompatible = false;
        private boolean isRequestedProjectTypeMainJointProposalsCompatible = false;
        /**
         * The partner flag plays no part here; either compatibility flag alone makes the settings
         * controllable.
         */
        public boolean isJointProposalsUserControllable() {
            return isRequestedProjectTypeMainJointProposalsCompatible || isRequestedProjectTypePartnerJointProposalsCompatible;
        }
    }

    public static final String JOINTPROPOSAL_NO = "No";
    public static final String JOINTPROPOSAL_YES = "Yes";
    private JointProposalTableModel jointProposalTableModel;

    public JointProposalModel(Object document) {
        super(document);
        // Registers with the shared import factory at construction, so this model hears about
        // every project reset from then on.
        ImpexFactory.getInstance().addProjectImportListener(this);
    }

    public void setJointProposalTableModel(@NonNull JointProposalTableModel jointProposalTableModel) {
        this.jointProposalTableModel = jointProposalTableModel;
        // Subscribing means every table event reaches tableChanged, which republishes the joint
        // proposal.
        jointProposalTableModel.addTableModelListener(this);
    }

    public boolean isJointProposalWithALMAPartner() {
        if (getDocument() instanceof JointProposal) {
            JointProposal jointProposal = (JointProposal)getDocument();
            // True only when both the joint flag and the partner flag are set; a null or non-joint
            // document gives false.
            return jointProposal.getIsJointProposal() && jointProposal.isPartnerJointProposal();
        }
        return false;
    }

    @Override
    public void setDocument(Object anObject) {
        super.setDocument(anObject);

        // The table is reset only when a table model is attached and the new document is a
        // JointProposal. publish still runs for any document and returns early on null.
        if (anObject instanceof JointProposal && jointProposalTableModel != null) {
            jointProposalTableModel.resetTableDocument();
        }

        publish();
    }

    /**
     * Casts the current document, so any document that is not a JointProposal throws
     * ClassCastException here.
     */
    public JointProposal getJointProposal() { return (JointProposal) getDocument(); }

    @Override
    public void publish() {
        JointProposal jointProposal = getJointProposal();
        if (jointProposal == null)
            return;

        publish(JointProposalEditor.IS_JOINT_PROPOSAL_FID, jointProposal.getIsJointProposal() ? JOINTPROPOSAL_YES : JOINTPROPOSAL_NO);
        // For example, a stored "MAIN" is lowered to "main" and shown as "Main". StringUtils
        // passes a null type through as null.
        publish(JointProposalEditor.JOINT_PROPOSAL_TYPE_FID, StringUtils.capitalize(StringUtils.lowerCase(jointProposal.getJointProposalType())));
    }

    /**
     * The view was updated; copies the new value into the joint proposal.
     */
    @Override
    public Object update(Editor editor, FieldID id, Object value) {
        // Precondition: a JointProposal document is set, since the matched branches read it
        // straight away.
        JointProposal jointProposal = getJointProposal();
        if (id.equals(JointProposalEditor.IS_JOINT_PROPOSAL_FID)) {
            if (value instanceof String) {
                // Any string other than exactly "Yes", including "yes", disables joint proposals.
                boolean isJointProposalsEnabled = ((String) value).equals(JOINTPROPOSAL_YES);
                // refresh array configurations when the joint proposal flag changes
                if (jointProposal.getIsJointProposal() != isJointProposalsEnabled) {
                    // The refresh runs before the flag is stored, using the new flag and the
                    // existing type. Sending the same value twice causes no second refresh.
                    Configuration.refreshArrayConfigurations(isJointProposalsEnabled, jointProposal.getJointProposalType());
                }
                jointProposal.setIsJointProposal(isJointProposalsEnabled);
            }
        } else if (id.equals(JointProposalEditor.JOINT_PROPOSAL_TYPE_FID)) {
            if (value instanceof String) {
                boolean isJointProposalsEnabled = jointProposal.getIsJointProposal();
                // Inverse of publish: "Main" becomes "MAIN" before it is compared and stored.
                String jointProposalType = StringUtils.upperCase((String) value);
                // The stored type must be non-null for this comparison. The refresh runs only on a
                // real change and uses the current flag.
                if (!jointProposal.getJointProposalType().equals(jointProposalType)) {
                    Configuration.refreshArrayConfigurations(isJointProposalsEnabled, jointProposalType);
                }
                jointProposal.setJointProposalType(jointProposalType);
            }
        } else if (id.getKey().contains("JointPartnerJustification") && value instanceof String) {
            // the partner number is the last character of the field key
            int partnerNumber = Integer.parseInt(id.getKey().substring(id.getKey().length() - 1));
            // Any exception from the partner lookup or the setter is only logged as a warning. An
            // unparsable last character throws earlier, outside this try.
            try {
                // For example, a key ending in "JointPartnerJustification2" yields partner 2,
                // which receives the text.
                jointProposal.getJointProposalPartner(partnerNumber).setJustification((String)value);
            } catch (Exception ex) {
                Log.logger(JointProposalModel.class).warning("Unable to find the partner "+partnerNumber+" in the joint proposal "+ex.getMessage());
            }

        }
        // The value comes back unchanged for every id, including ids that match no branch.
        return value;

    }

    /**
     * Implemented for the ModelStatusSubscriber interface; nothing to do.
     */
    @Override
    public void fieldInvalid(Model m, FieldID id, String message) {
    }

    /**
     * Implemented for the ModelStatusSubscriber interface; nothing to do.
     */
    @Override
    public void fieldValid(Model m, FieldID id) {
    }

    /**
     * Implemented for the ModelStatusSubscriber interface.
     * When the proposal type changes, publishes whether joint proposals
     * can be controlled by the user.
     */
    @Override
    public void modelChanged(Model m, FieldID id, Object value) {
        if (id.equals(ObsProposalEditor.PROPOSALTYPE_FID) && value instanceof String) {
            String proprosaltype = (String) value;
            if (StringUtils.isEmpty(proprosaltype)) {return;}
            // Only non-empty proposal-type strings on the proposal-type field get this far.
            determineProposalTypeInfluenceOnJointProposals(proprosaltype);
        }
    }

    private void determineProposalTypeInfluenceOnJointProposals(String proposalTypeDescription) {
        if (StringUtils.isEmpty(proposalTypeDescription))
            return;

        // The policy lookup turns the displayed description into a short proposal-type code.
        String proposalType = AlmaPolicies.getInstance().getCodeForProposalType(proposalTypeDescription);
        // Partner-joint control is allowed unless the code is VLBI-related or equals "L".
        boolean userControllPartnerJoint = !ObsProposal.isProjectCodeVLBIRelated(proposalType) && !proposalType.equals("L");

        JointProposal jointProposal = getJointProposal();
        // The current joint flag fills the first field. Because main compatibility is always
        // passed as true, every published object reports itself as user controllable.
        publish(JointProposalEditor.IS_JOINT_PROPOSAL_EDITABLE_FID, new JointProposalUserControl(jointProposal.getIsJointProposal(), userControllPartnerJoint, true));
    }

    @Override
    public void projectDocumentReset(@NonNull ObsProject obsproject, ImpexFactory.@NonNull WorkingPersistenceData persistenceData) {
        JointProposal jointProposal;
        try {
            // Reads the joint proposal of the project being reset, not this model's document.
            // UnknownEntityException means the project has none, so no refresh happens.
            jointProposal = obsproject.getObsProposal().getJointProposal();
        } catch(UnknownEntityException ex) {
            // no joint proposal element in the project
            return;
        }
        Configuration.refreshArrayConfigurations(jointProposal.getIsJointProposal(), jointProposal.getJointProposalType());
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Any table event, whatever its rows or type, publishes the whole joint proposal object.
        publish(JointProposalEditor.IS_JOINT_PROPOSAL_TABLE_FID, getJointProposal());
    }

    public void resetMainObservatorySelected() {
        // Clears the main-observatory flag on each partner, so a new main observatory can be
        // chosen.
        Stream.of(getJointProposal().getJointProposalPartner()).forEach(p -> p.setIsMainObservatory(false));
    }

    public void setJointProposalsEnabled(boolean isEnabled) {
        // Unlike update, this setter does not refresh array configurations. It only stores the
        // flag and republishes.
        getJointProposal().setIsJointProposal(isEnabled);
        publish();
    }
    public boolean getJointProposalsEnabled() {
        return getJointProposal().getIsJointProposal();
    }
    public String getJointProposalType() {
        return getJointProposal().getJointProposalType();
    }
}
