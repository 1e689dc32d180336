/*
 * Shows a fixed explanatory label above a text area to which messages are appended verbatim. A
 * Copy Text popup item puts the area's current selection on the system clipboard, with the panel
 * acting as that item's listener. The same popup is set on both the panel and the text area, so
 * right-clicking either one shows it.
 */
package alma.obsprep.ot.gui.toplevel;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * A basic panel which is used to report application warnings and errors.
 */
@SuppressWarnings("serial")
class LoggingPanel extends JPanel implements ActionListener {
    @SuppressWarnings("all")
    private JPopupMenu popupMenu;

    private final JLabel label;
    private final JTextArea text;

    /**
     * Creates the logging panel
     */
    LoggingPanel() {
        super();
        setLayout(new BorderLayout());
        setOpaque(true);

        // Use regular text pane back colour
        setBackground(new JEditorPane().getBackground());
        label = new JLabel("This window shows application warnings and errors. The full log is in file 'ot.log'");
        text = new JTextArea();
        add(label, BorderLayout.NORTH);
        add(text, BorderLayout.CENTER);
        popupMenu = addPanelPopupMenu();
        text.setComponentPopupMenu(popupMenu);
    }

    /**
     * Add a message to the logging panel
     *
     * @param summary the message text to append
     */
    void addMessage(@NonNull String summary) {
        // No separator is added, so callers must include their own line breaks between messages.
        text.append(summary);
        this.validate();
    }

    private JPopupMenu addPanelPopupMenu() {
        popupMenu = new JPopupMenu();
        JMenuItem selectAll = new JMenuItem("Copy Text");
        selectAll.addActionListener(this);
        popupMenu.add(selectAll);
        setComponentPopupMenu(popupMenu);
        return popupMenu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String selectedTxt = text.getSelectedText();
        // A null or empty selection becomes an empty string, so copying with nothing selected sets
        // the clipboard to an empty string.
        StringBuilder strb = new StringBuilder(!StringUtils.isEmpty(selectedTxt)? selectedTxt : "");
        StringSelection stringSelection = new StringSelection(strb.length() > 0 ? strb.toString() : "");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
    }
}
