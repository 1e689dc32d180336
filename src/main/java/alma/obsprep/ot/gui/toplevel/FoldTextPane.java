/*
 * Shows a read-only HTML pane with a title followed by a link. Activating the link switches
 * between a collapsed view (title plus expand link) and an expanded view (title, collapse link,
 * line break, description). The pane listens to its own hyperlink events, and each link's href
 * selects the view to show next.
 */
package alma.obsprep.ot.gui.toplevel;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Text pane showing a message title with a description that can be expanded and collapsed
 */
class FoldTextPane extends JEditorPane implements HyperlinkListener {

    private final String messageTitle;
    private final String messageDescription;
    private final String expandHandle;
    private final String collapseHandle;


    FoldTextPane(String title, String description) {
        messageTitle = title;
        messageDescription = description;
        expandHandle = "<a href='file://expand'><em>(click for details)</em></a>";
        collapseHandle =  "<a href='file://collapse'><em>(hide details)</em></a>";
        setEditable(false);
        setContentType("text/html");
        addHyperlinkListener(this);
        showShortDescription();
    }


    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Entered and exited events from hovering are ignored, so only a click switches the view.
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
        String clickSuffix = event.getURL().toString().substring(7); // strip the "file://" prefix
        if ("expand".equals(clickSuffix)) showLongDescription();
        if ("collapse".equals(clickSuffix)) showShortDescription();
    }

    private void showLongDescription() {
        setText(messageTitle + "&nbsp;&nbsp;" + collapseHandle + "<br>" + messageDescription);
    }

    private void showShortDescription() {
        setText(messageTitle + "&nbsp;&nbsp;" + expandHandle);
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
