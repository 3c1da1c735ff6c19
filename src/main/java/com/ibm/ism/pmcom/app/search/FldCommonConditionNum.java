/*
 * Field domain that checks a condition number against the CONDITION table and drives its lookup,
 * for whichever attribute it is bound to.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldCommonConditionNum extends MAXTableDomain {
    
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
    	"(C) Copyright IBM Corp. 2010\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights - Use, duplication or\n" +
    	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    
    public FldCommonConditionNum(MboValue mbv) throws MXException,
            RemoteException {
        
        super(mbv);

        
        // Reading the bound attribute name at runtime lets one class serve any conditionnum-style
        // field; bound to "conditionnum", the where clause becomes "conditionnum = :conditionnum".
        String thisAttrName = getMboValue().getAttributeName();

        setRelationship("CONDITION", "conditionnum = :" + thisAttrName);

       setLookupKeyMapInOrder(new String[] { thisAttrName },
                new String[] { "conditionnum" });
    }

}
