package com.ibm.ism.cci.util.mapcust;

import java.util.Vector;

/*****
 * A class to represent a logical relation in the model
 
  A logic wrap tracks a view of logical relationships, much like in a Windows Explorer, but you don't know
  how deep the nesting goes... A View has at least one logic element, but that element may also
  contain sub elements
  
  LogicWrappers can be nesting. Example text:
  NOT((A and B) or (C and D))

 LogicWrap ( logicNot
   LogicWrap ( logicOr
    LogicWrap ( logicAnd
      SpecInfo(A)
      SpecInfo(B)
    )
    LogicWrap ( logicAnd
      SpecInfo(C)
      SpecInfo(D)
    )
  )
 )
 *
 */
public class LogicWrap {
  // this allows me to map the types to values
  public final static int AND_WRAP = 0x01;
  /**
   * The wrap types are distinct bit values, but getQuery switches on exact equality, so a combined
   * value is treated as AND.
   */
  public final static int OR_WRAP = 0x02;
  public final static int NOT_WRAP = 0x04;

  // what type of logic am I doing?
  int type;
  // the list of components
  Vector<Object> kids;
  
  // a helper to let me know how many spec types there are in me
  int specCount = 0;

  /**
   * Since we don't create top level automatically, default is AND
   */
  public LogicWrap() {
    // With no type given the wrapper joins its children with " and ".
    type = AND_WRAP;
    kids = new Vector<Object>();
  }

  /**
   * Create wrapper of the given type
   * @param _type
   */
  public LogicWrap(int _type) {
    type = _type;
    kids = new Vector<Object>();
  }

  /**
   * A component can be a specInfo (query object) or a sub-wrapper (not query object)
   * Note that node ordering is IMPORTANT, so I use a Vector to track order
   * @param something
   */
  public void addComponent(Object something) {
    // Insertion order is kept because getQuery emits children in this order.
    kids.add(something);

    // increment my spec count
    if (something instanceof SpecInfo) {
      specCount++;
    }
  }

  /**
   * does a wrap have the right bits and pieces?
   * Rules for validity:
   * 1. Any specs and sub-wraps under me need to be OK
   * 
   * @return
   */
  public boolean isValid() {
    // An empty wrap is valid because the loop never runs.
    boolean iAmValid = true;

    // quit at first invalid child node...
    for (int i = 0; iAmValid && i < kids.size(); i++) {
      Object k = kids.elementAt(i);

      if (k instanceof LogicWrap)
        iAmValid = ((LogicWrap) k).isValid();

      if (k instanceof SpecInfo)
        iAmValid = ((SpecInfo) k).isValid();
    }

    return iAmValid;
  }

  /**
   * Get a query fragment
   * this method supports the start of nesting to OR
   * @return
   */
  public String getQuery(boolean notActive, int mappedCount) {
    StringBuilder result = new StringBuilder();

    LogicWrap nested = null;
    Object aKid = null;
    SpecInfo spec = null;
    // track my kid count so for first element I don't add a connector
    String connector = " and ";

    // find out what type of element I am
    switch (type) {
    case OR_WRAP:
      connector = " or ";
      break;
    case NOT_WRAP:
    	// NOT flips notActive for this wrap and every child below it, and the connector stays "
    	// and ".
    	notActive = !notActive;
    	break;

    }

    // open the group for everything under me
    result.append(" (");

    // work over all my kid nodes...
    for (int i = 0; i < kids.size(); i++) {
      aKid = kids.elementAt(i);

      // Anything that is not a LogicWrap is cast to SpecInfo, so any other type throws
      // ClassCastException.
      if (aKid instanceof LogicWrap) {
        nested = (LogicWrap) aKid;
        // add in and/or as needed
        if (mappedCount > 0)
          result.append(connector);
        
        result.append("(");
        // notActive goes down the line here
        result.append(nested.getQuery(notActive,0));
        result.append(")");

        // increment kid count
        mappedCount++;
        
      } else {
        
        spec = (SpecInfo) aKid;
        // add in and/or as needed
        if (mappedCount > 0)
          result.append(connector);
        // core query production
        result.append(spec.getQuery(notActive));
        
        // increment kid count
        mappedCount++;
      }
    }

    // close the group
    result.append(")");

    // For OR with children A and B and mappedCount 0 this gives " (A or B)" plus whatever spec
    // spacing adds.
    return result.toString();
  }
}
