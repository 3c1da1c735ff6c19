package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field handler for customizing <tt>PERSONID</tt> behavior on object CI
 *
 */
public class CCIFldCIPersonID extends FldPersonID
{

	public static final String IBM_COPYRIGHT="\n\n"+
	"Licensed Materials - Property of Example Corp\n"+
	"5725-E24\n(C)Copyright Example Corporation 2007, 2012.\n"+
	"All Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \n"+
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Constructor
	 * 
	 * @param mbv boundable value
	 * @exception MXException
	 */
	public CCIFldCIPersonID(MboValue mbv)
	throws MXException
	{	
		super(mbv);	
	}
  
/** clears persongroup when personid changes
 */
  public void action()
  	throws MXException, java.rmi.RemoteException
  {
    super.action();
    // Mirrors the person group handler. Setting a person clears ccipersongroup, while clearing the
    // person leaves the group as it is.
    if(! getMboValue().isNull())
      getMboValue("ccipersongroup").setValueNull(11L);
  }
    
}
