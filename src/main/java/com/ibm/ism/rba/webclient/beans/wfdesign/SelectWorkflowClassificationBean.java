/*
 * Drives the classification tree shown beside workflow process and instance lists. getTop and
 * getChildren build tree nodes from the classification structure set. At the top level they add a
 * localized Unclassified node, and they fill blank descriptions from the classification id.
 * Selecting a record or node walks the chosen classification and all its descendants through
 * getChildren, strips locale formatting from each id, and hands the id list to the results set so
 * the table shows only matching records. getTop must run first, because it stores the attribute
 * list that later walks reuse. selectnode switches getChildren to applying the stored where
 * clause.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import com.ibm.ism.rba.app.wfadmin.RBAWFInstanceSet;
import com.ibm.ism.rba.app.wfprocess.RBAWFProcessSet;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MaxMessage;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class SelectWorkflowClassificationBean extends TreeControlBean {
	MXLogger myLogger = (MXLogger) MXLoggerFactory.getLogger("maximo.workflow");   //$NON-NLS-1$
	private static final String CLASSNAME = "SelectWorkflowClassificationBean";

	/**
	 * Set when a node is selected and never cleared here; from then on every getChildren call sets
	 * whereClause as the set's relationship.
	 */
	private boolean selectnode = false;
	private String whereClause = "";
	
	/**
	 * Tree attribute names captured by getTop and reused by updateMainRecord; null until getTop
	 * has run.
	 */
	String[] classstructure_attrs;
	
	/**
	 * Lets the tree control handle the selection first, then refilters the results table; both
	 * handlers return 1.
	 */
	public int selectrecord() throws MXException, RemoteException {
		super.selectrecord();
		updateMainRecord();
		return 1;
	}

	/**
	 * Unlike selectrecord, raises the flag before refiltering, so the getChildren calls made by
	 * the walk already apply whereClause.
	 */
	public int selectnode() throws MXException, RemoteException {
		super.selectnode();
		selectnode = true;
		updateMainRecord();
		return 1;
	}

	/**
	 * Breadth-first walk: classstructureIds grows while it is looped over, and childrenRetrieved
	 * runs parallel to it, true once a node's children are known. Example: selecting 1,234 with
	 * children 20 (has children) and 21 (flagged N) gives the list 1234, 20, 21; then 20 is
	 * queried and 21 is skipped.
	 */
	protected void updateMainRecord() throws MXException, RemoteException
	{
		final String METHOD = "updateMainRecord";
		myLogger.debug("Entry " + CLASSNAME+METHOD);
		
		ArrayList<String> classstructureIds = new ArrayList<String>();
		String classstructureIdSelected = (String) getuniqueidvalue();
		myLogger.debug(METHOD+":classstructureIdSelected = "+classstructureIdSelected);
		
		ArrayList<Boolean> childrenRetrieved = new ArrayList<Boolean>();
		
		// The selected id is always the first entry, so the filter includes the node itself.
		classstructureIds.add(formatClassstructureUID(classstructureIdSelected));
		childrenRetrieved.add(false);
		
		// For the unclassified and all-classified ids no children are fetched, and the list holds
		// only that id.
		if (!(classstructureIdSelected.equals(RBAWFProcessSet.UNCLASSIFIED_UID) || classstructureIdSelected.equals(RBAWFProcessSet.ALL_CLASSIFIED_UID)))
		{
			// The bound is re-read on each pass, so ids appended inside the loop are visited too;
			// each node is asked for at most 500 children.
			for (int i=0;i<classstructureIds.size();i++)
			{
				if (!childrenRetrieved.get(i))
				{
					// get children:
					Object[][] mvdAll = getChildren("CLASSSTRUCTURE",
							classstructureIds.get(i),
							classstructure_attrs, 500);
					
					if(mvdAll != null ) {
			            for (int j = 0 ; j < mvdAll.length ; j++) {
			                MboValueData[] mvd = (MboValueData[]) mvdAll[j];
				            if (mvd != null && mvd.length > 0) {
								// Position 1 of each row holds the child's classstructureid and
								// position 2 its has-children flag.
								String classstructureid = (mvd[1] != null) ? mvd[1].getData() : "";
								myLogger.debug(METHOD+":child classstructureid = "+classstructureid);
								classstructureIds.add(formatClassstructureUID(classstructureid));
								String hasChildren = (mvd[1] != null) ? mvd[2].getData() : "";
								// Only an exact N marks the child as done; any other value leaves
								// it to be queried on a later pass.
								if (hasChildren.compareTo("N") == 0) {
									// absolutely know no children:
									childrenRetrieved.add(true);
								} else {
									childrenRetrieved.add(false);
								}
							}
						}
					}
					// Marks this node done after its children are appended, whether or not any
					// were returned.
					childrenRetrieved.set(i, true);
				}
			}
		}

		refreshTableBasedOnClassification( classstructureIds );
		
		myLogger.debug("Exit"+CLASSNAME+METHOD);
	}

	private void refreshTableBasedOnClassification( ArrayList<String> classstructureIds ) throws MXException, RemoteException
	{
		final String METHOD = "refreshTableBasedOnClassification";
		myLogger.debug("Entry " + CLASSNAME+METHOD);
		
		// Clears the results bean's query-by-example and current set before filtering; only
		// process and instance sets get the classification filter, and any other set is reloaded
		// as is.
		DataBean results = app.getResultsBean();
		results.resetQbe();
		results.reset();
		MboSetRemote mboSet = results.getMboSet();
		if (mboSet instanceof RBAWFProcessSet) {
			((RBAWFProcessSet) mboSet).filterByClassificationId( classstructureIds );
		} else if (mboSet instanceof RBAWFInstanceSet) {
			((RBAWFInstanceSet) mboSet).filterByClassificationId( classstructureIds );
		}
		// Redraws the table from the filtered set.
		results.reloadTable();

		myLogger.debug("Exit " + CLASSNAME+METHOD);
	}
	
	private HashSet<String> getParents(HashSet<String> ids, UserInfo user) throws RemoteException, MXException
	{
		final String METHOD = "getParents";
		myLogger.debug("Entry "+CLASSNAME+METHOD);
		
		HashSet<String> ret = new HashSet<String>();
		MboSetRemote classAncestorSet = MXServer.getMXServer().getMboSet("CLASSANCESTOR", user);
		Iterator iter = ids.iterator();
		while ( iter.hasNext() )
		{
			SqlFormat sqf = new SqlFormat(user, "classstructureid = :1");
			String id = (String)iter.next();
			sqf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", id);
			classAncestorSet.setWhere(sqf.format());
			classAncestorSet.reset();
			MboSetEnumeration mboIter = new MboSetEnumeration(classAncestorSet);
			
			while(mboIter.hasMoreElements()) 
			{
				MboValueData ancestorClassStructureId = ((MboRemote)mboIter.nextMbo()).getMboValueData("ancestor");
				String parentId = ancestorClassStructureId.getData();
				if ( !parentId.equals(id) )
				{
					ret.add(parentId);					
				}
			}
		}
		
		myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
		return ret;
	}

	/**
	 * Override getTop to add in the 'unclassified' node.
	 */
	public Object[][] getTop(String[] dataattributes, int maxchildren)
			throws MXException, RemoteException {
		final String METHOD = "getTop";
		myLogger.debug("Entry"+CLASSNAME+METHOD);
		
		// Saved for updateMainRecord's child walk, which has no attribute list of its own.
		classstructure_attrs = dataattributes;
		
		// get the top nodes from the classification set.
		ClassStructureSetRemote classstructureset = (ClassStructureSetRemote) getMboSetRemote();
		// initialise the originating object:
		classstructureset.setOriginatingObject(app.getAppBean().getMboName());
		
		MboValueData[][] nodes = classstructureset.getTop(dataattributes, maxchildren);
  
		//add the Unclassified node to the nodes if there is some data.
		MboValueData[][] unclassifiedNode = classstructureset.getMboValueDataForNoTreeNodes(dataattributes, "");
		// set classstructureId to the same as expected for unclassified objects
		unclassifiedNode[0][1].overrideStringData(RBAWFProcessSet.UNCLASSIFIED_UID);
		// set description to Unclassified for the node to be added:
		MaxMessage message = clientSession.getMaxMessage("rba", "unclassified");
		// The label text comes from the unclassified message in the rba group rather than from the
		// data.
		String unclassifiedStr = message.getMessage();
		unclassifiedNode[0][4].overrideStringData(unclassifiedStr);

		MboValueData[][] returnNodes = null;
		// If the set yields no top nodes, returnNodes stays null and null is returned, which drops
		// the Unclassified node too.
		if(nodes != null && nodes.length > 0) {
			String classificationID = nodes[0][5].getData();
			int i=0;
			// When the first node's classification id is ****, i stays 0 and the result holds one
			// slot.
			if (classificationID!=null && classificationID.equals ("****") ) {
				// Only the Unclassified node is returned.
				returnNodes = new MboValueData[1][];
			} else {
				// The original nodes plus one for the Unclassified node.
				returnNodes = new MboValueData[nodes.length+1][];
				for( ; i < nodes.length; i++) {
					returnNodes[i] = nodes[i];
				}
			}
			// i is 0 in the **** case and nodes.length otherwise, so with 3 top nodes Unclassified
			// lands at index 3 of 4.
			returnNodes[i] = unclassifiedNode[0];
		}
		
		if(returnNodes != null)
			// Replace missing descriptions with the classification id.
			fixNodeDescription(returnNodes);

		myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
		return returnNodes;
	}

	/**
	 * Returns the child nodes of the given node; after a node was selected the
	 * set is limited by the stored where clause.
	 */
	public Object[][] getChildren(String objectname, String uniqueid,
			String[] dataattributes, int maxchildren) throws MXException,
			RemoteException {
		final String METHOD = "getChildren()";
		myLogger.debug("Entry"+CLASSNAME+METHOD);
		
		// Shares the bean's one classification set with getTop, so each call re-points it at the
		// given uniqueid after clearing earlier filters.
		ClassStructureSetRemote classstructureset = (ClassStructureSetRemote) getMboSetRemote();
		// reset where clause:
		if (selectnode)
			classstructureset.setRelationship(whereClause);

		// Reset and QBE clearing come before reSetForNewUniqueId, so earlier queries do not narrow
		// the new child lookup.
		classstructureset.reset();
		classstructureset.resetQbe();
		
		classstructureset.reSetForNewUniqueId(uniqueid);
		classstructureset.setOriginatingObject(app.getAppBean().getMboName());
		
		// With no rows, returns the no-tree-nodes data for the attributes instead of querying
		// children.
		if(!classstructureset.isEmpty()) {
			myLogger.debug(METHOD+"classstructureset.count = "+classstructureset.count());
			myLogger.debug(METHOD+": obectname = "+objectname+" : uniqueid = "+uniqueid);
			
			MboValueData[][] children = classstructureset.getChildren(objectname, uniqueid, dataattributes, maxchildren);

			myLogger.debug(METHOD+": children.length = "+children.length);
			 
			if(children.length > 0) 
				// Replace missing descriptions with the classification id.
				fixNodeDescription(children);
			
			myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
			return children;
		}
		else {
			myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
			return classstructureset.getMboValueDataForNoTreeNodes(dataattributes, "");
		}
	}

	/**
	 * Registers this bean with the current application before the usual setup.
	 */
	public void setupBean(WebClientSession wcs) {
		final String METHOD = "setupBean()";
		myLogger.debug("Entry"+CLASSNAME+METHOD);
		
		// Stored under the class name in the current application before the base setup runs, so it
		// can be found by that key.
		wcs.getCurrentApp().put("SelectWorkflowClassificationBean", this);
		super.setupBean(wcs);
		
		myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
	}

	private String getWhere(ClassStructureSetRemote classstructureset) throws RemoteException, MXException {
		final String METHOD = "getWhere()";
		myLogger.debug("Entry"+CLASSNAME+METHOD);
		
		classstructureset.setWhere(classstructureset.getRelationship());
		classstructureset.reset();
		UserInfo thisUser = classstructureset.getUserInfo();
		HashSet<String> classStructureIds = new HashSet<String>();
		MboSetEnumeration iter = new MboSetEnumeration(classstructureset);
		while (iter.hasMoreElements()) {
			MboRemote curr = (MboRemote) iter.nextElement();
			MboValueData classStructureId = curr.getMboValueData("classstructureid");
			if (classStructureId != null) { 
				String currId = classStructureId.getData();
				classStructureIds.add(currId);
			}
		}
		
		// add all ancestors of the collected ids
		HashSet<String> tmp;
		for (HashSet<String> y = getParents(classStructureIds, thisUser); y.size() > 0; y=null, y = getParents(tmp, thisUser)) {
			classStructureIds.addAll(y);
			tmp = new HashSet<String>(y);
		}

		// regenerate where clause from the collected ids
		Iterator classStructureIdsIter = classStructureIds.iterator();
		StringBuffer newWhereClause = new StringBuffer();
		if (classStructureIdsIter != null && classStructureIdsIter.hasNext()) {
			newWhereClause.append("classstructureid in ('");
			newWhereClause.append(classStructureIdsIter.next());
			newWhereClause.append("'");
			while (classStructureIdsIter.hasNext()) {
				newWhereClause.append(", '");
				newWhereClause.append(classStructureIdsIter.next());
				newWhereClause.append("'");
			}
			newWhereClause.append(")");
		}
		whereClause = newWhereClause.toString();
		
		myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
		return whereClause;
	}
	
	// Replaces a null or empty description with the classstructureid.
	private void fixNodeDescription(MboValueData[][] nodes)
	{
		final String METHOD = "fixNodeDescription()";
		myLogger.debug("Entry"+CLASSNAME+METHOD);
		
		// Uses position 4 as the description and position 5 as its replacement, the same layout
		// getTop reads, and logs position 1; each node needs at least six values.
		for(int i = 0; i < nodes.length; i++) {
			myLogger.debug(METHOD+": nodes["+i+"].classstructureid = "+nodes[i][1].getData());
			String description = nodes[i][4].getData();
			myLogger.debug(METHOD+": nodes["+i+"].description = "+description);
	        // Both null and empty descriptions are replaced; a description of only spaces is kept.
	        if(description == null || description.equals("")){
	        	nodes[i][4].overrideStringData(nodes[i][5].getData());
	        }
	    }
	    
		myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
	}
	
	private String formatClassstructureUID(String classStrUID)
	{
		final String METHOD = "formatClassstructureUID()";
		myLogger.debug("Entry"+CLASSNAME+METHOD);
		
		// remove locale specific formatting:
		try {
			// Parses with the user's locale integer format, so 1,234 in an English locale becomes
			// 1234; parse reads only the leading number, so 12ab gives 12.
			long num = NumberFormat.getIntegerInstance(clientSession.getUserInfo().getLocale()).parse(classStrUID).longValue();
			myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
			return Long.toString(num);
		} catch (ParseException ex) {
			myLogger.debug(ex);
			myLogger.debug("ExitSelectWorkflowClassificationBean"+METHOD);
			// Text with no leading number is returned unchanged.
			return classStrUID;
		}
	}
	
	public void refreshTree() {
		// Only raises the tree control's refresh flag; nothing is reloaded here.
		setRefreshTree(true);
	}

}
