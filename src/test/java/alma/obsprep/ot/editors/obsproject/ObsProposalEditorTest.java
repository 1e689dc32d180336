/*
 * Tests the proposal form of the main window: details typed into it reaching the ObsProposal, and
 * the checks a science case file must pass before it is attached. One controller, empty project
 * and ObsProposalEditor are set up once for the class and shared by all its tests, so a change one
 * test makes to the proposal stays for the others. The file checks call the editor's private
 * validateFile by reflection on PDFs written with iText into a per-test temporary directory. They
 * read the refusal from the exception it throws.
 */
package alma.obsprep.ot.editors.obsproject;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsattachment.data.DocumentLinkData;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.toplevel.EditorManager.EditorType;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ObsProposalEditorTest {

    /**
     * Set in openProposal and shared by all tests of the class.
     */
    static ObsProject project;
    static ObsProposalEditor editor;

    @TempDir
    Path dir;

    /** The main window with a new proposal, its proposal node selected. */
    @BeforeAll
    static void openProposal() throws Exception {
        InitServices.init();
        onEdt(() -> {
            ObservingToolController controller = new ObservingToolController();
            project = ProjectFactory.emptyProject();
            controller.getGui().showProject(project);
            ProjectTree tree = controller.getGui().primaryProjectCompartment().getTreePanels().getPhase1Tree();
            // The proposal node is selected in the Phase 1 tree before the form editor for
            // ObsProposal is fetched.
            tree.select(new TreePath(tree.findNodeRepresentingBo(project.getObsProposal()).getPath()));
            editor = (ObsProposalEditor) controller.getGui().getEditors().editorFor(EditorType.FORM, ObsProposal.class);
        });
    }

    /** Types the text into the field and leaves it. */
    public static void type(JTextComponent field, String text) {
        // Sets the text, then calls focusLost on each focus listener directly, so fields that take
        // their value on losing focus do so without any real focus change.
        field.setText(text);
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    void detailsTypedReachTheProposal() throws Exception {
        AlmaPolicies policies = AlmaPolicies.getInstance();
        String category = policies.getKnownScientificCategories()[0];
        String large = policies.getProposalTypeForCode("L");
        onEdt(() -> {
            ObsProposal proposal = project.getObsProposal();
            assertEquals(proposal, editor.getModel().getDocument());
            ((JTextField) editor.getComponent(FieldIDs.projectNameFID)).setText("Dust in disks");
            ((JTextField) editor.getComponent(FieldIDs.projectNameFID)).postActionEvent();
            type(((OTBasicTextArea) editor.getComponent(ObsProposalEditor.ABSTRACT_FID)).getJTextArea(), "We observe dust.");
            ((OTButtonGroup) editor.getComponent(ObsProposalEditor.CATEGORY_FID)).find(category).doClick();
            JList<?> keywords = (JList<?>) editor.getComponent(ObsProposalEditor.KEYWORDS_FID);
            // The keyword list is filled once a category is chosen.
            assertTrue(keywords.getModel().getSize() > 2, "the category's keywords are offered");
            // Three keywords are picked, and the checks below expect the first two to be kept and
            // the selection cut back to two.
            keywords.setSelectedIndices(new int[] {0, 1, 2});
            ((OTButtonGroup) editor.getComponent(ObsProposalEditor.PROPOSALTYPE_FID)).find(large).doClick();
            ((JCheckBox) editor.getComponent(ObsProposalEditor.STUDENT_FID)).doClick();
            type(((OTBasicTextArea) editor.getComponent(ObsProposalEditor.DUPLICATE_OBSERVATION_FID)).getJTextArea(), "None known.");

            assertEquals("Dust in disks", project.getProjectName());
            assertEquals("We observe dust.", proposal.getAbstractText());
            assertEquals(category, proposal.getScientificCategory());
            assertArrayEquals(new Object[] {keywords.getModel().getElementAt(0), keywords.getModel().getElementAt(1)}, proposal.getKeyword(),
                    "at most two keywords are kept");
            assertEquals(2, keywords.getSelectedIndices().length);
            assertTrue(proposal.isLargeProgram());
            assertTrue(proposal.getStudentProject());
            assertEquals("None known.", proposal.getDuplicateObservations());
        });
    }

    /**
     * Writes a PDF with the given number of pages, each holding a "Page n" paragraph; with a
     * password it uses an empty user password, allows printing and applies 128-bit standard
     * encryption.
     */
    private File pdf(String name, int pages, boolean withPassword) throws Exception {
        File file = dir.resolve(name).toFile();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (withPassword) {
            writer.setEncryption(new byte[0], "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        for (int i = 0; i < pages; i++) {
            document.newPage();
            document.add(new Paragraph("Page " + (i + 1)));
        }
        document.close();
        return file;
    }

    /** @return why the editor refuses the file as a science case, or null if it takes it */
    private static String refusal(File file) throws Exception {
        // validateFile is private, so it is reached by reflection.
        Method validate = ObsProposalEditor.class.getDeclaredMethod("validateFile", File.class, String.class);
        validate.setAccessible(true);
        try {
            validate.invoke(editor, file, DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE);
            return null;
        } catch (InvocationTargetException e) {
            // invoke wraps whatever validateFile throws in an InvocationTargetException, and the
            // cause's message is the refusal text.
            return e.getCause().getMessage();
        }
    }

    @Test
    void passwordProtectedPdfIsRefused() throws Exception {
        // The test is skipped, not failed, when BouncyCastle is not on the class path.
        assumeTrue(getClass().getClassLoader().getResource("org/bouncycastle/asn1/ASN1Encodable.class") != null,
                "encrypted PDFs are read with BouncyCastle");
        assertTrue(refusal(pdf("locked.pdf", 1, true)).contains("password"));
    }

    @Test
    void scienceCaseIsCheckedBeforeItIsAttached() throws Exception {
        // The proposal is shared across tests, so its type is set here rather than left to
        // whatever another test chose.
        onEdt(() -> project.getObsProposal().setProposalTypeString(AlmaPolicies.getInstance().getProposalTypeForCode("S")));
        int maxPages = AlmaPolicies.getInstance().getMaxScienceCasePages();
        // One page over the limit; with a limit of 10, for example, the message reads "is 10,
        // while long.pdf has 11 pages".
        File tooLong = pdf("long.pdf", maxPages + 1, false);
        File text = dir.resolve("notes.pdf").toFile();
        // A text file with a .pdf name, expected to be refused by its content.
        Files.writeString(text.toPath(), "not a pdf");
        File huge = dir.resolve("huge.pdf").toFile();
        try (RandomAccessFile f = new RandomAccessFile(huge, "rw")) {
            // 21 * 1024 * 1024 = 22,020,096 bytes, above the 20.0 MB named in the refusal.
            f.setLength(21 * 1024 * 1024);
        }
        // Exactly at the page limit, so it is expected to be accepted.
        File good = pdf("case.pdf", maxPages, false);

        assertTrue(refusal(tooLong).contains("is " + maxPages + ", while long.pdf has " + (maxPages + 1) + " pages"), refusal(tooLong));
        assertTrue(refusal(text).contains("does not look like a pdf"));
        assertTrue(refusal(huge).contains("smaller than 20.0 MB"));
        // 46 characters plus ".pdf" make a 50-character name, which the "fewer than 50 characters"
        // rule refuses.
        assertTrue(refusal(pdf("a".repeat(46) + ".pdf", 1, false)).contains("fewer than 50 characters"));
        assertEquals(null, refusal(good));

        onEdt(() -> {
            ObsProposalModel model = editor.getModel();
            // Attaching records the file name in the attachments and shows it in the science
            // document field, and detaching empties that field.
            model.attachDocument(good, DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE);
            assertEquals("case.pdf", model.getAttachments().getDocumentLink(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE).getFileName());
            assertEquals("case.pdf", ((JTextField) editor.getComponent(ObsProposalEditor.SCIDOCUMENT_FID)).getText());
            model.detachDocument(DocumentLinkData.DOCUMENTCLASS_SCIENCE_CASE);
            assertEquals("", ((JTextField) editor.getComponent(ObsProposalEditor.SCIDOCUMENT_FID)).getText());
        });
    }
}
