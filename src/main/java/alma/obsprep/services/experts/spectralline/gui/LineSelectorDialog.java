/*
 * Base dialog for picking spectral lines: it is document-modal, linked to a help topic, and
 * rescaled each time it is shown.
 */
package alma.obsprep.services.experts.spectralline.gui;

import alma.obsprep.ot.gui.toplevel.Dialog;
import alma.obsprep.services.experts.spectralline.SpectralLinePublisher;

import java.awt.Frame;

import javax.help.CSH;

/**
 * Dialog to choose a spectral line
 *
 */
public abstract class LineSelectorDialog extends Dialog {

    public static final int MAX_LINES_TO_STORE = 50;
    /**
     * Set only through setPublisher, so it is null until that is called.
     */
    protected SpectralLinePublisher publisher;

    /**
    * Constructor
    *
    * @param owner Frame owning the dialog.
    */
   public LineSelectorDialog(Frame owner) {

       super(owner);

       // Document-modal blocks only the windows in the owner's document, not the whole
       // application.
       this.setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
       this.setAlwaysOnTop(false);

       CSH.setHelpIDString(this, "TOC-Tools and Simulators-Spectral Line Picker");
   }

   public void setPublisher(SpectralLinePublisher publisher) {
       this.publisher = publisher;
   }

   @Override
   public void setVisible(boolean b) {
       // Rescaling with factor 0.9 happens before super.setVisible, so the dialog appears at its
       // new size. Hiding skips the rescale.
       if (b) {
           rescaleToMonitor(0.9);
       }
       super.setVisible(b);
   }

}
