/*
 * Binds an RFC reference field to the PMCOMSR table by matching ticketid against the field's own
 * value, so lookups draw on those tickets.
 */
package com.ibm.ism.pmrel.app.swdist;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSwDistRfc extends MAXTableDomain
{
  /**
   * IBM Copyright
   */
  public static final String IBM_COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright "
      + "IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government"
      + " Users Restricted Rights - Use, duplication \nor disclosure"
      + " restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Class  CLASS          = FldSwDistRfc.class;

  /**
   * Constructor
   */
  public FldSwDistRfc (MboValue mbv) throws MXException
  {
    super(mbv);
    String thisAttr = getMboValue().getAttributeName();
    String wc1 = "ticketid = :" + thisAttr;
    // For example, a field value of 1001 selects the PMCOMSR record whose ticketid is 1001.
    setRelationship("PMCOMSR", wc1);
  }
}
