package com.ibm.ism.pmzhb.os.common;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;

/**
 * Holds the constant values for a logical network.
 */
public final class LanConstants {

	/**
     * IBMS Copyright string used as literal object attribute.
     */
      public static final String IBM_COPYRIGHT = 
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
           "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * These four values are the same for every LAN, so they are resolved once per class and copied
	 * into each instance by the constructor.
	 */
	private static final String ADM_NIC_PORT_DEVICE_NUMBER =
		SOA_MBO.A_PMZHBOZMPRV.ADMIN_NIC_PORT_DEVICE_NUMBER.toString();

	private static final String DESC =
		SOA_MBO.A_PMZHBOZMNWC.DESCRIPTION.toString();

	private static final String PRIM_DNS =
		SOA_MBO.A_PMZHBOZMNWC.PRIMARY_DNS.toString();

	private static final String SEC_DNS =
		SOA_MBO.A_PMZHBOZMNWC.SECONDARY_DNS.toString();

	/**
	 * The domain name for this logical network.
	 */
	public final String DOMAIN_NAME;

	/**
	 * The port device number of this logical network.
	 */
	public final String PORT_DEVICE_NUMBER;

	/**
	 * The network address for this logical network
	 */
	public final String SUBNET_ADDRESS;

	/**
	 * The DataCenterManager switchport group representing this LAN.
	 */
	public final String SWITCHPORT_GROUP_NAME;
	
	/**
	 * The DataCenterManager VLAN corresponding to this LAN.
	 */
	public final String VLAN_DCM_NAME;

	public final String ADMIN_NIC_PORT_DEVICE_NUMBER;

	public final String DESCRIPTION;
	
	public final String PRIMARY_DNS;

	public final String SECONDARY_DNS;
	/**
	 * Creates a new LanContants object.
	 *
	 * @param dn domain name
	 * @param pdn port device number
	 * @param sa subnet network address
	 * @param spgn switchport group name
	 * @param vlanName name of the VLAN object in DCM
	 */
	private LanConstants(final String dn, final String pdn , final String sa, final String spgn, String vlanName) {
		DOMAIN_NAME = dn;
		PORT_DEVICE_NUMBER = pdn;
		SUBNET_ADDRESS = sa;
		SWITCHPORT_GROUP_NAME = spgn;
		VLAN_DCM_NAME = vlanName;

		// Unlike the first five fields, these are not taken from the arguments; every instance
		// gets identical values.
		ADMIN_NIC_PORT_DEVICE_NUMBER = ADM_NIC_PORT_DEVICE_NUMBER;
		DESCRIPTION = DESC;
		PRIMARY_DNS = PRIM_DNS;
		SECONDARY_DNS = SEC_DNS;
	}

	/**
	 * Get a list of all Lan Constants.
	 * @return The complete list of preconfigured LANs
	 */
	public static final LanConstants[] getLanConstants() {
		// The array size must match the number of LAN entries built below; adding a LAN means
		// growing this size and adding another block.
		LanConstants[] lch = new LanConstants[3];

		// Each entry reads the LAN-specific attribute names with the same index, so the fields of
		// one object never mix LAN numbers.
		lch[0] = new LanConstants(
			SOA_MBO.A_PMZHBOZMNWC.LAN0_DOMAIN_NAME.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN0_PORT_DEVICE_NUMBER.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN0_SUBNET_ADDRESS.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN0_SWITCHPORT_GROUP_NAME.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN0_VLAN_DCM_NAME.toString());

		lch[1] = new LanConstants(
			SOA_MBO.A_PMZHBOZMNWC.LAN1_DOMAIN_NAME.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN1_PORT_DEVICE_NUMBER.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN1_SUBNET_ADDRESS.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN1_SWITCHPORT_GROUP_NAME.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN1_VLAN_DCM_NAME.toString());

		lch[2] = new LanConstants(
			SOA_MBO.A_PMZHBOZMNWC.LAN2_DOMAIN_NAME.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN2_PORT_DEVICE_NUMBER.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN2_SUBNET_ADDRESS.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN2_SWITCHPORT_GROUP_NAME.toString(),
			SOA_MBO.A_PMZHBOZMNWC.LAN2_VLAN_DCM_NAME.toString());
		
		// A new array is built on each call, so callers may change it without affecting later
		// calls.
		return lch;
	}
}
