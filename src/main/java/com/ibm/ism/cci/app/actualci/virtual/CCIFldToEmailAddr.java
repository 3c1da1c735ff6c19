/*
 * When the promote-CI record's value is initialized, toEmailAddr is locked if async is false.
 * CCIFldAsync later locks or unlocks it as async changes.
 */
package com.ibm.ism.cci.app.actualci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * The e-mail address field starts locked unless async is set.
 */
public class CCIFldToEmailAddr
extends MboValueAdapter 
{
      public CCIFldToEmailAddr()
  {
     super();
  }

   public CCIFldToEmailAddr(MboValue mbv)
  {
     super(mbv);
  }

	public void init() throws MXException, RemoteException
	{
		super.init();
		
		final MboValue toEmailAddr = getMboValue();
		final MboRemote promoteCI = toEmailAddr.getMbo();

		// Only locking happens here. A true async leaves the field's current flag alone.
		if (!promoteCI.getBoolean("async"))
		    promoteCI.setFieldFlag("toEmailAddr", MboConstants.READONLY, true);
	}
	
}
