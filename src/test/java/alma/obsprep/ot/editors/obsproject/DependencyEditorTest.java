/*
 * Checks that a unit's dependency list is edited in a dialog that offers the other units of the
 * program. Two ObsUnitSets with one SchedBlock each are put into a project window, a
 * DependencyEditor is bound to the second unit, and its "View / Edit" button opens the dialog,
 * which is found among the open windows. A SchedBlock of the first unit is added and confirmed
 * with OK. The dialog is then shown again, the entry is removed and the change is cancelled, and
 * the unit keeps the dependency.
 */
package alma.obsprep.ot.editors.obsproject;

import static alma.obsprep.ot.editors.sciencegoals.Screens.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.sciencegoals.Screens;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.ObsUnitModel;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The dependency list of an ObsUnitSet, chosen among the other units of the program. */
class DependencyEditorTest {

    @BeforeAll
    static void init() throws Exception {
        System.setProperty("otData.dir", "config/otData");
        InitServices.init();
    }

    @SuppressWarnings("unchecked")
    private static List<String> items(JList<?> list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            shown.add(String.valueOf(list.getModel().getElementAt(i)));
        }
        return shown;
    }

    @Test
    void aUnitIsMadeToDependOnAnotherUnitsSchedBlock() throws Exception {
        onEdt(() -> {
            // Arrays let the window callback hand back the units it creates, since a lambda can
            // capture only effectively final locals.
            ObsUnitSet[] ous = new ObsUnitSet[2];
            SchedBlock[] sb = new SchedBlock[2];
            Screens.window((ObsProject p) -> {
                for (int i = 0; i < 2; i++) {
                    ous[i] = ObsUnitSet.createObsUnitSet();
                    ous[i].setName("OUS " + i);
                    sb[i] = SchedBlock.createSchedBlock();
                    sb[i].setName("SB " + i);
                    ous[i].addSchedBlock(sb[i]);
                    p.getObsProgram().getObsPlan().addObsUnitSet(ous[i]);
                }
            });
            DependencyEditor editor = new DependencyEditor();
            editor.setObsUnitModel(new ObsUnitModel(ous[1]));
            Screens.button(editor, "View / Edit").doClick();
            DependencyDialog dialog = null;
            // The last visible DependencyDialog among the open windows is taken.
            for (Window w : Window.getWindows()) {
                if (w instanceof DependencyDialog d && d.isVisible()) {
                    dialog = d;
                }
            }
            assertEquals("Unit Dependency List (ObsUnitSet OUS 1)", dialog.getTitle());
            JList<?> included = Screens.find(dialog.getContentPane(), JList.class).orElseThrow();
            // The other list is reached from the included list through its viewport and scroll
            // pane to their shared container, whose component 2 is the scroll pane that holds it.
            JList<?> others = (JList<?>) ((javax.swing.JScrollPane) included.getParent().getParent().getParent().getComponent(2)).getViewport().getView();
            assertEquals(List.of(), items(included));
            // The unit being edited is not offered, while the plan's own unit, the other unit and
            // both SchedBlocks are, so index 2 is SB 0.
            assertEquals(List.of("ObsUnitSet ObsUnitSet", "ObsUnitSet OUS 0", "SchedBlock SB 0", "SchedBlock SB 1"), items(others));
            others.setSelectedIndex(2);
            Screens.button(dialog.getContentPane(), "<< Add").doClick();
            assertEquals(List.of("SchedBlock SB 0"), items(included));
            Screens.button(dialog.getContentPane(), "OK").doClick();
            // OK stores the chosen SchedBlock's entity ID as the unit's only dependency.
            assertArrayEquals(new String[] {sb[0].getEntityID()}, ous[1].getUnitDependencies().getDependencyList());

            // shown again, the unit depended on is listed as such; Cancel keeps the list
            Screens.button(editor, "View / Edit").doClick();
            // The list and dialog found the first time are read again, so the same dialog is
            // expected to come back.
            assertEquals(List.of("SchedBlock SB 0"), items(included));
            included.setSelectedIndex(0);
            Screens.button(dialog.getContentPane(), "Remove >>").doClick();
            Screens.button(dialog.getContentPane(), "Cancel").doClick();
            assertArrayEquals(new String[] {sb[0].getEntityID()}, ous[1].getUnitDependencies().getDependencyList());
            dialog.dispose();
        });
    }
}
