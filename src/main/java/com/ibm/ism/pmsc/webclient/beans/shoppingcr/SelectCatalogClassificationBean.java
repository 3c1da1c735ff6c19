package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.catalogcr.CatalogRemote;
import com.ibm.ism.pmsc.catalogcr.CatalogSet;
import com.ibm.ism.pmsc.catalogcr.CatalogSetRemote;
import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import psdi.app.assetcatalog.ClassAncestorSetRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.controls.Tree;
import psdi.webclient.controls.TreeNode;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/*
 * Bean to handle events in the catalog classification tree.
 */

public class SelectCatalogClassificationBean
		extends TreeControlBean {

    public static final String COPYRIGHT =
    		"IBM Confidential OCO Source Material\n"
    				+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
    				+ "The source code for this program is not published or otherwise divested\n"
    				+ "of its trade secrets, irrespective of what has been deposited with the\n"
    				+ "U.S. Copyright Office.";
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
    private static final Class<SelectCatalogClassificationBean> CLASSNAME =
    		SelectCatalogClassificationBean.class;

	String inCatalog = null;
	int catalogUniqueId = 0;
	String sCatalogUniqueId = null;
	TreeNode lastSelectedNode = null;
	String uniqueIdSelected = null;
	ArrayList<String> offeringClassStructList = null;
	HashMap<String, String> allClassStructIDMap = new HashMap<String, String>();
	HashMap<String, String> allClassStructUIDMap = new HashMap<String, String>();
	// maps uniqueid of catalog to list of classifications in catalogs
	HashMap<String, ArrayList<String>> catalogMap = new HashMap<String, ArrayList<String>>();
	private String syndomvalue = "";
	private final String statusQuery = "domainid='ITEMSTATUS' and maxvalue='ACTIVE'";
	CatalogRemote catalog = null;
	UserInfo userInfo = null;
	Locale locale = null;
	String[] dataattributes = null;
	ArrayList<MboValueData[]> children = null;
	ArrayList<String> childrenAdded = null;

	/**
	 * implementation of the set selected record event
	 *
	 * @return int
	 * @exception psdi.util.MXException
	 * @exception java.rmi.RemoteException
	 */
	@Override
	public int selectrecord() throws MXException, RemoteException {
		super.selectrecord();
		updateMainRecord();
		// Returning 1 marks the event as handled.
		return (1);
	} // end of selectrecord

	protected void updateMainRecord() throws MXException, RemoteException {
		final String METHOD = "updateMainRecord()";
		log.debugEntry(CLASSNAME, METHOD);

		SelectOfferingClassificationBean offeringsBean =
				(SelectOfferingClassificationBean) app.get("SelectOfferingClassificationBean");

		ArrayList<String> classstructureUIds = new ArrayList<String>();

		String classstructureUIdSelected = getuniqueidvalue().trim();
		String objectName = getobjectname();
		// Catalog rows are skipped; only classification selections refresh the offerings view.
		if (!objectName.equals("PMSCCATALOG")) { // this check was added since when drill down
														// starts the temporary record gets added
														// into mboset classstructureset or
														// catalogset. Otherwise these statements
														// could have been executed in
														// selectchildren.
			MboSetRemote mboSet = getMboSet();

			if (mboSet instanceof CatalogSetRemote) {
				CatalogRemote catalog = (CatalogRemote) mboSet.getOwner();
				SqlFormat sqf = new SqlFormat(mboSet.getUserInfo(), "classstructureuid = :1");
				sqf.setObject(1, "CLASSSTRUCTURE", "classstructureuid",
						classstructureUIdSelected);
				// The relationship name includes the UID, so each selected classification gets its
				// own cached set.
				mboSet = catalog.getMboSet("CLASSSTRUCT" + classstructureUIdSelected,
						"CLASSSTRUCTURE", sqf.format());
			}

			if (mboSet instanceof ClassStructureSetRemote) {
				// Stored in the same normalized form as the UID map keys.
				classstructureUIdSelected = formatUID(classstructureUIdSelected);
				classstructureUIds.add(classstructureUIdSelected);

				ClassStructure classStruct = (ClassStructure) mboSet.getMbo(0);
				ClassStructureSetRemote ancestors =
						(ClassStructureSetRemote) classStruct.getMboSet("ANCESTORS");

				// loop thru grandparents so their offeringclasses can be also shown
				MboSetEnumeration iter = new MboSetEnumeration(ancestors);
				while (iter.hasMoreElements()) {
					ClassStructure ancestorClassStruct = (ClassStructure) iter.nextMbo();
					if (ancestorClassStruct != null) {
						String classstructureuid = ancestorClassStruct
								.getString("CLASSSTRUCTUREUID");
						classstructureuid = formatUID(classstructureuid);
						// The selected class and each ancestor appear once, so offerings of parent
						// classes are also listed.
						if (!classstructureUIds.contains(classstructureuid)) {
							classstructureUIds.add(classstructureuid);
						}
					}
				}

			}

			// invoke offerings bean to set added offerings view records
			offeringsBean.refreshBasedOnClassstructureId(classstructureUIds, inCatalog);

		}

		log.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * initialize the bean.
	 */
	public void init() throws MXException, RemoteException {
		super.initialize();
	}

	/**
	 * Over the top implementation of selectnode to change resetRemote value. Ensures next time the
	 * bean is activated the remote responds to the current tree selection.
	 *
	 * @return int
	 * @exception psdi.util.MXException
	 * @exception java.rmi.RemoteException
	 */
	@Override
	public int selectnode() throws MXException, RemoteException {

		uniqueIdSelected = clientSession.getCurrentEvent().getValueString();
		final String METHOD = "selectnode()";

		try {
			long num = 0;
			if (WebClientRuntime.isNull(this.uniqueidvalue)) {
				// NO OP!
			}
			else {
				Locale locale = clientSession.getUserInfo().getLocale();
				// The event value is locale-formatted, e.g. "1,234", so it is parsed with the
				// user's locale rather than Long.parseLong.
				num = NumberFormat.getIntegerInstance(locale).parse(uniqueIdSelected).longValue();
				getMboForUniqueId(num);
			}

			String objectName = getobjectname();

			/**
			 * when switching between catalogs, selectchildren is not called if there are no more
			 * levels to expand. However selectnode is fired. So append the new children only if
			 * selectchildren was fired previously. Do not append new children if selectchildren was
			 * not called in the previous step. lastSelectedNode and selectedNode do not change only
			 * when selectchildren was called in the previous run.
			 */
			final Object creator = getCreator();
			TreeNode selectedNode = null;
			if (creator instanceof psdi.webclient.controls.Tree) {
				final psdi.webclient.controls.Tree tree = (psdi.webclient.controls.Tree) creator;
				selectedNode = tree.getSelectedNode();
			}

			if (objectName.equals("PMSCCATALOG")) {
				// check if it has been expanded
				final boolean expanded = selectedNode.isExpanded();
				// Only the first level is loaded; toggling pulls in the deeper levels.
				if (!expanded) {
					// expand it because only first level is in memory. We need to
					// bring other levels - the first grandchildren and so on...
					selectedNode.togglechildren();
				}
			}
			else if (objectName.equals("CLASSSTRUCTURE")) { // this check was added since
																	// when drill down starts the
																	// temporary record gets added
																	// into mboset classstructureset
																	// or catalogset. Otherwise these
																	// statements could have been
																	// executed in selectnodes.

				if (selectedNode.isExpanded()
						&& clientSession.getCurrentEvent().getType().equals("togglechildren")) {
					// A togglechildren event on an already expanded node does not reselect it.
					return 1;
				}

				TreeNode node = selectedNode;
				// Re-selecting the same node does not refresh the offerings view again.
				if (node != lastSelectedNode) {
					lastSelectedNode = node;
					// the node we pick here will be the one that holds the catalog
					// mbo we need. We don't do this on CATALOG objects since on them,
					// the uniqueid and item's own uniqueid are the same so they can be
					// interchanged.
					while ((node != null) && !(node.getParentInstance() instanceof Tree)) {
						node = (TreeNode) node.getParentInstance();
					}
					// if we selected the top node of the tree, it will return itself.
					if (node != selectedNode) {
						CatalogSet catalogSet = (CatalogSet) getMboSetRemote();
						MboValueData[] nodeData = (MboValueData[]) node.getNodeData();
						MboValueData mv = nodeData[1];
						int uniqueId = mv.getDataAsInt();
						catalog = (CatalogRemote) catalogSet.getMboForUniqueId(uniqueId);
						inCatalog = catalog.getString("itemnum");
						catalogUniqueId = uniqueId;
						sCatalogUniqueId = catalogUniqueId + "";
					}
					updateMainRecord();
				} // end if node != lastSelectedNode
			} // end if for type == CLASSSTRUCTURE

			app.getAppBean().setValue("OBJECTSEARCH", "");
			app.getAppBean().setValue("CATALOGLIST", "");

			// Makes the remote follow the current tree selection the next time the bean is
			// activated.
			resetRemote = false;
		}
		catch (MXException | RemoteException | RuntimeException e) {
			throw e;
		}
		catch (Exception e) {
			log.errorNote(CLASSNAME, METHOD, "caught Exception");
			log.errorNote(CLASSNAME, METHOD, e.toString());
			e.printStackTrace();
		}
		return 1;
	}

	/********************** redefining get top... need to use $aliases in filter *****************/

	/**
	 * Gets the top level of the tree. used to display only catalogs that belong to the user's
	 * organization
	 */
	@Override
	public Object[][] getTop(String dataattributes[], int maxchildren)
			throws MXException, RemoteException {

		final String METHOD = "getTop()";
		log.debugEntry(CLASSNAME, METHOD);

		this.dataattributes = dataattributes;

		// With no current record there is no tree to build.
		if (getMbo() == null) {
			return null;
		}
		DataBean catalogTableBean = app.getDataBean("results_showlist");
		MboSetRemote catalogRemote = catalogTableBean.getMboSet();
		ProfileRemote profile = catalogRemote.getProfile();
		String defaultOrg = profile.getDefaultOrg();

		// This runs only on the first call, and the value is cached for later calls. It also sets
		// userInfo and locale, which formatUID and the SqlFormat queries in getChildren and
		// createNode rely on, so getTop must run before those.
		if (syndomvalue.length() == 0) {
			SqlFormat sqlf = new SqlFormat(statusQuery);
			String syndomvalue1 = ((MboRemote) getMbo())
					.getMboSet("$pmscitemstatusactive", "SYNONYMDOMAIN", sqlf.format()).getMbo(0)
					.getString("value");
			// Single quotes are doubled because the value is concatenated into the where clause
			// below rather than bound.
			syndomvalue = syndomvalue1.replaceAll("'", "''");
			userInfo = getMbo().getUserInfo();
			locale = clientSession.getUserInfo().getLocale();
		}

		// The status value was quote-doubled when cached, so it can sit inside this single-quoted
		// SQL literal. The org filter is added only when the profile has a default org.
		String whereClauseStr = " status='" + syndomvalue + "' ";
		String orgClause = " and itemsetid in (select itemsetid from organization where orgid='";
		if (defaultOrg != null) {
			whereClauseStr = whereClauseStr + orgClause + defaultOrg + "')";
		}
		SqlFormat sqfcat = new SqlFormat(whereClauseStr);

		catalogTableBean.setUserWhere(sqfcat.format());
		catalogTableBean.reset();
		catalogTableBean.refreshTable();
		CatalogSet catalogSet = (CatalogSet) catalogTableBean.getMboSet();

		// An empty catalog list yields null, which leaves the tree empty.
		MboRemote catalog0 = catalogSet.getMbo(0);
		if (catalog0 != null) {
			MboValueData[][] nodes = catalogSet.getTop(dataattributes, maxchildren);
			log.debugExit(CLASSNAME, METHOD);
			return nodes;
		}
		else {
			return null;
		}

	}

	@Override
	public void setHierarchy(String objectname, String uniqueid, String hierarchy)
			throws MXException, RemoteException {

		final String METHOD = "setHierarchy";
		log.debugEntry(CLASSNAME, METHOD);

		MboSetRemote mboSet = getMboSet();
		// Without a set there is nothing to position, so the call is skipped.
		if (mboSet != null) {
			super.setHierarchy(objectname, uniqueid, hierarchy);
		}
	}

	/**
	 * Normalizes a locale-formatted integer into a plain digit string. For example, "1,234" in an
	 * English locale becomes "1234". The UID map keys are stored in this form so that lookups from
	 * tree events match. On a parse failure the input is logged and returned unchanged.
	 */
	private String formatUID(String uniqueid) throws MXException, RemoteException {
		final String METHOD = "formatUID";
		int iUniqueid = 0;
		try {
			iUniqueid = NumberFormat.getIntegerInstance(locale).parse(uniqueid).intValue();
			uniqueid = (String.valueOf(iUniqueid));
		}
		catch (Exception e) {
			log.errorNote(CLASSNAME, METHOD, "could not parse uniqueid = " + uniqueid);
		}
		return uniqueid;
	}

	private void setCatalogUniqueId() throws MXException, RemoteException {
		TreeNode selectedNode = null;
		ControlInstance ci = clientSession.getCurrentEventHandler();
		if (ci instanceof TreeNode) {
			selectedNode = (TreeNode) ci;
			while ((selectedNode != null) && !(selectedNode.getParentInstance() instanceof Tree)) {
				selectedNode = (TreeNode) selectedNode.getParentInstance();
			}
		}
		if (selectedNode != null) {
			MboValueData[] nodeData = (MboValueData[]) selectedNode.getNodeData();
			MboValueData mv = nodeData[1];
			int uniqueId = mv.getDataAsInt();
			// The catalog is looked up again only when the top node differs from the one last
			// resolved.
			if (uniqueId != catalogUniqueId) {
				CatalogSet catalogSet = (CatalogSet) getMboSetRemote();
				catalog = (CatalogRemote) catalogSet.getMboForUniqueId(uniqueId);
				inCatalog = catalog.getString("itemnum");
				catalogUniqueId = uniqueId;
				sCatalogUniqueId = catalogUniqueId + "";
			}
		}
	}

	/**
	 * Gets the children of a particular tree node which is the instance of objectname and that
	 * matches the parameter's uniqueid.
	 */
	@Override
	public Object[][] getChildren(String objectname, String uniqueid, String[] dataattributes,
			int maxchildren) throws MXException, RemoteException {

		final String METHOD = "getChildren()";
		log.debugEntry(CLASSNAME, METHOD);

		uniqueid = uniqueid.trim();
		uniqueid = formatUID(uniqueid);
		this.dataattributes = dataattributes;
		// resolve the catalog that holds the current tree node
		setCatalogUniqueId();
		// A catalog not seen yet gets an empty list, which is filled and stored below when its top
		// node is expanded.
		offeringClassStructList = catalogMap.get(sCatalogUniqueId);
		if (offeringClassStructList == null) {
			offeringClassStructList = new ArrayList<String>();
		}

		// Fresh per call; createNode appends to these, and childrenAdded prevents duplicate nodes
		// within one expansion.
		children = new ArrayList<MboValueData[]>();
		childrenAdded = new ArrayList<String>();

		// get all offering class_structure_ids if not gotten
		if (objectname.equals("PMSCCATALOG")
				&& !catalogMap.containsKey(sCatalogUniqueId)) {
			ClassStructureSetRemote classStructureSet =
					(ClassStructureSetRemote) catalog.getMboSet("OFFERINGCLASS");
			MboSetEnumeration iter = new MboSetEnumeration(classStructureSet);
			while (iter.hasMoreElements()) {
				ClassStructure classStruct = (ClassStructure) iter.nextMbo();

				// add the classStructureID into our hashMap
				String classStructureID = classStruct.getString("CLASSSTRUCTUREID").trim();

				if (!offeringClassStructList.contains(classStructureID)) {
					log.debugNote(CLASSNAME, METHOD,
							"adding classStructureID to hashmap = " + classStructureID);
					String classStructureUID = classStruct.getString("CLASSSTRUCTUREUID");
					classStructureUID = formatUID(classStructureUID);
					offeringClassStructList.add(classStructureID);
					allClassStructUIDMap.put(classStructureUID, classStructureID);
					allClassStructIDMap.put(classStructureID, classStructureUID);
				}
			}

			catalogMap.put(sCatalogUniqueId, offeringClassStructList);

		}

		if (catalog != null) {
			log.debugNote(CLASSNAME, METHOD, "catalog = " + catalog.getString("ITEMNUM"));

			if (objectname.equals("PMSCCATALOG")) { // this is the top most level of tree.

				// in this loop we go only through child nodes that are offering classes. No others
				// will be put into the tree !!!
				ArrayList<?> offeringsInCatalog = catalogMap.get(sCatalogUniqueId);
				for (int i = 0; i < offeringsInCatalog.size(); i++) {
					String classStructureID = (String) offeringsInCatalog.get(i);

					String topClassStructureUID = allClassStructIDMap.get(classStructureID);

					if (!childrenAdded.contains(classStructureID)) {

						// query to get topmost parent
						SqlFormat sqf =
								new SqlFormat(userInfo,
										"classstructureid = :1 order by hierarchylevels desc");
						sqf.setObject(1, "CLASSANCESTOR",
								"classstructureid", classStructureID);
						MboSetRemote ancestors =
								getMbo().getMboSet(
										"$ANCESTORS" + classStructureID,
										"CLASSANCESTOR", sqf.format());
						// The query orders by hierarchylevels descending, so the first row is the
						// topmost ancestor of the offering class. A class with no parents yields
						// itself.
						MboRemote topAncestor = ancestors.getMbo(0);
						String topClassStructureID =
								topAncestor.getString("ANCESTOR");

						// check if offering class structure has no kids.
						// In most cases this will be false
						boolean hasKids = false;
						MboRemote topClassStructure = topAncestor;
						// A separate top node is needed only when the offering class is not itself
						// the root. In that case the root has at least the offering class beneath
						// it, hence hasKids.
						if (!topClassStructureID.equals(classStructureID)
								&& !childrenAdded.contains(topClassStructureID)) {
							// must create a node for the topmost level item
							sqf = new SqlFormat(userInfo, "classstructureid = :1");
							sqf.setObject(1, "CLASSSTRUCTURE",
									"classstructureid", topClassStructureID);
							ClassStructureSetRemote topClassStructures =
									(ClassStructureSetRemote) topAncestor.getMboSet(
											"$CLASSSTRUCTURE" + topClassStructureID,
											"CLASSSTRUCTURE", sqf.format());
							topClassStructure = (ClassStructure) topClassStructures.getMbo(0);
							topClassStructureUID =
									topClassStructure.getString("CLASSSTRUCTUREUID");
							hasKids = true;
						}

						if (!childrenAdded.contains(topClassStructureID)) {
							createNode(topClassStructureID, topAncestor, false, hasKids);

							topClassStructureUID = formatUID(topClassStructureUID);
							allClassStructUIDMap.put(topClassStructureUID, topClassStructureID);
							allClassStructIDMap.put(topClassStructureID, topClassStructureUID);
						}

					} // end if childrenAdded does not contain classStructureID
				} // end for offeringsInCatalog
			} // end if for top level catalog
			else {
				// The key must be formatUID-normalized, which the start of this method ensures.
				String clickedOnClassStructureID = allClassStructUIDMap.get(uniqueid);

				SqlFormat sqf =
						new SqlFormat(userInfo, "ancestor = :1 order by hierarchylevels");
				sqf.setObject(1, "CLASSANCESTOR", "ancestor",
						clickedOnClassStructureID);
				ClassAncestorSetRemote ancestors =
						(ClassAncestorSetRemote) catalog.getMboSet(
								"$ANCESTORS" + clickedOnClassStructureID,
								"CLASSANCESTOR", sqf.format());

				boolean foundCurrentLevel = false;

				// Find the current level.
				// Once it is found, find the next level up.
				// continue on until all next level up are found
				// Also since the current level may not have children that are offering class,
				// we must find immediate ancestor next level up.

				MboSetEnumeration iter = new MboSetEnumeration(ancestors);
				boolean done = false;
				int currentlevel = 0;
				while (iter.hasMoreElements() && !done) {
					MboRemote ancestor = iter.nextMbo();
					String ancestorClassStructureID =
							ancestor.getString("CLASSSTRUCTUREID");

					if (ancestorClassStructureID.equals(clickedOnClassStructureID)) {
						// then we've found the current level
						foundCurrentLevel = true;
						currentlevel = ancestor.getInt("HIERARCHYLEVELS");
					}
					else if (foundCurrentLevel) { // we have found the current level so look for next
													// level up
						int ancestorlevel = ancestor.getInt("HIERARCHYLEVELS");

						// Exactly one level below the clicked node: it is shown only if it is an
						// offering class and has not been added yet.
						if (ancestorlevel == (currentlevel + 1)) { // then it is the next level up
							if (offeringClassStructList.contains(ancestorClassStructureID)
									&& !childrenAdded.contains(ancestorClassStructureID)) {
								// create node unless it has already been created
								createNode(ancestorClassStructureID, ancestor, true, false);

							}
						} // end if this is just the next level up
						else {
							// we will reuse find immediate ancestor here to see if levels between
							// currentlevel + 1 and ancestorlevel have their own offering children
							findImmediateAncestor(ancestorClassStructureID, ancestor, ancestorlevel);
						}
					}

				} // end while hasMoreElements

			} // end else not top level catalog node

			if (!children.isEmpty()) {
				MboValueData[][] childrenArray =
						new MboValueData[children.size()][dataattributes.length];
				for (int i = 0; i < children.size(); i++) {
					childrenArray[i] = children.get(i);
				}
				// Sorted by the description in column 4. compareTo is case-sensitive, so
				// upper-case text sorts before lower-case.
				Arrays.sort(childrenArray, new ArrayColumnComparator(4)); // to sort on the
																			// column at index 4
																			// which is the
																			// description.
				return childrenArray;
			}
		} // end if catalog != null

		// Also reached when no catalog is resolved or no child qualifies; null means no children.
		return null;

	}

	private void createNode(String classStructureID, MboRemote ancestor, boolean findChildren,
			boolean hasKids) throws RemoteException, MXException {
		// the given mbo may be a class ancestor, so query again to get the class structure
		SqlFormat sqf = new SqlFormat(userInfo, "classstructureid = :1");
		sqf.setObject(1, "CLASSSTRUCTURE", "classstructureid",
				classStructureID);
		ClassStructureSetRemote childClassStructures =
				(ClassStructureSetRemote) ancestor.getMboSet("$CLASSSTRUCTURE"
						+ classStructureID, "CLASSSTRUCTURE", sqf.format());

		ClassStructure childClassStructure = (ClassStructure) childClassStructures.getMbo(0);
		boolean hasChildren = true;
		if (findChildren) {
			// check whether any children of childClassStructure are offering classes
			hasChildren = hasChildren(classStructureID, childClassStructure);
		}
		else {
			hasChildren = hasKids;
		}
		// The tree uses this flag to decide whether the node can be expanded.
		childClassStructure.setValue("haschildren", hasChildren, 11L);
		// Overwrites slot 1 of the shared attribute array so each classification node carries its
		// classstructureuid there. On top-level catalog nodes, slot 1 is read as the catalog
		// unique id in selectnode and setCatalogUniqueId.
		dataattributes[1] = "classstructureuid";
		MboValueData[] newData = childClassStructure.getMboValueData(dataattributes);
		// show the classification description in the node
		String description = getDescription(childClassStructure);
		// Slot 4 shows the description. It is also the column ArrayColumnComparator sorts on, so
		// the two indexes must stay in step.
		newData[4].overrideStringData(description);
		children.add(newData);
		childrenAdded.add(classStructureID);

		String classStructureUID = childClassStructure.getString("CLASSSTRUCTUREUID");
		classStructureUID = formatUID(classStructureUID);
		allClassStructUIDMap.put(classStructureUID, classStructureID);
		allClassStructIDMap.put(classStructureID, classStructureUID);

	}

	private boolean hasChildren(String classStructureId, MboRemote classStructure)
			throws RemoteException, MXException {
		// query for the children and then loop thru to see if they are part of offeringClasses
		SqlFormat sqf =
				new SqlFormat(userInfo, "ancestor = :1 and classstructureid <> ancestor");
		sqf.setObject(1, "CLASSANCESTOR", "ancestor", classStructureId);
		ClassAncestorSetRemote childChildren =
				(ClassAncestorSetRemote) classStructure.getMboSet("$CHILDREN"
						+ classStructureId, "CLASSANCESTOR", sqf.format());
		MboSetEnumeration childIter = new MboSetEnumeration(childChildren);
		MboRemote child = null;
		while (childIter.hasMoreElements()) {
			child = childIter.nextMbo();
			String childClassStructureID = child.getString("CLASSSTRUCTUREID");
			if (offeringClassStructList.contains(childClassStructureID)) {
				return true;
			}

		}
		return false;
	}

	private void findImmediateAncestor(String classStructureId,
			MboRemote ancestor, int ancestorlevel) throws RemoteException, MXException {

			// need only find the parents of classStructureId at the ancestorlevel - 1.
			// For each parent, create a node if unique
			ancestorlevel--;

			SqlFormat sqf =
					new SqlFormat(userInfo, "classstructureid = :1 and hierarchylevels=:2");
			sqf.setObject(1, "CLASSANCESTOR", "classstructureid",
					classStructureId);
			sqf.setObject(2, "CLASSANCESTOR", "hierarchylevels",
					ancestorlevel + "");
			ClassAncestorSetRemote childChildren =
					(ClassAncestorSetRemote) ancestor.getMboSet("$ANCESTORSCHILDREN"
							+ classStructureId + ancestorlevel, "CLASSANCESTOR", sqf.format());
			MboSetEnumeration childIter = new MboSetEnumeration(childChildren);
			MboRemote child = null;
			while (childIter.hasMoreElements()) {
				child = childIter.nextMbo();
				String ancestorClassStructureID = child.getString("ANCESTOR");
				// Parents are shown only when this descendant is itself an offering class.
				// childrenAdded keeps a parent shared by several such descendants from appearing
				// twice.
				if (offeringClassStructList.contains(classStructureId) &&
					!childrenAdded.contains(ancestorClassStructureID)) {
					createNode(ancestorClassStructureID, ancestor, false, true);
				}
			}
	}

	/**
	 * this gets the description from the classification of this classStruct, falling back to the
	 * classification id when the description is empty.
	 *
	 * @throws RemoteException
	 * @throws MXException
	 */
	private String getDescription(ClassStructure classStruct) throws RemoteException, MXException {
		MboRemote classification = classStruct.getClassificationMbo();
		String desc = classification.getString("description");
		// Falls back to the classification id when the description is null or blank.
		if (desc == null || desc.trim().length() == 0) {
			desc = classification.getString("classificationid");
		}
		return desc;
	}

	@Override
	public void setupBean(WebClientSession wcs) {
		final String METHOD = "setupBean()";
		log.debugEntry(CLASSNAME, METHOD);

		// Registers under the name other beans look up through app.get, in the same way
		// updateMainRecord finds the offerings bean.
		wcs.getCurrentApp().put("SelectCatalogClassificationBean", this);
		super.setupBean(wcs);

		log.debugExit(CLASSNAME, METHOD);
	}

	class ArrayColumnComparator implements Comparator<Object> {

		private int columnToSortOn = 4;

		ArrayColumnComparator(int columnToSortOn) {
			this.columnToSortOn = columnToSortOn;
		}

		@Override
		public int compare(Object o1, Object o2) {
			MboValueData[] row1 = (MboValueData[]) o1;
			MboValueData[] row2 = (MboValueData[]) o2;

			String row1Desc = row1[columnToSortOn].getData();
			String row2Desc = row2[columnToSortOn].getData();
			return row1Desc.compareTo(row2Desc);
		}

	}
}
