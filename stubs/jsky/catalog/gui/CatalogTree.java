// Stand-in for jsky's CatalogTree: the navigator's catalogue browser, which has no catalogues here.
package jsky.catalog.gui;

import javax.swing.JPanel;

/** The navigator's catalogue browser; this stand-in offers no catalogues. */
public class CatalogTree extends JPanel {
}
