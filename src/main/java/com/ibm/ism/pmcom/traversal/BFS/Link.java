package com.ibm.ism.pmcom.traversal.BFS;

import java.util.Objects;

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
    // hash alike; equals and compareTo still tell them apart.
    return (this.src + this.relation + this.tgt).hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Link) {
      // Equality is decided field by field, so only links with the same src, relation and tgt
      // count as equal.
      Link o = (Link) obj;
      return Objects.equals(this.src, o.src) && Objects.equals(this.relation, o.relation)
          && Objects.equals(this.tgt, o.tgt);
    }
    return false;
  }

  @Override
  public int compareTo(Link o) {
    // Orders by the key joined with a separator, field by field, so only links that equals finds
    // equal compare as equal.
    return (this.src + "\0" + this.relation + "\0" + this.tgt).compareTo(o.src + "\0" + o.relation + "\0" + o.tgt);
  }
}
