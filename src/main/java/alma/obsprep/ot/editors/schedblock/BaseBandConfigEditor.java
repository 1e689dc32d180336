/*
 * Builds the form of one baseband from rows of component collections, then a tabbed
 * spectral-window sub-editor that is registered as a sub-view. The update method handles four
 * cases before falling back to the base editor. The document-label value is a BaseBand, which sets
 * the title and shows the polarization-products row only for an ACA baseband config. The spectral
 * spec's frequency-switching flag only enables or disables this baseband's switching box. The
 * three check-box fields are coerced to true or false.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.schedblock.ACABaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.ComponentCollection;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.BaseBandConfigModel;

import java.util.Arrays;

import javax.swing.JLabel;

/**
 * Edits one baseband of a spectral spec: its name, desired and image centre frequencies, data
 * products (and polarization products on the ACA correlator), filters, frequency switching and
 * its spectral windows.
 */
public class BaseBandConfigEditor extends EditorWithGridBagLayout {

    /**
     * Prefix shared by every field ID of this editor, giving names such as
     * "BaseBandConfigEditor.useUSB".
     */
    private static final String NAME = "BaseBandConfigEditor.";
    public static final FieldID DOCUMENTLABEL_FID = new FieldID(NAME + "documentLabel");
    public static final FieldID ACTUALCNTRFREQREST_FID = new FieldID(NAME + "actualCenterFrequencyRest");
    public static final FieldID ACTUALCNTRFREQSKY_FID = new FieldID(NAME + "actualCenterFrequencySky");
    public static final FieldID BASEBANDNAME_TF_FID = new FieldID(NAME + "baseBandNameText");
    public static final FieldID BASEBANDNAME_CB_FID = new FieldID(NAME + "baseBandName");
    public static final FieldID USE_12GFILTER_FID = new FieldID(NAME + "use12GHzFilter");
    public static final FieldID USE_USB_FID = new FieldID(NAME + "useUSB");
    public static final FieldID PRODUCTS_FID = new FieldID(NAME + "dataProducts");
    public static final FieldID POLNMODE_FID = new FieldID(NAME + "polnProducts");
    /**
     * No widget is registered with this ID. Its value only enables or disables the
     * frequency-switching check box in update.
     */
    public static final FieldID SS_FRQSWITCHING_FID = new FieldID(NAME + "spectralSpecFrequencySwitching");
    public static final FieldID FRQSWITCHING_FID = new FieldID(NAME + "frequencySwitching");
    public static final FieldID NUMPOS_FID = new FieldID(NAME + "numberOfPositions");

    private final BaseBandConfigModel model;
    /**
     * Kept so update can hide or show the label together with its combo box.
     */
    private JLabel polnLabel;

    public BaseBandConfigEditor(BaseBandConfigModel model) {
        this.model = model;
        setModel(model);
        build();
        model.publish();
    }

    @Override
    protected void build() {
        super.build("Baseband");
    }

    @Override
    protected void addComponents(String name) {
        ComponentCollection title = new ComponentCollection();
        // The title row holds just one label. Its text is set in update from the BaseBand value,
        // not from the model directly.
        title.remember(makeLabel(DOCUMENTLABEL_FID, "", "The baseband edited"), 4);
        addComponentArray(title);

        ComponentCollection names = new ComponentCollection();
        names.remember(makeLabel("Baseband Name"));
        names.remember(makeComboBox(BASEBANDNAME_CB_FID, BaseBandSpecification.getKnownBaseBandNameList(), "The hardware baseband used"));
        names.remember(makeLabel("Data Products"));
        // Data products offers only the two values listed here, cross-and-auto or auto-only.
        names.remember(makeComboBox(PRODUCTS_FID, new String[] {AbstractBaseBandConfig.DATAPRODUCTS_CROSS_AND_AUTO,
            AbstractBaseBandConfig.DATAPRODUCTS_AUTO_ONLY}, "The correlation products of the baseband"));
        addComponentArray(names);

        ComponentCollection freqs = new ComponentCollection();
        freqs.remember(makeLabel("Desired Center Freq (rest)"));
        freqs.remember(makeValueUnitPairEditor(model.getDesiredCenterFreqRestModel(), "The centre frequency wanted for the baseband, in the rest frame"));
        freqs.remember(makeLabel("Image Freq (rest)"));
        freqs.remember(makeValueUnitPairEditor(model.getDesiredImageFreqRestModel(), "The centre frequency wanted in the image sideband, in the rest frame"));
        addComponentArray(freqs);

        ComponentCollection actual = new ComponentCollection();
        actual.remember(makeLabel("Actual Center Freq (rest)"));
        // The actual centre frequencies are read-only labels filled by the model, unlike the
        // desired ones, which are editable value/unit pairs.
        actual.remember(makeLabel(ACTUALCNTRFREQREST_FID, "", "The centre frequency the tuning gives, in the rest frame"));
        actual.remember(makeLabel("Actual Center Freq (sky)"));
        actual.remember(makeLabel(ACTUALCNTRFREQSKY_FID, "", "The centre frequency the tuning gives, in the sky frame"));
        addComponentArray(actual);

        ComponentCollection flags = new ComponentCollection();
        flags.remember(makeCheckBox(USE_12GFILTER_FID, "Use 12 GHz filter", "Filter the IF with the 12 GHz filter"));
        flags.remember(makeCheckBox(USE_USB_FID, "Use USB", "Use the upper sideband of the baseband"));
        flags.remember(makeCheckBox(FRQSWITCHING_FID, "Frequency switching", "Switch the frequency of this baseband (with frequency switching of the spectral spec)"));
        polnLabel = makeLabel("Polarization Products");
        flags.remember(polnLabel);
        // The combo items are the polnProducts strings of every CorrPolarization constant, in
        // declaration order.
        flags.remember(makeComboBox(POLNMODE_FID, Arrays.stream(CorrPolarization.values()).map(p -> p.polnProducts).toArray(String[]::new),
                "The polarization products of the ACA correlator"));
        addComponentArray(flags);

        // The window editor and its tabbed parent share the tabbed model's sub-model. Registering
        // it as a sub-view lets it be part of this editor's updates.
        SpectralWindowTabbedEditor windows = new SpectralWindowTabbedEditor(model.getSwTabbedModel(),
                new SpectralWindowEditor(model.getSwTabbedModel().getSubModel()));
        registerSubView(windows);
        addGroup(windows, "Spectral Windows");
    }

    @Override
    public void update(FieldID fid, Object value) {
        if (fid == DOCUMENTLABEL_FID) {
            // The value must be a BaseBand or null. Anything else fails the cast.
            BaseBand bb = (BaseBand) value;
            // A null baseband counts as non-ACA, which hides the polarization label and combo box.
            boolean aca = bb != null && bb.getBaseBandConfig() instanceof ACABaseBandConfig;
            polnLabel.setVisible(aca);
            getComponent(POLNMODE_FID).setVisible(aca);
            // The title reads "Baseband " plus the specification's baseband name. A null baseband
            // or a null specification leaves the title empty.
            super.update(fid, bb == null || bb.getBaseBandSpecification() == null ? ""
                    : "Baseband " + bb.getBaseBandSpecification().getBaseBandName());
        } else if (fid == SS_FRQSWITCHING_FID) {
            // The value is unboxed, so it must be a non-null Boolean. Nothing is stored in a
            // widget for this ID.
            getComponent(FRQSWITCHING_FID).setEnabled((Boolean) value);
        } else if (fid == USE_12GFILTER_FID || fid == USE_USB_FID || fid == FRQSWITCHING_FID) {
            // Boolean.TRUE.equals turns a null or non-Boolean value into false, so an unset flag
            // shows an unchecked box.
            super.update(fid, Boolean.TRUE.equals(value));
        } else {
            super.update(fid, value);
        }
    }
}
