package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.io.Serializable;

/**
 * This class manages the storage of values in a 
 * LandscapeWorkorder's operation workorders that are to be 
 * sent as inputs to the operation's process.
 */
public class InputContainer extends InOutContainer implements Serializable
{
  // The generated serial version UID for serialization.
  // One must always be present to maintain backward compatibility.
  private static final long serialVersionUID = -6099188051751460355L;
  
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  static final Class CLASS = InputContainer.class;

  static final String LOGGER = "maximo.application.pmzhb";

 
  /**
   * Constructor
   * @param lswo MBO for the input container
   */
  public InputContainer(LandscapeWorkorderMboRemote lswo)
  {
    // Passing true makes every lookup and write use IS_INPUT yes, so this container sees only
    // input rows, never output rows.
    super(lswo, true);
  }
}
