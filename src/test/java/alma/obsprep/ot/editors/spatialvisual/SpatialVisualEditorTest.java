/*
 * Checks the spatial editor of a science goal against a FITS image written at setup: a round
 * bright spot with a tangent-plane sky grid centred on RA and DEC. A class-wide Swing timer closes
 * every dialog that appears and records its title, and a check after each test fails that test if
 * any title was recorded. Helpers put an editor in a frame, find toolbar buttons by component name
 * and turn screen pixels into sky coordinates through the display's converter. The tests drive the
 * editor through the project tree, toolbar clicks, figure moves and mouse events, then compare the
 * goal's stored coordinates with what is drawn. Every frame opened is kept and disposed after all
 * tests.
 */
package alma.obsprep.ot.editors.spatialvisual;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.jsky.image.graphics.AlmaRoiRectangle;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplay;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.mapper.Mapper;
import alma.obsprep.ot.gui.toplevel.EditorManager.EditorType;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.Header;
import nom.tam.util.BufferedDataOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The spatial editor: an image shown with the fields of a science goal drawn over it, moved and added on it. */
class SpatialVisualEditorTest {

    /**
     * Reference sky position of the image, in degrees, and the centre that the rectangle is
     * expected to be drawn at; positions are compared to within 1e-5 degrees.
     */
    private static final double RA = 165.47;
    private static final double DEC = -34.7;

    /**
     * Static, so JUnit makes one directory for the whole class and the static setup can write the
     * image into it.
     */
    @TempDir
    static Path dir;
    private static File image;
    private static Timer closer;
    /**
     * The timer adds titles on the event thread and the after-each check reads them on the test
     * thread, so a thread-safe list is used.
     */
    private static final List<String> dialogs = new CopyOnWriteArrayList<>();
    /**
     * Frames and windows opened by the tests, added on the event thread and disposed there once
     * all tests have run.
     */
    private static final List<Window> windows = new ArrayList<>();

    /**
     * Writes a 200 x 200 pixel FITS image of 1 arcsec pixels centred on the source. A dialog (the warning that an
     * image cannot be shown) is closed at once and noted, so that a test fails on it instead of waiting.
     */
    @BeforeAll
    static void init() throws Exception {
        GenerationFixtures.init();
        // Every 200 ms, on the event thread, each showing dialog is disposed and its title
        // recorded; a disposed dialog is no longer showing, so it is recorded once.
        closer = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialogs.add(((JDialog) w).getTitle());
                    w.dispose();
                }
            }
        });
        closer.start();
        // The brightness falls off as exp(-r²/800) from pixel (100, 100): 1 at the centre and
        // exp(-0.5), about 0.61, 20 pixels away.
        float[][] data = new float[200][200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                data[y][x] = (float) Math.exp(-((x - 100) * (x - 100) + (y - 100) * (y - 100)) / 800.0);
            }
        }
        // The array is indexed [y][x], so rows become the image's second axis.
        BasicHDU<?> hdu = Fits.makeHDU(data);
        Header h = hdu.getHeader();
        h.addValue("CTYPE1", "RA---TAN", "");
        h.addValue("CTYPE2", "DEC--TAN", "");
        h.addValue("CRVAL1", RA, "");
        h.addValue("CRVAL2", DEC, "");
        // FITS pixels are numbered from 1, so 100.5 is the middle of 200 pixels and the reference
        // position falls at the image centre.
        h.addValue("CRPIX1", 100.5, "");
        h.addValue("CRPIX2", 100.5, "");
        // One pixel is 1 arcsec, 1/3600 degree; the negative step makes right ascension grow to
        // the left, as on the sky.
        h.addValue("CDELT1", -1 / 3600.0, "");
        h.addValue("CDELT2", 1 / 3600.0, "");
        image = dir.resolve("source.fits").toFile();
        // Both the FITS object and the stream are closed when the block ends, which finishes
        // writing the file before any test reads it.
        try (Fits fits = new Fits(); BufferedDataOutputStream out = new BufferedDataOutputStream(new FileOutputStream(image))) {
            fits.addHDU(hdu);
            fits.write(out);
        }
    }

    /**
     * Comparing with an empty list puts the titles of any dialogs that appeared into the failure
     * message.
     */
    @AfterEach
    void noDialog() {
        assertEquals(List.of(), dialogs);
    }

    @AfterAll
    static void close() throws Exception {
        // The timer is stopped first, then every collected window is disposed on the event thread.
        closer.stop();
        onEdt(() -> windows.forEach(Window::dispose));
    }

    /** @return the editor of a goal whose field is a 60 x 30 arcsec rectangle, in a window, showing the image */
    private static SpatialVisualEditor editorShowingImage(ScienceGoal goal) throws Exception {
        // The frame is shown and laid out before the goal and the image are set, so the editor
        // already has its on-screen size when they arrive.
        SpatialVisualModel model = new SpatialVisualModel();
        SpatialVisualEditor editor = new SpatialVisualEditor(model);
        JFrame frame = new JFrame("Spatial");
        windows.add(frame);
        frame.add(editor);
        frame.setSize(900, 700);
        frame.setVisible(true);
        frame.validate();
        model.setDocument(goal);
        // Loading the image also stores its path in the goal's spatial visual parameters, as the
        // first test checks.
        editor.getImagePanel().getImageDisplay().setFilename(image.getPath());
        return editor;
    }

    /**
     * A goal from the fixtures whose field is made a 60 x 30 rectangle; the sizes are read back in
     * arcsec after a move.
     */
    private static ScienceGoal rectangleGoal() {
        ScienceGoal goal = GenerationFixtures.coGoal();
        GenerationFixtures.rectangle(goal, 60, 30);
        return goal;
    }

    /**
     * The converter changes the point in place, so each call makes a new point and returns it
     * holding the sky position in degrees.
     */
    private static Point2D.Double world(AlmaNavigatorImageDisplay display, double x, double y) {
        Point2D.Double p = new Point2D.Double(x, y);
        display.getCoordinateConverter().screenToWorldCoords(p, false);
        return p;
    }

    /**
     * Goes through the full main window: selecting the goal's node in the phase 2 tree must open
     * the spatial editor on that very goal.
     */
    @Test
    void aGoalsNodeShowsItsRectangleOverTheImageAndItMovesWhenDragged() throws Exception {
        onEdt(() -> {
            ScienceGoal goal = rectangleGoal();
            ObservingToolController controller = new ObservingToolController();
            windows.add(controller.getGui());
            controller.getGui().showProject(GenerationFixtures.project(goal));
            ProjectTree tree = controller.getGui().primaryProjectCompartment().getTreePanels().getPhase2Tree();
            tree.select(new TreePath(tree.findNodeRepresentingBo(goal).getPath()));
            SpatialVisualEditor editor = (SpatialVisualEditor) controller.getGui().getEditors().editorFor(EditorType.VISUAL_SPATIAL, ScienceGoal.class);
            assertSame(goal, editor.getModel().getDocument());
            AlmaNavigatorImageDisplay display = editor.getImagePanel().getImageDisplay();
            display.setFilename(image.getPath());
            // The header's axis types, reference values and pixel steps give the display a sky
            // grid.
            assertTrue(display.isWcsSet());
            assertEquals(image.getPath(), goal.getKeyTargetParameters().getSpatialVisualParameters().getFilename());

            Mapper roi = editor.getImagePanel().getMapperManager().getRoiMapper();
            // The first figure of the region mapper is the goal's rectangle.
            AlmaRoiRectangle figure = (AlmaRoiRectangle) roi.getFigures().get(0);
            // The centre of the drawn rectangle, mapped back to the sky, must be the source
            // position written into the image header.
            Point2D.Double centre = world(display, figure.getBounds().getCenterX(), figure.getBounds().getCenterY());
            assertEquals(RA, centre.x, 1e-5);
            assertEquals(DEC, centre.y, 1e-5);

            // The figure is shifted 40 pixels right and 20 up on screen, then reported as moved so
            // the mapper writes the new position into the goal.
            figure.translate(40, -20);
            roi.figureMoved(figure);
            Point2D.Double moved = world(display, figure.getBounds().getCenterX(), figure.getBounds().getCenterY());
            Rectangle r = goal.getKeyTargetParameters().getSingleRectangle();
            SkyCoordinates c = r.getFieldCenterCoordinates();
            // The field centre may be kept as an offset from the rectangle's origin; it is made
            // absolute before being compared with the drawn centre.
            SkyCoordinates abs = c.isOffsetCoordinates() ? c.getAbsoluteCoordinates(r.getOrigin()) : c;
            assertEquals(moved.x, abs.getAbsoluteSkyPointInJ2000Deg().x, 1e-6);
            assertEquals(moved.y, abs.getAbsoluteSkyPointInJ2000Deg().y, 1e-6);
            // A move keeps the rectangle's 60 x 30 arcsec size.
            assertEquals(60, r.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC), 1e-6);
            assertEquals(30, r.getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC), 1e-6);
            // After the move the mapper still holds exactly one figure.
            assertEquals(1, roi.getFigures().size(), "drawn again where it was left");
        });
    }

    /**
     * The toolbar's show-pointings button toggles the overlay of the rectangle's mosaic pointings.
     */
    @Test
    void theMosaicPointingsAreShownAndHiddenFromTheToolbar() throws Exception {
        onEdt(() -> {
            SpatialVisualEditor editor = editorShowingImage(rectangleGoal());
            AbstractButton show = button(editor.getToolBar(), "SpatialVisualEditor.showPointingsBtn");
            Mapper overlay = editor.getImagePanel().getMapperManager().getRoiMapper().getOverlayPointingMapper();
            // The first click fills the overlay with more than one pointing; the second empties it
            // and leaves the button unselected.
            show.doClick();
            assertTrue(overlay.getFigures().size() > 1, "the mosaic of the rectangle");
            show.doClick();
            assertTrue(overlay.getFigures().isEmpty());
            assertFalse(show.isSelected());
        });
    }

    /**
     * After the add-field button is clicked, one press and release at screen point (100, 80) must
     * add exactly one pointing at that sky position.
     */
    @Test
    void aClickInPointingModeAddsAPointingThere() throws Exception {
        onEdt(() -> {
            ScienceGoal goal = GenerationFixtures.coGoal();
            SpatialVisualEditor editor = editorShowingImage(goal);
            AlmaNavigatorImageDisplayPanel panel = editor.getImagePanel();
            TargetParameters tp = goal.getKeyTargetParameters();
            // Counted before the click, so the new pointing is the one at this index.
            int pointings = tp.getSinglePointCount();
            button(editor.getToolBar(), "SpatialVisualEditor.addFOVBtn").doClick();
            Component pane = panel.getImageDisplay().getCanvasPane();
            // The sky position is taken from the same screen point before the click, to compare
            // with the stored pointing afterwards.
            Point2D.Double at = world(panel.getImageDisplay(), 100, 80);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                // Press then release, with no modifiers, at x 100 and y 80, one click, not a popup
                // trigger, left button, sent straight to the image canvas.
                pane.dispatchEvent(new MouseEvent(pane, id, 0, 0, 100, 80, 1, false, MouseEvent.BUTTON1));
            }
            assertEquals(pointings + 1, tp.getSinglePointCount());
            // Single pointings are kept relative to the source coordinates, so the new one is
            // resolved against them.
            SkyCoordinates pointing = tp.getSinglePoint(pointings).getAbsoluteCoordinates(tp.getSourceCoordinates());
            assertEquals(at.x, pointing.getAbsoluteSkyPointInJ2000Deg().x, 1e-6);
            assertEquals(at.y, pointing.getAbsoluteSkyPointInJ2000Deg().y, 1e-6);
            // The pointing mapper draws one figure for each pointing, old and new.
            assertEquals(pointings + 1, panel.getMapperManager().getPointingMapper().getFigures().size());
        });
    }

    /**
     * Showing a goal with no image after one with an image must clear the display and must not
     * give the second goal the first goal's file.
     */
    @Test
    void aGoalWithoutAnImageShownAfterOneWithAnImageKeepsNoImage() throws Exception {
        onEdt(() -> {
            SpatialVisualEditor editor = editorShowingImage(rectangleGoal());
            ScienceGoal without = rectangleGoal();
            editor.getModel().setDocument(without);
            assertNull(editor.getImagePanel().getImageDisplay().getFilename());
            assertNull(without.getKeyTargetParameters().getSpatialVisualParameters().getFilename());
        });
    }

    /**
     * Looks only at the container's direct children, matching the component name, and throws an
     * AssertionError so the test fails naming the missing button.
     */
    private static AbstractButton button(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return (AbstractButton) child;
            }
        }
        throw new AssertionError("no button " + name);
    }
}
