/*
 * Mbo class for the rows that CCIBLCompAttrSet.getMboInstance creates. It adds no behavior to Mbo
 * and is exposed remotely through the marker interface CCIBLCompAttrRemote.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class CCIBLCompAttr 
extends Mbo
implements CCIBLCompAttrRemote 
{
	public static final String IBM_COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of IBM\n" +
		"5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	

    
    private static final long serialVersionUID = -8451649870514612948L;
    private static final Class CLASS = CCIBLCompAttr.class;
    

    /**
     * The constructor.
     * @param ms MboSet
     * @throws RemoteException
     */
    public CCIBLCompAttr(MboSet ms) 
    throws RemoteException 
    {
        // Passing the owning set to Mbo ties this row to that set and to its connection and user
        // context.
        super(ms);
    }


}
