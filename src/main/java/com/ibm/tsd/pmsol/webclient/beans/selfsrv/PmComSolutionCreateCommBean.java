package com.ibm.tsd.pmsol.webclient.beans.selfsrv;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.common.CreateCommBean;

/**
 * Create communication bean that presets the communication template
 * from a system property, falling back to a default template.
 */
public class PmComSolutionCreateCommBean extends
		CreateCommBean
{
	// the default template to use if it is not overridden by the property
	public static final String DEFAULTTEMPLATE = "PMSOLNTFY";

	public static final String TEMPLATEPROP = "mxe.app.solution.selfsrv.email.templateid";

	/**
	 * Returns 1 and fires a child-changed event so the template field is redrawn with the new
	 * value.
	 */
	public int setdefaulttemplateid() throws MXException, RemoteException 
	{	
		String templateid = MXServer.getMXServer().getProperty(TEMPLATEPROP);

		// A missing or empty property falls back to the default template.
		if ( templateid == null || templateid.isEmpty() )
			templateid = DEFAULTTEMPLATE;

		MboRemote parent = getMbo();
		parent.setValue("templateid", templateid);	
		fireChildChangedEvent();
		return 1;
	}
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		// Runs after the parent has initialized, so getMbo() already has the record to preset.
		setdefaulttemplateid();
	}

}
