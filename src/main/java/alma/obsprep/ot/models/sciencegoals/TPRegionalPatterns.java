package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.AbstractTargetParameters;

import java.util.stream.Stream;

/** The scanning patterns of a total-power regional solar map, with their labels and stored values. */
public enum TPRegionalPatterns {
    /**
     * Stored values must differ from one constant to the next, or valueOfBOMapping returns only
     * the first match.
     */
    DOUBLE_CIRCLE("Double Circle", AbstractTargetParameters.SOLARMAPPINGPATTERN_DOUBLECIRCLE),
    SPIRAL("Spiral", AbstractTargetParameters.SOLARMAPPINGPATTERN_SPIRAL);

    private final String uiLabel;
    private final String boMapping;

    TPRegionalPatterns(String uiLabel, String boMapping) {
        this.uiLabel = uiLabel;
        this.boMapping = boMapping;
    }

    public String getUILabel() {
        return uiLabel;
    }

    public String getBOMapping() {
        return boMapping;
    }

    /** @throws IllegalArgumentException if no pattern stores {@code boMapping} */
    public static TPRegionalPatterns valueOfBOMapping(String boMapping) {
        // A null value matches no constant and so throws too.
        return Stream.of(values()).filter(t -> t.boMapping.equals(boMapping)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown solar mapping pattern: " + boMapping));
    }
}
