/*
 * Checks a task parameter mapping whose usage is an expression: it parses the stored expression,
 * finds the task and the types of its executing and target nodes, generates a resolver from the
 * syntax tree, and validates that resolver against the two types. The checks run as a chain. The
 * node selection statement yields a ValidationContext, each action statement in list order takes
 * and returns that context, and the property lookup statement checks the last one. A task set
 * fetched from the server is closed before validation starts, or when a missing task or node ends
 * the check early; a task taken from the owner opens no set.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.validation;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTaskMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskParameterMappingMboRemote;
import com.ibm.ism.pmzhb.sc.fc.ParameterUsage;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParser;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParserFactory;
import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.GeneratedResolver;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.ResolverCodeGenerator;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.ValidationContext;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.LookupPropertyStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeSelectionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownNodeTypeException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.syntaxtree.AddressParserTreeNode;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.List;

import psdi.util.MXException;

/**
 * Holds no instance fields, so every call works only from its arguments.
 */
class AddressValidatorImpl implements AddressValidator {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n" +
		"5724-W78\n" +
		"(C) Copyright Example Vendor 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	
    private static final Class CLASS = AddressValidatorImpl.class;
	
	private static final String LOGGER = "maximo.application.pmzhb";

	
	
	/**
	 * Instantiates a new instance of this class.
	 * Only to be used by this package.
	 */
	public AddressValidatorImpl() {

	}
	
	
	
	
	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.sc.fc.addressparser.validation.AddressValidator#validate(com.ibm.ism.pmzhb.sc.app.MgmtPlanTaskParameterMappingMboRemote)
	 */
	public void validate(MgmtPlanTaskParameterMappingMboRemote mapping) throws DomainNotFoundException, 
			UnresolvableRelationshipException, UnknownPropertyException, 
			RemoteException, MXException, 
			MissingTokenException, ExpressionOverflow, MissingManagedToNodeException,
			MissingManagedFromNodeException, UnknownNodeTypeException, UndefinedRoleException {
		
		// Defaults to loading the task from the server, so this path never reads the mapping's
		// owner.
		this.validate(mapping, true);
	}

	
	
	
	
	/**
	 * Returns normally without checking anything when the usage is not an expression or no task is
	 * found. Only a missing executing or target node is reported here by its own exception; other
	 * failures come from the MBO, parser and resolver calls.
	 */
	public void validate(MgmtPlanTaskParameterMappingMboRemote mapping, boolean getTaskFromServer) 
			throws DomainNotFoundException, UnresolvableRelationshipException, 
			UnknownPropertyException, RemoteException, MXException, 
			MissingTokenException, ExpressionOverflow, MissingManagedToNodeException,
			MissingManagedFromNodeException, UnknownNodeTypeException, UndefinedRoleException {
		
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		String usageString = mapping.getString(SCMBO.A_PMZHBSMTPM.USAGE.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Usage: "+usageString);

		// The stored usage string becomes a ParameterUsage value, and only EXPRESSION leads on to
		// parsing and validation.
		ParameterUsage usage = ParameterUsage.valueOf(usageString);
		
		//only validate in case of expression
		if(usage == ParameterUsage.EXPRESSION) {
			String addressExpression = mapping.getString(SCMBO.A_PMZHBSMTPM.VALUE.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Expression to validate: "+addressExpression);

			// parse
			AddressParserFactory parserFactory = AddressParserFactory.create();
			AddressParser parser = parserFactory.createParser();
			// Parsing comes before the task lookup, so a malformed expression fails while no task
			// set has been opened yet.
			AddressParserTreeNode expressionAST = parser.parse(addressExpression);

			ManagementPlanTaskMboSetRemote taskSet = null;
			ManagementPlanTaskMboRemote task = null;
			if(getTaskFromServer) {
				// The task is found by this ID in a freshly fetched task set, and each early exit
				// below must close that set.
				long taskID = mapping.getLong(SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString());
				
				// load the task from the server
				taskSet = (ManagementPlanTaskMboSetRemote)MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSMPLT.PMZHBSMPLT.toString(),mapping);
				// May yield null, in which case the check below ends validation.
				task = (ManagementPlanTaskMboRemote) taskSet.getMboForUniqueId(taskID);
			} else {
				// The owner is cast to a task, so a non-null owner of another type fails here with
				// a ClassCastException, while a null owner is caught by the check below.
				task = (ManagementPlanTaskMboRemote) mapping.getOwner();
			}
			// A missing task is not treated as invalid: the method logs a warning and returns
			// normally, closing the server set first if one was opened.
			if(task==null) {
				LogHelper.warnNote(LOGGER, CLASS, METHOD, "Task object not yet available for validation. Validation aborted.");
				if(getTaskFromServer)
					taskSet.close();
				return;
			}

			// determine managed from correctly
			TopologyNodeMboSetRemote managedFromNodeSet = (TopologyNodeMboSetRemote) task.getMboSet(SCMBO.R_PMZHBSMPLT.EXECUTINGNODE.toString());
			// A null relationship set and an empty one both count as a missing executing node.
			if(managedFromNodeSet==null || managedFromNodeSet.count()==0) {
				if(getTaskFromServer)
					taskSet.close();
				throw new MissingManagedFromNodeException();
			} else {
				// Only the first node of the set is used, and its classification ID becomes the
				// managed-from type, so a set of two executing nodes is judged by the first alone.
				TopologyNodeMboRemote managedFromNode = (TopologyNodeMboRemote) managedFromNodeSet.getMbo(0);
				String managedFromType = managedFromNode.getClassificationID();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Manged From Node Type: "+managedFromType);

				// determine managed to correctly
				TopologyNodeMboSetRemote managedToNodeSet = (TopologyNodeMboSetRemote) task.getMboSet(SCMBO.R_PMZHBSMPLT.TARGETNODE.toString());
				// Same rule as for the executing node: a null or empty target set means the
				// managed-to type cannot be found.
				if(managedToNodeSet==null || managedToNodeSet.count()==0) {
					if(getTaskFromServer)
						taskSet.close();
					throw new MissingManagedToNodeException();
				} else {
					TopologyNodeMboRemote managedToNode = (TopologyNodeMboRemote) managedToNodeSet.getMbo(0);
					String managedToType = managedToNode.getClassificationID();
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Manged To Node Type: "+managedToType);

					// The server set is closed only after both node types are read, because the
					// task and its related sets come from it; the owner path opened no set and
					// closes nothing. Either exception above closes it before being thrown.
					if(getTaskFromServer)
						taskSet.close();

					// validate
					ResolverCodeGenerator generator = new ResolverCodeGenerator();
					// The resolver is built from the syntax tree alone; both other arguments are
					// passed as null.
					GeneratedResolver resolver = generator.createResolver(expressionAST, null, null);
					this.validate(managedFromType, managedToType, resolver);
				}	
			}

		}
		else {
			// Non-expression usages need no check, so this branch only logs and the method returns
			// normally.
			LogHelper.warnNote(LOGGER, CLASS, METHOD, "useless call, it's not an expression");
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");	
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.sc.fc.addressparser.validation.AddressValidator#validate(java.lang.String, java.lang.String, com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.GeneratedResolver)
	 */
	public void validate(String managedFromType, String managedToType, GeneratedResolver resolver) 
			throws UndefinedRoleException, UnknownNodeTypeException, 
				   DomainNotFoundException, UnresolvableRelationshipException, 
				   UnknownPropertyException, RemoteException, MXException {
		
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// validate the statements
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Now validating node selection statement");
		TopologyNodeSelectionStatement selectionStatement = resolver.getTopologyNodeSelectionStatement();
		// The selection statement takes the target type first and the executing type second, the
		// reverse of this method's parameter order, and returns the context that the actions build
		// on.
		ValidationContext context = selectionStatement.validate(managedToType, managedFromType);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Bode selection statement is valid");

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Now validating node action statements");
		List<TopologyNodeActionStatement> actionList = resolver.getActionStatements();
		int actionCount = actionList.size();
		TopologyNodeActionStatement stmt;
		// Each action receives the context from the step before and its result replaces it. With
		// two actions the chain is selection, action 0, action 1, then lookup; with none, the
		// selection context goes straight to the lookup.
		for (int actionNo = 0; actionNo < actionCount; actionNo++) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Validating statement "+actionNo);
			stmt = actionList.get(actionNo);
			context = stmt.validate(context);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Validation successful");
		}
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Now validating property lookup statement");
		LookupPropertyStatement lookupPropertyStmt = resolver.getLookupPropertyStatement();
		// The lookup statement is checked last, against the context left by the final action;
		// nothing from this call is kept.
		lookupPropertyStmt.validate(context);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Validation successful");
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}


	
	
	
}
