/*
 * Checks the table models behind a science goal's summary page and behind a joint proposal's
 * summary, all built from SummaryFixtures' in-memory proposals. page() opens the summary of the
 * first goal of a one-goal proposal with a chosen number of targets. The tests then read its
 * model's tables directly, or render a cell through a JTable to get the text shown. Covered are
 * target-list paging, field-table columns for the 12 m and 7 m arrays, requested and continuum
 * sensitivities, tunings shared by targets, and which joint-proposal panels are visible.
 */
package alma.obsprep.services.summaryfeedback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.summaryfeedback.FieldInfoTableModel.FieldInfoCols;
import alma.obsprep.services.summaryfeedback.SgControlTableModel.SgControlCols;
import alma.obsprep.services.summaryfeedback.SpectralTuningsTableModel.TuningCols;
import alma.obsprep.services.summaryfeedback.TargetListTableModel.TargetListCols;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SummaryTablesTest {

    @BeforeAll
    static void init() throws Exception {
        // Must run before any summary is built.
        SummaryFixtures.init();
    }

    /** @return the summary page of the proposal's first goal, as the goal's summary shows it */
    private static ScienceGoalSummaryView page(int targets) throws Exception {
        ObsProposal proposal = SummaryFixtures.project("Tables", 1, targets).getObsProposal();
        // The view is cast to the goal summary view, whose model holds the tables.
        return (ScienceGoalSummaryView) new FeedbackSummaryScienceGoal(proposal.getAbstractScienceGoalScienceGoal()[0]).getView();
    }

    private static String rendered(JTable table, int row, int column) {
        // The renderer's component is taken to be a label. prepareRenderer fills it with the text
        // the table would draw, units included.
        return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
    }

    @Test
    void targetsAreListedSixtyATableNumberedOnAndEmptyTablesHidden() throws Exception {
        // 65 targets fill the first table's 60 rows, leave 5 for the second and none for the
        // third.
        ScienceGoalSummaryView view = page(65);
        ScienceGoalSummaryModel model = (ScienceGoalSummaryModel) view.getModel();
        assertEquals(60, model.targetListTableModel1.getRowCount());
        assertEquals(5, model.targetListTableModel2.getRowCount());
        assertEquals(0, model.targetListTableModel3.getRowCount());
        // Numbering continues across tables: the second table starts at 61 and prefixes the source
        // name with that number.
        assertEquals("61-Goal 1 source 61", model.targetListTableModel2.getValueAt(0, TargetListCols.TARGETNAME.ordinal()));
        assertTrue(view.getComponent(ScienceGoalSummaryView.SHOWTARGETLISTTABLE_2).isVisible());
        // A table with no rows is hidden, and the total of 65 appears among the page's texts.
        assertFalse(view.getComponent(ScienceGoalSummaryView.SHOWTARGETLISTTABLE_3).isVisible());
        assertTrue(SummaryFixtures.texts(view).contains("65"));
    }

    @Test
    void fieldTablesNameTheirTimesByArrayAndShowAThirdOfTheBeamForASingleField() throws Exception {
        ScienceGoalSummaryModel model = (ScienceGoalSummaryModel) page(1).getModel();
        FieldInfoTableModel twelve = model.getFieldInfoTableModel(Array.ARRAY_12M);
        FieldInfoTableModel seven = model.getFieldInfoTableModel(Array.ARRAY_7M);
        // Time column names depend on the array: all configurations for 12 m, ACA for 7 m.
        assertEquals("t_total(all configs)", twelve.getColumnName(FieldInfoCols.TOTALTIME.ordinal()));
        assertEquals("t_total(ACA)", seven.getColumnName(FieldInfoCols.TOTALTIME.ordinal()));
        assertEquals("#12m pointing", twelve.getColumnName(FieldInfoCols.NPOINTINGS.ordinal()));
        // A single target needs one pointing.
        assertEquals(1, twelve.getValueAt(0, FieldInfoCols.NPOINTINGS.ordinal()));
        Angle hpbw = (Angle) twelve.getValueAt(0, FieldInfoCols.HPBW.ordinal());
        // the 12 m primary beam at 97.5 GHz is close to an arcminute
        assertEquals(60, hpbw.getArcsec(), 10);
        // For a single field the map size is a third of the half-power beam width, to within 1e-9
        // arcsec.
        assertEquals(hpbw.getArcsec() / 3, ((Angle) twelve.getValueAt(0, FieldInfoCols.MAPSIZE.ordinal())).getArcsec(), 1e-9);
        // no 7 m array is used: its table stays empty
        assertEquals(null, seven.getValueAt(0, FieldInfoCols.NPOINTINGS.ordinal()));
    }

    @Test
    void sensitivitiesShowTheRequestedRmsAndALowerContinuumRms() throws Exception {
        ScienceGoalSummaryView view = page(1);
        ScienceGoalSummaryModel model = (ScienceGoalSummaryModel) view.getModel();
        // A fresh table from the factory renders the control model's cells.
        JTable control = new ScienceGoalSummaryTableFactory().createScienceGoalControlTable(model.sgctm);
        // The fixture's 1 mJy request is shown with its unit.
        assertEquals("1 mJy", rendered(control, 0, SgControlCols.SENSITIVITY.ordinal()));
        SensitivityTableData continuum = (SensitivityTableData) model.sgctm.getValueAt(0, SgControlCols.CONTRMS.ordinal());
        assertNotNull(continuum);
        double contJy = continuum.getSensitivity().getContentInUnits(Flux.UNIT_JY);
        // The continuum rms must be positive and below 0.001 Jy, which is under the 1 mJy
        // requested.
        assertTrue(contJy > 0 && contJy < 0.001, "continuum rms " + contJy);
    }

    @Test
    void tuningsListTheirTargetsFromOne() throws Exception {
        ScienceGoalSummaryModel model = (ScienceGoalSummaryModel) page(2).getModel();
        TuningInfo tunings = model.getParameters().tuningInfo;
        assertNotNull(tunings);
        // The table has one row per tuning.
        assertEquals(tunings.getNumTunings(), model.spectralTuningsModel.getRowCount());
        assertEquals(1, model.spectralTuningsModel.getRowCount(), "both targets share the LO tuning");
        // Targets are listed by their numbers starting at 1, joined by commas without spaces.
        assertEquals("1,2", model.spectralTuningsModel.getValueAt(0, TuningCols.TARGET.ordinal()));
        // One row for each of the fixture's four continuum windows.
        assertEquals(4, model.singleContinuumSetupModel.getRowCount());
        // windows are listed by frequency
        assertEquals(90.5, (Double) model.singleContinuumSetupModel.getValueAt(0, 2), 1e-6);
    }

    @Test
    void aJointProposalWithThreePartnersIsShownWhole() throws Exception {
        ObsProposal proposal = SummaryFixtures.project("Joint", 1, 1).getObsProposal();
        SummaryFixtures.joint(proposal, "Reason A", "Reason B", "Reason C");
        JointProposalSummaryView view = (JointProposalSummaryView) new FeedbackSummaryJointProposal(proposal).getView();
        List<String> texts = SummaryFixtures.texts(view);
        // Times follow the fixture's i + 1.5 h per partner, and only the first partner is marked
        // main.
        for (String text : List.of("Observatory A (main)", "Observatory B", "Observatory C", "1.5 h", "2.5 h", "3.5 h",
                "Reason A", "Reason B", "Reason C")) {
            assertTrue(texts.contains(text), text + " not in " + texts);
        }
        assertTrue(view.getComponent(JointProposalSummaryView.JPJUSTIFICATIONPANEL).isVisible());

        // a partner's part of a joint proposal justifies no time
        proposal.getJointProposal().setJointProposalType(alma.obsprep.bo.obsproposal.JointProposal.JOINTPROPOSALTYPE_PARTNER);
        // The view is rebuilt from the changed proposal; after the type change the justification
        // panel is hidden.
        view = (JointProposalSummaryView) new FeedbackSummaryJointProposal(proposal).getView();
        assertFalse(view.getComponent(JointProposalSummaryView.JPJUSTIFICATIONPANEL).isVisible());
    }
}
