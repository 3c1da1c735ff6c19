/*
 * Drives a search screen where several instances of this bean each hold a result table, with names
 * like incident_search_results, next to an app bean that holds the record being worked on.
 * copyField copies a field of that record into one result table's query-by-example filter. setQbe
 * passes each filter to the shared search utility, along with the propagateQbe flag that says
 * whether to spread it further. The tab handlers rerun a type's search only once a search has been
 * made. The relate and apply actions take chosen result rows, write links or values onto the app
 * record, drop those rows from the results and refresh the tables.
 */
package com.ibm.tsd.pmsearch.webclient.beans;

import com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator;
import com.ibm.json.java.JSONObject;
import com.ibm.tsd.pmsearch.app.SrmSearchEngine;
import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import psdi.app.solution.SolutionRemote;
import psdi.app.solution.SolutionSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * Search bean for objects App
 */
@SuppressWarnings("serial")
public class ObjectSearchAppBean extends AppBean
{
	/**
	 * Passed as the class key to every logger call in this bean.
	 */
	private final static Class<ObjectSearchAppBean> CLASSNAME = ObjectSearchAppBean.class;
	
	SearchLogHelper comLogger = SearchLogHelper.getInstance();
	
	public static final String CLASS = "class";      /* properties constants */
	/**
	 * Key under which setupBean registers the bean in the current app's map.
	 */
	static final String BEAN_NAME = "ObjectSearcApphBean";
	
	/**
	 * Runs the per-type searches and the propagating part of setQbe; each bean instance holds its
	 * own helper.
	 */
	private ObjectSearchUtility searchUtil = new ObjectSearchUtility();
	/**
	 * Set by each new*search method except newkmsearch; the tab handlers read it, so switching
	 * tabs reruns a search only after the user has searched once.
	 */
	private boolean hasSearched =false;
	
	/**
	 * Handed to the search utility by both setQbe overloads; it is true except while a
	 * setQbeNoPropagate call runs.
	 */
	private boolean propagateQbe = true;
	
	/**
	 * Reads the control id from the event value, or from the source control when the value is
	 * null, empty or the text "null". The id is an optional "sync_" prefix, then a type before the
	 * first underscore, with the attribute after the last one. Example: "sync_incident_ownergroup"
	 * sets doSync, leaves "incident_ownergroup", gives attr "ownergroup" and targets the bean
	 * "incident_search_results".
	 */
	public int copyField()
	throws Exception
	{
		final String METHOD = "copyField";
		String valueStr = (String) clientSession.getCurrentEvent().getValue();
		if (valueStr == null || valueStr.isEmpty() || valueStr.equalsIgnoreCase("null")) {
			valueStr = clientSession.getCurrentEvent().getSourceControlInstance().getId();
		}
		comLogger.debugEntry(CLASSNAME,METHOD, "copyField event value: " + valueStr);
		
		int pos;
		boolean doSync = false;
		
		// Only the first underscore-delimited prefix is stripped, so the type then comes first in
		// the remaining id.
		if (valueStr.startsWith("sync_")) {
			doSync = true;
			valueStr = valueStr.substring(valueStr.indexOf("_")+1);
		}
		
		pos=valueStr.lastIndexOf("_");
		// An id with no underscore does nothing, and the event still returns 1.
		if (pos < 0) {return 1;}
		String attr=valueStr.substring(pos+1);

		pos=valueStr.indexOf("_");
		if (pos < 0) {return 1;}
		String beanName=valueStr.substring(0,pos)+"_search_results";

		ObjectSearchAppBean bean= (ObjectSearchAppBean) app.getDataBean(beanName);
		
		// The value is copied from the app bean's current record, not from this bean's record.
		MboRemote srcMbo = ((DataBean) app.getAppBean()).getMbo();
		
		// A null label means no control exists under either form of the id, and the attribute name
		// is used instead. An empty label falls back to the attribute title from the record set's
		// metadata.
		String labelStr = getControlLabel(valueStr);
		if (labelStr == null) labelStr = attr;
		
		if (labelStr.isEmpty()) {
			MboValueInfo attributeInfo = srcMbo.getThisMboSet().getMboSetInfo().getAttribute(attr);
			labelStr = attributeInfo.getTitle();
			comLogger.debugEntry(CLASSNAME,METHOD, ">>>> EMPTY");
		}
		
		// A classification is read through the CLASSSTRUCTURE relationship. It is copied only to
		// result tables whose object appears in the classusewith rows for the record's
		// classstructureid.
		if (attr.equals("classificationid")) {
			attr = "CLASSSTRUCTURE."+attr;
			String mboName = srcMbo.getName();
			String structId = srcMbo.getString("CLASSSTRUCTUREID");
			if (!structId.isEmpty()) {
				SqlFormat sqf = new SqlFormat("classstructureid = :1");
				sqf.setObject(1, "classusewith", "classstructureid",structId);
				comLogger.debugEntry(CLASSNAME,  METHOD, "Check if classification can be copied over: " + sqf.format());
				// The set name joins the object name and structure id, so each combination gets
				// its own named related set.
				MboSetRemote useWithSet = srcMbo.getMboSet("$filterUseWithSet"+mboName+structId, "classusewith", sqf.format());
				boolean addIt = false;
				// When the classification has no use-with rows, nothing is copied and no message
				// is shown.
				if (!useWithSet.isEmpty()) {
					String value = srcMbo.getString(attr);
					comLogger.debugEntry(CLASSNAME,  METHOD, "Copying classification: " + value);
					if (value != null && value.length() > 0) {
						// In sync mode every bean on the current page is offered the
						// classification. The warning appears only when the bean named by the
						// control id cannot take it.
						if(doSync) {
							
							Iterator<DataBean> beans = app.getCurrentPage().getBeans().iterator();
						    while(beans.hasNext()) {
						        DataBean searchBean = beans.next();
						        addIt = copyClassification(useWithSet, (ObjectSearchAppBean) searchBean, attr, value);
						        
						        if (!addIt && searchBean == bean) {
						        	comLogger.debugEntry(CLASSNAME,  METHOD, "Classification cannot be with the current object");
									SqlFormat sqf2 = new SqlFormat("classstructureid = :1");
									sqf2.setObject(1, "classstructure", "classstructureid",structId);
						        	MboSetRemote classstructureSet = srcMbo.getMboSet("$getClassification"+srcMbo.getName()+structId,"classstructure",sqf2.format());																								
									
									bean.clientSession.forceMessagesToMainPage(false);
									// The message arguments are the classification's description,
									// the structure id and the target bean's object name in upper
									// case.
									bean.clientSession.showMessageBox("pmschmessages", "classCopyWarn", new String[] {classstructureSet.getMbo(0).getString("DESCRIPTION"), srcMbo.getString("CLASSSTRUCTUREID"), bean.getMboName().toUpperCase()});
						        }
						    }
							
						}
						else {
							addIt = copyClassification(useWithSet, bean, attr, value);
							if (!addIt) {
					        	comLogger.debugEntry(CLASSNAME,  METHOD, "Classification cannot be with the current object");
								SqlFormat sqf2 = new SqlFormat("classstructureid = :1");
								sqf2.setObject(1, "classstructure", "classstructureid",structId);
					        	MboSetRemote classstructureSet = srcMbo.getMboSet("$getClassification"+srcMbo.getName()+structId,"classstructure",sqf2.format());																								
								
								bean.clientSession.forceMessagesToMainPage(false);
								bean.clientSession.showMessageBox("pmschmessages", "classCopyWarn", new String[] {classstructureSet.getMbo(0).getString("DESCRIPTION"), srcMbo.getString("CLASSSTRUCTUREID"), bean.getMboName().toUpperCase()});
							}
						}
					}
					else {
						bean.clientSession.forceMessagesToMainPage(false);
						bean.clientSession.showMessageBox("pmschmessages", "blankCopyWarn", new String[] {labelStr});
					}
				}
			}
			else {
				bean.clientSession.forceMessagesToMainPage(false);
				bean.clientSession.showMessageBox("pmschmessages", "blankCopyWarn", new String[] {labelStr});
			}
		}
		else {
			// Other attributes become an exact-match filter, for example "=HIGH". Only the sync
			// form lets the filter propagate.
			String value = srcMbo.getString(attr);
			if (value != null && value.length() > 0) {
				if (doSync) {
					bean.setQbe(attr, "=" + value);
				}
				else {
					bean.setQbeNoPropagate(attr, "=" + value);
				}
			}
			else {				
				bean.clientSession.forceMessagesToMainPage(false);
				bean.clientSession.showMessageBox("pmschmessages", "blankCopyWarn", new String[] {labelStr});
			}
		}
		return 1;
		
	}

	/**
	 * Looks up the control under the given id and then under "sync_" plus the id. It returns null
	 * only when neither control exists; otherwise it returns the control's label property.
	 */
	private String getControlLabel(String id) {
		
		String syncPrefix = "sync_";
		String labelStr = "";
		ControlInstance currentControl = clientSession.getControlInstance(id);
		
		if (null == currentControl) {
			currentControl = clientSession.getControlInstance(syncPrefix + id);
			
			if (null == currentControl) {
				comLogger.debugEntry(CLASSNAME, "getControlLabel", "Couldn't find id from mxvalue attribute: " + id);
				labelStr = null;
			}
			else {
				labelStr = currentControl.findProperty("label");
			}
		}
		else {
			labelStr = currentControl.findProperty("label");
		}
		
		return labelStr;
		
	}
	
	/**
	 * Reruns the incident search only if this bean has already searched; otherwise it returns 1
	 * without searching.
	 */
	public int incidentTabSelected()
	throws Exception
	{		
		if(hasSearched){
			return newincidentsearch();
		}
		else return 1;
		
	}
	/**
	 * Marks the bean as searched, then runs the search with the app, this bean's current record
	 * and the server session.
	 */
	public int newincidentsearch()
	throws Exception
	{
		hasSearched=true;
		return (searchUtil.newincidentsearch(app,getMbo(), getMXSession()));
	}
	
	
	public int srTabSelected()
	throws Exception
	{
		if(hasSearched){
			return newsrsearch();
		}
		else return 1;
	}
	public int newsrsearch()
	throws Exception
	{
		hasSearched=true;
		return (searchUtil.newsrsearch(app, getMbo() , getMXSession()));
	}
	
	public int problemTabSelected()
	throws Exception
	{
		if(hasSearched){
			return newproblemsearch();
		}
		else return 1;
		
	}
	public int newproblemsearch()
	throws Exception
	{
		hasSearched=true;
		return (searchUtil.newproblemsearch(app, getMbo() , getMXSession()));
	}
	
	public int solutionTabSelected()
	throws Exception
	{
		if(hasSearched){
			return newsolutionsearch();
		}
		else return 1;
		
	}
	
	public int newsolutionsearch()
	throws Exception
	{
		hasSearched=true;
		return (searchUtil.newsolutionsearch(app, getMbo() , getMXSession()));
	}
	
	
	/**
	 * Unlike the other searches, this one does not set hasSearched, so it does not turn on the
	 * reruns made by the tab handlers.
	 */
	public int newkmsearch()
	throws Exception
	{
		return (searchUtil.newkmsearch(clientSession, app));
	}

	
	/**
	 * The utility gets this bean and the propagation flag before the base class applies the filter
	 * to this bean's own set.
	 */
	public void setQbe(String attribute, String expression) throws MXException 
	{
		searchUtil.setQbe(clientSession, app, this, attribute, expression, propagateQbe);
		super.setQbe(attribute, expression);
	}
	

	public void setQbe(String attribute, MboSetRemote expression) throws MXException 
	{
		searchUtil.setQbe(clientSession, app, this, attribute, expression, propagateQbe);
		super.setQbe(attribute, expression);
	}

	
	/**
	 * Propagation is switched off only for the length of this call. It is switched back on even
	 * when setQbe throws.
	 */
	public void setQbeNoPropagate(String attribute, MboSetRemote expression) throws MXException 
	{
		propagateQbe = false;
		try {
			setQbe(attribute, expression);
		} finally {
			propagateQbe = true;
		}
	}

	/**
	 * String-expression form of the overload above, with the same switch-off and restore of
	 * propagation.
	 */
	public void setQbeNoPropagate(String attribute, String expression) throws MXException 
	{
	    propagateQbe = false;
	    try {
	        setQbe(attribute, expression);
	    } finally {
	        propagateQbe = true;
	    }
	}
	
	/**
	 * applySolution method
	 */
	public int applySolution() throws MXException, RemoteException
	{
		// Takes the row from the event, copies that solution's id into the app record and sets
		// hassolution. The dialog is closed with NOREFRESH even when there is no app bean and
		// nothing is applied.
		final String METHOD = "applySolution";
		if(comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "applySolution");
		
		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);

		DataBean appBean = (DataBean) app.getAppBean();
		// This bean must hold a solution set, or the cast fails.
		SolutionSetRemote solutionSet = (SolutionSetRemote)this.getMboSet();

		if (appBean != null) 
		{
			SolutionRemote solutionMbo = (SolutionRemote) solutionSet.getMbo(row);
			MboRemote appMbo = appBean.getMbo();
			appMbo.setValue("solution", solutionMbo.getString("solution"));
			appMbo.setValue("hassolution", true);
			appBean.refreshTable();
			clientSession.showMessageBox("pmschmessages", "solutionapplied", new String[]{solutionMbo.getString("solution")});
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH", clientSession));
		if(comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "applySolution");
		return 1;
	}
	

	/**
	 * relateTicket method
	 */
	public int relateTicket() throws MXException, RemoteException
	{
		final String METHOD = "relateTicket";
		// Relates the current row and shows the relate message with a count of 1. It then
		// refreshes every bean on the page, removes the row from this set and refreshes this
		// table.
		int row = getCurrentRow();
		MboSetRemote mboSet = this.getMboSet();
		
		MboRemote selectedMbo = mboSet.getMbo(row);
		relateTicket(selectedMbo);
		
		clientSession.forceMessagesToMainPage(false);
		clientSession.showMessageBox("pmschmessages", "multiRelateWarn", new String[] {String.valueOf(1)});
		
		Iterator<DataBean> beans = app.getCurrentPage().getBeans().iterator();
	    while(beans.hasNext()) {
	        DataBean searchBean = beans.next();
	        searchBean.refreshTable();
	    }
	    this.getMboSet().remove(row);
	    refreshTable();
		return 1;
	}
	
	
	/**
	 * Chooses the link from the app record's type and the prefix of this bean's id, such as
	 * "incident" for "incident_search_results". App records other than incident, SR or problem get
	 * no link.
	 */
	private void relateTicket(MboRemote selectedMbo) throws RemoteException, MXException {
		final String METHOD = "relateTicket";
		
		comLogger.debugEntry(CLASSNAME, METHOD, "SelectedMbo name: " + selectedMbo.getName());
		DataBean appBean = (DataBean) app.getAppBean();
		MboSetRemote mboSet = this.getMboSet();
		MboRemote appMbo = appBean.getMbo();
		// This bean's id tells which result table the ticket came from.
		String targetId = this.getId();
		
		// Reload the selected record from a fresh set
		mboSet = MXServer.getMXServer().getMboSet(selectedMbo.getName(), selectedMbo.getUserInfo());
		SqlFormat ticketSqf = new SqlFormat("ticketid = :1");
		ticketSqf.setObject(1, selectedMbo.getName(), "TICKETID", selectedMbo.getString("ticketid"));
		mboSet.setWhere(ticketSqf.format());
		mboSet.reset();
		selectedMbo = mboSet.getMbo(0);
		
		if(appMbo.getName().equalsIgnoreCase("incident") || appMbo.getName().equalsIgnoreCase("SR")){
			comLogger.debugEntry(CLASSNAME, METHOD, "relating to " + appMbo.getName());
			
			if (targetId.startsWith("incident") || targetId.startsWith("sr")) {
				// A global ticket is linked to a non-global one through the GLOBALTICKETID fields,
				// not through a related-ticket row. Only the selected record is saved here; the
				// app record is left to the app's own save. A record with READONLY set is not
				// marked.
				if(appMbo.getBoolean("isglobal") && !selectedMbo.getBoolean("isglobal") && !selectedMbo.isFlagSet(MboConstants.READONLY)){
					selectedMbo.setValue("RELATEDTOGLOBAL", true, MboConstants.NOVALIDATION_AND_NOACTION);
					
				    selectedMbo.setValue("GLOBALTICKETID", appMbo.getString("ticketid"), 11L);
					selectedMbo.setValue("GLOBALTICKETCLASS", appMbo.getName(), 11L);
					selectedMbo.getThisMboSet().save();
				}
				else if(selectedMbo.getBoolean("isglobal") && !appMbo.getBoolean("isglobal") && !appMbo.isFlagSet(MboConstants.READONLY)){
					appMbo.setValue("RELATEDTOGLOBAL", true, MboConstants.NOVALIDATION_AND_NOACTION);
					appMbo.setValue("GLOBALTICKETID", selectedMbo.getString("ticketid"), 11L);
					appMbo.setValue("GLOBALTICKETCLASS", selectedMbo.getName(), 11L);
				}
				else if(targetId.startsWith("incident")){
						doRelationAdd("incident", selectedMbo, appMbo);
				}
				else if(targetId.startsWith("sr")){
						doRelationAdd("sr", selectedMbo, appMbo);
				}	
			}
			else if(targetId.startsWith("prob")){
				doRelationAdd("problem", selectedMbo, appMbo);
			}
		}
		else if(appMbo.getName().equalsIgnoreCase("problem")){
			comLogger.debugEntry(CLASSNAME, METHOD, "relating to problem");
			// When no prefix matches, an empty name reaches doRelationAdd, which uses the name
			// only in its log line.
			String mboName = "";
			if(targetId.startsWith("incident")){
				mboName="incident";
			}
			else if(targetId.startsWith("sr")){
				mboName="sr";
			}
			else if(targetId.startsWith("prob")){
				mboName="problem";
			}
			doRelationAdd(mboName, selectedMbo, appMbo);
		}
		mboSet.close();
	}
	
/**
 * Relates each selected row and removes it from this set, then reports the count (three rows give
 * "3"). Every bean on the page, this table and MAINRECORD are then refreshed. With no app record
 * nothing happens; with no selection an application error is thrown.
 */
public int relateMultipleTickets() throws RemoteException, MXException
{
	final String METHOD = "relateMultipleTickets";
	
	Vector<MboRemote> selectedItems = null;
	MboRemote selectedItem = null;
	MboRemote mbo = ((DataBean)app.getAppBean()).getMbo();
		
	if (mbo != null)
	{
		selectedItems = getSelection();
		
		if (selectedItems.size() == 0)
			throw new MXApplicationException("jspmessages", "table_noselectedrows");
		
		comLogger.debugEntry(CLASSNAME, METHOD, "Number of selected items: " + selectedItems.size());
		
		for (int i = 0; i <  selectedItems.size(); i++)
		{
			selectedItem = selectedItems.elementAt(i);
			comLogger.debugEntry(CLASSNAME, METHOD, "Relating item: " + selectedItem.getString("ticketid"));
				
			relateTicket(selectedItem);
			this.getMboSet().remove(selectedItem);
		}
				
		clientSession.forceMessagesToMainPage(false);
		clientSession.showMessageBox("pmschmessages", "multiRelateWarn", new String[] {String.valueOf(selectedItems.size())});
			
		Iterator<DataBean> beans = app.getCurrentPage().getBeans().iterator();
		while(beans.hasNext()) {
			DataBean searchBean = beans.next();
					searchBean.fireStructureChangedEvent();
					searchBean.refreshTable();
		}
					
			refreshTable();
			app.getDataBean("MAINRECORD").fireStructureChangedEvent();	
		}
		
		return 1;
	}
	
	
	/**
	 * Adds a RELATEDTICKET row to the app record, copying the selected ticket's id, class, site
	 * and org. The row is not saved here.
	 */
	private void doRelationAdd(String mboName, MboRemote selectedMbo, MboRemote appMbo) throws MXException, RemoteException {
		comLogger.debugEntry(CLASSNAME, "doRelationAdd", "Applying relationship to: " + mboName + ", " +selectedMbo.getName());
		
		MboSetRemote relatedTkSet = appMbo.getMboSet("RELATEDTICKET");
		// The match is on the ticket id alone; if a row already holds it, nothing is added, so
		// relating twice adds no duplicate.
		for (int i = 0; i < relatedTkSet.getSize(); i++) {
			if (relatedTkSet.getMbo(i).getString("relatedreckey").equals(selectedMbo.getString("ticketid"))) {
				return;
			}
		}
		MboRemote newMbo = relatedTkSet.addAtEnd();
		newMbo.setValue("relatedreckey", selectedMbo.getString("ticketid"));
		newMbo.setValue("relatedrecclass", selectedMbo.getString("class"));
		newMbo.setValue("relatedrecsiteid", selectedMbo.getString("siteid"));
		newMbo.setValue("relatedrecorgid", selectedMbo.getString("orgid"));
		comLogger.debugEntry(CLASSNAME, "doRelationAdd", "Related id created: " + newMbo.getString("RECORDKEY"));
		
	}
	
	/**
	 * relateSolution method
	 */
	public int relateSolution() throws MXException, RemoteException
	{
		// Links the app record's solution and the chosen solution in both directions. Example: app
		// solution S1 and chosen S2 give a related-record row with recordkey S1 and relatedreckey
		// S2, plus a RELATEDSOLUTION row with recordkey S2 and relatedreckey S1.
		int row = getCurrentRow();

		DataBean appBean = (DataBean) app.getAppBean();
		MboSetRemote mboSet = this.getMboSet();
		MboRemote appMbo = appBean.getMbo();
		MboRemote selectedMbo = mboSet.getMbo(row);
		
		DataBean relatedSolBean = (DataBean) app.getDataBean("tsd_relatedrecord_new_table_1");
		MboSetRemote relatedRecordSet = relatedSolBean.getMboSet();
		
		MboRemote relatedrec = relatedRecordSet.add();
		
		relatedrec.setValue("recordkey", appMbo.getString("solution"), 11L);
		// The first row takes its self-service access and status from the chosen solution; the
		// second row takes them from the app record.
		relatedrec.setValue("selfservaccess", selectedMbo.getString("selfservaccess"), 11L);
		relatedrec.setValue("status", selectedMbo.getString("status"), 11L);
		relatedrec.setValue("relatedreckey", selectedMbo.getString("solution"), MboConstants.NOACCESSCHECK);
		relatedrec.setValue("class", "SOLUTION", MboConstants.NOACCESSCHECK);
		relatedrec.setValue("relatedrecclass", "SOLUTION", MboConstants.NOACCESSCHECK);
		relatedrec.setValue("relatetype", "RELATED", MboConstants.NOACCESSCHECK);
	
		
		relatedrec =appMbo.getMboSet("RELATEDSOLUTION").add();
		
		relatedrec.setValue("recordkey", selectedMbo.getString("solution"), 11L);
		relatedrec.setValue("selfservaccess", appMbo.getString("selfservaccess"), 11L);
		relatedrec.setValue("status", appMbo.getString("status"), 11L);
		relatedrec.setValue("relatedreckey", appMbo.getString("solution"), MboConstants.NOACCESSCHECK);
		relatedrec.setValue("class", "SOLUTION", MboConstants.NOACCESSCHECK);
		relatedrec.setValue("relatedrecclass", "SOLUTION", MboConstants.NOACCESSCHECK);
		relatedrec.setValue("relatetype", "RELATED", MboConstants.NOACCESSCHECK);
	
		// The chosen row is removed from this set, and the related-record table is reloaded to
		// show the new row.
		mboSet.remove(row);
		
		
		relatedSolBean.reloadTable();

		// Marks this table's data to be fetched again.
		this.fetchData = true;
		this.tableDataInvalid = true;
		this.tableStateFlags.setFlag(2048L, true);	
		
		return 1;
	}

	
	/**
	 * refresh method
	 */
	public int refresh() throws MXException, RemoteException
	{
		final String METHOD = "applySolution";
		if(comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "applySolution");
		
		final DataBean srchfldDataBean = (DataBean) app.getDataBean("tsd_searchfields");
		final MboSetRemote serAttrbeSet = srchfldDataBean.getMboSet();
		
		// The old rows are deleted and the set is reset before the new rows are added.
		serAttrbeSet.deleteAll();
		
	
		serAttrbeSet.reset();
		
		
		 final SrmSearchEngine engine = new SrmSearchEngine(getMbo());
		 final List<String> fieldNameList = engine.getAllSDAttrbts();
		
		// Duplicates in the list are skipped, so the list [a, b, a] yields two rows, a then b.
		Set<String> attributes = new HashSet<String>();
		for (String attributeName : fieldNameList) {
				if(!attributes.contains(attributeName)) {
					attributes.add(attributeName);
					
					
		
					final MboRemote srchAttrMbo = serAttrbeSet.add();
					srchAttrMbo.setValue("SEARCHATTRIBUTE", attributeName);
					srchAttrMbo.setValue("SEARCHATTRTITLE", engine.getAttributeTitle(attributeName));
			}
			 
		}
		if (comLogger.isDebugEnabled()) {
			// The list size and the row count differ when the list has duplicates.
			comLogger.debugNote(SearchLogHelper.class, "refresh", " maxAttrbuteSet.count = " + fieldNameList.size());
			comLogger.debugNote(SearchLogHelper.class, "refresh", "  serAttrbeSet.count = " +  serAttrbeSet.count());
		}
		 
		srchfldDataBean.reloadTable();
		
		srchfldDataBean.refreshTable();
	
		
		if(comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "applySolution");
		return 1;
	}
	
	/**
	 * Registers this bean under BEAN_NAME only if that key is absent, so the first instance set up
	 * stays registered. The base setup runs after that.
	 */
	public void setupBean(WebClientSession wcs)
	{
		final String METHOD = "setupBean";
		if(comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "setupBean");
		if (wcs.getCurrentApp().containsKey(BEAN_NAME) == false) {
			wcs.getCurrentApp().put(BEAN_NAME, this);
		}
		super.setupBean(wcs);
		
		
		
		if(comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "setupBean");
	}
	
	protected void initialize() throws MXException, RemoteException
	{
		final String METHOD = "toString";
		if(comLogger.isDebugEnabled() )
			comLogger.debugEntry(CLASSNAME, "toString");
		
		
		// The object name comes from getMboName when unset, and from the parent bean when that is
		// still null.
		if (mboName == null)
			mboName = getMboName();
		
		if (mboName == null && parent != null)
			mboName = parent.getMboName();
		
		// Flag the set before the base initialization
		mboSetRemote.setFlag(2048L, true);
		
		super.initialize();
		if(comLogger.isDebugEnabled() )
			comLogger.debugExit(CLASSNAME, "toString");
	}
	
	/**
	 * Clears the base filter, then resets the four show flags on the "objsearch" bean's record, or
	 * on the default bean's record when there is none. It then empties this set and clears the
	 * table flags. A RemoteException stops these steps silently and 1 is still returned.
	 */
	public int clearfilterOld()
	throws MXException
	{
		 super.clearfilter();
		 try{
			 DataBean db;
			 if(app.getDataBean("objsearch")==null)
			 {db = (DataBean) app.getDataBean();
			 }
			 else
			 {
				 db = (DataBean) app.getDataBean("objsearch");
			 }
			 MboRemote mbo = db.getMbo();
			 mbo.setValue("isshowactiveglobal", false);
			 mbo.setValue("isshowopeninc", false);
			 mbo.setValue("isshowactiveknown", false);
			 mbo.setValue("isshowopenprob", false);

	
             db.refreshTable();
			 getMboSet().clear();
			 this.tableStateFlags.setFlag(2048L, false);
			 this.tableDataInvalid = false;
		 }
		
		 catch(RemoteException re){}
		 return 1;
	}
	
/**
 * For each of the four result beans that exists, it saves, clears the filter, empties the set and
 * refreshes the table. It then resets this bean's show flags, nulls searchstr and saves. Those
 * record steps repeat once for each bean found.
 */
public int doClearfilter() throws MXException{
	
	try{
		clientSession.getCurrentEvent().getSourceControlInstance().getId();
		
		DataBean bean = null;
		
		// The Hashtable gives no fixed order, so the beans may be cleaned in any order.
		Hashtable<String,String> beans = new Hashtable<String,String>();
		beans.put("tsd_incident", "incident_search_results");
		beans.put("tsd_sr", "sr_search_results");
		beans.put("tsd_problem", "problem_search_results");
		beans.put("tsd_solution", "solution_search_results");
		
		for (Map.Entry<String,String> currentBean : beans.entrySet()) {
			bean = app.getDataBean(currentBean.getValue());
			if (bean == null) {
				continue;
			}
			
			comLogger.debugNote(CLASSNAME, "doClearfilter", "cleaning bean: " + currentBean.getValue());
			
			bean.save();
			bean.clearfilter();
			bean.getMboSet().clear();
			bean.refreshTable();
			
			MboRemote mbo = (this.getMbo());
			mbo.setValue("isshowactiveglobal", false, MboConstants.NOVALIDATION_AND_NOACTION);
			mbo.setValue("isshowopeninc", false, MboConstants.NOVALIDATION_AND_NOACTION);
			mbo.setValue("isshowactiveknown", false, MboConstants.NOVALIDATION_AND_NOACTION);
			mbo.setValue("isshowopenprob", false, MboConstants.NOVALIDATION_AND_NOACTION);
			mbo.setValueNull("searchstr", MboConstants.NOVALIDATION_AND_NOACTION);
			
			this.save();
		}
	}
	catch(RemoteException re){}
	return 1;
	 
}


/**
 * Marks the tooltip to be stored and shown with no close box, then fills its content from the
 * attribute bound to the source control. For person attributes, matched case-insensitively (as in
 * "Owner"), the content comes from the PERSON record whose personid equals the field's value. On
 * an exception the trace is printed and the definition is returned without content.
 */
@SuppressWarnings("unchecked")
	public JSONObject getExtendedToolTip(JSONObject definition) {
		
	String METHOD = "getExtendedToolTip";
		
	
	definition.put("store", true);
	definition.put("closeX", false);
    BoundComponentInstance boundComponent = (BoundComponentInstance)clientSession.getCurrentEvent().getSourceComponentInstance();
    String attribute = boundComponent.getProperty("dataattribute");
    
    try {
    	MboRemote mbo = ((DataBean)boundComponent.getDataBean()).getMbo();
    	
    	MboSetRemote personSet = null;
    	if(attribute.toLowerCase().equals("personid") || attribute.toLowerCase().equals("owner") || attribute.toLowerCase().equals("reportedby")) {
			personSet = MXServer.getMXServer().getMboSet("PERSON", clientSession.getUserInfo());
			
			SqlFormat sqf = new SqlFormat("personid = :1");
			sqf.setObject(1, "PERSON", "PERSONID", mbo.getString(attribute));
			
			personSet.setWhere(sqf.format());
			personSet.reset();
			
			mbo = personSet.getMbo(0);
		}
    	
    	definition.put("content", ToolTipGenerator.getToolTip(clientSession, mbo, attribute));
    	if (personSet != null) {
    		personSet.close();
    	}
    	
	} catch (RemoteException e) {
		e.printStackTrace();
	} catch (MXException e) {
		e.printStackTrace();
	}
    
	return definition;
}


	/**
	 * Applies only to beans with no parent relationship. It walks the use-with rows by index until
	 * getMbo returns null, and gives the bean an exact-match filter without propagation when a
	 * row's object name matches the bean's, ignoring case. Returns true if any row matched; for
	 * rows INCIDENT and SR, a bean for "incident" is matched.
	 */
	private boolean copyClassification(MboSetRemote useWithSet, ObjectSearchAppBean bean, String attribute, String value) throws MXException, RemoteException {
		boolean added = false;
		
		if (bean.parentRelationship == null) {
			MboRemote useWith = null;
			int i = 0;
			while ((useWith = useWithSet.getMbo(i)) != null) {
				if (useWith.getString("objectname").equalsIgnoreCase(bean.getMboName())) {
					bean.setQbeNoPropagate(attribute, "=" + value);
					added = true;
					comLogger.debugEntry(CLASSNAME,  "copyClassification", "Copying classification to " + bean.getMboName() + " results tab"); 
				}
				i++;
			}
		}
		
		return added;
	}
}
