/*
 * Exports proposal, project and joint-proposal summaries to PDF files in a temporary directory,
 * then reads each page's text back to check page counts and content. pages() extracts text page by
 * page with iText, so page breaks show up as separate list entries. The joint-proposal tests join
 * every page after the first and collapse whitespace, so words split by wrapping or paging can
 * still be matched. One test compares a value rendered on screen with the exported PDF, so both
 * must format it the same way.
 */
package alma.obsprep.services.summaryfeedback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.services.summaryfeedback.SpectralTuningsTableModel.TuningCols;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SummaryPdfExportTest {

    /**
     * JUnit gives each test a fresh directory and removes it afterwards.
     */
    @TempDir
    File dir;

    @BeforeAll
    static void init() throws Exception {
        // Model classes and caches must be set up before any summary is built.
        SummaryFixtures.init();
    }

    /** @return the text of each page of the PDF file */
    private static List<String> pages(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        List<String> pages = new ArrayList<>();
        // iText numbers pages from 1, so the loop runs from 1 to the page count inclusive.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            pages.add(PdfTextExtractor.getTextFromPage(reader, p));
        }
        reader.close();
        return pages;
    }

    @Test
    void theProposalCoverSheetIsOnePageLabelledC1WithTheProposalsText() throws Exception {
        ObsProposal proposal = SummaryFixtures.project("Cold dust in nearby galaxies", 1, 1).getObsProposal();
        File pdf = new File(dir, "cover.pdf");
        // Exporting the proposal on its own gives only the cover sheet.
        new FeedbackSummaryObsProposal(proposal).getPdfExporter().exportToPdf(pdf);
        List<String> pages = pages(pdf);
        assertEquals(1, pages.size());
        // C-1 is the page label; the other strings are the title, PI name and abstract set by the
        // fixture.
        for (String text : List.of("C-1", "Cold dust in nearby galaxies", "Ada Lovelace", "We map the cold dust of nearby galaxies.")) {
            assertTrue(pages.get(0).contains(text), text + " missing from " + pages.get(0));
        }
    }

    @Test
    void theProjectSummaryHasTheCoverSheetThenAPagePerScienceGoal() throws Exception {
        ObsProject project = SummaryFixtures.project("Cold dust in nearby galaxies", 2, 1);
        File pdf = new File(dir, "project.pdf");
        new FeedbackSummaryObsProject(project).getPdfExporter().exportToPdf(pdf);
        List<String> pages = pages(pdf);
        // Two goals give the cover sheet plus one page each: 3 pages, with the goals in order.
        assertEquals(3, pages.size());
        assertTrue(pages.get(0).contains("Cold dust in nearby galaxies"));
        assertTrue(pages.get(1).contains("Goal 1") && pages.get(2).contains("Goal 2"), pages::toString);
    }

    @Test
    void unsetPiContactsStayEmptyAndTheRmsAtTheRepresentativeFrequencyReadsAsOnScreen() throws Exception {
        ObsProject project = SummaryFixtures.project("Rms", 1, 1);
        // The first goal's summary; its tunings table is found inside the tunings panel of its
        // view.
        FeedbackSummaryScienceGoal goal = new FeedbackSummaryScienceGoal(project.getObsProposal().getAbstractScienceGoalScienceGoal()[0]);
        JTable tunings = Screens.find(goal.getView().getComponent(ScienceGoalSummaryView.TUNINGSPANEL), JTable.class).orElseThrow();
        int rms = TuningCols.RMS.ordinal();
        // Renders the RMS cell of the first tuning row as the screen shows it; the text must not
        // read as a zero rms.
        String shown = ((JLabel) tunings.prepareRenderer(tunings.getCellRenderer(0, rms), 0, rms)).getText();
        assertNotEquals("0 Jy", shown);
        FeedbackSummaryObsProject summary = new FeedbackSummaryObsProject(project);
        // The PI has only a name and organisation set, so no on-screen text may read null for the
        // unset contact fields.
        assertFalse(SummaryFixtures.texts(summary.getView()).toString().contains("null"));
        File pdf = new File(dir, "rms.pdf");
        summary.getPdfExporter().exportToPdf(pdf);
        List<String> pages = pages(pdf);
        assertFalse(pages.get(0).contains("null"), pages.get(0));
        // Page 1 is the goal's page, and its rms text must match the on-screen text exactly.
        assertTrue(pages.get(1).contains(shown), shown + " missing from " + pages.get(1));
    }

    @Test
    void aLongJointProposalJustificationContinuesOnFurtherPagesWithoutLosingText() throws Exception {
        ObsProposal proposal = SummaryFixtures.project("Joint dust", 1, 1).getObsProposal();
        StringBuilder longText = new StringBuilder();
        // Builds 1500 distinct words, word0 to word1499, enough to overflow one page.
        for (int i = 0; i < 1500; i++) {
            longText.append("word").append(i).append(' ');
        }
        // The long text is the main partner's justification; two short ones follow it.
        SummaryFixtures.joint(proposal, longText.toString().trim(), "Short reason B", "Short reason C");
        File pdf = new File(dir, "joint.pdf");
        new FeedbackSummaryJointProposal(proposal).getPdfExporter().exportToPdf(pdf);
        List<String> pages = pages(pdf);
        // Page 0 holds the partner table, so at least two more pages are needed for the
        // justifications.
        assertTrue(pages.size() >= 3, "partner page and at least two justification pages: " + pages.size());
        assertTrue(pages.get(0).contains("Observatory C"));
        // Runs of whitespace collapse to one space, so lines and pages join into one searchable
        // text.
        String justifications = String.join(" ", pages.subList(1, pages.size())).replaceAll("\\s+", " ");
        assertTrue(justifications.contains("Continued"));
        // Checks the first, middle and last words and the third partner's short text. All of them
        // must survive the page breaks.
        for (String word : List.of("word0 ", "word749 ", "word1499", "Short reason C")) {
            assertTrue(justifications.contains(word), word + " lost");
        }
    }

    @Test
    void aJustificationWrittenInLinesContinuesOnFurtherPagesWithoutLosingAWord() throws Exception {
        ObsProposal proposal = SummaryFixtures.project("Joint lines", 1, 1).getObsProposal();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            // 300 newline-separated lines, so the text breaks on its own line ends as well as on
            // page width.
            lines.append("line").append(i).append(" of the case\n");
        }
        SummaryFixtures.joint(proposal, lines.toString().trim(), "Short reason B");
        File pdf = new File(dir, "lines.pdf");
        new FeedbackSummaryJointProposal(proposal).getPdfExporter().exportToPdf(pdf);
        List<String> pages = pages(pdf);
        String justifications = String.join(" ", pages.subList(1, pages.size())).replaceAll("\\s+", " ");
        assertTrue(justifications.contains("Continued"));
        for (int i = 0; i < 300; i++) {
            // The trailing " of" stops line1 from matching inside line10 or line100.
            assertTrue(justifications.contains("line" + i + " of"), "line" + i + " lost");
        }
    }
}
