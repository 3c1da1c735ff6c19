package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.common.actions.WriteAuthCIActionBase;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * WriteAuthCIOperatingSystemAction
 */
public class WriteAuthCIOperatingSystemAction extends WriteAuthCIActionBase implements ActionCustomClass, MboConstants {

	private final static Class CLASS = WriteAuthCIOperatingSystemAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n" + "5724-W78\n" + "(C) Copyright Acme Corp. 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Apply custom action that performs write authorization for an operating
	 * system CI. After creating the CI and updating relations, the changes will
	 * be saved.
	 * 
	 * @param mbo
	 * @param params
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		final InputContainer inputContainer = lwo.getInputContainer();

		try {
			// Create OS CI
			final MboRemote ciOS = createCI(lwo);
			final String cinumOS = ciOS.getString("CINUM");

			// Add the created CI to the Finished Tasks String on the
			// Topology Node
			TNFinishedTasksHelper.addTNFinishedTask(lwo, TNFinishedTasksHelper.Task.OperatingSystemCICreated);

			final MboRemote topologyNodeOS = getTopologyNode(lwo);

			// add a CI Attribute Relation to the linked Topology Node
			// object
			createCiARForTopologyNode(topologyNodeOS, cinumOS);

			// get the Virtual Server CI number
			final String cinumVS = getVirtualServerCINum(lwo);

			// don't use getCI here instead just write the CI attributes for the
			// virtual server
			final MboSetRemote ciMboSet = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
			try {
				// An exact match stops the CI number being treated as a search pattern. Without it,
				// other CIs whose number merely contains this one could be returned.
				ciMboSet.setQbe(WASMBO.A_PMZHBWCIAR.CINUM.toString(), cinumVS);
				ciMboSet.setQbeExactMatch(true);
				ciMboSet.reset();

				if (ciMboSet.count() == 0) {
					// A missing virtual server CI aborts the action through the handler below. The OS
					// CI already exists, but no relations are created and success is not written.
					throw new PmZhbOSZSystemException("CTJZH7700E_MBO_NOT_FOUND", new Object[] { CLASS, METHOD_NAME, "Virtual Server CI", cinumVS }, lwo, "LSWO");
				}

				// Plain string concatenation builds the name, e.g. hostname "lnx01" and domain
				// "example.com" give "lnx01.example.com". A missing value appears as "null" in the
				// result.
				final String fqdn = inputContainer.getValue(SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString()) + '.'
						+ inputContainer.getValue(SOA_MBO.A_PMZHBOZMNWC.LAN0_DOMAIN_NAME.toString());
				final String ipAddress = inputContainer.getValue(SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS.toString());

				final MboRemote ciVS = ciMboSet.getMbo(0);

				// update display name, fqdn and ip address on Virtual Server
				setCiSpecValue(ciVS, "MODELOBJECT_DISPLAYNAME", fqdn);
				setCiSpecValue(ciVS, "MODELOBJECT_CONTEXTIP", ipAddress);
				setCiSpecValue(ciVS, "COMPUTERSYSTEM_FQDN", fqdn);

				// save the updated Virtual Server CI
				ciMboSet.save();
			} finally {
				ciMboSet.close();
			}

			// create the relations between CIs
			createCiRelation(lwo, ciOS, cinumVS, "RELATION.INSTALLEDON");
			// Two separate relations link the OS CI to the same virtual server: installed-on and
			// runs-on.
			createCiRelation(lwo, ciOS, cinumVS, "RELATION.RUNSON");

			// Write success!!!
			final InputContainer ic = lwo.getInputContainer();
			ic.setValue("WorkflowState", OSConstants.WorkflowState.success.toString());

		} catch (final Throwable e) {
			handleException(lwo, CLASS, METHOD_NAME, e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Creates the operating system CI.
	 * 
	 * @param lwo
	 *            The Landscape Workorder
	 * @return the created CI
	 * @throws MXException
	 * @throws RemoteException
	 */
	private MboRemote createCI(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException {

		final String METHOD_NAME = "createCI";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		final InputContainer inputContainer = lwo.getInputContainer();
		final OutputContainer outputContainer = lwo.getOutputContainer();

		// Create CI identifier
		final String fqdn = inputContainer.getValue(SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString()) + '.'
				+ inputContainer.getValue(SOA_MBO.A_PMZHBOZMNWC.LAN0_DOMAIN_NAME.toString());

		final String osDcmId = outputContainer.getValue("SoftwareInstallationID");

		// Get Software Module name from input container and append the
		// software installation ID to generate
		// unique OS name
		final String swModuleName = inputContainer.getValue("SoftwareModuleName");

		// The installation ID keeps names unique for the same module, e.g. module "ZOS13" with ID
		// "4711" gives "ZOS13-4711".
		final String cinum = swModuleName + "-" + osDcmId;

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "cinum: " + cinum);

		// create specifications
		final String osFamily = inputContainer.getValue(SOA_MBO.A_PMZHBOZMOSI.OS_FAMILY.toString());
		// The OS version spec takes the software module name, and both OS name specs take the OS
		// family.
		final Object[][] specValues = { { "MODELOBJECT_DISPLAYNAME", fqdn }, { "OPERATINGSYSTEM_FQDN", fqdn }, { "OPERATINGSYSTEM_NAME", osFamily },
				{ "OPERATINGSYSTEM_OSNAME", osFamily }, { "OPERATINGSYSTEM_OSVERSION", swModuleName }, { "OPERATINGSYSTEM_KERNELARCHITECTURE", "s390x" },
				{ "MODELOBJECT_SOURCETOKEN", osDcmId } };
		final String classification = "SYS.OPERATINGSYSTEM";

		final MboRemote ci = createCI(lwo, cinum, classification, specValues);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return ci;
	}

}
