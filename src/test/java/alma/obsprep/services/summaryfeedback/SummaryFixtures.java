/*
 * Builds the project, proposal, science goals and joint-proposal partners that the summary tests
 * display and export. It also collects the visible texts of a Swing component tree, so tests can
 * look for known strings on screen. init is called first in each test class's BeforeAll, setting
 * up the model classes and the JCS cache manager before any builder runs. Every object is made in
 * memory with fixed text, and the PDF and table tests search for those exact strings and numbers.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.JointProposal;
import alma.obsprep.bo.obsproposal.JointProposalPartner;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.data.StatusData;

import java.awt.Component;
import java.awt.Container;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.apache.commons.jcs3.engine.control.CompositeCacheManager;

/** Proposals to summarise, and the texts a summary window shows. */
public class SummaryFixtures {

    /** Sets the model classes and the caches up as the program does at start-up. */
    public static void init() throws Exception {
        // Set before the model support classes initialise, so the data directory is already in
        // place. This path and the cache file path are relative to the working directory.
        System.setProperty("otData.dir", "config/otData");
        InitServices.initModelSupportClasses();
        Properties cache = new Properties();
        // try-with-resources closes the stream even if loading fails.
        try (FileInputStream in = new FileInputStream("config/jcscache.properties")) {
            cache.load(in);
        }
        // Hands the file's cache settings to the JCS manager before any summary is built.
        CompositeCacheManager.getUnconfiguredInstance().configure(cache);
    }

    /** @return a Phase 1 project whose proposal has the title, an abstract and the goals, each with the targets */
    public static ObsProject project(String title, int goals, int targetsPerGoal) {
        ObsProject project = ObsProject.createObsProject();
        // The new Phase 1 state, together with the proposal attached next, makes this a
        // proposal-stage project.
        project.setStatus(StatusData.STATE_NEWPHASE1);
        ObsProposal proposal = ObsProposal.createObsProposal();
        project.setObsProposal(proposal);
        // The title, abstract and PI fields are strings the PDF tests later look for.
        proposal.setTitle(title);
        proposal.setAbstractText("We map the cold dust of nearby galaxies.");
        proposal.getPrincipalInvestigator().setFullName("Ada Lovelace");
        proposal.getPrincipalInvestigator().setOrganisation("Analytical Engine Institute");
        // Goals are numbered from 1, so two goals are named Goal 1 and Goal 2.
        for (int g = 1; g <= goals; g++) {
            proposal.addAbstractScienceGoal(goal("Goal " + g, targetsPerGoal));
        }
        return project;
    }

    /** @return a 3 mm continuum goal with the targets, spread over a few degrees */
    public static ScienceGoal goal(String name, int targets) {
        ScienceGoal sg = ScienceGoal.createScienceGoal();
        sg.setName(name);
        SpectralSetupParameters ssp = sg.getSpectralSetupParameters();
        // Continuum at 97.5 GHz, set as both the single continuum frequency and the representative
        // frequency.
        ssp.setType(SpectralSetupParameters.TYPE_CONTINUUM);
        ssp.setSingleContinuumFrequency(Frequency.createFrequencyGHZ(97.5));
        ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(97.5));
        // Four windows, two on each side of 97.5 GHz: 7 and 5 GHz below, 5 and 7 GHz above. Only
        // the 90.5 GHz window is marked representative.
        for (double centre : new double[] {90.5, 92.5, 102.5, 104.5}) {
            ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow(centre, "spw" + centre, 1875, 31.25);
            w.setIsSkyFrequency(true);
            w.setRepresentativeWindow(centre == 90.5);
            ssp.addAbstractScienceSpectralWindow(w);
        }
        // Requests 1 mJy sensitivity and 1 arcsec resolution; the tables test reads the
        // sensitivity back as 1 mJy.
        sg.getPerformanceParameters().getDesiredSensitivity().setContentAndUnit(1, Sensitivity.UNIT_MJY);
        sg.getPerformanceParameters().getDesiredAngularResolution().setContentAndUnit(1, "arcsec");
        // Cleared first so the goal holds exactly the requested number of targets.
        sg.clearTargetParameters();
        for (int t = 1; t <= targets; t++) {
            TargetParameters tp = TargetParameters.createTargetParameters();
            tp.setSourceName(name + " source " + t);
            // Target t sits at RA 150 + 0.01·t degrees and Dec -30, so target 1 is at 150.01 and
            // target 65 at 150.65.
            tp.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(150 + t * 0.01, -30, SkyCoordinates.SYSTEM_ICRS);
            sg.addTargetParameters(tp);
        }
        // The first target is made the key one.
        sg.setKeyTargetParameters(0);
        return sg;
    }

    /** Makes the proposal a joint one, the first partner being the main observatory. */
    public static JointProposal joint(ObsProposal proposal, String... justifications) {
        JointProposal jp = proposal.getJointProposal();
        jp.setIsJointProposal(true);
        jp.setJointProposalType(JointProposal.JOINTPROPOSALTYPE_MAIN);
        for (int i = 0; i < justifications.length; i++) {
            JointProposalPartner partner = JointProposalPartner.createJointProposalPartner();
            // Partners are named Observatory A, B, C in order, and only the first is main. Partner
            // i asks for i + 1.5 h, giving 1.5, 2.5 and 3.5 h.
            partner.setObservatory("Observatory " + (char) ('A' + i));
            partner.setIsMainObservatory(i == 0);
            partner.setRequestedTime(Time.createTime(i + 1.5, Time.UNIT_H));
            partner.setJustification(justifications[i]);
            jp.addJointProposalPartner(partner);
        }
        return jp;
    }

    /** @return the texts of the visible labels, text components and buttons in the component */
    public static List<String> texts(Component c) {
        // Depth-first: a component's own text is added before its children's.
        List<String> texts = new ArrayList<>();
        // An invisible component hides its whole subtree, so none of its descendants' texts are
        // collected.
        if (c.isVisible()) {
            // Each component adds at most one text, checked as label first, then text component,
            // then button. Children are walked whatever the component's own type.
            if (c instanceof JLabel l) {
                texts.add(l.getText());
            } else if (c instanceof JTextComponent t) {
                texts.add(t.getText());
            } else if (c instanceof AbstractButton b) {
                texts.add(b.getText());
            }
            if (c instanceof Container container) {
                for (Component child : container.getComponents()) {
                    texts.addAll(texts(child));
                }
            }
        }
        return texts;
    }
}
