package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.annotations.PointingPatternI;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceGoal.SourcePoint;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.astro.SkyPoint;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import com.apporiented.algorithm.clustering.Cluster;
import com.apporiented.algorithm.clustering.ClusteringAlgorithm;
import com.apporiented.algorithm.clustering.CompleteLinkageStrategy;
import com.apporiented.algorithm.clustering.DefaultClusteringAlgorithm;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import jsky.coords.WorldCoords;

import lombok.NonNull;

import org.apache.commons.jcs3.JCS;
import org.apache.commons.jcs3.access.CacheAccess;

/**
 * Splits a science goal into goals whose sidereal sources fit within the ACA cone diameter. All
 * caches are static and shared by every instance.
 */
public class SourceClusterDetector {

	/**
	 * Cache of science goals representing source clusters.  Each 
	 * source cluster map to a collection of ScienceGoal. Each
	 * science goal spans a limited spatial region on the sky and can
	 * be executed under the ACA long baseline constraint.
	 * 
	 */
	private static CacheAccess<Integer, Collection<ScienceGoal>> sourceClusterCache = JCS.getInstance("sourceClusterCache");
	
	/**
	 * Cache of clusters detected in a science goal and which can be
	 * observed under a short or long baseline constraint.
	 * 
	 */
	private static CacheAccess<Integer, List<Set<TargetParameters>>> clusteredTargetsCache = JCS.getInstance("clusteredTargetsCache");
	
	/**
	 * Sidereal field centres, keyed by the same science goal hash as sourceClusterCache.
	 */
	private static CacheAccess<Integer, List<SourcePoint>> skyPointCache = JCS.getInstance("skyPointCache");
	
	protected final ScienceGoal originalScienceGoal;
	
	

	public SourceClusterDetector(@NonNull ScienceGoal primaryScienceGoal) {
		
		this.originalScienceGoal = primaryScienceGoal;
	}
	

	/**
	 * 
	 * @return  Collection of clustered science goals.
	 * @throws InvalidObsProgramParametersException
	 */
	public Collection<ScienceGoal> splitScienceGoalIntoSourceClusters() throws InvalidObsProgramParametersException{
		
		// The key is the hashCode of the goal's string form, so goals that serialise identically
		// share cache entries. A cached collection is returned as the same object, not a copy.
		Integer keyCacheJSON = MiscUtils.convertToString(this.originalScienceGoal).hashCode();
		Collection<ScienceGoal> clusteredScienceGoals = sourceClusterCache.get(keyCacheJSON);
		if (clusteredScienceGoals != null) {
			return clusteredScienceGoals;
		}
		

		// VLBI proposals are never clustered. If the proposal cannot be resolved, clustering stays
		// enabled.
		boolean clusterScienceGoal = true;
		
		try {
			clusterScienceGoal = !this.originalScienceGoal.getObsProposal().isVLBI();
		}
		catch(UnknownEntityException e) {
			
		}
		
		
		//  Projects with nonsidereal motion should not be clustered
		if (clusterScienceGoal) {
			TargetParameters[] targets = this.originalScienceGoal.getTargetParameters();
		
			for (TargetParameters target: targets) {
				if (target.getNonSiderealMotion()) {
					clusterScienceGoal = false;
					break;
				}				
			}
		}		

		// Field centres are computed and cached even when clustering is off. With no sidereal
		// source, clustering is skipped, so divideSourcesIntoClusters never gets an empty list.
		List<SourcePoint> listOfSiderealSkyPoints = this.getSiderealFieldCentresForAllSources(this.originalScienceGoal, keyCacheJSON);
		if (listOfSiderealSkyPoints.isEmpty()) {
			clusterScienceGoal = false;
		}
		
		
		
		if (!clusterScienceGoal) {

			// Unclustered path: all targets form a single cluster, which becomes one copy of the
			// original goal.
			Set<TargetParameters> listOfTargetParameters = new HashSet<>(50);
			Collections.addAll(listOfTargetParameters,this.originalScienceGoal.getTargetParameters());
			

			List<Set<TargetParameters>> clustersOfSpatiallyAdjacentSources = new ArrayList<>(50);
			clustersOfSpatiallyAdjacentSources.add(listOfTargetParameters);


			clusteredScienceGoals = this.groupSpatiallyAdjacentSourcesIntoScienceGoals(clustersOfSpatiallyAdjacentSources);
			
		} else {

			AlmaPolicies  policies   = AlmaPolicies.getInstance();

			// The unique cache key is the hash of the science goal hashcode
			// and the cone diameter value used by the ACA correlator 
			Integer keyCacheMaxCone = Objects.hash(keyCacheJSON, policies.getMaxConeDiameter().getArcsec());	
			List<Set<TargetParameters>> clustersOfSpatiallyAdjacentSources = clusteredTargetsCache.get(keyCacheMaxCone);
			
			if (clustersOfSpatiallyAdjacentSources == null) {
				clustersOfSpatiallyAdjacentSources =  this.divideSourcesIntoClusters(listOfSiderealSkyPoints, policies.getMaxConeDiameter());
				clusteredTargetsCache.put(keyCacheMaxCone, clustersOfSpatiallyAdjacentSources);
			}
			
			StringBuilder bld = new StringBuilder();
			// The cluster listing is built only when FINE is loggable, but it is written at INFO.
			if (Log.logger(SourceClusterDetector.class).isLoggable(Level.FINE)) {
				for (Set<TargetParameters> cluster : clustersOfSpatiallyAdjacentSources) {
					bld.append(" New Cluster [");
					for (TargetParameters t : cluster) {
						bld.append(t.gettrueSourceName() + " , ");
					}
					bld.append("]");
				}
				
				Log.logger(SourceClusterDetector.class).info(bld.toString());
			}
			

			clusteredScienceGoals = this.groupSpatiallyAdjacentSourcesIntoScienceGoals(clustersOfSpatiallyAdjacentSources);
						
			// If any clustered 12 m goal needs a long baseline configuration, clustering is redone
			// with the long baseline cone diameter. That result replaces the first one.
			if (isLongBaselineScheduledInClusteredSGs(clusteredScienceGoals)) {
				// The unique cache key is the hash of the science goal hashcode
				// and the cone diameter value used by the ACA long baseline correlator.
				keyCacheMaxCone = Objects.hash(keyCacheJSON, policies.getMaxConeDiameterLongBaseline().getArcsec());		
				clustersOfSpatiallyAdjacentSources = clusteredTargetsCache.get(keyCacheMaxCone);
				
				if (clustersOfSpatiallyAdjacentSources == null) {
					clustersOfSpatiallyAdjacentSources =  this.divideSourcesIntoClusters(listOfSiderealSkyPoints, policies.getMaxConeDiameterLongBaseline());
					clusteredTargetsCache.put(keyCacheMaxCone, clustersOfSpatiallyAdjacentSources);
				}

				clusteredScienceGoals = this.groupSpatiallyAdjacentSourcesIntoScienceGoals(clustersOfSpatiallyAdjacentSources);
				
			}
			
			
		}

		
		
		
		// ACA scheduling is set on each goal before caching, so cached goals already carry it.
		if (clusteredScienceGoals != null && !clusteredScienceGoals.isEmpty()) {
			
			for (ScienceGoal clusteredScienceGoal : clusteredScienceGoals) {
				
				 ScienceGoal.determineACAScheduling(clusteredScienceGoal);
			}
			
		
		}

		
		sourceClusterCache.put(keyCacheJSON, clusteredScienceGoals);
		
		return clusteredScienceGoals;	
		
	}


	/**
	 * An empty list is also rejected with NullPointerException. Any stand-alone ACA goal means no
	 * long baseline reclustering.
	 */
	private boolean isLongBaselineScheduledInClusteredSGs(final Collection<ScienceGoal> clusteredScienceGoals) {
		
		if (clusteredScienceGoals == null || clusteredScienceGoals.isEmpty()) {
			throw new NullPointerException("Illegal argument. The argument cannot be null or empty : clusteredScienceGoals");
		}
		
		// No need for long baseline configuration if we have a self-contained
		// ACA-only science goal
		Optional<ScienceGoal> aca_12m_goal = clusteredScienceGoals.stream().filter(sg-> sg.isStandAloneACA()).findFirst();
		
		if (aca_12m_goal.isPresent()) {
			return false;
		}

		// Search for the presence of long baseline scheduling inside all
		// clustered 12 m goals.
		return clusteredScienceGoals.stream().filter(sg-> {
			Boolean isScheduled = Boolean.FALSE;
			try {
				isScheduled = isLongBaselineScheduled(sg);
			}
			catch(InvalidObsProgramParametersException e) {
				// A goal whose configuration cannot be determined counts as not long baseline.
				Log.logger(SourceClusterDetector.class).warning("Unable to determine if science goal use a long baseline configuration " + e.getMessage());
			}

			return isScheduled;
		}).findFirst().isPresent();
	}


	/**
	 * Only the 12 m configuration needing the most time is checked. A missing TM1 configuration
	 * yields false.
	 */
	private boolean isLongBaselineScheduled(@NonNull final ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {

			// No need for long baseline configuration if we have a self-contained
			// ACA-only science goal
			if (scienceGoal.isStandAloneACA()) {
				return false;
			}
			
			RequestedArray requestedArray = RequestedArray.TWELVE_M;
			return Configuration.getConfigurationsToBeScheduled(scienceGoal)
					.getConfigurationRequiringMostTime(requestedArray)
					.getTM1Configuration().map(bc -> bc.isLongBaselineConfiguration()).orElse(false);
	}

	/**
	 * 
	 * @param sg
	 * @param sgHash
	 * @return List of field centres of the sidereal sources
	 */
	private List<SourcePoint> getSiderealFieldCentresForAllSources(@NonNull ScienceGoal sg, @NonNull Integer sgHash) {

		List<SourcePoint> list = skyPointCache.get(sgHash);

		if (list != null) {
			return list;
		}

		list = new ArrayList<>(30);
		
		TargetParameters[] targetParamArray = sg.getTargetParameters();

		for (TargetParameters targetParameters:targetParamArray) {

			// skip non-sidereal sources - we can't cluster them
			if (targetParameters.getNonSiderealMotion())
				continue;

			// For a pointing pattern, the first phase centre stands for the source's position.
			// Relative patterns are offset from the field centre.
			if (targetParameters.isPointingPattern()) {
				PointingPatternI pp = targetParameters.getPointingPattern();
				assert pp.getPhaseCenterCoordinatesCount() > 0;
				SkyCoordinates coords0 = pp.getPhaseCenterCoordinates(0);
				SkyPoint skyPoint;
				if (targetParameters.isAbsolutePointingPattern()) {
					skyPoint = coords0.getAbsoluteSkyPointInICRSDeg();
				} else {
					SkyCoordinates absCoords = targetParameters.getFieldCenterCoordinates();
					coords0 = coords0.getAbsoluteCoordinates(absCoords);
					skyPoint = coords0.getAbsoluteSkyPointInICRSDeg();
				}
				list.add(new SourcePoint(targetParameters, skyPoint));
				
			}
			else {	
				list.add(new SourcePoint(targetParameters, targetParameters.getFieldCenterCoordinates().getAbsoluteSkyPointInICRSDeg()));
			}
			assert !list.isEmpty();
		}

		skyPointCache.put(sgHash, list);
		
		return list;
	}
	
	
	/**
	 * Synchronized on this instance. Each returned goal is a deep copy, so the original goal is
	 * never modified.
	 */
	protected synchronized List<ScienceGoal> groupSpatiallyAdjacentSourcesIntoScienceGoals( 
			@NonNull List<Set<TargetParameters>> clustersOfSpatiallyAdjacentSources) {

		ArrayList<ScienceGoal> listOfSpatiallyAdjacentSGs = new ArrayList<>(30);

		PerformanceParameters pPar = this.originalScienceGoal.getPerformanceParameters();

		// If we have a single source cluster we can merge the new science goal with the original one
		if (clustersOfSpatiallyAdjacentSources.size() == 1) {
			ScienceGoal sgCopy           = this.originalScienceGoal.deepCopy();
			SpectralSetupParameters sPar = sgCopy.getSpectralSetupParameters();
			PerformanceParameters   pPar2 = sgCopy.getPerformanceParameters();
			// Representative frequencies are deep copied from the original so each copy holds its
			// own objects.
			sPar.setRepresentativeFrequency(this.originalScienceGoal.getRepresentativeFrequency().deepCopy());
			pPar2.setRepresentativeFrequency(pPar.getRepresentativeFrequency().deepCopy());
			pPar2.setDesiredSensitivityReferenceFrequencyWidth(pPar.getDesiredSensitivityReferenceFrequencyWidth().deepCopy());
			sgCopy.setObsUnitSet(null);
			listOfSpatiallyAdjacentSGs.add(sgCopy);


			return listOfSpatiallyAdjacentSGs;
		}

		assert clustersOfSpatiallyAdjacentSources.size() > 1;

		// Clusters are numbered from 1, in list order, in both the name suffix and the cluster
		// index.
		int cluster = 1;
		for (Set<TargetParameters> singleCluster:clustersOfSpatiallyAdjacentSources) {

			ScienceGoal sgCopy           = this.originalScienceGoal.deepCopy();    			 

			// Complete the information inside the new clustered science goal
			sgCopy.setObsUnitSet(null);

			sgCopy.setSchedBlockExpert(null);

			sgCopy.getSpectralSetupParameters().setRepresentativeFrequency(this.originalScienceGoal.getRepresentativeFrequency().deepCopy());
			sgCopy.getPerformanceParameters().setRepresentativeFrequency(pPar.getRepresentativeFrequency().deepCopy());
			sgCopy.getPerformanceParameters().setDesiredSensitivityReferenceFrequencyWidth(pPar.getDesiredSensitivityReferenceFrequencyWidth().deepCopy());
			sgCopy.setName(this.originalScienceGoal.getName()+ " cluster " + cluster);

			TargetParameters[] targetsForClusterSg = new TargetParameters[singleCluster.size()];
			singleCluster.toArray(targetsForClusterSg); 


			TargetParameters originalKeyTarget = this.originalScienceGoal.getKeyTargetParameters();
			assert targetsForClusterSg.length > 0;

			// Find key target within the current cluster
			int keyTargetIndex    = 0;
			// If the original key target is not in this cluster, the index stays 0 and whatever
			// target comes first becomes the key target.
			for (int j = 0; j < targetsForClusterSg.length; j++) {
				if (targetsForClusterSg[j].equals(originalKeyTarget)) {
					keyTargetIndex = j;
					break;
				}
			}

			// We need to make sure that key target has index 0 inside the science goal
			if (keyTargetIndex != 0) {
				// The matched target equals originalKeyTarget, so putting the original object at
				// index 0 keeps the same content.
				TargetParameters tmp = targetsForClusterSg[0];
				targetsForClusterSg[0] = originalKeyTarget;
				targetsForClusterSg[keyTargetIndex] = tmp;
			} 

			// Targets are deep copied so clustered goals share no TargetParameters with the
			// original or with each other.
			TargetParameters targetsForClusterSgCopy [] = new TargetParameters[targetsForClusterSg.length]; 
			for (int j = 0; j < targetsForClusterSg.length; j++) {
				targetsForClusterSgCopy[j] = targetsForClusterSg[j].deepCopy();
			}
			
			sgCopy.setTargetParameters(targetsForClusterSgCopy);
			sgCopy.setKeyTargetParameters(0);
			
			sgCopy.setClusterIndex(cluster++);
			listOfSpatiallyAdjacentSGs.add(sgCopy);
		}

		assert !listOfSpatiallyAdjacentSGs.isEmpty();
		
		return listOfSpatiallyAdjacentSGs;
	}


	/**
	 * Divide all sources into clusters based on their positions on the sky to a maximum
	 * cluster diameter specified by {@code maxAngle}.
	 * 
	 * @param allSiderealSkyPointsInSG A List of field centres of sidereal sources 
	 * @param maxAngle The distance between two sources must be less than this value to
	 * belong to the same cluster.
	 * @return List of clusters
	 * @throws InvalidObsProgramParametersException
	 */
	private List<Set<TargetParameters>> divideSourcesIntoClusters(@NonNull List<SourcePoint> allSiderealSkyPointsInSG, 
			Angle maxAngle) throws InvalidObsProgramParametersException {

		int dim = allSiderealSkyPointsInSG.size();
		if (dim == 0) {
			throw new IllegalArgumentException("Illegal argument: allSiderealSkyPointsInSG.size() (" + dim
					+ ") did not pass the test: allSiderealSkyPointsInSG.size() == 0");
		}

		double distMatrix[][] = new double[dim][dim]; // distance matrix
		// Leaves are later matched back to targets by label. Clustering runs only when every target
		// is sidereal, so the list index equals the index in the goal's target array.
		String labelVector[]  = new String[dim];      // label = target index

		for (int i = 0; i < dim; i++) {
			// The distance between any two pointings will be calculated on the sky.
			SkyPoint point1 = allSiderealSkyPointsInSG.get(i).getSkyPoint();

			for (int j = 0; j < dim; j++) {
				SkyPoint point2 = allSiderealSkyPointsInSG.get(j).getSkyPoint();
				// Dividing by 60 gives degrees, the unit that maxAngle is compared in.
				distMatrix[i][j] = WorldCoords.dist(point1.getX(), point1.getY(), point2.getX(), point2.getY())/60;
			}

			labelVector[i] = String.valueOf(i);
		}			


		ClusteringAlgorithm alg = new DefaultClusteringAlgorithm();
		Cluster arborescence = null;

		try {
			// Hierarchical clustering of the sources using complete linkage on the
			// distance matrix.
			arborescence = alg.performClustering(distMatrix, labelVector,
					new CompleteLinkageStrategy());
		}
		catch (IllegalArgumentException ex) {
			throw new InvalidObsProgramParametersException("Unable to execute the source clustering algorithm : " + ex.getMessage());
		}

		assert arborescence != null;


		List<Set<TargetParameters>> clustersOfSpatiallyAdjacentSources = new ArrayList<>(10);

		clustersOfSpatiallyAdjacentSources = this.groupOutputOfClusteringAlgorithm(clustersOfSpatiallyAdjacentSources, 
				arborescence, maxAngle);

		return clustersOfSpatiallyAdjacentSources;

	}

	/**
	 * With complete linkage, a node's maximum distance is its largest pairwise separation. If that
	 * is within maxAngle, all leaves below it form one cluster; otherwise each child is tried in
	 * turn. Example: A and B 0.01 deg apart, C 0.5 deg from both, maxAngle 0.1 deg gives {A,B} and
	 * {C}.
	 */
	private List<Set<TargetParameters>> groupOutputOfClusteringAlgorithm(final List<Set<TargetParameters>> listOfClusters,
			Cluster arborescence, Angle maxAngle) {

		// Retrieve the Cluster maximum distance
		double maxAngleInDeg = maxAngle.getContentInUnits(Angle.UNIT_DEG);
		double distanceInCluster = arborescence.getDistanceValue();

		Log.logger(SourceClusterDetector.class).fine("Cluster maximum distance : " + distanceInCluster);

		if (distanceInCluster > maxAngleInDeg) {

			for (Cluster clusterItem : arborescence.getChildren()) {
				this.groupOutputOfClusteringAlgorithm(listOfClusters, clusterItem, maxAngle);
			}
		}
		else {


			TargetParameters[] targetArray = originalScienceGoal.getTargetParameters();

			assert targetArray != null && targetArray.length > 0;
			
			// Ordering TargetParameters in Cluster using sourceName
			Set<TargetParameters> listOfTargetOrdered = new TreeSet<>(Comparator.comparing(TargetParameters::getSourceName)
					.thenComparingInt(t -> ArrayUtils.indexOf(targetArray, t)));
			listOfTargetOrdered = this.addTargetParametersToSourceCluster(targetArray, listOfTargetOrdered, arborescence);

			listOfClusters.add(listOfTargetOrdered);

		}

		return listOfClusters;
	}

	/**
	 * Adds every leaf below this node. Throws WizardSBGenerationException if a leaf name matches
	 * no target.
	 */
	private Set<TargetParameters> addTargetParametersToSourceCluster(TargetParameters targetArray[], 
			Set<TargetParameters> listOfTargetOrdered, Cluster arborescence) {
		boolean sourceFound = false;

		if (arborescence.getChildren().isEmpty()) {
			// source without children. Retrieve the label, which is the target index
			int index = Integer.parseInt(arborescence.getName());
			if (index >= 0 && index < targetArray.length) {
				listOfTargetOrdered.add(targetArray[index]);
				sourceFound = true;
			} 	

			if (!sourceFound) {
				throw new WizardSBGenerationException("Unable to locate target parameters in cluster tree");
			}
		}

		for (Cluster child: arborescence.getChildren()) {
			this.addTargetParametersToSourceCluster(targetArray, listOfTargetOrdered, child);
		}

		return listOfTargetOrdered;
	}

}
