/*
 * Builds a single-row panel of four cells: a fixed caption and its value for scheduling time
 * constraints, then a fixed caption and its value for overridden time estimates. The labels come
 * from the owning ProposalSummaryView.
 */
package alma.obsprep.services.summaryfeedback;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

class TimeRequestPanel extends JPanel {
    private final ProposalSummaryView proposalSummaryView;
	private static final long serialVersionUID = -2413097409410187271L;

	TimeRequestPanel(ProposalSummaryView proposalSummaryView) {
        this.proposalSummaryView = proposalSummaryView;
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        int xPos = 0;
        gbc.gridy = 0;
        gbc.gridx = xPos;
        // The weight and fill set here carry over to all four add calls, because only gridx
        // changes, so the cells share extra width equally and stretch to fill it.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        this.add(this.proposalSummaryView.makeFixedLabel("<html><center>SCHEDULING TIME CONSTRAINTS</center></html>"), gbc);
        ++xPos;
        gbc.gridx = xPos;
        this.add(this.proposalSummaryView.makeItemLabel(ProposalSummaryView.TIMECONSTRAINTS), gbc);
        ++xPos;
        gbc.gridx = xPos;
        this.add(this.proposalSummaryView.makeFixedLabel("TIME ESTIMATES OVERRIDDEN ?"), gbc);
        ++xPos;
        gbc.gridx = xPos;
        this.add(this.proposalSummaryView.makeItemLabel(ProposalSummaryView.EXTRATIME), gbc);        
    }

}
