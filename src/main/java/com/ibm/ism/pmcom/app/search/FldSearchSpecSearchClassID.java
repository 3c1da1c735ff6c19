/*
 * Field domain that checks a search spec's searchclassid against SEARCHCLASS and maps the lookup's
 * searchclassid back onto the bound attribute.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSearchSpecSearchClassID extends MAXTableDomain {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public FldSearchSpecSearchClassID(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        
        String thisAttrName = getMboValue().getAttributeName();
        // Binding to the attribute's own name means the clause reads the current value; bound to
        // "searchclassid", it becomes "searchclassid = :searchclassid".
        setRelationship("SEARCHCLASS", "searchclassid = :" + thisAttrName);
        setLookupKeyMapInOrder(new String[] { thisAttrName }, new String[] { "searchclassid" 
                                 });
    }

}
