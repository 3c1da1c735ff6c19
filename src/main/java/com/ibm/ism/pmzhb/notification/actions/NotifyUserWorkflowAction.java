package com.ibm.ism.pmzhb.notification.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.notification.interpreter.FormatTextVisitor;
import com.ibm.ism.pmzhb.notification.parser.ParseException;
import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.pmzhb.notification.syntaxtree.ASTEnrichedText;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.Vector;

import psdi.common.action.ActionCustomClass;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Workflow action which sends the message of a communication template for the top
 * landscape workorder. The id of the communication template is read from the input
 * container of the processing workorder. Before sending, the message is parsed and
 * formatted with information from the root topology node of the service instance.
 */
public class NotifyUserWorkflowAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n" +
			"5724-W78\n"  +
			"(C) Copyright Example Corp. 2010\n"  +
			"All Rights Reserved\n"  +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	
	/** the class to be used by the logger */
	private static final Class CLASS = NotifyUserWorkflowAction.class;
	/** the logger to be used for the whole class */
	private static final String LOGGER = "maximo.application.pmzhb";
	
	// keys of attributes in the configuration files
	public static final String KEY_COMMUNICATION_TEMPLATE_ID = "CommunicationTemplateId";
	
	/**
	 * Instantiates a NotifyUserWorkflowAction object.
	 */
	public NotifyUserWorkflowAction() {
		//nothing to do here
	}

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		LandscapeWorkorderMboRemote processingWorkorder = null;
		try {
			// check and get landscape workorder where the action is initiated
			processingWorkorder = checkLandscapeWorkOrder(mbo);
			
			// get the Top Workorder
			LandscapeWorkorderMboRemote topWorkOrder = getTopWorkOrder(processingWorkorder);
			
			// read text/string from processing workorder input container
			CommTemplateRemote commTemplate = getCommTemplateFromProcessingWorkorder(processingWorkorder);
			String aMessage = commTemplate.getString("MESSAGE");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "unformatted message is \n" + aMessage);
			
			// parse string for content items  
			TPLParser parser = new TPLParser(new StringReader(aMessage));
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "parsing message...");
			// Runs the full parse before the root node is read; a template that does not fit the
			// grammar throws ParseException here, which is caught below and logged on the
			// processing workorder instead of failing the workflow.
			parser.CompilationUnit();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "message has been parsed.");
			ASTEnrichedText expr = new ASTEnrichedText();
			// The parser's root node replaces the node created on the line above, so only the cast
			// and the null check that follows decide what is used.
			expr = (ASTEnrichedText) parser.rootNode();
			checkEnrichedTextASTNode(expr);

			// get Topology Node (root)
			TopologyNodeMboRemote projectMbo = getProjectFromTopWorkorder(topWorkOrder);
			
			// visit generated syntax tree by FormatTextVisitor
			String aFormattedMessage = formatMessage(expr, projectMbo, processingWorkorder,	topWorkOrder);
			
			// Only when LOGFLAG is set is the formatted text written to the log; otherwise it is
			// kept out of the log because it may contain sensitive values.
			if(commTemplate.getBoolean("LOGFLAG")){
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "send formatted message \n" + aFormattedMessage);
			}else{
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "send formatted message \n (not printing as it contains sensitive info)");
			}
			// The formatted text overwrites MESSAGE on the loaded template object, so sendMessage
			// below sends the formatted text rather than the raw template text.
			commTemplate.setValue("MESSAGE", aFormattedMessage);
			
			// send message
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "sending communication template...");
			// The message is sent against the top workorder, not the processing workorder, so its
			// bindings come from the top landscape workorder.
			commTemplate.sendMessage(topWorkOrder);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "communication template has been send.");
			
		} catch (ParseException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "could not parse message of communication template: " + e.getMessage());
			// processingWorkorder is still null when the passed mbo was not a landscape workorder,
			// so there is no workorder to log on in that case.
			if (processingWorkorder != null) {
				processingWorkorder
						.addLogEntry("ctjzh",
								"CTJZH5010E_MSG_PARSE_PROBLEMS",
								new String[] { e.getMessage() },
								"LSWO");
			}

		} catch (MXException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "could not send communication template" + e.getMessage());

			if (processingWorkorder != null) {
				processingWorkorder
						.addLogEntry(e.getErrorGroup(),
								e.getErrorKey(),
								e.getParameters(),
								"LSWO");
			}
		} catch (RemoteException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "could not send communication template" + e.getMessage());

		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}
	


	/**
	 * returns the formatted string replaced with information from the topology
	 * @param expr The parsed message
	 * @param projectMbo The root topology node for MboFormatter
	 * @param processingWorkorder the processing workorder for logging
	 * @param topWorkOrder the top workorder for MboFormatter
	 * @return formatted String with replaced parameters from topology
	 * @throws RemoteException
	 * @throws MXException
	 */
	private String formatMessage(
			ASTEnrichedText expr, TopologyNodeMboRemote projectMbo, LandscapeWorkorderMboRemote processingWorkorder,
			LandscapeWorkorderMboRemote topWorkOrder) throws RemoteException, MXException {
		final String METHOD = "formatMessage";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// initialise FormatTextVisitor and visit the parsed node tree
		FormatTextVisitor formatter = new FormatTextVisitor(projectMbo, topWorkOrder);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "formatting the parsed message...");
		expr.accept(formatter);
		
		// if an MXException occurred during formatting log each catched exception
		if (formatter.getCatchedExceptions().size() > 0) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "message has been formatted with errors");
			if (processingWorkorder != null) {
				Vector<Exception> catchedExceptions = formatter.getCatchedExceptions();
				for (int i = 0; i < catchedExceptions.size(); i++) {
	    			// The cast assumes the visitor only collects MXException instances; any other
	    			// type would throw ClassCastException here.
	    			MXException e = (MXException) catchedExceptions.get(i);
	    			
	    			LogHelper.errorNote(LOGGER, CLASS, METHOD, "problem occured while formatting message: " + e.getMessage());
	    			processingWorkorder
	    					.addLogEntry("ctjzh",
	    							"CTJZH5011E_MSG_FORMAT_PROBLEMS",
	    							new String[] { e.getMessage() },
	    							"LSWO");
	    		}
			}
		}else{
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "message has been formatted without errors");
		}

		// Read after logging so that whatever text was built is returned even when some
		// placeholders failed.
		String aFormattedMessage = formatter.getFormattedText().toString();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return aFormattedMessage;
	}

	/**
	 * checks if the parser returned an ASTEnrichedText node
	 * @param expr the ASTEnrichedText node
	 * @throws MXApplicationException if the node is null
	 */
	private void checkEnrichedTextASTNode(ASTEnrichedText expr)throws MXApplicationException {
		// Uses the name of checkLandscapeWorkOrder, so log entries from this method appear under
		// that name.
		final String METHOD = "checkLandscapeWorkOrder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// A null root node counts as a parser failure and becomes an MXException, which is logged
		// on the workorder like other MX errors.
		if (expr == null) {
			throw new MXApplicationException("ctjzh", "CTJZH5000E_PARSER_NO_RESULTS");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * checks if the mbo is from type LandscapeWorkorder
	 * @param aMbo
	 * @return MboRemote in type LandscapeWorkorder
	 * @throws MXApplicationException if the mbo is no LandscapeWorkorder
	 */
	private LandscapeWorkorderMboRemote checkLandscapeWorkOrder(MboRemote aMbo) throws MXApplicationException{
		final String METHOD = "checkLandscapeWorkOrder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LandscapeWorkorderMboRemote processingWorkorder = null;
		// The instanceof check also rejects a null mbo, so null leads to the same CTJZH5001E
		// error.
		if (aMbo instanceof LandscapeWorkorderMboRemote) {
			processingWorkorder = (LandscapeWorkorderMboRemote) aMbo;
		}
		else {
			throw new MXApplicationException("ctjzh", "CTJZH5001E_PASSED_MBO_NOT_LSWO");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return processingWorkorder;
	}
	
	/**
	 * returns the Top LandscapeWorkorder for the mbo
	 * @param processingWorkorder 
	 * @return The top LandscapeWorkorderMboRemote
	 * @throws MXException if no top workorder found
	 * @throws RemoteException
	 */
	private LandscapeWorkorderMboRemote getTopWorkOrder(LandscapeWorkorderMboRemote processingWorkorder)throws MXException, RemoteException {
		final String METHOD = "getTopWorkOrder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// get Top LandscapeWorkorder
		LandscapeWorkorderMboRemote topWorkOrder = processingWorkorder.getTopLandscapeWorkorder();
		if(topWorkOrder==null){
			// The error carries the processing workorder's WONUM because the top one is missing.
			throw new MXApplicationException("ctjzh", "CTJZH5002E_TOP_WORKORDER_NOT_FOUND", new String[] { processingWorkorder.getString("WONUM")});
		}
			
		LogHelper.debugNote(LOGGER, CLASS, METHOD,"found top landscape workorder (WONUM=" + topWorkOrder.getString("WONUM") + ")");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return topWorkOrder;
	}
	
	/**
	 * returns the TopologyNodeMbo that relates to the Top Landscape workorder.
	 * @param topWorkOrder
	 * @return the TopologyNodeMbo that relates to the Top Landscape workorder.
	 * @throws RemoteException
	 * @throws MXException if no topology node found
	 */
	private TopologyNodeMboRemote getProjectFromTopWorkorder(LandscapeWorkorderMboRemote topWorkOrder) throws RemoteException, MXException{
		final String METHOD = "getProjectFromTopWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
			
		// get ServiceInstance
		ServiceInstanceMboRemote serviceInstanceMbo = 
			(ServiceInstanceMboRemote) topWorkOrder
				.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).moveFirst();
		if(serviceInstanceMbo==null){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "could not find service instance");
			throw new MXApplicationException("ctjzh", "CTJZH5003E_TN_NOT_FOUND", new String[] { "Project"});
		}
		
		// get Topology from ServiceInstance relationship
		TopologyMboRemote topologyMbo = 
			(TopologyMboRemote) serviceInstanceMbo
				.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).moveFirst();
		if(topologyMbo==null){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "could not find topology");
			throw new MXApplicationException("ctjzh", "CTJZH5003E_TN_NOT_FOUND", new String[] { "Project"});
		}
		
		// get ServiceTopology node (root) from Topology relationship
		TopologyNodeMboRemote projectMbo = 
			(TopologyNodeMboRemote) topologyMbo
				.getMboSet(WASMBO.R_PMZHBWTOPO.TOP_NODES.toString()).moveFirst();
		if(projectMbo==null){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "could not find root topology node");
			throw new MXApplicationException("ctjzh", "CTJZH5003E_TN_NOT_FOUND", new String[] { "Project"});
		}
		
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD,
				"found topology node (Name="
						+ projectMbo.getString(WASMBO.A_PMZHBWTN.NAME
								.toString()) + ")");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return projectMbo;
	}
	
	/**
	 * returns the CommTemplate Mbo from the input container of the processingWorkorder
	 * @param processingWorkorder
	 * @return CommTemplate from input container of the processingWorkorder
	 * @throws RemoteException
	 * @throws MXException if no id found
	 */
	private CommTemplateRemote getCommTemplateFromProcessingWorkorder(LandscapeWorkorderMboRemote processingWorkorder) throws RemoteException, MXException{
		final String METHOD = "getCommTemplateFromProcessingWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		//get templateID from input Container
		String templateId = processingWorkorder.getInputContainer().getValue(KEY_COMMUNICATION_TEMPLATE_ID);		
		// A blank or whitespace-only id is treated as missing, so " " is rejected before any query
		// is run.
		if(templateId == null || templateId.trim().length()==0){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "communication template id not found in input container");
			throw new MXApplicationException("ctjzh", "CTJZH5004E_TEMPLATEID_NOT_SET_IN_IC", new String[] { processingWorkorder.getString("WONUM"), KEY_COMMUNICATION_TEMPLATE_ID});
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "got communication template id from input container (TEMPLATEID=" + templateId + ")");
		
		//load CommTemplate via id
		MboSetRemote commTemplateSet = MboHelper.getMboSetFromMXServer("COMMTEMPLATE", processingWorkorder);
		commTemplateSet.setQbe("TEMPLATEID", templateId);
		commTemplateSet.setQbeExactMatch(true); // the template of this id, not one whose id holds it
		commTemplateSet.reset();
		// Only the first match is used, so a duplicate TEMPLATEID would pick whichever row comes
		// first.
		CommTemplateRemote commTemplate = (CommTemplateRemote) commTemplateSet.moveFirst();
		if(commTemplate == null){
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "could not find communication template object (TEMPLATEID=" + templateId + ")");
			throw new MXApplicationException("ctjzh", "CTJZH5005E_COMMTEMPLATE_NOT_FOUND", new String[] { templateId, KEY_COMMUNICATION_TEMPLATE_ID});
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "found communication template object (TEMPLATEID=" + templateId + ")");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return commTemplate;
	}
	

}
