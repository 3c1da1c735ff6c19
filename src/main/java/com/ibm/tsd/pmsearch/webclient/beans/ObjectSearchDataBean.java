package com.ibm.tsd.pmsearch.webclient.beans;

import com.ibm.tsd.pmsearch.app.SrmSearchEngine;
import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import psdi.app.solution.SolutionRemote;
import psdi.app.solution.SolutionSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * The ObjectSearchDataBean is an extension of DataBean that includes 
 * custom handling for the search specification dialogs and the
 * incident, service request, problem and solution search result tables.
 */
public class ObjectSearchDataBean extends psdi.webclient.system.beans.DataBean 
{
	SearchLogHelper comLogger = SearchLogHelper.getInstance();
	private static final Class<ObjectSearchDataBean> CLASSNAME = ObjectSearchDataBean.class;

	public static final String CLASS = "class";

	static final String BEAN_NAME = "ObjectSearchDataBean";

	private ObjectSearchUtility searchUtil = new ObjectSearchUtility();
	private boolean hasSearched = false;
	private boolean propagateQbe = true; 

	
	/**
	 *  Handles a click on an search HyperLink Action
	 */
	public int copyField() throws Exception
	{
		
		// The event value has the form "[sync_]<prefix>_..._<attribute>"; the prefix names the
		// result bean and the last segment the attribute, e.g. "sync_incident_x_status" gives bean
		// "incident_search_results" and attribute "status".
		String  valueStr = (String)clientSession.getCurrentEvent().getValue();
		//check to see if have  sync  or copy
		boolean doSync = false;
		// A "sync_" prefix means the value is propagated to the other result beans through setQbe;
		// without it only the target bean receives it.
		if(valueStr.startsWith("sync_"))
		{
			doSync = true;
			valueStr = valueStr.substring(valueStr.indexOf("_")+1);
	
		}
		int pos = valueStr.lastIndexOf("_");
		// A value with no underscore names no attribute, so the click is ignored.
		if(pos < 0)
		{
			return 1;
		}
		
		String attr = valueStr.substring(pos+1);

		String beanName = "";
		// Searched after the sync prefix is stripped, so the first remaining segment is the bean
		// prefix.
		pos = valueStr.indexOf("_");
		if(pos < 0)
		{
			return 1;

		}
		else
		{
		    beanName = valueStr.substring(0,pos)+"_search_results";
		}

		ObjectSearchDataBean bean = (ObjectSearchDataBean) app.getDataBean(beanName);
        MboRemote srcMbo = app.getAppBean().getMbo();

        //Handling the Class structure classificationId
        if(attr.equals("classificationid"))
        {
        	// The classification id is read through the CLASSSTRUCTURE relationship, and the qbe
        	// is set on that same dotted path.
        	attr = "CLASSSTRUCTURE." + attr;
        }
		String value = srcMbo.getString(attr);	
		// An empty source value leaves the existing qbe untouched rather than clearing it.
		if(value != null && value.length() > 0)
		{
			if (doSync) {
			bean.setQbe(attr, "=" + value);
			}else{
				bean.setQbeNoPropagate(attr, "=" + value);
			}
		}
			
		return 1;

	}


	/**
	 * ##method incidentTabSelected
	 * ##comments Indicates that the incident search results tab was selected, if there is a pending implied search, process it 
	 */
	public int incidentTabSelected() throws Exception {
		// Switching tabs reruns the search only after one has already been done, so an untouched
		// dialog does not query every result table.
		if (hasSearched) {
			return newincidentsearch();
		}
		return 1;
	}

	/**
	 * ##method newincidentsearch
	 * ##comments Handles a click on the search HyperLink Action
	 */
	public int newincidentsearch() throws Exception {
		// Marks that a search has run so the other tab handlers run their searches when their tabs
		// are opened.
		hasSearched = true;
		return searchUtil.newincidentsearch(app, getMbo(), getMXSession());
	}

	/**
	 * ##method srTabSelected
	 * ##comments Indicates that the servicerequest search results tab was selected, if there is a pending implied search, process it
	 */
	public int srTabSelected() throws Exception {
		if (hasSearched) {
			return newsrsearch();
		}
		return 1;
	}


	/**
	 * ##method newsrsearch
	 * ##comments Handles a click on the search HyperLink Action
	 */
	public int newsrsearch() throws Exception {
		hasSearched = true;
		return searchUtil.newsrsearch(app, getMbo(), getMXSession());
	}

	/**
	 * ##method problemTabSelected
	 * ##comments Indicates that the problem search results tab was selected, if there is a pending implied search, process it
	 */
	public int problemTabSelected() throws Exception {
		if (hasSearched) {
			return newproblemsearch();
		}
		return 1;
	}

	/**
	 * ##method newproblemsearch
	 * ##comments Handles a click on the search HyperLink Action
	 */
	public int newproblemsearch() throws Exception {
		hasSearched = true;
		return searchUtil.newproblemsearch(app, getMbo(), getMXSession());
	}

	/**
	 * ##method solutionTabSelected
	 * ##comments Indicates that the solution search results tab was selected, if there is a pending implied search, process it 
	 */
	public int solutionTabSelected() throws Exception {
		if (hasSearched) {
			return newsolutionsearch();
		}
		return 1;
	}

	/**
	 * ##method newsolutionsearch
	 * ##comments Handles a click on the search HyperLink Action
	 */
	public int newsolutionsearch() throws Exception {
		hasSearched = true;
		return searchUtil.newsolutionsearch(app, getMbo(), getMXSession());
	}

	/**
	 * ##method newkmsearch
	 * ##comments Handles a click on the search HyperLink Action for Knowledge Management
	 */
	public int newkmsearch() throws Exception {
		return searchUtil.newkmsearch(clientSession, app);
	}

	/**
	 * ##method setQbe
	 * ##comments Overrides the basic logic of this method so the class can handle inserting synchronize qbe strings 
	 */
	public void setQbe(String attribute, String expression) throws MXException {

		// The utility call comes before the base call and receives the current propagateQbe flag.
		searchUtil.setQbe(clientSession, app, this, attribute, expression, propagateQbe);
		super.setQbe(attribute, expression);
	}

	/**
	 * ##method setQbe
	 * ##comments Overrides the basic logic of this method so the class can handle inserting synchronize qbe strings 
	 */	
	public void setQbe(String attribute, MboSetRemote expression) throws MXException {

		searchUtil.setQbe(clientSession, app, this, attribute, expression, propagateQbe);
		super.setQbe(attribute, expression);
	}
	
	public void setQbeNoPropagate(String attribute, MboSetRemote expression) throws MXException
	{
		// propagateQbe is restored after the call, even when setQbe throws.
		propagateQbe = false;
		try {
			setQbe(attribute, expression);
		} finally {
			propagateQbe = true;
		}
	}
		
	/**
	 * ##method setQbeNoPropagate
	 * ##comments Sets the qbe value on this bean only, without propagating it to the other search result beans 
	 */
    public void setQbeNoPropagate(String attribute, String expression) throws MXException
    {
    	// propagateQbe is restored after the call, even when setQbe throws.
    	propagateQbe = false;
    	try {
    		setQbe(attribute, expression);
    	} finally {
    		propagateQbe = true;
    	}
    }
    
		    
	/**
	 * ##method relateTicket
	 * ##comments This method relates an incident, SR, or problem to the calling ticket (could be another incident, SR, or problem)
	 */
	public int relateTicket() throws MXException, RemoteException {		

		int row = getCurrentRow();
				
		DataBean appBean = app.getAppBean();
		MboSetRemote mboSet = getMboSet();
		MboRemote selectedMbo = null;
		MboRemote appMbo = appBean.getMbo();
		String targetId = getId();
		
		selectedMbo = mboSet.getMbo(row);
		
		//Reload the selected ticket through a fresh MboSet
		mboSet = MXServer.getMXServer().getMboSet(selectedMbo.getName(), selectedMbo.getUserInfo());
		// Single quotes are doubled so a ticket id containing a quote stays one SQL string
		// literal.
		mboSet.setWhere("ticketid = '" + selectedMbo.getString("ticketid").replace("'", "''")+"'");
		mboSet.reset();
		// Takes the first match only; a missing ticket would give null here.
		selectedMbo =  mboSet.getMbo(0);		
				
		// Only incident, SR and problem records are related; any other application object falls
		// through with no relation added, yet the row is still removed below.
		if (appMbo.getName().equalsIgnoreCase("incident")) {
			relateToIncident(selectedMbo, appMbo, targetId);
			
		} else if (appMbo.getName().equalsIgnoreCase("SR")) {
			relateToSR(selectedMbo, appMbo, targetId);

		} else if (appMbo.getName().equalsIgnoreCase("problem")) {
			relateToProblem(selectedMbo, appMbo, targetId);
		}
		mboSet.save();
		mboSet.close();

		// The related row is dropped from the result table so it cannot be related a second time.
		getMboSet().remove(row);
		app.getDataBean().refreshTable();
		refreshTable();

		return 1;

	}
	/**
	 * ##method relateToIncident
	 * ##comments This is a helper method to relateTicket that handles the case where the calling ticket is an incident
	 */
	private void relateToIncident(MboRemote selectedMbo, MboRemote appMbo, String targetId) throws MXException, RemoteException {
		
		// targetId is this result bean's id, so its prefix tells which kind of ticket was
		// selected.
		if (targetId.startsWith("incident")) {
			
			// If the open incident is global, the selected one becomes its child; if the selected
			// one is global, the open incident becomes the child; otherwise a plain related-ticket
			// record is added.
			if (appMbo.getBoolean("isglobal") && !selectedMbo.isFlagSet(MboConstants.READONLY)) { //Add to parent incident
				selectedMbo.setValue("RELATEDTOGLOBAL", true, MboConstants.NOVALIDATION_AND_NOACTION);
				selectedMbo.setValue("GLOBALTICKETID", appMbo.getString("ticketid"), MboConstants.NOVALIDATION_AND_NOACTION);
				selectedMbo.setValue("GLOBALTICKETCLASS", appMbo.getName(), MboConstants.NOVALIDATION_AND_NOACTION);
				
			} else if (selectedMbo.getBoolean("isglobal") && !appMbo.isFlagSet(MboConstants.READONLY)) { //Add to parent incident
				appMbo.setValue("RELATEDTOGLOBAL", true, MboConstants.NOVALIDATION_AND_NOACTION);
				appMbo.setValue("GLOBALTICKETID", selectedMbo.getString("ticketid"), MboConstants.NOVALIDATION_AND_NOACTION);
				appMbo.setValue("GLOBALTICKETCLASS", selectedMbo.getName(), MboConstants.NOVALIDATION_AND_NOACTION);
			
					
			} else {

				doRelationAdd("incident", selectedMbo, appMbo);
			}

		} else if (targetId.startsWith("sr")) {
			if (appMbo.getBoolean("isglobal") && !selectedMbo.isFlagSet(MboConstants.READONLY)) { //Add to parent SR
				selectedMbo.setValue("RELATEDTOGLOBAL", true, MboConstants.NOVALIDATION_AND_NOACTION);
				selectedMbo.setValue("GLOBALTICKETID", appMbo.getString("ticketid"), MboConstants.NOVALIDATION_AND_NOACTION);
				selectedMbo.setValue("GLOBALTICKETCLASS", appMbo.getName(), MboConstants.NOVALIDATION_AND_NOACTION);
			} else {

				doRelationAdd("sr", selectedMbo, appMbo);
			}

		} else if (targetId.startsWith("prob")) {

			doRelationAdd("problem", selectedMbo, appMbo);
		}
	}
	
	/**
	 * ##method relateToSR
	 * ##comments This is a helper method to relateTicket that handles the case where the calling ticket is a service request
	 */	
	private void relateToSR(MboRemote selectedMbo, MboRemote appMbo, String targetId) throws MXException,	RemoteException {
		
		if (targetId.startsWith("incident")) {

			// As in the incident case, the flag is checked on the ticket that is modified.
			if (selectedMbo.getBoolean("isglobal") && !appMbo.isFlagSet(MboConstants.READONLY)) { //Add to parent SR
				appMbo.setValue("RELATEDTOGLOBAL", true, MboConstants.NOVALIDATION_AND_NOACTION);
				appMbo.setValue("GLOBALTICKETID", selectedMbo.getString("ticketid"), MboConstants.NOVALIDATION_AND_NOACTION);				
				appMbo.setValue("GLOBALTICKETCLASS", selectedMbo.getName(), MboConstants.NOVALIDATION_AND_NOACTION);
			} else {

				doRelationAdd("incident", selectedMbo, appMbo);
			}

		} else if (targetId.startsWith("sr")) {
			doRelationAdd("sr", selectedMbo, appMbo);
		} else if (targetId.startsWith("prob")) {
			doRelationAdd("problem", selectedMbo, appMbo);
		}

	}
	
	/**
	 * ##method relateToProblem
	 * ##comments This is a helper method to relateTicket that handles the case where the calling ticket is a problem
	 */
	private void relateToProblem(MboRemote selectedMbo, MboRemote appMbo, String targetId) throws MXException,	RemoteException {
		String mboName = "";
		
		if (targetId.startsWith("incident")) {
			mboName = "incident";
		} else if (targetId.startsWith("sr")) {
			mboName = "sr";
		} else if (targetId.startsWith("prob")) {
			mboName = "problem";
		}

		// An unrecognised prefix leaves mboName empty; doRelationAdd does not use it.
		doRelationAdd(mboName, selectedMbo, appMbo);
	}
	
	/**
	 * ##method doRelationAdd
	 * ##comments This method adds a related record to a ticket
	 */
	private void doRelationAdd(String mboName, MboRemote selectedMbo,
			MboRemote appMbo) throws MXException, RemoteException {

		MboSetRemote relatedTkSet = appMbo	.getMboSet("RELATEDTICKET");
		MboRemote newMbo = relatedTkSet.add();

		newMbo.setValue("relatedreckey", selectedMbo.getString("ticketid"));
		// The class is read from the selected record, so the relation carries the real ticket
		// class.
		newMbo.setValue("relatedrecclass", selectedMbo.getString(CLASS));
        newMbo.setValue("relatedrecsiteid", selectedMbo.getString("siteid"));
        newMbo.setValue("relatedrecorgid", selectedMbo.getString("orgid"));

	}
	/**
	 * ##method relateSolution
	 * ##comments This method adds a related solution to a ticket
	 */	
	public int relateSolution() throws MXException, RemoteException {		

		int row = getCurrentRow();
		
		DataBean appBean = app.getAppBean();
		MboSetRemote mboSet = getMboSet();		
		MboRemote appMbo = appBean.getMbo();
		MboSetRemote relatedRecordSet;
		MboRemote selectedMbo = mboSet.getMbo(row);
		MboRemote relatedrec;
		
		// Two records are made, one on the solution table bean and one under the open record, so
		// the link exists in both directions.
		DataBean relatedSolBean = app.getDataBean("tsd_relatedrecord_new_table_1");
		relatedRecordSet = relatedSolBean.getMboSet();
		relatedrec = relatedRecordSet.add();
		relatedrec.setValue("recordkey", appMbo .getString("solution"), 11L);
		relatedrec.setValue("selfservaccess", selectedMbo.getString("selfservaccess"), 11L);
		relatedrec.setValue("status", selectedMbo.getString("status"), 11L);
		
        // Related Selection to Open record
		relatedrec.setValue("relatedreckey", selectedMbo .getString("solution"), MboConstants.NOACCESSCHECK);
		relatedrec.setValue(CLASS, "SOLUTION", MboConstants.NOACCESSCHECK);
		relatedrec.setValue("relatedrecclass","SOLUTION", MboConstants.NOACCESSCHECK);
		relatedrec.setValue("relatetype","RELATED", MboConstants.NOACCESSCHECK);

		relatedrec = appMbo.getMboSet("RELATEDSOLUTION").add();
        // Related open to Selection record
		relatedrec.setValue("recordkey", selectedMbo .getString("solution"), 11L);
		relatedrec.setValue("selfservaccess", appMbo.getString("selfservaccess"), 11L);
		relatedrec.setValue("status", appMbo.getString("status"), 11L);

		relatedrec.setValue("relatedreckey", appMbo .getString("solution"), MboConstants.NOACCESSCHECK);
		relatedrec.setValue(CLASS, "SOLUTION", MboConstants.NOACCESSCHECK);
		relatedrec.setValue("relatedrecclass","SOLUTION", MboConstants.NOACCESSCHECK);
		relatedrec.setValue("relatetype","RELATED", MboConstants.NOACCESSCHECK);
			
		mboSet.remove(row);
		relatedSolBean.reloadTable();			
		// These flags make the table fetch again and redraw after the row removal.
		fetchData=true; 
		tableDataInvalid=true; 
		tableStateFlags.setFlag(2048L,true); 
		
		 return 1;			 
	}
	
/**
* ##method applySolution
* ##comments This method is called apply all solution information to the parent record	
*/		
public int applySolution() throws MXException, RemoteException {			
	
	final String METHOD = "applySolution";
	if (comLogger.isDebugEnabled()) comLogger.debugEntry(CLASSNAME, METHOD);
	WebClientEvent event = clientSession.getCurrentEvent();
	// The row comes from the clicked event, not from the bean's current row as in relateTicket.
	int row = getRowIndexFromEvent(event);  // row that applysolution was clicked
	DataBean appBean = app.getAppBean();
	SolutionSetRemote solutionSet = (SolutionSetRemote) getMboSet();
	// Without an application bean nothing is applied and no message appears, though the call still
	// returns normally.
	if (appBean != null)
    {
        SolutionRemote solutionMbo = (SolutionRemote)solutionSet.getMbo(row);
        MboRemote appMbo = appBean.getMbo();
        appMbo.setValue("solution", solutionMbo.getString("solution"));
        appMbo.setValue("hassolution", true);
        clientSession.showMessageBox("pmschmessages", "solutionapplied", new String[] {solutionMbo.getString("solution")});      
    }
	if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASSNAME, METHOD);
    return 1;
}


/**
*  Handles a click on an search refresh fields Action
*/
public int refresh() throws MXException,RemoteException
{
	
	final String METHOD = "refresh";
	if (comLogger.isDebugEnabled()) comLogger.debugEntry(CLASSNAME, METHOD);
	
	DataBean srchfldDataBean  = app.getDataBean("tsd_searchfields");
	MboSetRemote serAttrbeSet = srchfldDataBean.getMboSet();	
	// The search-field list is rebuilt from scratch on each refresh.
	serAttrbeSet.deleteAll();
	serAttrbeSet.reset();
	SrmSearchEngine engine = new SrmSearchEngine(getMbo());
	List<String> fieldNameList = engine.getAllSDAttrbts();
	Set<String> attributes = new HashSet<String>();
    String attributeName ;
	for(Iterator<String> it =fieldNameList.iterator();it.hasNext();){
	   attributeName = it.next();
	   // The set drops duplicate attribute names the engine may return, so each field appears
	   // once.
	   if (!attributes.contains(attributeName)) {
		  attributes.add(attributeName);
		  MboRemote srchAttrMbo = serAttrbeSet.add();
		  srchAttrMbo.setValue("SEARCHATTRIBUTE",attributeName);
		  srchAttrMbo.setValue("SEARCHATTRTITLE",engine.getAttributeTitle(attributeName));
	     }
		
	 }
    if (comLogger.isDebugEnabled()) {
	    comLogger.debugNote(SearchLogHelper.class,METHOD," maxAttrbuteSet.count = "+fieldNameList.size());
	 	comLogger.debugNote(SearchLogHelper.class,METHOD,"  serAttrbeSet.count = "+ serAttrbeSet.count());
	}
	srchfldDataBean.reloadTable();
	srchfldDataBean.refreshTable();
 
	if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASSNAME, METHOD);
	return 1;
	
	
    }   

public void setupBean(WebClientSession wcs)
{    
    // The key has the object name appended so beans for different objects do not share one slot.
    String beanName = BEAN_NAME + (mboName == null ? "" : "_" + mboName);
 
    // The first bean registered under a key keeps it; later ones are not stored.
    if(!wcs.getCurrentApp().containsKey(beanName))
    {
        wcs.getCurrentApp().put(beanName, this);
    }
    super.setupBean(wcs);     
} 


/**
 * Resets this bean and all search result beans when the structure changes
 */
public void structureChangedEvent(DataBean speaker)
{
	super.structureChangedEvent(speaker);
	// Every result table is cleared so results from the old structure are not shown; each bean
	// fetched here must be an ObjectSearchDataBean or the cast fails.
	resetDataBean();
	DataBean solution_search_results = null;
	DataBean incident_search_results = null;
	DataBean sr_search_results = null;
	DataBean problem_search_results = null;
	solution_search_results = app.getDataBean("solution_search_results");
	incident_search_results = app.getDataBean("incident_search_results");
	sr_search_results = app.getDataBean("sr_search_results");
	problem_search_results = app.getDataBean("problem_search_results");
	((ObjectSearchDataBean)solution_search_results).resetSearch();
	((ObjectSearchDataBean)incident_search_results).resetSearch();
	((ObjectSearchDataBean)sr_search_results).resetSearch();
	((ObjectSearchDataBean)problem_search_results).resetSearch();
}

/**
 * It empties the MBOSet and resets the data in the table
 */
public void resetSearch() {
	// Failures are logged only; the bean is still reset below.
	try {
		getMboSet().setUserWhere("");
		getMboSet().setWhere("");
		getMboSet().clear();
	} catch (RemoteException e) {
		comLogger.logException(CLASSNAME, "resetSearch", e);

	} catch (MXException e) {
		comLogger.logException(CLASSNAME, "resetSearch", e);

	}
	resetDataBean();
	// Flag 8192 is set so the table state reflects the reset.
	tableStateFlags.setFlag(8192L, true);
}

}
