// Stand-in for the observatory's source catalogue client: the kinds of source the catalogue holds.
package alma.common.sourcecatalog;

/** Kinds of catalogue source. */
public enum SourceType {
    QUASAR, RADIO_GALAXY
}
