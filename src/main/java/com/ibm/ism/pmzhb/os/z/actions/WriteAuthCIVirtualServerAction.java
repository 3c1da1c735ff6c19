package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.common.actions.WriteAuthCIActionBase;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * WriteAuthCIVirtualServerAction
 */
public class WriteAuthCIVirtualServerAction extends WriteAuthCIActionBase implements ActionCustomClass, MboConstants {

	private final static Class CLASS = WriteAuthCIVirtualServerAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme\n" + "5724-W78\n" + "(C) Copyright Acme Corp. 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

	/**
	 * Main action implementation.
	 * 
	 * @param mbo
	 *            the current MBO this action is involved with
	 * @param params
	 *            arguments if any required for the action
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		final InputContainer inputContainer = lwo.getInputContainer();
		final OutputContainer outputContainer = lwo.getOutputContainer();

		try {
			final MboRemote ciVS = createCI(lwo);
			final String cinumVS = ciVS.getString("CINUM");

			// Add the created CI to the Finished Tasks String on the
			// Topology Node
			TNFinishedTasksHelper.addTNFinishedTask(lwo, TNFinishedTasksHelper.Task.VirtualSercerCICreated);

			// write CINUM to Output Container for later usage
			outputContainer.setValue("VirtualServerCINUM", cinumVS);

			final MboRemote topologyNodeVS = getTopologyNode(lwo);

			// write virtual server name to Topology Node
			final String serverName = inputContainer.getValue(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER.toString());
			// The virtual server name stored on the node comes from the z/VM user value, not from
			// the hostname.
			setTnSpecValue(topologyNodeVS, OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_NAME.toString(), serverName);

			// add a CI Attribute Relation to the linked Topology Node object
			createCiARForTopologyNode(topologyNodeVS, cinumVS);

			// Write success!!!
			final InputContainer ic = lwo.getInputContainer();
			ic.setValue("WorkflowState", OSConstants.WorkflowState.success.toString());

		} catch (final Throwable e) {
			handleException(lwo, CLASS, METHOD_NAME, e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Creates the virtual server CI.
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

		// Create CI identifier
		// read hostname from input container
		final String hostname = inputContainer.getValue(SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString());

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "hostname: " + hostname);

		final String vsDcmId = inputContainer.getValue("ServerID");

		// append the server ID to get a unique CI name
		final String cinum = hostname + '-' + vsDcmId;

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "cinum: " + cinum);

		// create classification specs - memory is given in MB and stored in bytes
		long memsize = Long.parseLong(inputContainer.getValue(SOA_MBO.A_PMZHBOZMPRV.MEMORY.toString()));
		// 1048576 is 1024 * 1024, so 2048 MB becomes 2147483648 bytes. A long is used because that
		// already exceeds the int range.
		memsize *= 1048576L;
		final Object[][] specValues = { { "COMPUTERSYSTEM_NAME", hostname }, { "COMPUTERSYSTEM_TYPE", "ComputerSystem" },
				{ "COMPUTERSYSTEM_ARCHITECTURE", "s390x" }, { "COMPUTERSYSTEM_MEMORYSIZE", memsize },
				{ "COMPUTERSYSTEM_NUMCPUS", Integer.parseInt(inputContainer.getValue(SOA_MBO.A_PMZHBOZMPRV.CPU.toString())) },
				{ "COMPUTERSYSTEM_VIRTUAL", 1 }, { "COMPUTERSYSTEM_ISVMIDANLPAR", 1 }, { "MODELOBJECT_SOURCETOKEN", vsDcmId } };

		final String classification = "SYS.COMPUTERSYSTEM";

		final MboRemote ci = createCI(lwo, cinum, classification, specValues);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return ci;
	}

}
