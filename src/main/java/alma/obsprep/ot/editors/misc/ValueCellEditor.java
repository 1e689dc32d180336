/*
 * A table cell editor that only commits an edit when the subclass's verify accepts the typed text;
 * otherwise the text turns red and editing stays open. Pressing Enter in the field runs the same
 * check. Each subclass parses the text into a positive int, any int or a double, and falls back to
 * the value last given to setValue when parsing fails.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.gui.resources.Colors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public abstract class ValueCellEditor extends OTTextCellEditor {
	protected OTTextField textField;
	protected Object value;

	protected ValueCellEditor() {
		super(new OTTextField());
		textField = (OTTextField) editorComponent;
		textField.setHorizontalAlignment(SwingConstants.RIGHT);
		textField.addActionListener(e -> stopCellEditing());
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		setValue(value);
		return textField;
	}

	public void setValue(Object value) {
		this.value = value;
		// The cell value must not be null, since its toString() seeds the field.
		textField.setText(value.toString());
	}

	public abstract boolean verify(String value);

	@Override
	public boolean stopCellEditing() {
		// Reset to black first, so text that now verifies loses the red left by an earlier
		// rejection.
		textField.setForeground(Color.BLACK);
		if (!verify(textField.getText())) {
			textField.setForeground(Colors.OT_RED);
			return false;
		} else {
			return super.stopCellEditing();
		}
	}

	public static class Natural extends ValueCellEditor {
		@Override
		public Object getCellEditorValue() {
			String textToTest = textField.getText();
			try {
				// On a parse failure, the previously held value is returned unchanged.
				value = java.lang.Integer.parseInt(textToTest);
			} catch (Exception exception) { }
			return value;
		}

		@Override
		public boolean verify(String value) {
			try {
				// Only strictly positive integers pass: "5" is accepted, while "0" and "-3" are
				// rejected.
				return java.lang.Integer.parseInt(value) > 0;
			} catch (Exception exception) {
				return false;
			}
		}
	}

	public static class Integer extends ValueCellEditor {
		@Override
		public Object getCellEditorValue() {
			String textToTest = textField.getText();
			try {
				value = java.lang.Integer.parseInt(textToTest);
			} catch (Exception exception) {
			}
			return value;
		}

		@Override
		public boolean verify(String value) {
			try {
				java.lang.Integer.parseInt(value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	public static class Double extends ValueCellEditor {
		@Override
		public Object getCellEditorValue() {
			String textToTest = textField.getText();
			try {
				value = java.lang.Double.parseDouble(textToTest);
			} catch (Exception exception) {
			}
			return value;
		}

		@Override
		public boolean verify(String value) {
			try {
				java.lang.Double.parseDouble(value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
