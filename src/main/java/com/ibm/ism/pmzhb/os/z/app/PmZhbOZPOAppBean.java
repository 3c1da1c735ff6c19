/*
 * Application bean for the PMZHBOZMPRV sub record that checks the network setup before saving.
 * SAVE first runs finalValidation. It reads the network configuration id from the sub record, plus
 * the NIC count, port device numbers and description through its virtual server template relation,
 * and hands them to SoaNetworkHelper.validate. A non-null result aborts the save with an
 * application exception. Only after the check passes does setAppState save and add
 * ApplicationPrvOS to the record, and a second save follows.
 */
package com.ibm.ism.pmzhb.os.z.app;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.common.SoaNetworkHelper;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.pmzhb.os.z.mbo.PmZhbOZWorkOrderAppHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmZhbOZPOAppBean extends PmZhbOZWorkOrderAppBean {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	@Override
	public int SAVE() throws MXException, RemoteException {
		// Runs first, so an invalid setup throws before either save or the state change.
		finalValidation();
		setAppState(PmZhbOZWorkOrderAppHelper.AppState.ApplicationPrvOS);
		return super.SAVE();
	}

	@Override
	protected String getSubMboName() {
		return SOA_MBO.PMZHBOZMPRV.PMZHBOZMPRV.toString();
	}

	/**
	 * final validation of the application data especially of the network
	 * information
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void finalValidation() throws MXException, RemoteException {
		// The relation reads below expect getSubMbo to have found a sub record.
		MboRemote provMbo = getSubMbo();
		long nwConfig    = provMbo.getLong(attributePath(SOA_MBO.A_PMZHBOZMPRV.NETWORK_CONFIG_ID));
		int vstNumberNics= provMbo.getInt(attributePath(SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE,
												     SOA_MBO.A_PMZHBOZMVST.NUM_NICS));
		String portDeviceNumberList = provMbo.getString(attributePath(SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE,
											     		   SOA_MBO.A_PMZHBOZMVST.PORT_DEVICE_NUMBERS));
		String vstDescription = provMbo.getString(attributePath(SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE,
		                                 		   SOA_MBO.A_PMZHBOZMVST.DESCRIPTION));
		// A null result means the values passed; otherwise the result's message key and parameters
		// go into the thrown exception.
		SoaNetworkHelper.NetworkSetupError rc = SoaNetworkHelper.validate(nwConfig,
				vstNumberNics, portDeviceNumberList, vstDescription, null);
		if(rc != null){
			PmZhbOSZApplicationException pmzhbOSZApplExceptino
				= new PmZhbOSZApplicationException(rc.msgKey, rc.msgParams);
			throw pmzhbOSZApplExceptino;			
		}
	}

	/**
	 * returns the attribute path of the specified attribute without relation
	 * 
	 * @param attribute
	 */
	private String attributePath(Object attribute) {
		return attributePath(null, attribute);
	}
	
	/**
	 * creates an attribute path: relation.attribute
	 * 
	 * @param relation
	 *            maybe null
	 * @param attribute
	 */
	private String attributePath(Object relation, Object attribute) {
		String ret = "";
		if (relation != null) {
			ret = ret + relation.toString();
			ret = ret + '.';
		}
		// A relation whose text is REL and an attribute ATTR give REL.ATTR; a null relation gives
		// just ATTR.
		ret = ret + attribute.toString();
		return ret;
	}	
}
