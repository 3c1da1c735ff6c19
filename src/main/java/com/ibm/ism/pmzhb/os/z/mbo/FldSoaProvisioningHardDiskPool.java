package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningHardDiskPool extends FldSoaProvisioningBase {
    private final static Class CLASS = FldSoaProvisioningHardDiskPool.class;
    private final static String LOGGER = "maximo.application.pmzhb";

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    protected static String MBO_PMZHBOZMHDP = "PMZHBOZMHDP";

    /**
     * Limits the disk pool lookup to pools owned by this provisioning record on the chosen host
     * platform with the template's disk type, and fills an empty field from the spec default.
     */
    public FldSoaProvisioningHardDiskPool(MboValue mbv) throws MXException {
	super(mbv);
	if (isInApplication()) {
	    String METHOD_NAME = "FldSoaProvisioningHardDiskPool"; //$NON-NLS-1$
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	    // set the where clause of the hdplist with the name of the current attribute
	    String thisAttr = getMboValue().getAttributeName();
	    setRelationship(MBO_PMZHBOZMHDP, "PMZHBOZMHDPID=:" + thisAttr); //$NON-NLS-1$
	    // set the disk pool object to be in the list of disk pools owned by the provisioning
	    setListCriteria("OWNER_ID = :PMZHBOZMPRVID AND DCMID_HOST_PLATFORM = :DCMID_HOST_PLATFORM AND DISK_TYPE = :VIRTUAL_SERVER_TEMPLATE.DISK_TYPE");
	    // The lookup copies the chosen pool's PMZHBOZMHDPID into DISK_POOL_ID.
	    setKeyMap(MBO_PMZHBOZMHDP, // service
		    new String[] { "DISK_POOL_ID" }, // provisioning list
		    new String[] { "PMZHBOZMHDPID" } // disk pool list
	    );

	    try {
		if (mbv.isNull()) {
		    String val = getTNStringSpec(TN_VIRTUAL_SERVER, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_DISK_POOL));
		    if (val != null) {
			// val can be missing, ignore it
			MboRemote mbo = getMyTPMMbo(MBO_PMZHBOZMHDP, attributeRef(SOA_MBO.A_PMZHBOZMHDP.DESCRIPTION), val);
			if (mbo != null) {
			    mbv.setValue(mbo.getInt(attributeRef(SOA_MBO.A_PMZHBOZMHDP.PMZHBOZMHDPID)));
			    mbo.getThisMboSet().close();
			    // fill the disk pool name with the value
			    Mbo x = getMboValue().getMbo();
			    // The visible pool name is set only when the ID was resolved, so the name and the
			    // ID stay consistent.
			    x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DISK_POOL), val);
			}
		    }
		}
	    } catch (Exception e) {
	    }

	    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

    }

    @Override
    public void action() throws RemoteException, MXException {
	if (isInApplication()) {
	    String METHOD_NAME = "action"; //$NON-NLS-1$
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

	    Mbo x = getMboValue().getMbo();

	    // fill the disk pool description when the disk pool id is set
	    String diskPoolDesc = x.getString(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.DISK_POOL, SOA_MBO.A_PMZHBOZMHDP.DESCRIPTION));
	    // Takes the description through the DISK_POOL relation.
	    if (diskPoolDesc != null) {
		x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DISK_POOL), diskPoolDesc);
	    }

	    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

    }

}
