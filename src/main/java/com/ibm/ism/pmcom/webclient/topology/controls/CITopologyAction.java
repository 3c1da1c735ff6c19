package com.ibm.ism.pmcom.webclient.topology.controls;

import com.ibm.ism.pmcom.traversal.BFS.CIBreadthFirstSearch;
import com.ibm.ism.pmcom.traversal.BFS.Link;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.TraversalState;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.util.HashSet;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;

/**
 * Action class to compute relationships between CIs based on CI traversal.
 */
public class CITopologyAction implements ITraversableAction{
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
			"(C)Copyright IBM Corporation 2007, 2012.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class<CITopologyAction> CLASS = CITopologyAction.class;
	
	private CIBreadthFirstSearch search;
	
	private CiNodeVisitor visitor;
	
	private TopologyControl control;
	
	/**
	 * Constructs an instance for a specific search
	 * @param search the actual search
	 * @param visitor the node visitor to use
	 * @param control the topology control
	 */
	public CITopologyAction(CIBreadthFirstSearch search, CiNodeVisitor visitor, TopologyControl control){
		this.search = search;
		this.visitor = visitor;
		this.control = control;
	}

	/**
	 * Is invoked for each CI that has been visited by the breadth first search.
	 * @see com.ibm.ism.pmcom.traversal.ITraversableAction#processState(com.ibm.ism.pmcom.traversal.TraversalState, psdi.security.UserInfo)
	 */
	public void processState(TraversalState state, UserInfo userInfo) throws Throwable {		
		
		MboRemote cimbo = state.currentNode;	
				
		// Every visited CI becomes a node; this action applies no filter.
		Object node = visitor.createNode(cimbo, "leaf");
		
		String csId = cimbo.getString("CLASSSTRUCTUREID");
		
		control.setSwimlaneInformation(visitor, node, csId);

	}

	/**
	 * Is invoked after the search has finished.
	 * @see com.ibm.ism.pmcom.traversal.ITraversableAction#postTraverseAction(psdi.security.UserInfo)
	 */
	public void postTraverseAction(UserInfo userInfo) throws Throwable {
		
		if (search.nodeCountExceeded()){
			PmUiwidgetsLogHelper.debugNote(CLASS, "createNode", "Reached the maximum number of nodes of " + search.getMaxNodeCount());
	    	Object[] params = new Object[1];
	    	params[0] = search.getMaxNodeCount();
	    	// The node limit only adds a warning to the session; links between the nodes already
	    	// created are still built.
	    	control.getWebClientSession().addWarning(new MXApplicationException("pmpcommon", "NodeLimitReached", params));
		}
    	
		HashSet<String> used = new HashSet<String>();

		List<Link> links = search.getLinks();

		for (Link l : links){
			
			Object srcNode = visitor.getModel().getObject(l.src);
			Object tgtNode = visitor.getModel().getObject(l.tgt);
		
		    // The relation is part of the key, so two CIs can be joined by several links as long
		    // as their relations differ. A-B and B-A are separate keys and both get added.
		    String key = l.src + "\0" + l.tgt + "\0" + l.relation;
					
		    if (srcNode == null || tgtNode == null || used.contains(key)){			
			    // one of the CI nodes is not in the model, or the same
		        // relation between these CIs has already been added
				continue;
			}
			
			
			// The key is only recorded once both nodes are known to exist in the model.
			used.add(key);
			
			// The relation goes into the link id so that parallel links between the same CIs get
			// different ids.
			String linkId = visitor.generateLinkId(srcNode, tgtNode, l.relation);
			
			Object link = visitor.getModel().createLink("link");
			
			visitor.getModel().setID(link, linkId);				
			visitor.getModel().setFrom(link, srcNode);
			visitor.getModel().setTo(link, tgtNode);
			visitor.getModel().setObjectProperty(link, "relation", l.relation);
			visitor.getModel().setObjectProperty(link, "linkToolTip", visitor.getLinkToolTip(l.relation));
			visitor.getModel().setObjectProperty(link, "inferred", false);
			visitor.getModel().setObjectProperty(link, "isbusiness", false);
			visitor.getModel().setObjectProperty(link, "hidden", false);
			visitor.getModel().addObject(link, null, null);
		}
		
		// clear any associations
		this.control = null;
		this.search = null;
		this.visitor = null;
														
	}

}
