/*
 * Declares one getter for each colour role the screens draw with; an implementation supplies all
 * seventeen, from the foreground, error and warning colours to those of frequencies, sidebands,
 * basebands and spectral windows.
 */
package alma.obsprep.ot.gui.resources;

import java.awt.Color;

/**
 * The colours the screens draw with.
 */
public interface ColorPalette {
    Color getForegroundColor();
    Color getClipboardColor();
    Color getErrorColor();
    Color getWarningColor();
    Color getPhase1Color();
    Color getPhase2Color();
    Color getRestFrequencyColor();
    Color getCentreFrequencyColor();
    Color getCatalogLinesColor();
    Color getSidebandsColor();
    Color getUnconfiguredSidebandsColor();
    Color getZoomBoxColor();
    Color getBasebandColor();
    Color getSpectralWindowColor();
    Color getAveragingRegionColor();
    Color getSuppressedColor();
    Color getTransmissionColor();
}
