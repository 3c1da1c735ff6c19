package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningHostPlatform extends FldSoaProvisioningBase {
	private final static Class CLASS = FldSoaProvisioningHostPlatform.class;
	private final static String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	protected static String MBO_PMZHBOZMHPL = "PMZHBOZMHPL";

	/**
	 * Limits the host platform lookup to platforms owned by this record and defaults an empty
	 * field, trying the spec DCMID first and then the spec description.
	 */
	public FldSoaProvisioningHostPlatform(MboValue mbv) throws MXException {
		super(mbv);
		if (isInApplication()) {
			String METHOD_NAME = "FldSoaProvisioningHostPlatform"; //$NON-NLS-1$
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

			// set the where clause of the host platform list with the name of the current attribute
			String thisAttr = getMboValue().getAttributeName();
			setRelationship(MBO_PMZHBOZMHPL, "DCMID_HOST_PLATFORM=:" + thisAttr); //$NON-NLS-1$
			// set the host platform object to be in the list of host platforms owned by the provisioning
			setListCriteria("OWNER_ID = :PMZHBOZMPRVID");
			setLookupKeyMapInOrder(new String[] { attributeRef(SOA_MBO.A_PMZHBOZMPRV.DCMID_HOST_PLATFORM) }, new String[] { attributeRef(SOA_MBO.A_PMZHBOZMHPL.DCMID) });

			try {
				if (mbv.isNull()) {
					MboRemote mbo = null;
					String val = getTNStringSpec(TN_VIRTUAL_SERVER, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_HOSTPLATFORM_DCMID));
					if (val != null) {
						mbo = getMyTPMMbo(MBO_PMZHBOZMHPL, attributeRef(SOA_MBO.A_PMZHBOZMHPL.DCMID), val);
					}
					// The description is tried when there is no DCMID spec and also when the DCMID
					// matches no owned platform, or more than one.
					if (mbo == null) {
						// fall back to a lookup by description
						val = getTNStringSpec(TN_VIRTUAL_SERVER, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_HOSTPLATFORM));
						if (val != null) {
							mbo = getMyTPMMbo(MBO_PMZHBOZMHPL, attributeRef(SOA_MBO.A_PMZHBOZMHPL.DESCRIPTION), val);
						}
					}
					if (mbo != null) {
						// this is the DCMID value that is set in the lookup action
						mbv.setValue(mbo.getInt(attributeRef(SOA_MBO.A_PMZHBOZMHPL.DCMID)));
						mbo.getThisMboSet().close();
					}
				}
			} catch (Exception e) {
			}

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
		}

	}

	/**
	 * The disk pool list depends on DCMID_HOST_PLATFORM, so a pool chosen for the old platform
	 * would not be valid anymore.
	 */
	@Override
	public void action() throws RemoteException, MXException {
		if (isInApplication()) {
			String METHOD_NAME = "action"; //$NON-NLS-1$
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

			// reset the disk pool after a change of host platform
			Mbo x = getMboValue().getMbo();
			x.setValueNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DISK_POOL));

			// reset the disk pool id after a change of host platform
			x.setValueNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DISK_POOL_ID));

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
		}

	}
}
