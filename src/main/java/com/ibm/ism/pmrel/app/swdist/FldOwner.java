/*
 * Ties an owner field to person records. The constructor binds the field to the PERSON table by
 * matching personid to the field's own value, which gives lookups their source list. validate only
 * logs entry and does not call super.validate(), so the base domain's validation is skipped for
 * this field.
 */
package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldOwner extends MAXTableDomain 
{
  /**
   * IBM Copyright
   */
  public static final String IBM_COPYRIGHT =
    "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright "
      + "IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government"
      + " Users Restricted Rights - Use, duplication \nor disclosure"
      + " restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  private static final Class  CLASS          = FldOwner.class;

  /**
   * Constructor
   */
  public FldOwner(MboValue mbv) throws MXException
  {
    super(mbv);
    String thisAttr = getMboValue().getAttributeName();
    // Example: for an attribute named OWNER, the clause reads personid=:OWNER, bound to the
    // record's OWNER value.
    String wc1 = "personid=:" + thisAttr;
    setRelationship("PERSON", wc1);
  }

  /**
   * validate
   */
  @Override
  public void validate() throws MXException, RemoteException
  {
    String METHOD = "validate";
    PmRelLogHelper.debugEntry(CLASS, METHOD, "");
  }
}
