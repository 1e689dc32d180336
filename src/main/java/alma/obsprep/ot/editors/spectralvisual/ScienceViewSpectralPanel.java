/*
 * Keeps a visible range minGHz..maxGHz and maps it linearly onto the panel width through toX and
 * toGHz; painting, zooming, panning and the LO drag all go through that mapping. Zoom, pan and
 * reset all end in setRange, which repaints and tells the zoom observers whether the range is
 * narrower than the default width. Painting reads the spectral setup from the model on each call,
 * so without a model only the bands, the transmission and the axis appear. Rest frequencies of
 * windows and overlaid lines are Doppler-shifted by the velocity of the source picked in a table.
 */
package alma.obsprep.ot.editors.spectralvisual;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.services.etc.AtmosphereTable;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Draws the spectral setup of the science goal shown on a frequency axis (sky frame, GHz): the
 * receiver bands, the atmospheric transmission, the spectral windows of each baseband (or the scan
 * and its tunings), the first LO with the image of the windows, and lines chosen to overlay. The
 * range shown is zoomed and panned; the first LO may be dragged to try other tunings.
 */
public class ScienceViewSpectralPanel extends JPanel implements ZoomObservable {

    /** The range shown by default when no receiver band is known. */
    private static final double FULL_MIN_GHZ = 30;
    private static final double FULL_MAX_GHZ = 960;
    /**
     * Height of one row of windows in pixels; bars are drawn 4 pixels shorter so that rows stay
     * apart.
     */
    private static final int ROW_HEIGHT = 16;
    /**
     * Pixels above the first row; line labels are written at TOP - 4 and the transmission curve
     * peaks here.
     */
    private static final int TOP = 20;
    /**
     * Room below the axis for tick labels; the axis line sits at the panel height minus this.
     */
    private static final int AXIS_HEIGHT = 20;
    /**
     * Most spectral-scan tunings that can be drawn or toggled; later tunings are skipped, and
     * setSpectralScanTuningVisibility throws ArrayIndexOutOfBoundsException for an index of 5 or
     * more.
     */
    private static final int TUNINGS = 5;

    private ColorPalette palette;
    private SingleFieldScienceGoalModel model;
    private final List<ZoomObserver> observers = new ArrayList<>();
    private final List<SpectralLine> linesToDisplay = new ArrayList<>();
    private final boolean[] tuningVisible = new boolean[TUNINGS];
    private boolean drawReceiverBands = true;
    private boolean drawTransmission = true;
    private boolean drawDSBImageWindow;
    private boolean drawOtherLines;
    private boolean showFullSpectralScan = true;
    private boolean allowDragLO = true;
    /**
     * Index into WaterVaporColumns.PWV_MM that picks the transmission curve.
     */
    private int waterVapourIndex;
    /**
     * Row last selected in the source table; velocity() clamps it to the number of targets.
     */
    private int sourceIndex;
    /**
     * Starts on the full default range until resetFrequencyRange picks a band.
     */
    private double minGHz = FULL_MIN_GHZ;
    private double maxGHz = FULL_MAX_GHZ;
    /**
     * Window drawn filled in the highlight colour and used by panToLine and zoomToBand;
     * paintWindows matches it by identity.
     */
    private ScienceSpectralWindow selected;
    /** The first LO the user dragged to, or NaN for that of the setup. */
    private double draggedLO1GHz = Double.NaN;

    public ScienceViewSpectralPanel(ColorPalette palette) {
        this.palette = palette;
        Arrays.fill(tuningVisible, true);
        setPreferredSize(new Dimension(700, 220));
        setBackground(Color.WHITE);
        // One adapter serves press, drag and wheel events, so the dragging flag set on a press is
        // seen by the drag events that follow.
        MouseAdapter mouse = new MouseAdapter() {
            private boolean dragging;

            @Override
            public void mousePressed(MouseEvent e) {
                double lo1 = getLO1GHz();
                // An LO drag starts only when it is allowed, an LO is known, and the press is
                // within 4 pixels of the LO line, e.g. an LO drawn at x 300 accepts presses from
                // 296 to 304.
                dragging = allowDragLO && !Double.isNaN(lo1) && Math.abs(e.getX() - toX(lo1)) <= 4;
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragging) {
                    // The dragged LO overrides the setup's LO in getLO1GHz until
                    // resetFrequencyRange clears it; the setup itself is not changed.
                    draggedLO1GHz = toGHz(e.getX());
                    repaint();
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Turning the wheel away from the user gives a negative rotation and halves the
                // range width; turning it toward the user doubles the width, both about the
                // centre.
                if (e.getWheelRotation() < 0) {
                    zoomIn(2);
                } else {
                    zoomOut(2);
                }
            }
        };
        // The adapter must be registered for all three event kinds, because a MouseAdapter only
        // receives the events of the listeners it is added as.
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
    }

    public void setModel(SingleFieldScienceGoalModel model) {
        this.model = model;
    }

    public void setPalette(ColorPalette palette) {
        this.palette = palette;
        repaint();
    }

    /**
     * Null when no model is set; each call reads the setup the model holds now.
     */
    private SpectralSetupParameters ssp() {
        return model == null ? null : model.getSpectralSetupParametersModel().getSpectralSetupParameters();
    }

    /** @return the velocity of the source selected in the source table, which shifts rest frequencies to the sky */
    private Velocity velocity() {
        ScienceGoal sg = ssp() == null ? null : ssp().getScienceGoal();
        if (sg == null || sg.getTargetParametersCount() == 0) {
            return Velocity.createVelocity();
        }
        // sourceIndex can exceed the number of targets, so it is clamped to the last target, e.g.
        // index 4 with 3 targets uses target 2.
        return sg.getTargetParameters(Math.min(sourceIndex, sg.getTargetParametersCount() - 1)).getSourceVelocity();
    }

    /* ------------------------------ frequency axis ------------------------------ */

    int toX(double ghz) {
        // Linear map, e.g. a range of 80..120 GHz on a 400-pixel panel puts 100 GHz at x 200;
        // frequencies outside the range give x outside 0..width.
        return (int) Math.round((ghz - minGHz) / (maxGHz - minGHz) * getWidth());
    }

    double toGHz(int x) {
        // Inverse of toX; the width is floored at 1 so that a panel not yet laid out does not
        // divide by zero.
        return minGHz + x * (maxGHz - minGHz) / Math.max(1, getWidth());
    }

    /**
     * Every range change goes through here, so the repaint and the zoom observers stay in step
     * with minGHz and maxGHz.
     */
    private void setRange(double min, double max) {
        minGHz = min;
        maxGHz = max;
        repaint();
        notifyObservers();
    }

    /** Shows the receiver band of the setup, with a little room either side, or all bands. */
    public void resetFrequencyRange() {
        ReceiverBand band = ssp() == null ? null : ssp().getReceiverBand();
        // Dropping the dragged LO puts the LO line back on the setup's value.
        draggedLO1GHz = Double.NaN;
        if (band == null) {
            setRange(FULL_MIN_GHZ, FULL_MAX_GHZ);
        } else {
            // Ten percent of the band's width on each side, e.g. a band of 84 to 116 GHz shows
            // 80.8 to 119.2 GHz.
            double margin = (band.getRFMax() - band.getRFMin()) * 0.1;
            setRange(band.getRFMin() - margin, band.getRFMax() + margin);
        }
    }

    public void zoomIn(double factor) {
        // Keeps the centre and divides the width by factor, e.g. 80..120 zoomed by 2 becomes
        // 90..110, and zoomOut(2) passes 0.5 here, giving 60..140.
        double mid = (minGHz + maxGHz) / 2;
        double half = (maxGHz - minGHz) / 2 / factor;
        setRange(mid - half, mid + half);
    }

    public void zoomOut(double factor) {
        zoomIn(1 / factor);
    }

    /** Moves the range down by that fraction of its width. */
    public void panLeft(double fraction) {
        // A positive fraction lowers both ends and panRight negates it, e.g. 80..120 panned left
        // by 0.25 becomes 70..110.
        double shift = (maxGHz - minGHz) * fraction;
        setRange(minGHz - shift, maxGHz - shift);
    }

    public void panRight(double fraction) {
        panLeft(-fraction);
    }

    /** Centres the range on the selected window, or on the continuum frequency. */
    public void panToLine() {
        double centre;
        // A selected window wins over the continuum frequency; with neither, the range is left as
        // it is.
        if (selected != null) {
            centre = skyCentre(selected);
        } else if (ssp() != null && ssp().isSingleContinuum()) {
            centre = ssp().getSingleContinuumFrequency().getContentInGHz();
        } else {
            return;
        }
        // Keeps the current width and only moves the centre.
        double half = (maxGHz - minGHz) / 2;
        setRange(centre - half, centre + half);
    }

    /** Shows the whole receiver band of the selected window, or of the setup. */
    public void zoomToBand() {
        // The selected window's band is looked up from its sky centre frequency.
        ReceiverBand band = selected != null ? ReceiverBand.getReceiverBand(Frequency.createFrequencyGHZ(skyCentre(selected)))
                : ssp() == null ? null : ssp().getReceiverBand();
        // When no band is found, the range stays.
        if (band != null) {
            setRange(band.getRFMin(), band.getRFMax());
        }
    }

    @Override
    public void addObserver(ZoomObserver observer) {
        observers.add(observer);
    }

    /** Zoomed in means narrower than the whole band (or all bands) shown by default. */
    @Override
    public void notifyObservers() {
        ReceiverBand band = ssp() == null ? null : ssp().getReceiverBand();
        // With no band the reference width is 930 GHz; with a band of 84 to 116 GHz, the range
        // counts as zoomed only when it is narrower than 32 GHz, so the 38.4 GHz range from
        // resetFrequencyRange is not zoomed.
        double full = band == null ? FULL_MAX_GHZ - FULL_MIN_GHZ : band.getRFMax() - band.getRFMin();
        boolean zoomed = maxGHz - minGHz < full;
        observers.forEach(o -> o.update(this, zoomed));
    }

    /* ------------------------------ what is drawn ------------------------------ */

    public void setSelectedLine(ScienceSpectralWindow window) {
        selected = window;
        repaint();
    }

    /** Forgets the window selected. */
    public void clearSpatialSelection() {
        selected = null;
        repaint();
    }

    /** Draws the frequencies shifted by the velocity of the source selected in {@code sourceTable}. */
    public void addSourceSelectionListener(JTable sourceTable) {
        sourceTable.getSelectionModel().addListSelectionListener(e -> {
            // Clearing the selection gives row -1, which is ignored, so the last source stays in
            // use.
            if (sourceTable.getSelectedRow() >= 0) {
                sourceIndex = sourceTable.getSelectedRow();
                repaint();
            }
        });
    }

    public List<SpectralLine> getLinesToDisplay() {
        return linesToDisplay;
    }

    public void setLinesToDisplay(List<SpectralLine> lines) {
        // The elements are copied into the panel's own list, so later changes to the caller's list
        // do not reach the panel.
        linesToDisplay.clear();
        linesToDisplay.addAll(lines);
        repaint();
    }

    public void setAllowDragLO(boolean allow) {
        allowDragLO = allow;
    }

    public boolean isDrawReceiverBands() {
        return drawReceiverBands;
    }

    public void setDrawReceiverBands(boolean draw) {
        drawReceiverBands = draw;
        repaint();
    }

    public boolean isDrawTransmission() {
        return drawTransmission;
    }

    public void setDrawTransmission(boolean draw) {
        drawTransmission = draw;
        repaint();
    }

    public boolean isDrawDSBImageWindow() {
        return drawDSBImageWindow;
    }

    public void setDrawDSBImageWindow(boolean draw) {
        drawDSBImageWindow = draw;
        repaint();
    }

    public boolean getDrawOtherLines() {
        return drawOtherLines;
    }

    public void setDrawOtherLines(boolean draw) {
        drawOtherLines = draw;
        repaint();
    }

    public void setShowFullSpectralScan(boolean show) {
        showFullSpectralScan = show;
        repaint();
    }

    public void setSpectralScanTuningVisibility(int tuning, boolean visible) {
        // tuning must lie between 0 and TUNINGS - 1.
        tuningVisible[tuning] = visible;
        repaint();
    }

    public int getWaterVapourIndex() {
        return waterVapourIndex;
    }

    public void setWaterVapourIndex(int index) {
        // Takes effect on the next paint, which resetTransmissionData asks for.
        waterVapourIndex = index;
    }

    /** Draws the transmission anew, for the water vapour column now chosen. */
    public void resetTransmissionData() {
        repaint();
    }

    /* ------------------------------ painting ------------------------------ */

    private double skyCentre(ScienceSpectralWindow w) {
        // Windows given in sky frequency are used as they are; rest frequencies are shifted by the
        // selected source's velocity.
        return (w.getIsSkyFrequency() ? w.getCenterFrequency() : velocity().dopplerShift(w.getCenterFrequency())).getContentInGHz();
    }

    /** @return the first LO dragged to, else that of the setup when it could be tuned, else NaN */
    private double getLO1GHz() {
        // A dragged LO takes precedence over the setup's.
        if (!Double.isNaN(draggedLO1GHz)) {
            return draggedLO1GHz;
        }
        SpectralSetupParameters ssp = ssp();
        if (ssp == null || ssp.getReceiverBand() == null) {
            return Double.NaN;
        }
        double lo1 = ssp.getLO1Frequency().getContentInGHz();
        // The setup's LO is used only when a tuning solution was found; NaN tells the callers to
        // draw no LO line, no image windows and no drag handle.
        return ssp.getLOSolutionFound() ? lo1 : Double.NaN;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth();
        int h = getHeight();
        // The axis line sits AXIS_HEIGHT above the bottom; everything else is drawn between TOP
        // and it.
        int axis = h - AXIS_HEIGHT;
        if (drawReceiverBands) {
            // Every receiver band is outlined as a 12-pixel box just above the axis, whatever the
            // setup.
            for (ReceiverBand band : ReceiverBand.getFullReceiverBands()) {
                int x1 = toX(band.getRFMin());
                int x2 = toX(band.getRFMax());
                g.setColor(palette.getSidebandsColor());
                g.drawRect(x1, axis - 12, x2 - x1, 12);
                g.drawString("Band " + band.getNumber(), x1 + 2, axis - 2);
            }
        }
        if (drawTransmission) {
            g.setColor(palette.getTransmissionColor());
            // The chosen water vapour column in millimetres selects the curve; an index outside
            // the PWV_MM table throws here.
            double pwv = WaterVaporColumns.PWV_MM[waterVapourIndex];
            int lastY = -1;
            for (int x = 0; x < w; x++) {
                // Transmission is exp(-zenith opacity) at each pixel's frequency, mapped so that 1
                // sits at TOP and 0 sits at the axis, e.g. with TOP 20 and the axis at 200, a
                // transmission of 0.75 is drawn at y 65.
                double transmission = Math.exp(-AtmosphereTable.zenithOpacity(toGHz(x), pwv));
                int y = TOP + (int) ((1 - transmission) * (axis - TOP));
                // lastY starts at -1, so the first pixel only sets the start of the curve.
                if (lastY >= 0) {
                    g.drawLine(x - 1, lastY, x, y);
                }
                lastY = y;
            }
        }
        SpectralSetupParameters ssp = ssp();
        if (ssp != null) {
            // A spectral scan replaces the windows; the two are never drawn together.
            if (ssp.isSpectralScan()) {
                paintScan(g, ssp.getSpectralScan());
            } else {
                paintWindows(g, ssp);
            }
        }
        if (drawOtherLines) {
            g.setColor(palette.getCatalogLinesColor());
            for (SpectralLine line : linesToDisplay) {
                // Catalogue lines are given at rest and are shifted like the windows; their labels
                // sit just above TOP.
                int x = toX(velocity().dopplerShift(line.getFrequency()).getContentInGHz());
                g.drawLine(x, TOP, x, axis);
                g.drawString(line.getTransition(), x + 2, TOP - 4);
            }
        }
        g.setColor(palette.getForegroundColor());
        g.drawLine(0, axis, w, axis);
        // The tick step is the power of ten at or below a fifth of the range width, e.g. 38.4 GHz
        // gives 7.68, whose log10 of 0.885 floors to 0, so ticks fall every 1 GHz from the first
        // multiple at or above minGHz.
        double step = Math.pow(10, Math.floor(Math.log10((maxGHz - minGHz) / 5)));
        for (double f = Math.ceil(minGHz / step) * step; f <= maxGHz; f += step) {
            int x = toX(f);
            g.drawLine(x, axis, x, axis + 4);
            // %.4g keeps four significant digits, so labels stay short at any zoom.
            g.drawString(String.format("%.4g", f), x + 2, h - 4);
        }
    }

    /** Draws each window on the row of its baseband, the one selected filled; then the first LO and the windows' images. */
    private void paintWindows(Graphics g, SpectralSetupParameters ssp) {
        double lo1 = getLO1GHz();
        for (ScienceSpectralWindow w : ssp.getScienceSpectralWindow()) {
            double centre = skyCentre(w);
            double half = w.getBandWidth().getContentInGHz() / 2;
            // Each baseband gets its own row below TOP; a negative group index falls into the
            // first row.
            int y = TOP + Math.max(0, w.getGroupIndex()) * ROW_HEIGHT;
            g.setColor(w == selected ? palette.getCentreFrequencyColor() : palette.getSpectralWindowColor());
            // The width is at least 1 pixel, so a narrow window stays visible when zoomed out.
            g.fillRect(toX(centre - half), y, Math.max(1, toX(centre + half) - toX(centre - half)), ROW_HEIGHT - 4);
            if (drawDSBImageWindow && !Double.isNaN(lo1)) {
                // The image mirrors the centre about the LO, e.g. a window at 100 GHz with the LO
                // at 106 GHz has its image at 112 GHz, outlined with the same width.
                double image = 2 * lo1 - centre;
                g.setColor(palette.getUnconfiguredSidebandsColor());
                g.drawRect(toX(image - half), y, Math.max(1, toX(image + half) - toX(image - half)), ROW_HEIGHT - 4);
            }
        }
        if (!Double.isNaN(lo1)) {
            g.setColor(palette.getRestFrequencyColor());
            g.drawLine(toX(lo1), TOP, toX(lo1), getHeight() - AXIS_HEIGHT);
            // The label is placed below the fourth row.
            g.drawString("LO1", toX(lo1) + 2, TOP + 4 * ROW_HEIGHT + 12);
        }
    }

    /** Draws the scan's range and, a row each, the windows of its tunings shown. */
    private void paintScan(Graphics g, SpectralScan scan) {
        if (scan == null) {
            return;
        }
        if (showFullSpectralScan) {
            g.setColor(palette.getBasebandColor());
            int x1 = toX(scan.getStartFrequency().getContentInGHz());
            // The scan's full range takes the first row; tuning t is drawn on row t + 1 below it.
            g.drawRect(x1, TOP, toX(scan.getEndFrequency().getContentInGHz()) - x1, ROW_HEIGHT - 4);
        }
        // Working out the tunings can throw; the range drawn above then stays on its own.
        try {
            List<ArrayList<Frequency>> tunings = scan.getTunings().getTunings();
            double half = scan.getBandWidth().getContentInGHz() / 2;
            g.setColor(palette.getSpectralWindowColor());
            // Only the first TUNINGS tunings are drawn, each only when its visibility flag is set.
            for (int t = 0; t < tunings.size() && t < TUNINGS; t++) {
                if (tuningVisible[t]) {
                    for (Frequency centre : tunings.get(t)) {
                        int x1 = toX(centre.getContentInGHz() - half);
                        g.fillRect(x1, TOP + (t + 1) * ROW_HEIGHT, Math.max(1, toX(centre.getContentInGHz() + half) - x1), ROW_HEIGHT - 4);
                    }
                }
            }
        } catch (UnableToFindSolutionException | SpectralScan.SpectralScanTunings.SpectralScanTuningException e) {
            // a scan that cannot be tuned shows its range alone
        }
    }
}
