/*
 * Lays out a labelled form for an ObsUnit model: text fields, an array combo box and value/unit
 * editors for times, accuracy and dependency delays, followed by a DependencyEditor bound to the
 * same model. Every value reaching update first re-checks which business object the model's
 * document is and moves a status listener onto it. Status changes on that object are then fed back
 * through update, so the status field follows the unit while it is shown. Null values are turned
 * into an empty display before reaching the base editor.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ControlBlock;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.obsproject.ObsUnitModel;

import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Edits an ObsUnit (a scheduling block or an ObsUnitSet): its name, status and note, its control
 * (array, priorities, times, accuracies) and its dependencies on other units, whose list is edited
 * in the dialog of a {@link DependencyEditor}.
 */
public class ObsUnitEditor extends EditorWithGridBagLayout {

    /**
     * Kept with its own type, beside the base editor's copy, so addComponents and update can reach
     * the ObsUnit sub-models and document.
     */
    private final ObsUnitModel model;
    private JComboBox<String> arrayRequested;
    /** The unit shown, whose status a suspension or termination changes while it is shown. */
    private BusinessObject shown;
    /**
     * Only "ObsUnit.status" events are acted on. Their new value goes through update, so it also
     * passes the document check and the null-to-empty rule below.
     */
    private final PropertyChangeListener statusListener = e -> {
        if ("ObsUnit.status".equals(e.getPropertyName())) {
            update(FieldIDs.statusFID, e.getNewValue());
        }
    };

    public ObsUnitEditor(ObsUnitModel model) {
        this.model = model;
        setModel(model);
        build();
    }

    @Override
    protected void build() {
        super.build("ObsUnit");
    }

    @Override
    protected void addComponents(String name) {
        // Rows are added to this editor itself in call order, top to bottom.
        row("Name", makeTextField(FieldIDs.nameFID, true, "The name of the unit"));
        row("Status", makeTextField(FieldIDs.statusFID, true, "The state of the unit"));
        row("Note", makeTextField(FieldIDs.noteFID, true, "A note on the unit"));
        arrayRequested = makeComboBox(FieldIDs.arrayRequestedFID, ControlBlock.getKnownArrayRequestedList(), "The array the unit asks for");
        row("Array Requested", arrayRequested);
        row("User Priority", makeTextField(FieldIDs.userPriorityFID, true, "The priority the user gives the unit"));
        row("TAC Priority", makeTextField(FieldIDs.tacPriorityFID, false, "The priority the review gave the unit"));
        row("Maximum Time", makeValueUnitPairEditor(model.getMaximumTimeModel(), "The longest the unit may take"));
        row("Estimated Time", makeValueUnitPairEditor(model.getEstimatedTimeModel(), "The time the unit is estimated to take"));
        row("Pointing Accuracy", makeValueUnitPairEditor(model.getPointingAccuracyModel(), "The pointing accuracy asked for"));
        row("Bandpass Accuracy", makeTextField(FieldIDs.bandpassAccuracyFID, true, "The bandpass accuracy asked for"));
        row("Polarization Accuracy", makeTextField(FieldIDs.polarizationAccuracyFID, true, "The polarization accuracy asked for"));
        row("Execution Count", makeTextField(FieldIDs.unitDepExecCountFID, true, "How often the units depended on are to be executed first"));
        row("Expression", makeTextField(FieldIDs.unitDepExprFID, true, "The expression of the dependencies"));
        row("Depends on", makeTextField(FieldIDs.unitDepListFID, true, "The units this unit depends on"));
        row("Delay", makeValueUnitPairEditor(model.getUnitDepDelayModel(), "The delay after the units depended on"));
        row("Margin", makeValueUnitPairEditor(model.getUnitDepMarginModel(), "The margin of the delay"));
        // The dependency editor is given the model before it is added, as the last component,
        // below all rows.
        DependencyEditor dependencies = new DependencyEditor();
        dependencies.setObsUnitModel(model);
        addComponent(dependencies);
    }

    /** An unset value shows empty; the status shown follows the unit's. */
    @Override
    public void update(FieldID fid, Object value) {
        // Runs on every update. When the model's document is another object than the one shown,
        // the listener is removed from the old object and added to the new one. Only one unit is
        // listened to at a time, and a replaced unit no longer changes the status field. A null
        // document leaves no listener attached.
        if (model.getDocument() != shown) {
            if (shown != null) {
                shown.removePropertyChangeListener(statusListener);
            }
            shown = (BusinessObject) model.getDocument();
            if (shown != null) {
                shown.addPropertyChangeListener(statusListener);
            }
        }
        // A null array-requested value clears the combo selection by index -1 instead of being
        // passed on. Any other null becomes "", so for example an unset note shows as an empty
        // field.
        if (value == null && fid == FieldIDs.arrayRequestedFID) {
            arrayRequested.setSelectedIndex(-1);
        } else {
            super.update(fid, value == null ? "" : value);
        }
    }

    private void row(String label, JComponent comp) {
        // Uses this editor as the container, with the layout and constraints inherited from the
        // base editor.
        addLabeledComponent(this, layout, constraints, label, comp);
    }
}
