/*
 * Computes the four basebands of a single continuum setup, as frequency ranges and their centre
 * frequencies, from one central frequency. The central frequency is first turned into a sky
 * frequency, Doppler shifted by the velocity unless it is already a sky frequency. That sky
 * frequency picks the receiver band, whose number, together with the unshifted central frequency,
 * is used to look up a non-standard setup in AlmaCapabilities. If such a setup exists, its listed
 * centres are used; otherwise fixed offsets that depend on the receiver type place the centres
 * around the sky frequency. All state is held in three final fields set at construction.
 */
package alma.obsprep.services.experts;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.annotations.ObservingFrequency.FrequencyType;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.util.Range;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.util.List;
import java.util.Optional;

/**
 * This is an Expert that can 
 * - calculate the central frequencies of the baseband for the single continuum mode
 */
public class SingleContinuumExpert {

    /**
     * Used in GHz, so the offset is 1E-10 GHz; it nudges paired basebands apart so that none sits
     * exactly on a shared edge or centre.
     */
    private final static double DELTA = 1E-10; // For avoiding edge effects -- Should be far smaller than display resolution

    
	private final Frequency singleContinuumCentralFrequency;
    /**
     * Source velocity, used both to Doppler shift a rest frequency to sky and to reverse shift
     * baseband limits back to rest.
     */
    private final Velocity v;
    /**
     * Tells whether singleContinuumCentralFrequency is already a sky frequency or must be shifted
     * by v first.
     */
    private final FrequencyType frequencyType;

    /**
     * Defaults to a freshly created velocity and a sky frequency type, so getSkyFrequency returns
     * the given frequency unshifted.
     */
    public SingleContinuumExpert(Frequency singleContinuumCentralFrequency) {
        this(singleContinuumCentralFrequency, Velocity.createVelocity(), FrequencyType.SKY_FREQUENCY);
    }

    protected Frequency getSkyFrequency() {
        return frequencyType == FrequencyType.SKY_FREQUENCY ? singleContinuumCentralFrequency : v.dopplerShift(singleContinuumCentralFrequency);
    }

    public Frequency[] getSingleContinuumBasebandCenters(boolean isSkyFrequencyAgnostic) {
        Frequency skyFrequency = getSkyFrequency();
        // The receiver band is chosen from the sky frequency, but the non-standard lookup below is
        // keyed on the unshifted central frequency.
        ReceiverBand rxBand = ReceiverBand.getReceiverBand(skyFrequency);
        if (rxBand == null) {
            throw new IllegalArgumentException("Cannot identify rxb");
        }
        Optional<AlmaCapabilities.SingleContinuumFrequencySetup> nonStandardSetup = AlmaCapabilities.getInstance().getNonStandardSingleContinuumCentralFrequencies(rxBand.getNumber(),singleContinuumCentralFrequency);

        if (nonStandardSetup.isPresent()) {
            // Returns the setup's listed centres as they are, so isSkyFrequencyAgnostic has no
            // effect on this path.
            return nonStandardSetup.get().basebandCentralFrequencies().stream().toArray(Frequency[]::new);
        }
        Range<Frequency>[] basebands = calculateSingleContinuumBasebands(isSkyFrequencyAgnostic);

        Frequency[] frequencies = new Frequency[basebands.length];

        // Each centre is the midpoint of a range that is 1 GHz either side of its offset centre,
        // so the result is the sky frequency plus delta_f, reverse shifted if requested.
        for (int i = 0; i < basebands.length; i++)
            frequencies[i]=basebands[i].mid();
        return frequencies;
    }

    /**
     * The baseband centers are chosen as offsets from the sky frequency; rest-frame limits are obtained by
     * converting the sky frequency limits to rest.
     * @param isSkyFrequencyAgnostic whether to convert the baseband limits to the rest frame.
     * @return the ranges of the four basebands
     * @throws IllegalArgumentException
     */
    public Range<Frequency>[] calculateSingleContinuumBasebands(boolean isSkyFrequencyAgnostic) throws IllegalArgumentException {

        // Holds one range per baseband, always four, indexed bb1 to bb4.
        Range<Frequency>[] basebands = new VupRange[4]; // default num spectral windows

        Frequency flo_rx = getSkyFrequency();
        ReceiverBand rxBand = ReceiverBand.getReceiverBand(flo_rx);
        Frequency[] delta_f = new Frequency[4]; // offset from center for each baseband (bb1, bb2, bb3, bb4)

        Optional<AlmaCapabilities.SingleContinuumFrequencySetup> nonStandardSetup = AlmaCapabilities.getInstance().getNonStandardSingleContinuumCentralFrequencies(rxBand.getNumber(),singleContinuumCentralFrequency);
        boolean hasNonStandard = nonStandardSetup.isPresent();

        if (rxBand.getType() == SpectralSpec.RECEIVERTYPE_SSB || rxBand.getType() == SpectralSpec.RECEIVERTYPE_DSB) {
            // The plus or minus DELTA on the outer two basebands is added to the grid offsets when
            // there is no non-standard setup, and used alone when there is one.
            double[] bandCenterSkyFrequencyOffsets = { DELTA, 0, 0, -DELTA };

            for (int i = 0; i < 4; i++) {
                // Without a non-standard setup the baseband centers lie 2 GHz apart around the sky frequency
                delta_f[i] = Frequency.createFrequencyGHZ((hasNonStandard)?  bandCenterSkyFrequencyOffsets[i] : i * 2 - 3 + bandCenterSkyFrequencyOffsets[i] );
            }
        } else if (rxBand.getType() == SpectralSpec.RECEIVERTYPE_TSB) {
            // The setup's listed centres are used directly in this case, so only tiny alternating
            // nudges are added.
            if (hasNonStandard) {
                // small offsets only, keeping the basebands off the exact central frequencies
                delta_f[0] = Frequency.createFrequencyGHZ(DELTA);
                delta_f[1] = Frequency.createFrequencyGHZ(-DELTA);
                delta_f[2] = Frequency.createFrequencyGHZ(DELTA);
                delta_f[3] = Frequency.createFrequencyGHZ(-DELTA);

            } else {
                // basebands placed within the IF range on both sides of the sky frequency
                delta_f[0] = Frequency.createFrequencyGHZ(-rxBand.getIFMax()+1+DELTA);
                delta_f[1] = Frequency.createFrequencyGHZ(-rxBand.getIFMax()+3-DELTA);
                delta_f[2] = Frequency.createFrequencyGHZ(rxBand.getIFMax() -3+DELTA);
                delta_f[3] = Frequency.createFrequencyGHZ(rxBand.getIFMax() -1-DELTA);
            }
        } else {
            throw new IllegalArgumentException("Unknown ReceiverType : "+rxBand.getType());
        }
        
        // Added and subtracted around each centre, so every range is 2 GHz wide.
        Frequency bandwidth = Frequency.createFrequencyGHZ(1.0); // half width of each baseband range
        if (hasNonStandard) {
            // Indexed 0 to 3 below, so the setup must list at least four centres.
            List<Frequency> scienceSetup = nonStandardSetup.get().basebandCentralFrequencies();

            for (int i = 0; i < 4; i++) {
                Frequency baseband_center_fsky = scienceSetup.get(i).plus(delta_f[i]);
                Frequency bb_start_fsky = baseband_center_fsky.minus(bandwidth);
                Frequency bb_end_fsky = baseband_center_fsky.plus(bandwidth);
                if (isSkyFrequencyAgnostic) {
                    // Each limit is shifted on its own, so the rest-frame range follows from the
                    // shifted edges rather than from a shifted centre.
                    bb_start_fsky = v.reverseShift(bb_start_fsky);
                    bb_end_fsky = v.reverseShift(bb_end_fsky);
                }
                basebands[i] = new VupRange<Frequency>(bb_start_fsky, bb_end_fsky);
            }

        } else {
            for (int i = 0; i < 4; i++) {
                // Standard placement measures from the sky frequency flo_rx, not from the possibly
                // rest-frame central frequency.
                Frequency baseband_center_fsky = flo_rx.plus(delta_f[i]);
                Frequency bb_start_fsky = baseband_center_fsky.minus(bandwidth);
                Frequency bb_end_fsky = baseband_center_fsky.plus(bandwidth);

                if (isSkyFrequencyAgnostic) {
                    bb_start_fsky = v.reverseShift(bb_start_fsky);
                    bb_end_fsky = v.reverseShift(bb_end_fsky);
                }
                basebands[i] = new VupRange<Frequency>(bb_start_fsky, bb_end_fsky);
            }
        }

        return basebands;
    }

    public static String printCentreFreq(Frequency[] freq) {
        StringBuilder s = new StringBuilder();
        s.append("[ ");
        for (Frequency f : freq) {
            s.append(f.toBasicString());
            s.append(", ");
        }
        // Removes the trailing ", " after the last entry; on an empty array it removes the "[ "
        // instead, giving " ]".
        s.deleteCharAt(s.length() - 1);
        s.deleteCharAt(s.length() - 1);
        s.append(" ]");
        return s.toString();
    }

    /**
     * Prints the baseband centres at 230 GHz for rest and sky frequency types, first with a newly
     * created velocity and then with 3000 km/s.
     */
    public static void main(String[] args) {

        InitServices.initModelSupportClasses();

        Frequency f = Frequency.createFrequencyGHZ(230.0);
        Velocity v = Velocity.createVelocity();
        SingleContinuumExpert calculator;
        String printF, printV, printFreq;

        calculator = new SingleContinuumExpert(f, v, FrequencyType.REST_FREQUENCY);
        printF = f.toBasicString();
        printV = v.getCenterVelocity().toBasicString();
        printFreq = printCentreFreq(calculator.getSingleContinuumBasebandCenters(true));
        System.out.println("Rest centre frequencies " + "(frequency " + printF + ", velocity " + printV + "): "
                + printFreq);

        calculator = new SingleContinuumExpert(f, v, FrequencyType.SKY_FREQUENCY);
        printF = f.toBasicString();
        printV = v.getCenterVelocity().toBasicString();
        printFreq = printCentreFreq(calculator.getSingleContinuumBasebandCenters(false));
        System.out.println("Sky centre frequencies " + "(frequency " + printF + ", velocity " + printV + "): "
                + printFreq);

        // The calculators built below share this velocity object, so the change applies to every
        // one of them.
        v.setCenterVelocity(Speed.createSpeed(3000.0, Speed.UNIT_KM_S));
        calculator = new SingleContinuumExpert(f, v, FrequencyType.REST_FREQUENCY);
        printF = f.toBasicString();
        printV = v.getCenterVelocity().toBasicString();
        printFreq = printCentreFreq(calculator.getSingleContinuumBasebandCenters(true));
        System.out.println("Rest centre frequencies " + "(frequency " + printF + ", velocity " + printV + "): "
                + printFreq);

        calculator = new SingleContinuumExpert(f, v, FrequencyType.SKY_FREQUENCY);
        printF = f.toBasicString();
        printV = v.getCenterVelocity().toBasicString();
        printFreq = printCentreFreq(calculator.getSingleContinuumBasebandCenters(false));
        System.out.println("Sky centre frequencies " + "(frequency " + printF + ", velocity " + printV + "): "
                + printFreq);

        // Reverse shifting the 230 GHz sky frequency gives the rest frequency that, once shifted
        // again, should place the centres where the previous sky-frequency run did.
        f = v.reverseShift(f); // Rest frequency
        calculator = new SingleContinuumExpert(f, v, FrequencyType.REST_FREQUENCY);
        printF = f.toBasicString();
        printV = v.getCenterVelocity().toBasicString();
        printFreq = printCentreFreq(calculator.getSingleContinuumBasebandCenters(false));
        System.out.println("Rest centre frequencies " + "(frequency " + printF + ", velocity " + printV + "): "
                + printFreq);
    }

    /**
     * @param singleContinuumCentralFrequency
     * @param v
     * @param frequencyType
     */
    public SingleContinuumExpert(Frequency singleContinuumCentralFrequency, Velocity v, FrequencyType frequencyType) {
        // Frequencies and velocity are kept as passed, so any later change to v, as main makes,
        // affects this expert's results.
        this.singleContinuumCentralFrequency = singleContinuumCentralFrequency;
        this.v = v;
        this.frequencyType = frequencyType;
    }
}
