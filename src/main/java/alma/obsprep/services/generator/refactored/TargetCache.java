/*
 * Process-wide singleton that keeps a set of targets per SchedBlockType. It is created lazily
 * through double-checked locking on a volatile field. addTarget and clearCache lock the instance,
 * while getTarget reads without locking and matches by field-source name. clearCache replaces the
 * map with a fresh one holding an empty set for every type, so addTarget always finds a set for
 * any type.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.NonNull;

public class TargetCache {
	public class TargetNotFoundException extends Exception {

	}

	private Map<SBGeneratorTemplate.SchedBlockType, Set<Target>> targetCacheMap = new ConcurrentHashMap<SBGeneratorTemplate.SchedBlockType, Set<Target>>();
	/**
	 * Volatile lets the unsynchronized first check see a fully constructed instance.
	 */
	private static volatile TargetCache targetCache = null;

	@SuppressWarnings("synthetic-access")
	public static TargetCache getInstance() {
		if (targetCache == null) {
			synchronized (TargetCache.class) {
				if (targetCache == null) {
					targetCache = new TargetCache();
				}
			}
		}
		return targetCache;
	}

	@SuppressWarnings("synthetic-access")
	private TargetCache() {
		clearCache();
	}

	@SuppressWarnings("synthetic-access")
	public synchronized void addTarget(@NonNull Target target, @NonNull SBGeneratorTemplate.SchedBlockType array) {
		Set<Target> sbTargets = targetCacheMap.get(array);
		// The set is a HashSet, so a target equal to one already stored is not added again.
		sbTargets.add(target);
	}

	/**
	 * Returns the first cached target whose source name equals that of targetToFind; since HashSet
	 * order is unspecified, which one is returned is undefined when several share a name. With no
	 * match, it throws.
	 */
	public Target getTarget(@NonNull Target targetToFind, @NonNull SBGeneratorTemplate.SchedBlockType schedBlockType) throws TargetNotFoundException {
		if (targetCacheMap.containsKey(schedBlockType)) {
			String targetToFindName = targetToFind.getFieldSource().getSourceName();
			for (Target target : targetCacheMap.get(schedBlockType)) {
				if (target.getFieldSource().getSourceName().equals(targetToFindName)) {
					return target;
				}
			}
		}
		throw new TargetNotFoundException();
	}
	
	
	@SuppressWarnings("synthetic-access")
	public synchronized void clearCache() {
		// Swapping in a new map rather than clearing the old one means a concurrent getTarget
		// keeps iterating the old sets.
		targetCacheMap = new ConcurrentHashMap<>();
		for (SBGeneratorTemplate.SchedBlockType sbType : SBGeneratorTemplate.SchedBlockType.values()) {
			targetCacheMap.put(sbType, new HashSet<>());
		}
		
	}
	
}
