// Stand-in for the observatory's LO solutions library: computes LO1, IFs and sidebands from the requested basebands.
package alma.Control.LOSolutions;

import alma.Control.BasebandSpec;
import alma.Control.DSBbasebandSpec;
import alma.Control.LO2Parameters;
import alma.Control.SSBbasebandSpec;
import alma.Control.SidebandPreference;
import alma.Control.SkyFreqSideband;
import alma.Control.TuningParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a first-LO frequency, within the receiver's LO range, that puts every requested baseband (weight above 0)
 * inside the receiver's IF range in an allowed sideband, keeping the IFs as close as possible (weighted) to the
 * wanted IFs, or to the middle of the IF range. A baseband is 2 GHz wide and must fit in the IF range; the second
 * LO sits {@value #BASEBAND_CENTRE_HZ} Hz above the baseband's IF centre. All frequencies are in Hz.
 */
public class LOSolutions {

    private static final double BASEBAND_CENTRE_HZ = 3.0e9;
    private static final double BASEBAND_HALF_WIDTH_HZ = 1.0e9;
    /** How close LO1 must be to the mid-point of a double-sideband pair. */
    private static final double PAIR_TOLERANCE_HZ = 1.0e3;

    private final double lo1MinHz;
    private final double lo1MaxHz;
    private final double ifLowHz;
    private final double ifHighHz;

    /**
     * @param lo1MinHz lowest first-LO frequency of the receiver
     * @param lo1MaxHz highest first-LO frequency of the receiver
     * @param ifMinHz lower edge of the receiver's IF output
     * @param ifMaxHz upper edge of the receiver's IF output
     */
    public LOSolutions(double lo1MinHz, double lo1MaxHz, double ifMinHz, double ifMaxHz) {
        this.lo1MinHz = lo1MinHz;
        this.lo1MaxHz = lo1MaxHz;
        this.ifLowHz = ifMinHz + BASEBAND_HALF_WIDTH_HZ;
        this.ifHighHz = ifMaxHz - BASEBAND_HALF_WIDTH_HZ;
    }

    /** Tuning for a single- or two-sideband receiver: each baseband is received in one sideband. */
    public TuningParameters computeSolutions(SSBbasebandSpec[] specs) {
        List<Request> requests = new ArrayList<>();
        for (SSBbasebandSpec s : specs) {
            requests.add(new Request(s.skyFreqHz, 0, s.weight, s.ifFreqHz,
                    s.sidebandPref != SidebandPreference.Upper, s.sidebandPref != SidebandPreference.Lower));
        }
        return solve(requests, false);
    }

    /** Tuning for a double-sideband receiver: each baseband receives both sidebands. */
    public TuningParameters computeSolutions(DSBbasebandSpec[] specs) {
        List<Request> requests = new ArrayList<>();
        for (DSBbasebandSpec s : specs) {
            BasebandSpec l = s.LSB;
            BasebandSpec u = s.USB;
            if (l.skyFreqHz > 0 && u.skyFreqHz > 0 && l.skyFreqHz != u.skyFreqHz) {
                requests.add(new Request(u.skyFreqHz, l.skyFreqHz, Math.max(l.weight, u.weight), 0, false, true));
            } else if (l.skyFreqHz > 0) {
                requests.add(new Request(l.skyFreqHz, 0, l.weight, l.ifFreqHz, true, l.skyFreqHz == u.skyFreqHz));
            } else {
                requests.add(new Request(u.skyFreqHz, 0, u.weight, u.ifFreqHz, false, true));
            }
        }
        return solve(requests, true);
    }

    /** @return the second-LO frequency of a tuned baseband */
    public static double getLO2Freq(LO2Parameters lo2) {
        return lo2.ifFreqHz + BASEBAND_CENTRE_HZ;
    }

    /** @return the sky frequency at the centre of baseband {@code i} in the given sideband (Lower or Upper) */
    public static double getSkyFreq(TuningParameters tuning, int i, SidebandSelect sideband) {
        double ifHz = tuning.LO2[i].ifFreqHz;
        switch (sideband) {
            case Lower:
                return tuning.LO1FreqHz - ifHz;
            case Upper:
                return tuning.LO1FreqHz + ifHz;
            default:
                throw new IllegalArgumentException("A sky frequency needs the Lower or Upper sideband, not "
                        + sideband);
        }
    }

    private TuningParameters solve(List<Request> requests, boolean dsb) {
        List<Double> candidates = new ArrayList<>(List.of(lo1MinHz, lo1MaxHz, (lo1MinHz + lo1MaxHz) / 2));
        for (Request r : requests) {
            if (r.pairSkyHz > 0) {
                candidates.add((r.skyHz + r.pairSkyHz) / 2);
            }
            for (double ifHz : new double[] {r.targetIf(), ifLowHz, ifHighHz}) {
                candidates.add(r.skyHz - ifHz);
                candidates.add(r.skyHz + ifHz);
            }
        }
        double bestLo1 = Double.NaN;
        double bestPenalty = Double.POSITIVE_INFINITY;
        for (double lo1 : candidates) {
            if (lo1 < lo1MinHz || lo1 > lo1MaxHz) {
                continue;
            }
            double penalty = 0;
            for (Request r : requests) {
                LO2Parameters p = r.place(lo1, dsb);
                if (p == null) {
                    penalty = r.weight > 0 ? Double.POSITIVE_INFINITY : penalty;
                } else {
                    penalty += r.weight * Math.abs(p.ifFreqHz - r.targetIf());
                }
            }
            double mid = (lo1MinHz + lo1MaxHz) / 2;
            if (penalty < bestPenalty
                    || (penalty == bestPenalty && Math.abs(lo1 - mid) < Math.abs(bestLo1 - mid))) {
                bestPenalty = penalty;
                bestLo1 = lo1;
            }
        }
        if (Double.isNaN(bestLo1)) {
            throw new IllegalArgumentException(String.format(
                    "No LO1 between %.3f and %.3f GHz puts every baseband in the IF range %.3f-%.3f GHz",
                    lo1MinHz / 1e9, lo1MaxHz / 1e9, (ifLowHz - BASEBAND_HALF_WIDTH_HZ) / 1e9,
                    (ifHighHz + BASEBAND_HALF_WIDTH_HZ) / 1e9));
        }
        LO2Parameters[] lo2 = new LO2Parameters[requests.size()];
        for (int i = 0; i < lo2.length; i++) {
            Request r = requests.get(i);
            lo2[i] = r.place(bestLo1, dsb);
            if (lo2[i] == null) {
                // an optional baseband out of reach: keep its IF in range, on its side of LO1
                boolean upper = r.skyHz > bestLo1;
                lo2[i] = new LO2Parameters(Math.min(ifHighHz, Math.max(ifLowHz, Math.abs(r.skyHz - bestLo1))),
                        dsb ? SkyFreqSideband.DSB : upper ? SkyFreqSideband.USB : SkyFreqSideband.LSB);
            }
        }
        return new TuningParameters(bestLo1, lo2);
    }

    /** One baseband to place: its sky frequency (and, for a DSB pair, the lower-sideband one) and allowed sidebands. */
    private final class Request {
        final double skyHz;
        final double pairSkyHz;
        final double weight;
        final double wantedIfHz;
        final boolean lower;
        final boolean upper;

        Request(double skyHz, double pairSkyHz, double weight, double wantedIfHz, boolean lower, boolean upper) {
            this.skyHz = skyHz;
            this.pairSkyHz = pairSkyHz;
            this.weight = weight;
            this.wantedIfHz = wantedIfHz;
            this.lower = lower;
            this.upper = upper;
        }

        double targetIf() {
            return wantedIfHz > 0 ? wantedIfHz : pairSkyHz > 0 ? (skyHz - pairSkyHz) / 2 : (ifLowHz + ifHighHz) / 2;
        }

        /** @return the baseband's tuning for this LO1, or null if it cannot be received */
        LO2Parameters place(double lo1, boolean dsb) {
            if (pairSkyHz > 0) {
                double ifHz = (skyHz - pairSkyHz) / 2;
                boolean centred = Math.abs(lo1 - (skyHz + pairSkyHz) / 2) < PAIR_TOLERANCE_HZ;
                return centred && inRange(ifHz) ? new LO2Parameters(ifHz, SkyFreqSideband.DSB) : null;
            }
            double usbIf = skyHz - lo1;
            double lsbIf = lo1 - skyHz;
            boolean useUpper = upper && inRange(usbIf);
            boolean useLower = lower && inRange(lsbIf);
            if (!useUpper && !useLower) {
                return null;
            }
            if (useUpper && useLower) {
                useUpper = Math.abs(usbIf - targetIf()) <= Math.abs(lsbIf - targetIf());
            }
            SkyFreqSideband sb = dsb ? SkyFreqSideband.DSB : useUpper ? SkyFreqSideband.USB : SkyFreqSideband.LSB;
            return new LO2Parameters(useUpper ? usbIf : lsbIf, sb);
        }

        private boolean inRange(double ifHz) {
            return ifHz >= ifLowHz && ifHz <= ifHighHz;
        }
    }
}
