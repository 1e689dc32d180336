/*
 * Adds no fields of its own. It narrows the bean type returned by getCastorObject, creates an
 * ACASpectralWindow over a fresh bean through initialised, and casts the result of deepCopy to
 * ACASpectralWindow, which holds only if the inherited copy keeps the runtime class.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ACASpectralWindowT;
import alma.obsprep.bo.schedblock.ACASpectralWindow;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;

/** Accessors of {@link ACASpectralWindow} over its bean. */
public abstract class ACASpectralWindowData extends AbstractSpectralWindow {

    protected ACASpectralWindowData(ACASpectralWindowT t) { super(t); }
    @Override public ACASpectralWindowT getCastorObject() { return (ACASpectralWindowT) super.getCastorObject(); }
    public static ACASpectralWindow createACASpectralWindow() { return initialised(new ACASpectralWindow(new ACASpectralWindowT())); }
    @Override public ACASpectralWindow deepCopy() { return (ACASpectralWindow) super.deepCopy(); }
}
