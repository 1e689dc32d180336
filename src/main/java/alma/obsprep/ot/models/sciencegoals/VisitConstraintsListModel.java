/*
 * Holds the visit constraints of a PerformanceParameters document and one current constraint that
 * the visit editor works on, whose allowed margin and required delay are mirrored in two
 * ValueUnitPairModel sub-models. Editor edits arrive through update and change the current
 * constraint. Adding and deleting change the document's list and fire row events on the table
 * model. orderVisitConstraints computes a start date for each visit from its fixed start or from
 * its predecessor's date plus its delay, sorts by date and renumbers the ids from 1 in that order.
 * The sub-models hold the Time objects themselves, so every method that replaces a margin or delay
 * through the document rebinds them and republishes.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.sciencegoals.VisitConstraintEditor;
import alma.obsprep.ot.editors.sciencegoals.VisitConstraintListEditor;
import alma.obsprep.ot.editors.sciencegoals.VisitConstraintTableModel;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Time;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.TreeMap;

import javax.swing.table.TableModel;

/**
 * GUI model listening to visit constraints and its editor
 */
public class VisitConstraintsListModel extends Model implements ModelChangeSubscriber {

	/**
	 * visit Identifier given to a visit with no constraints.
	 */
	private static final int VISIT_ID_NONE = 0;
	
	/**
	 * The constraint the editor is showing. It is null after clearVisitConstraintList, and update
	 * dereferences it without a check.
	 */
	private VisitConstraint currentVisitConstraint = null;
	
	
	private VisitConstraintTableModel visitConstraintsTableModel = null;
	
	private static final DialogId DIALOG_ORDER_IMPOSSIBLE = new DialogId("VisitConstraints.ImpossibleOrder");
	
	
	private final ValueUnitPairModel requiredDelayModel = new ValueUnitPairModel();
	
	ValueUnitPairModel allowedMarginModel = new ValueUnitPairModel();
	private static final AlmaPolicies almaPolicies = AlmaPolicies.getInstance();
	/**
	 * Whole days, because the int cast truncates: a policy of 3.5 days gives 3.
	 */
	private static final int MIN_ADVISED_MARGIN = (int)almaPolicies.getMinAdvisedTimeMargin().getContentInUnits(Time.UNIT_D);
	
	public VisitConstraintsListModel(Object document) {
		super(document);
		visitConstraintsTableModel = new VisitConstraintTableModel(this);
		registerSubModel(allowedMarginModel);
		registerSubModel(requiredDelayModel);
	}
	
	public PerformanceParameters getPerformanceParameters() {
		return (PerformanceParameters)getDocument();
	}
	/**
	 * A current constraint with no predecessor and no fixed start gets zero margin and delay
	 * before anything is published. The table field is published only when at least one constraint
	 * exists.
	 */
	public void publish() 
	{
		if (currentVisitConstraint!=null && currentVisitConstraint.getPreviousVisitId() == VISIT_ID_NONE &&
				!currentVisitConstraint.getIsFixedStart())
		{
			setMarginToZero();
		}
		allowedMarginModel.publish();
		requiredDelayModel.publish();
		
		fireTableDataChanged();
		publish(VisitConstraintListEditor.tpCountLabelFID, Integer.valueOf(getVisitConstraintCount()));
		if(getVisitConstraintCount()>0){
			publish(VisitConstraintListEditor.VISIT_CONSTRAINT_TABLE_FID, getPerformanceParameters().getVisitConstraint());
		}
	}
	
	/**
	 * The setters store new Time objects, so both sub-models are rebound to them before
	 * publishing; otherwise they would keep showing the old values.
	 */
	private void setMarginToZero() {
		currentVisitConstraint.setAllowedMargin(Time.createTimeSec(0.0));
		currentVisitConstraint.setRequiredDelay(Time.createTimeSec(0.0));
		requiredDelayModel.setDocument(currentVisitConstraint.getRequiredDelay());
		allowedMarginModel.setDocument(currentVisitConstraint.getAllowedMargin());
		requiredDelayModel.publish();
		allowedMarginModel.publish();
		
	}
	/**
	 * Changes only the margin. The required delay is left as it is.
	 */
	private void setMargin(int value){
		currentVisitConstraint.setAllowedMargin(Time.createTime(value, Time.UNIT_D));
		allowedMarginModel.setDocument(currentVisitConstraint.getAllowedMargin());
		allowedMarginModel.publish();
	}
	private void fireTableDataChanged() {
		getVisitConstraintsTableModel().fireTableDataChanged();
	}
	
	/**
	 * The fresh current constraint is not added to the list. The structure event makes the table
	 * rebuild for the new document.
	 */
	public void setDocument(Object constraintList) {
		document = constraintList;
		setCurrentVisitConstraint(VisitConstraint.createVisitConstraint());
		visitConstraintsTableModel.fireTableStructureChanged();
	}
	
	/**
	 * The id is max+1, not the row, and selectedRow is only the insertion position. With
	 * MIN_ADVISED_MARGIN 4 and new id 3: the margin is 4/2 = 2 days, the delay is 4*(3-1) = 8 days
	 * and the predecessor is visit 1. A first visit (id 1) gets zero margin and delay and no
	 * predecessor.
	 */
	public void addVisitConstraint(int selectedRow) {
		setCurrentVisitConstraint(VisitConstraint.createVisitConstraint());
		VisitConstraint currentVisitConstraint = getCurrentVisitConstraint();
		int newVisitId = getNextFreeVisitId();
		currentVisitConstraint.setVisitId(newVisitId);
		currentVisitConstraint.setIsFixedStart(false);
		currentVisitConstraint.setAllowedMargin(Time.createTime(MIN_ADVISED_MARGIN/2, Time.UNIT_D));
		if (newVisitId>1) {
			currentVisitConstraint.setRequiredDelay(Time.createTime(MIN_ADVISED_MARGIN*(newVisitId-1), Time.UNIT_D));
			currentVisitConstraint.setPreviousVisitId(1);
		}
		else {
			currentVisitConstraint.setRequiredDelay(Time.createTime(0.0, Time.UNIT_D));
			currentVisitConstraint.setAllowedMargin(Time.createTime(0.0, Time.UNIT_D));
			currentVisitConstraint.setPreviousVisitId(VISIT_ID_NONE);
		}
		getPerformanceParameters().addVisitConstraint(selectedRow, currentVisitConstraint);
		getVisitConstraintsTableModel().fireTableRowsInserted(selectedRow, selectedRow);
	}
		
	public VisitConstraint getVisitConstraint(int index){
		return getPerformanceParameters().getVisitConstraint(index);
	}

	
	/**
	 * Removes selected row from TableModel as well as from Visit Constraint collection.
	 */
	public void deleteVisitConstraint(int selectedRow) {
		// -1 means no row is selected, and nothing happens.
		if (selectedRow != -1) {
			PerformanceParameters pp = getPerformanceParameters();
			VisitConstraint vc = pp.getVisitConstraint(selectedRow);
			// Runs while the visit is still listed. Its followers are pointed at its own
			// predecessor: deleting visit 2 (previous 1) makes visit 3 (previous 2) follow visit
			// 1.
			adjustConstraintDependenciesOnDeletedRow(vc.getVisitId(), vc.getPreviousVisitId());
			pp.removeVisitConstraint(vc);
			
			// Renumbers the remaining ids so they run from 1 again.
			orderVisitConstraints(selectedRow);
			getVisitConstraintsTableModel().fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}
	
	
	/**
	 * Clears visit constraint list and refreshes the table.
	 */
	public void clearVisitConstraintList() {
		// Clearing the current constraint first means publish skips its zero-margin step.
		setCurrentVisitConstraint(null);
		PerformanceParameters pp = getPerformanceParameters();
		if (pp != null) {
			pp.clearVisitConstraint();
		}
		fireTableDataChanged();
		publish();
	}

	private void adjustConstraintDependenciesOnDeletedRow(int visitId, int previousVisitId) {
		// When the deleted visit had no predecessor, the margin and delay of every remaining
		// constraint are reset to zero.
		boolean deletedTopLevel = previousVisitId==VISIT_ID_NONE;
		for (VisitConstraint other : getPerformanceParameters().getVisitConstraint()) {
			if (other.getPreviousVisitId() == visitId) {
				other.setPreviousVisitId(previousVisitId);
			}
			if (deletedTopLevel){
				other.setAllowedMargin(Time.createTime(0.0, Time.UNIT_D));
				other.setRequiredDelay(Time.createTime(0.0, Time.UNIT_D));
			}
		}
	}
	
	/***
	 *   This is a rough and ready dependency sort 
	 * @return the new row of the visit that was at the given row
	 */
	public int orderVisitConstraints(int currentRow)
	{
		int newRow = currentRow;
		final PerformanceParameters pp = getPerformanceParameters();
		int visitConstraintCount = pp.getVisitConstraintCount();
		
		// Keyed by visit id, so two constraints with the same id keep only the last one.
		Hashtable<Integer, VisitConstraint> unsortedItems = new Hashtable<Integer, VisitConstraint>();
		for (VisitConstraint candidate : pp.getVisitConstraint()) {
			unsortedItems.put(candidate.getVisitId(), candidate);
		}
		Hashtable<Integer, ZonedDateTime> orderedDates = new Hashtable<Integer, ZonedDateTime>();
		TreeMap<ZonedDateTime, VisitConstraint> orderedItems = new TreeMap<ZonedDateTime, VisitConstraint>();
		int countUnresolved = visitConstraintCount;
		// Starting one above the count makes the first pass run. Passes repeat while a pass still
		// lowers the number of unresolved relative visits.
		int oldCountUnresolved = visitConstraintCount+1;
		
		// Id 0 stands for "no previous visit", so a relative visit without a predecessor is dated
		// from now.
		orderedDates.put(VISIT_ID_NONE, VisitConstraint.nowInUTC());
		while(countUnresolved < oldCountUnresolved) {
			oldCountUnresolved = countUnresolved;
			countUnresolved = 0;
			for (Integer id: unsortedItems.keySet()) {
				if (!orderedDates.containsKey(id)) {
					ZonedDateTime newDate;
					VisitConstraint candidate = unsortedItems.get(id);
					ZonedDateTime candidateTime = VisitConstraint.nowInUTC();
					if (candidate.getIsFixedStart()) {
						// The visit id is added in milliseconds to keep TreeMap keys distinct: two
						// visits fixed at the same instant with ids 2 and 5 get keys 2 ms and 5 ms
						// after it.
						newDate = ZonedDateTime.ofInstant(
								candidate.getStartTimeInDate().
								plus((long)candidate.getVisitId(), ChronoUnit.MILLIS).toInstant(),
								ZoneOffset.UTC);

						orderedItems.put(newDate, candidate);
						orderedDates.put(id, newDate);
					}
					else { // can only accept a relative start time if its parent is out
						if(orderedDates.containsKey(candidate.getPreviousVisitId())) {
							ZonedDateTime parentDate = orderedDates.get(Integer.valueOf(candidate.getPreviousVisitId()));
							// For example, a parent dated at T and a delay of 1.5 days gives T
							// plus 129600 s plus the id in milliseconds.
							newDate = ZonedDateTime.ofInstant(
									parentDate.
									plus((int) Math.round(candidate.getRequiredDelay().getContentInUnits(Time.UNIT_S)), ChronoUnit.SECONDS).
									plus((long)candidate.getVisitId(), ChronoUnit.MILLIS).toInstant(),
									ZoneOffset.UTC);
							orderedItems.put(newDate, candidate);
							orderedDates.put(candidate.getVisitId(), newDate);
						} else {
							// A visit whose predecessor has no date yet waits for a later pass. If
							// it never gets one, it stays out of orderedItems.
							countUnresolved++;
						}
					}
				}
			}
		}
		if (visitConstraintCount>1) {
			// The warning shows whenever any visit is left unresolved.
			if (orderedItems.size() < unsortedItems.size()) {
				GUIUtilities.warning(DIALOG_ORDER_IMPOSSIBLE, "The order of these visits is not possible");
			} else {
				// TreeMap values come in ascending date order, so array position i gets id i+1.
				Collection<VisitConstraint> vcCollection = orderedItems.values();
				final VisitConstraint[] vcArray = vcCollection.toArray(new VisitConstraint[vcCollection.size()]);
				final int numberOfVisitConstraints = vcCollection.size();
				int newId = 1;
				// Ids are rewritten in two phases because renaming straight to the final ids could
				// clash with an id not yet renamed, for example when visits 1 and 2 swap places.
				final int offset = 10 + numberOfVisitConstraints; // any offset that avoids coincidence with current visit identifiers.
				
				// Change all identifiers at the level of visit constraints considering the offset
				while (newId < numberOfVisitConstraints + 1) {
					int oldId = vcArray[newId-1].getVisitId();
					int shiftedNewId = newId + offset;
					// This relies on row r holding id r+1 before sorting. If the visit in row 0
					// (id 1) sorts third, newRow becomes 2.
					if (currentRow + 1 == oldId) {
						newRow = newId -1;
					}
					for(VisitConstraint vc: vcArray) {
						int dependentOldId = vc.getVisitId();
						int dependentPreviousId = vc.getPreviousVisitId();
						if (dependentOldId == oldId) {
							vc.setVisitId(shiftedNewId); //We use the shifted Id 
						} else if (dependentPreviousId == oldId) {
							vc.setPreviousVisitId(shiftedNewId); //We use the shifted Id
						}
					}
					newId++;
				}
				
				// Go back to the regular visit identifiers just substracting previous offset
				for(VisitConstraint vc: vcArray) {
					vc.setVisitId(vc.getVisitId() - offset); 
					// A predecessor of 0 means none and was never shifted, so it is left alone.
					if (vc.getPreviousVisitId() > 0){
						vc.setPreviousVisitId(vc.getPreviousVisitId() - offset);
					}
				}
				
				// The new array is stored in the Performance Parameter and the table is refreshed
				pp.setVisitConstraint(vcCollection.toArray(vcArray));
				getVisitConstraintsTableModel().fireTableDataChanged();
			}
		} else if (visitConstraintCount == 1) 
		{
				// With one visit, it always becomes visit 1 with no predecessor.
				Collection<VisitConstraint> vcCollection = orderedItems.values();
				final VisitConstraint[] vcArray = vcCollection.toArray(new VisitConstraint[vcCollection.size()]);
				vcArray[0].setVisitId(1);
				vcArray[0].setPreviousVisitId(VISIT_ID_NONE);
				pp.setVisitConstraint(vcCollection.toArray(vcArray));
				getVisitConstraintsTableModel().fireTableDataChanged();		
		} 
		// With no constraints nothing changes, and the given row comes back unchanged.
		return newRow;
	}
	public int getVisitConstraintCount() {
		// A null document counts as zero constraints.
		return document == null ? 0 : getPerformanceParameters().getVisitConstraintCount();
	}
	
	public int getVisitConstraintsTableRowCount() {
		TableModel vcModel = getVisitConstraintsTableModel();
		return  vcModel == null ? 0 : vcModel.getRowCount();
	}
	
	@Override
	public void modelChanged(Model model, FieldID eventId, Object event) {
		// no events expected.	
	}

	@Override
	public Object update(Editor editor, FieldID valueId, Object value) {
		VisitConstraint currentVC = getCurrentVisitConstraint();		
		if (valueId.equals(VisitConstraintEditor.FIXED_START_FID)) {
				// The value is the label of the start choice. "Specific Date" makes the start
				// fixed with the advised margin, and "Arbitrary Start" zeroes margin and delay.
				// Any other label clears the fixed flag without touching the margin.
				boolean fixedStart = value.toString().equals("Specific Date");
				if (fixedStart){
					setMargin(MIN_ADVISED_MARGIN);
				}
				if (value.toString().equals("Arbitrary Start")){
					setMarginToZero();
				}
				currentVC.setIsFixedStart(fixedStart);
				// A fixed start with no start time is given the current UTC time, so the published
				// start field has a date to show.
				if (fixedStart && (currentVC.getStartTime()==null || "".equals(currentVC.getStartTime()))){
					currentVC.setStartTimeInDate(VisitConstraint.nowInUTC());
				}
				String startTime = currentVC.getStartTime();

				publish(VisitConstraintEditor.START_TIME_FID, startTime);
		} else if (valueId.equals(VisitConstraintEditor.START_TIME_FID)) {
			currentVC.setStartTime((String)value);
		} else if (valueId.equals(VisitConstraintEditor.PREVIOUS_VISIT_FID))
		{
			String previousVisit = value.toString();
			if("None".equals(previousVisit) || previousVisit == null ){
				currentVC.setPreviousVisitId(VISIT_ID_NONE);
			}
			else{
				currentVC.setPreviousVisitId(Integer.parseInt(previousVisit));
			}
			// Changing the predecessor resets the margin to zero. The margin sub-model is not
			// rebound here.
			currentVC.setAllowedMargin(Time.createTime(0.0, Time.UNIT_D));
			return previousVisit;
		}
		return value;
	}
	
	public boolean isFixedStart()
	{
		VisitConstraint vc = getCurrentVisitConstraint();
		return null == vc ? false : vc.getIsFixedStart();
	}
	
	/**
	 * The first entry may be fixed. A null document counts as true.
	 */
	public boolean allButFirstRecordRelative()
	{
		PerformanceParameters pp = getPerformanceParameters();
		if (pp != null) {
			VisitConstraint[] vca = pp.getVisitConstraint();
			for(int i=1;i<vca.length;i++)
			{
				if(vca[i].getIsFixedStart()){
					return false;
				}
			}
		}
		return true;
	}
	
	public int getNextFreeVisitId() {
		getVisitConstraintCount();
		VisitConstraint vc;
		// Starting from 0 makes an empty list give id 1. Gaps are ignored: ids 1 and 4 give 5.
		int max = VISIT_ID_NONE;
		for (int i = 0; i < getPerformanceParameters().getVisitConstraint().length; i ++){
			vc = getPerformanceParameters().getVisitConstraint()[i];
			if(vc.getVisitId() > max){
				max = vc.getVisitId();
			}
		}
		return max+1;
	}
	
	/**
	 * Returns the first constraint that has neither a fixed start nor a predecessor, or -1 if
	 * there is none.
	 */
	public int getArbitraryStartVisitID() {
		PerformanceParameters pp = getPerformanceParameters();
		if (pp != null) {
			VisitConstraint[] vca = pp.getVisitConstraint();
			for(VisitConstraint vc : vca)
			{
				if(!vc.getIsFixedStart() && vc.getPreviousVisitId() == VISIT_ID_NONE){ //for no visit
					return vc.getVisitId();
				}
			}
		}
		return -1; // no constraint yet with Arbitrary Start
	}
	/**
	 * Scans peers and produces an array of acceptable visitIds. First the current
	 * visitId is tagged; visits that are already tagged or that depend on a tagged
	 * visit without a fixed start get tagged as well and are left out.
	 */

	public String[] getValidPreviousVisitIds()
	{
		// With the current visit 2, visit 3 relative to 2 is left out, and so is visit 4 relative
		// to 3. Visit 5 with a fixed start and previous 2 is still offered. Because tagging
		// follows array order, a dependent that comes before its parent in the array is not
		// tagged.
		VisitConstraint u = getCurrentVisitConstraint();
		if(u==null){
			return new String[0];
		}
		int initId = u.getVisitId();
		ArrayList<Integer> tagList = new ArrayList<Integer>(Arrays.asList(new Integer[]{Integer.valueOf(initId)}));

		ArrayList<String> outList = new ArrayList<String>();
		if(null != document)
		{
			for(VisitConstraint vc : getPerformanceParameters().getVisitConstraint()) {
				Integer newId = vc.getVisitId();
				if(null!=newId)
				{
					int pId = vc.getPreviousVisitId();
					if (!tagList.contains(newId) && (vc.getIsFixedStart() || !tagList.contains(pId))) {
						outList.add (Integer.toString( newId.intValue() ));
					}
					else{
						tagList.add(newId);
					}
				}
			}
		}
		String[] outArray = new String[outList.size()];
		return outList.toArray(outArray);
	}
	
	/**
	 * The argument is cast to VisitConstraint. Passing null leaves the sub-models bound to the
	 * previous constraint's values.
	 */
	public void setCurrentVisitConstraint(Object vc) {
		currentVisitConstraint = (VisitConstraint)vc;
		if(currentVisitConstraint != null){
		requiredDelayModel.setDocument(currentVisitConstraint.getRequiredDelay());
		allowedMarginModel.setDocument(currentVisitConstraint.getAllowedMargin());
		requiredDelayModel.publish();
		allowedMarginModel.publish();
		}
	}
	public void updateAssociatedeNote(String url){
		// Does nothing when there is no current constraint. Otherwise the given string is stored
		// as its note.
		VisitConstraint vc = getCurrentVisitConstraint();
		if(null != vc)
			vc.setNote(url);
	}

	public VisitConstraint getCurrentVisitConstraint() {
		return currentVisitConstraint;
	}
	
	public VisitConstraintTableModel getVisitConstraintsTableModel() {
		return visitConstraintsTableModel;
	}
	
	public ValueUnitPairModel getRequiredDelayModel() {
		return requiredDelayModel;
	}
	
	public ValueUnitPairModel getAllowedMarginModel() {
		return allowedMarginModel;
	}
}
