// Stand-in for jsky's NavigatorImageDisplay: shows an image with zoom, pan, world coordinates and a figure layer.
package jsky.navigator;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.media.jai.PlanarImage;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsky.coords.CoordinateConverter;
import jsky.graphics.CanvasGraphics;
import jsky.image.ImageProcessor;
import jsky.image.ImageWCS;
import jsky.image.fits.codec.FITSImage;
import jsky.image.graphics.ImageFigureGroup;
import jsky.image.gui.MainImageDisplay;

/**
 * Shows an image at a zoom scale (mouse wheel) and position (drag), with a transparent {@link NavigatorPane} on top
 * for figures. Screen coordinates are component pixels; user coordinates are image pixels numbered as in FITS;
 * world coordinates come from the FITS header ({@link ImageWCS}). Change listeners hear of every new image and view.
 */
public class NavigatorImageDisplay extends JComponent implements MainImageDisplay {

    private final ImageProcessor imageProcessor = new ImageProcessor(this::changed);
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    private final Converter converter = new Converter();
    private PlanarImage image;
    private FITSImage fitsImage;
    private ImageWCS wcs;
    private String filename;
    private Navigator navigator;
    private NavigatorPane canvasPane;
    private final CanvasGraphics canvasGraphics;
    /** Screen pixels per image pixel. */
    private double scale = 1;
    /** Image position (pixels from the top left corner) shown at the top left of the component. */
    private final Point2D.Double origin = new Point2D.Double();
    /** The last change of view, from old to new screen coordinates. */
    private AffineTransform viewChange = new AffineTransform();
    /** Set when an image came before the display had a size to fit it in. */
    private boolean fitPending;

    public NavigatorImageDisplay() {
        setBackground(Color.black);
        setOpaque(true);
        setCanvasPane(new NavigatorPane());
        canvasGraphics = makeCanvasGraphics();
        MouseAdapter mouse = new MouseAdapter() {
            private Point last;

            @Override
            public void mousePressed(MouseEvent e) {
                last = e.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                setView(scale, origin.x - (e.getX() - last.x) / scale, origin.y - (e.getY() - last.y) / scale);
                last = e.getPoint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(e -> {
            double factor = Math.pow(2, -e.getPreciseWheelRotation());
            setView(scale * factor, origin.x + e.getX() / scale * (1 - 1 / factor),
                    origin.y + e.getY() / scale * (1 - 1 / factor));
        });
    }

    /** @return the figure layer; the default graphics is the canvas pane itself */
    protected CanvasGraphics makeCanvasGraphics() {
        return canvasPane;
    }

    public CanvasGraphics getCanvasGraphics() {
        return canvasGraphics;
    }

    public NavigatorPane getCanvasPane() {
        return canvasPane;
    }

    /** Puts a new figure layer over the image, in place of the old one. */
    public void setCanvasPane(NavigatorPane pane) {
        if (canvasPane != null) {
            remove(canvasPane);
        }
        canvasPane = pane;
        add(pane);
        revalidate();
    }

    @Override
    public void doLayout() {
        canvasPane.setBounds(0, 0, getWidth(), getHeight());
        if (fitPending) {
            fitImage();
        }
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public String getFilename() {
        return filename;
    }

    /** Records the name of the file shown. */
    public void setFilename(String filename) {
        this.filename = filename;
        updateTitle();
    }

    /** Shows the file name in the title of the frame holding the display. */
    protected void updateTitle() {
        if (SwingUtilities.getWindowAncestor(this) instanceof Frame) {
            ((Frame) SwingUtilities.getWindowAncestor(this)).setTitle(filename);
        }
    }

    /** Takes the FITS image whose header gives the world coordinates. */
    public void initFITSImage(FITSImage fits) {
        fitsImage = fits;
        initWCS();
    }

    /** Reads the world coordinates of the FITS image, if any. */
    public void initWCS() {
        wcs = fitsImage == null ? null : ImageWCS.fromHeader(fitsImage.getHeader());
    }

    /** @return the image's world coordinates, or null without any */
    public ImageWCS getWCS() {
        return wcs;
    }

    /** Shows an image (a FITSImage with its world coordinates), fitted in the display. */
    public void setImage(PlanarImage image) {
        this.image = image;
        fitsImage = image instanceof FITSImage ? (FITSImage) image : null;
        initWCS();
        imageProcessor.setSourceImage(image);
        fitImage();
        updateImage(image);
    }

    /** Renders the image again and repaints. */
    protected void updateImage(PlanarImage image) {
        imageProcessor.update();
    }

    /** Removes the image and its world coordinates. */
    public void clear() {
        image = null;
        fitsImage = null;
        wcs = null;
        imageProcessor.setSourceImage(null);
        imageProcessor.update();
    }

    /** Removes the image, leaving world coordinates centred on (ra, dec) at one arcsecond per pixel. */
    public void blankImage(double ra, double dec) {
        clear();
        wcs = new ImageWCS(ra, dec, 0, 0, -1 / 3600.0, 0, 0, 1 / 3600.0);
    }

    public ImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    @Override
    public CoordinateConverter getCoordinateConverter() {
        return converter;
    }

    public double getScale() {
        return scale;
    }

    /** Zooms around the centre of the display. */
    public void setScale(double newScale) {
        double cx = getWidth() / 2.0;
        double cy = getHeight() / 2.0;
        setView(newScale, origin.x + cx / scale - cx / newScale, origin.y + cy / scale - cy / newScale);
    }

    /** Shows the given image position (pixels from the top left corner) at the centre of the display. */
    public void setCenter(double x, double y) {
        setView(scale, x - getWidth() / 2.0 / scale, y - getHeight() / 2.0 / scale);
    }

    /** Zooms so that the whole image fits, centred. */
    public void fitImage() {
        fitPending = getWidth() == 0 || getHeight() == 0;
        if (image != null && !fitPending) {
            double fit = Math.min(getWidth() / (double) image.getWidth(), getHeight() / (double) image.getHeight());
            setView(fit, (image.getWidth() - getWidth() / fit) / 2, (image.getHeight() - getHeight() / fit) / 2);
        }
    }

    /** @return the part of the image shown, in pixels from its top left corner */
    public Rectangle2D.Double getVisibleArea() {
        return new Rectangle2D.Double(origin.x, origin.y, getWidth() / scale, getHeight() / scale);
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(l);
    }

    private void setView(double newScale, double x, double y) {
        viewChange = new AffineTransform();
        viewChange.translate((origin.x - x) * newScale, (origin.y - y) * newScale);
        viewChange.scale(newScale / scale, newScale / scale);
        scale = newScale;
        origin.setLocation(x, y);
        transformGraphics();
        changed();
    }

    /** Moves the figures with the last change of view. */
    protected void transformGraphics() {
        for (ImageFigureGroup figure : canvasPane.getFigures()) {
            figure.transform(viewChange);
        }
    }

    private void changed() {
        repaint();
        ChangeEvent e = new ChangeEvent(this);
        new ArrayList<>(changeListeners).forEach(l -> l.stateChanged(e));
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        BufferedImage shown = imageProcessor.getDisplayImage();
        if (shown != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.scale(scale, scale);
            g2.translate(-origin.x, -origin.y);
            g2.drawImage(shown, 0, 0, null);
            g2.dispose();
        }
    }

    /** Converts between screen, user (FITS pixel) and world coordinates of this display. */
    private final class Converter implements CoordinateConverter {
        @Override
        public boolean isWCS() {
            return wcs != null;
        }

        @Override
        public void worldToScreenCoords(Point2D.Double p, boolean isDistance) {
            if (isDistance) {
                p.setLocation(p.x / wcs().getPixelScale() * scale, p.y / wcs().getPixelScale() * scale);
            } else {
                wcs().worldToPixel(p);
                p.setLocation((p.x - 0.5 - origin.x) * scale, (height() + 0.5 - p.y - origin.y) * scale);
            }
        }

        @Override
        public void screenToWorldCoords(Point2D.Double p, boolean isDistance) {
            if (isDistance) {
                p.setLocation(p.x / scale * wcs().getPixelScale(), p.y / scale * wcs().getPixelScale());
            } else {
                p.setLocation(p.x / scale + origin.x + 0.5, height() + 0.5 - (p.y / scale + origin.y));
                wcs().pixelToWorld(p);
            }
        }

        @Override
        public void userToWorldCoords(Point2D.Double p, boolean isDistance) {
            if (isDistance) {
                p.setLocation(p.x * wcs().getPixelScale(), p.y * wcs().getPixelScale());
            } else {
                wcs().pixelToWorld(p);
            }
        }

        private ImageWCS wcs() {
            if (wcs == null) {
                throw new IllegalStateException("The image has no world coordinates");
            }
            return wcs;
        }

        private int height() {
            return image == null ? 0 : image.getHeight();
        }
    }
}
