// Stand-in for jsky's CanvasGraphics: the figure layer drawn over an image display.
package jsky.graphics;

/** A layer of figures drawn over an image display. */
public interface CanvasGraphics {
}
