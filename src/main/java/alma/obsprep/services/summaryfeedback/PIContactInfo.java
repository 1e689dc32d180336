package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproposal.Investigator;

/**
 * Provide contact info for the principal investigator of a scientific product and fill proper fields with this info.
 */
class PIContactInfo {
	private Investigator pi;
	
	PIContactInfo(Investigator pi) {
		setPI(pi);
	}
	
	void setPI(Investigator pi) {
		this.pi = pi;
	}

	String getInfo(final ProposalSummaryParameters.PIContactProperty piContactProperty) {
		// Without an investigator every property renders as an HTML non-breaking space, so cells
		// are never blank.
		if(pi == null) {
			return "&nbsp;";
		}
		
		switch(piContactProperty) {
		// Address, fax and title are never read from the investigator.
		case ADDRESS: return "&nbsp;";
		case EXECUTIVE: return pi.getAssociatedExec();
		case EMAIL: return pi.getEMail();
		case INSTITUTE: return pi.getOrganisation();
		case FAX:  return "&nbsp;";
		case NAME: return pi.getFullName();
		case PHONE1: return pi.getTelephone();
		case PHONE2: return pi.getMobile();
		case TITLE: return "&nbsp;";
			
		}

		return "&nbsp;";
	}

}
