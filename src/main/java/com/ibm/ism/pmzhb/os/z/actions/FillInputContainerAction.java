/*
 * Maximo custom action run on a landscape work order. It copies values from the order's
 * provisioning MBO into the order's input container: the vServer step uses operation sequence 10
 * and the z/OS step uses 20. It then writes the same data as spec values onto the service
 * topology's vServer, OS, NIC, NI and DB2 nodes. applyCustomAction drives everything in a fixed
 * order and refills the shared paramsOptionalMapping field, which setInputContainerValues reads to
 * rename or duplicate keys. NIC nodes are paired by position with the networks that
 * SoaNetworkHelper validates; surplus NICs are deleted, and only a NIC on the administration LAN
 * gets a new NI. The TPM MBOs owned by the provisioning MBO, and that MBO itself, are deleted last
 * because every earlier step reads from them.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.app.generated.interfaces.Attribute;
import com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute;
import com.ibm.ism.pmzhb.app.generated.interfaces.Relationship;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.LanConstants;
import com.ibm.ism.pmzhb.os.common.SoaNetworkHelper;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMbo;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Custom action that fills the input container of a landscape work order and
 * populates the related topology nodes.
 */

public class FillInputContainerAction implements ActionCustomClass, MboConstants {

	/**
	 * Class passed to every LogHelper call and placed in exception parameters, so messages name
	 * this action.
	 */
	private static final Class<FillInputContainerAction> CLASS =
		FillInputContainerAction.class;
	/**
	 * Logger name shared by all log calls in this class.
	 */
	private static final String LOGGER =
		"maximo.application.pmzhb";
	/**
	 * Maps an attribute name to the input container keys it is written under. When a name is
	 * present, setInputContainerValues writes the value to each listed key instead of the
	 * attribute name. This is instance state shared by all helper calls in one applyCustomAction
	 * run, and entries stay until the next clear(). The synchronizedMap wrapper makes each get or
	 * put lock the map.
	 */
	private Map<String, String[]> paramsOptionalMapping = Collections.synchronizedMap(new HashMap<String, String[]>());

    public static final String IBM_COPYRIGHT =
    	"Licensed Materials - Property of IBM" + '\n' +
    	"5724-W78" + '\n' +
    	"(C) Copyright IBM Corp. 2010" + '\n' +
    	"All Rights Reserved" + '\n' +
    	"US Government Users Restricted Rights - Use, duplication or"+ '\n' +
    	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
    	;

	/**
	 * This method will do the following steps: fill all input container parameters, populate the
	 * vServer, OS, NIC, NI and DB2 topology nodes, delete all PMZHBOZM* objects.
	 * See also {@link ActionCustomClass#applyCustomAction(MboRemote, Object[])}.
	 *
     * @param mbo
     *            the processed TPM LSWO Mbo.
     * @throws MXException
     * @throws RemoteException
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		// Runs in one pass with no early return: vServer parameters at sequence 10, z/OS
		// parameters at 20, vServer and OS node specs, network validation, the NIC/NI loop, the
		// DB2 node, then the deletions. An exception stops the pass midway, and writes already
		// made to the container and nodes are not rolled back here.
		final String METHOD_NAME = "applyCustomAction";

        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Rejects a null MBO or one that is not a landscape work order before the cast below; the
		// error names the argument mbo.
		if(mbo == null || !(mbo instanceof LandscapeWorkorderMboRemote)) {
			throw new PmZhbOSZSystemException(
	                "CTJZH7710E_MISSING_ARGUMENTS",
	                new Object[] {
	                    CLASS,
	                    METHOD_NAME,
	                    "mbo" });
		}

		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
		// Direct writes below (security level, template name, software type, OM_DB2) go through
		// this reference, while setInputContainerValues fetches the container from lwo again.
		InputContainer inputContainer = lwo.getInputContainer();

		// Records on the work order's log, under the ctjzh group, that filling has started.
		LWOHelper.addLogEntry(lwo, "ctjzh",
				"CTJZH7404I_FILL_INPUT_CONTAINER", null, "LSWO");

		//
		// Fill ZVM/vServer targetted parameters.
		//

		// Get single provisioning parameter PMZHBOZMPRV MBO.
		MboRemote provMbo = LWOHelper.getFirstMbo(lwo, "PMZHB*" + SOA_MBO.PMZHBOZMPRV.PMZHBOZMPRV.toString(),
				lwo, METHOD_NAME);

		// Operation sequence number for the vServer step. Every value read from the provisioning
		// MBO fetched just above goes under this number until osOpNum takes over. The four calls
		// below differ only in what they read through: a null relationship reads provMbo's own
		// attributes, and the others read the related network configuration, template and OS image
		// records.
		long vsOpNum = 10;

		// vServer main parameters
		setInputContainerValues(lwo, vsOpNum, provMbo, null,
				new Attribute[] {
				SOA_MBO.A_PMZHBOZMPRV.DCMID_VSERVER_TEMPLATE,
				SOA_MBO.A_PMZHBOZMPRV.HOSTNAME,
				SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS,
				SOA_MBO.A_PMZHBOZMPRV.ZVM_USER,
				SOA_MBO.A_PMZHBOZMPRV.CPU,
				SOA_MBO.A_PMZHBOZMPRV.MEMORY,
				SOA_MBO.A_PMZHBOZMPRV.DISK_POOL,
				SOA_MBO.A_PMZHBOZMPRV.DCMID_HOST_PLATFORM,
				SOA_MBO.A_PMZHBOZMPRV.ADMIN_NIC_PORT_DEVICE_NUMBER});

		// vServer network configuration parameters
		setInputContainerValues(lwo, vsOpNum, provMbo, SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION,
				new Attribute[] {
				SOA_MBO.A_PMZHBOZMNWC.LAN0_SWITCHPORT_GROUP_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN1_SWITCHPORT_GROUP_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN2_SWITCHPORT_GROUP_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN0_PORT_DEVICE_NUMBER,
				SOA_MBO.A_PMZHBOZMNWC.LAN0_VLAN_DCM_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN1_PORT_DEVICE_NUMBER,
				SOA_MBO.A_PMZHBOZMNWC.LAN1_VLAN_DCM_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN2_PORT_DEVICE_NUMBER,
				SOA_MBO.A_PMZHBOZMNWC.LAN2_VLAN_DCM_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN0_DOMAIN_NAME});

		// vServer Template parameters
		setInputContainerValues(lwo, vsOpNum, provMbo, SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE,
				new Attribute[] {
				SOA_MBO.A_PMZHBOZMVST.DESCRIPTION,
				SOA_MBO.A_PMZHBOZMVST.NUM_NICS,
				SOA_MBO.A_PMZHBOZMVST.VST_ZVM_GUEST_PROTOTYPE});

		// ZVM OS Image parameters
		setInputContainerValues(lwo, vsOpNum, provMbo, SOA_MBO.R_PMZHBOZMPRV.OPERATING_SYSTEM_IMAGE,
				new Attribute[] {
				SOA_MBO.A_PMZHBOZMOSI.OS_FAMILY,
				SOA_MBO.A_PMZHBOZMOSI.OS_VERSION,
				SOA_MBO.A_PMZHBOZMOSI.ZVM_GUEST_PROTOTYPE});

		//
		// Fill ZOS-targetted paramaters.
		//

		long osOpNum = 20;

		// Cleared before the z/OS mappings are added. The vServer calls above ran with whatever
		// the map held when this method started. From here on, each put stays in effect for every
		// later setInputContainerValues call in this run.
		paramsOptionalMapping.clear();
		// HOSTNAME is written twice at sequence 20, once under its own name and once as HostName;
		// for example, a hostname h gives HOSTNAME=h and HostName=h.
		paramsOptionalMapping.
			put(
					SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString(),
					new String[] {
						SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString(),
						"HostName" });

		// ZOS OS Image main parameters
		setInputContainerValues(lwo, osOpNum, provMbo, null,
				new Attribute[] {
				SOA_MBO.A_PMZHBOZMPRV.HOSTNAME,
				SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS,
				SOA_MBO.A_PMZHBOZMPRV.ZVM_USER,
				SOA_MBO.A_PMZHBOZMPRV.ADMIN_NIC_PORT_DEVICE_NUMBER});

		// The security level is kept out of the attribute lists because the container receives the
		// internal value from the PMZHBOZDSEC value list, not the value stored on the MBO.
		Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		String securityLevelIn = provMbo.getString(SOA_MBO.A_PMZHBOZMPRV.SECURITY_LEVEL.toString());
		// toInternalString maps the value read from provMbo to its internal synonym in that list;
		// both values are logged below for comparison.
		String securityLevelOut = translator.toInternalString("PMZHBOZDSEC", securityLevelIn);
		inputContainer.setValue(osOpNum,
				SOA_MBO.A_PMZHBOZMPRV.SECURITY_LEVEL.toString(), securityLevelOut, false);

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "security level in: " + securityLevelIn +
				", out: " + securityLevelOut);

		// ZOS Network Configuration parameters
		setInputContainerValues(lwo, osOpNum, provMbo, SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION,
				new Attribute[] {
				SOA_MBO.A_PMZHBOZMNWC.LAN0_DOMAIN_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN0_SUBNET_ADDRESS,
				SOA_MBO.A_PMZHBOZMNWC.LAN1_DOMAIN_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN1_SUBNET_ADDRESS,
				SOA_MBO.A_PMZHBOZMNWC.LAN2_DOMAIN_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN2_SUBNET_ADDRESS,
				SOA_MBO.A_PMZHBOZMNWC.LAN0_PORT_DEVICE_NUMBER,
				SOA_MBO.A_PMZHBOZMNWC.LAN0_VLAN_DCM_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN1_PORT_DEVICE_NUMBER,
				SOA_MBO.A_PMZHBOZMNWC.LAN1_VLAN_DCM_NAME,
				SOA_MBO.A_PMZHBOZMNWC.LAN2_PORT_DEVICE_NUMBER,
				SOA_MBO.A_PMZHBOZMNWC.LAN2_VLAN_DCM_NAME,
				SOA_MBO.A_PMZHBOZMNWC.PRIMARY_DNS,
				SOA_MBO.A_PMZHBOZMNWC.SECONDARY_DNS });

		// From here on, the OS image DESCRIPTION is written only as SoftwareModuleName and not
		// under its own name, because a mapped key replaces the attribute name entirely.
		paramsOptionalMapping.
		put(
				SOA_MBO.A_PMZHBOZMOSI.DESCRIPTION.toString(),
				new String[] {
					"SoftwareModuleName" });

		// OS image parameters
		setInputContainerValues(lwo, osOpNum, provMbo, SOA_MBO.R_PMZHBOZMPRV.OPERATING_SYSTEM_IMAGE,
				new Attribute[] {
				SOA_MBO.A_PMZHBOZMOSI.OS_FAMILY,
				SOA_MBO.A_PMZHBOZMOSI.DESCRIPTION });

		// The pmzhb.backendless.mode server property chooses between a fixed software resource
		// template name and a live TPM lookup; only Y, in any letter case, selects the fixed name.
		String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);

		// Stays null if the TPM query returns no rows, and is then written as null under
		// SoftwareResourceTemplateName below.
		String value = null;

		if(!StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y")) {
			// For backendless testing, hard code SRTname.
			value = "zVM SLES10 64-bit SP3 Operating System";
		}
		else {
			// Find software resource template by software module id.
			int softwareModuleId = provMbo.getInt(
					SOA_MBO.R_PMZHBOZMPRV.OPERATING_SYSTEM_IMAGE + "."
			        + SOA_MBO.A_PMZHBOZMOSI.DCMID);

			// Binds $objectId in the DCM query to the OS image's DCM id, which is read as an int
			// through the OPERATING_SYSTEM_IMAGE relationship.
			HashMap<String, String> variablesMap = new HashMap<String, String>(1);
			variablesMap.put("objectId", String.valueOf(softwareModuleId));

			try {
				TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
				// Selects the names of the module's templates whose sourceTemplateId and
				// parentTemplateId both match the <null> literal; only the first returned name is
				// used.
				String[] results = invocation.invokeDcmSelect(
						"/SoftwareModule[@id=$objectId]" +
						"/SoftwareResourceTemplate[@sourceTemplateId=\"<null>\" and @parentTemplateId=\"<null>\"]" +
						"/@name", variablesMap);

				if((results != null) && (results.length > 0)) {
					value = results[0];
				}
			} catch (Exception exception) {

				// A PmZhbOSZSystemException is first copied onto the work order's log with its own
				// group, key and parameters, so the underlying cause stays visible there. Every
				// exception, of any type, is then wrapped as SRT_NAME_NOT_FOUND with the module id
				// and rethrown.
				if(exception instanceof PmZhbOSZSystemException) {
					PmZhbOSZSystemException pmZhbException = (PmZhbOSZSystemException)exception;
					LWOHelper.addLogEntry(lwo,
							pmZhbException.getErrorGroup(), pmZhbException.getErrorKey(),
							pmZhbException.getParameters(), "TPM");
				}
				throw new PmZhbOSZSystemException(
	                    "CTJZH7400E_SRT_NAME_NOT_FOUND",
	                    new Object[] {
	                        CLASS,
	                        METHOD_NAME,
	                        String.valueOf(softwareModuleId) },
                        exception,
	                    lwo, "TPM");
			}
		}

		// Both software keys go straight into the container at sequence 20 instead of through
		// setInputContainerValues, so paramsOptionalMapping does not apply to them.
		String key = "SoftwareResourceTemplateName";
		inputContainer.setValue(osOpNum, key, value, false);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key + " = " + value);

		key = "SoftwareType";
		value = "operatingSystem";
		inputContainer.setValue(osOpNum, key, value, false);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key + " = " + value);

		//
		// Generate NIC and DB2 topology nodes, delete MBO values that have been
		// used for the input container.
		//

		MboRemote siMbo = LWOHelper.getFirstMbo(lwo, WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString(),
				lwo, METHOD_NAME);

		// Walks from the work order to the service instance to the service topology, taking the
		// first record at each step; the topology is the root searched for every node below.
		MboRemote topologyMbo = LWOHelper.getFirstMbo(siMbo,
				SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString(),
				lwo, METHOD_NAME);

		// The vServer node gets the z/VM user as its name, plus template, disk pool, host
		// platform, memory and CPU specs.
		MboRemote vsTnMbo = LWOHelper.getFirstNodeOfType(topologyMbo,
				OSZCLASSIFICATION.PMZHBCLOZVS.PMZHBCLOZVS.toString(),
				lwo, METHOD_NAME);

		setTnSpecValue(vsTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_NAME,
				provMbo, SOA_MBO.A_PMZHBOZMPRV.ZVM_USER.toString());

		// DCM ids are read as long and passed as text to the three-argument setTnSpecValue, so
		// they land in ALNVALUE; for example, an id of 42 is stored as the string 42.
		long vsdcmid = provMbo.getLong(SOA_MBO.A_PMZHBOZMPRV.DCMID_VSERVER_TEMPLATE.toString());
		setTnSpecValue(vsTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_TEMPLATE_DCMID,
				String.valueOf(vsdcmid));

		setTnSpecValue(vsTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_TEMPLATE,
				provMbo, SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE + "." + SOA_MBO.A_PMZHBOZMVST.DESCRIPTION);

		setTnSpecValue(vsTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_DISK_POOL,
				provMbo, SOA_MBO.A_PMZHBOZMPRV.DISK_POOL.toString());

		long hpdcmid = provMbo.getLong(SOA_MBO.A_PMZHBOZMPRV.DCMID_HOST_PLATFORM.toString());
		setTnSpecValue(vsTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_HOSTPLATFORM_DCMID,
				String.valueOf(hpdcmid));

		// The host platform description is read here through the HOST_PLATFORM relationship and
		// passed as a plain string, so it goes to ALNVALUE whatever the field's type.
		setTnSpecValue(vsTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_HOSTPLATFORM,
				provMbo.getString(SOA_MBO.R_PMZHBOZMPRV.HOST_PLATFORM + "." + SOA_MBO.A_PMZHBOZMHPL.DESCRIPTION.toString()));

		setTnSpecValue(vsTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_MEMORY,
				provMbo, SOA_MBO.A_PMZHBOZMPRV.MEMORY.toString());

		setTnSpecValue(vsTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_CPU,
				provMbo, SOA_MBO.A_PMZHBOZMPRV.CPU.toString());

		// The OS node gets image, network configuration, DCM id, security level and SMF id. The
		// security level here is the raw provMbo value, not the translated one sent to the input
		// container.
		MboRemote osTnMbo = LWOHelper.getFirstNodeOfType(topologyMbo,
				OSZCLASSIFICATION.PMZHBCLOZOS.PMZHBCLOZOS.toString(),
				lwo, METHOD_NAME);

		setTnSpecValue(osTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_IMAGE,
				provMbo, SOA_MBO.R_PMZHBOZMPRV.OPERATING_SYSTEM_IMAGE + "." + SOA_MBO.A_PMZHBOZMOSI.DESCRIPTION.toString());

		setTnSpecValue(osTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_NETWORK_CONFIGURATION,
				provMbo, SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION + "." + SOA_MBO.A_PMZHBOZMNWC.DESCRIPTION.toString());

		setTnSpecValue(osTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_NETWORK_CONFIGURATION_ID,
				provMbo, SOA_MBO.A_PMZHBOZMPRV.NETWORK_CONFIG_ID.toString());

		long osdcmid = provMbo.getLong(SOA_MBO.A_PMZHBOZMPRV.DCMID_OS_IMAGE.toString());
		setTnSpecValue(osTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_IMAGE_DCMID,
				String.valueOf(osdcmid));

		setTnSpecValue(osTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_SECURITY_LEVEL,
				provMbo, SOA_MBO.A_PMZHBOZMPRV.SECURITY_LEVEL.toString());

		setTnSpecValue(osTnMbo,
				OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_SMFID,
				provMbo, SOA_MBO.A_PMZHBOZMPRV.SMFID.toString());

		// From the VS template, get the number of NICs.
		int vstNumberNics = provMbo.getInt(
				SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE + "." + SOA_MBO.A_PMZHBOZMVST.NUM_NICS.toString());

		// From the VS template, get the port device numbers.
		String portDeviceNumberList = provMbo.getString(
				SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE + "." + SOA_MBO.A_PMZHBOZMVST.PORT_DEVICE_NUMBERS.toString());

		// Get the network configuration id and the VS template description.
		long nwConfig = provMbo.getLong(
				SOA_MBO.A_PMZHBOZMPRV.NETWORK_CONFIG_ID.toString());
		// The template's NIC count and port device numbers, the network configuration id and this
		// description are the inputs SoaNetworkHelper.validate checks against each other.
		String vstDescription = provMbo.getString(
				SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE + "." + SOA_MBO.A_PMZHBOZMVST.DESCRIPTION.toString());

        Vector<LanConstants> validNetworks = new Vector<LanConstants>();
        // validate returns null on success and fills validNetworks with one LanConstants per
        // usable network. On failure, its message key and parameters become the thrown exception,
        // before any NIC node is touched.
        SoaNetworkHelper.NetworkSetupError rc = SoaNetworkHelper.validate(nwConfig, vstNumberNics, portDeviceNumberList, vstDescription, validNetworks);

		if (rc != null) {
			PmZhbOSZSystemException pmzhbOSZSystemExceptino =
					new PmZhbOSZSystemException(rc.msgKey, rc.msgParams, lwo, "TPM");

			throw pmzhbOSZSystemExceptino;
		}

		// Index i of this array is the network paired with the i-th NIC node in the loop below,
		// and its length is the number of NICs that are kept.
		LanConstants[] lanConstants = validNetworks.toArray(new LanConstants[validNetworks.size()]);
		// Port device number of the administration NIC. The loop compares each network's port
		// device number with it, after trimming both, to decide which NIC gets a new NI.
		String portDeviceNumberAdminLan = provMbo.getString(SOA_MBO.A_PMZHBOZMPRV.ADMIN_NIC_PORT_DEVICE_NUMBER.toString());

		// Looks up the NIC classification's CLASSSTRUCTUREID through a named set with a where
		// clause, so that NIC nodes can be picked out of the topology by that id; the first row
		// found is used.
		MboSetRemote classstructureSet = lwo.getMboSet("CLASSSTRUCTURE" +
				"_for_" + OSZCLASSIFICATION.PMZHBCLOZNIC.PMZHBCLOZNIC.toString(),
				"CLASSSTRUCTURE",
				"CLASSIFICATIONID" + " = '" +
				OSZCLASSIFICATION.PMZHBCLOZNIC.PMZHBCLOZNIC.toString() + "'");

		String classstructureid = classstructureSet.getMbo(0).
					getString("CLASSSTRUCTUREID");

		// Find all NIC TNs
		MboRemote[] nicTnMbos =
			getNetworkMbos(topologyMbo,
							WASMBO.R_PMZHBWTOPO.NODES.toString(),
							null,
							WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString(),
							classstructureid,
							lwo,
							METHOD_NAME);

		// At least one NIC node must exist; the error names NIC0.
		if(nicTnMbos.length == 0) {
            throw new PmZhbOSZSystemException(
                        "CTJZH7701E_MBO_NOT_FOUND",
                        new Object[] {
                                CLASS,
                                METHOD_NAME,
                                "NIC0"},
                        lwo,
                        "LSWO");
        }

		// Walk the NIC TNs, also NI TNs and set their spec values.
		for (int i = 0; i < nicTnMbos.length; i++) {
			MboRemote nicMbo = nicTnMbos[i];

			// Find children (NIs).
			MboSetRemote niMboSet =	nicMbo.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
			// Every NIC processed must have a child node. Its first child is treated as the
			// existing NI, which is then either replaced or deleted below.
			if(niMboSet == null || niMboSet.count() == 0) {
				throw new PmZhbOSZSystemException(
	                    "CTJZH7701E_MBO_NOT_FOUND",
	                    new Object[] {
	                        CLASS,
	                        METHOD_NAME,
	                        "NI" + i},
	                    lwo,
	                    "LSWO");
			}

			MboRemote niMbo = niMboSet.getMbo(0);

			// Delete NIC TNs beyond the number of valid networks.
			if(i >= lanConstants.length) {
				// NICs beyond the validated networks are removed together with their NI. For
				// example, with three NIC nodes and two valid networks, NIC2 and NI2 are deleted
				// while NIC0 and NIC1 are populated.
				LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "deleting NIC" + i +
						" and NI" + i + " topology nodes.");

				niMbo.delete();
				nicMbo.delete();
			} else {
				LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "populating NIC" + i + " topology node.");

				// Each source path is NETWORK_CONFIGURATION plus the attribute name held by
				// lanConstants[i], so NIC i reads its own LAN's fields from the one network
				// configuration record.
				setTnSpecValue(nicMbo,
						OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_DOMAIN_NAME,
						provMbo, SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION + "." + lanConstants[i].DOMAIN_NAME);

				setTnSpecValue(nicMbo,
						OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_PORT_DEVICE_NUMBER,
						provMbo, SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION + "." + lanConstants[i].PORT_DEVICE_NUMBER);

				setTnSpecValue(nicMbo,
						OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_SUBNET_ADDRESS,
						provMbo, SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION + "." + lanConstants[i].SUBNET_ADDRESS);

				setTnSpecValue(nicMbo,
						OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_SWITCH_PORT_GROUP_NAME,
						provMbo, SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION + "." +
						lanConstants[i].SWITCHPORT_GROUP_NAME);

				setTnSpecValue(nicMbo,
						OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_VLAN_NAME,
						provMbo, SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION + "." +
						lanConstants[i].VLAN_DCM_NAME);

				// Get the network configuration's port device number for the current NIC.
				String lanPortDeviceNumber = provMbo.getString(
						SOA_MBO.R_PMZHBOZMPRV.NETWORK_CONFIGURATION + "." +
						lanConstants[i].PORT_DEVICE_NUMBER);

				//
				// Only the administration LAN gets a new NI.
				//
				if(lanPortDeviceNumber != null &&
						lanPortDeviceNumber.trim().equals(portDeviceNumberAdminLan.trim())) {

					// 1. Create NI.
					TopologyNodeMboSetRemote nicChildrenMboSet =
						(TopologyNodeMboSetRemote) nicMbo.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
					// The new NI is added to the NIC's children and given the NI classification
					// before its specs are set; setTnSpecValue throws if the node then has no spec
					// row for the attribute.
					TopologyNodeMboRemote niNode = (TopologyNodeMboRemote) nicChildrenMboSet.add();
					applyClassification(niNode, "PMZHBCLOZNI");

					// 2. Set the spec values that are filled-in at this point.
					LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "populating NI" + i + " topology node.");

					setTnSpecValue(niNode,
							OSZCLASSIFICATION.A_PMZHBCLOZNI.PMZHB_NETWORK_INTERFACE_HOSTNAME,
							provMbo, SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString());

					setTnSpecValue(niNode,
							OSZCLASSIFICATION.A_PMZHBCLOZNI.PMZHB_NETWORK_INTERFACE_IP_ADDRESS,
							provMbo, SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS.toString());

					setTnSpecValue(niNode,
							OSZCLASSIFICATION.A_PMZHBCLOZNI.PMZHB_NETWORK_INTERFACE_TYPE,
							"Management");

					// 3. Copy the NAME field from the old NI.
					niNode.setValue(WASMBO.A_PMZHBWTN.NAME.toString(), niMbo.getString(WASMBO.A_PMZHBWTN.NAME.toString()));

					// 4. Set DESCRIPTION to current description of topology node,
					// plus ',', plus hostname, plus ',', plus IP address.
					String hostName = provMbo.getString(SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString());
					String ipAddress = provMbo.getString(SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS.toString());
					// The new description joins the old NI's description, the hostname and the IP
					// address with commas; for example, description d, hostname h and address a
					// give d,h,a.
					String description = niMbo.getString(WASMBO.A_PMZHBWTN.DESCRIPTION.toString()) + ',' + hostName + ',' + ipAddress;
					niNode.setValue(WASMBO.A_PMZHBWTN.DESCRIPTION.toString(), description);

					// 5. Pass the new NI's PMZHBWTNID to the input container as NI topology node id.
					paramsOptionalMapping.
						put(
								WASMBO.A_PMZHBWTN.PMZHBWTNID.toString(),
								new String[] {
									"NI_Topology_Node_Id" });
					// With PMZHBWTNID mapped to NI_Topology_Node_Id just above, this
					// single-attribute call writes the new node's id under that name at sequence
					// 20.
					setInputContainerValues(lwo, osOpNum, niNode, null,
							new Attribute[] { WASMBO.A_PMZHBWTN.PMZHBWTNID});

					// 6. Delete old NI MBO.
					niMbo.delete();
				} else {
					LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "deleting NI" + i + " topology node.");
					// A NIC that is not on the administration LAN keeps its spec values, but its
					// first child is deleted and not replaced.
					niMbo.delete();
				}
			} // endelse
		} // endfor

		// DB2 TN
		MboRemote db2TnMbo = LWOHelper.getFirstNodeOfType(topologyMbo,
				OSZCLASSIFICATION.PMZHBCLOZDB2SS.PMZHBCLOZDB2SS.toString(),
				lwo, METHOD_NAME);

		String db2SubsystemName = provMbo.getString(SOA_MBO.A_PMZHBOZMPRV.DATABASE_NAME.toString());

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
				"zOS_DB2_Subsystem_Name" + " = " + db2SubsystemName);

		// An empty or null database name means there is no DB2 subsystem, so the DB2 node is
		// deleted without access checks and OM_DB2 is set to N.
		if(db2SubsystemName == null || db2SubsystemName.length() == 0) {
			LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "deleting DB2 topology node and monitoring instances.");

			// Delete DB2 top node and all existing monitoring instances.
			((TopologyNodeMbo)db2TnMbo).delete(MboConstants.NOACCESSCHECK);

			inputContainer.setValue(osOpNum, "OM_DB2",
					"N", false);

			LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "DB2 monitoring is disabled.");
		}
		else {
			// Set name at topnode.
			LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "populating DB2 topology node.");

			setTnSpecValue(db2TnMbo,
					OSZCLASSIFICATION.A_PMZHBCLOZDB2SS.PMZHB_DB2_SUBSYSTEM_NAME,
					db2SubsystemName);

			// Otherwise OM_DB2 follows the node's IS_MONITORED flag: Y when it is true, N when it
			// is false.
			if(db2TnMbo.getBoolean(WASMBO.A_PMZHBWTN.IS_MONITORED.toString())) {
				inputContainer.setValue(osOpNum, "OM_DB2",
						"Y", false);

				LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "DB2 monitoring is enabled.");
			}
			else {
				inputContainer.setValue(osOpNum, "OM_DB2",
						"N", false);

				LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "DB2 monitoring is disabled.");
			}
		}

		//
		// Finally delete all TPM MBOs that are linked to this provMbo.
		//

		String[] tpmMboTypes = {
			"PMZHBOZMHDP",
			"PMZHBOZMHPL",
			"PMZHBOZMOSI",
			"PMZHBOZMVST"
		};

		// Removes the records of each listed type whose OWNER_ID is the provisioning MBO's unique
		// id. This runs last because every read above uses provMbo and its related records.
		for(int i = 0, l = tpmMboTypes.length; i < l; i++) {
			deleteTPMMbos(tpmMboTypes[i], provMbo);
		}

		// Here provMbo is only marked for deletion in its own set, whereas deleteTPMMbos saves its
		// sets at once.
		provMbo.delete();

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Deletes through a new set opened under the system user, filtered by an exact QBE match on
	 * OWNER_ID, and saves it at once. The finally block closes the set even when deleteAll or save
	 * throws. A type with no matching rows leaves nothing to delete.
	 */
	private void deleteTPMMbos(String mboType, MboRemote provMbo)
		throws RemoteException, MXException {
		String provMboId = String.valueOf(provMbo.getUniqueIDValue());

		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote mboSet = mxServer.getMboSet(mboType, mxServer.getSystemUserInfo());

		mboSet.setQbe("OWNER_ID", provMboId);
		mboSet.setQbeExactMatch(true);
		// reset() re-runs the query so that the QBE filter and the exact-match setting apply
		// before deleteAll.
		mboSet.reset();
		try {
			mboSet.deleteAll();
			mboSet.save();
		} finally {
			mboSet.close();
		}
	}

	/**
	 * Copies each listed attribute from mbo, optionally through relationship rel, into the work
	 * order's input container under operationSequenceNumber. A null mbo or an empty list is logged
	 * as an error and nothing is written. Null attributes and null values are skipped one at a
	 * time, so one missing field does not stop the rest.
	 */
	private void setInputContainerValues(LandscapeWorkorderMboRemote lwo,
										 long operationSequenceNumber,
										 MboRemote mbo,
										 Relationship rel,
										 Attribute[] attrs)
		throws RemoteException, MXException {

		final String METHOD_NAME = "setInputContainerValues";

		if(mbo == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "mbo is null.");
			return;
		}

		if(attrs == null || attrs.length == 0) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "no attributes given.");
			return;
		}

		InputContainer inputContainer = lwo.getInputContainer();

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
				"method called with " + attrs.length + " attributes.");

		for(Attribute attr:attrs) {

			if(attr == null) {
				LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME, "ignoring null attribute.");
				continue;
			}

			String key = attr.toString();

			// With a relationship, the value is read from the relationship name, a dot and the
			// attribute, while the container key stays the bare attribute name; for example,
			// relationship R and attribute A read R.A but write key A.
			String relKey = (rel == null ? "" : rel.toString() + '.') + key;

			String value = null;

			// The field's static type code chooses the getter: code 6 is read with getInt and code
			// 8 with getFloat, both then converted with String.valueOf; any other code uses
			// getString.
			int type = mbo.getMboValueInfoStatic(relKey).getTypeAsInt();

			switch(type) {
				case 6:
					value = String.valueOf(mbo.getInt(relKey));
					break;

				case 8:
					value = String.valueOf(mbo.getFloat(relKey));
					break;

				default:
					value = mbo.getString(relKey);
					break;
			}

			if(value != null) {
				// A mapped attribute is written once per listed key, and under its own name only
				// if that name is also in the list, as HOSTNAME is.
				if(paramsOptionalMapping.containsKey(key)) {
					for(String icParm : paramsOptionalMapping.get(key)) {
						inputContainer.setValue(operationSequenceNumber, icParm, value, false);

						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, icParm + " = " + value);
					}
				}
				else {
					inputContainer.setValue(operationSequenceNumber, key, value, false);

					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key+ " = " + value);
				}
			}
			else {
				LogHelper.infoNote(LOGGER, CLASS, METHOD_NAME,
						"not setting " + key + " to input container, because of null value.");
			}
		}
	}

	/**
	 * Sets one spec value on a topology node from an attribute of srcMbo. The spec row is found in
	 * the node's PMZHBWTNSPECCLASS set by ASSETATTRID equal to the classification attribute's
	 * name; an empty set or no matching row throws MBO_NOT_FOUND. A source field with type code 6
	 * is stored in NUMVALUE, and any other type goes to ALNVALUE as the getString result.
	 */
	private void setTnSpecValue(
            MboRemote topologyNode,
            ClassificationAttribute attrName,
            MboRemote srcMbo,
            String srcAttr)
    			throws RemoteException, MXException {

		final String METHOD_NAME = "setTnSpecValue (String)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        MboSetRemote specMboSet =
                topologyNode.getMboSet("PMZHBWTNSPECCLASS");

        if (specMboSet == null || specMboSet.count() == 0) {
            throw new PmZhbOSZSystemException(
                    "CTJZH7701E_MBO_NOT_FOUND",
                    new Object[] {
                            CLASS,
                            METHOD_NAME,
                            "PMZHBWTNSPECCLASS"});
        }

        String[] integrationKey = { "ASSETATTRID" };
        String[] integrationValue = { attrName.toString() };

        MboRemote specMbo = specMboSet.findByIntegrationKey(integrationKey,
                integrationValue);

        if (specMbo == null) {
            throw new PmZhbOSZSystemException(
                    "CTJZH7701E_MBO_NOT_FOUND",
                    new Object[] { CLASS, METHOD_NAME,
                            attrName });
        }

        int type = srcMbo.getMboValueInfoStatic(srcAttr).getTypeAsInt();

        String alnValue = null;

        switch (type) {
        case 6:
            // The int is turned into text only for the exit log; ALNVALUE is not written on this
            // path.
            Integer iValue = srcMbo.getInt(srcAttr);
            specMbo.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(),
            		iValue.intValue());
            alnValue = String.valueOf(iValue);
            break;
        default:
            alnValue = srcMbo.getString(srcAttr);
            specMbo.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue);
            break;
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "Set Spec Value " + attrName +
                        " to '" + alnValue + "'");
    }

	/**
	 * Text variant used for values the caller has already computed, such as DCM ids and fixed
	 * strings. It finds the spec row the same way as the attribute variant and always writes
	 * ALNVALUE.
	 */
	private void setTnSpecValue(
							MboRemote topologyNode,
							ClassificationAttribute attrName,
							String alnValue)
							throws RemoteException, MXException {

		final String METHOD_NAME = "setTnSpecValue (String)";

        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		MboSetRemote specMboSet =
			topologyNode.getMboSet("PMZHBWTNSPECCLASS");

		if(specMboSet == null || specMboSet.count() == 0) {
			throw new PmZhbOSZSystemException(
	                    "CTJZH7701E_MBO_NOT_FOUND",
	                    new Object[] {
	                        CLASS,
	                        METHOD_NAME,
	                        "PMZHBWTNSPECCLASS" });
		}

		String[] integrationKey = { "ASSETATTRID" };
		String[] integrationValue = { attrName.toString() };

		MboRemote specMbo =
			specMboSet.findByIntegrationKey(integrationKey, integrationValue);

		if(specMbo == null) {
			throw new PmZhbOSZSystemException(
	                    "CTJZH7701E_MBO_NOT_FOUND",
	                    new Object[] {
	                        CLASS,
	                        METHOD_NAME,
	                        attrName });
		}

        specMbo.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue);

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "Set Spec Value " + attrName +
                        " to '" + alnValue + "'");
    }

    /**
     * Returns, in set order, the members of srcMbo's set called name whose integrationKey
     * attribute equals integrationValue. An empty or missing set throws: with an id the error
     * carries name and id, without one only name. A non-empty set with no matches yields an empty
     * array, which the caller checks.
     */
    private MboRemote[] getNetworkMbos(
            MboRemote srcMbo,
            String name,
            String id,
            String integrationKey,
            String integrationValue,
            LandscapeWorkorderMboRemote lwo,
            String METHOD_NAME)
    			throws RemoteException, MXException {

        ArrayList<MboRemote> result = new ArrayList<MboRemote>();

        MboSetRemote mboSet = srcMbo.getMboSet(name);

        if (mboSet == null || mboSet.count() == 0) {
            if(id != null) {
            	throw new PmZhbOSZSystemException(
		                    "CTJZH7700E_MBO_NOT_FOUND",
		                            new Object[] {
		                                CLASS,
		                                METHOD_NAME,
		                                	name, id},
		                                lwo,
		                                "LSWO");
            }
            else {
            	throw new PmZhbOSZSystemException(
	                    "CTJZH7701E_MBO_NOT_FOUND",
	                            new Object[] {
	                                CLASS,
	                                METHOD_NAME,
	                                name },
	                                lwo,
	                                "LSWO");
            }
        }
        else {
	        int number = mboSet.count();
	        int nicNumber = 0;
	        if (number == 0) {
	            throw new PmZhbOSZSystemException(
	                    "CTJZH7700E_MBO_NOT_FOUND",
	                            new Object[] {
	                                CLASS,
	                                METHOD_NAME,
	                                integrationKey,
	                                integrationValue },
	                                lwo,
	                                "LSWO");
	        }
	        MboRemote[] tnMbo = new MboRemote[number];

	        for (int i = 0; i < number; i++) {
	            tnMbo[i] = mboSet.getMbo(i);
	            // equals is called on the stored value, so the match is exact and case-sensitive.
	            if (tnMbo[i].getString(integrationKey).equals(integrationValue)) {
	                result.add(tnMbo[i]);
	                nicNumber++;
	            }
	        } // endfor i

	        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "Number of NICs: " + nicNumber);
        }

        return result.toArray(new MboRemote[0]);
    }

	/**
	 * Sets the node's CLASSSTRUCTUREID from the first class structure under the named
	 * classification. The classification's set is closed in finally whether or not the lookup
	 * succeeds, and this is skipped only when no classification was found.
	 */
	private void applyClassification(
			TopologyNodeMboRemote topologyNode, String className)
			throws RemoteException, MXException {
		MboRemote classification =
			getClassification(className);

		try {
			MboRemote classstructure =
				getClassstructure(classification);

			topologyNode.setValue(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString(),
					classstructure.getString("CLASSSTRUCTUREID"));
		} finally {
			if(classification != null) {
				classification.getThisMboSet().close();
			}
		}
	}

	/**
	 * Opens a CLASSIFICATION set under the system user and returns the row whose CLASSIFICATIONID
	 * matches; the caller closes that set through the returned MBO.
	 */
	private MboRemote getClassification(String classificationId)
			throws RemoteException, MXException {
		MboSetRemote classificationSet =
			MXServer.getMXServer().getMboSet(
					"CLASSIFICATION",
					MXServer.getMXServer().getSystemUserInfo());

		String[] integrationKey = { "CLASSIFICATIONID" };
		String[] integrationKeyValue = { classificationId };

		return classificationSet.findByIntegrationKey(integrationKey, integrationKeyValue);
	}

	/**
	 * Returns the first CLASSSTRUCTURE row related to the classification, in the set's own order.
	 */
	private MboRemote getClassstructure(MboRemote classification)
			throws RemoteException, MXException {
		MboSetRemote classstructureSet =
				classification.getMboSet("CLASSSTRUCTURE");

		return classstructureSet.getMbo(0);
	}
}
