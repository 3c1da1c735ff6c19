package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is the field class for Dual VIO Mode
 */
public class VCMgrAppFldDualVIOMode extends BasicDomain {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public VCMgrAppFldDualVIOMode(MboValue mbv) throws MXException {
		super(mbv);
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		// lookup values are not copied into this field
	}

    /**
     * Sets the field flags when the row is loaded, so the read-only state matches DUALVIO_MODE
     * before any edit.
     */
    public void init() throws MXException, RemoteException
    {
    	super.init();

        final MboValue mboValue = getMboValue();
        if ( mboValue == null ) {
        	return;
        }

        final MboRemote mbo = mboValue.getMbo();
        if ( mbo == null ) {
        	return;
        }

        // Dual VIO mode makes the CEC disk VG name read-only and PVID mode editable
        if ( mbo.getBoolean( "DUALVIO_MODE" ) ) {
        	// The two fields are always flagged opposite to each other: one is read-only while the
        	// other is editable.
        	mbo.setFieldFlag("CEC_DISK_VG_NAME", MboConstants.READONLY, true );
        	mbo.setFieldFlag("PVID_MODE", MboConstants.READONLY, false );
        } else {
        	mbo.setFieldFlag("CEC_DISK_VG_NAME", MboConstants.READONLY, false );
        	mbo.setFieldFlag("PVID_MODE", MboConstants.READONLY, true );
        }

    }

    /**
     * Repeats the init logic on every change, so toggling DUALVIO_MODE updates both flags at once.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();

        final MboValue mboValue = getMboValue();
        if ( mboValue == null ) {
        	return;
        }

        final MboRemote mbo = mboValue.getMbo();
        if ( mbo == null ) {
        	return;
        }

        // Dual VIO mode makes the CEC disk VG name read-only and PVID mode editable
        if ( mbo.getBoolean( "DUALVIO_MODE" ) ) {
        	mbo.setFieldFlag("CEC_DISK_VG_NAME", MboConstants.READONLY, true );
        	mbo.setFieldFlag("PVID_MODE", MboConstants.READONLY, false );
        } else {
        	mbo.setFieldFlag("CEC_DISK_VG_NAME", MboConstants.READONLY, false );
        	mbo.setFieldFlag("PVID_MODE", MboConstants.READONLY, true );
        }

    }


}
