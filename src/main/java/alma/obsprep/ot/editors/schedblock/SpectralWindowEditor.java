/*
 * Builds the form for a SpectralWindowModel. The first row is a correlator mode combo that lists
 * every CorrConfigMode by its string. The second row holds the centre frequency editor, the
 * spectral averaging field and a read-only polarization label. Below them is a table of channel
 * average regions with Add and Delete buttons. The buttons do not touch the table. They pass
 * ADDCAR_FID or DELETECAR_FID, with the table's selected row, to widgetUpdated, which leaves the
 * change to the model. The constructor sets the model and builds the widgets but does not call
 * publish.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.guiutil.ColumnResizer;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.models.schedblock.SpectralWindowModel;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edits a spectral window (or sideband pair): its correlator mode, centre frequency, spectral
 * averaging and channel average regions.
 */
public class SpectralWindowEditor extends EditorWithGridBagLayout {

    private static final String NAME = "SpectralWindowEditor.";
    public static final FieldID MODE_FID = new FieldID(NAME + "correlatorMode");
    public static final FieldID AVERAGING_FID = new FieldID(NAME + "spectralAveragingFactor");
    public static final FieldID POLARIZATION_FID = new FieldID(NAME + "polnProducts");
    /**
     * These two IDs have no widget of their own; they only label the button actions sent through
     * widgetUpdated.
     */
    public static final FieldID ADDCAR_FID = new FieldID(NAME + "addChannelAverageRegion");
    public static final FieldID DELETECAR_FID = new FieldID(NAME + "deleteChannelAverageRegion");

    private final SpectralWindowModel model;

    public SpectralWindowEditor(SpectralWindowModel model) {
        this.model = model;
        setModel(model);
        build();
    }

    @Override
    protected void build() {
        super.build("Spectral Window");
    }

    @Override
    protected void addComponents(String name) {
        ComponentCollection mode = new ComponentCollection();
        mode.remember(makeLabel("Correlator Mode"));
        // The combo items are the modes' toString values in the order getAllModes returns, so the
        // model's values must match those strings. The combo spans three cells.
        mode.remember(makeComboBox(MODE_FID, CorrConfigMode.getAllModes().stream().map(CorrConfigMode::toString).toArray(String[]::new),
                "The correlator mode, which sets the bandwidth, channels and polarization products"), 3);
        addComponentArray(mode);

        ComponentCollection values = new ComponentCollection();
        values.remember(makeLabel("Center Freq (sky)"));
        values.remember(makeValueUnitPairEditor(model.getCenterFrequencyModel(), "The centre frequency of the window"));
        values.remember(makeLabel("Spectral Averaging"));
        values.remember(makeTextField(AVERAGING_FID, true, "The number of channels averaged into one"));
        values.remember(makeLabel("Polarization"));
        // Polarization is a label because it follows from the chosen correlator mode instead of
        // being edited.
        values.remember(makeLabel(POLARIZATION_FID, "", "The polarization products of the correlator mode"));
        addComponentArray(values);

        Table regions = new Table(model.getCARTableModel());
        // Column widths are set once from the table model's sample long values, before the table
        // is placed in its scroll pane.
        ColumnResizer.initColumnSizes(regions, model.getCARTableModel().getLongValues());
        JScrollPane scroll = new JScrollPane(regions);
        scroll.setPreferredSize(new Dimension(300, 80));
        JButton add = new JButton("Add Region");
        // With no row selected, getSelectedRow gives -1, and that value is passed on unchanged to
        // whatever handles the field ID.
        add.addActionListener(e -> widgetUpdated(ADDCAR_FID, regions.getSelectedRow()));
        JButton delete = new JButton("Delete Region");
        delete.addActionListener(e -> widgetUpdated(DELETECAR_FID, regions.getSelectedRow()));
        JPanel buttons = new JPanel();
        buttons.add(add);
        buttons.add(delete);
        ComponentCollection cars = new ComponentCollection();
        // The scroll pane spans three cells, and the button panel takes the cell after it in the
        // same row.
        cars.remember(scroll, 3);
        cars.remember(buttons);
        addComponentArray(cars);
    }
}
