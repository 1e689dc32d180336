/*
 * Shows a pair of start and end date-time pickers, and also serves as a JTable cell editor for
 * TemporalParameters values. getTableCellEditorComponent stores the cell value as the model's
 * current timing constraint and returns this panel. getCellEditorValue later reads that same
 * constraint back from the model, so the value is shared through the model rather than held here.
 * Mouse events never start editing. Stopping or cancelling an edit notifies the registered
 * CellEditorListeners, which are kept in the inherited listenerList.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.IsoDatePicker;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.TimingConstraintsListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * The Editor for a TimingConstraint.
 */
public class TimingConstraintEditor extends EditorWithGridBagLayout implements TableCellEditor {

	/**
	 * keep serialVersionUID once we got one.
	 */
	private static final long serialVersionUID = -4606878953621068475L;

	/**
	 * Created on first notification and then reused for every stop and cancel event. Its source is
	 * this editor.
	 */
	protected transient ChangeEvent changeEvent = null;

	/* --------------------- IDentifiers --------------------- */
	public final static FieldID START_TIME_FID = new FieldID("TimingConstraintEditor.startTime");
	public final static FieldID END_TIME_FID = new FieldID("TimingConstraintEditor.endTime");

	/* --------------------- Methods --------------------- */

	/**
	 * Constructor.
	 */
	public TimingConstraintEditor(Model model) {
		setModel(model);
		build();
		model.publish();
	}

	protected void addComponents(String lineId) {
		TimingConstraintsListModel model = (TimingConstraintsListModel) getModel();

		// set maximum width and height of editor.
		Dimension dim = new Dimension(650, 10);
		// A horizontal BoxLayout replaces the grid-bag layout for this editor. The 650 by 10
		// maximum size caps how far it can grow.
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		setMaximumSize(dim);

		add(makeLabel("Start : "));
		IsoDatePicker startPicker;
		startPicker = makeIsoDateTimePanel(this, START_TIME_FID, "start time for monitoring visit");
		// Only the typed text field of each picker is disabled.
		startPicker.getIsoDateTimeField().setEnabled(false);

		add(startPicker);
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(makeLabel("End : "));
		IsoDatePicker endPicker;
		endPicker = makeIsoDateTimePanel(this, END_TIME_FID, "end time for monitoring visit");
		endPicker.getIsoDateTimeField().setEnabled(false);

		add(endPicker);
		add(Box.createRigidArea(new Dimension(10, 0)));
		
		// Relabels the pickers' hour and minute labels after they are built.
		startPicker.getHourLabel().setText("Time");
		startPicker.getMinuteLabel().setText(":");
		endPicker.getHourLabel().setText("Time");
		endPicker.getMinuteLabel().setText(":");

	}

	protected void build() {
		super.build("");
	}

	public Object widgetUpdated(FieldID id, Object value) {
		return super.widgetUpdated(id, value);
	}

	public Object getCellEditorValue() {
		TimingConstraintsListModel model = (TimingConstraintsListModel) getModel();
		// Returns the constraint that getTableCellEditorComponent stored in the model.
		return model.getCurrentTimingConstraint();
	}

	public boolean isCellEditable(EventObject anEvent) {
		// Mouse clicks never start editing. Any other event, including null, which fails the
		// instanceof test, does.
		if (anEvent instanceof MouseEvent) {
			return false;
		}
		return true;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		TimingConstraintsListModel model = (TimingConstraintsListModel) getModel();
		// Any non-TemporalParameters value yields no editor component and leaves the model
		// unchanged.
		if (!(value instanceof TemporalParameters)) {
			return null;
		}
		model.setCurrentTimingConstraint(value);
		return this;

	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	public boolean stopCellEditing() {
		// Always returns true, and does no validation before notifying listeners.
		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}

	public CellEditorListener[] getCellEditorListeners() {
		return listenerList.getListeners(CellEditorListener.class);
	}

	protected void fireEditingStopped() {
		Object[] listeners = listenerList.getListenerList();
		// listenerList holds class and listener pairs, so the loop walks back in steps of two and
		// the most recently added listener is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				// Lazily create the event:
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((CellEditorListener) listeners[i + 1]).editingStopped(changeEvent);
			}
		}
	}

	protected void fireEditingCanceled() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellEditorListener.class) {
				// Lazily create the event:
				if (changeEvent == null)
					changeEvent = new ChangeEvent(this);
				((CellEditorListener) listeners[i + 1])
						.editingCanceled(changeEvent);
			}
		}
	}

	public void update(FieldID id, Object value) {
		super.update(id, value);
	}

	/* --------------------- main --------------------- */

	/**
	 * Used only for testing.
	 */
	public static void main(String[] args) {
		// The data directory property is set before the support classes are initialised.
		System.setProperty("otData.dir", "config\\otData");
		InitServices.initModelSupportClasses();
		JFrame f = new JFrame("Visit Constraint Editor");
		f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		PerformanceParameters doc = PerformanceParameters.createPerformanceParameters();
		TimingConstraintsListModel pm = new TimingConstraintsListModel(null);
		TimingConstraintEditor editor = new TimingConstraintEditor(pm);
		// The document is attached only after the editor has been built on the empty model.
		pm.setDocument(doc);
		TestUtilities.runTestApp(editor);
	}

}
