/*
 * Backs the Swing table of a proposal's investigators with a LinkedList of TableInvestigator rows
 * that keeps the PI at row 0 and places CoPIs ahead of CoIs. Callers fill the rows through setPi,
 * addCoPis and addCois, and remove them through removeCoPis and removeCois. Each of these fires a
 * table-changed event. Cell edits either write back into the row object, or, for the Reviewer
 * column, go straight to the primary project's ObsProposal through ObservingToolController.
 * Reviewer state is never cached: it is read again from the proposal on every getValueAt, so the
 * checkbox always reflects the proposal.
 */
package alma.obsprep.ot.editors.investigator;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.editors.investigator.InvestigatorsEditor.Executive;
import alma.obsprep.ot.editors.investigator.TableInvestigator.USER_TYPE;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InvestigatorsTableModel extends AbstractTableModel {
	/**
	 * Header order must match the column constants below; column 0, the user type, has no named
	 * constant.
	 */
	String [] columnNames = {"Type", "Full name", "Email", "Affiliation", "ALMA ID",
			"Executive", "Reviewer"};
	LinkedList<TableInvestigator> investigators = new LinkedList<>();
	private static final int ARC_COLUMN = 5;
	private static final int USERID_COLUMN = 4;
	private static final int ORGANISATION_COLUMN = 3;
	private static final int EMAIL_COLUMN = 2;
	private static final int FULLNAME_COLUMN = 1;
	final static int REVIEWER_COLUMN = 6;

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

    @Override
    public String getColumnName(final int column) {
    	return columnNames[column];
    }

	@Override
	public int getRowCount() {
		return investigators.size();
	}

	public TableInvestigator getUserAt(final int row) {
		return investigators.get(row);
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		var userAt = getUserAt(row);
		return switch (column) {
			case 0 -> {
				// Any type other than PI or COPI is shown as "CoI".
				if (userAt.getUserType() == TableInvestigator.USER_TYPE.PI)
					yield "PI";
				else if (userAt.getUserType() == USER_TYPE.COPI)
					yield "CoPI";
				else
					yield "CoI";
			} case FULLNAME_COLUMN -> userAt.getFullName().equals("") ? "Not set" : userAt.getFullName();
			case EMAIL_COLUMN -> userAt.getEMail().equals("") ? "Not set" : userAt.getEMail();
			case ORGANISATION_COLUMN -> userAt.getOrganisation().equals("") ? "Not set" : userAt.getOrganisation();
			case USERID_COLUMN -> userAt.getUserId().equals("") ? "Not set" : userAt.getUserId();
			case ARC_COLUMN -> Executive.fromSoValue(userAt.getAssociatedExec());
			case REVIEWER_COLUMN -> isUserReviewer(userAt);
			default -> null;
		};
	}

	/**
	 * Matches on user ID against the proposal's current reviewer; any failure while reaching the
	 * proposal counts as "not reviewer" rather than breaking rendering.
	 */
	private boolean isUserReviewer(final TableInvestigator investigator) {
		Investigator reviewer = null;
		try {
			reviewer = ObservingToolController.getMyInstance().getPrimaryProject().getObsProposal().getReviewer();
		} catch (Exception e) {
			return false;
		}
		if (reviewer == null) return false;
		return investigator.getUserId().equals(reviewer.getUserId());
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		// The class comes from row 0's value. The Reviewer column therefore reports Boolean, which
		// a JTable renders as a checkbox. This needs at least one row.
		return getValueAt(0, column).getClass();
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// The Executive cell is editable only when the row's associated ARC equals
		// ALLOWEDEXEC_NA_EA. Reviewer is always editable. All other columns are read-only, so the
		// String branch of setValueAt is reached only through direct calls.
		if (ARC_COLUMN == column) {
			String allowedExec = getUserAt(row).getAssociatedArc();
			if (Investigator.ALLOWEDEXEC_NA_EA.equals(allowedExec)) {
				return true;
			}
		}
		return REVIEWER_COLUMN == column;
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {
		var userAt = getUserAt(row);
		// Changing any identity field clears the verified flag. A String sent to a column without
		// a case is not stored, but the update event still fires.
		if (value instanceof String) {
			var strValue = (String) value;
			switch (column) {
				case FULLNAME_COLUMN -> {
					userAt.setFullName(strValue);
					userAt.setVerifiedUser(false);
				} case EMAIL_COLUMN -> {
					userAt.setEmail(strValue);
					userAt.setVerifiedUser(false);
				} case ORGANISATION_COLUMN -> {
					userAt.setOrganisation(strValue);
					userAt.setVerifiedUser(false);
				} case USERID_COLUMN -> {
					userAt.setUserId(strValue);
					userAt.setVerifiedUser(false);
				}
			}
			this.fireTableCellUpdated(row, column);
		} else if (value instanceof Boolean) {
			if (column == REVIEWER_COLUMN) {
				boolean isReviewer = (Boolean) value;
				try {
					ObsProposal proposal = ObservingToolController.getMyInstance().getPrimaryProject().getObsProposal();
					List<Investigator> investigators = getAllInvestigators();
					// Checking the box stores a deep copy of the proposal investigator with the
					// same user ID. Unchecking clears the reviewer outright, whichever row it
					// belonged to.
					if (isReviewer) {
						investigators.stream()
								.filter(
										investigator -> investigator.getUserId().equals(userAt.getUserId())
								).findFirst().ifPresent(
										reviewer -> proposal.setReviewer(reviewer.deepCopy())
								);
					} else {
						proposal.setReviewer(null);
					}
					this.fireTableCellUpdated(row, column);
				} catch (Exception e) {
					Log.logger(getClass()).warning("Unable to determine reviewer "
							+ e.getMessage());
				}
			}
		} else if (value instanceof Executive) {
			var executive = (Executive) value;
			userAt.setAssociatedExec(executive.getSoValue());
			userAt.setVerifiedUser(false);
			this.fireTableCellUpdated(row, column);
		} else {
			throw new IllegalArgumentException("Unhandled table value: " + value);
		}
	}

	/**
	 * Builds a fresh list in PI, CoI, CoPI order from the proposal, not from the table rows.
	 */
	private List<Investigator> getAllInvestigators() throws UnknownEntityException {
		var obsProposal = ObservingToolController.getMyInstance().getPrimaryProject().getObsProposal();
		var piList = Arrays.asList(obsProposal.getPrincipalInvestigator());
		var coIList = Arrays.asList(obsProposal.getCoInvestigator());
		var coPiList = Arrays.asList(obsProposal.getCoPrincipalInvestigator());
		List<Investigator> allInvestigators = new ArrayList<>();
		allInvestigators.addAll(piList);
		allInvestigators.addAll(coIList);
		allInvestigators.addAll(coPiList);
		return allInvestigators;
	}

	public void clearAll() {
		investigators.clear();
	}

	public void setPi(final Investigator investigator) {
		if (investigator != null) {
			removePi();
			// push inserts at the head, which keeps the PI at row 0. An existing PI row is removed
			// first so that there is only one.
			investigators.push(new TableInvestigator(investigator, TableInvestigator.USER_TYPE.PI));
		}
		fireTableDataChanged();
	}

	public void setPi(final List<Investigator> investigators) {
		if (!investigators.isEmpty()) {
			// Only the first entry is used; an empty list leaves the table untouched and fires no
			// event.
			setPi(investigators.get(0));
		}
	}
	public void addCois(final List<Investigator> investigators) {
		for (var investigator : investigators) {
			this.investigators.add(new TableInvestigator(investigator, USER_TYPE.COI));
		}
		fireTableDataChanged();
	}

	public void removeCois(final List<TableInvestigator> remove) {
		for (var investigator : remove) {
			// Rows of other types in the list are skipped, so a mixed selection removes only its
			// CoIs.
			if (investigator.getUserType() == USER_TYPE.COI) {
				investigators.remove(investigator);
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Scans from the end down to index 2 and returns the first CoPI position found, otherwise 1.
	 * For example, [PI, CoI, CoPI, CoI] gives 2, while [PI, CoPI, CoI] gives 1 because index 1 is
	 * never examined.
	 */
	private int getIndexOfLastCoPI() {
		int index = 1;
		for (int i = investigators.size()-1; i > 1; i--) {
			var investigator = investigators.get(i);
			if (USER_TYPE.COPI.equals(investigator.getUserType())) {
			    index = i;
			    break;
            }
        }
		return index;
	}

	public void addCoPis(final List<Investigator> investigators) {
		List<TableInvestigator> coPis = new ArrayList<>();
		for (var investigator : investigators) {
			coPis.add(new TableInvestigator(investigator, USER_TYPE.COPI));
		}
		var index = getIndexOfLastCoPI();
		// New CoPIs are inserted before the position found. With an empty list, index 1 is out of
		// range and LinkedList.addAll throws, so a PI row must exist first.
		this.investigators.addAll(index, coPis);
		fireTableDataChanged();
	}

	public void removeCoPis(final List<TableInvestigator> remove) {
		for (var investigator: remove) {
			if (investigator.getUserType() == USER_TYPE.COPI) {
				// Removing a CoPI may also clear the proposal's reviewer; lookup failures are only
				// logged and the row stays removed.
				investigators.remove(investigator);
				try {
					removeInvestigatorAsReviewer(investigator);
				} catch (UnknownEntityException e) {
					Log.logger(getClass()).warning("Unable to determine reviewer "
							+ e.getMessage());
				}
			}
		}
		fireTableDataChanged();
	}

	private void removeInvestigatorAsReviewer(final TableInvestigator investigator) throws UnknownEntityException {
		var obsProposal = ObservingToolController.getMyInstance()
				.getPrimaryProject().getObsProposal();
		// Does nothing when gettrueReviewer is non-null. Otherwise it clears the reviewer if any
		// proposal investigator shares this row's email.
		if (obsProposal.gettrueReviewer() != null) {
			return;
		}
		getAllInvestigators().stream()
				.filter(
						inv -> inv.getEMail().equals(investigator.getEMail())
				).findFirst().ifPresent(
						reviewer -> obsProposal.setReviewer(null)
				);
	}

	private void removePi() {
		for (var investigator: investigators) {
			if (investigator.getUserType() == USER_TYPE.PI) {
				// Returning right after the remove ends the for-each loop before the LinkedList
				// iterator advances again.
				investigators.remove(investigator);
				try {
					removeInvestigatorAsReviewer(investigator);
				} catch (UnknownEntityException e) {
					Log.logger(getClass()).warning("Unable to determine reviewer "
							+ e.getMessage());
				}
				return;
			}
		}
	}
}
