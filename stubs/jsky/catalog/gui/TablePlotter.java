// Stand-in for jsky's TablePlotter: plots catalogue tables on an image display; there are no tables here.
package jsky.catalog.gui;

/** Plots catalogue tables on an image display; this stand-in has none to plot. */
public class TablePlotter {
}
