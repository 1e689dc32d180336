/*
 * Gives each named observing group, such as "Calibrators 1" or "Science 2", a sequential integer
 * index and lets callers look groups up by name or by index. getObservingGroupIndex(type, number)
 * builds the name and registers it on first request. The index comes from one shared counter that
 * starts at 0, so requests made in the order CALIBRATOR then SCIENCE give indices 1 then 2. The
 * other lookups never register anything and throw ObservingGroupNotFoundException when nothing
 * matches.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

public class ObservingGroupManager {

    @Getter
    @AllArgsConstructor
    public static enum ObservingGroupType {
        /**
         * The prefix builds the group names. The second value is the type's nominal group number,
         * which the factory uses for the extra polarization calibrator target.
         */
        CALIBRATOR("Calibrators", 1),
        SCIENCE("Science", 2);

        private String groupLabelPrefix;
        private Integer nominalObservingGroup;

        /**
         * Matching is a case-insensitive substring test made in declaration order. "science 3"
         * gives SCIENCE, and text containing neither prefix throws.
         */
        public static ObservingGroupType getObservingGroupType(String text) throws ObservingGroupNotFoundException {
            for (ObservingGroupType obsgrouptype : ObservingGroupType.values()) {
                if (StringUtils.containsIgnoreCase(text, obsgrouptype.getGroupLabelPrefix())) {
                    return obsgrouptype;
                }
            }

            throw new ObservingGroupNotFoundException("Unable to determine observing group type for : " + text);
        }

    }

    @RequiredArgsConstructor
    @Getter
    public static class ObservingGroupData {
        private final ObservingGroupType observingGroupType;
        private final Integer observingGroupIndex;
        private final String observingGroupName;

        @Override
        public String toString() {
            return "ObservingGroupData [observingGroupType=" + observingGroupType + ", observingGroupIndex="
                    + observingGroupIndex + ", observingGroupName=" + observingGroupName + "]";
        }
    }

    public static class ObservingGroupNotFoundException extends Exception {

        public ObservingGroupNotFoundException() {
            super();
        }

        public ObservingGroupNotFoundException(String message, Throwable cause) {
            super(message, cause);
        }

        public ObservingGroupNotFoundException(String message) {
            super(message);
        }

        public ObservingGroupNotFoundException(Throwable cause) {
            super(cause);
        }

    }

    /**
     * The counter holds the last index handed out. It is changed only inside the synchronized
     * block below.
     */
    private Integer observingGroupCounter = 0;
    /**
     * These two names match the keys that getObservingGroupIndex builds for group number 1 of each
     * type.
     */
    public static final String CALIBRATOR_GROUP_NAME = "Calibrators 1";
    public static final String SCIENCE_GROUP_NAME = "Science 1";
    private final Map<String, ObservingGroupData> observingGroupMap;

    public ObservingGroupManager() {

        // The map is created with initial capacity 8, load factor 0.9 and concurrency level 1.
        this.observingGroupMap = new ConcurrentHashMap<String, ObservingGroupData>(8, 0.9f, 1);

    }
    /**
     * Determine if a group is a calibration or science group from the index stored for its name:
     * an index above 1 means science, otherwise calibrator.
     *  
     * @param groupName the name of the observing group
     * @return the observing group type
     * @throws ObservingGroupNotFoundException if the scan group does not exist in the map.
     */
    public ObservingGroupType getObservingGroupType(String groupName) throws ObservingGroupNotFoundException {
        if (!observingGroupMap.containsKey(groupName)) {
            throw new ObservingGroupNotFoundException("The group " + groupName + " does not exist in the map");
        }
        // Only the stored index is read, not the stored type. Index 1 reports CALIBRATOR and index
        // 2 or more reports SCIENCE.
        if (observingGroupMap.get(groupName).getObservingGroupIndex().intValue() > 1) {
            return ObservingGroupType.SCIENCE;
        } else {
            return ObservingGroupType.CALIBRATOR;
        }
    }
    
    /**
     * Convenience method to find a group type by index 
     *
     * @throws ObservingGroupNotFoundException
     */
    public ObservingGroupType getObservingGroupType(Integer index) throws ObservingGroupNotFoundException {
        // Indices come from an increasing counter, so at most one entry matches. The scan is
        // linear in the number of groups.
        for (String name: observingGroupMap.keySet()) {
            if (observingGroupMap.get(name).getObservingGroupIndex().equals(index)) {
                return observingGroupMap.get(name).getObservingGroupType();
            }
        }
        throw new ObservingGroupNotFoundException("The group index " + index + " does not exist in the map");
    }

    public Integer getObservingGroupIndex(ObservingGroupType observingGroupType, Integer number) {

        // The key is the prefix, a space and the number; for example SCIENCE with 3 gives "Science
        // 3".
        String key = observingGroupType.getGroupLabelPrefix() + " " + number;

        try {
            return getObservingGroupIndex(key);
        } catch (ObservingGroupNotFoundException e) {

            // On a new name the counter is pre-incremented and stored with the entry. Starting
            // empty, CALIBRATOR 1 gets index 1 and SCIENCE 1 gets index 2. A repeated SCIENCE 1
            // then returns 2 from the map.
            synchronized (this) {
                Integer currentObservingGroupCounterValue = observingGroupCounter;
                observingGroupMap.put(key, new ObservingGroupData(observingGroupType, ++observingGroupCounter, key));
            }
            return observingGroupCounter;

        }
    }

    public ObservingGroupData getObservingGroupByIndex(Integer observingGroupIndex)
            throws ObservingGroupNotFoundException {
        // This is the same index search as the type lookup, but it returns the whole record.
        for (ObservingGroupData ogd : observingGroupMap.values()) {
            if (ogd.getObservingGroupIndex().equals(observingGroupIndex)) {
                return ogd;
            }
        }

        throw new ObservingGroupNotFoundException("Unable to locate observing group " + observingGroupIndex);
    }

    public Integer getObservingGroupIndex(String observingGroup) throws ObservingGroupNotFoundException {

        if (observingGroupMap.containsKey(observingGroup)) {
            return observingGroupMap.get(observingGroup).getObservingGroupIndex();
        } else {
            throw new ObservingGroupNotFoundException("The group " + observingGroup + " is unknown");
        }
    }

    public List<String> getOrderedListOfObservingGroupNames() {
        // The names are copied and sorted as plain strings, so "Science 10" comes before "Science
        // 2". The caller gets a read-only snapshot.
        ArrayList<String> observingGroupNames = new ArrayList<String>(observingGroupMap.keySet());
        Collections.sort(observingGroupNames);
        return (Collections.unmodifiableList(observingGroupNames));
    }
}
