/*
 * Pushes the joint proposal parameters into the page's fields and applies no edits, so the page
 * only displays them. publish() sends the banner and shows the justification panel only for a
 * proposal that is not a partner's part. It then fills the view's partner field groups by
 * position: group i shows partner i, and any group past the last partner is blanked.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproposal.JointProposalPartner;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.Time;

import java.util.List;

/**
 * Publishes the joint proposal page: the banner and, for each of up to three partner observatories,
 * its name, the time asked and the justification.
 */
public class JointProposalSummaryModel extends Model {

    /**
     * Starts with no document, so publish() does nothing until parameters are attached.
     */
    public JointProposalSummaryModel() {
        super(null);
    }

    public JointProposalSummaryParameters getParameters() {
        return (JointProposalSummaryParameters) getDocument();
    }

    /** @return whether the proposal is a partner's part of a joint proposal, which justifies no partner time */
    public boolean isJPPartnerProposal() {
        // False while no parameters are attached.
        return getParameters() != null && getParameters().isPartnerProposal;
    }

    @Override
    public void publish() {
        JointProposalSummaryParameters params = getParameters();
        if (params == null) {
            return;
        }
        publish(JointProposalSummaryView.JPTITLEPANEL, params);
        publish(JointProposalSummaryView.JPJUSTIFICATIONPANEL, !params.isPartnerProposal);
        List<JointProposalSummaryView.PartnerFIDGrouping> groups = JointProposalSummaryView.getFidPartnerGrouping();
        for (int i = 0; i < groups.size(); i++) {
            JointProposalSummaryView.PartnerFIDGrouping g = groups.get(i);
            // Example: two partners and three groups leave the third group with an empty name,
            // time and text, the plain label "Justification" and its used flag false.
            boolean present = i < params.partners.size();
            JointProposalPartner partner = present ? params.partners.get(i) : null;
            publish(g.getPartnerFID(), present ? partner.getObservatory() + (partner.getIsMainObservatory() ? " (main)" : "") : "");
            // One decimal in hours, e.g. 12 hours shows as "12.0 h".
            publish(g.getRequestedTimeFID(), present
                    ? String.format("%.1f h", partner.getRequestedTime().getContentInUnits(Time.UNIT_H)) : "");
            publish(g.getJustificationLabelFID(), present ? "Justification for " + partner.getObservatory() : "Justification");
            publish(g.getJustificationFID(), present && partner.getJustification() != null ? partner.getJustification() : "");
            publish(g.getJustificationUsedFID(), present);
        }
    }

    @Override
    public Object update(Editor ed, FieldID id, Object value) {
        return null;
    }
}
