package com.ibm.ism.pmcom.webclient.topology.controls;

import com.ibm.ism.pmcom.traversal.BFS.CIBreadthFirstSearch;
import com.ibm.ism.pmcom.traversal.BFS.CIBusinessFilter;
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
public class CIBusinessTopologyAction implements ITraversableAction{
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
			"(C)Copyright IBM Corporation 2007, 2012.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class<CIBusinessTopologyAction> CLASS = CIBusinessTopologyAction.class;
	
	private CIBreadthFirstSearch search;
	
	private CiNodeVisitor visitor;
	
	private TopologyControl control;
	
	private CIBusinessFilter filter;
	
	/**
	 * Constructs an instance for a specific search
	 * @param search the actual search
	 * @param visitor the node visitor to use
	 * @param control the topoloy control
	 * @param filter the CI business filter
	 */
	public CIBusinessTopologyAction(CIBreadthFirstSearch search, CiNodeVisitor visitor, TopologyControl control, CIBusinessFilter filter){
		this.search = search;
		this.visitor = visitor;
		this.control = control;
		this.filter = filter;
	}

	/**
	 * Is invoked for each CI that has been visited by the breadth first search.
	 * @see com.ibm.ism.pmcom.traversal.ITraversableAction#processState(com.ibm.ism.pmcom.traversal.TraversalState, psdi.security.UserInfo)
	 */
	public void processState(TraversalState state, UserInfo userInfo) throws Throwable {
		
		MboRemote cimbo = state.currentNode;
		
		// CIs the business filter rejects get no node, so any link to them is dropped later when
		// the model lookup returns null.
		if (!filter.skipByCIProperty(cimbo, userInfo)){
			// Each node is placed in a swimlane by its classification structure id.
			Object node = visitor.createNode(cimbo, "leaf");
			String csId = cimbo.getString("CLASSSTRUCTUREID");
			control.setSwimlaneInformation(visitor, node, csId);
		}		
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
	    	control.getWebClientSession().addWarning(new MXApplicationException("pmpcommon", "NodeLimitReached", params));
		}
    	
		HashSet<String> used = new HashSet<String>();

		List<Link> links = search.getLinks();

		for (Link l : links){
		
			// Keys are built in both directions so that A-B and B-A count as one business link
			// whatever the relation. A separator keeps ids such as "ab"+"c" and
			// "a"+"bc" from giving the same key.
			String key1 = l.src + "\0" + l.tgt;
			
			String key2 = l.tgt + "\0" + l.src;
			
			// The self-link test ignores case, but the used-set lookups are case sensitive.
			if (l.src.equalsIgnoreCase(l.tgt) ||
					used.contains(key1) ||
					used.contains(key2)){
				
			    // multiple relations between same nodes or 
				// the link to itself should not be added
				continue;
			}
			
			
			// Both directions are recorded before the null check, so a pair skipped for a missing
			// node is also skipped if it appears again.
			used.add(key2);
			used.add(key1);
			
			Object srcNode = visitor.getModel().getObject(l.src);
			Object tgtNode = visitor.getModel().getObject(l.tgt);
		
			if (srcNode == null || tgtNode == null){			
				// one of the CI nodes is not in the model
				continue;
			}
			
			// Business links pass an empty relation, so at most one link id is made per node pair.
			String linkId = visitor.generateLinkId(srcNode, tgtNode, "");
			
			Object link = visitor.getModel().createLink("link");
			
			visitor.getModel().setID(link, linkId);				
			visitor.getModel().setFrom(link, srcNode);
			visitor.getModel().setTo(link, tgtNode);
			// Business links are marked inferred and business, unlike the relation links
			// CITopologyAction creates.
			visitor.getModel().setObjectProperty(link, "inferred", true);
			visitor.getModel().setObjectProperty(link, "isbusiness", true);
			visitor.getModel().setObjectProperty(link, "hidden", false);
			visitor.getModel().addObject(link, null, null);
		}
		
		// clear any associations
		this.control = null;
		this.search = null;
		this.visitor = null;
														
	}

}
