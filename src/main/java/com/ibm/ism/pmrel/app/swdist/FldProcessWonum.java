/*
 * Binds a process work order number field to the WORKORDER table, so lookups match WONUM against
 * the field's own value.
 */
package com.ibm.ism.pmrel.app.swdist;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldProcessWonum extends MAXTableDomain
{
  /**
   * IBM Copyright
   */
  public static final String IBM_COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright "
      + "IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government"
      + " Users Restricted Rights - Use, duplication \nor disclosure"
      + " restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Class  CLASS          = FldProcessWonum.class;

  /**
   * Constructor
   */
  public FldProcessWonum (MboValue mbv) 
    throws MXException
  {
    super(mbv);
    String thisAttr = getMboValue().getAttributeName();
    // For an attribute named PROCESSWONUM, the clause becomes WONUM = :PROCESSWONUM. It has no
    // site condition, so equal work order numbers at different sites all match.
    setRelationship("WORKORDER", "WONUM = :" + thisAttr);
  }
}
