/*
 * Lets the user pick a project file, reads that project's proposal, and takes its principal
 * investigator, co-principal investigators and co-investigators. It hands deep copies of the new
 * ones to the proposal model of the open editors as co-investigators. An investigator counts as
 * new when its user id is not empty and it equals, by Investigator.equals, no one already on the
 * model nor anyone already taken from the file.
 */
package alma.obsprep.ot.editors.investigator;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.util.GUIUtilities;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Adds the investigators of a saved project (its project file) as co-investigators of the proposal
 * shown, leaving out those already on it.
 */
public class ImportInvestigatorsAction extends AbstractAction {

    public ImportInvestigatorsAction() {
        super("Add from Proposal");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = GuiFactory.getFactory().giveFileChooser(ImpexFactory.PROJECT_FILE_EXTENSION);
        // Anything but approval, such as a cancelled dialog, returns before the model is looked
        // up, leaving it untouched.
        if (chooser.showOpenDialog(ObservingToolController.getOTGui()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        ObsProposalModel model = (ObsProposalModel) ObservingToolController.getOTGui().getEditors().modelFor(ObsProposal.class);
        try {
            ObsProject saved = ImpexFactory.getInstance().importProject(chooser.getSelectedFile());
            ObsProposal proposal = saved.getObsProposal();
            List<Investigator> known = new ArrayList<>(model.getCoInvestigators());
            known.addAll(model.getCoPrincipalInvestigators());
            // The current principal investigator counts as known too, so that person is never
            // added again as a co-investigator.
            known.add(model.getPrincipalInvestigator());
            List<Investigator> added = new ArrayList<>();
            // The file's PI comes first, then its co-PIs, then its co-Is, so a person listed in
            // several roles is taken once, at the first place met.
            Stream.concat(Stream.of(proposal.gettruePrincipalInvestigator()), Stream.concat(Stream.of(proposal.getCoPrincipalInvestigator()),
                    Stream.of(proposal.getCoInvestigator()))).filter(i -> i != null && !i.getUserId().isEmpty() && !known.contains(i) && !added.contains(i))
                    .forEach(i -> added.add(i.deepCopy()));
            // All additions go to the model in one update, even when the list is empty.
            model.update(null, FieldIDs.investigatorAddCoiFID, added);
        } catch (Exception ex) {
            // Any exception, from reading the file to the update, ends the import with an error
            // naming the selected file.
            GUIUtilities.error(null, "Cannot read the investigators of " + chooser.getSelectedFile().getName() + ": " + ex.getMessage());
        }
    }
}
