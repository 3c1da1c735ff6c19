/*
 * Prepares a landscape workorder for a manual operation on a topology node, and acts only when the
 * record is a landscape workorder. The operation ID from the workorder's input container picks the
 * operation; each of its interface parameters is copied onto the workorder and given any non-empty
 * value the container holds under the parameter's name. Copies of non-input parameters are kept in
 * a map keyed by the source parameter's unique ID. That map is then filled from the output
 * mappings of the generated task that matches the top workorder's management plan, job plan and
 * task sequence number, using attribute values of the task's target node. Last, the originating
 * record is taken from the top workorder if this one has none, and an assignee role from the input
 * container is set.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.GeneratedJobTaskMboRemote;
import com.ibm.ism.pmzhb.sc.app.GeneratedJobTaskMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskOutputMappingMboRemote;
import com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskOutputMappingMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.OutputMappingUsage;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.SpecAttributeExtendedInfoMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeOpInterfaceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Action that prepares a manual operation on a topology node. It copies the
 * operation's interface parameters to the landscape workorder, applies the
 * values found in the input container and fills output parameters with
 * default values from the management plan's output mappings.
 */
public class PrepareManualOperationAction implements ActionCustomClass
{
	static final String IBM_COPYRIGHT =  "Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Class and logger category passed to every LogHelper call in this class.
	 */
	private static final Class CLASS = PrepareManualOperationAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * For any record that is not a LandscapeWorkorderMboRemote, nothing is changed and only entry
	 * and exit are logged; idList is not read.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] idList)
        throws MXException, RemoteException
    {
		final String methodName = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		if (mbo instanceof LandscapeWorkorderMboRemote)
		{
			// Keyed by the source parameter's unique ID, not the copy's, because
			// processOutputMapping looks parameters up by the unique ID of the mapping's output
			// parameter record.
			final Map<Long, MboRemote> outputParams = new HashMap<Long, MboRemote>();
			final LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote)mbo;
			final InputContainer inputContainer = wo.getInputContainer();
			// The container must hold a numeric operation ID; new Long throws
			// NumberFormatException on a null or non-numeric string, which ends the action.
			final long opId = new Long(inputContainer.getValue("$$OPERATION_ID")).longValue();
			// The ID is part of the relationship name, so each operation ID gets its own named
			// set, and the where clause limits it to that one operation, which this code expects
			// to exist.
			final MboSetRemote opSet = wo.getMboSet(WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString()+opId, WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(), WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID.toString()+"="+opId);
			final MboRemote op = opSet.getMbo(0);
			final MboSetRemote opParamSet = op.getMboSet(WASMBO.R_PMZHBWTNOP.ALL_INTERFACE.toString());
			
			// Copy Operation parameters to WO
			final MboSetRemote newParamSet = wo.getMboSet("PMZHB*"+WASMBO.PMZHBWTNOPIF.PMZHBWTNOPIF);
			// count() is called on every pass, but the loop only adds to newParamSet, not to
			// opParamSet, so the bound stays fixed.
			for (int i =0; i<opParamSet.count(); i++)
			{
				final MboRemote opParam = opParamSet.getMbo(i);
				// The copy goes into the workorder's parameter set, so the operation's own
				// parameters stay as they are.
				final MboRemote newParam = ((TopologyNodeOpInterfaceMboRemote)opParam).duplicate(newParamSet);
				// The copy is not linked to the operation; only the source keeps the operation ID.
				newParam.setValueNull(WASMBO.A_PMZHBWTNOPIF.OPERATION_ID.toString());
				final String paramName = newParam.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
				LogHelper.debugNote(LOGGER, CLASS, "copying operation param " + paramName, null);
				String value = inputContainer.getValue(paramName);
				// A missing or empty input value leaves whatever value the duplicate already
				// carried.
				if (StringUtil.isEmpty(value) == false) {
					LogHelper.debugNote(LOGGER, CLASS, "setting value " + value, null);
					newParam.setValue(WASMBO.A_PMZHBWTNOPIF.PARAMETER_VALUE.toString(), value);
				}
				// Only output parameters get defaults; input parameters keep just the values from
				// the input container.
				if (newParam.getBoolean(WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString()) == false) {
					outputParams.put(opParam.getUniqueIDValue(), newParam);
				}
			}
			
			// set default values
			getOutputParamDefaultValues(wo, outputParams);
			
			// copy the originating record of the top workorder to this WO if it has none
			LogHelper.debugNote(LOGGER, CLASS, "Checking if originating record is set",null);
			// Existing originating data on this workorder is never overwritten; the ID and the
			// class are then copied separately, so either one can be set without the other.
			if (wo.isNull("SRTICKETID") == true)
			{
				LogHelper.debugNote(LOGGER, CLASS, "Originating record not set. Trying to get it from top workorder",null);
				
				final LandscapeWorkorderMboRemote topWo = wo.getTopLandscapeWorkorder();
				
				if (topWo.isNull("SRTICKETID") == false)
				{
					final String origRecordId = topWo.getString("SRTICKETID");
					LogHelper.debugNote(LOGGER, CLASS, "Got originating record ID " + origRecordId,null);
					
					wo.setValue("SRTICKETID", origRecordId);
				}
				
				if (topWo.isNull(WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString()) == false)
				{
					final String origRecordClass = topWo.getString(WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString());
					LogHelper.debugNote(LOGGER, CLASS, "Got originating record class " + origRecordClass, null);
					
					wo.setValue(WASMBO.A_PMZHBWLSWO.SRTICKETCLASS.toString(), origRecordClass);
				}
			}
			
			// set next assignment role given in input container (empty will be ignored)
			setAssignmentRole(wo);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
    }
	
	/**
	 * Sets the role for the next assignment and writes a log entry, but only when the input
	 * container holds a non-empty assignee value; otherwise the workorder is unchanged.
	 */
	private void setAssignmentRole(LandscapeWorkorderMboRemote wo) throws RemoteException, MXException
	{
		final String methodName = "setAssignmentRole";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		// find out whether the workflow set the jp role
		final InputContainer inputContainer = wo.getInputContainer();
		final String jpSpecRole = inputContainer.getValue(WASCLASSIFICATION.A_PMZHBWMAOC.PMZHBWMAOC_ASSIGNEE.toString());
		if (StringUtil.isEmpty(jpSpecRole) == false)
		{
			LogHelper.debugNote(LOGGER, CLASS, methodName, "Found an assignee role in input container: " + jpSpecRole);
			
			LogHelper.debugNote(LOGGER, CLASS, "Setting role for next assignment: " + jpSpecRole, null);
			wo.setValue(WASMBO.A_PMZHBWLSWO.NEXT_ASSIGNEE_ROLE.toString(), jpSpecRole);
			// The role is passed as the message argument, so the log entry names the role that was
			// set.
			wo.addLogEntry("ctjzh", "CTJZH3235I", new Object[] { jpSpecRole }, "LSWO");
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/** Get the default values for all output parameters
	 * 1. get LS Job WO hierarchy root
	 * 2. get the management plan and job plan recorded on the root
	 * 3. find the generated task matching the job plan and the job task sequence number
	 * 4. retrieve the output mappings of the generated task
	 * 5. for each output mapping, determine the value from the target node spec
	 * 6. place value into output parameter
	 */
	private void getOutputParamDefaultValues(LandscapeWorkorderMboRemote wo, Map<Long, MboRemote> outputParams) throws RemoteException, MXException
	{
		final String methodName = "getOutputParamDefaultValues";
		LogHelper.debugEntry(LOGGER, CLASS, "getOutputParamDefaultValues", null);
		
		LogHelper.debugNote(LOGGER, CLASS, "Trying to populate output params with default values. Number of output params is " + outputParams.size(), null);
		
		// With no output parameters no mapping could be applied, so the plan and task lookups are
		// skipped.
		if (outputParams.size() < 1) {
			LogHelper.debugExit(LOGGER, CLASS, "getOutputParamDefaultValues", null);
			return;
		}
		
		// debug wonum for current landscapeworkorder
		LogHelper.debugNote(LOGGER, CLASS, "Current WONUM: " + wo.getString("WONUM"), null);
		
		// 1. get LS Job WO hierarchy root
		final LandscapeWorkorderMboRemote topWO = wo.getTopLandscapeWorkorder();
		
		// debug wonum for top landscapeworkorder
		LogHelper.debugNote(LOGGER, CLASS, "Top WONUM: " + topWO.getString("WONUM"), null);
		
		// 2. get the managementplan executed by the LS job WO hierarchy
		final long managementPlanID = topWO.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
		// The plan and job plan IDs come from the top workorder's spec attributes, not from this
		// workorder.
		LogHelper.debugNote(LOGGER, CLASS, "ManagementPlan ID " + managementPlanID, null);

		// get job plan from top workorder
		final long jobPlanID = topWO.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID.toString());
		LogHelper.debugNote(LOGGER, CLASS, "JobPlan ID " + jobPlanID, null);
		
		// get task seqno from subtask
		long jobTaskSeqNo = 0;
		// The sequence number comes from the grandparent workorder, the task level. For example,
		// if the grandparent has WOSEQUENCE 30, jobTaskSeqNo is 30; with fewer than two parent
		// levels it stays 0, and the query then looks for JPTASK = 0.
		MboSetRemote parentWoSet = wo.getMboSet("WO_PARENT");
		if (parentWoSet.count() > 0)
		{
			// get parent workorder
			MboRemote parentWo = parentWoSet.getMbo(0);
			LogHelper.debugNote(LOGGER, CLASS, "first parent WONUM " + parentWo.getString("WONUM"), null);
			
			// get task level workorder
			parentWoSet = parentWo.getMboSet("WO_PARENT");
			if (parentWoSet.count() > 0)
			{
				parentWo = parentWoSet.getMbo(0);
				LogHelper.debugNote(LOGGER, CLASS, "second parent WONUM " + parentWo.getString("WONUM"), null);
				
				// get job task that was the base for task level wo creation
				jobTaskSeqNo = parentWo.getLong("WOSEQUENCE");
			}
		}
		LogHelper.debugNote(LOGGER, CLASS, "Task Seqno " + jobTaskSeqNo, null);
		
		// find ManagementPlan with matching ID
		final ManagementPlanMboSetRemote managementPlanSet = (ManagementPlanMboSetRemote)topWO.getMboSet(
				"__MANAGEMENTPLAN",
				SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(),
				SCMBO.A_PMZHBSMPLN.PMZHBSMPLNID.toString() + " = " + managementPlanID);
		// No matching plan means no defaults; output parameters keep the values set from the input
		// container.
		if (managementPlanSet != null && managementPlanSet.count() > 0)
		{
			final ManagementPlanMboRemote mgmtPlan = (ManagementPlanMboRemote)managementPlanSet.getMbo(0);
			
			// use the generated task for current jobplan, having the same job task sequence number
			final String generatedTasksWhereClause = SCMBO.A_PMZHBSGJT.JPNUM.toString() + " IN (SELECT JPNUM FROM JOBPLAN WHERE JOBPLANID = " + jobPlanID + ")" +
													 " AND " +
													 SCMBO.A_PMZHBSGJT.JOBTASKID.toString() + " IN (SELECT JOBTASKID FROM JOBTASK WHERE JOBPLANID = " + jobPlanID + " AND JPTASK = " + jobTaskSeqNo + ")";
			// The IDs are written straight into the SQL. For jobPlanID 12 and sequence 30, the job
			// task subquery reads "WHERE JOBPLANID = 12 AND JPTASK = 30".
			LogHelper.debugNote(LOGGER, CLASS, methodName, "WHERE Clause for finding generated task: " + generatedTasksWhereClause);
			
			final GeneratedJobTaskMboSetRemote generatedTaskSet = (GeneratedJobTaskMboSetRemote)mgmtPlan.getMboSet("__GENERATEDTASKS", SCMBO.PMZHBSGJT.PMZHBSGJT.toString(), generatedTasksWhereClause);
			if (generatedTaskSet != null && generatedTaskSet.count() != 0)
			{
				final int generatedTaskCount = generatedTaskSet.count();
				// Several matches do not stop processing; only the first generated task's mappings
				// are applied.
				if (generatedTaskCount != 1) {
					LogHelper.warnNote(LOGGER, CLASS, methodName, "Found more then one generated task (taking the first, ignoring the rest): " + generatedTaskCount);
				}
				
				final GeneratedJobTaskMboRemote generatedTask = (GeneratedJobTaskMboRemote)generatedTaskSet.getMbo(0);

				// The colon prefix makes Maximo bind the value of that attribute from the owning
				// generated task record, so only that task's mappings are returned.
				final String outputMappingWhereClause = SCMBO.A_PMZHBSMTOM.PMZHBSMPLTID.toString() + " = " + ":" + SCMBO.A_PMZHBSGJT.PMZHBSMPLTID.toString();
				LogHelper.debugNote(LOGGER, CLASS, methodName, "WHERE Clause for finding output mappings: " + outputMappingWhereClause);
				
				final MgmtPlanTaskOutputMappingMboSetRemote outputMappingSet = (MgmtPlanTaskOutputMappingMboSetRemote)generatedTask.getMboSet("__OUTPUT_MAPPINGS", SCMBO.PMZHBSMTOM.PMZHBSMTOM.toString(), outputMappingWhereClause);
				if (outputMappingSet != null && outputMappingSet.count() != 0)
				{
					final int mappingCount = outputMappingSet.count();
					for (int mappingNo = 0; mappingNo < mappingCount; ++mappingNo)
					{
						// Each mapping is handled separately; one that is skipped inside
						// processOutputMapping does not stop the others.
						final MgmtPlanTaskOutputMappingMboRemote outputMapping = (MgmtPlanTaskOutputMappingMboRemote)outputMappingSet.getMbo(mappingNo);
						processOutputMapping(generatedTask, outputMapping, outputParams);
					} // for each outputMapping
				}
				else {
					LogHelper.debugNote(LOGGER, CLASS, methodName, "No output mappings => nothing to do");
				}
			}
			else
			{
				LogHelper.warnNote(LOGGER, CLASS, methodName, "no generated tasks found for completed operation. Doing nothing.");
			}
		}
		else
		{
			LogHelper.debugNote(LOGGER, CLASS, "No ManagementPlan found. Doing nothin.", null);			
		}
		
		LogHelper.debugExit(LOGGER, CLASS, "getOutputParamDefaultValues", null);
	}

	/**
	 * Resolves one output mapping to a value and writes it into the matching output parameter copy
	 * from outputParams. It returns early, without changing anything, when the mapping's parameter
	 * name or value is empty or the target node, its spec table or the named attribute cannot be
	 * found.
	 */
	private void processOutputMapping(GeneratedJobTaskMboRemote generatedTask, MgmtPlanTaskOutputMappingMboRemote outputMapping, Map<Long, MboRemote> outputParams) throws RemoteException, MXException
	{
		final String methodName = "processOutputMapping";
		LogHelper.debugEntry(LOGGER, CLASS, "processOutputMapping", null);
		
		final long mappingID = outputMapping.getLong(SCMBO.A_PMZHBSMTOM.PMZHBSMTOMID.toString());
		LogHelper.debugNote(LOGGER, CLASS, methodName, "Mapping ID: " + mappingID);
		
		final String usageValue = outputMapping.getString(SCMBO.A_PMZHBSMTOM.USAGE.toString());
		LogHelper.debugNote(LOGGER, CLASS, methodName, "usage: " + usageValue);
		// Enum valueOf throws IllegalArgumentException for a string that names no constant and
		// NullPointerException for null; either one leaves this method and ends the whole action.
		final OutputMappingUsage usage = OutputMappingUsage.valueOf(usageValue);
		
		// If the mapping has no output parameter, parameterId stays 0 and parameterType stays
		// null; a TARGET_NODE_PROPERTY_NAME mapping then finds no matching output parameter.
		long parameterId = 0;
		String parameterName = null;
		String parameterType = null;
		String parameterValue = null;
		
		final MboSetRemote outputParameterSet = outputMapping.getMboSet(SCMBO.R_PMZHBSMTOM.OUTPUT_PARAMETER.toString());
		if (outputParameterSet.count() > 0)
		{
			final MboRemote outputParameter = outputParameterSet.getMbo(0);
			parameterId = outputParameter.getUniqueIDValue();
			
			parameterName = outputParameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
			// A mapping whose parameter has no name is dropped before its usage is evaluated.
			if (parameterName == null || parameterName.length() == 0)
			{
				LogHelper.debugNote(LOGGER, CLASS, methodName, "Output parameter has a name of null or zero length, nothing done");
				LogHelper.debugExit(LOGGER, CLASS, methodName, "");
				return;
			}
			
			parameterType = outputParameter.getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_TYPE.toString());
			
			// default to ALN, if none specified
			if (parameterType == null || parameterType.length() == 0)
			{
				parameterType = "ALN";
				LogHelper.warnNote(LOGGER, CLASS, methodName, "No parameter type specified, will use ALN");
			}
		}
		
		LogHelper.debugNote(LOGGER, CLASS, methodName, "Parameter ID: " + parameterId);
		LogHelper.debugNote(LOGGER, CLASS, methodName, "Parameter Name: " + parameterName);
		LogHelper.debugNote(LOGGER, CLASS, methodName, "Parameter Type: " + parameterType);
		
		final String value = outputMapping.getString(SCMBO.A_PMZHBSMTOM.VALUE.toString());
		// The mapping value names the node attribute to read, so without it there is nothing to
		// look up.
		if (value == null || value.length() == 0)
		{
			LogHelper.errorNote(LOGGER, CLASS, methodName, "Mapping value is null or of zero length");
			LogHelper.debugExit(LOGGER, CLASS, methodName, "");
			return;
		}
		LogHelper.debugNote(LOGGER, CLASS, methodName, "Mapping value: " + value);
		
		// Only TARGET_NODE_PROPERTY_NAME gives a value; any other usage is logged and leaves the
		// parameters unchanged.
		switch (usage)
		{
			case TARGET_NODE_PROPERTY_NAME:
			{
				final TopologyNodeMboSetRemote topologyNodeSet = (TopologyNodeMboSetRemote)generatedTask.getMboSet(SCMBO.R_PMZHBSGJT.MANAGED_TO_NODE.toString());
				if (topologyNodeSet == null || topologyNodeSet.count() == 0)
				{
					LogHelper.errorNote(LOGGER, CLASS, methodName, "Missing target node. Mapping will be ignored.");
					LogHelper.debugExit(LOGGER, CLASS, methodName, "");
					return;
				}
				
				final TopologyNodeMboRemote targetNode = (TopologyNodeMboRemote)topologyNodeSet.getMbo(0);
				LogHelper.debugNote(LOGGER, CLASS, methodName, "Target Node: " + targetNode.getUniqueIDValue());
				
				final MboSetRemote specTableSet = targetNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPEC.toString());
				if (specTableSet == null || specTableSet.count() == 0)
				{
					LogHelper.errorNote(LOGGER, CLASS, methodName, "Missing target node classification (spectable relationship). Skipping mapping.");
					LogHelper.debugExit(LOGGER, CLASS, methodName, "");
					return;
				}
				
				// Finds the target node's spec row whose ASSETATTRID equals the mapping value; a
				// null result means the node has no such attribute.
				final MboRemote specEntry = specTableSet.findByIntegrationKey(
						new String[] {WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()},
						new String[] {value});

				if (specEntry == null)
				{
					LogHelper.errorNote(LOGGER, CLASS, methodName, "Missing target node classification attribute" + value + ". Skipping mapping.");
					LogHelper.debugExit(LOGGER, CLASS, methodName, "");
					return;
				}
				
				final MboSetRemote topologySet = targetNode.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString());
				// Only the first topology the node relates to is used to look up extended
				// attribute info.
				final TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
				final SpecAttributeExtendedInfoMboRemote specInfo = topology.getExtendedSpecAttrInfo((TopologyNodeSpecMboRemote)specEntry);
				// An attribute without extended info is read as plain text, not as an encrypted
				// value.
				boolean isEncrypted = false;
				
				if (specInfo != null)
				{
					isEncrypted = specInfo.getBoolean(WASMBO.A_PMZHBWSAEXI.IS_PASSWORD.toString());
				}
				
				LogHelper.debugNote(LOGGER, CLASS, methodName, "isEncrypted: " + isEncrypted);
				
				String attributeName = null;
				// The comparison ignores case, so "aln" also selects ALNVALUE; any other type,
				// such as "NUMERIC", selects NUMVALUE.
				if ("ALN".equalsIgnoreCase(parameterType))
				{
					attributeName = "ALNVALUE";
				}
				else
				{
					attributeName = "NUMVALUE";
				}
				
				// Password attributes are always read from the encrypted column, whatever the
				// parameter type.
				if (isEncrypted)
				{
					attributeName = WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString();
				}
				
				LogHelper.debugNote(LOGGER, CLASS, "Getting " + attributeName + " from node spec entry", null);
				parameterValue = specEntry.getString(attributeName);
				// Encrypted values are masked in the log; only plain values are written out.
				if (isEncrypted == false)
				{
					LogHelper.debugNote(LOGGER, CLASS, "Got value " + parameterValue, null);
				}
				else
				{
					LogHelper.debugNote(LOGGER, CLASS, "Got value [***ENCRYPTED***]", null);
				}
				
				// When the mapping had no output parameter, parameterId is 0 and the lookup finds
				// nothing, so the value read above is dropped.
				final MboRemote outputParameter = outputParams.get(Long.valueOf(parameterId));
				if (outputParameter != null)
				{
					// Overwrites any value the copy got from the input container.
					outputParameter.setValue(WASMBO.A_PMZHBWTNOPIF.PARAMETER_VALUE.toString(), parameterValue);
				}
				else
				{
					LogHelper.debugNote(LOGGER, CLASS, "No output parameter found for current mapping.", null);
				}
				
				break;
			}
			default:
			{
				LogHelper.warnNote(LOGGER, CLASS, methodName, "Unknown usage");
				break;
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}
}
