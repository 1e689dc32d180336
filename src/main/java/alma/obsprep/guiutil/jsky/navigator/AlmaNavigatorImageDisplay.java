/*
 * Displays a sky image file and tracks whether it loaded, its file name and the sky coordinate
 * system of its axes. Loading goes through setFilename(String, boolean), which calls loadFile to
 * read the file as FITS, or with JAI when the FITS reader fails, and then recenters the panel and
 * notifies the registered change listeners. The FITS reader opened by loadFile is kept in
 * fitsImage, and the rotation, flip and coordinate-system queries read their keywords from it. The
 * display panel must be attached before an image update, because updateImage clears and reloads
 * its graphics around each redraw.
 */
package alma.obsprep.guiutil.jsky.navigator;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.jsky.InvalidFormatFileException;
import alma.obsprep.guiutil.jsky.image.graphics.AlmaDivaImageGraphics;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.SkyCoordinates;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsky.coords.CoordinateConverter;
import jsky.graphics.CanvasGraphics;
import jsky.image.fits.codec.FITSImage;
import jsky.image.graphics.ImageFigureGroup;
import jsky.image.gui.MainImageDisplay;
import jsky.navigator.NavigatorPane;

import lombok.NonNull;

import nom.tam.fits.Header;

import org.apache.commons.lang3.StringUtils;

public class AlmaNavigatorImageDisplay extends
        jsky.navigator.NavigatorImageDisplay {

    /**
     * Starts as UNKNOWN and is replaced after a FITS load; translateFigureTo uses it to choose
     * between galactic and J2000 coordinates.
     */
    private MainImageDisplay.CoordSystemType imageCoordSystem = MainImageDisplay.CoordSystemType.UNKNOWN;
    private AlmaNavigatorImageDisplayPanel imagePanel = null;
    private boolean imageLoaded = false;
    /**
     * Name of the last successful load, kept apart from the superclass copy; it is null after a
     * failed load or a clear, and loadImageFile compares against it to skip reloading.
     */
    private String filename = null;
    /**
     * Reader of the last file opened by loadFile; the CD matrix, CROTA and CTYPE lookups read
     * their keywords from it.
     */
    private FITSImage fitsImage = null;

    public AlmaNavigatorImageDisplay() {
        super();
        setName("SpatialVisualEditor.ImageDisplay");
    }

    // Listeners notified whenever an image file is loaded or cleared
    private final List<ChangeListener> imageSetListenerList = new ArrayList<>();

    /**
     * Listeners get one event, with this display as source, after each successful load and after
     * each clear, but not after a failed load.
     */
    public void addImageFileLoadedListener(ChangeListener listener) {
        imageSetListenerList.add(listener);
    }

    public void setImageDisplayPanel(AlmaNavigatorImageDisplayPanel imagePanel) {
        this.imagePanel = imagePanel;
    }

    /**
     * Builds the navigator through AlmaNavigatorManager and casts it, so that factory must yield
     * an AlmaNavigator; the navigator is then pointed back at this display.
     */
    protected void makeNavigatorFrame() {
        setNavigator(AlmaNavigatorManager.create());
        AlmaNavigator l_navigator = (AlmaNavigator) getNavigator();
        l_navigator.setImageDisplay(this);
    }

    @Override
    protected CanvasGraphics makeCanvasGraphics() {
    	
    	// The superclass graphics are built and then discarded; the returned graphics draw on a
    	// new NavigatorPane, which also becomes the canvas pane.
    	super.makeCanvasGraphics();
    	
    	CanvasGraphics cgraphics = new AlmaDivaImageGraphics(this);
    	
		NavigatorPane np2 = new NavigatorPane();
		setCanvasPane(np2);
				
		((AlmaDivaImageGraphics)cgraphics).setGraphicsPane(np2);
    	
    	return cgraphics;
    }

    @Override
    public void setFilename(String filename) {
        setFilename(filename, true);
    }

    /**
     * Returns the four CD keywords in a map keyed CD11 to CD22, or null when any of them is
     * absent. A value that does not parse as a number is stored as 0.0 instead of failing the
     * lookup.
     */
    private Map<String, Double> fetchCDMatrix() {
        Map<String, Double> m = new HashMap<>();
        Object cd11 = fitsImage.getKeywordValue("CD1_1");
        Object cd12 = fitsImage.getKeywordValue("CD1_2");
        Object cd21 = fitsImage.getKeywordValue("CD2_1");
        Object cd22 = fitsImage.getKeywordValue("CD2_2");

        if (cd11 == null || cd12 == null || cd21 == null || cd22 == null)
            return null;
        
        Double dcd11 = 0.0d;
        try {
        	dcd11 = Double.parseDouble(cd11.toString());
        } catch (NumberFormatException e) {
        	//Ignoring this error since we don't care here!
        }
        
        Double dcd12 = 0.0d;
        try {
        	dcd12 = Double.parseDouble(cd12.toString());
        } catch (NumberFormatException e) {
        	//Ignoring this error since we don't care here!
        }
        
        Double dcd21 = 0.0d;
        try {
        	dcd21 = Double.parseDouble(cd21.toString());
        } catch (NumberFormatException e) {
        	//Ignoring this error since we don't care here!
        }
        
        Double dcd22 = 0.0d;
        try {
        	dcd22 = Double.parseDouble(cd22.toString());
        } catch (NumberFormatException e) {
        	//Ignoring this error since we don't care here!
        }            

        //Put them into the map
        m.put("CD11", dcd11);
        m.put("CD12", dcd12);
        m.put("CD21", dcd21);
        m.put("CD22", dcd22);

        return m;
    }
    
    public boolean getImageFlipped() {
        Map<String, Double> m = fetchCDMatrix();
        if (m == null)
            return false;

        double a11 = m.get("CD11");
        double a12 = m.get("CD12");
        double a21 = m.get("CD21");
        double a22 = m.get("CD22");

        // Example: CD1_1 = -1, CD2_2 = 1 and zero off-diagonals give a determinant of -1, a
        // negative sign and so false; a zero or positive determinant gives true.
        double det_a = a11 * a22 - a12 * a21;
        if (Math.signum(det_a) < 0)
        	return false;
        else
        	return true;
    }
    
    public double getImageRotation() {
        Map<String, Double> m = fetchCDMatrix();
        double newCrota = 0.0d;
	    // Without a full CD matrix the angle comes from CROTA1, and from CROTA2 only when CROTA1
	    // is missing or exactly zero.
	    if (m == null) {
	    	newCrota = fitsImage.getKeywordValue("CROTA1", 0.0);
	        if (newCrota == 0.0) {
	        	newCrota = fitsImage.getKeywordValue("CROTA2", 0.0);
	        }
	    }
	    else //Try and compute it from the CD matrix!
	    {
	        double a11 = m.get("CD11");
	        double a12 = m.get("CD12");
	        double a21 = m.get("CD21");
	        double a22 = m.get("CD22");
	        double det_a = a11 * a22 - a12 * a21;
	
	        // The determinant sign sets the sign of the ratio. Example: CD1_1 = -1, CD1_2 = 0.5,
	        // CD2_1 = 0.5, CD2_2 = 1 give det = -1.25, so atan(-0.5) is about -26.57 degrees.
	        newCrota = Math.toDegrees(Math.atan(Math.signum(det_a) * a12/a22));
	    } 

        return newCrota;
    }

    private boolean loadFile(String filename) throws InvalidFormatFileException {
        try {
            boolean gotIt = false;
        	int bitPix = -1;
        	int i = 0;
        	Header fitsHeader = null;
            
            fitsImage = new FITSImage(filename);

            // Scans the HDUs in order and stops at the first whose header yields an integer
            // BITPIX; a header that throws just moves the scan on.
            for (; !gotIt && i < fitsImage.getNumHDUs(); i++)
            {
            	fitsImage.setHDU(i);
            	fitsHeader = fitsImage.getHeader();
                try {
                	bitPix = fitsHeader.getIntValue("BITPIX");
                	gotIt = true;
                }
                catch (Exception e)
                {
                	// no usable BITPIX in this HDU, try the next one
                }
            }
            
            // No HDU gave a BITPIX, which includes a file with no HDUs, so the load is reported as
            // failed without trying JAI.
            if (bitPix == -1 ) //Error we did NOT find ANY HDU with a valid BITPIX
            	return false;
            
            // These keywords are added to the header of the chosen HDU before the image is
            // initialised from it.
            fitsHeader.addValue("DATAMAX", 0.0, "");
            fitsHeader.addValue("DATAMIN", 0.0, "");
            fitsHeader.addValue("DATAMEAN", Double.NaN, "");

            super.setFilename(filename);            
            initFITSImage(fitsImage);
            setImage(fitsImage);
        } catch (Exception e) {
            // Any failure in the FITS path lands here and the file is retried through the JAI
            // fileload operation; if that also fails the display is blanked and the caller gets
            // InvalidFormatFileException.
            try {
                PlanarImage nonFitsImage = JAI.create("fileload", filename);
                setImage(nonFitsImage);
            } catch (Exception e2) {
                // neither fits nor non-fits images can be read here
                blankImage(0, 0);
                throw new InvalidFormatFileException();
            }
        }

        // An image without world coordinates cannot place sky positions, so it is cleared and
        // reported as not loaded.
        if (getWCS() == null) {
            this.clear();
            return false;
        }
        
        imageCoordSystem = getImageCoordSystemType(fitsImage);

        return true;
    }

    /**
     * A null name clears the state and notifies listeners. Otherwise the file is loaded; on
     * failure a warning dialog is shown and logged and the state is reset without notifying. On
     * success the name is stored, the panel is recentered if reinitView is true, and listeners are
     * notified last, after the panel has finished setting the image.
     */
    public void setFilename(String filename, boolean reinitView) {
        if (filename == null) {
            setImageLoaded(false);
            this.filename = null;
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener listener : imageSetListenerList) {
                listener.stateChanged(event);
            }
            
            return;
        }

        boolean l_isLoaded;
        String l_error = null;
        try {
            l_isLoaded = loadFile(filename);
        } catch (InvalidFormatFileException e) {
            l_error = e.getMessage();
            l_isLoaded = false;
        }
        
        if (!l_isLoaded) {
            // InvalidFormatFileException carries its own message; a plain false from loadFile uses
            // this generic one.
            if (l_error == null) {
                l_error = "This file is not available in the spatial visual editor : " + filename; 
            }
            
            alma.obsprep.util.GUIUtilities.warning(null, l_error);
            alma.hla.runtime.obsprep.util.Log.logger(this).warning(l_error);
            
            setImageLoaded(false);
            this.filename = null;
            
            return;
        }
        
        this.filename = filename;        

        // loadFile has usually set the superclass name already, so it is set here only when it
        // differs.
        if (super.getFilename() == null || !super.getFilename().equals(filename)) {
            super.setFilename(filename);
        }
        
        setImageLoaded(true);
        
        if (imagePanel != null) {
            if (reinitView) {
                imagePanel.defaultCenter();
            }
            imagePanel.finishImageSet();
        }
        
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : imageSetListenerList) {
            listener.stateChanged(event);
        }
    }

    protected void updateTitle() { /* keep same title forever*/ }

    public String getFilename() {

        return filename;
    }

    /**
     * True only when a converter exists, it reports WCS and an image is marked loaded.
     */
    public boolean isWcsSet() {
        CoordinateConverter l_converter = getCoordinateConverter();
        return l_converter != null && l_converter.isWCS() && isImageLoaded();
    }
    

    /**
     * Returns the name at once when it equals the loaded one; otherwise returns the name on
     * success, or null when neither reader can open the file.
     */
    public String loadImageFile(String filename) {
        if (filename.equals(this.filename)) {
            // no need to reload
            return filename;
        }

        // This local shadows the field of the same name.
        FITSImage fitsImage = null;
        try {
            fitsImage = new FITSImage(filename);
            setImage(fitsImage);
        } catch (Exception e) {
            PlanarImage nonFitsImage = null;
            try {
                nonFitsImage = JAI.create("fileload", filename);
                setImage(nonFitsImage);
            } catch (Exception e2) {
                Log.logger(this).warning(e.getMessage());
                
                return null;
            }
        }

        // fitsImage stays null when only the JAI loader could read the file.
        initWCS();
        getImageProcessor().update();
        setImageLoaded(true);
        // Passing false keeps the current view instead of recentering; this call also runs
        // loadFile again and notifies the listeners.
        setFilename(filename, false);
        
        if (fitsImage != null) {
            imageCoordSystem = getImageCoordSystemType(fitsImage);
        }
        
        return filename;
    }

    public CoordSystemType getCoordSystem() {
        return imageCoordSystem;
    }
    
    /**
     * Checks CTYPE keywords in header order and stops at the first that names galactic or
     * equatorial axes, testing the galactic tags first for each value. Example: "GLON-CAR" gives
     * GALACTIC, "RA---TAN" gives EQUATORIAL, and a header with no matching CTYPE falls back to
     * EQUATORIAL with a warning.
     */
    private CoordSystemType getImageCoordSystemType(@NonNull FITSImage loadedFITSImage) {
        // Extract CTYPE values from the image. There should be at most two;
        // typically they are something like "RA---TAN" and "DEC--TAN".
        CoordSystemType returnedType = CoordSystemType.UNKNOWN;
        
        String[] keywords = loadedFITSImage.getKeywords();
        
        if(keywords==null){
        	Log.logger(AlmaNavigatorImageDisplay.class).warning("Unable to determine keywords");
        	return returnedType;
        }
        
        for (String key: keywords) {
            if (StringUtils.startsWith(key, "CTYPE")) {
                Object valObj = loadedFITSImage.getKeywordValue(key);
                if (valObj != null) {
                    String value = (String)valObj;
                    if (StringUtils.contains(value, "GLON") 
                    		|| StringUtils.contains(value, "GLAT")) {
                        returnedType = CoordSystemType.GALACTIC;
                        break;
                    }
                    if (StringUtils.contains(value, "RA") 
                    		|| StringUtils.contains(value, "DEC")) {
                        returnedType = CoordSystemType.EQUATORIAL;
                        break;
                    }
                }
            }
        }
        
        if (returnedType == CoordSystemType.UNKNOWN) {
        	Log.logger(AlmaNavigatorImageDisplay.class).warning("Unable to determine coordinate system - assuming equitorial");
            returnedType = CoordSystemType.EQUATORIAL;
        }
        
        return returnedType;
    }
    
    @Override
    public void clear() {
        super.clear();
        setImageLoaded(false);
    }

    /**
     * Going through setFilename(null) also resets the stored name and notifies listeners, which
     * clear on its own does not.
     */
    public void eraseImage() {
        clear();
        setFilename(null);
    }
    
    /**
     * Moves the figure so the center of its bounds lands on the screen position of coords.
     * Example: a target at screen (120, 80) and a figure centered at (100, 50) give a shift of
     * (20, 30).
     */
    public void translateFigureTo(ImageFigureGroup figure, SkyCoordinates coords) {
        // coords could be J2000 or Galactic
        Double xImage = null;
        Double yImage = null;

        Point2D.Double location = new Point2D.Double();
        location.setLocation(imageCoordSystem.equals(MainImageDisplay.CoordSystemType.GALACTIC)? coords.getAbsoluteSkyPointInGalacticDeg() : coords.getAbsoluteSkyPointInJ2000Deg());
        try {
            // Converts in place, so location holds screen coordinates afterwards.
            getCoordinateConverter().worldToScreenCoords(location, false);
        } catch (RuntimeException e) {
            // position cannot be converted; leave the figure where it is
            return;
        }
        xImage = location.getX();
        yImage = location.getY();

        //current figure center
        double xFigure = figure.getBounds().getCenterX();
        double yFigure = figure.getBounds().getCenterY();
        figure.translate(xImage - xFigure, yImage - yFigure);
    }

    protected void transformGraphics() { /* do nothing */}

    @Override
    protected void updateImage(PlanarImage image) {
        imagePanel.clearGraphics();
        super.updateImage(image);
        imagePanel.reloadPatterns();
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setImageLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
    }
}
