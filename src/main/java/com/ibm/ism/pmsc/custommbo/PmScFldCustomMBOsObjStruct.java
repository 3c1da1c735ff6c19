/*
 * Lookup domain for an object-structure field that lists user-defined object structures built on
 * the row's MBO and copies the chosen structure name into the field.
 */
package com.ibm.ism.pmsc.custommbo;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class represents field specific business logic. The associated
 * field is specified by the database relationship set when using the Configure
 * Database action.
 */
public class PmScFldCustomMBOsObjStruct extends MAXTableDomain {

  public static final String COPYRIGHT = 
    "Example Confidential OCO Source Material\n"
    + "5725-E24 (C) COPYRIGHT Example Corp. 2007, 2012\n"
    + "The source code for this program is not published or otherwise divested\n"
    + "of its trade secrets, irrespective of what has been deposited with the\n"
    + "U.S. Copyright Office.";
    
  public PmScFldCustomMBOsObjStruct(MboValue mbv) throws MXException {
    this(mbv, null);
  }

  public PmScFldCustomMBOsObjStruct(MboValue mbv, String criteriaName)
      throws MXException {
    super(mbv);
    String thisAttr = getMboValue().getAttributeName();
    // Candidates come from MAXINTOBJECT with an empty relationship clause; the list criteria below
    // narrows them.
    setRelationship("MAXINTOBJECT", "");

    // :MBONAME is bound from the current row, so only structures flagged userdefined=1 that have a
    // detail whose OBJECTNAME equals this row's MBONAME appear.
    setListCriteria("userdefined=1 and INTOBJECTNAME in(select INTOBJECTNAME from MAXINTOBJDETAIL where OBJECTNAME=:MBONAME)");

    String[] target = { thisAttr };
    String[] source = { "INTOBJECTNAME" };
    // Maps the picked INTOBJECTNAME into whichever attribute this domain is attached to.
    setLookupKeyMapInOrder(target, source);
  }
}
