package alma.obsprep.ot.gui.toplevel;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Panel into which the application displays messages for the user
 * <p>
 * Messages are added as title, detail String pairs
 */
@SuppressWarnings("serial")
class Information extends JPanel implements ActionListener {
    private final Box box;

    @SuppressWarnings("all")
    private JPopupMenu popupMenu;

    /**
     * Creates the information panel
     */
    Information() {
        super();
        setLayout(new BorderLayout());
        setOpaque(true);

        // Use regular text pane back colour
        setBackground(new JEditorPane().getBackground());
        // Messages are stacked vertically in the north area so they keep their preferred height
        // instead of stretching.
        box = new Box(BoxLayout.Y_AXIS);
        add(box, BorderLayout.NORTH);
        addJPanelPopupMenu();
    }

    private void addJPanelPopupMenu() {
        popupMenu = new JPopupMenu();
        JMenuItem selectAll = new JMenuItem("Copy Text");
        selectAll.addActionListener(this);
        popupMenu.add(selectAll);
        setComponentPopupMenu(popupMenu);
    }

    /**
     * Add a message to the information panel
     *
     * @param summary the title text to be displayed in the panel
     * @param detail the main body of the message, remaining hidden from the user initially,
     *              but available for displaying thorugh panel expansion
     */
    void addMessage(@NonNull String summary, @NonNull String detail) {
        FoldTextPane fold = new FoldTextPane(summary, detail);
        // Sharing the panel's menu means "Copy Text" also works when right-clicking on a message.
        fold.setComponentPopupMenu(popupMenu);
        box.add(fold);
        // Needed so a newly added message is laid out and shown.
        this.validate();
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        final StringBuilder strb = new StringBuilder();
                // Selected text from every message is joined in display order with no separator;
                // with nothing selected the clipboard is set to an empty string.
                Stream.of(box.getComponents())
                .filter(c -> c instanceof FoldTextPane)
                .map(c ->  (FoldTextPane) c)
                .forEach(tp -> {
                    if (!StringUtils.isEmpty(tp.getSelectedText()))
                        strb.append(tp.getSelectedText());
                });
        StringSelection stringSelection = new StringSelection(strb.length() > 0 ? strb.toString() : "");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
    }


}
