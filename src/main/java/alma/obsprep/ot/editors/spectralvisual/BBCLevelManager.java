package alma.obsprep.ot.editors.spectralvisual;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.annotations.BaseBandHolder;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;
import alma.obsprep.bo.schedblock.Range;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowPair;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class holds information (mainly on drawing levels and depths) for a set of basebands, spectral windows and channel average regions.
 * The summary of what it does:
 * <ul>
 *   <li>Map BB, SW or channel average region to Level and Depth</li>
 *   <li>If BB or SW are declared 'unfolded', then they are simply stacked in their order, each one on its own level.</li>
 *   <li>If BB or SW are declared 'folded', then the levels are obtained by partitioning their frequency ranges
 *       with {@link Range#partitionCollections}.</li>
 * </ul>
 * Depth is 1 for SWs and channel average regions, and the 'set' BBC depth for BBs (default value is 2).
 *
 * Usage:
 *
 * <pre>
 *    BBCLevelManager manager = new BBCLevelManager(correlator, ranges, isBasebandFolded, isSpectralWindowFolded, bbcDepth);
 *    manager.levelFor(SW1);     // Get level for SW1
 *    manager.levelFor(BB1);     // Get level for BB1
 *    manager.numLevels();       // Get the total number of vertical levels (including the minSWLevels threshold and the BBC depth)
 *    manager.depthFor(SW1);     // Get the depth for SW1 (usually 1), and for BB1. BBs have the BBC depth.
 * </pre>
 *
 * The manager processes the data on construction. When the data changes, call {@link #recalc()}.
 * Calculated levels and depths are also set on the corresponding range representations.
 */
public class BBCLevelManager {
	
    /**
     * Initialises the level and depth maps to null.
     */
    private BBCLevelManager() {
        // Field initializers have already run here; both maps stay null only until the public
        // constructor's recalc() replaces them.
        levels = null;
        depths = null;
    }
	///////////////////////////////////////////////////////////////////////////////
    public BBCLevelManager(
    		BaseBandHolder correlator, 
    		Map<IBusinessObject, Collection<SpectralRangeRepresentation>> ranges,
    		boolean isBasebandFolded, boolean isSpectralWindowFolded, int bbSize) {
    	this();
    	this.correlator = correlator;
    	this.ranges = ranges;
    	this.isBasebandFolded = isBasebandFolded;
    	this.isSpectralWindowFolded = isSpectralWindowFolded;
        this.bbcDepth = bbSize;
        // All fields must be assigned before this call, because recalc() reads the correlator, the
        // range map, both folding flags and the BBC depth.
        recalc();
    }		

    /**
     * Computes the level for all the SWs in one BB, if it is UNFOLDED. It simply consists in ordering the spectral windows.
     * @param bb BB for which the SW value must be computed
     * @return A map of SW to levels
     */
    private Map<AbstractSpectralWindow, Integer> calculateUnfoldedSWLevels(BaseBand bb) {
    	final Map<AbstractSpectralWindow, Integer> result = new HashMap<AbstractSpectralWindow, Integer>();
        // Levels are simply the window's index, so n single windows occupy levels 0 to n-1 inside
        // their baseband.
        for (int k = 0; k < bb.getSingleSpectralWindowCount(); ++k) 
            result.put(bb.getSingleSpectralWindow(k), k);
		return result;
	}
	///////////////////////////////////////////////////////////////////////////////
    /**
     * Computes the level for all the SWs in one BB, if it is FOLDED. It consists in partitioning the ranges of all the SWs
     * (both sides of a pair included) into levels.
     * Restricted to the ranges attached to the SWs, not to the ranges attached to the channel average regions
     * @param bb BB whose SW we're calculating
     * @return Map SW to level
     */
    private Map<AbstractSpectralWindow, Integer> calculateFoldedSWLevels(BaseBand bb) {
    	final Vector<Collection<Range>> list = new Vector<Collection<Range>>();
    	for (int k = 0; k < bb.getSpectralWindowCount(); ++k) {
    		SpectralWindowI sw = bb.getSpectralWindow(k);
    		if (sw.isPair()) {
        		// A pair adds two collections, USB first and then LSB, each holding only that
        		// side's ranges.
        		assignSWLevel(list, sw.getUSB());
        		assignSWLevel(list, sw.getLSB());
    		} else
        		assignSWLevel(list, sw);
    	}
    	// Calculate the levels
    	final List<Integer> swlevels = Range.partitionCollections(list);
    	
    	//Assign to pairs the levels of their components
    	final Map<AbstractSpectralWindow, Integer> result = new HashMap<AbstractSpectralWindow, Integer>();
    	int idx = 0;
    	for (int k = 0; k < bb.getSpectralWindowCount(); ++k) {
    		SpectralWindowI sw = bb.getSpectralWindow(k);
    		if (sw.isPair()) {
    			SpectralWindowPair swp = (SpectralWindowPair)sw;
    			// Each side of a pair takes the level of its own collection, USB first and then LSB.
    			result.put(swp.getUSB(), swlevels.get(idx++));
    			result.put(swp.getLSB(), swlevels.get(idx++));
    		} else
    			result.put((AbstractSpectralWindow)sw, swlevels.get(idx++));
    	}
		return result;
	}
    
    /**
     * Utility method for getting the ranges of a given SW and querying their freqGHz attribute, adding them as one collection to a list.
     * @param list List to feed. Mutable object is modified by reference.
     * @param sw SW whose ranges are collected
     */
	private void assignSWLevel(final Vector<Collection<Range>> list, SpectralWindowI sw) {
		// An SW with no entry in ranges makes the loop throw; the exception is printed and an
		// empty set is still added, so the list keeps one collection per SW side.
		final Collection<SpectralRangeRepresentation> coll = ranges.get(sw);
		final Collection<Range> swranges = new HashSet<Range>();
		try {
		for (SpectralRangeRepresentation rep: coll)
			swranges.add(rep.getFrequenciesGHz());
		} catch (NullPointerException e) {
			e.printStackTrace(System.out);
		}
		list.add(swranges);
		
	}
	///////////////////////////////////////////////////////////////////////////////
    /**
     * Computes the level for all the BBs, if they are UNFOLDED.
     * @param bbc holder of the BBs
     * @return Map BB to level
     */
    private Map<BaseBand, Integer> calculateUnfoldedBBLevels(BaseBandHolder bbc) {
    	final Map<BaseBand, Integer> result = new HashMap<BaseBand, Integer>();
        for (int k = 0; k < bbc.getBaseBandCount(); ++k) 
            result.put(bbc.getBaseBand(k), k);
        return result;
	}
    
    /**
     * Computes the level for all the BBs, if they are FOLDED.
     * @param bbc holder of the BBs
     * @return Map BB to level
     */
    private Map<BaseBand, Integer> calculateFoldedBBLevels(BaseBandHolder bbc) {
    	final List<Collection<Range>> bbranges = new Vector<Collection<Range>>();
        for (int k = 0; k < bbc.getBaseBandCount(); ++k) {
        	BaseBand bb = bbc.getBaseBand(k);
        	// Every BB must have an entry in ranges; a missing one throws NullPointerException out
        	// of recalc().
        	final Collection<SpectralRangeRepresentation> bbrange = ranges.get(bb);
        	final Collection<Range> facade = new HashSet<Range>();
        	for (SpectralRangeRepresentation r:bbrange)
        		facade.add(r.getFrequenciesGHz());
        	bbranges.add(facade);
        }
    	// Levels are read back by position k, so bbranges must be filled in the same baseband
    	// order as the loop below.
    	final List<Integer> bblevels = Range.partitionCollections(bbranges);
    	
    	final Map<BaseBand, Integer> result = new HashMap<BaseBand, Integer>();
        for (int k = 0; k < bbc.getBaseBandCount(); ++k) 
            result.put(bbc.getBaseBand(k), bblevels.get(k));
        return result;
	}
	///////////////////////////////////////////////////////////////////////////////
    /**
     * Recalculates all the levels and depths and store them internally.
     */
    public void recalc() {
    	// 1. Calculate SW and BB levels
    	final Map<BaseBand, Integer> bblevels;
    	if (isBasebandFolded())
    		bblevels=calculateFoldedBBLevels(correlator);
    	else
    		bblevels=calculateUnfoldedBBLevels(correlator);
    	final Map<BaseBand, Map<AbstractSpectralWindow, Integer>> swlevels = new HashMap<BaseBand, Map<AbstractSpectralWindow,Integer>>();;
    	if (isSpectralWindowFolded()) {
    		for (BaseBand bb:correlator.getBaseBand())
    			swlevels.put(bb, calculateFoldedSWLevels(bb));
    	} else {
    		for (BaseBand bb:correlator.getBaseBand())
    			swlevels.put(bb, calculateUnfoldedSWLevels(bb));    		
    	}
    	
    	//2. Calculate number of levels to host BBs
    	int numLevels = -1;
    	for (BaseBand bb:correlator.getBaseBand()) {
    		final int level=bblevels.get(bb);
    		if (level>numLevels) numLevels=level;
    	}
    	numLevels++;
    	final int[] levelSize = new int[numLevels];
    	// Every BB level reserves at least minSWLevels sublevels, even if it holds fewer SWs.
    	for (int k=0; k<numLevels; ++k) levelSize[k]=minSWLevels;
    	
    	//3. Calculate number of sublevels for each level
    	for (BaseBand bb:correlator.getBaseBand())
    	{
    		final int level = bblevels.get(bb);
    		final Map<AbstractSpectralWindow,Integer> sws = swlevels.get(bb);
    		for (AbstractSpectralWindow sw:bb.getSingleSpectralWindow()) {
    			// Every single SW of the BB must have an entry in its level map, or unboxing the
    			// null throws.
    			final int swlevel = sws.get(sw);
    			// levelSize keeps the highest SW sublevel index, floored at minSWLevels, not a
    			// count of SWs.
    			if (swlevel>levelSize[level]) levelSize[level]=swlevel;
    		}
    	}
    	
    	//4. Create an array of the absolute value of each level, and fill it
    	final int[] baseLevel=new int[numLevels+1];
    	baseLevel[0]=0;
    	// Each level spans its sublevels, the BBC depth and one extra row. With levelSize {4, 5}
    	// and depth 2 this gives baseLevel {0, 7, 15}. The extra row keeps the top SW row of a
    	// level, at base + levelSize + depth, below the next level's base.
    	for (int k=1; k<=numLevels; ++k)
    		baseLevel[k]=baseLevel[k-1]+levelSize[k-1]+getBBCDepth()+1;
    	
    	//5. Fill the level and depth maps
    	levels = new HashMap<BusinessObject, Integer>();
    	depths = new HashMap<BusinessObject, Integer>();
    	for (BaseBand bb:correlator.getBaseBand())
    	{
    		// The BB's relative level is turned into an absolute row through baseLevel.
    		final int bblevel      = baseLevel[bblevels.get(bb)];
    		levels.put((BusinessObject)bb, bblevel);
    		depths.put((BusinessObject)bb, getBBCDepth());
    		// Levels and depths are also written into the shared range representations, which is
    		// how the drawing code receives them.
    		for (SpectralRangeRepresentation range:ranges.get(bb)) {
    			range.setLevel(bblevel);
        		range.setDepth(getBBCDepth());
    		}
    		
    		final Map<AbstractSpectralWindow,Integer> sws = swlevels.get(bb);
    		for (AbstractSpectralWindow sw:bb.getSingleSpectralWindow()) {
    			// SWs sit above the BB's band of height bbcDepth, e.g. bblevel 7, sublevel 0 and
    			// depth 2 give row 9.
    			final int swlevel = bblevel + sws.get(sw) +getBBCDepth();
    			levels.put(sw, swlevel);
    			depths.put(sw, getSWDepth());
    			for (SpectralRangeRepresentation range:ranges.get(sw)) {
        			range.setLevel(swlevel);
            		range.setDepth(getSWDepth());
        		}
    			// Channel average regions take their SW's row and depth; each one must have an
    			// entry in ranges.
    			for (ChannelAverageRegion car:sw.getChannelAverageRegion()) {
        			levels.put(car, swlevel);
        			depths.put(car, getSWDepth());
            		for (SpectralRangeRepresentation range:ranges.get(car)) {
            			range.setLevel(swlevel);
                		range.setDepth(getSWDepth());
            		}
    			}
    		}
    		
    	}
    	
    	//6. Fill the correlator level
    	levels.put((BusinessObject)correlator, Math.max(baseLevel[numLevels], SpectralSpec.maxBaseBandCount()*(getBBCDepth()+getMinSWLevels())));
    }
    /**
     * Changing a parameter recomputes every level and depth, and updates the representations, at
     * once.
     */
    public void setBBCDepth(int bbcDepth) {
    	this.bbcDepth = bbcDepth;
    	recalc();
    }
    public int getBBCDepth() { return bbcDepth;}
    public int getSWDepth() {return 1;}
    public void setMinSWLevels(int minSWLevels) {
    	this.minSWLevels = minSWLevels;
    	recalc();
    }
    
    /**
     * Retrieves the level for a given object.
     * If the object is not in the manager, it returns -1
     * Works with SW, BB, Channel Average Regions and Correlators
     * @param object object whose level is wanted
     * @return the level, or -1
     */
    public int levelFor(BusinessObject object) { 
    	// Unknown objects get -1 rather than an exception.
    	if (levels.containsKey(object))
    		return levels.get(object);
    	return -1;
    	}
    /**
     * Retrieves the depth for a given object.
     * If the object is not in the manager, it returns 1
     * Works with SW, BB and Channel Average Regions
     * @param object object whose depth is wanted
     * @return the depth, or 1
     */
    public int depthFor(BusinessObject object) { 
    	final int result;
    	// Unknown objects get 1, the same value as the SW depth.
    	if (depths.containsKey(object))
    		result=depths.get(object);
    	else 
    		return 1;
    	return result;
    	}
    
    /**
     * Retrieves the number of levels.
     * @return the level of the correlator
     */
    public int numLevels() {
    	return levelFor((BusinessObject)correlator);
    }
    
    public boolean isBasebandFolded() {
    	return isBasebandFolded;
    }
    
    public boolean isSpectralWindowFolded() {
    	return isSpectralWindowFolded;
    }
    
    public int getMinSWLevels() {
    	return minSWLevels;
    }
    
    ///////////////////////////////////////////////////////////////////////////////
    
    private BaseBandHolder correlator = null;
    /**
     * This map is held by reference and read on every recalc(), and its representations receive
     * the computed levels and depths.
     */
    private Map<IBusinessObject, Collection<SpectralRangeRepresentation>> ranges = null;
    private Map<BusinessObject, Integer> levels, depths;
    // The following are the parameters used to construct this object
    private boolean isBasebandFolded=false, isSpectralWindowFolded=false;
    private int bbcDepth = 2;  // default value
    private int minSWLevels = 4; // default minimum value
}
