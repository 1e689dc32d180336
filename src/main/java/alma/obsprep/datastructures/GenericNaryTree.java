/*
 * Holds only a root Node and answers questions about the tree below it by walking each node's
 * child list recursively: node count, membership, pre- and post-order listings, and root-to-leaf
 * paths. All structure lives in the nodes, so children added after construction, as main does,
 * show up in later walks.
 */
package alma.obsprep.datastructures;

import java.util.ArrayList;
import java.util.List;

public class GenericNaryTree<T> {
  private Node<T> root;

  public boolean isEmpty(){
    return this.root == null;
  }

  public Node<T> getRoot() {
    return root;
  }

  public void setRoot(Node<T> root) {
    this.root = root;
  }

  public boolean exists(T query){
    return find(this.root,query);
  }

  public GenericNaryTree(Node<T> root) {
    this.root = root;
  }

  /**
   * The root counts as one, so in the tree built by main, whose root has seven descendants, size
   * is 8.
   */
  public int size() {
    return 1 + getNumberOfDescendants(root);
  }

  /**
   * Adds top's direct children, then each child's own descendants, so a leaf gives 0.
   */
  public int getNumberOfDescendants(Node<T> top) {
    int size = top.getChildren().size();

    for (Node<T> child : top.getChildren()) {
      size += getNumberOfDescendants(child);
    }
    return size;
  }

  /**
   * True when this node's data equals the query or any subtree holds it; every child is still
   * searched after a match.
   */
  private boolean find(Node<T> t, T data) {
    boolean found = false;

    if (t.getData().equals(data)) {
      return true;
    }

    for (Node<T> child:t.getChildren()) {
      if (find(child, data)){
        found = true;
      }
    }

    return found;
  }


  public List<Node<T>> getPreOrderTraversal() {
    ArrayList<Node<T>> list = new ArrayList<>();
    this.buildPreOrder(this.root, list);
    return list;
  }

  public List<Node<T>> getBreadthFirstPreOrderTraversal() {
    List<Node<T>> list = new ArrayList<>();
    this.buildBreadthFirstPreOrder(this.root,list);
    return list;
  }

  /**
   * Depth-first like buildPreOrder: parent first, then each child's whole subtree in order, so
   * main prints 1, 2, 4, 5, 3, 6, 7, 8.
   */
  private void buildBreadthFirstPreOrder(Node<T> t, List<Node<T>> breadthFirstList) {
    breadthFirstList.add(t);
    for (Node<T> node : t.getChildren()) {
      buildBreadthFirstPreOrder(node, breadthFirstList);
    }
  }

  public List<Node<T>> getPostOrderTraversal() {
    ArrayList<Node<T>> list = new ArrayList<>();
    this.buildPostOrder(this.root, list);
    return list;
  }

  private void buildPreOrder(Node<T> t, ArrayList<Node<T>> list) {
    list.add(t);
    for (Node<T> child : t.getChildren()) {
      buildPreOrder(child, list);
    }
  }

  private void buildPostOrder(Node<T> t, ArrayList<Node<T>> list) {

    for (Node<T> child : t.getChildren()) {
      buildPostOrder(child, list);
    }
    list.add(t);
  }

  public List<Node<T>> getLongestPathFromRootToAnyLeaf(){

    ArrayList<Node<T>> bp = null;
    int longest = 0;
    for (ArrayList<Node<T>> p : getPathsFromRootToAnyLeaf()) {
      // Strict greater-than keeps the first of equally long paths.
      if (p.size() > longest) {
        longest = p.size();
        bp = p;
      }
    }

    return bp;
  }

  /**
   * Counts nodes, not edges: main's longest path is 1, 3, 7, 8, so height is 4.
   */
  public int getHeight(){
    return getLongestPathFromRootToAnyLeaf().size();
  }


  public List<ArrayList<Node<T>>> getPathsFromRootToAnyLeaf() {

    ArrayList<ArrayList<Node<T>>> paths = new ArrayList<>();
    ArrayList<Node<T>> path = new ArrayList<>();

    getPath(this.root, path, paths);
    return paths;
  }

  /**
   * Appends t, records a copy when t is a leaf, then recurses; the children have already trimmed
   * their own entries, so trimming from t's index restores the path the caller passed in.
   */
  private void getPath(Node<T> t, ArrayList<Node<T>> path, ArrayList<ArrayList<Node<T>>> paths) {

    if (path == null) {
      return;
    }

    path.add(t);

    if (t.getChildren().isEmpty()){
      paths.add(clone(path));
    }

    for (Node<T> child : t.getChildren()) {
      getPath(child, path, paths);
    }
    int indexOfLastPiece = path.indexOf(t);
    for (int i = indexOfLastPiece; i < path.size(); i++){
      path.remove(indexOfLastPiece);
    }
    return;
  }

  /**
   * The copies carry data only, with no children or parent, so returned paths are detached from
   * the tree.
   */
  private ArrayList<Node<T>> clone(ArrayList<Node<T>> path) {
    ArrayList<Node<T>> clone = new ArrayList<>();
    for (Node<T> piece : path) {
      clone.add(new Node<T>(piece));
    }
    return clone;
  }

  public static void main(String[] args) {
    Node<Integer> n1 = new Node<>(1);
    Node<Integer> n2 = new Node<>(2);
    Node<Integer> n3 = new Node<>(3);
    Node<Integer> n4 = new Node<>(4);
    Node<Integer> n5 = new Node<>(5);
    Node<Integer> n6 = new Node<>(6);
    Node<Integer> n7 = new Node<>(7);
    Node<Integer> n8 = new Node<>(8);

//            1
//          /   \
//         2     3
//        / \   / \
//       4   5 6   7
//                 |
//                 8
    GenericNaryTree<Integer> tree1 = new GenericNaryTree<>(n1);

    n1.addChild(n2).addChild(n3);
    n2.addChild(n4).addChild(n5);
    n3.addChild(n6).addChild(n7);
    n7.addChild(n8);

    tree1.getBreadthFirstPreOrderTraversal().stream().forEach(System.out::println);

  }

}
