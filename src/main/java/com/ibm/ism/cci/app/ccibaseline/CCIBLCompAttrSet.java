/*
 * MboSet whose rows are CCIBLCompAttr objects. The framework calls getMboInstance for each row it
 * creates or loads, and this set supplies a new CCIBLCompAttr bound to itself.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CCIBLCompAttrSet
extends MboSet
implements CCIBLCompAttrSetRemote 
{

	private static final long serialVersionUID = 1L;

	public static final String IBM_COPYRIGHT = 
		"\n\n" +
		"Licensed Materials - Property of IBM\n" +
		"5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	

	  /**
	   * @param ms MboServerInterface
	   * @throws RemoteException
	   */
	  public CCIBLCompAttrSet(MboServerInterface ms) 
	  throws RemoteException 
	  {
	      // The server interface goes straight to MboSet, which keeps it for fetching and saving
	      // rows.
	      super(ms);
	  }

	  /*
	   *   Creates a CCIBLCompAttr for this set.
	   *   @param ms MboSet
	   */
	  protected Mbo getMboInstance(MboSet ms) 
	  throws MXException, RemoteException 
	  {
	      // A new object is returned on every call, with this set as its owner.
	      return new CCIBLCompAttr(ms);
	  }

}
