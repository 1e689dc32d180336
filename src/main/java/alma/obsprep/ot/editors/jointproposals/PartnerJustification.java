package alma.obsprep.ot.editors.jointproposals;

import alma.obsprep.bo.obsproposal.JointProposalPartner;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.OTTextArea;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.Builder;
import lombok.Builder.Default;
import lombok.Data;

/**
 * Collects the gui elements that display a joint proposal partner's justification, together with the field id
 * for the text area component and the partner it belongs to.
 */
@Builder
@Data
public class PartnerJustification {
    private JPanel justificationPanel; // panel holding the label and text area
    private JointProposalPartner jointProposalPartner;
    /**
     * The builder leaves this false unless it is set explicitly.
     */
    @Default boolean isShown = false; // True if the justification panel is shown; initially false
    private FieldID justificationFID;
    private JLabel label;
    private OTTextArea textArea;
    private int index; // index of the corresponding partner

    /**
     * Requires justificationPanel to be non-null. Changes only the panel's visibility and leaves
     * isShown as it is.
     */
    public void setVisible(boolean visible) { justificationPanel.setVisible(visible); }
}
