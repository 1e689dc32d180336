/*
 * Holds a named colour palette for the GUI as a sorted map from name keys to Color values, plus a
 * set of static defaults. A private default instance is filled in the static block with a value
 * for every key a getter reads. The public constructor copies those entries into a new map. Every
 * getter except getRed reads the instance map and falls back to the matching static default when
 * the entry is missing or null. The static block reads OT_RED, OT_GREEN and OT_BLUE, so those
 * fields must stay declared above it, because static initializers run in text order. colourGroups
 * lists which keys belong to each settings group.
 */
package alma.obsprep.ot.gui.resources;

import alma.obsprep.util.OrderedMap;
import alma.obsprep.util.OrderedSet;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A class to define colours.  It uses the static default methods in order 
 * to set up the colours, so beware of the order in which the static variables 
 * are created.
 *
 */
public class Colors implements ColorPalette {
 
    /**
     * Keys into otColors. The TreeMap sorts them by String natural order, which is case-sensitive:
     * "FOV" sorts before "Foreground" because 'O' (79) precedes 'o' (111).
     */
    public static final String FOREGROUND = "Foreground";
    public static final String CLIPBOARD = "Clipboard";
    
    public static final String ERROR = "Error";
    public static final String WARNING = "Warning";
    
    public static final String PHASE1 = "Phase1";
    public static final String PHASE2 = "Phase2";
    public static final String DDT = "DDT";
    public static final String COMMISSION = "Commission";
    public static final String VLBI = "VLBI";
    public static final String ACASUPPLEMENTALCALL = "ACASUPPLEMENTAL";

    /**
     * RED is stored only by the static block and read through getRed. GREEN is not stored by any
     * code here.
     */
    public static final String RED = "RED";
    public static final String GREEN = "GREEN";
    
    
    public static final String REST_FREQUENCY = "Rest Frequency";
    public static final String CENTRE_FREQUENCY = "Centre Frequency";
    
    public static final String CATALOG_LINES = "Catalog Lines";
    public static final String SIDEBANDS = "Sidebands";
    public static final String SIDEBANDS_UNCONFIG = "Sidebands(Unconfigured)";
    public static final String ZOOMBOX = "Zoom Box";
    public static final String BASEBAND = "Baseband";
    public static final String SPECTRAL_WINDOW = "Spectral Window";
    public static final String AVERAGING_REGION = "Averaging Region";
    public static final String SUPPRESSED = "Suppressed Windows";
    public static final String TRANSMISSION = "Transmission Spectrum";
    
    
    
    public static final String FOV = "FOV";
    public static final String FOVMAINFLUX = "FOV 1/3 HPBW";

    /**
     * The float constructor maps each 0..1 channel to 0..255 by rounding f*255. OT_RED becomes
     * (162, 20, 47) and OT_BLUE becomes (0, 114, 189).
     */
    public static final Color OT_RED = new Color(0.635f, 0.078f, 0.184f);
    public static final Color OT_GREEN = Color.decode("#9BCCBC");
    public static final Color OT_BLUE = new Color(0.000f, 0.447f, 0.741f);
    
     /**
     * Returns a version of the given colour with the given alpha.
     * 
     * @param c
     *            the colour
     * @param alpha
     *            the alpha value
     * @return the same colour with the given alpha
     */
    public static Color transparentColor(Color c, int alpha) {
        // The alpha already in c is dropped and replaced. Alpha must be 0 to 255, from fully
        // transparent to opaque, or the Color constructor throws IllegalArgumentException.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }
    
    /**
     * Source of every fallback, assigned once in the static block. Each getter on this instance
     * must find its own key set, otherwise its fallback would call the same getter on this same
     * instance again without end.
     */
    private final static Colors defaultColors;
        
    /**
     * Per-instance store. Keys come out in sorted order in colorSet and the copying constructor.
     * Null values are allowed, and a null value makes the getters return the default instead.
     */
    private final SortedMap<String, Color> otColors = new TreeMap<String,Color>();
    
    static {
        // Create the default colours for the class.
        defaultColors = new Colors(false);
        
        // The constructor above gets false because defaultColors is still null at that point, and
        // the copying branch would dereference it. Every key that a getter reads is set in the
        // lines below, which keeps the fallback chain from looping.
        defaultColors.setForegroundColor(Color.BLACK);
        defaultColors.setClipboardColor(Color.MAGENTA);
        
        defaultColors.setErrorColor(OT_RED);
        defaultColors.setWarningColor(Color.ORANGE);
        defaultColors.setRed(OT_RED);
        
        defaultColors.setPhase1Color(Color.decode("#9BCCBC"));
        defaultColors.setDDTColor(new Color(226, 99, 99));
        defaultColors.setVLBIColor(new Color(118, 181, 155));
        defaultColors.setSupplementalCall(new Color(168, 226, 254));
        defaultColors.setPhase2Color(new Color(150, 185, 225));
        defaultColors.setCommissionColor(new Color(173, 127, 168));
        
        defaultColors.setFOVColor(OT_GREEN);
        defaultColors.setFOVMainFluxColor(OT_RED);
        
        defaultColors.setRestFrequencyColor(new Color(135, 187, 255));
        defaultColors.setCentreFrequencyColor(OT_RED);
        defaultColors.setCatalogLinesColor(OT_GREEN);
        defaultColors.setSidebandsColor(Color.ORANGE);
        defaultColors.setUnconfiguredSidebandsColor(new Color(200,200,175));
        // Alpha 95 of 255 makes the zoom box about 37 percent opaque.
        defaultColors.setZoomBoxColor(new Color(0,64,128,95));
        // darker() multiplies each channel by 0.7 and truncates. For OT_BLUE on the next line, (0,
        // 114, 189) becomes (0, 79, 132).
        defaultColors.setBasebandColor(OT_GREEN.darker());
        defaultColors.setSpectralWindowColor(OT_BLUE.darker());
        defaultColors.setAveragingRegionColor(Color.LIGHT_GRAY);
        defaultColors.setSuppressedColor(Color.GRAY);
        defaultColors.setTransmissionColor(Color.GRAY);
    }
    
    /**
     * Private, so outside code can store RED only through setColor with the RED key.
     */
    private void setRed(Color color) {
        otColors.put(Colors.RED, color);        
    }
    
    /**
     * Unlike the other getters this has no default fallback, so it returns null when the entry is
     * missing or was set to null.
     */
    public Color getRed() {
        return otColors.get(Colors.RED);
    }
    
    private void setSupplementalCall(Color color) {
        otColors.put(Colors.ACASUPPLEMENTALCALL, color);
    }
    
    /**
     * Falls back to the default when this instance holds no value for ACASUPPLEMENTAL.
     */
    public Color getSupplementalCallColor() {
        Color color = getColor(Colors.ACASUPPLEMENTALCALL);
        
        if (color == null) {
            color = getDefaultSupplementalCallColor();
        }
        return color;
        
    }
    
    /**
     * On defaultColors itself this resolves from the stored entry and does not recurse, because
     * the static block sets that key.
     */
    private Color getDefaultSupplementalCallColor() {
        return defaultColors.getSupplementalCallColor();
    }

    private void setVLBIColor(Color color) {
        otColors.put(Colors.VLBI, color);        
    }

    /**
    * Returns a version of the given colour which is transparent, with
    * alpha of 127.
    * 
    * @param c
    *            the colour
    * @return the same colour but transparent
    */
    public static Color transparentColor(Color c) {
        // 127 of 255 gives roughly half opacity.
        return transparentColor(c, 127);
    }
    
    /**
     * Each getDefault method calls the instance getter on defaultColors. Since that instance holds
     * every key, the getter returns its stored value without a further fallback.
     */
    public static Color getDefaultClipboard() {
        return defaultColors.getClipboardColor();
    }

    public static Color getDefaultError() {

        return defaultColors.getErrorColor();
    }
    
    public static Color getDefaultWarning() {
        return defaultColors.getWarningColor();
    }
    
    public static Color getDefaultPhase1() {
        return defaultColors.getPhase1Color();
    }
    
    public static Color getDefaultDDT() {
        return defaultColors.getDDTColor();
    }
    
    public static Color getDefaultVLBI() {
        return defaultColors.getVLBIColor();
    }
    
    /**
     * Same fallback rule as the other getters, so a VLBI entry set to null yields the default
     * colour.
     */
    public Color getVLBIColor() {
        Color color = this.getColor(Colors.VLBI);
        
        if (color == null) {
            color = getDefaultVLBI();
        }
        return color;
    }
    
    public static Color getDefaultFOV() {
        return defaultColors.getFOVColor();
    }
    
    public static Color getDefaultFOVMainFlux()
    {
        return defaultColors.getFOVMainFluxColor();
    }
    
    public static Color getDefaultPhase2() {
        return defaultColors.getPhase2Color();
    }
    
    public static Color getDefaultCommission() {
        return defaultColors.getCommissionColor();
    }

    public static Color getDefaultRestFrequency() {
        return defaultColors.getRestFrequencyColor();
    }

    public static Color getDefaultCentreFrequency() {
        return defaultColors.getCentreFrequencyColor();
    }

    public static Color getDefaultCatalogLines() {
        return defaultColors.getCatalogLinesColor();
    }

    public static Color getDefaultSidebands() {
        return defaultColors.getSidebandsColor();
    }
    
    public static Color getDefaultUnconfiguredSidebands() {
        return defaultColors.getUnconfiguredSidebandsColor();
    }

    public static Color getDefaultZoomBox() {
        return defaultColors.getZoomBoxColor();
    }

    public static Color getDefaultForeground() {
        return defaultColors.getForegroundColor();
    }

    public static Color getDefaultBaseband() {
        return defaultColors.getBasebandColor();
    }

    public static Color getDefaultSpectralWindow() {
        return defaultColors.getSpectralWindowColor();
    }
    
    public static Color getDefaultAveragingRegion() {
        return defaultColors.getAveragingRegionColor();
    }
    public static Color getDefaultSuppressed(){
    	return defaultColors.getSuppressedColor();
    }
    public static Color getDefaultTransmission(){
    	return defaultColors.getTransmissionColor();
    }
    /**
     * Builds new map and set objects on every call, so changes a caller makes do not reach later
     * calls. COMMISSION, ACASUPPLEMENTALCALL, RED, GREEN and ZOOMBOX belong to neither group.
     */
    public static Map<String, OrderedSet<String>> colourGroups() {
        OrderedMap<String, OrderedSet<String>> map = new OrderedMap<String, OrderedSet<String>>();
        
        OrderedSet<String> generalColors = new OrderedSet<String>();
        generalColors.add(Colors.FOREGROUND);
        generalColors.add(Colors.CLIPBOARD);
        generalColors.add(Colors.ERROR);
        generalColors.add(Colors.WARNING);
        generalColors.add(Colors.PHASE1);
        generalColors.add(Colors.PHASE2);
        generalColors.add(Colors.DDT);
        generalColors.add(Colors.VLBI);
        generalColors.add(Colors.FOV);
        generalColors.add(Colors.FOVMAINFLUX);
        
        // Group names are plain strings used only as keys of the returned map.
        map.put("General", generalColors);
        
        OrderedSet<String> spectralColors = new OrderedSet<String>();
        spectralColors.add(Colors.BASEBAND);
        spectralColors.add(Colors.SPECTRAL_WINDOW);
        spectralColors.add(Colors.AVERAGING_REGION);
        spectralColors.add(Colors.SUPPRESSED);
        spectralColors.add(Colors.REST_FREQUENCY);
        spectralColors.add(Colors.CENTRE_FREQUENCY);
        spectralColors.add(Colors.CATALOG_LINES);
        spectralColors.add(Colors.SIDEBANDS);
        spectralColors.add(Colors.SIDEBANDS_UNCONFIG);
        spectralColors.add(Colors.TRANSMISSION);
        
        map.put("Spectral Display", spectralColors);
        
        return map;
    }

    // Private, to force users through the static methods.
    private Colors(boolean copyDefaults) {
        
        // Create the instance initialized with the defaults
        // (if we are not creating the default colors themselves).
        if (copyDefaults) {
            // Copies entry by entry in sorted key order. The Color objects themselves are shared
            // with the defaults, which is harmless because java.awt.Color is immutable.
            Iterator<String> iterator = defaultColors.colorSet();
            
            while (iterator.hasNext()) {
                String key = iterator.next();
                this.setColor(key, defaultColors.getColor(key));
            }
        }
    }
    
    /**
     * The new palette starts as a full copy of the defaults, so later setter or setColor calls
     * change only this instance.
     */
    public Colors() {
        this(true);
    }

    /**
     * Iterates the live key set in sorted order. Adding a new key through setColor while iterating
     * makes the TreeMap iterator throw ConcurrentModificationException; replacing the value of an
     * existing key does not.
     */
    public Iterator<String> colorSet() {
        return otColors.keySet().iterator();
    }
    
    /**
     * Returns the previous colour for the name, or null if there was none. Any string is accepted,
     * including names that no getter reads.
     */
    public Color setColor(String name, Color color) {
        return otColors.put(name, color);
    }
    
    /**
     * No fallback here: returns null for an unknown name or for a stored null.
     */
    public Color getColor(String name) {
        return otColors.get(name);
    }

    
    public void setForegroundColor(Color clr) {
        otColors.put(Colors.FOREGROUND, clr);
    }

    @Override
    public Color getForegroundColor() {
        // This is the fallback pattern the getters below share. For example, after
        // setColor(FOREGROUND, null) on an instance, this returns Color.BLACK from the defaults.
        Color color = getColor(Colors.FOREGROUND);
        
        if (color == null)
            color = getDefaultForeground();
        
        return color;
    }

    public void setClipboardColor(Color clr) {
        otColors.put(Colors.CLIPBOARD, clr);
    }
    
    @Override
    public Color getClipboardColor() {
        Color color = getColor(Colors.CLIPBOARD);
        
        if (color == null)
            color = getDefaultClipboard();
        
        return color;
    }

    public void setErrorColor(Color clr) {
        otColors.put(Colors.ERROR, clr);
    }

    @Override
    public Color getErrorColor() {
        Color color = getColor(Colors.ERROR);
        
        if (color == null)
            color = getDefaultError();
        
        return color;
    }

    public void setWarningColor(Color clr) {
        otColors.put(Colors.WARNING, clr);
    }
    
    @Override
    public Color getWarningColor() {
        Color color = getColor(Colors.WARNING);
        
        if (color == null)
            color = getDefaultWarning();
        
        return color;
    }

    public void setPhase1Color(Color clr) {
        otColors.put(Colors.PHASE1, clr);
    }

    public void setDDTColor(Color clr) {
        otColors.put(Colors.DDT, clr);
    }

    public Color getDDTColor() {
        Color color = getColor(Colors.DDT);
        
        if (color == null)
            color = getDefaultDDT();
        
        return color;
    }

    public void setFOVColor(Color clr) {
        otColors.put(Colors.FOV, clr);
    }
    
    public Color getFOVColor() {
        Color color = getColor(Colors.FOV);
        
        if (color == null)
            color = getDefaultFOV();
        
        return color;
    }
    
    public void setFOVMainFluxColor(Color clr)
    {
        otColors.put(Colors.FOVMAINFLUX, clr);
    }
    
    public Color getFOVMainFluxColor()
    {
        Color color = getColor(Colors.FOVMAINFLUX);
        
        if (color == null)
            color = getDefaultFOVMainFlux();
        
        return color;
    }
    
    @Override
    public Color getPhase1Color() {
        Color color = getColor(Colors.PHASE1);
        
        if (color == null)
            color = getDefaultPhase1();
        
        return color;
    }
    
    public void setPhase2Color(Color clr) {
        otColors.put(Colors.PHASE2, clr);
    }
    
    @Override
    public Color getPhase2Color() {
        Color color = getColor(Colors.PHASE2);
        
        if (color == null)
            color = getDefaultPhase2();
        
        return color;
    }
    
    public void setCommissionColor(Color clr) {
        otColors.put(Colors.COMMISSION, clr);
    }
    
    /**
     * COMMISSION has a getter and setter but appears in neither group of colourGroups.
     */
    public Color getCommissionColor() {
        Color color = getColor(Colors.COMMISSION);
        
        if (color == null)
            color = getDefaultCommission();
        
        return color;
    }

    public void setRestFrequencyColor(Color clr) {
        otColors.put(Colors.REST_FREQUENCY, clr);
    }

    @Override
    public Color getRestFrequencyColor() {
        Color color = getColor(Colors.REST_FREQUENCY);
        
        if (color == null)
            color = getDefaultRestFrequency();
        
        return color;
    }

    public void setCentreFrequencyColor(Color clr) {
        otColors.put(Colors.CENTRE_FREQUENCY, clr);
    }

    @Override
    public Color getCentreFrequencyColor() {
        Color color = getColor(Colors.CENTRE_FREQUENCY);
        
        if (color == null)
            color = getDefaultCentreFrequency();
        
        return color;
    }

    public void setCatalogLinesColor(Color clr) {
        otColors.put(Colors.CATALOG_LINES, clr);
    }
    
    @Override
    public Color getCatalogLinesColor() {
        Color color = getColor(Colors.CATALOG_LINES);
        
        if (color == null)
            color = getDefaultCatalogLines();
        
        return color;
    }

    public void setSidebandsColor(Color clr) {
        otColors.put(Colors.SIDEBANDS, clr);
    }
    
    @Override
    public Color getSidebandsColor() {
        Color color = getColor(Colors.SIDEBANDS);
        
        if (color == null)
            color = getDefaultSidebands();
        
        return color;
    }
    
    public void setUnconfiguredSidebandsColor(Color clr) {
        otColors.put(Colors.SIDEBANDS_UNCONFIG, clr);
    }
    
    @Override
    public Color getUnconfiguredSidebandsColor() {
        Color color = getColor(Colors.SIDEBANDS_UNCONFIG);
        
        if (color == null)
            color = getDefaultUnconfiguredSidebands();
        
        return color;
    }

    public void setZoomBoxColor(Color clr) {
        otColors.put(Colors.ZOOMBOX, clr);
    }
    
    @Override
    public Color getZoomBoxColor() {
        Color color = getColor(Colors.ZOOMBOX);
        
        if (color == null)
            color = getDefaultZoomBox();
        
        return color;
    }

    public void setBasebandColor(Color clr) {
        otColors.put(Colors.BASEBAND, clr);
    }
    
    @Override
    public Color getBasebandColor() {
        Color color = getColor(Colors.BASEBAND);
        
        if (color == null)
            color = getDefaultBaseband();
        
        return color;
    }

    public void setSpectralWindowColor(Color clr) {
        otColors.put(Colors.SPECTRAL_WINDOW, clr);
    }
    
    @Override
    public Color getSpectralWindowColor() {
        Color color = getColor(Colors.SPECTRAL_WINDOW);
        
        if (color == null)
            color = getDefaultSpectralWindow();
        
        return color;
    }
    
    public void setAveragingRegionColor(Color clr) {
        otColors.put(Colors.AVERAGING_REGION, clr);
    }
    @Override
    public Color getAveragingRegionColor() {
        Color color = getColor(Colors.AVERAGING_REGION);
        
        if (color == null)
            color = getDefaultAveragingRegion();
        
        return color;
    }
    public void setSuppressedColor(Color clr) {
        otColors.put(Colors.SUPPRESSED, clr);
    }
    @Override
    public Color getSuppressedColor() {
        Color color = getColor(Colors.SUPPRESSED);
        
        if (color == null)
            color = getDefaultSuppressed();
        
        return color;
    }
    public void setTransmissionColor(Color clr) {
        otColors.put(Colors.TRANSMISSION, clr);
    }
    
    /**
     * Transmission and Suppressed both default to Color.GRAY, so they look the same until one of
     * them is changed.
     */
    @Override
    public Color getTransmissionColor() {
        Color color = getColor(Colors.TRANSMISSION);
        
        if (color == null)
            color = getDefaultTransmission();
        
        return color;
    }

}
