/*
 * Declares an SSH router handler whose endpoint property list is the standard SSH set plus
 * CMDWORKDIR, and exposes the configured value of that directory to callers.
 */
package com.ibm.ism.pmzhb.pd.fc;

import java.util.ArrayList;
import java.util.List;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.router.RouterPropsInfo;
import psdi.iface.router.SSHHandler;

/**
 * The TSAM_SSHHandler class is used the same way as the SSHHandler class in psdi.iface.router.
 * It declares the SSH end point properties together with an additional CMDWORKDIR property.
 *
 */
public class TSAM_SSHHandler extends SSHHandler
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = TSAM_SSHHandler.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	private static String CMDWORKDIR = "CMDWORKDIR";

	/**
	 * Filled once by the static block; every handler instance returns this same list from
	 * getProperties.
	 */
	private static List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>();

	static{
		props.add(new RouterPropsInfo("SSHEXIT"));
		props.add(new RouterPropsInfo("MAXRETRY"));
		props.add(new RouterPropsInfo("RETRYINTERVAL"));
		props.add(new RouterPropsInfo("IGNORESETUPERR"));
		props.add(new RouterPropsInfo("PORTNO"));
		props.add(new RouterPropsInfo("HOST"));
		props.add(new RouterPropsInfo("PASSWORD", true));
		props.add(new RouterPropsInfo("USERNAME"));
		props.add(new RouterPropsInfo("CONNTIMEOUT"));
		props.add(new RouterPropsInfo("CMDTIMEOUT"));
		props.add(new RouterPropsInfo(CMDWORKDIR));
	}

    public TSAM_SSHHandler() {
    	super();
    }
    
	public TSAM_SSHHandler(MaxEndPointInfo endPointInfo) {
		super(endPointInfo);
	}
	
	@Override
	public List<RouterPropsInfo> getProperties() {
		return props;
	}
	
	/**
	 * Returns the CMDWORKDIR value configured on this handler's endpoint, read through the
	 * inherited getPropertyValue.
	 */
	public String getCmdWorkDir() {
		return getPropertyValue(CMDWORKDIR);
	}
	
}//end TSAM_SSHHandler
