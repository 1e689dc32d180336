/*
 * Keeps a text field holding an ISO date-time and three spinners (UTC day, hour, minute) in step
 * in both directions. Text set in the field, by typing or through the editor, is parsed by show
 * and copied into the spinners. A spinner change rebuilds the text, writes it into the field and
 * hands it to the editor's controller. The showing flag is shared by both directions, so each
 * update, which fires the other side's listeners, stops after one step instead of looping.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;

import java.awt.FlowLayout;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.TimeZone;
import java.time.ZoneOffset;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Picks a date and a time (UTC) with spinners; the field shows them as an ISO date-time, which is
 * the value of the editor's field.
 */
public class IsoDatePicker extends JPanel {
    /**
     * The pattern has no fractional seconds or zone, so it is 19 characters long; that is why show
     * cuts longer text to that length.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final JTextField isoDateTimeField = new JTextField(16);
    private final JSpinner date = new JSpinner(new SpinnerDateModel());
    private final JSpinner hour = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
    private final JSpinner minute = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
    private final JLabel hourLabel = new JLabel("Hour");
    private final JLabel minuteLabel = new JLabel("Minute");
    private boolean showing;

    /** The field is registered in {@code editor} under {@code fieldId}; a date picked goes to its model. */
    public IsoDatePicker(Editor editor, FieldID fieldId) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(date, "yyyy-MM-dd");
        // The day shown is the UTC day, matching the UTC conversion used when the text is rebuilt;
        // in another zone the spinner could show the day before or after.
        dateEditor.getFormat().setTimeZone(TimeZone.getTimeZone("UTC"));
        dateEditor.getTextField().setValue(date.getValue());
        date.setEditor(dateEditor);
        add(isoDateTimeField);
        add(date);
        add(hourLabel);
        add(hour);
        add(minuteLabel);
        add(minute);
        editor.register(isoDateTimeField, fieldId);
        isoDateTimeField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { show(isoDateTimeField.getText()); }
            public void removeUpdate(DocumentEvent e) { show(isoDateTimeField.getText()); }
            public void changedUpdate(DocumentEvent e) { }
        });
        javax.swing.event.ChangeListener picked = e -> {
            if (!showing) {
                // The spinner's date is read as a UTC day and its time of day is dropped. Seconds
                // are always written as 00, so hour 14 and minute 30 end in T14:30:00.
                LocalDateTime day = LocalDateTime.ofInstant(((Date) date.getValue()).toInstant(), ZoneOffset.UTC);
                String iso = ISO.format(day.toLocalDate().atTime((Integer) hour.getValue(), (Integer) minute.getValue()));
                // setText fires the document listener; with showing set, show returns at once
                // instead of parsing the text back into the spinners.
                showing = true;
                isoDateTimeField.setText(iso);
                showing = false;
                editor.getController().widgetUpdated(editor, fieldId, iso);
            }
        };
        date.addChangeListener(picked);
        hour.addChangeListener(picked);
        minute.addChangeListener(picked);
    }

    /** Sets the spinners to the date-time of the text, if it is one. */
    private void show(String iso) {
        if (showing) {
            return;
        }
        try {
            // A longer text, such as one with fractional seconds, is read by its first 19
            // characters. Its seconds are not kept by any spinner.
            LocalDateTime t = LocalDateTime.parse(iso.length() > 19 ? iso.substring(0, 19) : iso, ISO);
            // Setting the spinners fires their change listener, which must not rebuild the text
            // while it is being read.
            showing = true;
            date.setValue(Date.from(t.toInstant(ZoneOffset.UTC)));
            hour.setValue(t.getHour());
            minute.setValue(t.getMinute());
        } catch (DateTimeParseException e) {
            // not a date-time: the spinners keep theirs
        } finally {
            showing = false;
        }
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        isoDateTimeField.setToolTipText(text);
    }

    public JTextField getIsoDateTimeField() {
        return isoDateTimeField;
    }

    public JLabel getHourLabel() {
        return hourLabel;
    }

    public JLabel getMinuteLabel() {
        return minuteLabel;
    }
}
