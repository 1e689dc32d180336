/*
 * Checks the spectral visualiser three ways. It paints the panel into an off-screen image and
 * tests, by exact pixel colour, which frequency columns hold a spectral window or a catalogue
 * line, before and after a source velocity is set. It checks that zooming and panning change the
 * pixel-to-GHz mapping and that observers are told whether the view is zoomed. It checks how
 * BBCLevelManager gives drawing levels to a baseband and its windows, single or paired, with
 * folding on and off. Services are started once, with the otData.dir system property set for them
 * and cleared after all tests.
 */
package alma.obsprep.ot.editors.spectralvisual;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.enumerations.SideBandUse;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowPair;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.gui.resources.Colors;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.experts.spectralline.SpectralLineCatalogue;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The spectral visualiser: what it draws where, and the drawing levels of basebands and windows. */
class SpectralVisualTest {

    @BeforeAll
    static void init() throws Exception {
        // Set before the services start and cleared after all tests; system properties are shared
        // across the JVM, so clearing keeps it out of other test classes.
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @AfterAll
    static void done() {
        System.clearProperty("otData.dir");
    }

    /** @return whether a pixel of the colour is in the column at x */
    private static boolean columnHas(BufferedImage image, int x, Color colour) {
        for (int y = 0; y < image.getHeight(); y++) {
            if (image.getRGB(x, y) == colour.getRGB()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Windows and lines must be drawn at the columns of their sky frequencies, and a source
     * velocity must move them.
     */
    @Test
    void windowsAndLinesAreDrawnAtTheirSkyFrequencies() throws Exception {
        onEdt(() -> {
            ScienceGoal sg = ScienceGoal.createScienceGoal();
            // The window is added at 230.538, the frequency where the test later expects it drawn.
            sg.getSpectralSetupParameters().addScienceSpectralWindow(0, 0,
                    ScienceSpectralWindow.createScienceSpectralWindow(230.538, "CO", 1875, 0.9765625));
            // The goal is added to the proposal of a screen built by Screens.window, and selecting
            // the goal returns its spectral visual editor.
            ScienceViewSpectralVisualEditor visual = Screens.select(Screens.window(p -> p.getObsProposal().addAbstractScienceGoal(sg)), sg,
                    ScienceViewSpectralVisualEditor.class);
            SingleFieldScienceGoalModel model = visual.getModel();
            ScienceViewSpectralPanel panel = Screens.find(visual, ScienceViewSpectralPanel.class).orElseThrow();
            // The size is set and the range reset so that toX maps frequencies onto the 900 pixel
            // width painted below.
            panel.setSize(900, 200);
            panel.resetFrequencyRange();
            Colors colours = new Colors();
            // The line is looked up by its transition name; orElseThrow fails the test if the
            // catalogue lacks it.
            SpectralLine c13o = SpectralLineCatalogue.getInstance(false).getLinesByFrequency().stream()
                    .filter(l -> l.getTransition().equals("13CO v=0 2-1")).findFirst().orElseThrow();
            panel.setLinesToDisplay(List.of(c13o));
            panel.setDrawOtherLines(true);
            // The transmission curve is turned off so that only windows and lines are drawn in the
            // columns checked.
            panel.setDrawTransmission(false);
            BufferedImage image = new BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB);
            panel.paint(image.getGraphics());
            assertTrue(columnHas(image, panel.toX(230.538), colours.getSpectralWindowColor()));
            // No window covers 225 GHz, so its column must be free of the window colour.
            assertFalse(columnHas(image, panel.toX(225), colours.getSpectralWindowColor()));
            // The 13CO line is expected at 220.3986842 GHz, in the catalogue-line colour.
            assertTrue(columnHas(image, panel.toX(220.3986842), colours.getCatalogLinesColor()));
            // a source moving away shifts what is drawn to lower sky frequencies
            sg.getKeyTargetParameters().getSourceVelocity().getCenterVelocity().setContentAndUnit(1000, "km/s");
            // Setting the same goal again makes the panel read the changed velocity before
            // repainting.
            model.setDocument(sg);
            image = new BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB);
            panel.paint(image.getGraphics());
            // 230.538 / (1 + 1000 / 299792.458) is about 229.772 GHz, so the window moves about
            // 0.766 GHz down.
            assertTrue(columnHas(image, panel.toX(230.538 / (1 + 1000 / 299792.458)), colours.getSpectralWindowColor()));
            // With the shift, 0.7 GHz above the rest frequency is no longer covered by the window.
            assertFalse(columnHas(image, panel.toX(230.538 + 0.7), colours.getSpectralWindowColor()));
        });
    }

    @Test
    void zoomingAndPanningChangeTheRangeShown() throws Exception {
        onEdt(() -> {
            ScienceViewSpectralPanel panel = new ScienceViewSpectralPanel(new Colors());
            panel.setSize(1000, 200);
            // A one-element array lets the observer lambda record the last flag it received.
            boolean[] zoomed = new boolean[1];
            panel.addObserver((o, z) -> zoomed[0] = z);
            // Width of the range shown across the 1000 pixels, in GHz.
            double width = panel.toGHz(1000) - panel.toGHz(0);
            // Zooming in by 2 halves the range shown and tells the observer the view is zoomed.
            panel.zoomIn(2);
            assertEquals(width / 2, panel.toGHz(1000) - panel.toGHz(0), 1e-6);
            assertTrue(zoomed[0]);
            double left = panel.toGHz(0);
            // Panning by 0.5 moves the left edge by half the zoomed width, a quarter of the
            // original: with 8 GHz shown, zooming gives 4 GHz and the pan moves 2 GHz.
            panel.panRight(0.5);
            assertEquals(left + width / 4, panel.toGHz(0), 1e-6);
            panel.zoomOut(2);
            // Zooming out by the same factor restores the full range and tells the observer the
            // view is no longer zoomed.
            assertFalse(zoomed[0]);
        });
    }

    @Test
    void overlappingWindowsAreDrawnOnLevelsOfTheirOwnWhenFolded() {
        // A band 3 spectral setup whose single baseband gets three windows with hand-made
        // frequency ranges.
        SpectralSpec spec = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(3)));
        BaseBand bb = spec.addNewBaseBand();
        AbstractSpectralWindow[] w = new AbstractSpectralWindow[3];
        // The first two windows overlap between 100.5 and 101 GHz; the third, from 103 to 104,
        // touches neither.
        double[][] ghz = {{100, 101}, {100.5, 101.5}, {103, 104}};
        Map<IBusinessObject, Collection<SpectralRangeRepresentation>> ranges = new HashMap<>();
        // The baseband's range, 99 to 105 GHz, covers all three windows.
        ranges.put((IBusinessObject) bb, List.of(new SpectralRangeRepresentation(99, 105, SideBandUse.SIDEBANDUSE_USB,
                SpectralRangeRepresentation.RangeType.Primary)));
        for (int i = 0; i < 3; i++) {
            w[i] = (AbstractSpectralWindow) bb.getBaseBandConfig().addNewSpectralWindow();
            ranges.put(w[i], List.of(new SpectralRangeRepresentation(ghz[i][0], ghz[i][1], SideBandUse.SIDEBANDUSE_USB,
                    SpectralRangeRepresentation.RangeType.Primary)));
        }
        // Only the fourth argument differs between this manager and the unfolded one below, and it
        // selects folding.
        BBCLevelManager folded = new BBCLevelManager(spec, ranges, false, true, 2);
        int base = folded.levelFor((alma.hla.runtime.obsprep.bo.BusinessObject) bb);
        assertEquals(0, base);
        // The baseband takes two levels of depth from level 0.
        assertEquals(2, folded.depthFor((alma.hla.runtime.obsprep.bo.BusinessObject) bb));
        assertNotEquals(folded.levelFor(w[0]), folded.levelFor(w[1]), "overlapping windows");
        assertEquals(folded.levelFor(w[0]), folded.levelFor(w[2]), "windows apart share a level");
        // The level chosen is also written into the window's range, which is what drawing reads.
        assertEquals(folded.levelFor(w[1]), ranges.get(w[1]).iterator().next().getLevel());
        BBCLevelManager unfolded = new BBCLevelManager(spec, ranges, false, false, 2);
        for (int i = 0; i < 3; i++) {
            // Without folding, each window gets a level of its own above the baseband's two, in
            // the order added: 2, 3 and 4 here.
            assertEquals(base + 2 + i, unfolded.levelFor(w[i]), "stacked in their order above the baseband");
        }
        assertTrue(unfolded.numLevels() >= base + 2 + 3);
    }

    /**
     * The same rule for window pairs: each sideband half must avoid the level of an overlapping
     * half in the same sideband.
     */
    @Test
    void overlappingWindowsOfPairsAreDrawnOnLevelsOfTheirOwnWhenFolded() {
        SpectralSpec spec = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration(Optional.of(ReceiverBand.getReceiverBand(3)));
        BaseBand bb = spec.addNewBaseBand();
        // With both sidebands in use, each new spectral window is a pair holding a lower and an
        // upper sideband window.
        bb.getBaseBandConfig().setSideBandUse(AbstractBaseBandConfig.SIDEBANDUSE_LSB_AND_USB);
        Map<IBusinessObject, Collection<SpectralRangeRepresentation>> ranges = new HashMap<>();
        ranges.put((IBusinessObject) bb, List.of(new SpectralRangeRepresentation(89, 102, SideBandUse.SIDEBANDUSE_USB,
                SpectralRangeRepresentation.RangeType.Primary)));
        SpectralWindowPair[] p = new SpectralWindowPair[2];
        for (int i = 0; i < 2; i++) {
            p[i] = (SpectralWindowPair) bb.getBaseBandConfig().addNewSpectralWindow();
            // Pair 0 spans 90–91 and 100–101 GHz, pair 1 90.5–91.5 and 100.5–101.5, so the halves
            // overlap by 0.5 GHz in each sideband.
            ranges.put(p[i].getLSB(), List.of(new SpectralRangeRepresentation(90 + i * 0.5, 91 + i * 0.5, SideBandUse.SIDEBANDUSE_LSB,
                    SpectralRangeRepresentation.RangeType.Primary)));
            ranges.put(p[i].getUSB(), List.of(new SpectralRangeRepresentation(100 + i * 0.5, 101 + i * 0.5, SideBandUse.SIDEBANDUSE_USB,
                    SpectralRangeRepresentation.RangeType.Primary)));
        }
        BBCLevelManager folded = new BBCLevelManager(spec, ranges, false, true, 2);
        assertNotEquals(folded.levelFor(p[0].getUSB()), folded.levelFor(p[1].getUSB()), "overlapping upper sideband windows");
        assertNotEquals(folded.levelFor(p[0].getLSB()), folded.levelFor(p[1].getLSB()), "overlapping lower sideband windows");
    }
}
