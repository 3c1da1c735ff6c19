package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.NodeOfTypeNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.ValidationContext;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * This interface represents a statement that will select a topology node.
 *
 */
public interface TopologyNodeSelectionStatement {

	/**
	 * Both methods declare checked exceptions that callers must handle, so adding a new one breaks
	 * every implementation and caller.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	/**
	 * Executes the statement.  
	 * 
	 * @return array of TopologyNodeMboRemote components that are resulted by the operation
	 */
	public TopologyNodeMboRemote[] execute() throws UndefinedRoleException, AddressResolutionException, NodeOfTypeNotFoundException;
	
	/**
	 * Generates an ValidationContext object.  See the ValidationContext documentation for more information.
	 *  
	 * @param domainName The domain is used to determine what valid roles and topology node types are within this context.
	 * @return the resulting validation context
	 * @throws UndefinedRoleException
	 * @throws UnknownNodeTypeException
	 * @throws RemoteException
	 * @throws MXException
	 */
	public ValidationContext validate(String domainName, String roleName) throws UndefinedRoleException, UnknownNodeTypeException, RemoteException, MXException;
	
	
	
}
