package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.editors.sciencegoals.StandardProjectTimeEstimateSummary;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.JavaFXHTMLWindow;

import javax.swing.JDialog;

/**
 * Action that shows an HTML time-estimate summary for the science goals of the project in the OUS
 * tree.
 */
public class DisplayProjectTimeSummary extends OTAction implements DisplayProjectTimeSummaryInteractor {

	private final ProjectTree oustree;
	private final ObservingToolGui gui;

	public DisplayProjectTimeSummary(final ProjectTree oustree, final ObservingToolGui gui) {
		this.oustree = oustree;
		this.gui = gui;
		setPerformer(new DisplayProjectTimeSummaryPerformer(this));
	}

	public void display() {
		try {
			JDialog window = null;

			if (oustree == null || oustree.getProject() == null) {
				error("No observing proposal or observing project is defined");
				return;
			}

			// A project needs at least a proposal or a program; with neither there are no science
			// goals to summarise.
			if (oustree.getProject().getObsProposal() == null && oustree.getProject().getObsProgram() == null) {
				error("No observing proposal or observing project is defined");
				return;
			}

			AbstractScienceGoal[] asgs;

			/*
			 * Prefer the science goals of the observing program; fall back to those of the
			 * observing proposal if there is no program or it has no science goals.
			 */
			if (oustree.getProject().getObsProgram() != null) {
				asgs = oustree.getProject().getObsProgram().getAbstractScienceGoal();
				// If the program has no goals this reads the proposal, when a proposal exists.
				if (asgs.length == 0 && oustree.getProject().getObsProposal() != null)
					asgs = oustree.getProject().getObsProposal().getAbstractScienceGoal();
			} else
				asgs = oustree.getProject().getObsProposal().getAbstractScienceGoal();

			assert asgs != null;
			// Only real ScienceGoals count here, but the summary still receives every goal in the
			// array.
			boolean hasScienceGoal = false;
			for (AbstractScienceGoal asg : asgs)
				if (asg instanceof ScienceGoal)
					hasScienceGoal = true;

			if (!hasScienceGoal) {
				error("There are no science goals defined");
				return;
			}

			StandardProjectTimeEstimateSummary sh = new StandardProjectTimeEstimateSummary(asgs);

			// show the gui as busy while the summary is calculated
			busy(true);
			String html = null;
			try {
				// Any failure is logged and shown as a warning. html stays null, so no window
				// opens.
				html = sh.info();
			} catch (Exception exception) {
				String msg = "Unable to display project time summary :" + exception.getMessage();
				Log.logger(DisplayProjectTimeSummary.class).warning(msg);
				exception.printStackTrace();
				GUIUtilities.warning(null, msg);
			} finally {
				// Busy is cleared whether the calculation succeeds or fails.
				busy(false);
			}

			// only render and show to user what was calculated IF we have something worthwhile to use and display
			if (html != null)
				buildProjectSummaryWindow(html).setVisible(true);
		} catch (UnknownEntityException e) {
		}
	}

	public JDialog buildProjectSummaryWindow(String html) {
		var builder = new JavaFXHTMLWindow();
		return builder.buildHTMLWindow(html, "Project Summary", 1300, 800);
	}

	/**
	 * Also clears the busy state, so an error raised during a calculation does not leave the GUI
	 * looking busy.
	 */
	public void error(String message) {
		GUIUtilities.error(null, message);
		busy(false);
	}

	public void busy(boolean isBusy) {
		gui.showAsBusy(isBusy);
	}
}
