// Stand-in for the observatory's correlator configuration structure: one baseband and its spectral windows.
package alma.Correlator;

import alma.BasebandNameMod.BasebandName;

/** One baseband of a correlator configuration. */
public final class BaseBandConfig {
    public BasebandName basebandName;
    public SpectralWindow[] spectralWindows;

    public BaseBandConfig(BasebandName basebandName, SpectralWindow[] spectralWindows) {
        this.basebandName = basebandName;
        this.spectralWindows = spectralWindows;
    }
}
