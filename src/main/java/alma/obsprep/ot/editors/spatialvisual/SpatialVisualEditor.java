/*
 * Builds the spatial editor: an image display panel bound to the model's visual model helper, with
 * a toolbar above it. Clicks on the image go to the helper as a source move or a new pointing,
 * depending on the panel's click mode. Loading an image file stores its name in the parameters
 * model. Updates published from there come back through update, which loads or erases the image
 * only when it differs from the one shown.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplay;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;

import java.awt.BorderLayout;

/**
 * The spatial editor: the fields of a spatial document drawn over an image of the sky, with a
 * toolbar to open images, place the source and pointings, draw a rectangle and show its mosaic.
 * The image opened is remembered with the document.
 */
public class SpatialVisualEditor extends Editor {

    /**
     * This id is shared with SpatialVisualParametersModel, which stores and publishes the image
     * filename under it.
     */
    public static final FieldID FID_IMAGEFILENAME = new FieldID("SpatialVisualEditor.imageFilename");

    private AlmaNavigatorImageDisplayPanel imagePanel;
    private AlmaImageDisplayToolBar toolBar;

    /**
     * The model is set before build, which reads it, and published after, so the built widgets
     * receive its values.
     */
    public SpatialVisualEditor(BaseSpatialVisualModel model) {
        setModel(model);
        build();
        model.publish();
    }

    @Override
    public BaseSpatialVisualModel getModel() {
        return (BaseSpatialVisualModel) super.getModel();
    }

    @Override
    protected void build() {
        BaseSpatialVisualModel model = getModel();
        setLayout(new BorderLayout());
        imagePanel = new AlmaNavigatorImageDisplayPanel();
        model.getVisualModelHelper().bind(imagePanel);
        imagePanel.setClickHandler((mode, world) -> {
            if (mode == AlmaNavigatorImageDisplayPanel.ClickMode.CENTER) {
                // The display's coordinate system is passed so that the helper reads the point as
                // galactic or J2000.
                model.getVisualModelHelper().setSourceCenter(world, imagePanel.getImageDisplay().getCoordSystem());
            } else if (mode == AlmaNavigatorImageDisplayPanel.ClickMode.FOV) {
                model.getVisualModelHelper().addPointing(world, imagePanel.getImageDisplay().getCoordSystem());
            }
        });
        AlmaNavigatorImageDisplay display = imagePanel.getImageDisplay();
        display.addImageFileLoadedListener(e -> {
            // Without a parameters document, the name of the loaded file is not stored.
            if (model.getSpatialVisualParametersModel().getDocument() != null) {
                model.getSpatialVisualParametersModel().update(this, FID_IMAGEFILENAME, display.getFilename());
            }
        });
        toolBar = new AlmaImageDisplayToolBar(model, imagePanel);
        add(toolBar, BorderLayout.NORTH);
        add(imagePanel, BorderLayout.CENTER);
    }

    /** Shows the image of the document, unless it is shown already. */
    @Override
    public void update(FieldID fid, Object value) {
        if (fid == FID_IMAGEFILENAME) {
            AlmaNavigatorImageDisplay display = imagePanel.getImageDisplay();
            // Null means no image, so the display is erased only if something is shown; the equals
            // check avoids loading again the file the display already has.
            if (value == null && display.getFilename() != null) {
                display.eraseImage();
            } else if (value != null && !value.equals(display.getFilename())) {
                display.setFilename((String) value);
            }
        } else {
            // All other fields are handled by the base Editor.
            super.update(fid, value);
        }
    }

    public AlmaNavigatorImageDisplayPanel getImagePanel() {
        return imagePanel;
    }

    public AlmaImageDisplayToolBar getToolBar() {
        return toolBar;
    }
}
