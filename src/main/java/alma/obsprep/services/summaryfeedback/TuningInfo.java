/*
 * Gathers the per-tuning figures a summary shows for one spectral setup. The constructor copies
 * the given tunings and sorts them by the number of their first target. Then, for each tuning, it
 * builds a 1-based target list string, the sensitivity at the representative frequency, and a
 * best-to-worst sensitivity range over the spectral windows. Everything is computed once at
 * construction. The getters only return the stored lists and maps.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.refactored.MinTuningsCalculator.TuningResult;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For every tuning, show:
 *   - targets associated with that tuning
 *   - spectral windows associated with that tuning
 *   - rms at representative frequency and time
 */
class TuningInfo {
    protected List<TuningResult> tunings;
    protected List<String> targetsString;
    protected SpectralSetupParameters ssp;
    protected List<ScienceSpectralWindow> sortedWindowList;
    protected Map<TuningResult, UserSensitivity> rmsAtRepFreq;
    protected Map<TuningResult, VupRange<Sensitivity>> achievedRms;
    
    public TuningInfo(Collection<TuningResult> tunings_in, SpectralSetupParameters ssp_in,
            final Time sgRepTime, final Angle sgRes) {
        tunings = new ArrayList<TuningResult>();
        targetsString = new ArrayList<String>();
        this.ssp = ssp_in;
        this.sortedWindowList = ssp.getSortedScienceSpectralWindowList();
        this.rmsAtRepFreq = new HashMap<TuningResult, UserSensitivity>();
        this.achievedRms = new HashMap<TuningResult, VupRange<Sensitivity>>();
        
        // Orders tunings by the index of their first target, e.g. a tuning starting at target 2
        // sorts before one starting at target 5. Each tuning must have at least one target.
        Comparator<TuningResult> comparatorOnTunings = (tuning1, tuning2) -> {
            ScienceGoal sg = this.ssp.getScienceGoal();
            List<Integer> targets1 = ScienceGoalSummaryParameters.getTargetsIndexList(sg, tuning1);
            List<Integer> targets2 = ScienceGoalSummaryParameters.getTargetsIndexList(sg, tuning2);
            return targets1.get(0) - targets2.get(0); // order tunings by first target number
        };
        
        for (TuningResult tuning : tunings_in) {
            tunings.add(tuning);
        }
        Collections.sort(tunings, comparatorOnTunings);
        
        ScienceGoal sg = ssp.getScienceGoal();
        // Stand-alone ACA goals use the 7 m array for every sensitivity call below; all others use
        // the 12 m array.
        final boolean isAtacama = sg.isStandAloneACA();
        for (TuningResult tuning : this.tunings) {
            // Create string for Targets:
            String targetString = "";
            for (int targetIndex : ScienceGoalSummaryParameters.getTargetsIndexList(this.ssp.getScienceGoal(), tuning)) {
                // Target indexes [0, 2] build "1,3,", and the next line drops the trailing comma
                // to give "1,3".
                targetString += String.format("%d,", targetIndex + 1); // shown 1-based
            }
            // Relies on the tuning having at least one target, because an empty string would make
            // the substring end at -1.
            this.targetsString.add(targetString.substring(0, targetString.length()-1));

            // Add record to rmsAtRep Freq:
            Frequency repFreq = ssp.getRepresentativeFrequency();
            List<Sensitivity> vups = new ArrayList<Sensitivity>();
            Velocity vel = tuning.getKeyTarget().getSourceVelocity();
            // Sensitivity is evaluated at the representative frequency shifted by the key target's
            // velocity, not at the rest frequency.
            Frequency velAdjFreq = vel.dopplerShift(repFreq);
            // If either exception is thrown, nothing is stored for this tuning, so rmsAtRepFreq
            // can lack keys that tunings holds.
            try {
                Sensitivity vup = sg.getSinglePointOnSourceSensitivity(isAtacama
                        ? Array.ARRAY_7M : Array.ARRAY_12M, 
                        sgRepTime, tuning.getKeyTarget(), velAdjFreq);
                UserSensitivity usvup =
                    UserSensitivity.createUserSensitivity(vup.getContent(), vup.getUnit());
                usvup.setObservingFrequency(velAdjFreq);
                usvup.setBeamsize(sgRes);
                this.rmsAtRepFreq.put(tuning, usvup);
            } catch (InvalidFrequencyException ife) {
            } catch (SourceNeverVisibleException sne) {}

            // Add record to achievedRms:
            for (ScienceSpectralWindow scienceSpectralWindow : ssp.getScienceSpectralWindow()) {
                try {
                    Frequency centerFrequencyRest = scienceSpectralWindow.getCenterFrequencyRest();
                    Frequency velocityAdjustedCenterFrequency = vel.dopplerShift(centerFrequencyRest);
                    Sensitivity sensitivityForSpectralWindow = sg.getSinglePointOnSourceSensitivity(isAtacama
                        ? Array.ARRAY_7M : Array.ARRAY_12M, 
                        sgRepTime, tuning.getKeyTarget(), velocityAdjustedCenterFrequency);
                    vups.add(sensitivityForSpectralWindow);
                } catch (InvalidFrequencyException ife) {
                } catch (SourceNeverVisibleException sne) {}
            }
            // Sort the vups with VupComparator; first and last give the range
            Collections.sort(vups, new VupComparator());
            Sensitivity best = Sensitivity.createSensitivity();
            Sensitivity worst = Sensitivity.createSensitivity();
            // With no usable windows, the range keeps two freshly created default sensitivities.
            // So achievedRms still gets an entry for every tuning.
            if (!vups.isEmpty()) {
                best = vups.get(0);
                worst = vups.get(vups.size() - 1);
            }
            VupRange<Sensitivity> vupRange = new VupRange<Sensitivity>(best, worst);
            this.achievedRms.put(tuning, vupRange);
        }
    }

    public int getNumTunings() { return tunings.size(); }
    /**
     * Counts windows from the spectral setup itself, not from the sorted window list kept in this
     * object.
     */
    public int getNumSpectralWindows() { return ssp.getAbstractScienceSpectralWindowScienceSpectralWindowCount(); }
    public List<TuningResult> getTunings() { return tunings; }
    public List<String> getTargetsString() { return targetsString; }
    public SpectralSetupParameters getSsp() { return ssp; }
    public List<ScienceSpectralWindow> getSortedWindowList() { return sortedWindowList; }
    public Map<TuningResult, UserSensitivity> getRmsAtRepFreq() { return rmsAtRepFreq; }
    public Map<TuningResult, VupRange<Sensitivity>> getAchievedRms() { return achievedRms; }
}
