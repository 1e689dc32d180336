/*
 * Wraps an OTLOsolutions worker for the LO tool and turns its results into wrapper objects the
 * editors can show. setParameters stores the baseband specs. computeSolutions passes them with a
 * required receiver band to the worker, keeps the resulting TuningParameters, and builds a
 * TuningParametersWrapper whose LO1, IF, LO2 and sky frequencies are converted from the worker's
 * values divided by 1e9 into GHz. calculateLO1Frequency reads the kept tuning parameters, so it
 * gives only an empty frequency until computeSolutions has succeeded.
 */
package alma.obsprep.services.losolutions;

import alma.Control.LO2Parameters;
import alma.Control.LOSolutions.LOSolutions;
import alma.Control.LOSolutions.SidebandSelect;
import alma.Control.SkyFreqSideband;
import alma.Control.TuningParameters;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.losolutions.wrappers.AbstractBasebandSpecWrapper;
import alma.obsprep.services.losolutions.wrappers.LO2ParametersWrapper;
import alma.obsprep.services.losolutions.wrappers.SidebandSelectWrapper;
import alma.obsprep.services.losolutions.wrappers.TuningParametersWrapper;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Frequency;

import java.util.List;
import java.util.Optional;

/**
 * LOToolHelper acts as a helper class by encapsulating the OTLOsolutions class.
 * In addition this class provides results from the OTLOsolutions object by
 * converting them into wrapper classes, so that editors are able to use them
 * without dealing with the core objects.
 */
public class LOToolHelper {
    
    private final OTLOsolutions worker;
    private LOToolParameters params;
    /**
     * The last worker result; set only by computeSolutions and read by calculateLO1Frequency.
     */
    private TuningParameters tuningParameters;
    
    public LOToolHelper() {
        worker = OTLOsolutions.createOTLOsolutions();
    }
    
    public void setParameters(LOToolParameters params) {
        this.params = params;
    }
    
    /**
     * Returns a freshly created Frequency that stays as created when no solution exists yet or the
     * worker throws; on a throw a warning dialog shows the message. A worker value of 100e9
     * becomes 100 GHz.
     */
    public Frequency calculateLO1Frequency() {
        Frequency freq = Frequency.createFrequency();
        if (tuningParameters != null ){
            try{
                freq.setContentInGHz(worker.LO1Freq(tuningParameters)/1e9);
            }catch(Exception e){
                GUIUtilities.warning(null, e.getMessage());
            }
        }        
        return freq;
    }
    
    /**
     * Returns null when no parameters were set. Each spec's native string is gathered in sb and
     * logged on success and on failure; any exception is rethrown as LOSolutionException with the
     * same message.
     */
    public TuningParametersWrapper computeSolutions(ReceiverBand rxBandRequired) throws LOSolutionException {
        if(params == null){
            return null;
        }
        StringBuilder sb=new StringBuilder();
        sb.append("Number of BasebandSpec : " + params.getBasebandParametersCount() + "\n");
        TuningParametersWrapper lotp=null;
        try{
            List<AbstractBasebandSpecWrapper> list = params.getLOSBasebandSpecList();
            
            for(AbstractBasebandSpecWrapper wrapper: list){
                sb.append(AbstractBasebandSpecWrapper.nativeBasebandSpecString(wrapper.exportNativeBasebandSpec())+"\n");
            }
            // Optional.of throws NullPointerException for a null band, which the catch turns into
            // LOSolutionException.
            tuningParameters=worker.computeSolutions(list,Optional.of(rxBandRequired));
            lotp=new TuningParametersWrapper(tuningParameters);
            lotp.setBasebandCount(list.size());
            // The field was updated just above, so the LO1 shown belongs to this result and not to
            // an earlier one.
            lotp.setActualLO1(calculateLO1Frequency());
            for (int i=0; i<lotp.getLO2Count(); i++) {
                LO2ParametersWrapper p = lotp.getLO2(i);
                // Wrapper entry i is paired with tuningParameters.LO2[i] by index.
                LO2Parameters lo2param=tuningParameters.LO2[i];
                p.setIFFrequency(Frequency.createFrequencyGHZ(worker.IFfrequency(lo2param)/1e9));
                p.setLO2Frequency(Frequency.createFrequencyGHZ(LOSolutions.getLO2Freq(lo2param)/1e9));
                SidebandSelect sb1 = getSidebandSelect(lo2param.skyFreqSideband);
                p.setLSBSkyFrequency(Frequency.createFrequencyGHZ(0.0));
                p.setUSBSkyFrequency(Frequency.createFrequencyGHZ(0.0));
                // The sideband decides which sky frequencies are asked of the worker: LSB gives
                // lower only, USB upper only, DSB both, and Unknown leaves both at 0 GHz.
                boolean calcukateUSBfreq = (sb1 == SidebandSelect.Upper || sb1 == SidebandSelect.Both);
                boolean calcukateLSBfreq = (sb1 == SidebandSelect.Lower || sb1 == SidebandSelect.Both);
                double skyFreq;  
                skyFreq = (calcukateLSBfreq)?worker.actualSkyFreq(tuningParameters, i, SidebandSelectWrapper.Lower):0;
                p.setLSBSkyFrequency(Frequency.createFrequencyGHZ(skyFreq/1e9));
                skyFreq = (calcukateUSBfreq)?worker.actualSkyFreq(tuningParameters, i, SidebandSelectWrapper.Upper):0;
                p.setUSBSkyFrequency(Frequency.createFrequencyGHZ(skyFreq/1e9));
            }            
            Log.logger(this).info(sb.toString());
            return lotp;
        }catch(Exception e){ 
            Log.logger(this).warning(e.getMessage());
            Log.logger(this).info(sb.toString());
            throw new LOSolutionException(e.getMessage());
        }
    }
    
    /**
     * Maps SkyFreqSideband to SidebandSelect; any other value, including null, gives Unknown.
     */
    private SidebandSelect getSidebandSelect(SkyFreqSideband sb){
        if( sb==SkyFreqSideband.LSB ){
            return SidebandSelect.Lower;
        }else if( sb==SkyFreqSideband.USB ){
            return SidebandSelect.Upper;
        }else if( sb==SkyFreqSideband.DSB ){
            return SidebandSelect.Both;
        }else{
            return SidebandSelect.Unknown;
        }
    }
    
    /**
     * Any exception from the worker yields a red HTML notice instead of hardware text; the editor
     * then shows that notice inside its html wrapper.
     */
    public String getHardwareInfo() {
        try{
            return worker.getHardwareParameters();
        }catch (Exception e){
            return "<font color=red>(Could not get Hardware Info)</font>";
        }
    }
    
 
}
