package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Link science SPWs spectrally connected across frequency group and sched block
 * OUSes by giving them the same groupingIdentifier attribute value.
 *
 */
public class SPWLinker {

	@Data
	@AllArgsConstructor
	class SPWLabel {
		private int tuning;
		private int spwIndex;
		private int basebandIndex;
	}

	/**
	 * Assumes that the SPWs are already in order (sorted) across frequency groups
	 * and across observing modes (SBs).<br>
	 * <br>
	 * SPWs with the same label (tuning, SPW index and baseband index) are linked
	 * together by setting the SPWs' groupingIdentifier attribute values to the same
	 * unique value (a generated fake UID with its URL prefix removed).
	 * 
	 * @param groupOUS        The top-level or root-level AsdmOUS
	 * @param clusteredScienceGoal A ScienceGoal object that has been already been
	 *                        split into frequency groups
	 */
	public void linkScienceSPWsInGroupOUSes(@NonNull ObsUnitSet groupOUS, @NonNull ScienceGoal clusteredScienceGoal)
			throws UnknownEntityException, MinTuningsCalculator.UnableToCalculateMinNumberOfTunings, UnableToFindSolutionException {
		int tuningsObservingGroup = 0;

		// A spectral spec shared by several observing groups or sched blocks is handled once, so
		// its windows keep the label of the first tuning under which it was met.
		Set<SpectralSpec> specProcessed = new HashSet<>(60);
		List<SchedBlock> schedBlocks = groupOUS.findSchedBlocks();

		// determine total number of tunings (for spectral scan or for non-fsu product)
		if (clusteredScienceGoal.isSpectralScan()) {
			tuningsObservingGroup = clusteredScienceGoal.getSpectralSetupParameters().getSpectralScan().getTunings()
					.getNumberOfTunings();
		} else {
			// Outside a spectral scan, the tuning count is the size of the LO1 tuning list.
			tuningsObservingGroup = MinTuningsCalculator.getLO1Tunings(clusteredScienceGoal).size();
		}

		EntityIdFactoryImpl.FakeUIdGenerator entityf = new EntityIdFactoryImpl.FakeUIdGenerator();
		// This map is local to the call, so labels share identifiers only among the sched blocks
		// of this groupOUS.
		Map<SPWLinker.SPWLabel, String> label2uid = new HashMap<>(100);

		for(var schedBlock : schedBlocks) {
			// The bound is inclusive: observing groups 0 through tuningsObservingGroup are
			// visited, and the loop value becomes the tuning field of each label.
			for (int tuning = 0; tuning <= tuningsObservingGroup; tuning++) {
				// get the distinct spectral specs of the science targets in this observing group
				List<SpectralSpec> specsByTuningObsGroup = schedBlock.getObservingGroup(tuning)
						.getAllOrderedTargets(ScienceParameters.scienceParametersFilter).stream()
						.map(Target::getSpectralSpec)
						.distinct()
						.toList();

				for (SpectralSpec spec : specsByTuningObsGroup) {
					if (specProcessed.contains(spec))
						continue; // each spectral spec is processed only once

					specProcessed.add(spec);
					for(var baseband : spec.getBaseBandConfig()) {
						// Null baseband entries are skipped, and their windows get no identifier.
						if (baseband == null) {
							continue;
						}

						for (int spwIndex = 0; spwIndex < baseband.getSpectralWindowCount(); spwIndex++) {
							// Find the SPW label that identifies the SPW
							// linked to SPWs in other sched blocks.
							SPWLinker.SPWLabel label = new SPWLinker.SPWLabel(tuning, spwIndex,
									baseband.getBaseBandIndex());

							// Reuse the identifier already assigned to this label, or create a new one.
							String uuid = label2uid.computeIfAbsent(label,s -> StringUtils.remove(entityf.generate(),"fakeuid://"));
							Log.logger(SPWLinker.class).fine("schedBlock=" + schedBlock.getName() + " Tuning=" + tuning + " baseband="
											+ baseband.getBaseBandName() + " spwIndex=" + spwIndex + " UUID=" + uuid);
							// Every window with the same label gets the same string, which is what
							// links them.
							baseband.getSpectralWindow(spwIndex).setGroupingIdentifier(uuid);
						}
					}
				}
			}
		}
	}

}
