/*
 * Holds read-only details of an earlier proposal (code, title, PI name and publication status),
 * each defaulting to an empty string until a subclass or same-package code assigns it.
 */
package alma.obsprep.services.summaryfeedback;

/**
 * Information on a previous proposal.
 */
class PreviousProposalInfo {
	
	protected String code = "";
	public String getCode() {
		return code;
	}
	
	protected String title = "";
	public String getTitle() {
		return title;
	}
	
	protected String piName = "";
	public String getPiName() {
		return piName;
	}
	
	protected String publicationStatus = "";
	public String getPublicationStatus() {
		return publicationStatus;
	}

	
}
