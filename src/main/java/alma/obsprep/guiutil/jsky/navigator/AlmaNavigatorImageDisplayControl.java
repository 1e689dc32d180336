/*
 * Lays out the navigator image display with its pan and zoom tools, a contrast color bar, a status
 * panel and a read-only field showing the loaded file name. The constructor creates the pan and
 * zoom panel and the status panel, hooks the display's load listener to the file name field and
 * sets the read-only handlers, then builds the layout. The image display comes from
 * makeImageDisplay, and the casts in the constructor and getImageDisplay depend on it returning an
 * AlmaNavigatorImageDisplay.
 */
package alma.obsprep.guiutil.jsky.navigator;

import alma.obsprep.guiutil.jsky.image.gui.AlmaImageDisplayStatusPanel;
import alma.obsprep.ot.gui.toplevel.EditorDisablerController;
import alma.obsprep.ot.gui.toplevel.ReadonlyHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jsky.image.gui.ImageDisplayStatusPanel;

/**
 * A class that implements a GUI with an image display and optional
 * controls that let you pan and zoom the image. It also has a control for setting the image cut levels
 */
public class AlmaNavigatorImageDisplayControl extends
        jsky.navigator.NavigatorImageDisplayControl {

    private static final long serialVersionUID = -7804799280523552319L;
    private JTextField filenameField;
    private final boolean compact;

    public AlmaNavigatorImageDisplayControl(int zLevel, boolean compact) {
    	super(zLevel);
        
        // Must be assigned before makeStatusPanel below, which reads it.
        this.compact = compact;
        
        // Construct the control panel which controls the ImageDisplay
		panZoomPanel = new JPanel();
		imageDisplayStatusPanel = makeStatusPanel();
		imageDisplayStatusPanel.setImageDisplay(imageDisplay);		
		
		((AlmaNavigatorImageDisplay) imageDisplay).addImageFileLoadedListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent ev) {
				// Shows the display's current file name, or empties the field when the image was
				// cleared and the name is null; filenameField exists only after makeLayout runs at
				// the end of this constructor.
				try {
					AlmaNavigatorImageDisplay imageDisplay = (AlmaNavigatorImageDisplay) ev.getSource();
					filenameField.setText(imageDisplay.getFilename());
				} catch (ClassCastException e) {
					// Ignore this in this case.
				}
				
			}
		});
		
		// Keep the pan and zoom toggle's enabled state when read-only;
		// the canvas of the image display is disabled instead.
		panZoomToggleButton.putClientProperty("readonly-handler", EditorDisablerController.keepEnabledStateOnReadonly);
		
		// In read-only mode only the canvas pane is disabled; the display component keeps its own
		// enabled state.
		imageDisplay.putClientProperty("readonly-handler", new ReadonlyHandler() {

			@Override
			public void handleReadOnly(Component component) {				
				AlmaNavigatorImageDisplay imageDisplay = (AlmaNavigatorImageDisplay) component;
				
				imageDisplay.getCanvasPane().setEnabled(false);				
			}

			@Override
			public void handleNotReadOnly(Component component) {
				AlmaNavigatorImageDisplay imageDisplay = (AlmaNavigatorImageDisplay) component;
				
				imageDisplay.getCanvasPane().setEnabled(true);				
			}
			
		});
	            
        // Runs last because it places the pan and zoom panel, the status panel and the display
        // created above.
        makeLayout(zLevel);
    }

    /**
     * Initialize the layout of the controls
     */
    protected void makeLayout(int zLevel) {
		setName("SpatialVisualEditor.ImageDisplayControl");
    	setLayout(new BorderLayout());

		// The color bar for the image cut levels
		colorbar.setBorder(BorderFactory.createEtchedBorder());
		// Only the height matters; BorderLayout stretches the bar across the width of the bottom
		// panel.
		colorbar.setPreferredSize(new Dimension(0, 20));
		colorbar.setToolTipText("<html>"+
									"<p>Left click and drag the mouse within this bar to change the image contrast.</p>" +
			  						"<p>Right click anywhere in this bar to reset the display.</p>" +
								"</html>");

		
		// The image display and pan and zoom tools
		JPanel panel = new JPanel();
        GridBagLayout gb = new GridBagLayout();
        panel.setLayout(gb);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 1;
        // The image display fills the single grid cell and takes all spare space.
        gb.setConstraints(imageDisplay, c);
        
        panZoomPanel.setLayout(new BoxLayout(panZoomPanel, BoxLayout.Y_AXIS));
        imagePanner.setBorder(new LineBorder(getBackground(), 1));
        panZoomPanel.add(imagePanner);
        imageZoom.setBorder(new LineBorder(getBackground(), 1));
        panZoomPanel.add(imageZoom);

        // The toggle and the pan and zoom panel share the image's cell at (0, 0) with no fill,
        // anchored north-east, so they sit over the top-right corner of the image.
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
		gb.setConstraints(panZoomPanel, c);
		gb.setConstraints(panZoomToggleButton, c);
		// Components added first are painted on top, so the toggle and panel are added before the
		// display.
		panel.add(panZoomToggleButton);
        panel.add(panZoomPanel);       
        panel.add(imageDisplay);

        add(panel, BorderLayout.CENTER);

	    
        Box l_filenamePane = Box.createHorizontalBox();
        l_filenamePane.add(new JLabel("Image Filename "));
        
		filenameField = new JTextField();
	    filenameField.setName("SpatialVisualEditor.filenameField");
		// Not editable; only the load listener sets its text.
		filenameField.setEditable(false);
		
        l_filenamePane.add(filenameField);

		panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(colorbar, BorderLayout.NORTH);
        panel.add(imageDisplayStatusPanel,  BorderLayout.CENTER);
        panel.add(l_filenamePane, BorderLayout.SOUTH);

		add(panel,  BorderLayout.SOUTH);
		
    }

    /**
     * The constructor and getImageDisplay cast imageDisplay to this type.
     */
    @Override
    protected AlmaNavigatorImageDisplay makeImageDisplay() {
    	return new AlmaNavigatorImageDisplay();
    }

    public AlmaNavigatorImageDisplay getImageDisplay() {
    	return (AlmaNavigatorImageDisplay)imageDisplay;
    }
    
    /**
     * Called from the constructor, after compact is set, and passes it to the status panel.
     */
    protected ImageDisplayStatusPanel makeStatusPanel() {
        return new AlmaImageDisplayStatusPanel(compact);
    }
    
}
