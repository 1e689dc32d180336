/*
 * Shows a modal dialog that lists the chosen calibrator rows (names, RA, Dec) from a
 * MeasurementTableModel and lets the user tick calibration uses and choose how the spectral spec
 * is carried over. The constructor builds the content and shows it. Because the dialog is modal,
 * setVisible(true) blocks, so the constructor returns only after OK, Cancel or a window close
 * hides the dialog. Callers then read okPressed/cancelPressed and the getter methods, which query
 * the live widgets. Every component goes into one shared six-column GridBagConstraints that
 * newline() moves down a row. On OK several checkbox states are copied into static defaults that a
 * later dialog built with preselected 6 starts from.
 */
package alma.obsprep.services.experts.calibrators;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.utilities.TextUtils;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.guiutil.mvc.InvalidCoordException;
import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.util.Convert;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CalibratorExpertDialog implements ActionListener, WindowListener {
	/**
	 * Created in buildDialog and only ever hidden, never disposed, so the checkboxes and button
	 * group can still be read after the constructor returns.
	 */
	private JDialog												dialog;
	private final MeasurementTableModel			model;
	/**
	 * Indexes into model, one table line each; the array length also drives the count label, so an
	 * empty array gives "0 calibrators selected" and no table lines.
	 */
	private final int[]											rows;

	private GridBagLayout										gridLayout;
	/**
	 * Shared placement cursor for the content pane: newline() and the section builders move
	 * gridx/gridy, and each section sets gridwidth and fill before adding, because add() uses
	 * whatever values are current.
	 */
	private GridBagConstraints							gridConstraints;

	private OTButtonGroup										copySpectralSpec;
	private JCheckBox												useAsAmplitude;
	private JCheckBox												useAsPhase;
	private JCheckBox												useAsPointing;
	private JCheckBox												useAsPolarization;
	private JCheckBox												useAsFocus;
	private JCheckBox												useAsBandpass;
	private JCheckBox												useAsAtmospheric;
	private JCheckBox												useAsDelay;
	private JCheckBox												useAsCheckSource;
	private JCheckBox												useAsSidebandRatio;
	private JCheckBox												useAsDGCReference;
	private JCheckBox												useAsDGCScience;

	// Defaults
	private static boolean										defaultUseAsAmplitude		= true;
	/**
	 * These defaults are static, so they outlive each dialog and are shared by all instances;
	 * actionPerformed overwrites them on OK and createTypeGroup reads them only when preselected
	 * is 6.
	 */
	private static boolean										defaultUseAsPhase				= true;
	private static boolean										defaultUseAsPointing		= true;
	private static boolean										defaultUseAsPolarization	= true;
	private static boolean										defaultUseAsFocus				= true;
	private static boolean										defaultUseAsBandpass		= true;
	private static boolean										defaultUseAsAtmospheric	= true;
	private static boolean										defaultUseAsDelay				= true;
	private static boolean										defaultUseAsCheckSource	= true;
	private static boolean										defaultUseAsSidebandRatio	= true;
	private static boolean										defaultUseAsDGCReference	= true;

	private JButton														okButton;
	private JButton														cancelButton;
	/**
	 * Set by actionPerformed or windowClosing while the modal dialog is up, and read by the caller
	 * after the constructor returns.
	 */
	private boolean														okPressed			= false;
	private boolean														cancelPressed		= false;

	public static final String								SPECTRALSPEC_COPY		= "Copy to new setup";
	public static final String								SPECTRALSPEC_LINK		= "Link to same setup";
	public static final String								SPECTRALSPEC_NOTHING	= "Do nothing";
	/**
	 * The array order sets the button order in the group; getCopySpectralSpec returns one of these
	 * strings, so callers compare against the public constants.
	 */
	String[]															spectralSpecOptions	= {
		SPECTRALSPEC_COPY,
		SPECTRALSPEC_LINK,
		SPECTRALSPEC_NOTHING														};

	/**
	 * preselected 0..5 ticks exactly one type, 6 restores the saved defaults, and any other value
	 * leaves every box unticked. copySpectralSpecEnabled decides whether the copy choice is
	 * editable. The call returns only once the dialog is dismissed.
	 */
	public CalibratorExpertDialog(Frame parent, String title, MeasurementTableModel model, int[] rows, int preselected, boolean copySpectralSpecEnabled) {
		this.model = model;
		this.rows = rows;
		buildDialog(parent, title, preselected, copySpectralSpecEnabled);
	}

	private void buildDialog(Frame parent, String title, int preselected, boolean copySpectralSpecEnabled) {
		dialog = new JDialog(parent, title, true);
		gridLayout = new GridBagLayout();
		gridConstraints = new GridBagConstraints();
		// Starting at -1 lets the first newline() land on row 0.
		gridConstraints.gridy = -1;
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;

		dialog.getContentPane().setLayout(gridLayout);

		// Each section starts with newline(), so this order stacks them top to bottom: count label
		// and table, then the two groups, then the buttons.
		addCalibratorTable();
		addGroups(preselected, copySpectralSpecEnabled);
		addButtons();

		// Hiding keeps the widgets alive for the getters; windowClosing still fires first and
		// records the close as a cancel.
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		dialog.addWindowListener(this);

		// pack sizes the dialog to its preferred layout before showing it; because the dialog is
		// modal, setVisible(true) blocks here until a button or the close hides it.
		dialog.setModal(true);
		dialog.pack();
		dialog.setVisible(true);
	}

	private void addButtons() {
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		// make the two buttons have the same sizes so that it looks good
		okButton.setMinimumSize(cancelButton.getMinimumSize());
		// OK takes all three sizes from Cancel, which has the longer label, so the two buttons
		// match.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		okButton.setMaximumSize(cancelButton.getMaximumSize());

		newline();
		// Four button-sized spacers fill columns 0-3, which places OK and Cancel in columns 4 and
		// 5, at the right edge of the six-column grid.
		gridConstraints.gridwidth = 1;
		for (int i = 0; i < 4; i++) {
			add(Box.createRigidArea(cancelButton.getPreferredSize()));
			gridConstraints.gridx++;
		}
		add(okButton);
		gridConstraints.gridx++;
		add(cancelButton);
		gridConstraints.gridx++;

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	private void addGroups(int preselected, boolean copySpectralSpecEnabled) {
		newline();
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;

		// The type group spans columns 0-2 and the copy group columns 3-5. Fill is HORIZONTAL only
		// while these are added and is reset to NONE afterwards, so later components are not
		// stretched.
		gridConstraints.gridwidth = 3;
		add(createTypeGroup(preselected));
		gridConstraints.gridx += 3;
		add(createCopyGroup(copySpectralSpecEnabled));
		gridConstraints.fill = GridBagConstraints.NONE;
	}

	private JComponent createCopyGroup(boolean copySpectralSpecEnabled) {
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = -1;

		panel.setLayout(layout);
		panel.setBorder(BorderFactory.createTitledBorder("Copy SpectralSpec"));

		copySpectralSpec = new OTButtonGroup(spectralSpecOptions, 1);
		// Copy is the initial choice whether or not the group is enabled.
		copySpectralSpec.setSelectedItem(SPECTRALSPEC_COPY);
		copySpectralSpec.setEnabled(copySpectralSpecEnabled);
		copySpectralSpec.setToolTipText("Select \"Copy\" or \"Link\" to copy or link the Observing Target's spectral spec and source velocity to the new calibrator(s)");

		newline(c);
		layout.setConstraints(copySpectralSpec, c);
		panel.add(copySpectralSpec);
		c.gridx++;

    return panel;
	}

	private JComponent createTypeGroup(int preselected) {
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Each panel keeps its own grid and constraints, using the same -1 start so that the first
		// newline(c) reaches row 0.
		c.gridy = -1;

		panel.setLayout(layout);
		panel.setBorder(BorderFactory.createTitledBorder("Calibrator type"));

		useAsAmplitude = new JCheckBox();
		useAsPhase = new JCheckBox();
		useAsPointing = new JCheckBox();
		useAsPolarization = new JCheckBox();
		useAsFocus = new JCheckBox();
		useAsBandpass = new JCheckBox();
		useAsAtmospheric = new JCheckBox();
		useAsDelay = new JCheckBox();
		useAsCheckSource = new JCheckBox();
		useAsSidebandRatio = new JCheckBox();
		useAsDGCReference = new JCheckBox();
		useAsDGCScience = new JCheckBox();

		// 6 selects the remembered defaults, 0..5 preselect a single calibrator type
		if (preselected == 6) {
			useAsAmplitude.setSelected(defaultUseAsAmplitude);
			useAsPhase.setSelected(defaultUseAsPhase);
			useAsPointing.setSelected(defaultUseAsPointing);
			useAsPolarization.setSelected(defaultUseAsPolarization);
			useAsFocus.setSelected(defaultUseAsFocus);
			useAsBandpass.setSelected(defaultUseAsBandpass);
			useAsAtmospheric.setSelected(defaultUseAsAtmospheric);
			useAsDelay.setSelected(defaultUseAsDelay);
			useAsCheckSource.setSelected(defaultUseAsCheckSource);
			useAsSidebandRatio.setSelected(defaultUseAsSidebandRatio);
			useAsDGCReference.setSelected(defaultUseAsDGCReference);
			useAsDGCScience.setSelected(defaultUseAsDGCReference);
		} else {
			useAsAmplitude.setSelected(preselected == 0);
			useAsPhase.setSelected(preselected == 1);
			useAsPointing.setSelected(preselected == 2);
			useAsPolarization.setSelected(preselected == 3);
			useAsFocus.setSelected(preselected == 4);
			useAsBandpass.setSelected(preselected == 5);
		}

		// Each type takes one row, with the checkbox in column 0 and its label in column 1;
		// newline(c) resets the column and advances the row.
		newline(c);
		layout.setConstraints(useAsAmplitude, c);
		panel.add(useAsAmplitude);
		c.gridx++;
		JLabel label = new JLabel("Amplitude");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsPhase, c);
		panel.add(useAsPhase);
		c.gridx++;
		label = new JLabel("Phase");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsPointing, c);
		panel.add(useAsPointing);
		c.gridx++;
		label = new JLabel("Pointing");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsPolarization, c);
		panel.add(useAsPolarization);
		c.gridx++;
		label = new JLabel("Polarization");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsFocus, c);
		panel.add(useAsFocus);
		c.gridx++;
		label = new JLabel("Focus");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsBandpass, c);
		panel.add(useAsBandpass);
		c.gridx++;
		label = new JLabel("Bandpass");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsAtmospheric, c);
		panel.add(useAsAtmospheric);
		c.gridx++;
		label = new JLabel("Atmospheric");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsDelay, c);
		panel.add(useAsDelay);
		c.gridx++;
		label = new JLabel("Delay");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsCheckSource, c);
		panel.add(useAsCheckSource);
		c.gridx++;
		label = new JLabel("Check Source");
		layout.setConstraints(label, c);
		panel.add(label);

		newline(c);
		layout.setConstraints(useAsSidebandRatio, c);
		panel.add(useAsSidebandRatio);
		c.gridx++;
		label = new JLabel("Sideband Ratio");
		layout.setConstraints(label, c);
		panel.add(label);

    return panel;
	}

	/**
	 * Works on any constraints object, so it serves both the content-pane cursor and the per-panel
	 * ones.
	 */
	private void newline(GridBagConstraints c) {
		c.gridx = 0;
		c.gridy++;
	}

	private void newline() {
		newline(gridConstraints);
	}

	/**
	 * GridBagLayout.setConstraints stores a copy of the constraints, so later changes to the
	 * shared gridConstraints do not move components already added.
	 */
	private void add(Component component) {
		gridLayout.setConstraints(component, gridConstraints);
		dialog.getContentPane().add(component);
	}

	private void addCalibratorTable() {
		JLabel label;
		// Example: one row gives "1 calibrator selected" and three rows give "3 calibrators
		// selected".
		if (rows.length == 1) {
			label = new JLabel("1 calibrator selected");
		} else {
			label = new JLabel(rows.length + " calibrators selected");
		}
		newline();
		gridConstraints.gridwidth = 6;
		add(label);

		newline();
		// Name, RA and Dec each span two columns (gridx 0, 2 and 4), filling the same six-column
		// grid as the groups and buttons.
		gridConstraints.gridwidth = 2;
		add(new JLabel("Source Name"));
		gridConstraints.gridx += 2;
		add(new JLabel("RA"));
		gridConstraints.gridx += 2;
		add(new JLabel("Dec"));

		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			// Row values are used directly as indexes into the table model.
			Measurement measurement = model.get(row);
			newline();
			// A source with several names shows them in one label, separated by ";".
			add(new JLabel(TextUtils.join(measurement.getNames(), ";")));
			gridConstraints.gridx += 2;
			// RA shows "N/A" when absent. Otherwise it is wrapped as a Longitude in degrees and
			// formatted as HH:MM:SS, and if that conversion throws, the Longitude's own string
			// form is kept.
			String ra = "N/A";
			if (measurement.getRa() != null) {
				Longitude longitude = Longitude.createLongitude(measurement.getRa().doubleValue(), Longitude.UNIT_DEG);
				ra = longitude.toString();
				try {
					ra = Convert.degToHHMMSS(longitude.getContent());
				} catch (OutOfRangeException ofr) {
					// keep the plain string form
				} catch (InvalidCoordException ice) {
					// keep the plain string form
				}
			}
			add(new JLabel(ra));
			gridConstraints.gridx += 2;
			String dec = "N/A";
			// Dec follows the same path as RA, using a Latitude and DD:MM:SS formatting, with the
			// same fallback.
			if (measurement.getDec() != null) {
				Latitude latitude = Latitude.createLatitude(measurement.getDec().doubleValue(), Latitude.UNIT_DEG);
				dec = latitude.toString();
				try {
					dec = Convert.degToDDMMSS(latitude.getContent());
				} catch (OutOfRangeException ofr) {
					// keep the plain string form
				} catch (InvalidCoordException ice) {
					// keep the plain string form
				}
			}
			add(new JLabel(dec));
			gridConstraints.gridx += 2;
		}
	}

	/**
	 * Returns one of the three SPECTRALSPEC_* strings shown in the group.
	 */
	public String getCopySpectralSpec() {
		return copySpectralSpec.getSelectedItem();
	}

	/**
	 * These getters read the checkboxes directly, so they report the state the dialog was left in,
	 * whether it closed via OK, Cancel or the window close.
	 */
	public boolean getUseAsAmplitude() {
		return useAsAmplitude.isSelected();
	}

	public boolean getUseAsPhase() {
		return useAsPhase.isSelected();
	}

	public boolean getUseAsPointing() {
		return useAsPointing.isSelected();
	}

	public boolean getUseAsPolarization() {
		return useAsPolarization.isSelected();
	}

	public boolean getUseAsFocus() {
		return useAsFocus.isSelected();
	}

	public boolean getUseAsBandpass() {
		return useAsBandpass.isSelected();
	}

	public boolean getUseAsAtmospheric() {
	  return useAsAtmospheric.isSelected();
	}

	public boolean getUseAsDelay() {
	  return useAsDelay.isSelected();
	}

	public boolean getUseAsCheckSource() {
	  return useAsCheckSource.isSelected();
	}

	public boolean getUseAsSidebandRatio() {
	  return useAsSidebandRatio.isSelected();
	}

	public boolean cancelPressed() {
		return cancelPressed;
	}

	public boolean okPressed() {
		return okPressed;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// The cast relies on this listener being registered only on okButton and cancelButton.
		JButton button = (JButton) ev.getSource();
		if (button.equals(okButton)) {
			// Saves the current choices so that the next dialog opened with preselected 6 starts
			// from them. Hiding the dialog then releases the blocked setVisible call in
			// buildDialog.
			defaultUseAsAmplitude = useAsAmplitude.isSelected();
			defaultUseAsPhase = useAsPhase.isSelected();
			defaultUseAsPointing = useAsPointing.isSelected();
			defaultUseAsPolarization = useAsPolarization.isSelected();
			defaultUseAsFocus = useAsFocus.isSelected();
			defaultUseAsBandpass = useAsBandpass.isSelected();
			defaultUseAsAtmospheric = useAsAtmospheric.isSelected();
			defaultUseAsDelay = useAsDelay.isSelected();
			defaultUseAsSidebandRatio = useAsSidebandRatio.isSelected();
			okPressed = true;
			dialog.setVisible(false);
		} else if (button.equals(cancelButton)) {
			// Cancel hides the dialog without touching the static defaults.
			cancelPressed = true;
			dialog.setVisible(false);
		}
	}

	@Override
	public void windowActivated(WindowEvent ev) {
		// The remaining window events are only logged at the finest level.
		Log.logger(this).finest("windowActivated(ev)");
	}

	@Override
	public void windowClosed(WindowEvent ev) {
		Log.logger(this).finest("windowClosed(ev)");
	}

	@Override
	public void windowClosing(WindowEvent ev) {
		// Closing the window counts as Cancel; HIDE_ON_CLOSE then hides the dialog, which ends the
		// modal wait.
		cancelPressed = true;
		Log.logger(this).finest("windowClosing(ev)");
	}

	@Override
	public void windowDeactivated(WindowEvent ev) {
		Log.logger(this).finest("windowDeactivated(ev)");
	}

	@Override
	public void windowDeiconified(WindowEvent ev) {
		Log.logger(this).finest("windowDeiconified(ev)");
	}

	@Override
	public void windowIconified(WindowEvent ev) {
		Log.logger(this).finest("windowIconified(ev)");
	}

	@Override
	public void windowOpened(WindowEvent ev) {
		Log.logger(this).finest("windowOpened(ev)");
	}

  /**
   * Reads the DGC reference checkbox directly, like the other getters.
   */
  public boolean getUseAsDGCReference() {
    return useAsDGCReference.isSelected();
  }

  public boolean getUseAsDGCScience() {
    return useAsDGCScience.isSelected();
  }

}
