package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.DecVerifier;
import alma.obsprep.guiutil.mvc.verifiers.DoubleVerifier;
import alma.obsprep.guiutil.mvc.verifiers.RAVerifier;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.guiutil.mvc.widgets.OTTextField;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.util.Convert;
import alma.obsprep.util.Convert4dp;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Editor for a sky coordinates frame, for example, ICRS J2000.
 * Users can specify:
 * <ul>
 * <li>a coordinate system type; and,
 * <li>a coordinate system location for the coordinate system type.
 * </ul>
 *
 */
public class SkyCoordsEditor extends Editor {
    private static final long serialVersionUID = 57988961499841744L;

    /** ID of centrally-handled, conditional dialog that notifies user when reference system is changed without conversion. */
    private final DialogId dialogId = new DialogId("SkyCoordsEditor.ReferenceSystem", "Display sky coordinates reference system "
            + "change message");

    protected static final int DEFAULT_SYSTEM_INDEX = 1;
    protected static final int LAT_LON_FIELD_SIZE = 14;
    protected static final String LTAlt = "Alt (deg)";
    protected static final String LTAz = "Az (deg)";
    protected static final String LTDec = "Dec";
    protected static final String LTLat = "Lat (deg)";
    protected static final String LTLon = "Lon (deg)";
    protected static final String LTRA = "RA";
    protected static final String LTHA = "HA";
    protected static final String LTSexagDeg1 = "Sexagesimal";
    protected static final String LTSexagDeg2 = "display?";
    protected static final String LTSys = "System";
    protected static final int MAX_CHARS_AFTER = 8;
    protected static final int MIN_CHARS_BEFORE = 4;
    protected static final double RANGE_ALTITUDE_HIGH = 90;
    protected static final double RANGE_ALTITUDE_LOW = -90;
    protected static final double RANGE_AZIMUTH_HIGH = 180;
    protected static final double RANGE_AZIMUTH_LOW = -180;
    protected static final double RANGE_LATITUDE_HIGH = 90;
    protected static final double RANGE_LATITUDE_LOW = -90;
    protected static final double RANGE_LONGITUDE_HIGH = 360;
    protected static final double RANGE_LONGITUDE_LOW = 0;
    protected static final String[] SYSTEMS = {
        SkyCoordinates.SYSTEM_ICRS,
        "FK5 J2000",
        SkyCoordinates.SYSTEM_GALACTIC,
        SkyCoordinates.SYSTEM_ECLIPTIC,
        SkyCoordinates.SYSTEM_HORIZON,
        SkyCoordinates.SYSTEM_AZEL
    };
    private static final String TTTDec = "<html>Valid format is [+|-]DD:MM:SS.SSS,<br>with -90 &lt;= DD &lt;= 90</html>";
    protected static final String TTTLonLat = "A real number, ";
    private static final String TTTRA = "<html>Valid format is HH:MM:SS.SSS,<br>with 0 &lt;= HH &lt; 24</html>";
    private static final String TTTSexagDeg = "<html>If selected, display RA and Dec in"
            + "<br>sexagesimal notation;<br>i.e. HH:MM:SS.SSS and DD:MM:SS.SSS</html>";
    protected static final String TTTSys = "Coordinate system type";

    protected JCheckBox cboxSexagDeg;
    protected JComboBox comboSys;
    protected OTTextField fieldLat;
    protected OTTextField fieldLon;
    protected JLabel labelLat;
    protected JLabel labelLon;
    protected JLabel labelNameserver;
    protected JLabel labelSexagDeg1;
    protected JLabel labelSexagDeg2;
    protected JLabel labelSys;
    /**
     * If true, sexagesimal display for RA and Dec is enabled.
     */
    protected boolean sexagesimal = true;

    protected String TTTAlt;
    protected String TTTAz;
    protected String TTTLat;
    protected String TTTLon;

    /**
     * True while an update from the model is in progress; the user is then
     * not informed of coordinate system changes made without conversion.
     */
    protected boolean updatePending = false;

    protected Verifier vAltDeg;
    protected Verifier vAzDeg;
    protected Verifier vDecSexag;
    protected Verifier vLatCurrent;
    protected Verifier vLatDeg;
    protected Verifier vLonCurrent;
    protected Verifier vLonDeg;
    protected Verifier vRASexag;

    private final CoordSysItemListener coordSystemItemListener;

    /**
     * Create a new SkyCoordsEditor, which is an MVC editor
     * for sky projection systems.
     * @param model The model being edited.
     */
    public SkyCoordsEditor(SkyCoordsModel model) {
        // The constructor uses cboxSexagDeg and comboSys, which build() creates, so these widgets
        // must already exist when super(model) returns.
        super(model);

        SexagDegItemListener listener = new SexagDegItemListener();
        cboxSexagDeg.addItemListener(listener);

        // comboSys gets two listeners. The action listener reconfigures the editor on every action
        // event. The item listener tracks the previous system and decides whether the user is told
        // about a change made without conversion.
        CoordSysActionListener listenerCoordSys = new CoordSysActionListener();
        comboSys.addActionListener(listenerCoordSys);
        coordSystemItemListener = new CoordSysItemListener();
        comboSys.addItemListener(coordSystemItemListener);

        // Tool tip texts are built only after super(model), so they are null while build() runs.
        // reconfigureEditor() must stay after these lines because configureToolTips() reads them.
        // Longitude excludes its upper bound, giving 0 <= lon < 360; the other ranges include both
        // bounds.
        TTTLon = TTTLonLat + TextUtils.range(RANGE_LONGITUDE_LOW, RANGE_LONGITUDE_HIGH, true, false);
        TTTLat = TTTLonLat + TextUtils.range(RANGE_LATITUDE_LOW, RANGE_LATITUDE_HIGH, true, true);
        TTTAlt = TTTLonLat + TextUtils.range(RANGE_ALTITUDE_LOW, RANGE_ALTITUDE_HIGH, true, true);
        TTTAz = TTTLonLat + TextUtils.range(RANGE_AZIMUTH_LOW, RANGE_AZIMUTH_HIGH, true, true);

        // This installs the verifiers, labels and tool tips for the default system. Without it,
        // vLonCurrent and vLatCurrent stay null.
        reconfigureEditor();
    }

    /**
     * Get the associated model.
     * WARNING:  SOFT CAST OF DOCUMENT TO MODEL
     */
    @Override
    public SkyCoordsModel getModel() {
        return (SkyCoordsModel) super.getModel();
    }

    /** Create internal GUI components.  */
    @Override
    protected void build() {
        buildCoordSysSelector();

        // Longitude/RA label and text field.
        labelLon = new JLabel("");
        labelLon.setName("SkyCoordsEditor.LongitudeLabel");
        fieldLon = new OTTextField();

        // Use a monospaced font of the field's default size.
        int size = fieldLon.getFont().getSize();
        // fieldLat reuses this font, so both fields share one monospaced look of the default size.
        Font font = new Font("Monospaced", Font.PLAIN, size);
        fieldLon.setFont(font);
        fieldLon.setColumns(LAT_LON_FIELD_SIZE);
        initEvents(fieldLon, SkyCoordsModel.FID_LON);
        addLabeledWidget(labelLon, fieldLon);

        // Latitude/Declination and text field.
        labelLat = new JLabel("");
        labelLat.setName("SkyCoordsEditor.LatitudeLabel");
        fieldLat = new OTTextField();
        fieldLat.setFont(font);
        fieldLat.setColumns(LAT_LON_FIELD_SIZE);
        initEvents(fieldLat, SkyCoordsModel.FID_LAT);
        addLabeledWidget(labelLat, fieldLat);

        labelNameserver = new JLabel();
        addLabeledWidget(new JLabel(""), labelNameserver);
        // This label only displays FID_RESOLVEDBY text and is never edited.
        initEvents(labelNameserver, SkyCoordsModel.FID_RESOLVEDBY);

        // Tool tips.
        comboSys.setToolTipText(TTTSys);
        cboxSexagDeg.setToolTipText(TTTSexagDeg);

        // This must follow the creation of fieldLon and fieldLat, because every verifier is bound
        // to one of them.
        buildVerifiers();
        layoutLabeledWidgets();
    }

    /**
     * Build the label and combo box for the coordinate system type.
     */
    private void buildCoordSysSelector() {
        // Instantiate compnoents.
        labelSys = new JLabel(LTSys);
        labelSys.setName("SkyCoordsEditor.SystemLabel");

        // The combo shows the label "FK5 J2000". The mapping on the next line ties it to
        // SkyCoordinates.SYSTEM_J2000, which getCurrentSystem() returns.
        comboSys = new JComboBox(SYSTEMS);
        Box combo = Box.createVerticalBox();
        createUILabelMapping(comboSys,SkyCoordinates.SYSTEM_J2000, "FK5 J2000");
        comboSys.setEditable(false);
        // Index 1 selects "FK5 J2000". This happens before initEvents and before the constructor
        // attaches listeners, so it triggers neither a reconfiguration nor a dialog.
        comboSys.setSelectedIndex(DEFAULT_SYSTEM_INDEX);
        initEvents(comboSys, SkyCoordsModel.FID_SYS);
        // For SystemNotEditableSkyCoordsEditor and its subclasses, the combo is left out of the
        // layout and its label is blanked. It is still built, still holds the selection and still
        // drives getCurrentSystem().
        boolean editable = ! (SystemNotEditableSkyCoordsEditor.class.isAssignableFrom(this.getClass()));
        if ( editable == true ) {
        	combo.add(comboSys);
            combo.add(Box.createVerticalGlue());
        } else {
        	labelSys.setText("");
        }
        labelSexagDeg1 = new JLabel(LTSexagDeg1);
        labelSexagDeg1.setName("SkyCoordsEditor.SexagesimalLabel1");
        labelSexagDeg2 = new JLabel(LTSexagDeg2);
        labelSexagDeg2.setName("SkyCoordsEditor.SexagesimalLabel2");
        cboxSexagDeg = new JCheckBox();
        cboxSexagDeg.setName("SkyCoordsEditor.SexagesimalBox");
        cboxSexagDeg.setSelected(true);

        // Smaller font for the Sexagesimal mode labels.
        Font font = labelSexagDeg1.getFont();
        // Two points smaller than the label's default font.
        Font fontNew = font.deriveFont(font.getSize() - 2f);
        labelSexagDeg1.setFont(fontNew);
        labelSexagDeg2.setFont(fontNew);
        labelSexagDeg1.setVerticalTextPosition(JLabel.BOTTOM);
        labelSexagDeg2.setVerticalTextPosition(JLabel.TOP);


        // Layout labels and combo box.
        Box hb1 = Box.createHorizontalBox();
        hb1.add(labelSexagDeg1);
        hb1.add(Box.createHorizontalGlue());
        Box hb2 = Box.createHorizontalBox();
        hb2.add(labelSexagDeg2);
        hb2.add(cboxSexagDeg);
        hb2.add(Box.createHorizontalGlue());
        Box vb = Box.createVerticalBox();
        vb.add(hb1);
        vb.add(hb2);

        Box box = Box.createHorizontalBox();
        box.add(combo);
        box.add(Box.createHorizontalStrut(10));
        box.add(vb);

        addLabeledWidget(labelSys, box);
    }

    /**
     * Create verifiers (the "v". . .) based on the associated widgets and this editor.
     */
    private void buildVerifiers() {
        // Each field gets two verifiers, one for degrees and one for sexagesimal.
        // reconfigureEditor() picks the active one through vLonCurrent and vLatCurrent. Azimuth is
        // -180..180 inclusive, while plain longitude is 0 <= lon < 360.
        vAltDeg = new DoubleVerifier(this, fieldLat, RANGE_ALTITUDE_LOW, RANGE_ALTITUDE_HIGH, true, true);
        vAzDeg = new DoubleVerifier(this, fieldLon, RANGE_AZIMUTH_LOW, RANGE_AZIMUTH_HIGH, true, true);
        vLonDeg = new DoubleVerifier(this, fieldLon, RANGE_LONGITUDE_LOW, RANGE_LONGITUDE_HIGH, true, false);
        vLatDeg = new DoubleVerifier(this, fieldLat, RANGE_LATITUDE_LOW, RANGE_LATITUDE_HIGH, true, true);
        vRASexag = new RAVerifier(this, fieldLon);
        vDecSexag = new DecVerifier(this, fieldLat);
    }

    /**
     * Reconfigure the widget labels, enablement, and verifiers, depending on the
     * appropriate equatorial or non-equatorial mode.
     */
    private void reconfigureEditor() {
        // The mode comes only from the combo's current selection. Equatorial is checked first, and
        // any system that is neither equatorial nor Alt/Az uses plain Lon/Lat in degrees.
        if (isEquatorial()) {
            configureEquatorial();
        } else if (isAltAz()) {
            configureAltAz();
        } else {
            configureNonEquatorial();
        }
        refresh();

        // Install the verifiers of the current mode and re-validate the longitude/latitude.
        setVerifier(fieldLon, "FOCUSLOST_VERIFIER", vLonCurrent);
        setVerifier(fieldLat, "FOCUSLOST_VERIFIER", vLatCurrent);
        vLonCurrent.verify();
        vLatCurrent.verify();

        configureToolTips();
    }

    /**
     * Configure the labels and verifiers for Alt/Az systems.
     */
    private void configureAltAz() {
        labelLon.setText(LTAz);
        labelLat.setText(LTAlt);
        setEnabled(labelSexagDeg1, false);
        setEnabled(labelSexagDeg2, false);
        setEnabled(cboxSexagDeg, false);
        vLonCurrent = vAzDeg;
        vLatCurrent = vAltDeg;
    }

    /**
     * Configure the labels and verifiers for equatorial systems.
     */
    private void configureEquatorial() {
        labelLon.setText(LTRA);
        labelLat.setText(LTDec);
        setEnabled(labelSexagDeg1, true);
        setEnabled(labelSexagDeg2, true);
        // The checkbox is enabled only if the editor itself is enabled, although both labels are
        // always enabled here.
        setEnabled(cboxSexagDeg, true & isEnabled());
        // The sexagesimal flag survives switches to other modes and applies again when an
        // equatorial system is selected.
        if (sexagesimal) {
            vLonCurrent = vRASexag;
            vLatCurrent = vDecSexag;
        } else {
            labelLon.setText(LTRA + " (deg)");
            labelLat.setText(LTDec + " (deg)");
            vLonCurrent = vLonDeg;
            vLatCurrent = vLatDeg;
        }
    }

    /**
     * Configure the labels and verifiers for non-equatorial systems.
     */
    private void configureNonEquatorial() {
        labelLon.setText(LTLon);
        labelLat.setText(LTLat);
        setEnabled(labelSexagDeg1, false);
        setEnabled(labelSexagDeg2, false);
        setEnabled(cboxSexagDeg, false);
        vLonCurrent = vLonDeg;
        vLatCurrent = vLatDeg;
    }

    /**
     * <p>Set up the tool tips for the longitude and latitude fields.
     * They are configured for either equatorial or non-equatorial use.
     */
    private void configureToolTips() {
        if (isEquatorial()) {
            if (sexagesimal) {
                fieldLon.setToolTipText(TTTRA);
                fieldLat.setToolTipText(TTTDec);
            } else {
                fieldLon.setToolTipText(TTTLon);
                fieldLat.setToolTipText(TTTLat);
            }
        } else if (isAltAz()){
            fieldLon.setToolTipText(TTTAz);
            fieldLat.setToolTipText(TTTAlt);
        } else {
            fieldLon.setToolTipText(TTTLon);
            fieldLat.setToolTipText(TTTLat);
        }
    }

    /**
     * @return Current selected sky coordinates system (in terms of the business logic internal codes).
     */
    private String getCurrentSystem() {
        // This maps the displayed label back to the system code, e.g. "FK5 J2000" becomes
        // SkyCoordinates.SYSTEM_J2000.
        return getUILabelToBOMapping(comboSys, comboSys.getSelectedItem().toString());
    }

    /**
     * Return the status of whether sky coordinates system is current in AltAz mode.
     *
     * @return the status of whether sky coordinates system is current in AltAz mode.
     */
    private boolean isAltAz() {
        return SkyCoordinates.isAltAz(getCurrentSystem());
    }

    /**
     * Return the status of whether sky coordinates system is current in equatorial mode.
     *
     * @return the status of whether sky coordinates system is current in equatorial mode.
     */
    private boolean isEquatorial() {
        return SkyCoordinates.isEquatorial(getCurrentSystem());
    }

    /**
     * Return the status of whether sky coordinates system is current in sexagesimal mode.
     *
     * @return the status of whether sky coordinates system is current in sexagesimal mode.
     */
    public boolean isSexagesimal() {
        // The checkbox flag alone is not enough, because only equatorial systems are shown in
        // sexagesimal.
        return sexagesimal && isEquatorial();
    }

    /**
     * Update the text widgets with the current target metadata.
     * @param id Widget to update.
     * @param value New value.
     */
    @Override
    public void update(FieldID id, Object value) {
        // -99 is a placeholder. _lon and _lat are read only in the branches whose id matches,
        // after they have been parsed.
        double _lon = -99d;
        double _lat = -99d;
        Object _newVal = value;

        // This checks the whole document. Only when both latitude and longitude lack content are
        // the fields blanked instead of showing formatted numbers.
        boolean isEmpty = this.emptyCoordinates();

        if (id.equals(SkyCoordsModel.FID_LON)) {
            // The value must parse as a double; otherwise NumberFormatException propagates.
            _lon = Double.parseDouble(value.toString());
            if (isEmpty){
                _newVal = "";  
            }else{
                _newVal = TextUtils.format(_lon, MIN_CHARS_BEFORE, MAX_CHARS_AFTER);
            }
        }

        // updatePending makes updateCoordinateSystem() skip the "no conversion" dialog for this
        // model-driven change. It still attempts the conversion and records the new system.
        if (id.equals(CoordsEditor.FID_COORDS_SYSTEM)) {
            String coordSys = (String) value;
            updatePending = true;
            coordSystemItemListener.updateCoordinateSystem(coordSys);
            updatePending = false;
            reconfigureEditor();
        }

        if (id.equals(SkyCoordsModel.FID_LAT)) {
            _lat = Double.parseDouble(value.toString());
            if (isEmpty){
                _newVal = ""; 
            }else{
                _newVal = TextUtils.format(_lat, MIN_CHARS_BEFORE, MAX_CHARS_AFTER);
            }
        }

        if (id.equals(SkyCoordsModel.FID_RESOLVEDBY)) {
            if (value == null) {
                _newVal = "";
            } else {
                _newVal = "Resolved by " + (String) value;
            }
        }

        // Normal updating.
        if (! isSexagesimal()) {
            updatePending = true;
            super.update(id, _newVal);
            updatePending = false;
            return;
        }

        // RA in HH:MM:SS format.
        if (id.equals(SkyCoordsModel.FID_LON)) {
            try {
            	if (isEmpty){
            		_newVal = ""; 
            	}else{
            		// If conversion throws, _newVal keeps the degree text formatted above (at
            		// least 4 characters before the point, at most 8 after).
            		_newVal = Convert4dp.degToHHMMSS(_lon);
            	}
            } catch (OutOfRangeException | InvalidCoordException ex) {}
        } else {
            // Dec in DD:MM:SS format.
            if (id.equals(SkyCoordsModel.FID_LAT)) {
                try {
                	if (isEmpty){
                		_newVal = ""; 
                	}else{
                		// As for RA, a failed conversion leaves the formatted degree text in
                		// place.
                		_newVal = Convert.degToDDMMSS(_lat);
                	}
                } catch (OutOfRangeException | InvalidCoordException ex) {}
            }
        }

        updatePending = true;
        super.update(id, _newVal);
        updatePending = false;
    }
    
    /**
     * check if the latitude and Longitude are not set
     * @return True if latitude and Longitude are not set (both have no content)
     */
    private boolean emptyCoordinates(){
    	SkyCoordinates coord = (SkyCoordinates)getModel().getDocument();
    	Latitude lat = coord.getLatitude();
    	Longitude lon = coord.getLongitude();
    	// If only one coordinate has content, both are shown as numbers.
    	if(!lat.hasContent() && !lon.hasContent()){
    		return true;
    	}else{
    		return false;
    	}
    }

    /**
     * <p>Pass the edited data on to the superclass.
     * <p>In sexagesimal mode, RA and Dec text is first converted to degrees; text that cannot be parsed becomes -99.
     *
     * @param id The FieldID that changed.
     * @param value Object containing the new text to publish.
     * @return Object containing the new text.
     */
    @Override
    public Object widgetUpdated(FieldID id, Object value) {
        // In degree mode, or for any non-equatorial system, the text goes to the superclass
        // unconverted.
        if (! isSexagesimal()) {
            return super.widgetUpdated(id, value);
        }

        Object _newVal = value;
        double _val = -99;

        // HH:MM:SS format to degrees.
        if (id.equals(SkyCoordsModel.FID_LON)) {
            String sVal = (String) value;
            
            try {
                // Text that cannot be parsed is published as the Double -99, not as the rejected
                // text. Ids other than FID_LON and FID_LAT pass through unchanged.
                _val = Convert4dp.HHMMSSToDeg(sVal);
            } catch (NumberFormatException | InvalidCoordException ex) {}   
            
            _newVal = _val;
        } else {
            // DD:MM:SS format to degrees.
            if (id.equals(SkyCoordsModel.FID_LAT)) {
                String sVal = (String) value;
                
                try {
                    _val = Convert.DDMMSSToDeg(sVal);	
                } catch (NumberFormatException | InvalidCoordException ex) {}

                _newVal = _val;
            }
        }

        return super.widgetUpdated(id, _newVal);
    }

    /**
     * Enable or disable changing the reference system.
     * @param enabled If true, coordinate system type can be changed.
     */
    public void setSystemEnabled(boolean enabled) {
        // Only the combo is affected; the system label keeps its state.
        comboSys.setEnabled(enabled);
    }

    /**
     * Return list of components that will be enabled/disabled for ready-only mode.
     * @see alma.obsprep.guiutil.mvc.Editor#getUserRestrictedEditableComponents()
     */
    @Override
    public List<JComponent> getUserRestrictedEditableComponents() {
        // comboSys is not in this list; it is controlled separately through setSystemEnabled().
        return Arrays.asList(new JComponent[] {
                this.fieldLat,
                this.fieldLon,
                this.labelLat,
                this.labelLon,
                this.cboxSexagDeg,
                this.labelSexagDeg1,
                this.labelSexagDeg2});
    }

    /**
     * Respond to changes in Sexagesimal mode.
     */
    class SexagDegItemListener implements ItemListener {
        /**
         * A user has clicked on Sexagesimal mode; so, toggle and re-configure.
         * @param event Parameter of listener.
         */
        public void itemStateChanged(ItemEvent event) {
            if (event.getSource().equals(cboxSexagDeg)) {
                // Any state change other than DESELECTED switches sexagesimal on.
                if (event.getStateChange() == ItemEvent.DESELECTED) {
                    sexagesimal = false;
                } else {
                    sexagesimal = true;
                }
                reconfigureEditor();
            }
        }
    }

    /**
     * Reconfigure the editor when the reference system selection changes.
     *
     */
    class CoordSysActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            reconfigureEditor();
        }
    }

    /**
     * Keep track of previous type that is compared to the current.
     *
     */
    class CoordSysItemListener implements ItemListener {
        private String previousValue = null;

        /**
         * Does previous and current systems have the same type?
         */
        private boolean isSameCoordSysType(String current, String previous){
            // Both labels are first mapped to system codes, so only the system types are compared,
            // not the labels.
            return SkyCoordinates.getSystemType(getUILabelToBOMapping(comboSys, current)) ==
            SkyCoordinates.getSystemType(getUILabelToBOMapping(comboSys, previous));
        }

        /**
         * Pass the system of the changed combo box item on to updateCoordinateSystem().
         */
        public void itemStateChanged(ItemEvent event) {
            // Each selection change fires a DESELECTED event for the old item and a SELECTED event
            // for the new one. The old item equals previousValue, so its event returns early in
            // updateCoordinateSystem().
            String currentValue = event.getItem().toString();
            updateCoordinateSystem(getUILabelToBOMapping((JComponent) event.getSource(), currentValue));
        }

        /**
         * Update coordinate system.
         * @param currentValue String to which new coordinate system is being set.
         */
        public void updateCoordinateSystem(final String currentValue) {
            // Repeated values are ignored. The first value only sets the baseline, with no
            // conversion and no message.
            if (currentValue.equals(previousValue)) return;
            if (previousValue == null) {
                previousValue = currentValue;
                return;
            }
            // Keep the old system for the message; previousValue is updated before the conversion,
            // so a failed conversion still records the new system.
            final String previousToCurrentValue = previousValue;

            previousValue = currentValue;

            // Inform the user when the system changed but no coordinate conversion was performed.
            if (! getModel().systemConvert(currentValue)) {
                if (updatePending) return;
                // The user is told when the system type changes, or when the new system is
                // equatorial even if the type is the same. Other same-type changes stay silent.
                if (! isSameCoordSysType(currentValue, previousToCurrentValue) || SkyCoordinates.isEquatorial(currentValue)) {
                    final String message = "Changed coordinate system type from \"" + previousToCurrentValue
                        + "\" to \"" + currentValue + "\",\n" + "but no coordinate conversion was performed";
                    // The dialog is deferred until the current combo event has finished. The user
                    // can suppress it for dialogId with "do not show again".
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            GUIUtilities.infoWithDoNotShowAgain(dialogId, message);
                        }
                    });
                }
            }
        }
    }
}
