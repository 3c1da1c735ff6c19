/*
 * A host name pool record whose editing and deletion depend on whether its pmzhbwtnid field is
 * filled. When it is, init makes hostname and USEWITHVSTYPE read-only and canDelete refuses with
 * CTJZH8001E. When it is empty, both fields stay editable and deletion is allowed. nodeIDExists is
 * the single test behind both decisions.
 */
package com.ibm.ism.pmrdp.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class HostNamePool extends Mbo
    implements HostNamePoolRemote
{
    static final String IBM_COPYRIGHT  = 
    "Licensed Materials - Property of IBM\n" +
    "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final long serialVersionUID = 1L;
    
    public HostNamePool(MboSet ms)
        throws RemoteException
    {
        super(ms);     
    }

	@Override
	public void init() throws MXException
    {                
      super.init();
      String fields[] = {"hostname"};
      if(this.nodeIDExists())
      {
    	  setFieldFlag(fields, MboConstants.READONLY, true);
    	  setFieldFlag("USEWITHVSTYPE", MboConstants.READONLY, true);

      }
      else
      {
        	  setFieldFlag(fields, MboConstants.READONLY, false);
        	  setFieldFlag("USEWITHVSTYPE", MboConstants.READONLY, false);
      }
      
    	  
    }
    
    
    @Override
    public void add()
        throws MXException, RemoteException
    {   
    
    }

    public void componentAdded()
        throws MXException, RemoteException
    {
        if(!toBeAdded()) {
            return;
        }
    }
      
                          
    
    @Override
    protected void save()
		throws MXException, RemoteException
	{		
		super.save();
		
	}

    
    public void canDelete()
    	throws MXException, RemoteException
	{
    	if( this.nodeIDExists() )
	    {
    		Object aobj[] = new Object[1];
	        // The message argument array holds one null element.
	        throw new MXApplicationException("ctjzh", "CTJZH8001E", aobj);
	    }
	}

	private boolean nodeIDExists() throws MXException {
		// Starts true, so if reading the field throws RemoteException the record is treated as
		// linked: locked and undeletable.
		boolean returnValue = true;

		try {
			String nodeID = getString("pmzhbwtnid");
			// An empty string counts as no node ID, the same as null.
			returnValue = ((nodeID != null) && !nodeID.equals(""));
		} catch (RemoteException rex) {
		}
		return returnValue;
	}
	


}
