/*
 * Shows one card of a card layout: either the pointing table with add and delete buttons and a
 * count label, or one of four shape editors registered as sub-views. An update under FID_SHAPE
 * picks the card. Add and delete updates become calls on the pointing pattern model at the table's
 * selected row. The editor subscribes to the pointing model as well as to its own field model, so
 * updates from both arrive in update.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.obsproject.CircleEditor;
import alma.obsprep.ot.editors.obsproject.EllipseEditor;
import alma.obsprep.ot.editors.obsproject.PolygonEditor;
import alma.obsprep.ot.editors.obsproject.RectangleEditor;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.models.sciencegoals.FieldModel;
import alma.obsprep.ot.models.sciencegoals.PointingPatternModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Editor of the field of a target: a table of its individual pointings, or the editor of its
 * rectangle, circle, ellipse or polygon, whichever the target has.
 */
@SuppressWarnings("serial")
public class FieldEditor extends Editor {
    /** Which field is shown: "Pointings", or the name of the shape's class. */
    public static final FieldID FID_SHAPE = new FieldID("FieldEditor.shape");
    public static final FieldID FID_POINTINGS = new FieldID("FieldEditor.pointings");
    public static final FieldID FID_ADD_POINTING = new FieldID("FieldEditor.addPointing");
    public static final FieldID FID_DELETE_POINTING = new FieldID("FieldEditor.deletePointing");
    public static final FieldID FID_NPOINTINGS = new FieldID("FieldEditor.nPointings");

    private final CardLayout cards = new CardLayout();
    private final JTable pointings;
    private final List<Editor> shapeEditors;

    public FieldEditor(FieldModel model) {
        setLayout(cards);
        PointingPatternModel pointingModel = model.getPointingPatternModel();
        pointings = new Table(pointingModel.getTableModel());
        // With single selection, update deals with at most one selected row.
        pointings.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        initEvents(pointings, FID_POINTINGS);
        JScrollPane scroll = new JScrollPane(pointings);
        scroll.setPreferredSize(new Dimension(300, 90));
        JPanel buttons = new JPanel();
        JButton add = new JButton("Add Pointing");
        initEvents(add, FID_ADD_POINTING);
        JButton delete = new JButton("Delete Pointing");
        initEvents(delete, FID_DELETE_POINTING);
        JLabel count = new JLabel();
        initEvents(count, FID_NPOINTINGS);
        buttons.add(add);
        buttons.add(delete);
        buttons.add(count);
        JPanel pointingPanel = new JPanel(new BorderLayout());
        pointingPanel.add(scroll, BorderLayout.CENTER);
        pointingPanel.add(buttons, BorderLayout.SOUTH);
        // The card names are "Pointings" and each shape editor's class name with "Editor" removed;
        // for example, RectangleEditor gives "Rectangle". FID_SHAPE values must match these names.
        add(pointingPanel, "Pointings");
        shapeEditors = List.of(new RectangleEditor(model.getRectangleModel()), new CircleEditor(model.getCircleModel()),
                new EllipseEditor(model.getEllipseModel()), new PolygonEditor(model.getPolygonModel()));
        for (Editor e : shapeEditors) {
            registerSubView(e);
            add(e, e.getClass().getSimpleName().replace("Editor", ""));
        }
        // Makes this editor receive the pointing model's updates as well as those of its own
        // model.
        pointingModel.subscribe(this);
        setModel(model, true);
    }

    @Override
    protected void build() {
    }

    @Override
    public FieldModel getModel() {
        return (FieldModel) super.getModel();
    }

    @Override
    public void update(FieldID id, Object value) {
        PointingPatternModel pointingModel = getModel().getPointingPatternModel();
        // getSelectedRow gives -1 when no row is selected.
        int row = pointings.getSelectedRow();
        if (id == FID_SHAPE) {
            cards.show(this, (String) value);
        } else if (id == FID_ADD_POINTING) {
            // Inserts after the selected row; with no selection, row is -1, so index 0 is passed.
            pointingModel.addPoint(row + 1);
        } else if (id == FID_DELETE_POINTING && row >= 0) {
            // Delete does nothing when no row is selected.
            pointingModel.deletePoint(row);
        } else if (id != FID_POINTINGS) {
            super.update(id, value);
        }
    }

    @Override
    public List<JComponent> getUserRestrictedEditableComponents() {
        // A new list is built on each call, from the table, both buttons and each shape editor's
        // own restricted widgets; the count label is left out.
        List<JComponent> components = new ArrayList<>(List.of(pointings, getComponent(FID_ADD_POINTING), getComponent(FID_DELETE_POINTING)));
        shapeEditors.forEach(e -> components.addAll(e.getUserRestrictedEditableComponents()));
        return components;
    }
}
