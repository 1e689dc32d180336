package alma.obsprep.guiutil.mvc.widgets;

import javax.swing.JTabbedPane;

/** The tabbed pane of the program's editors. */
@SuppressWarnings("serial")
public class OTTabbedPane extends JTabbedPane {
}
