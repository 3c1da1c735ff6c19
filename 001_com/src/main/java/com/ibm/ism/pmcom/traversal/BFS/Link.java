package com.ibm.ism.pmcom.traversal.BFS;

public class Link implements Comparable<Link> {

  public String src;
  public String tgt;
  public String relation;

  public Link(String sourceCiNum, String relation, String targetCiNum) {
    this.src = sourceCiNum == null ? "" : sourceCiNum;
    this.relation = relation == null ? "" : relation;
    this.tgt = targetCiNum == null ? "" : targetCiNum;
  }

  @Override
  public int hashCode() {
    // Key is src, relation and tgt joined with no separator, so ("a","bc","d") and ("ab","c","d")
    // hash, compare and count as equal.
    return (this.src + this.relation + this.tgt).hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null) {
      // Equality is decided by hash alone, for any object type, so distinct links whose strings
      // collide count as equal.
      return obj.hashCode() == this.hashCode();
    }
    return false;
  }

  @Override
  public int compareTo(Link o) {
    // Orders by the joined key, consistent with hashCode but not with strict field equality.
    return (this.src + this.relation + this.tgt).compareTo(o.src + o.relation + o.tgt);
  }
}
