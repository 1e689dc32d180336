/*
 * Edits where a field is centred: a button group picks absolute or source-relative coordinates,
 * and a nested sky-coordinates editor on its own model holds the coordinates. The widgets are made
 * in the constructor, so build() is left empty. Changes to the coordinate system skip this
 * editor's own handling and go straight to the nested editor. The user-restricted components are
 * the nested editor's components plus the type group.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.models.valuetypes.CoordsModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Editor of the centre of a field: whether its coordinates are absolute or relative to the source,
 * and the coordinates themselves.
 */
@SuppressWarnings("serial")
public class CoordsEditor extends Editor {
    public static final FieldID FID_COORDS_TYPE = new FieldID("CoordsEditor.CoordsType");
    public static final FieldID FID_COORDS_SYSTEM = new FieldID("CoordsEditor.CoordsSystem");

    private final OTButtonGroup coordsType;
    private final SkyCoordsEditor skyCoordsEditor;

    /** @param absoluteOnly whether the coordinates are always absolute, without a choice of type */
    public CoordsEditor(boolean absoluteOnly, CoordsModel model) {
        setLayout(new BorderLayout());
        // The choices come from CoordsTypeEnum in declaration order, so Absolute comes before
        // Relative.
        coordsType = makeOTButtonGroup(FID_COORDS_TYPE, CoordsTypeEnum.values(), "Absolute coordinates, or offsets from the source", 0);
        initEvents(coordsType, FID_COORDS_TYPE);
        // The group is still made and bound when absoluteOnly is true; it is only hidden, so the
        // type field keeps its binding.
        coordsType.setVisible(!absoluteOnly);
        skyCoordsEditor = new SkyCoordsEditor(model.getSkyCoordsModel());
        registerSubView(skyCoordsEditor);
        add(coordsType, BorderLayout.NORTH);
        add(skyCoordsEditor, BorderLayout.CENTER);
        // The model is set last, once the type group and the registered sub-editor exist.
        setModel(model, true);
    }

    @Override
    protected void build() {
    }

    public OTButtonGroup getCoordsTypeComponents() {
        return coordsType;
    }

    @Override
    public void update(FieldID id, Object value) {
        // The id is compared by identity, so only this exact FieldID instance is sent to the sky
        // editor.
        if (id == FID_COORDS_SYSTEM) {
            skyCoordsEditor.update(id, value);
        } else {
            super.update(id, value);
        }
    }

    @Override
    public List<JComponent> getUserRestrictedEditableComponents() {
        // The sky editor's list is copied into a new list, so adding the type group does not
        // change that editor's own list.
        List<JComponent> components = new ArrayList<>(skyCoordsEditor.getUserRestrictedEditableComponents());
        components.add(coordsType);
        return components;
    }
}
