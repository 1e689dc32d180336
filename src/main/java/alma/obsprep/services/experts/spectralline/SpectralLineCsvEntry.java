package alma.obsprep.services.experts.spectralline;

import alma.valuetypes.Frequency;

import lombok.Setter;

/**
 * One row of the catalogue file, named after its columns; frequencies are in MHz, energies in K.
 */
@Setter
public class SpectralLineCsvEntry {
    private Integer line_id;
    private Integer species_id;
    private String s_name_noparens;
    private String chemical_name;
    private Double orderedfreq;
    private String resolved_QNs;
    private Double sijmu2;
    private String lovas_int;
    private Double E_up_K;
    private Boolean planet;
    private Boolean ism_hotcore;
    private Boolean ism_diffusecloud;
    private Boolean comet;
    private Boolean ism_darkcloud;
    private Boolean extragalactic;
    private Boolean agb_ppn_pn;
    private Integer top20;

    /** @return the line of this row; the file's -1 for a missing energy becomes null */
    public SpectralLine toSpectralLine() {
        SpectralLine line = new SpectralLine();
        line.setLineId(line_id);
        // Name and quantum numbers are joined by a space; a missing part shows as "null".
        line.setTransition(s_name_noparens + " " + resolved_QNs);
        line.setDescription(chemical_name);
        // A row without a frequency gives a line without one. That line sorts last by frequency
        // and no range matcher matches it.
        if (orderedfreq != null) {
            line.setFrequency(Frequency.createFrequency(orderedfreq, Frequency.UNIT_MHZ));
        }
        // Any negative energy counts as missing: -1 becomes null, while 0 is kept.
        line.setUpperStateEnergy(E_up_K < 0 ? null : E_up_K);
        return line;
    }
}
