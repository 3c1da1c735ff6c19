/*
 * A table domain that validates this field through the PMZHBSSVCI relationship, matching
 * PMZHBSSVCIID to the field's own current value.
 */
package com.ibm.ism.pmrel.app.release;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldServiceInstance extends MAXTableDomain {

  public FldServiceInstance(MboValue mbv) throws MXException
  {
    super(mbv);
    
	 
	  String thisAttr = getMboValue().getAttributeName();
	    
	  
	  setRelationship("PMZHBSSVCI", "PMZHBSSVCIID = :"+thisAttr);
	
	  
   
  
  }

}
