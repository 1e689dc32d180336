/*
 * Shows, in a single HTML label, a summary of whatever ObsProject its ProjectModel publishes, on
 * the palette colour of the project's phase. Each publication from the model moves the structure
 * listener from the previous project to the new one and rebuilds the text. Each child added to or
 * removed from the current project rebuilds it again. All three callbacks go through showSummary,
 * which reads the project afresh each time.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ModelStructureListener;
import alma.hla.runtime.obsprep.bo.Referring;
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
 * on the colour of its phase. Like the project trees, it follows the parts added to and removed
 * from the project.
 */
public class Overview extends JPanel implements ModelChangeSubscriber, ModelStructureListener {
    private final ObservingToolGui gui;
    private final JLabel text = new JLabel();
    private ObsProject project;

    public Overview(ProjectModel model, ObservingToolGui gui) {
        super(new BorderLayout());
        this.gui = gui;
        setOpaque(true);
        text.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        add(text, BorderLayout.CENTER);
        // Until the model first calls modelChanged, project is null and the label text stays
        // empty.
        model.subscribe(this);
    }

    @Override
    public void modelChanged(Model source, FieldID fieldId, Object newValue) {
        // Detaching from the old project keeps a replaced project's structure changes from still
        // refreshing this panel.
        if (project != null) {
            project.removeModelStructureListener(this);
        }
        // The field ID is ignored, so whatever the model publishes must be an ObsProject or null;
        // anything else throws ClassCastException.
        project = (ObsProject) newValue;
        if (project != null) {
            project.addModelStructureListener(this);
        }
        showSummary();
    }

    @Override
    public void businessObjectAddedTo(IBusinessObject child, IBusinessObject source, Referring.By by, int listIndex) {
        showSummary();
    }

    @Override
    public void businessObjectRemovedFrom(IBusinessObject child, IBusinessObject source, Referring.By by) {
        showSummary();
    }

    /** Shows the summary of the project as it is now. */
    private void showSummary() {
        // With no project only the text changes; the background keeps the last phase colour it was
        // given.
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
            // A proposal that cannot be resolved is reported in the text instead of ending the
            // summary, and the program line is still added after it.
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
