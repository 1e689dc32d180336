package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.datastructures.GenericNaryTree;
import alma.obsprep.datastructures.Node;
import alma.valuetypes.Time;

import com.google.common.collect.Sets;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.DoubleRange;

/**
 *
 * Common sense dictates that two observations cannot start at the same time. This class abstracts timing relationships
 * between visits in an observation. Visits can be pipelined, fixed, relative to another visit, and/or a
 * combination of these. Each relationship denotes some form of time delay before that observation can occur. This time
 * constraint is the time delay standing between two observations.
 *
 * Desired or "requiredDelay" between any two customer visits have a margin of error accepted called "margin",
 * "acceptableDelayMarginTime", and/or "allowedMargin". It is a range in which any desired delay in the future is still
 * acceptable. Outside this margin is unacceptable, hence signifies an overlap.
 *
 * A good way to think of these constraints is as a Directed Acyclic Graph (DAG) or again, a tree, in which their
 * direction is from the root node to the leaf node. The visits are arranged in a generic N-ary tree that can be
 * traversed and iterated over in order to generically work over any time dependency constraints in the
 * "customer visits" definition.
 *
 * A tree is necessary, because a branch, path from a node to any other node is relatively dependent on a previous
 * node's start time, whether it is arbitrary, relative to a node, or a fixed time. This means that if
 * 'requiredRelativeTimings' between "A" and "D" does exist, then its validity is determined by building a tree whose
 * paths relative to each other denote if they overlap, due to their margin timings, else their times must be greater
 * that that of other timings.
 *
 */
public final class RelativeVisitTimingTreeUtils {

    /**
     * The root is a placeholder node with no visit; only the first visit constraint hangs from it,
     * and every visit reachable through previousVisitId links becomes its descendant.
     */
    private static GenericNaryTree<VisitTimings> buildVisitTree(
            @NonNull PerformanceParameters clusterPerformanceParameters) throws LoopingTimeConstraintsException {
        final Node<VisitTimings> startingNodeVisitTiming =
                new Node<>(VisitTimings.builder().isRoot(true).build());
        final GenericNaryTree<VisitTimings> tree = new GenericNaryTree<>(startingNodeVisitTiming);
        // Index 0 is taken as the starting visit; visits not linked to it through previousVisitId
        // do not appear in the tree.
        final VisitConstraint visitConstraint = clusterPerformanceParameters.getVisitConstraint(0);

        buildRelativeTimingTree(clusterPerformanceParameters, startingNodeVisitTiming, visitConstraint);

        // The traversal strings are built only when fine logging is on, to avoid the cost
        // otherwise.
        if (Log.logger(RelativeVisitTimingTreeUtils.class).fine()) {
            final StringBuilder sBuilder = new StringBuilder();
            tree.getPreOrderTraversal().stream()
                    .filter(n -> Objects.nonNull(n.getData().getVisit()))
                    .forEach(n -> sBuilder.append(n.getData().getVisit().getVisitId()).append("->"));
            Log.logger(RelativeVisitTimingTreeUtils.class)
                    .fine("Pre-order transit: " + StringUtils.removeEnd(sBuilder.toString(), "->"));

            final List<ArrayList<Node<VisitTimings>>> paths = tree.getPathsFromRootToAnyLeaf();
            paths.forEach(l -> {
                final StringBuilder sBuilder2 = new StringBuilder();
                l.stream()
                        .filter(n -> Objects.nonNull(n.getData().getVisit()))
                        .forEach(n -> sBuilder2.append(n.getData().getVisit().getVisitId()).append("->"));
                Log.logger(RelativeVisitTimingTreeUtils.class)
                        .fine("Tree path : " + StringUtils.removeEnd(sBuilder2.toString(), "->"));
            });
        }

        return tree;
    }

    private static void buildRelativeTimingTree(
            @NonNull PerformanceParameters clusterPerformanceParameters,
            @NonNull Node<VisitTimings> currentNode,
            @NonNull VisitConstraint currentVisit) throws LoopingTimeConstraintsException {

        // A visit met again among its own predecessors in the tree closes a loop.
        if (getPathFromRootToNode(currentNode).stream().anyMatch(n -> n.getData().getVisit() == currentVisit)) {
            throw new LoopingTimeConstraintsException();
        }

        // Create node for visit timing
        final Node<VisitTimings> visitTimingNode =
                new Node<>(VisitTimings.builder().visit(currentVisit).build());

        currentNode.addChild(visitTimingNode);

        // Children are found by matching previousVisitId against this visit's id.
        for (VisitConstraint v : clusterPerformanceParameters.getVisitConstraint()) {
            if (v.getPreviousVisitId() == currentVisit.getVisitId()) {
                buildRelativeTimingTree(clusterPerformanceParameters, visitTimingNode, v);
            }
        }
    }

    public static List<RelativeVisitOverlapResult> determineRelativeVisitOverlaps(
            @NonNull PerformanceParameters performanceParameters, double secDelayAllowance)
            throws LoopingTimeConstraintsException, UnableToFindCommonParentException {

        final HashSet<Integer> overlapMemory = new HashSet<>();
        final ArrayList<RelativeVisitOverlapResult> relativeVisitOverlaps = new ArrayList<>();

        final GenericNaryTree<VisitTimings> visitTimeTree = buildVisitTree(performanceParameters);
        final List<Node<VisitTimings>> treeTraversal = visitTimeTree.getBreadthFirstPreOrderTraversal();

        // Every ordered pair of non-root nodes is checked, so the work grows with the square of
        // the number of visits.
        for (Node<VisitTimings> a : treeTraversal) {
            if (a.getData().isRoot()) continue;
            for (Node<VisitTimings> b : treeTraversal) {
                // Root placeholders and a node paired with itself are skipped.
                if (b.getData().isRoot() || overlapMemory.contains(Objects.hash(a, b)) || b.equals(a)) continue;
                checkForRelativeVisitOverlap(a, b, relativeVisitOverlaps, performanceParameters, secDelayAllowance);
            }
        }

        return relativeVisitOverlaps;
    }

    private static boolean checkForRelativeVisitOverlap(
            @NonNull Node<VisitTimings> a,
            @NonNull Node<VisitTimings> b,
            @NonNull ArrayList<RelativeVisitOverlapResult> relativeVisitOverlaps, PerformanceParameters performanceParameters,
            double secDelayAllowance)
            throws LoopingTimeConstraintsException, UnableToFindCommonParentException {
        final boolean doVisitsOverlap;

        final Time acceptableDelay = Time.createTimeSec(secDelayAllowance);
        final VisitConstraint visitA = a.getData().getVisit();
        final VisitConstraint visitB = b.getData().getVisit();

        // Escape early:
        // Special case that overlaps time window insignificant for overlaps check, save compute time
        if (visitA.isFixedStart()
                || visitB.isFixedStart()
                || visitA.isArbitraryStart()
                || visitB.isArbitraryStart()) return false;

        final Time marginA = visitA.getAllowedMargin();
        final Time marginB = visitB.getAllowedMargin();

        final LinkedList<Node<VisitTimings>> pathA = getPathFromRootToNode(a);
        final LinkedList<Node<VisitTimings>> pathB = getPathFromRootToNode(b);

        // Distinct branches are compared through execution windows measured from their divergence
        // points; ancestor/descendant pairs fall to the cumulative start-time comparison below.
        if (isBranchesDistinct(pathA, pathB)) {
            // Relative times
            try {
                final DivergenceNodes d = getDivergenceNodes(pathA, pathB);
                final VisitTimeWindow timingWindowA = getExecutionWindow(d.getNodeA(), a);
                final VisitTimeWindow timingWindowB = getExecutionWindow(d.getNodeB(), b);

                // Windows are shrunk by one second on each side so that touching windows do not count as overlapping
                doVisitsOverlap =
                        new DoubleRange(
                                        timingWindowA.getStartWindow().getSecs() + 1.0,
                                        timingWindowA.getEndWindow().getSecs() - 1.0)
                                .overlapsRange(
                                        new DoubleRange(
                                                timingWindowB.getStartWindow().getSecs() + 1.0,
                                                timingWindowB.getEndWindow().getSecs() - 1.0));
            } catch (UnableToGetRelativeTimeWindowException e) {
                throw new LoopingTimeConstraintsException(e);
            }
        } else {
            // Normal times
            final Time stA = getRelativeStartTime(a);
            final Time stB = getRelativeStartTime(b);

            // The later visit, pulled back by its own margin, overlaps when it reaches or precedes
            // the earlier start plus the allowed delay; e.g. starts 100 s and 60 s, margin 20 s,
            // allowance 30 s: 80 <= 90, so they overlap.
            if (stA.isGreaterThan(stB)) {
                final Time endRangeB = stB.plus(acceptableDelay);
                doVisitsOverlap = stA.minus(marginA).isLessThanOrEqualTo(endRangeB);
            } else {
                final Time endRangeA = stA.plus(acceptableDelay);
                doVisitsOverlap = stB.minus(marginB).isLessThanOrEqualTo(endRangeA);
            }
        }

        if (doVisitsOverlap) {
            // The result holds both VisitTimings so callers can report which visit ids clash.
            final RelativeVisitOverlapResult c = new RelativeVisitOverlapResult(a.getData(), b.getData());
            final int aId = c.getVisitA().getVisit().getVisitId();
            final int bId = c.getVisitB().getVisit().getVisitId();

            // Prevent duplicate entries (overlapping pairs in either order) from being added to relativeVisitOverlaps
            if (!relativeVisitOverlaps.stream().anyMatch(e -> {
                        int _aId = e.getVisitA().getVisit().getVisitId();
                        int _bId = e.getVisitB().getVisit().getVisitId();

                        return (aId == _aId && bId == _bId) || (bId == _aId && aId == _bId);
                    })) {
                relativeVisitOverlaps.add(c);
            }
        }

        return doVisitsOverlap;
    }

    /**
     * Determines the time window in which a visit may execute, relative to the start node.
     *
     * Walking from nodeToEstablishTimings up to startNode, the start of the window is the sum of
     * ( delay - margin ) and the end of the window is the sum of ( delay + margin ) of every visit on the way.
     *
     * @param startNode starting execution node
     * @param nodeToEstablishTimings node whose execution window is determined
     * @return the execution window of nodeToEstablishTimings
     * @throws UnableToGetRelativeTimeWindowException if startNode is not an ancestor of nodeToEstablishTimings
     */
    private static VisitTimeWindow getExecutionWindow(
            @NonNull Node<VisitTimings> startNode, @NonNull Node<VisitTimings> nodeToEstablishTimings)
            throws UnableToGetRelativeTimeWindowException {

        final Time acceptableStartWindowAfter = Time.createTime();
        final Time acceptableEndWindowAfter = Time.createTime();

        Node<VisitTimings> currentRelNode = nodeToEstablishTimings;
        // Delays and margins are summed from the target up to and including startNode, so the
        // window is relative to startNode's parent.
        do {
            final VisitConstraint relVisit = currentRelNode.getData().getVisit();
            acceptableStartWindowAfter.aggregate(
                    relVisit.getRequiredDelay().minus(relVisit.getAllowedMargin()));
            acceptableEndWindowAfter.aggregate(relVisit.getRequiredDelay().plus(relVisit.getAllowedMargin()));
            // An assert only runs when assertions are enabled; the null check after the loop is
            // the one that always applies.
            assert currentRelNode != null; // Could not find target, didn't you make sure the node was in the tree?
            if (startNode.equals(currentRelNode)) break;
            currentRelNode = currentRelNode.getParent();
        } while (currentRelNode != null);
        // Reaching the top without meeting startNode means it is not an ancestor, so no window
        // exists.
        if (currentRelNode == null)
            throw new UnableToGetRelativeTimeWindowException(); // Start node did not relate to destination node

        return new VisitTimeWindow(acceptableStartWindowAfter, acceptableEndWindowAfter);
    }

    /**
     * Determines if two paths divert from one another.
     *
     * @param branchA path from the root to the first node
     * @param branchB path from the root to the second node
     * @return true if a branch completly separate from to the other
     */
    private static boolean isBranchesDistinct(
            List<Node<VisitTimings>> branchA, List<Node<VisitTimings>> branchB) {
        // Length of the shorter path excluding the root; e.g. paths of 4 and 3 nodes give 2.
        final int sOfIntersecPathNodes =
                branchA.size() - 1 < branchB.size() - 1 ? branchA.size() - 1 : branchB.size() - 1;
        final Set<Integer> intersection =
                Sets.intersection(
                        branchA.stream()
                                .filter(t -> Objects.nonNull(t.getData().getVisit()))
                                .map(n -> n.getData().getVisit().getVisitId())
                                .collect(Collectors.toUnmodifiableSet()),
                        branchB.stream()
                                .filter(t -> Objects.nonNull(t.getData().getVisit()))
                                .map(n -> n.getData().getVisit().getVisitId())
                                .collect(Collectors.toUnmodifiableSet()));
        // The root node carries no visit and is filtered out, so the intersection holds at most
        // the visit ids shared by both paths; comparing it with the shorter path length minus one
        // (the root) reports true when the shorter path is not a full prefix of the longer one,
        // i.e. neither node is an ancestor of the other.
        return intersection.size() != sOfIntersecPathNodes; // If not equal length then distinct
    }

    /**
     * Finds, searching both paths from their ends, the first pair of nodes that share the same parent.
     *
     * @param branchA path from the root to the first node
     * @param branchB path from the root to the second node
     * @return the nodes of each path at which the paths diverge
     */
    private static DivergenceNodes getDivergenceNodes(
            @NonNull LinkedList<Node<VisitTimings>> branchA,
            @NonNull LinkedList<Node<VisitTimings>> branchB)
            throws UnableToFindCommonParentException {
        Node<VisitTimings> nodeA;
        Node<VisitTimings> nodeB;

        Iterator<Node<VisitTimings>> descItA = branchA.descendingIterator();
        while (descItA.hasNext()) {
            nodeA = descItA.next();
            Iterator<Node<VisitTimings>> descItB = branchB.descendingIterator();

            while (descItB.hasNext()) {
                nodeB = descItB.next();
                // Paths are walked from their ends, so the deepest pair with a common parent is
                // found first; a root node has no parent and would make getParent() return null
                // here.
                if (nodeA.getParent().equals(nodeB.getParent())) {
                    return new DivergenceNodes(nodeA, nodeB);
                }
            }
        }

        throw new UnableToFindCommonParentException();
    }

    private static Time getRelativeStartTime(@NonNull Node<VisitTimings> relativeVisit) {

        final VisitConstraint visit = relativeVisit.getData().getVisit();
        // Only relative visits have a delay chain to sum.
        if (visit.isFixedStart() || visit.isArbitraryStart())
            throw new IllegalArgumentException("relativeVisit is a fixed visit");
        Time time = Time.createTime();

        Node<VisitTimings> currentNode = relativeVisit;

        // Delays are summed upward and the walk stops at the node whose parent is the root, so the
        // first visit's own delay is never added; the node passed in must not itself be a child of
        // the root, or the loop steps onto the root and then reads past it.
        do {
            time.aggregate(currentNode.getData().getVisit().getRequiredDelay());
            currentNode = currentNode.getParent();
        } while (currentNode.getParent() != null
                && !currentNode.getParent().getData().isRoot());

        return time;
    }

    /**
     * Utility fn to get a the path from the root of the tree to starting node.
     *
     * @param node Destination node
     * @return path from root to node argument provided.
     */
    private static LinkedList<Node<VisitTimings>> getPathFromRootToNode(@NonNull Node<VisitTimings> node) {
        LinkedList<Node<VisitTimings>> ll = new LinkedList<>();
        ll.add(node);
        Node<VisitTimings> currentNode = node;
        // The root is included as the first element, which callers rely on when counting path
        // length.
        while ((currentNode.getParent() != null)) {
            currentNode = currentNode.getParent();
            ll.addFirst(currentNode);
        }
        return ll;
    }

    /** Disambiguation type for the return value of {@link #getDivergenceNodes(LinkedList, LinkedList)}. */
    private static class DivergenceNodes {
        @NonNull @Getter @Setter private Node<VisitTimings> nodeA;

        @NonNull @Getter @Setter private Node<VisitTimings> nodeB;

        public DivergenceNodes(@NonNull Node<VisitTimings> nodeA, @NonNull Node<VisitTimings> nodeB) {
            this.nodeA = nodeA;
            this.nodeB = nodeB;
        }

        @Override
        public String toString() {
            return "RelativeVisitTimingTreeUtils.DivergenceNodes(nodeA="
                    + this.getNodeA()
                    + ", nodeB="
                    + this.getNodeB()
                    + ")";
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof DivergenceNodes)) return false;
            final DivergenceNodes other = (DivergenceNodes) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$nodeA = this.getNodeA();
            final Object other$nodeA = other.getNodeA();
            if (this$nodeA == null ? other$nodeA != null : !this$nodeA.equals(other$nodeA)) return false;
            final Object this$nodeB = this.getNodeB();
            final Object other$nodeB = other.getNodeB();
            if (this$nodeB == null ? other$nodeB != null : !this$nodeB.equals(other$nodeB)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof DivergenceNodes;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $nodeA = this.getNodeA();
            result = result * PRIME + ($nodeA == null ? 43 : $nodeA.hashCode());
            final Object $nodeB = this.getNodeB();
            result = result * PRIME + ($nodeB == null ? 43 : $nodeB.hashCode());
            return result;
        }
    }

    private static class VisitTimeWindow {
        @Getter @Setter @NonNull private Time startWindow;

        @Getter @Setter @NonNull private Time endWindow;

        public VisitTimeWindow(@NonNull Time startWindow, @NonNull Time endWindow) {
            this.startWindow = startWindow;
            this.endWindow = endWindow;
        }

        @Override
        public String toString() {
            return "RelativeVisitTimingTreeUtils.VisitTimeWindow(startWindow="
                    + this.getStartWindow()
                    + ", endWindow="
                    + this.getEndWindow()
                    + ")";
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof VisitTimeWindow)) return false;
            final VisitTimeWindow other = (VisitTimeWindow) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$startWindow = this.getStartWindow();
            final Object other$startWindow = other.getStartWindow();
            if (this$startWindow == null
                    ? other$startWindow != null
                    : !this$startWindow.equals(other$startWindow)) return false;
            final Object this$endWindow = this.getEndWindow();
            final Object other$endWindow = other.getEndWindow();
            if (this$endWindow == null
                    ? other$endWindow != null
                    : !this$endWindow.equals(other$endWindow)) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof VisitTimeWindow;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $startWindow = this.getStartWindow();
            result = result * PRIME + ($startWindow == null ? 43 : $startWindow.hashCode());
            final Object $endWindow = this.getEndWindow();
            result = result * PRIME + ($endWindow == null ? 43 : $endWindow.hashCode());
            return result;
        }
    }

    /**
     * Returns null when no visit is given; a fixed start returns its date, a relative visit adds
     * its required delay, rounded to whole minutes, to its predecessor's start, and any other
     * visit starts at the current UTC time with nanoseconds cleared.
     */
    static Instant getNominalStartTime(@NonNull PerformanceParameters pp, VisitConstraint startVC)
            throws LoopingTimeConstraintsException {
        Instant res = null;
        if (null == startVC) {
            return res;
        }

        if (startVC.getIsFixedStart()) {
            res = startVC.getStartTimeInDate().toInstant();
        } else if (startVC.getPreviousVisitId() > 0) {
            // The starting visit's own id is passed along so a chain that leads back to it can be
            // detected.
            res = getNominalStartTime(pp, startVC.getPreviousVisitId(), startVC.getVisitId(), 1);
            res =
                    res.plus(
                            Math.round(startVC.getRequiredDelay().getContentInUnits(Time.UNIT_MIN)),
                            ChronoUnit.MINUTES);
        } else {
            // otherwise we return NOW() zeroed
            res = ZonedDateTime.now(ZoneOffset.UTC).withNano(0).toInstant();
        }
        return res;
    }

    /**
     * Recursive method to get the nominal start time of a visit.
     *
     * @param pp performance parameters holding the visit constraints
     * @param vcIdx visit id of the visit being analyzed (index of the visit + 1)
     * @param origIdx visit id of the visit the calculation started from, needed to detect circular references
     * @param steps visits passed since the original one; a chain as long as the number of visits holds a loop
     * @return start time of visit
     * @throws LoopingTimeConstraintsException thrown when circular visit references detected.
     */
    private static Instant getNominalStartTime(
            @NonNull PerformanceParameters pp, int vcIdx, int origIdx, int steps) throws LoopingTimeConstraintsException {
        // Returns null when no constraint exists at that index, and the caller's plus() would then
        // fail on null.
        Instant res = null;
        // visitId is index of visit + 1
        VisitConstraint vc = pp.getVisitConstraint(vcIdx - 1);
        if (vc == null) {
            return res;
        }

        if (vc.getIsFixedStart()) {
            res = vc.getStartTimeInDate().toInstant();
        } else if (vc.getPreviousVisitId() > 0) {
            // A loop among later visits that never returns to the first one is caught by the
            // length of the chain.
            if (vc.getPreviousVisitId() == origIdx || steps >= pp.getVisitConstraintCount()) {
                // if we get back to the visit where the original calculation came from, we have a
                // circular reference
                throw new LoopingTimeConstraintsException();
            } else {
                res = getNominalStartTime(pp, vc.getPreviousVisitId(), origIdx, steps + 1);
                res =
                        res.plus(
                                Math.round(vc.getRequiredDelay().getContentInUnits(Time.UNIT_MIN)),
                                ChronoUnit.MINUTES);
            }
        } else {
            // otherwise we return NOW() zeroed
            res = ZonedDateTime.now(ZoneOffset.UTC).withNano(0).toInstant();
        }
        return res;
    }

    /**
     * Disambiguation type for the return value of
     * {@link #determineRelativeVisitOverlaps(PerformanceParameters, double)}.
     */
    @Data
    public static class RelativeVisitOverlapResult {

        @NonNull private VisitTimings visitA;

        @NonNull private VisitTimings visitB;

        public RelativeVisitOverlapResult(@NonNull VisitTimings visitA, @NonNull VisitTimings visitB) {
            this.visitA = visitA;
            this.visitB = visitB;
        }
    }

    public static class UnableToGetRelativeTimeWindowException extends Exception {

    }

    public static class UnableToFindCommonParentException extends Exception {

    }

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private RelativeVisitTimingTreeUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
