/*
 * Normalises a data center path so that it starts with a slash, during validation and only for
 * interactive users. Empty values, as judged by StringUtil.isEmpty, and non-interactive writes are
 * left as they are. Lookups do not write into this field, and action adds nothing.
 */
package com.ibm.ism.pmtsamcfg.validators;

import com.ibm.ism.pmzhb.common.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * This class is the field class for Data Center Path
 */
public class VCMgrAppFldDataCenterPath extends BasicDomain {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public VCMgrAppFldDataCenterPath(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		// lookup values are not copied into this field
	}

	public void validate() throws MXException, RemoteException
	{
		final String METHOD_NAME = "validate";
		// Base validation runs first, so a value it rejects never reaches the prefixing step.
		super.validate();

        final MboValue mboValue = getMboValue();
        if ( mboValue == null ) {
        	return;
        }

        final MboRemote mbo = mboValue.getMbo();
        if ( mbo == null ) {
        	return;
        }

        final String dataCenterPath = mboValue.getString();
        final UserInfo userInfo = mboValue.getMbo().getUserInfo();

        // Batch or other non-interactive writes skip the normalisation and keep the value exactly
        // as given.
        if ( StringUtil.isEmpty( dataCenterPath ) || !( userInfo.isInteractive() ) ) {
        	return;
        }

        // Check if Data Center Path starts with '/'
        if ( false == dataCenterPath.startsWith( "/" ) ) {
			// For example, "dc1/rack2" becomes "/dc1/rack2". If this write runs validation again,
			// the new value already starts with "/" and is left unchanged.
			mbo.setValue("DATA_CENTER_PATH", "/" + dataCenterPath );
		}
	}

    public void action() throws MXException, RemoteException
    {
        super.action();
    }

}
