/*
 * Provides the row of icon buttons that drives the image display panel. The constructor lays the
 * buttons out left to right, and build() creates one action per button, passing each through
 * addButton(), which records the button under its action's NAME value. The three public setters
 * look a button up by that name. A listener on the overlay pointing mapper keeps the "Show
 * Pointings" toggle in step when that overlay is removed elsewhere.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualAction;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionCenter;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionCut;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionFov;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionImageLevels;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionImageOpen;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionRectangle;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionRegion;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionSaveAs;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionShowGrid;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionShowPointings;
import alma.obsprep.ot.editors.spatialvisual.mapper.MapperEvent;
import alma.obsprep.ot.gui.toplevel.EditorDisablerController;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Simple toolbar allowing various operation on the image display panel.
 */
public class AlmaImageDisplayToolBar extends JPanel {

	/** The image display panel to which the actions will be attached. */
	private final AlmaNavigatorImageDisplayPanel _imageDisplayPanel;
	/**
	 * Buttons keyed by the NAME value of the action that created them, so setters can find a
	 * button by name; a later action with the same NAME replaces the earlier entry.
	 */
	private final Map<String, AbstractButton> name2Button = new HashMap<String, AbstractButton>();
	private final BaseSpatialVisualModel baseSpatialVisualModel;

	/**
	 * Both arguments are dereferenced here or in build(), so neither may be null.
	 */
	public AlmaImageDisplayToolBar(BaseSpatialVisualModel baseSpatialVisualModel, AlmaNavigatorImageDisplayPanel almaImageDisplayPanel) {
		_imageDisplayPanel = almaImageDisplayPanel;
		this.baseSpatialVisualModel = baseSpatialVisualModel;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// The buttons must exist in name2Button before the listener below can deselect one of
		// them.
		build();
		// When the pointing overlay is removed, the toggle is cleared so it no longer shows as
		// pressed while nothing is drawn; other event types leave it untouched.
		_imageDisplayPanel.getMapperManager().getRoiMapper().getOverlayPointingMapper().addMapperChangeListener((mce) -> {
			if (mce.getEventType() == MapperEvent.MapperEventType.REMOVED)
				setButtonSelected("Show Pointings", false);
		});
	}

	/**
	 * Button order here is the left-to-right order on screen. The returned button is named so it
	 * can be found as a component, for example by GUI tests.
	 */
	private void build() {
		AbstractButton openFileButton = addButton(new SpatialVisualActionImageOpen(_imageDisplayPanel), "Open a FITS file");
		openFileButton.setName("SpatialVisualEditor.openFitsFileBtn");
		addButton(new SpatialVisualActionSaveAs(_imageDisplayPanel), "Save the image as").setName("SpatialVisualEditor.saveImageAsBtn");
		addButton(new SpatialVisualActionCut(_imageDisplayPanel), "Cut selected FOVs").setName("SpatialVisualEditor.cutFOVsBtn");
		addButton(new SpatialVisualActionRegion(_imageDisplayPanel), "Select FOVs in an rectangle region").setName("SpatialVisualEditor.selectFOVsBtn");
		addButton(new SpatialVisualActionCenter(_imageDisplayPanel), "Set the target center (Source Coordinates) ").setName("SpatialVisualEditor.setTargetCenterBtn");
		addButton(new SpatialVisualActionFov(_imageDisplayPanel), "Add a FOV").setName("SpatialVisualEditor.addFOVBtn");
		addButton(new SpatialVisualActionRectangle(_imageDisplayPanel), "Draw a rectangular map").setName("SpatialVisualEditor.drawRectangularMapBtn");
		// This action is kept in a variable because, unlike the others, it is handed its own
		// button after creation and also needs the spatial model.
		SpatialVisualAction action = new SpatialVisualActionShowPointings(_imageDisplayPanel, baseSpatialVisualModel);
		AbstractButton button = addButton(action, "Show pointing positions.");
		action.putValue("Action.button", button); //so that the button can be referred to by the Action
		button.setName("SpatialVisualEditor.showPointingsBtn");
		addButton(new SpatialVisualActionImageLevels(_imageDisplayPanel), "Image Cut Levels").setName("SpatialVisualEditor.imageCutLevelsBtn");
		addButton(new SpatialVisualActionShowGrid(_imageDisplayPanel), "Show/Hide Grid").setName("SpatialVisualEditor.showGridBtn");
		// The lookup only succeeds if the grid action's NAME is exactly "Show Grid". The grid
		// button gets the same read-only handler that addButton gives to actions allowed when
		// protected.
		name2Button.get("Show Grid").putClientProperty("readonly-handler", EditorDisablerController.keepEnabledStateOnReadonly);

	}

	/**
	 * Builds an icon-only button whose toggle behaviour follows the action, wires the action as
	 * its listener and appends it with a 1-pixel gap.
	 */
	private AbstractButton addButton(SpatialVisualAction action, String toolTip) {
		AbstractButton button;
		Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
		// Toggle actions get a JToggleButton so they keep a pressed state that setButtonSelected
		// can change.
		if (action.toggles())
			button = new JToggleButton(icon);
		else
			button = new JButton(icon);
		button.setFocusPainted(false);
		button.setPreferredSize(new Dimension(26, 26));
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setToolTipText(toolTip);
		button.addActionListener(action);
		// Only actions flagged as allowed when protected get this client property.
		if (action.allowedEvenWhenProtected)
			button.putClientProperty("readonly-handler", EditorDisablerController.keepEnabledStateOnReadonly);
		add(button);
		add(Box.createRigidArea(new Dimension(1, 0)));
		// The key is the action's NAME, not the tooltip, so callers must use that name in the
		// setters.
		name2Button.put((String) action.getValue(Action.NAME), button);

		return button;
	}

	/**
	 * Set the pressed state of the named toggle button.
	 * @param name Indicates the button among those allocated to the toolbar.
	 * @param b Whether that button should be selected or not.
	 */
	public void setButtonSelected(String name, boolean b) {
		// An unknown name does nothing. A plain JButton fails the cast, and the exception is
		// swallowed, so the call has no effect on non-toggle buttons.
		try {
			JToggleButton aButton = (JToggleButton) name2Button.get(name);
			if (aButton != null)
				aButton.setSelected(b);
		} catch (ClassCastException e) {
			// transparently ignored (button must be a Toggle type in order to accept this)
		}
	}

	/**
	 *  Use to set a button enable or disable
	 * @param name of the button
	 * @param b  set the enabledState
	 */
	public void setButtonEnable(String name, boolean b) {
		// Unknown names are ignored rather than reported.
		AbstractButton aButton = name2Button.get(name);
		if (aButton != null)
			aButton.setEnabled(b);
	}

	/**
	 * Shows or hides the named button; unknown names are ignored.
	 */
	public void setButtonVisible(String name, boolean b) {
		AbstractButton aButton = name2Button.get(name);
		if (aButton != null)
			aButton.setVisible(b);
	}
}
