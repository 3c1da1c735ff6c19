package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.notification.interpreter.FormatTextVisitor;
import com.ibm.ism.pmzhb.notification.parser.ParseException;
import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTEnrichedText;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import psdi.common.action.ActionCustomClass;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This action should be invoked in the termination of WCA Workflow. 
 * The action takes communication template that was used to notify
 * the users of landscape work order approval and extends the mail message
 * with deployment result information. After that the modified communication 
 * template is sent to email recipients specified in the template.
 * Changes are not saved back into communication template - it is modified 
 * only in memory and not persisted in DB
 *
 *
 */
public class WcaNotifyUserWorkflowAction implements ActionCustomClass {

	/**
	 * The IBM copyright
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * Logging class and logger name are passed to every LogHelper call in this class.
	 */
	private static final Class CLASS = WcaNotifyUserWorkflowAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Input container key holding the TEMPLATEID of the communication template to send.
	 */
	public static final String KEY_COMMUNICATION_TEMPLATE_ID =
		"CommunicationTemplateId";

	
	/**
	 * gets extended Communication Template and sends mail
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote processingWorkorder = null;
		try {
		    // 0. check if mbo is a landscape work order and get it's typed value
			processingWorkorder = checkLandscapeWorkOrder(mbo);
		    	
		    // 1. get top-work order (the same OR first parent it could be found)
			LandscapeWorkorderMboRemote topWorkOrder = getTopWorkOrder(processingWorkorder);
			
			// 2. get communication template from processing work order
			CommTemplateRemote commTemplate = 
				getCommTemplateFromProcessingWorkorder(processingWorkorder);
			
			// 3. get component template field
			String aMessage = commTemplate.getString("MESSAGE");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
					"unformatted message is \n" + aMessage);
			
			// 4. parse mail message
			TPLParser parser = new TPLParser(new StringReader(aMessage));
			// CompilationUnit throws ParseException on bad template syntax; the catch below
			// records that on the work order as CTJZH5010E.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "parsing message...");
			parser.CompilationUnit();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "message has been parsed.");
			
			// This instance is replaced at once by the parser's root node, which may be null, so
			// the next check is still needed.
			ASTEnrichedText expr = new ASTEnrichedText();
			expr = (ASTEnrichedText) parser.rootNode();
			checkEnrichedTextASTNode(expr);

			// 5. get project from top WO (needed for formatting)
			TopologyNodeMboRemote projectMbo = getProjectFromTopWorkorder(topWorkOrder);

			// format given 'aMessage' string
			// -> fills in the variables with the corresponding data:
			String aFormattedMessage = formatMessage(expr, projectMbo, 
											processingWorkorder, 
											topWorkOrder);

			// -> replaces the placeholder @@WCASERVERLIST@@ with the list of all
			//    created servers (many lines, indented like the placeholder)
			int placeholderIndex = aFormattedMessage.indexOf(
					WcaConstants.WCA_COMMTEMPL_PLACEHOLDER);
			
			// offs is the column of the placeholder inside its own line; server entries are
			// indented by offs blanks and their detail lines by offs+2.
			int offs = 0;
			int lastNewLine = 0;
			// If there is no placeholder the formatted message is sent unchanged.
			if(placeholderIndex >= 0) {
				// right here the message should be broken and the server list inserted
				String prefix = aFormattedMessage.substring(0, placeholderIndex);
				
				String suffix = aFormattedMessage
					.substring(placeholderIndex + WcaConstants.WCA_COMMTEMPL_PLACEHOLDER.length());
				
				// First find the last line break
				lastNewLine = prefix.lastIndexOf('\n') + 1;
				offs = placeholderIndex - lastNewLine;
				
				// resembles all rows until  the last line break
				aFormattedMessage = prefix.substring(0, lastNewLine);
				
				// append new server list
				aFormattedMessage += getFormattedServerListFromProcessingWorkorder(processingWorkorder, offs);

				// Add the whole text after the Placeholder.
				aFormattedMessage += suffix;
			}
			
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
					"send formatted message \n" + aFormattedMessage);
			
			// This changes the template only in memory; nothing here saves it.
			commTemplate.setValue("MESSAGE", 
							      aFormattedMessage);
			
			// 6. send communication template
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
						"sending communication template...");

			// The message is sent against the top work order, which supplies the recipient
			// context, while errors are logged on the processing work order.
			commTemplate.sendMessage(topWorkOrder);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, 
					"communication template has been send.");
		}
		catch(ParseException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"could not parse message of communication template: "  + e.getMessage());
			// processingWorkorder is null only if the cast check itself failed.
			if(processingWorkorder != null) {
				processingWorkorder.addLogEntry(
						"ctjzh", 
						"CTJZH5010E_MSG_PARSE_PROBLEMS", 
						new String[]{e.getMessage()},
						"LSWO");					
			}
		}
		catch(MXException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"could not send communication template" + e.getMessage());
			if(processingWorkorder != null) {
				processingWorkorder.addLogEntry(
						e.getErrorGroup(), 
						e.getErrorKey(), 
						e.getParameters(),
						"LSWO");					
			}
		}
		catch(RemoteException e) {
			// There is no log entry here because the work order itself may be unreachable.
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"could not send communication template" + e.getMessage());
			// don't know why landscape  workorder could not be reached
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * Formats the mail message
	 * @param expr parsed expression
	 * @param projectMbo root topology node
	 * @param processingWorkorder reference to the processing workorder
	 * @param topWorkOrder reference to the top workorder
	 * @throws RemoteException
	 * @throws MXException
	 */
	private String formatMessage(ASTEnrichedText expr, 
			TopologyNodeMboRemote projectMbo, 
			LandscapeWorkorderMboRemote processingWorkorder, 
			LandscapeWorkorderMboRemote topWorkOrder) 
		throws RemoteException, MXException 
	{
		final String METHOD = "formatMessage";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		FormatTextVisitor formatter = new FormatTextVisitor(projectMbo, topWorkOrder);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "formatting the parsed message...");
		expr.accept(formatter);
		
		// Formatting problems do not stop the send; each one is logged, and the message still goes
		// out with whatever text was produced.
		if(formatter.getCatchedExceptions().size() > 0) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"message has been formatted with errors");
			// log exceptions being catched during formatting
			if(processingWorkorder != null) {
				Vector<Exception> catchedExceptions = formatter.getCatchedExceptions();
				for(int i=0;i<catchedExceptions.size();i++) {
					// Assumes the visitor only collects MXException instances; any other type
					// would cause a ClassCastException here.
					MXException e = (MXException) catchedExceptions.get(i);
					LogHelper.errorNote(LOGGER, CLASS, METHOD, 
							"problem occured while formatting message: " + e.getMessage());
					processingWorkorder.addLogEntry(
							"ctjzh", 
							"CTJZH5011E_MSG_FORMAT_PROBLEMS", 
							new String[]{e.getMessage()},
							"LSWO");					
				}
			}
		}
		else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
					"message has been formatted without errors");
		}
		
		String aFormattedMessage = formatter.getFormattedText().toString();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return aFormattedMessage;
	}

	/**
	 * checks if the expression is different from null
	 * @param expr the expression
	 * @throws MXApplicationException
	 */
	private void checkEnrichedTextASTNode(ASTEnrichedText expr) 
		throws MXApplicationException
	{
		final String METHOD = "checkLandscapeWorkOrder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// expr is null, if an exception occurred in semantical parse action
		// create an exception to be logged later
		if(expr == null) {
			// This is thrown as an MXException, so applyCustomAction logs it on the work order
			// under this key.
			throw new MXApplicationException("ctjzh", "CTJZH5000E_PARSER_NO_RESULTS");
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	
	/**
	 * casts parameter mbo into it's corresponding mbo class
	 * @param mbo the mbo to be casted
	 * @return the landscape workorder containing the information
	 * @throws MXApplicationException 
	 */
	private LandscapeWorkorderMboRemote checkLandscapeWorkOrder(MboRemote mbo) 
		throws MXApplicationException 
	{
		final String METHOD = "checkLandscapeWorkOrder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote processingWorkorder = null;
		// Any other MBO type, including null, is rejected with CTJZH5001E.
		if(mbo instanceof LandscapeWorkorderMboRemote) {
		    processingWorkorder = (LandscapeWorkorderMboRemote) mbo;
		}
		else {
			throw new MXApplicationException("ctjzh", "CTJZH5001E_PASSED_MBO_NOT_LSWO");
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return processingWorkorder;
	}
	
	/**
	 * gets the top landscape work order of the processing work order
	 * @param processingWorkorder it's parent is desired
	 * @return the top landscape workorder
	 * @throws MXException 
	 * @throws RemoteException
	 */
	private LandscapeWorkorderMboRemote getTopWorkOrder(
			LandscapeWorkorderMboRemote processingWorkorder) 
			throws MXException, RemoteException 
	{
		final String METHOD = "getTopWorkOrder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	    LandscapeWorkorderMboRemote topWorkOrder = 
	    	processingWorkorder.getTopLandscapeWorkorder();
	    
	    // A missing top work order stops the action before any template is loaded.
	    if(topWorkOrder == null) {
			throw new MXApplicationException("ctjzh", "CTJZH5002E_TOP_WORKORDER_NOT_FOUND",
				new String[]{processingWorkorder.getString("WONUM")});    	
	    }
	    LogHelper.debugNote(LOGGER, CLASS, METHOD, 
	    		"found top landscape workorder (WONUM=" + topWorkOrder.getString("WONUM") + ")");
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    return topWorkOrder;
	}

	private TopologyNodeMboRemote getProjectFromTopWorkorder(
			LandscapeWorkorderMboRemote topWorkOrder) 
	throws RemoteException, MXException {
		final String METHOD = "getProjectFromTopWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		MboRemote mbo = null;
		
	    // 2.2 get service instance
		MboSetRemote serviceInstanceSet = 
			topWorkOrder.getMboSet(
					WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString());
		// Only the first related record is used at each step. A missing service instance,
		// topology or project node is reported as CTJZH5003E.
		mbo = serviceInstanceSet.moveFirst();
		if(mbo == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"could not find service instance");
			throw new MXApplicationException("ctjzh", "CTJZH5003E_TN_NOT_FOUND",
					new String[]{"Project"});
		}
		
		ServiceInstanceMboRemote serviceInstanceMbo = (ServiceInstanceMboRemote) mbo;
		// 2.3 get topology -> project is stored here
		MboSetRemote topologySet = 
			serviceInstanceMbo.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString());
		
		mbo = (MboRemote) topologySet.moveFirst();
		if(mbo == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"could not find service topology");
			throw new MXApplicationException("ctjzh", "CTJZH5003E_TN_NOT_FOUND",
					new String[]{"Project"});
		}
		TopologyMboRemote topologyMbo = (TopologyMboRemote) mbo;
		
	    // 2.4 get project
		MboSetRemote projectSet = 
			topologyMbo.getMboSet(WASMBO.R_PMZHBWTOPO.TOP_NODES.toString());
		mbo = projectSet.moveFirst();

		TopologyNodeMboRemote projectMbo = (TopologyNodeMboRemote) mbo;
		if(projectMbo == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"could not find root topology node");
			throw new MXApplicationException("ctjzh", "CTJZH5003E_TN_NOT_FOUND",
					new String[]{"Project"});    				
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
	    		"found topology node (Name=" + projectMbo.getString(WASMBO.A_PMZHBWTN.NAME.toString()) + ")");
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return projectMbo;
	}
	
	/**
	 * gets communication template from processing work order
	 * @param processingWorkorder provides input container
	 * @return the communication template reference
	 * @throws RemoteException
	 * @throws MXException
	 */
	private CommTemplateRemote getCommTemplateFromProcessingWorkorder(
			LandscapeWorkorderMboRemote processingWorkorder) 
	throws RemoteException, MXException 
	{
		final String METHOD = "getCommTemplateFromProcessingWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// get name of communication template
		String templateId = processingWorkorder.getInputContainer()
			.getValue(KEY_COMMUNICATION_TEMPLATE_ID);
		// A blank or whitespace-only ID is treated the same as a missing one.
		if(templateId == null || templateId.trim().length() == 0) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"communication template id not found in input container");
			throw new MXApplicationException("ctjzh", "CTJZH5004E_TEMPLATEID_NOT_SET_IN_IC",
					new String[]{processingWorkorder.getString("WONUM"), KEY_COMMUNICATION_TEMPLATE_ID});		
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				"got communication template id from input container (TEMPLATEID=" 
				+ templateId + ")");

		// retrieve template
		MboSetRemote commTemplateSet = MboHelper.getMboSetFromMXServer(
				"COMMTEMPLATE", 
				processingWorkorder);
		// The QBE filter takes effect only after reset re-fetches the set.
		commTemplateSet.setQbe("TEMPLATEID", templateId);
		commTemplateSet.reset();
		CommTemplateRemote commTemplate = 
			(CommTemplateRemote) commTemplateSet.moveFirst();
		if(commTemplate == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"could not find communication template object (TEMPLATEID=" + templateId + ")");
			throw new MXApplicationException("ctjzh", "CTJZH5005E_COMMTEMPLATE_NOT_FOUND",
					new String[]{templateId, KEY_COMMUNICATION_TEMPLATE_ID});		
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, 
				"found communication template object (TEMPLATEID=" + templateId + ")");
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return commTemplate;		
	}
	
	/**
	 * The parameter is named topWorkorder, but the caller passes the processing work order, so
	 * ServerID is read from that work order's input container.
	 */
	private String getFormattedServerListFromProcessingWorkorder(
			LandscapeWorkorderMboRemote topWorkorder, int offs) 
		throws RemoteException, MXException 
	{
		final String METHOD_NAME = "getFormattedServerListFromTopWorkorder";
		
		// List which is returned
		String propertiesText = "";
		
		// Get required parameters from the input container
		String serverID = topWorkorder.getInputContainer().getValue(WcaConstants.PARAM_SERVERID);
		
		LogHelper.debugNote(LOGGER, CLASS, 
						METHOD_NAME, "ServerID: " + serverID);

		// Get the list of virtual machines running on physical server with ID serverID
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		
		Map<String, String> queryParams = new HashMap<String, String>(3);
		// The same map is reused for each VM query; "vm" and "property" are overwritten on every
		// pass.
		queryParams.put("id", serverID);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
				"Query all virtual servers within physical container id=" + serverID);

		// This selects the IDs of all servers whose physical container is serverID. A null or
		// empty result gives an empty list.
		String virtMachines[] = invocation.invokeDcmSelect("/server[@physicalcontainerid=$id]/@id", queryParams);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
				"Return from query all virtual servers within physical container id=" + serverID);
		
       
		// Get the properties of each virtual machine from the list - serially:
		// name, hostname, IP address and type of server
		if (null != virtMachines && virtMachines.length > 0)
		{
			for (int i = 0; i < virtMachines.length; i++)
			{
				queryParams.put("vm", virtMachines[i]);
				String queryProperty = "/server[@id=$vm]/property[@key=$property]/@value";   
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
						"Query virtual machine properties for id=" + virtMachines[i]);
				
				queryParams.put("property", "VirtualMachine.hostname");
				String hostName[] = invocation.invokeDcmSelect(queryProperty, queryParams);
	
				queryParams.put("property", "VirtualMachine.ipaddress");
				String ipAddress[] = invocation.invokeDcmSelect(queryProperty, queryParams);
				
				queryParams.put("property", "VirtualMachine.name");
				String name[] = invocation.invokeDcmSelect(queryProperty, queryParams);

        // get type, which is different 
				Map<String, String> typeParams = new HashMap<String, String>(1);
				// The type is queried for the physical server, not the VM, so every entry shows
				// the same type.
				typeParams.put("serv","" + serverID);
				String typeQuery = "/server[@id=$serv]/resource[@name=\"platform\"]" +
					"/property[@key=\"platform.virtualization.type\"]/@value";
				String type[] = invocation.invokeDcmSelect(typeQuery, typeParams);
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
						"Return from query virtual machine properties for id=" + virtMachines[i]);
				
				// Create string containing properties for a single virtual server
				propertiesText += formatProperties(offs, name, hostName, ipAddress, type);
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
						"----------------------------------------- propertiesText ----------------------------------------\n\n" +
						propertiesText + "\n\n");
			}
		}
		
		return propertiesText;
	}
	
	/**
	 * Each array may be null or empty, and the matching line is then skipped. Only the first value
	 * is used, and every entry ends with a blank line.
	 */
	private String formatProperties(int offs, String[] _name, String[] _hostname, 
			String[] _ipaddress, String[] _type)
	{
		// Create string containing properties for a single virtual server
		final String blanks80 = new String("                                                                                ");
		
		StringBuffer sb = new StringBuffer(1024);
		
		if (null != _name && _name.length > 0)
		{
			sb.append(blanks80.subSequence(0, offs));
			sb.append(_name[0] + "\n");
		}
		if (null != _hostname && _hostname.length > 0)
		{
			sb.append(blanks80.subSequence(0, offs+2));
			sb.append(_hostname[0] + "\n");
		}
		if (null != _ipaddress && _ipaddress.length > 0)
		{
			sb.append(blanks80.subSequence(0, offs+2));
			sb.append(_ipaddress[0] + "\n");
		}
		if (null != _type && _type.length > 0)
		{
			sb.append(blanks80.subSequence(0, offs+2));
			sb.append(_type[0] + "\n");
		}				
		sb.append("\n");
		
		return sb.toString();
	}
}
