/*
 * Exercises an observing group's ordered list of targets within one scheduling block. Each test
 * gets a fresh block with three named targets from setUp, fills the group through order, and reads
 * the result back from names() as an index-plus-name string. The assertions cover insertion at a
 * position, row moves, deletion by position and by part id, filtering by predicate, and naming of
 * unnamed groups. Because setUp rebuilds everything, no test sees another's state.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ObservingGroupTest {

    private SchedBlock sb;
    private ObservingGroup og;
    private Target a;
    private Target b;
    private Target c;

    /**
     * Adds the field source and the target to the block before returning. The name is set only on
     * the field source, yet names() prints getTarget().getName(), so the tests expect a target's
     * name to equal its field source's name.
     */
    private Target target(String name) {
        FieldSource fs = FieldSource.createFieldSource();
        fs.setName(name);
        sb.addFieldSource(fs);
        Target t = Target.createTarget();
        t.setFieldSource(fs);
        sb.addTarget(t);
        return t;
    }

    /**
     * Appends one ordered target per argument in argument order, so order(a, b) yields "1a,2b".
     */
    private void order(Target... ts) {
        for (Target t : ts) {
            og.createOrderedTarget().setTarget(t);
        }
    }

    /**
     * Prints each ordered target as its index followed by its target's name, joined by commas. A
     * group holding a then b gives "1a,2b", so displayed indices count from one.
     */
    private String names() {
        return Arrays.stream(og.getOrderedTarget()).map(o -> o.getIndex() + o.getTarget().getName()).collect(Collectors.joining(","));
    }

    @BeforeEach
    void setUp() {
        sb = SchedBlock.createSchedBlock();
        og = sb.createObservingGroup();
        a = target("a");
        b = target("b");
        c = target("c");
    }

    @Test
    void ordersTargetsWithOneBasedIndices() {
        order(a, b);
        assertSame(sb, og.getSchedBlock());
        assertEquals(1, og.getIndex());
        assertEquals("1a,2b", names());
        // Inserting at position 0 puts c first and renumbers the rest, so "1a,2b" becomes
        // "1c,2a,3b".
        og.createOrderedTarget(0).setTarget(c);
        assertEquals("1c,2a,3b", names());
        assertTrue(og.isTargetInGroup(a));
    }

    @Test
    void insertOutOfRangeGivesNullAndLeavesGroup() {
        order(a);
        // Position 5 is past the end of a one-row list, so the call returns null and adds no row.
        assertNull(og.createOrderedTarget(5));
        assertEquals("1a", names());
    }

    @Test
    void movesRowsAndIgnoresMovesPastTheEnds() {
        order(a, b, c);
        // Row positions are zero-based here: moving row 2 (c) up swaps it with b.
        og.moveOrderedTargetUpOneRow(2);
        assertEquals("1a,2c,3b", names());
        // Moving row 0 (a) down swaps it with c, which had just moved to row 1.
        og.moveOrderedTargetDownOneRow(0);
        assertEquals("1c,2a,3b", names());
        // Moving the first row up or the last row down has no effect, so the string stays
        // "1c,2a,3b".
        og.moveOrderedTargetUpOneRow(0);
        og.moveOrderedTargetDownOneRow(2);
        assertEquals("1c,2a,3b", names());
    }

    @Test
    void deletesByIndexAndByPartId() {
        order(a, b, c);
        og.deleteOrderedTarget(0);
        assertEquals("1b,2c", names());
        // Deleting by part id removes the row whose target carries that id, leaving only b, still
        // numbered 1.
        og.deleteOrderedTarget(c.getEntityPartId());
        assertEquals("1b", names());
        assertFalse(og.isTargetInGroup(c));
    }

    @Test
    void filtersTargetsByPredicate() {
        ScienceParameters sp = ScienceParameters.createScienceParameters();
        // The parameters are added to the block before a target takes them. Only b holds science
        // parameters, so the science filter keeps just b, while Optional.empty keeps every ordered
        // target in order.
        sb.addObservingParameters(sp);
        b.addObservingParameters(sp);
        order(a, b);
        assertEquals(List.of(a, b), og.getAllOrderedTargets(Optional.empty()));
        assertEquals(List.of(b), og.getAllOrderedTargets(ScienceParameters.scienceParametersFilter));
        // A target reports each group that lists it, here the one group.
        assertEquals(List.of(og), List.of(b.getObservingGroupList()));
    }

    @Test
    void unnamedGroupsTakeTheNextNumber() {
        // An unnamed group is named "Observing Group " plus a number, and the next group created
        // gets that number plus one. An explicit name takes precedence over the generated one.
        String first = og.updateName();
        ObservingGroup other = sb.createObservingGroup();
        int n = Integer.parseInt(first.substring("Observing Group ".length()));
        assertEquals("Observing Group " + (n + 1), other.updateName());
        other.setName("Science");
        assertEquals("Science", other.updateName());
        // The tree label joins the group's index, 2 for the second group, with its name.
        assertEquals("Group 2 : Science", other.toTreeString(0, false, false));
    }
}
