/*
 * Reads a list file of optical pointing targets through the base loader and turns each accepted
 * line into an OpticalPointingTargetParameters kept in an in-memory list. loadList calls init
 * first, which empties that list, then calls parse once per non-blank line not starting with "#".
 * parse turns the fields into a Vector holding the name followed by doubles, and hands it to load
 * only when no error text was collected for that line. load reads the Vector by fixed positions
 * and appends the new object, and getList exposes the same list.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.bo.obsproject.OpticalPointingTargetParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.util.Convert;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

class TargetListTableLoader extends TableRowsLoader{
  
  /* Indexes in a Vector for the different fields */
  static final int FIELD_RA = 1;
  static final int FIELD_DEC = 2;
  static final int FIELD_MAGNITUDE = 3;
  static final int FIELD_PMRA = 4;
  static final int FIELD_PMDEC = 5;
  static final int FIELD_PARALLAX = 6;

  /**
   * Filled only by load and emptied by init, so it holds the rows from the most recent loadList
   * run; it is a raw list, so callers of getList cast each element.
   */
  protected ArrayList list = new ArrayList();

  public void add(Object theO) {
    list.add(theO);
  }

  public void init(){
    list.clear();
  }

  public void parse(
      String[] theValues,
      StringBuilder theErrMsg ){
    
    Vector v = new Vector();
    
    // Name:
    v.add(theValues[0]);
        
    int index = 1;
    // RA 
    // (Need to check for both decimal and time format 
    // if decimal value starts with zero. i.e. 01:23:45 to 00.xyz)
    try {
      // RA is first read as decimal degrees; on NumberFormatException it is read as sexagesimal
      // hours by Convert.HHMMSSToDeg, so "10.5" stays 10.5 while "01:23:45" is converted. Any
      // other failure, such as a missing column, appends "column 1: ..." and a 0.0 placeholder so
      // later positions keep their index.
      try {
        double ra = Double.parseDouble(theValues[index]);
        v.add(ra);
      } catch(NumberFormatException ne) {
        double ra = Convert.HHMMSSToDeg(theValues[index]);
        v.add(ra);
      }
    } catch (Exception ex) {
      theErrMsg.append("column " + index + ": " + ex +"\n");
      v.add(0.0);
    }
      
    index++;
    // DEC
    try {
      // Dec follows the same two-step rule as RA, falling back to Convert.DDMMSSToDeg; a failure
      // is reported as column 2.
      try {
        double dec = Double.parseDouble(theValues[index]);
        v.add(dec);
      } catch(NumberFormatException e2) {
        double dec =  Convert.DDMMSSToDeg(theValues[index]);
        v.add(dec);
      }
    } catch (Exception ex) {
      theErrMsg.append("column " + index + ": " + ex +"\n");
      v.add(0.0);
    }
    
    index++;
    // Assign other values directly
    for (int i=index; i<theValues.length; i++) {
    	double value;
    	try {
    		value = Double.parseDouble(theValues[i]);
    		v.add(value);
    	} catch (Exception ex) {
    		theErrMsg.append("column " + i + ": " + ex +"\n");
            v.add(0.0);
    	}
    	
    }
    
    // A single bad field keeps the whole row out of the list; loadList sees the non-empty message,
    // logs it and returns false.
    if (theErrMsg.length() == 0) {
      load(v);
    }
  }
  
  /**
   * Fields are read by Vector position; Vector.get throws ArrayIndexOutOfBoundsException for a row
   * with fewer than six values (name through pmDec), and nothing here catches that except around
   * parallax.
   */
  public void load(Vector theV) {
		OpticalPointingTargetParameters obspTPs = OpticalPointingTargetParameters.createOpticalPointingTargetParameters();
		obspTPs.setSourceName((String)theV.get(0));
		SkyCoordinates skyCoord = obspTPs.getSourceCoordinates();
		skyCoord.getLongitude().setContent((Double)theV.get(FIELD_RA));
		skyCoord.getLongitude().setUnit(Longitude.UNIT_DEG);
		// Position 2 is the Dec, the same index as FIELD_DEC; both coordinates are already in
		// degrees because parse converted any sexagesimal input.
		skyCoord.getLatitude().setContent((Double)theV.get(2));
		skyCoord.getLatitude().setUnit(Latitude.UNIT_DEG);
		obspTPs.getPmRA().setContent((Double)theV.get(FIELD_PMRA));
		obspTPs.getPmRA().setUnit(AngularVelocity.UNIT_MAS_YR);
		obspTPs.getPmDec().setContent((Double)theV.get(FIELD_PMDEC));
		obspTPs.getPmDec().setUnit(AngularVelocity.UNIT_MAS_YR);
		obspTPs.setVisibleMagnitude((Double)theV.get(FIELD_MAGNITUDE));
		
		// A row with exactly six values has no position 6, so get throws and parallax becomes 0.0;
		// its unit is set afterwards in both cases.
		try {
			obspTPs.getParallax().setContent((Double)theV.get(FIELD_PARALLAX));
		}catch (ArrayIndexOutOfBoundsException ne){
			// Some input files don't have the parallax column
			obspTPs.getParallax().setContent(0.0);
		}
		obspTPs.getParallax().setUnit(Angle.UNIT_MAS);
		add(obspTPs);
	}

	/**
	 * Initializes the model support classes before any parameters object is created, loads a
	 * tab-separated file and prints the first five records, so that file needs at least five
	 * loaded rows.
	 */
	public static void main(String[] args) {
		InitServices.initModelSupportClasses();
		 TargetListTableLoader transioLoader = new TargetListTableLoader();
		 try {
			transioLoader.loadList(
					 new File("test/alma/obsprep/services/optical/refdata/trcOP.scat.txt"),
					 "\t");
			System.out.println("#records = " + transioLoader.getList().size());
			for (int i = 0; i < 5; i++) {
				OpticalPointingTargetParameters p = (OpticalPointingTargetParameters)transioLoader.getList().get(i);
				String line = p.getSourceName()+", "+
							 p.getSourceCoordinates().getLongitude() +", "+
							 p.getSourceCoordinates().getLatitude()+", "+ 
							 p.getPmRA()+", "+
							 p.getPmDec()+", "+ 
							 p.getVisibleMagnitude()+", "+
							 p.getParallax();
				System.out.println(line);
			}
			
      
		 } catch (IOException e) {
			e.printStackTrace();
		 }
		 
	 }

	/**
	 * Returns the live list rather than a copy, so a later loadList call clears what earlier
	 * callers hold.
	 */
	public ArrayList getList() {
		return list;
	}
}
