package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.project.ProjectModel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A summary of the project of a {@link ProjectModel}: its name, status and how much it holds,
 * on the colour of its phase.
 */
public class Overview extends JPanel implements ModelChangeSubscriber {
    private final ObservingToolGui gui;
    private final JLabel text = new JLabel();

    public Overview(ProjectModel model, ObservingToolGui gui) {
        super(new BorderLayout());
        this.gui = gui;
        setOpaque(true);
        text.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        add(text, BorderLayout.CENTER);
        model.subscribe(this);
    }

    @Override
    public void modelChanged(Model source, FieldID fieldId, Object newValue) {
        ObsProject project = (ObsProject) newValue;
        if (project == null) {
            text.setText("No project");
            return;
        }
        setBackground(project.isPhase1Project() ? gui.getColorPalette().getPhase1Color()
                : gui.getColorPalette().getPhase2Color());
        StringBuilder sb = new StringBuilder("<html><b>").append(project.getNameOrDefault()).append("</b><br>Status: ")
                .append(project.getStatus());
        try {
            ObsProposal proposal = project.getObsProposal();
            if (proposal != null) {
                sb.append("<br>Proposal: cycle ").append(proposal.getCycle()).append(", ")
                        .append(proposal.getAbstractScienceGoalCount()).append(" science goal(s)");
            }
        } catch (UnknownEntityException e) {
            sb.append("<br>Proposal: not found");
        }
        ObsProgram program = project.getObsProgram();
        if (program != null) {
            sb.append("<br>Program: ").append(program.getAbstractScienceGoalCount()).append(" science goal(s), plan ")
                    .append(program.getObsPlan().briefDescription());
        }
        text.setText(sb.append("</html>").toString());
    }
}
