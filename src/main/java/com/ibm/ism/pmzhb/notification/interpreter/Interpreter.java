/*
 * Contract for working on a parsed notification syntax tree: validate checks a tree against an
 * AddressParser, and format applies a tree to a topology node for a given type string.
 */
package com.ibm.ism.pmzhb.notification.interpreter;

import com.ibm.ism.pmzhb.notification.syntaxtree.ASTTreeNode;
import com.ibm.ism.pmzhb.sc.fc.addressparser.AddressParser;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;

public interface Interpreter {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public void validate(ASTTreeNode astTree, AddressParser addressParser);
	public void format(ASTTreeNode astTree, TopologyNodeMboRemote topologyNodeMbo, String type);
}
