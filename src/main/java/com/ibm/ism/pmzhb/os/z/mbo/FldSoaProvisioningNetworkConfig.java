package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.os.common.SoaNetworkHelper;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Field class for the network configuration of a provisioning request.
 * 
 * By default, the administration NIC's port device number is defaulted.
 */

public class FldSoaProvisioningNetworkConfig extends FldSoaProvisioningBase {
	private static final Class CLASS = FldSoaProvisioningNetworkConfig.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n"
			+ "5724-W78\n" + "(C) Copyright Northwind Ltd. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

	protected static String MBO_PMZHBOZMNWC = "PMZHBOZMNWC";

	public FldSoaProvisioningNetworkConfig(MboValue mboValue)
			throws MXException {
		super(mboValue);
		
		if( isInApplication() ) {
			/*
			 * define constants
			 */
			final String METHOD_NAME = "FldSoaProvisioningNetworkConfig";
	
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,"");
	
			/*
			 * set lookup keymap
			 */
			String thisAttr = getMboValue().getAttributeName();
			// The lookup relationship binds PMZHBOZMNWCID of the network config set to
			// whatever value this field currently holds.
			setRelationship(MBO_PMZHBOZMNWC, "PMZHBOZMNWCID=:" + thisAttr);
			setKeyMap(MBO_PMZHBOZMNWC, new String[] { "NETWORK_CONFIG_ID" },
					new String[] { "PMZHBOZMNWCID" });
			
			try {
				// Defaulting runs only when the field is empty, so a value already stored on the
				// record is never overwritten.
				if(mboValue.isNull()) {
					MXServer mxServer = null;
					boolean set = false;
					//
					// 1. Try extracting the PMZHB_OS_NETWORK_CONFIGURATION_ID from the TN/OS and use it to find the network config
					//
					Integer idValue = 
							getTNIntSpec(TN_OPERATING_SYSTEM, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_NETWORK_CONFIGURATION_ID));
					// First attempt: a numeric ID from the operating system spec is taken only if
					// a network config with that unique ID actually exists.
					if(idValue != null) {
						mxServer = MXServer.getMXServer();
						MboSetRemote mboSet = mxServer.getMboSet(MBO_PMZHBOZMNWC, mxServer.getSystemUserInfo());
						MboRemote mbo = mboSet.getMboForUniqueId(idValue.intValue());
						if(mbo != null) {
							// The network config was found with the ID from the OS - set the value
							mboValue.setValue(idValue.intValue());
							// Default the administration NIC's port device number based on the selected network config
							setAdminNICPortDeviceNumber(mbo);
							set = true;
						}
						mboSet.close();
					}
					
					// Second attempt runs only when the ID lookup gave nothing; it scans every
					// network config and takes the first whose description equals the spec text
					// exactly (case-sensitive).
					if(!set) {
						//
						// 2. Try extracting the PMZHB_OS_NETWORK_CONFIGURATION description from the OS and use it to match with the network config description
						//
						String descValue = 
							getTNStringSpec(TN_OPERATING_SYSTEM, attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_NETWORK_CONFIGURATION));
						if(descValue != null) {
							// The server handle is fetched lazily, so it may already exist from
							// the first attempt.
							if(mxServer == null) {
								mxServer = MXServer.getMXServer();
							}
							MboSetRemote mboSet = mxServer.getMboSet(MBO_PMZHBOZMNWC, mxServer.getSystemUserInfo());
							int count = mboSet.count();
							for(int i=0; i < count; i++) {
								MboRemote mbo = mboSet.getMbo(i);
								if(descValue.equals(mbo.getString(attributeRef(SOA_MBO.A_PMZHBOZMNWC.DESCRIPTION)))) {
									// A match was found. Set the value
									mboValue.setValue(mbo.getInt(attributeRef(SOA_MBO.A_PMZHBOZMNWC.PMZHBOZMNWCID)));
									setAdminNICPortDeviceNumber(mbo);
									// Stops at the first match, so duplicate descriptions resolve
									// to the lowest index in the set.
									break;
								}
							}
							mboSet.close();
						}
					}
				}
			} catch (Exception e) {
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME,"");
		}
	}

	/**
	 * Copies the selected config's description and admin port, then always clears HOSTNAME, even
	 * when no description was found.
	 */
	public void action() throws RemoteException, MXException
	{
		if( isInApplication() ) {
			final String METHOD_NAME = "action";
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
					
			Mbo x = getMboValue().getMbo();
			// Copy the description of the selected network configuration
			String nwConfigDesc = x.getString(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION, 
					SOA_MBO.A_PMZHBOZMNWC.DESCRIPTION));
			if( nwConfigDesc != null ) {
				x.setValue( attributeRef(SOA_MBO.A_PMZHBOZMPRV.NETWORK_CONFIG), nwConfigDesc);
				
				// Default the administration NIC's port device number based on the selected network config
				setAdminNICPortDeviceNumber();
			}
	
			// Always empty the hostname if the network configuration changes
			x.setValueNull( attributeRef(SOA_MBO.A_PMZHBOZMPRV.HOSTNAME));
					
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		}
	}
	
	/**
	 * Fails with the error key and parameters returned by the helper; a null result means the
	 * VST's NIC count and port device numbers fit the chosen config.
	 */
	public void validate() throws RemoteException, MXException {
        if( isInApplication() ) {
			/*
			 * Validate that the VST is compatible with the chosen network configuration
			 */
		    
			Mbo provMbo = getMboValue().getMbo();

			// get the network config selected on this provisioning request
			long nwConfig = provMbo.getLong( attributeRef(SOA_MBO.A_PMZHBOZMPRV.NETWORK_CONFIG_ID));

			// get the number of NICS and port device numbers from the VST
			int vstNumberNics = provMbo.getInt(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE,
					SOA_MBO.A_PMZHBOZMVST.NUM_NICS));
			String portDeviceNumberList = provMbo.getString(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE,
					SOA_MBO.A_PMZHBOZMVST.PORT_DEVICE_NUMBERS));
			String vstDescription = provMbo.getString(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE,
					SOA_MBO.A_PMZHBOZMVST.DESCRIPTION));
			
			SoaNetworkHelper.NetworkSetupError rc = SoaNetworkHelper.validate(nwConfig,
					vstNumberNics, portDeviceNumberList, vstDescription, null);
			if( rc != null ) {
				PmZhbOSZApplicationException pmzhbOSZApplExceptino = 
						new PmZhbOSZApplicationException(rc.msgKey, rc.msgParams );
				throw pmzhbOSZApplExceptino;
			}			
		}
	}
	
	private void setAdminNICPortDeviceNumber() throws RemoteException, MXException {
		setAdminNICPortDeviceNumber(null);
	}
	
	/**
	 * With a null argument the port is read through the NETWORK_CONFIGURATION relationship;
	 * otherwise from the given record, which is needed in the constructor before the relationship
	 * reflects the new value.
	 */
	private void setAdminNICPortDeviceNumber(MboRemote nwcMbo) throws RemoteException, MXException {
		if( isInApplication() ) {
			String adminPortDevNum = null;
			Mbo provMbo = getMboValue().getMbo();
			if( nwcMbo == null ) {
				// Locate network config
				adminPortDevNum = provMbo.getString(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION,
								SOA_MBO.A_PMZHBOZMNWC.LAN0_PORT_DEVICE_NUMBER));
			} else {
				adminPortDevNum = nwcMbo.getString(attributeRef(SOA_MBO.A_PMZHBOZMNWC.LAN0_PORT_DEVICE_NUMBER));
			}
			// A null port leaves ADMIN_NIC_PORT_DEVICE_NUMBER unchanged.
			if (adminPortDevNum != null) {
				provMbo.setValue( attributeRef(SOA_MBO.A_PMZHBOZMPRV.ADMIN_NIC_PORT_DEVICE_NUMBER), adminPortDevNum);
			}
		}
	}
}
