package com.ibm.ism.cci.app.ci;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field handler for customizing <tt>PERSONGROUP</tt> behavior on object CI
 *
 */
public class CCIFldCIPersonGroup extends FldPersonGroup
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
	public CCIFldCIPersonGroup(MboValue mbv)
	throws MXException
	{	
		super(mbv);	
	}
  
/** clears personid when persongroup changes
 */
  public void action()
  	throws MXException, java.rmi.RemoteException
  {
    super.action();
    // Person group and person are kept exclusive. Choosing a group clears personid, while clearing
    // the group leaves personid as it is.
    if(! getMboValue().isNull())
      getMboValue("personid").setValueNull(11L);
  }
    
}
