/*
 * A tree node holding non-null data, an ordered child list and a parent link; adding or setting
 * children also sets their parent, which is how GenericNaryTree's nodes are linked. Equality
 * depends on data alone.
 */
package alma.obsprep.datastructures;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class Node<T> {
  private T data;
  private List<Node<T>> children;
  private Node<T> parent;


  public Node(@NonNull T data) {
    this.data = data;
    children = new ArrayList<>();
  }

  /**
   * Copies only the data; the new node starts with no children and no parent.
   */
  public Node(@NonNull Node<T> node) {
    this.data = node.getData();
    children = new ArrayList<>();
  }

  /**
   * Returns this node, not the child, so calls chain onto one parent, as in
   * n1.addChild(n2).addChild(n3).
   */
  public Node<T> addChild(@NonNull Node<T> child){
    child.setParent(this);
    this.children.add(child);
    return this;
  }

  public Node<T> addChildAt(int index, @NonNull Node<T> child) {
    child.setParent(this);
    this.children.add(index, child);
    return this;
  }

  /**
   * Keeps the given list itself as the child list.
   */
  public void setChildren(@NonNull List<Node<T>> children) {
    for (Node<T> child : children){
      child.setParent(this);
    }
    this.children = children;
  }

  public void removeChildren(){
    this.children.clear();
  }

  public Node<T> removeChildAt(int index) {
    return this.children.remove(index);
  }

  /**
   * Matches by equals, so the first child with equal data is removed.
   */
  public boolean removeChild(@NonNull Node<T> childToBeDeleted) {
    return this.getChildren().remove(childToBeDeleted);
  }

  public Node<T> getChildAt(int index){
    return children.get(index);
  }

  @Override
  public boolean equals(Object o) {
    if (null == o){
      return false;
    }
    if ((o instanceof Node) && (((Node<T>)o).getData().equals(this.data))){
      return true;
    }
    return false;
  }


  @Override
  public String toString() {

    return data.toString();
  }

  public T getData() {
    return data;
  }

  public List<Node<T>> getChildren() {
    return children;
  }

  public Node<T> getParent() {
    return parent;
  }

  public void setData(T data) {
    this.data = data;
  }

  public void setParent(Node<T> parent) {
    this.parent = parent;
  }

}
