package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

/**
 * The application bean (AppBean) for the Service Definition application.
 */
public class ServiceDefinitionAppBean extends AppBean implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = ServiceDefinitionAppBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
    /**
     * Creates AppBean with default settings
     */
    public ServiceDefinitionAppBean()
    {
        super();
    }
		
	/* ------------------------------------------------------------------------------------ */

	/** 
	 * This method is called when the INSERT function of the application is performed;
	 * it initializes the newly created Service Definition.
	 */
	public int INSERT() throws MXException, RemoteException {
		final String METHOD = "INSERT";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// The superclass inserts the new record first, so getMbo below returns that fresh Service
		// Definition to initialize.
		super.INSERT();

		// initialise newly created Service Definition
		ServiceDefinitionMboRemote serviceDefinitionMbo = 
			(ServiceDefinitionMboRemote) getMbo();
		// The initialization runs on every INSERT, before the user edits any field of the new
		// record.
		serviceDefinitionMbo.initializeServiceDefinition();
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;
	}
	
}
