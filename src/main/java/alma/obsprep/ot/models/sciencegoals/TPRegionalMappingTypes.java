package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.AbstractTargetParameters;

import java.util.stream.Stream;

/** The kinds of total-power solar mapping a target offers, with their labels and stored values. */
public enum TPRegionalMappingTypes {
    /**
     * Stored values must differ from one constant to the next, or valueOfBOMapping returns only
     * the first match.
     */
    FULL_SOLAR_DISC("Full Solar Disc", AbstractTargetParameters.SOLARMAPPING_FULLSOLARDISC),
    REGIONAL_MAPPING("Regional Mapping", AbstractTargetParameters.SOLARMAPPING_REGIONALMAPPING);

    private final String uiLabel;
    private final String boMapping;

    TPRegionalMappingTypes(String uiLabel, String boMapping) {
        this.uiLabel = uiLabel;
        this.boMapping = boMapping;
    }

    public String getUILabel() {
        return uiLabel;
    }

    public String getBOMapping() {
        return boMapping;
    }

    /** @throws IllegalArgumentException if no mapping stores {@code boMapping} */
    public static TPRegionalMappingTypes valueOfBOMapping(String boMapping) {
        // A null value matches no constant and so throws too.
        return Stream.of(values()).filter(t -> t.boMapping.equals(boMapping)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown solar mapping: " + boMapping));
    }
}
