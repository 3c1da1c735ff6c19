package com.ibm.tsd.iface.app.sla;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetIn;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public final class MMInboundProcessingClass extends MicSetIn   {

	public MMInboundProcessingClass () throws MXException, RemoteException {
		super();
	}

	
	/**
	 * This method is overriden so that we can set the Classification in Maximo
	 * 
	 */
	 public void setAdditionalData(MboSetRemote mboSetIn,String tableName) throws MXException, RemoteException{
		
		  // Only SLA sets get a classification; every other object structure passes through with
		  // no added data.
		  if ("SLA".equalsIgnoreCase(mboSetIn.getName())) {
			  setClassStructureId();
		  }
		  	  
	  }
	
	
}
