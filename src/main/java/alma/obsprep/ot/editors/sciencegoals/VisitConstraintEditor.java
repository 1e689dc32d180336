/*
 * Edits one visit constraint inside a JTable cell. getTableCellEditorComponent makes the cell's
 * value the model's current visit and redraws the fields. widgetUpdated adjusts some user changes
 * before passing them to the base editor, and update redraws the fields when the start kind or the
 * previous visit changes. Each time the visit is shown, the previous-visit combo is rebuilt from
 * the model's valid ids. Close, or a stop from the table, sends editingStopped to the registered
 * cell editor listeners, and getCellEditorValue then hands back the model's current visit.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.IsoDatePicker;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.models.sciencegoals.VisitConstraintsListModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * The in-table editor of a visit of a goal: a visit starts on a specific date, after a previous
 * visit with a delay, or at an arbitrary time; a visit that follows another, or has a date, may be
 * scheduled a margin early or late. Close ends the editing and has the visits put in order.
 */
@SuppressWarnings("serial")
public class VisitConstraintEditor extends EditorWithGridBagLayout implements TableCellEditor {

	/**
	 * These ids carry the start kind, the start date, the previous visit and Close presses between
	 * the widgets, this editor and the model.
	 */
	public static final FieldID FIXED_START_FID = new FieldID("VisitConstraintEditor.fixedStart");
	public static final FieldID START_TIME_FID = new FieldID("VisitConstraintEditor.startTime");
	public static final FieldID PREVIOUS_VISIT_FID = new FieldID("VisitConstraintEditor.previousVisit");
	public static final FieldID CLOSE_BUTTON_FID = new FieldID("VisitConstraintEditor.close");

	/**
	 * These are the choices of the start group; showVisit works out which one applies from the
	 * visit, and widgetUpdated reacts to the last two.
	 */
	static final String SPECIFIC_DATE = "Specific Date";
	static final String AFTER_VISIT = "After Previous Visit";
	static final String ARBITRARY_START = "Arbitrary Start";
	/**
	 * The first combo item, which stands for a previous visit id of 0; widgetUpdated sends it when
	 * the start becomes arbitrary.
	 */
	private static final String NONE = "None";

	private OTButtonGroup start;
	private IsoDatePicker startPicker;
	private JComboBox<String> previousVisit;
	private ValueUnitPairEditor delay;
	private ValueUnitPairEditor margin;
	/**
	 * Created on the first fire that finds a listener and reused for every later event.
	 */
	private transient ChangeEvent changeEvent;

	/**
	 * The model is set before build, because addComponents reads the delay and margin models from
	 * it.
	 */
	public VisitConstraintEditor(VisitConstraintsListModel model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		super.build("VisitConstraintEditor");
	}

	@Override
	protected void addComponents(String name) {
		VisitConstraintsListModel model = (VisitConstraintsListModel) getModel();
		start = makeOTButtonGroup(FIXED_START_FID, new String[] {SPECIFIC_DATE, AFTER_VISIT, ARBITRARY_START}, "How the start of the visit is given");
		startPicker = makeIsoDateTimePanel(this, START_TIME_FID, "Start of the visit (UTC)");
		// The combo starts with only NONE; showVisit refills it with the model's valid previous
		// visit ids.
		previousVisit = makeComboBox(PREVIOUS_VISIT_FID, new String[] {NONE}, "The visit this one follows");
		// The delay and margin editors work on sub-models taken from the list model, not on fields
		// of this editor.
		delay = makeValueUnitPairEditor(model.getRequiredDelayModel(), "Time between the previous visit and this one");
		margin = makeValueUnitPairEditor(model.getAllowedMarginModel(), "Time the visit may be scheduled early or late");
		JButton close = makeButton(CLOSE_BUTTON_FID, "Close", "End the editing of the visit");
		addComponent(start);
		addLabeledComponent(this, layout, constraints, "Start", startPicker);
		addLabeledComponent(this, layout, constraints, "After visit", previousVisit);
		addLabeledComponent(this, layout, constraints, "Delay", delay);
		addLabeledComponent(this, layout, constraints, "Margin (±)", margin);
		addComponent(close);
		start.setName(name + ".start");
		previousVisit.setName(name + ".previousVisit");
		close.setName(name + ".close");
	}

	/**
	 * A visit that starts at an arbitrary time follows none; one that follows another is first
	 * made to follow the earliest it may. Dates picked are kept as UTC with milliseconds.
	 */
	@Override
	public Object widgetUpdated(FieldID id, Object value) {
		VisitConstraintsListModel model = (VisitConstraintsListModel) getModel();
		if (FIXED_START_FID.equals(id) && ARBITRARY_START.equals(value)) {
			model.update(this, PREVIOUS_VISIT_FID, NONE);
		} else if (FIXED_START_FID.equals(id) && AFTER_VISIT.equals(value) && model.getValidPreviousVisitIds().length > 0
				&& model.getCurrentVisitConstraint().getPreviousVisitId() == 0) {
			// Runs only if at least one valid previous visit exists and the visit follows none yet
			// (id 0); the first valid id is chosen, so an existing choice is kept.
			model.update(this, PREVIOUS_VISIT_FID, model.getValidPreviousVisitIds()[0]);
		} else if (START_TIME_FID.equals(id) && value instanceof String s && s.length() == 19) {
			// A 19-character value of the form yyyy-MM-ddTHH:mm:ss gets ".000Z" appended and is
			// returned here, so super.widgetUpdated is not called for it.
			return s + ".000Z";
		} else if (CLOSE_BUTTON_FID.equals(id)) {
			// Close ends the editing, then still falls through to the base widgetUpdated.
			stopCellEditing();
		}
		return super.widgetUpdated(id, value);
	}

	@Override
	public void update(FieldID id, Object value) {
		super.update(id, value);
		// Only these two fields change which widgets apply, so only they trigger a redraw.
		if (FIXED_START_FID.equals(id) || PREVIOUS_VISIT_FID.equals(id)) {
			showVisit();
		}
	}

	/** Shows how the current visit starts, and lets only its fields that apply be edited. */
	private void showVisit() {
		VisitConstraintsListModel model = (VisitConstraintsListModel) getModel();
		VisitConstraint vc = model.getCurrentVisitConstraint();
		// No visit has been made current yet, so there is nothing to show.
		if (vc == null) {
			return;
		}
		// The combo is refilled and reselected between suspendEvents and resumeEvents, so these
		// changes are not passed on as the user's picks.
		suspendEvents(previousVisit);
		previousVisit.removeAllItems();
		previousVisit.addItem(NONE);
		for (String id : model.getValidPreviousVisitIds()) {
			previousVisit.addItem(id);
		}
		// Id 0 selects NONE; any other id is selected by its text, e.g. 3 selects "3".
		previousVisit.setSelectedItem(vc.getPreviousVisitId() == 0 ? NONE : String.valueOf(vc.getPreviousVisitId()));
		resumeEvents(previousVisit);
		// A fixed start wins over a previous visit. For example, fixed start false with previous
		// id 2 gives After Previous Visit, and previous id 0 gives Arbitrary Start.
		String how = vc.isFixedStart() ? SPECIFIC_DATE : vc.getPreviousVisitId() > 0 ? AFTER_VISIT : ARBITRARY_START;
		set(start, how);
		set(startPicker.getIsoDateTimeField(), Objects.toString(vc.getStartTime(), ""));
		// Each child of the picker is enabled only for a specific date.
		for (Component c : startPicker.getComponents()) {
			c.setEnabled(SPECIFIC_DATE.equals(how));
		}
		previousVisit.setEnabled(AFTER_VISIT.equals(how));
		delay.setEnabled(AFTER_VISIT.equals(how));
		// A margin applies both to a dated visit and to a following one, but not to an arbitrary
		// start.
		margin.setEnabled(!ARBITRARY_START.equals(how));
	}

	/** Puts the cursor in the start date. */
	public void makeYearFocus() {
		// Focus goes to the picker's date-time field.
		startPicker.getIsoDateTimeField().requestFocusInWindow();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		((VisitConstraintsListModel) getModel()).setCurrentVisitConstraint(value);
		showVisit();
		return this;
	}

	@Override
	public Object getCellEditorValue() {
		// Returns the edited visit object held by the model.
		return ((VisitConstraintsListModel) getModel()).getCurrentVisitConstraint();
	}

	/** Editing starts from the Edit button, not from a click in the table. */
	@Override
	public boolean isCellEditable(EventObject event) {
		// Key events and a null event (JTable.editCellAt(row, col) passes null) return true; mouse
		// clicks return false.
		return !(event instanceof MouseEvent);
	}

	@Override
	public boolean shouldSelectCell(EventObject event) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		// Stopping cannot be refused, so it always returns true.
		fire(true);
		return true;
	}

	@Override
	public void cancelCellEditing() {
		fire(false);
	}

	private void fire(boolean stopped) {
		Object[] listeners = listenerList.getListenerList();
		// listenerList holds class and listener pairs; i points at the class and i + 1 at the
		// listener, walked from the last added to the first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				if (stopped) {
					((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
				} else {
					((CellEditorListener) listeners[i + 1]).editingCanceled(changeEvent);
				}
			}
		}
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		// listenerList is the one inherited from JComponent.
		listenerList.add(CellEditorListener.class, l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}
}
