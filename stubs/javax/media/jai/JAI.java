// Stand-in for JAI's operation factory: the "fileload" operation, reading an image file through javax.imageio.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** Creates images by named operations; only "fileload" (parameter: the file name) is known. */
public final class JAI {
    private JAI() {
    }

    /** @throws IllegalArgumentException for another operation or a file no image reader knows */
    public static PlanarImage create(String operation, Object parameter) {
        // JAI registers many operations; this stub knows only fileload.
        if (!"fileload".equals(operation)) {
            throw new IllegalArgumentException("Unknown operation " + operation);
        }
        try {
            BufferedImage image = ImageIO.read(new File(String.valueOf(parameter)));
            if (image == null) {
                throw new IllegalArgumentException("No image reader for " + parameter);
            }
            return new PlanarImage(image);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
