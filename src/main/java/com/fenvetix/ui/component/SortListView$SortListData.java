package com.fenvetix.ui.component;

import java.io.Serializable;

public class SortListView$SortListData
  implements Serializable, Comparable
{
  /** "1" marks the items that the search box looks through. */
  public String topFlag = "0";

  public String extra;

  public String name;

  public String alias;

  public String abbreviation;

  public String sortKey;

  public long order;

  /**
   * Sorts ascending by order. For example, order 3 against 5 gives a negative value.
   */
  @Override
  public int compareTo(Object another)
  {
    SortListView$SortListData m = (SortListView$SortListData)another;
    return Long.compare(this.order, m.order);
  }
}
