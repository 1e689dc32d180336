package alma.obsprep.guiutil.mvc;

import alma.obsprep.ot.gui.resources.ColorPalette;
import alma.obsprep.ot.gui.resources.Colors;

/**
 * What views ask of the window that holds them.
 */
public interface GuiApi {
    ColorPalette getColorPalette();

    /** Stands in for a window until a view is placed in one: the default colours. */
    class Default implements GuiApi {
        /**
         * Each Default makes its own palette; instances share none.
         */
        private final ColorPalette colors = new Colors();

        @Override
        public ColorPalette getColorPalette() {
            return colors;
        }
    }
}
