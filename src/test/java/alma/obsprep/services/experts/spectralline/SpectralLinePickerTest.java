/*
 * Checks the spectral line catalogue read from splatalogue.csv under otData.dir, and the
 * DialogSpectralLineChooser singleton that filters and publishes its lines. The catalogue tests
 * read the file through SpectralLineCatalogue. The picker tests run on the Swing event thread
 * through onEdt. They call prepare with a filter type, an optional first LO and an optional
 * spectral setup, then inspect shownLines as the energy fields and the observable-only toggle
 * change. The chooser is shared by all tests, so a test that changes its fields sets them back
 * before it ends.
 */
package alma.obsprep.services.experts.spectralline;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralPanel;
import alma.obsprep.ot.editors.spectralvisual.ScienceViewSpectralVisualEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.spectralline.gui.NonObservableLinesFilterMethodInterface.FilterType;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The spectral line catalogue and the line picker that filters it. */
class SpectralLinePickerTest {
    /**
     * The same singleton instance for every test, so state left in it carries over between tests.
     */
    private final DialogSpectralLineChooser chooser = DialogSpectralLineChooser.getInstance();
    /**
     * Collects the lists handed to the plain publisher; each publication appends one list.
     */
    private final List<List<SpectralLine>> published = new ArrayList<>();

    @BeforeAll
    static void init() throws Exception {
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @AfterAll
    static void done() {
        System.clearProperty("otData.dir");
    }

    private static SpectralLine line(String transition) {
        // Finds a line of the default catalogue by transition and throws if none matches.
        return SpectralLineCatalogue.getInstance(false).getLinesByFrequency().stream().filter(l -> l.getTransition().equals(transition))
                .findFirst().orElseThrow();
    }

    private Set<String> shown() {
        return chooser.shownLines.stream().map(SpectralLine::getTransition).collect(Collectors.toSet());
    }

    private void prepare(FilterType type, Frequency lo1, Optional<SpectralSetupParameters> ssp) {
        // Every call passes the same velocity, empty list and null last argument; only the filter,
        // LO and setup vary.
        chooser.prepare(type, published::add, Velocity.createVelocity(), List.of(), lo1, ssp, null);
    }

    @Test
    void theCatalogueFileIsReadInFrequencyOrder() {
        List<SpectralLine> lines = SpectralLineCatalogue.getInstance(false).getLinesByFrequency();
        assertEquals(51, lines.size());
        for (int i = 1; i < lines.size(); i++) {
            assertTrue(lines.get(i - 1).getFrequency().getContentInGHz() <= lines.get(i).getFrequency().getContentInGHz());
        }
        SpectralLine co = line("CO v=0 2-1");
        assertEquals(230.538, co.getFrequency().getContentInGHz(), 1e-9);
        assertEquals(16.6, co.getUpperStateEnergy(), 1e-9);
        assertEquals("Carbon Monoxide", co.getDescription());
        assertNull(line("H 30alpha").getUpperStateEnergy(), "a NULL energy is no energy");
    }

    @Test
    void aRowBreakingTheFileFormatStopsTheWholeLoad(@TempDir Path dir) throws Exception {
        // Keeps only the first two rows of the real file as a valid base.
        List<String> rows = new ArrayList<>(Files.readAllLines(Path.of("config/otData/splatalogue.csv")).subList(0, 2));
        // Points otData.dir at the temporary directory so that a new catalogue reads the written
        // file. The property is restored in finally.
        System.setProperty("otData.dir", dir.toString());
        try {
            Files.write(dir.resolve("splatalogue.csv"), rows);
            // A new catalogue is constructed rather than taken from getInstance, so the written
            // file is read again.
            assertEquals(2, new SpectralLineCatalogue(false).getLinesByFrequency().size());
            rows.add("3:1:CO v=0:Carbon Monoxide:345795.9899:3-2:NULL::33.19:maybe:1:1:1:1:1:1:");
            Files.write(dir.resolve("splatalogue.csv"), rows);
            // One row with "maybe" in a flag column makes the load return zero lines, not the two
            // valid ones.
            assertEquals(0, new SpectralLineCatalogue(false).getLinesByFrequency().size(), "a flag must be 0 or 1");
        } finally {
            System.setProperty("otData.dir", "config/otData");
        }
    }

    @Test
    void linesAreFilteredBySidebandAndUpperStateEnergy() throws Exception {
        onEdt(() -> {
            chooser.minEnergy.setValue(0.0);
            // With both limits at 0, every catalogue line is shown, so 0 acts as no energy limit.
            chooser.maxEnergy.setValue(0.0);
            prepare(FilterType.OVERLAY, null, Optional.empty());
            assertEquals(51, chooser.shownLines.size(), "some receiver observes every line of the catalogue");
            // band 3: a first LO at 104 GHz receives 96-100 GHz and 108-112 GHz
            prepare(FilterType.OVERLAY, Frequency.createFrequencyGHZ(104), Optional.empty());
            assertEquals(Set.of("CH3OH vt=0 2(-1,2)-1(-1,1) E", "CH3OH vt=0 2(0,2)-1(0,1) A+", "CS v=0 2-1", "H 40alpha", "C18O 1-0",
                    "13CO v=0 1-0"), shown());
            chooser.maxEnergy.setValue(10.0);
            // A maximum of 10 removes two of the six lines the LO filter kept.
            assertEquals(Set.of("CH3OH vt=0 2(0,2)-1(0,1) A+", "CS v=0 2-1", "C18O 1-0", "13CO v=0 1-0"), shown());
            chooser.observableOnly.doClick();
            assertTrue(chooser.shownLines.size() > 4, "with the sideband filter off, only the energy counts");
            // The second click turns the sideband filter back on, and the maximum is then reset to
            // 0 for later tests.
            chooser.observableOnly.doClick();
            chooser.maxEnergy.setValue(0.0);
        });
    }

    @Test
    void restFrequencyChoicesAreLimitedToTheSpectralWindows() throws Exception {
        onEdt(() -> {
            SpectralSetupParameters ssp = ScienceGoal.createScienceGoal().getSpectralSetupParameters();
            ScienceSpectralWindow w = ssp.addScienceSpectralWindow(0, 0, ScienceSpectralWindow.createScienceSpectralWindow(230.538, "CO", 1875, 0.9765625));
            prepare(FilterType.RESTFREQUENCIES, null, Optional.of(ssp));
            // Half the window's effective bandwidth is the tolerance: every shown line must lie
            // within it of 230.538 GHz.
            double half = w.getEffectiveBandwidth().getContentInGHz() / 2;
            assertTrue(shown().contains("CO v=0 2-1"));
            assertFalse(shown().contains("13CO v=0 2-1"));
            chooser.shownLines.forEach(l -> assertEquals(230.538, l.getFrequency().getContentInGHz(), half));
        });
    }

    @Test
    void aLineChosenIsOverlaidOnTheSpectralViewOfTheGoal() throws Exception {
        onEdt(() -> {
            ScienceGoal sg = ScienceGoal.createScienceGoal();
            // Opens a window whose proposal holds sg, then selects the goal's spectral visual
            // editor.
            ScienceViewSpectralVisualEditor visual = Screens.select(Screens.window(p -> p.getObsProposal().addAbstractScienceGoal(sg)), sg,
                    ScienceViewSpectralVisualEditor.class);
            JButton button = new JButton();
            // Disabled first, so that enabling it afterwards shows the publisher ran.
            button.setEnabled(false);
            chooser.prepare(FilterType.OVERLAY, chooser.createPublisher(visual, ScienceViewSpectralVisualEditor.OVERLAY_LINES_SELECTED_FID, button),
                    Velocity.createVelocity(), List.of(), null, Optional.of(sg.getSpectralSetupParameters()), null);
            int row = chooser.shownLines.indexOf(line("CO v=0 2-1"));
            chooser.table.setRowSelectionInterval(row, row);
            // Selects the CO row of the table and moves it to the chosen lines.
            chooser.addSelectedLines();
            assertEquals(List.of(line("CO v=0 2-1")), List.copyOf(chooser.chosenLines));
            // Pressing OK publishes the chosen line. This enables the button, stores the line as
            // overlaid in the setup and shows it on the panel.
            chooser.okButton.doClick();
            assertTrue(button.isEnabled());
            assertEquals("CO v=0 2-1", sg.getSpectralSetupParameters().getOverlaidSpectralLine()[0].getTransition());
            ScienceViewSpectralPanel panel = Screens.find(visual, ScienceViewSpectralPanel.class).orElseThrow();
            assertEquals(List.of(line("CO v=0 2-1")), panel.getLinesToDisplay());
            assertTrue(panel.getDrawOtherLines(), "choosing lines turns their overlay on");
        });
    }
}
