/*
 * Cleans up and records results after a virtual server provisioning step on a landscape work
 * order. When the copy-template task is flagged, it deletes the server template from the TPM data
 * model and clears the flag. When the created-server task is flagged, it collects the server's NIC
 * ids and network port device numbers, either through TPM queries or, in backendless mode, as
 * fixed ids paired with the LAN port parameters. Those pairs are matched against the NIC nodes of
 * the service topology: each node's DCM id spec is set, and the NIC whose child interface is of
 * type Management is published as NICID. The private helpers read and write topology-node spec
 * attributes, filter topology nodes and debug-log the ids, and the outcome is written as
 * WorkflowState.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * As an ActionCustomClass it is entered through applyCustomAction with the record the action runs
 * on; there are no instance fields, so each call works only through its arguments and the work
 * order.
 */
public class PostCreateVirtualServerAction extends Object implements ActionCustomClass, MboConstants {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" +
	                                           "5724-W78\n" +
	                                           "(C) Copyright Examplesoft 2010\n" +
	                                           "All Rights Reserved\n" +
	                                           "US Government Users Restricted Rights - Use, duplication or\n" +
	                                           " disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private static final Class CLASS = PostCreateVirtualServerAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * The mbo argument must be a landscape work order, and params is not read. Every failure
	 * inside the try block is caught and turned into a WorkflowState value rather than thrown to
	 * the caller.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException , RemoteException
	{
		final String methodName = "applyCustomAction(MboRemote,Object[])";
		LogHelper.debugEntry( LOGGER, CLASS, methodName, "" );
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
		OSConstants.WorkflowState state = OSConstants.WorkflowState.success;
		// Starts true so that a failure before the flag check at the top of the try block still
		// counts as a flagged task and yields a failed state.
		boolean hasCopiedVST = true;
		boolean hasServerCreated = false;
		try {
			String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
			LogHelper.debugNote( LOGGER, CLASS, methodName, "backendlessMode = " + backendlessMode );
			// Backendless mode is on only when the property equals "Y", ignoring case; a missing
			// or empty property means TPM is called.
			boolean isBackendlessMode = !StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y");

			hasCopiedVST = TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CopyVirtualServerTemplate);
			hasServerCreated = TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CreatedVirtualServer);

			LogHelper.debugNote( LOGGER, CLASS, methodName, "hasCopiedVST = " + hasCopiedVST );
			LogHelper.debugNote( LOGGER, CLASS, methodName, "hasServerCreated = " + hasServerCreated );

			// The operation sequence number stored on the work order selects which operation's
			// inputs are pulled from the input container.
			long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
			HashMap<String, String> inputMap = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);
			TpmInvocation invocation = null;

			// The invocation is created only when a TPM call can follow; the blocks that use it
			// also require non-backendless mode, so it is never null there.
			if ((hasCopiedVST || hasServerCreated) && !isBackendlessMode) {
				invocation = TpmInvocationFactory.getTpmInvocation();
			}

			if( hasCopiedVST && !isBackendlessMode) {
				String virtualServerTemplateId = LWOHelper.loadAndCheckParameter(lwo, inputMap, "ServerTemplateID");
				try {
					Map<String, String> variablesMap = new HashMap<>(1);
					variablesMap.put("id", virtualServerTemplateId);
					// The $id variable in the data-model path is bound from variablesMap, so the
					// template id is passed as a value and not spliced into the query text.
					invocation.invokeDcmDelete("/VirtualServerTemplate[@id=$id]", variablesMap);
				} catch (Exception exception) {
				    PmZhbOSZSystemException pmZhbFinalException = null;
				    if (exception instanceof PmZhbOSZSystemException) {
				        pmZhbFinalException = (PmZhbOSZSystemException)exception;
				    } else {
				        // Other exceptions are wrapped as a TPM backend failure that keeps the
				        // original as its cause.
				        pmZhbFinalException = new PmZhbOSZSystemException("CTJZH7797E_TPM_BACKEND_FAILURE", exception);
				    }

				    if(hasCopiedVST) {
			            // The error is recorded on the work order before rethrowing, and the outer
			            // handler then marks the workflow failed.
			            LWOHelper.addLogEntry(lwo, pmZhbFinalException.getErrorGroup(), pmZhbFinalException.getErrorKey(), pmZhbFinalException.getParameters(), "TPM");
			            throw pmZhbFinalException;
			        } else {
			            exception.printStackTrace(System.err);
			        }
				}

				LogHelper.debugNote( LOGGER, CLASS, methodName, "Successfully deleted virtual server template with id " + virtualServerTemplateId);
			}

			// Reached only if the delete succeeded or was skipped in backendless mode, so a failed
			// delete leaves the flag set.
			if (hasCopiedVST) {
				TNFinishedTasksHelper.removeTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CopyVirtualServerTemplate);
			}

			String[] nicIDs = null;
			String[] networkPortNumbers = null;
			if( hasServerCreated ) {
				if (isBackendlessMode) {
					final String numberOfNics = LWOHelper.loadAndCheckParameter(lwo, inputMap, SOA_MBO.A_PMZHBOZMVST.NUM_NICS.toString());
					// A value that is not a whole number throws NumberFormatException, which the
					// Throwable handler turns into a failed state.
					int iNumNics = Integer.parseInt(numberOfNics);

					nicIDs = new String[iNumNics];
					networkPortNumbers = new String[iNumNics];

					// fill the arrays from the highest index down; LAN0 is always set after the switch
					switch( iNumNics ) {
					case 1:
						break;
					// Trace for 3 NICs: index 2 gets LAN2 with id 5517, index 1 gets LAN1 with
					// 5514, and index 0 gets LAN0 with 5511 after the switch; for 2 NICs only
					// indexes 1 and 0 are filled.
					case 3://fall through
						iNumNics--;
						networkPortNumbers[iNumNics] = LWOHelper.loadAndCheckParameter(lwo, inputMap, SOA_MBO.A_PMZHBOZMNWC.LAN2_PORT_DEVICE_NUMBER.toString());
						nicIDs[iNumNics] = "5517";
					case 2:
						iNumNics--;
						networkPortNumbers[iNumNics] = LWOHelper.loadAndCheckParameter(lwo, inputMap, SOA_MBO.A_PMZHBOZMNWC.LAN1_PORT_DEVICE_NUMBER.toString());
						nicIDs[iNumNics] = "5514";
						break;
					// Catches 0 and any count above 3; a negative count already fails when the
					// arrays are allocated and reaches the Throwable handler.
					default:
						String msgId = "CTJZH7732E_PARAMETER_RANGE_ERROR";
						Object[] objs = {SOA_MBO.A_PMZHBOZMVST.NUM_NICS.toString(), "1", "3"};
						PmZhbOSZSystemException pmZhbOSZSystemException = new PmZhbOSZSystemException(msgId, objs, lwo, "TPM");
						throw pmZhbOSZSystemException;
					}
					iNumNics--;
					networkPortNumbers[iNumNics] = LWOHelper.loadAndCheckParameter(lwo, inputMap, SOA_MBO.A_PMZHBOZMNWC.LAN0_PORT_DEVICE_NUMBER.toString());
					nicIDs[iNumNics] = "5511";
				} else {
					String virtualServerId = LWOHelper.loadAndCheckParameter(lwo, inputMap, "ServerID");
					try {
						/* Get NIC IDs by using TPM request for: /NIC[@systemid='<ServerID>']/@id */
						HashMap<String, String> variablesMap = new HashMap<>(1);
						variablesMap.put("serverId", virtualServerId);
						// Each NIC whose systemid is the server yields its id, and a null result
						// is treated as no NICs.
						nicIDs = invocation.invokeDcmSelect("/NIC[@systemid=$serverId]/@id", variablesMap);
						if (nicIDs == null) {
							nicIDs = new String[0]; //empty list
						}

						// Kept parallel to nicIDs, so networkPortNumbers[i] belongs to nicIDs[i]
						// and stays null when the port cannot be resolved.
						networkPortNumbers = new String[nicIDs.length];
						for (int i = 0; i < nicIDs.length; i++) {
							final String nicId = nicIDs[i];
							variablesMap.clear();
							variablesMap.put("dcmObject", nicId);
							variablesMap.put("propertyKey", "resource.allocation.id");
							// A two-step lookup: first the NIC's resource.allocation.id property,
							// then the zVM_NetworkPortDeviceNumber property of that allocation
							// object; only the first value of each result is used.
							String [] results = invocation.invokeDcmSelect("/property[@dcmobjectid=$dcmObject and @key=$propertyKey]/@value", variablesMap);
							final String nicResourceAllocationId = (results != null && results.length > 0) ? results[0] : null;
							if (nicResourceAllocationId != null && nicResourceAllocationId.trim().length() > 0
								&& !nicResourceAllocationId.trim().equals("null")) {
								variablesMap.clear();
								variablesMap.put("dcmObject", nicResourceAllocationId.trim());
								variablesMap.put("propertyKey", "zVM_NetworkPortDeviceNumber");
								results = invocation.invokeDcmSelect("/property[@dcmobjectid=$dcmObject and @key=$propertyKey]/@value", variablesMap);
								networkPortNumbers[i] = (results != null && results.length > 0) ? results[0] : null;
							}
						}
					} catch (Exception exception) {
					    if( hasServerCreated){
					        if (exception instanceof PmZhbOSZSystemException) {
		                        final PmZhbOSZSystemException pmZhbOSZSystemException = (PmZhbOSZSystemException)exception;
		                        LWOHelper.addLogEntry(lwo, "ctjzh", pmZhbOSZSystemException.getErrorKey(), pmZhbOSZSystemException.getParameters(), "TPM");
		                        throw pmZhbOSZSystemException;
		                    } else {
		                        // Non-domain failures become a TPM backend failure carrying the
		                        // work order and the TPM source.
		                        throw new PmZhbOSZSystemException("CTJZH7797E_TPM_BACKEND_FAILURE", exception, lwo, "TPM");
		                    }
					    } else {
                            exception.printStackTrace(System.err);
                        }
					}
				}

				debugLogLoadedIds(nicIDs, networkPortNumbers, methodName);

				/*
				 * Now map the created NIC IDs. MPWO
				 */
				LandscapeWorkorderMboRemote mpwo = lwo.getTopLandscapeWorkorder();
				// The service instance and its topology are taken from the top-level work order,
				// using the first row of each set.
				ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) mpwo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
				MboSetRemote topologyMboSet = serviceInstance.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
				if (topologyMboSet.count() == 0 ) {
					throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] {CLASS, methodName, "Topology"}, lwo, "LSWO");
				}
				MboRemote topology = topologyMboSet.getMbo(0);

				// A relationship built at run time on CLASSSTRUCTURE finds the class structure id
				// of the NIC classification, which is then used to keep only the NIC nodes of the
				// topology.
				MboSetRemote classstructureSet = lwo.getMboSet(
						"CLASSSTRUCTURE_for_"+ OSZCLASSIFICATION.PMZHBCLOZNIC.PMZHBCLOZNIC.toString(),
						"CLASSSTRUCTURE" ,"CLASSIFICATIONID = '"+OSZCLASSIFICATION.PMZHBCLOZNIC.PMZHBCLOZNIC.toString()+"'");
				String classstructureid = classstructureSet.getMbo(0).getString("CLASSSTRUCTUREID");
				MboRemote[] nicTnMbos = getNetworkMbos(topology, WASMBO.R_PMZHBWTOPO.NODES.toString(),
						null, WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString(), classstructureid, lwo, methodName);

				if( nicTnMbos.length == 0){
					throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND", new Object[] {CLASS, methodName, "NIC"}, lwo, "LSWO");
				}
				String managementNetworkNicId = null;
				String foundNicId = null;

				for( int i =0; i< nicTnMbos.length; i++)
				{
					MboRemote nicMbo =  nicTnMbos[i];
					String portDeviceNumber = getTnSpecValue(nicMbo, OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_PORT_DEVICE_NUMBER);
					boolean found = false;
					// This is a linear search in which the first equal port number wins, so
					// duplicate port numbers always map to the lower index.
					for( int j = 0; j < networkPortNumbers.length; j++ ){
						// A NIC whose resource allocation id was blank or "null" leaves its slot
						// null and is skipped here.
						if( networkPortNumbers[j] != null && networkPortNumbers[j].equals(portDeviceNumber) ){
							setTnSpecValue(nicMbo, OSZCLASSIFICATION.A_PMZHBCLOZNIC.PMZHB_NIC_DCMID, nicIDs[j] );
							found = true;
							foundNicId = nicIDs[j];
							break;
						}
					}
					if( !found) {
						// Every NIC node in the topology must match a loaded port number; one
						// unmatched node fails the whole action.
						throw new PmZhbOSZSystemException("CTJZH7424E_NO_MATCHING_DEVICE_NUMBER", new Object[] {CLASS, methodName, portDeviceNumber}, lwo, "LSWO");
					}

					MboSetRemote niMboSet = nicMbo.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
					if( niMboSet != null && niMboSet.count() > 0 ) {
						MboRemote niMbo = niMboSet.getMbo(0);
						String nicType = getTnSpecValue(niMbo, OSZCLASSIFICATION.A_PMZHBCLOZNI.PMZHB_NETWORK_INTERFACE_TYPE);
						// If several NICs have a Management interface, each overwrites NICID, so
						// the last one in node order is kept.
						if( "Management".equals(nicType) ) {
							managementNetworkNicId = foundNicId;
							lwo.getOutputContainer().setValue("NICID", managementNetworkNicId);
						}
					}
				}
			}

		} catch (PmZhbOSZSystemException e) {
			// Domain errors are logged by their error key only, and no work-order log entry is
			// added in this branch.
			String msg = e.getClass().getName() + ": " + e.getErrorKey();
			LogHelper.errorNote(LOGGER, CLASS, methodName, msg);
			e.printStackTrace(System.err);
			// The state turns failed only when one of the tasks was flagged; otherwise an error
			// leaves the state at success.
			if (hasCopiedVST || hasServerCreated) {
				state = OSConstants.WorkflowState.failed;
			}
		} catch (Throwable e) {
			String msg = e.getClass().getName() + ": " + e.getMessage();
			LogHelper.errorNote(LOGGER, CLASS, methodName, msg);
			e.printStackTrace(System.err);
			if (hasCopiedVST || hasServerCreated) {
				// Unexpected errors, including parse and array-size failures, are also recorded on
				// the work order with their text.
				LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION",
									  new Object[] {CLASS, methodName, e.toString()}, "LSWO");
				state = OSConstants.WorkflowState.failed;
			}
		}
		// Written after the try block on both success and failure, so the workflow can branch on
		// the result.
		lwo.getInputContainer().setValue("WorkflowState", state.toString());
		LogHelper.debugExit( LOGGER, CLASS, methodName, "" );
	}
	/**
	 * Looks up the node's spec row whose ASSETATTRID equals the attribute name and writes the
	 * alphanumeric value to it. It throws the not-found error when the spec set is empty or no row
	 * matches.
	 */
	private void setTnSpecValue(MboRemote topologyNode, com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute attrName, String alnValue )
			throws RemoteException, MXException
	{
		final String METHOD_NAME = "setTnSpecValue (String)";
		LogHelper.debugEntry( LOGGER, CLASS, METHOD_NAME, "" );

		MboSetRemote specMboSet = topologyNode.getMboSet( "PMZHBWTNSPECCLASS" );
		// An empty spec set is rejected before the lookup, so a node with no specs raises the same
		// not-found error as a missing attribute.
		if( specMboSet == null || specMboSet.count() == 0 )
		{
			throw new PmZhbOSZSystemException( "CTJZH7701E_MBO_NOT_FOUND",
					new Object[]{ CLASS, METHOD_NAME, "PMZHBWTNSPECCLASS"} );
		}

		final String[] integrationKey = {"ASSETATTRID"};
		final String[] integrationValue = {attrName.toString()};
		// Matches on ASSETATTRID alone; if more rows share the attribute, the one returned by
		// findByIntegrationKey is the one written.
		MboRemote specMbo = specMboSet.findByIntegrationKey( integrationKey, integrationValue );
		if( specMbo == null )
		{
			throw new PmZhbOSZSystemException( "CTJZH7701E_MBO_NOT_FOUND", new Object[]{ CLASS, METHOD_NAME, attrName} );
		}
		specMbo.setValue( WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue );
		LogHelper.debugExit( LOGGER, CLASS, METHOD_NAME, "Set Spec Value " + attrName + " to '" + alnValue + "'" );
	}
	/**
	 * Reads the ALNVALUE of the spec row named by attrName, and fails the same way as
	 * setTnSpecValue when the set or the row is missing.
	 */
	private String getTnSpecValue(MboRemote topologyNode, com.ibm.ism.pmzhb.app.generated.interfaces.ClassificationAttribute attrName )
				throws RemoteException, MXException
	{
		final String METHOD_NAME = "getTnSpecValue (String)";
		LogHelper.debugEntry( LOGGER, CLASS, METHOD_NAME, "" );

		MboSetRemote specMboSet = topologyNode.getMboSet( "PMZHBWTNSPECCLASS" );
		if( specMboSet == null || specMboSet.count() == 0 )
		{
			throw new PmZhbOSZSystemException( "CTJZH7701E_MBO_NOT_FOUND",
					new Object[]{ CLASS, METHOD_NAME, "PMZHBWTNSPECCLASS"} );
		}

		final String[] integrationKey = {"ASSETATTRID"};
		final String[] integrationValue = {attrName.toString()};
		MboRemote specMbo = specMboSet.findByIntegrationKey( integrationKey, integrationValue );
		if( specMbo == null )
		{
			throw new PmZhbOSZSystemException( "CTJZH7701E_MBO_NOT_FOUND", new Object[]{ CLASS, METHOD_NAME, attrName} );
		}
		String specValue = specMbo.getString( WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString() );
		LogHelper.debugExit( LOGGER, CLASS, METHOD_NAME, "Get Spec Value " + attrName + " to '" + specValue + "'" );
		return specValue;
	}

/**
 * Gets the relationship set named by name on srcMbo and returns the members whose integrationKey
 * attribute exactly equals integrationValue. The result can be empty even when the set has rows,
 * which is why the caller checks for length 0.
 */
private MboRemote[] getNetworkMbos(MboRemote srcMbo, String name, String id,String integrationKey, String integrationValue,
	LandscapeWorkorderMboRemote lwo, String METHOD_NAME) throws RemoteException, MXException{
	ArrayList<MboRemote> result = new ArrayList<>();
	MboSetRemote mboSet = srcMbo.getMboSet( name );
  	if( mboSet != null && mboSet.count() != 0 )
  	{
  		int number = mboSet.count();
  		int nicNumber=0;
  		if( number == 0 ) {
  			throw new PmZhbOSZSystemException( "CTJZH7700E_MBO_NOT_FOUND", new Object[]{CLASS, METHOD_NAME, integrationKey, integrationValue}, lwo, "LSWO");
  		}
  		MboRemote [] tnMbo = new MboRemote[number];
  		for (int i = 0; i< number; i++) {
  			tnMbo[i] = mboSet.getMbo(i);
  			// Every row is fetched into tnMbo, but only the matching rows go into the result, and
  			// nicNumber counts them for the debug message.
  			if (tnMbo[i].getString(integrationKey).equals(integrationValue)) {
				result.add(tnMbo[i]);
				nicNumber++;
  			}
  		}

  		LogHelper.debugExit( LOGGER, CLASS, METHOD_NAME, "Number of NICs: "+ nicNumber );
  		return result.toArray(new MboRemote[0]);
   	}else {
  		// With id null, as the caller passes it, an empty or missing set throws the not-found form
  		// that names only the relationship.
  		if( id != null ){
  			throw new PmZhbOSZSystemException( "CTJZH7700E_MBO_NOT_FOUND",
  					new Object[]{ CLASS, METHOD_NAME, name, id}, lwo, "LSWO");
  		}else {
  			throw new PmZhbOSZSystemException( "CTJZH7701E_MBO_NOT_FOUND",
  					new Object[]{ CLASS, METHOD_NAME, name}, lwo ,"LSWO");
  		}
  	}
  }

    /**
     * Builds the message only when debug is on. It expects arrays of equal length, as
     * applyCustomAction builds them.
     */
    private void debugLogLoadedIds( String[] nicIDs, String[] networkPortNumbers, String methodName ) {
		if( LogHelper.isDebugEnabled( LOGGER ) )
		{
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("Mapping TPM NIC ids : devicePortNumber: ");
				int initialLength = sb.length();

				for( int i = 0; i < nicIDs.length; i++)
				{
					// The separator goes only between entries, so two NICs print as
					// [5511:p0]/[5514:p1].
					if (sb.length() > initialLength) {
						sb.append('/');
					}
					sb.append('[').append(nicIDs[i]).append(':').append(networkPortNumbers[i]).append(']');
				}
				LogHelper.debugNote( LOGGER, CLASS, methodName , sb.toString());
			} catch (Throwable t) {
				t.printStackTrace(System.err);
			}
		}
	}
}
