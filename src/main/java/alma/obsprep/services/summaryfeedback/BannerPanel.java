/*
 * A one-column stack of labels, registered with a summary view under the given field ID and filled
 * by update from ProposalSummaryParameters. The flag fixed at construction decides both whether
 * the details row is added and whether update writes to it.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.guiutil.mvc.FieldID;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The title block of a proposal's summary pages: code, cycle, title and PI, and on the full banner
 * the proposal type, scientific category and keywords.
 */
class BannerPanel extends JPanel {

    private final boolean full;
    /**
     * The labels start as a single space, so every row has text before the first update.
     */
    private final JLabel code = new JLabel(" ");
    private final JLabel title = new JLabel(" ");
    private final JLabel pi = new JLabel(" ");
    private final JLabel details = new JLabel(" ");

    BannerPanel(SummaryFeedbackView view, FieldID fid, boolean full) {
        // A GridLayout with zero rows and one column adds a row per component: three rows, or four
        // with details.
        super(new GridLayout(0, 1));
        this.full = full;
        view.register(this, fid);
        // A 2-pixel black line along the bottom edge only.
        setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.BLACK));
        // Bold at 1.4 times the label's font size, so 12 pt becomes 16.8 pt.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() * 1.4f));
        add(code);
        add(title);
        add(pi);
        if (full) {
            add(details);
        }
    }

    void update(ProposalSummaryParameters p) {
        code.setText("Cycle " + p.cycle + " proposal " + p.code);
        title.setText(p.title);
        // The institute is appended in parentheses only when it is non-empty; an empty one leaves
        // just the name.
        pi.setText("PI: " + p.piName + (p.piInstitute.isEmpty() ? "" : " (" + p.piInstitute + ")"));
        if (full) {
            details.setText(p.proposalType + " | " + p.astronomicalCategoryString + " | " + p.keywords);
        }
    }
}
