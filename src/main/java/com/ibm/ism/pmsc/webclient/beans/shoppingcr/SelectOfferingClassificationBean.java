package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSet;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/*************************************************************************************/
/*** Bean that holds list of offerings fitting a classification.
/*** This bean allows to create a new SR for the offering selected in the calling dialog.
/*** Offerings are listed by classification, by offering ids or from the
/*** offerings the user selected historically.
/*************************************************************************************/

public class SelectOfferingClassificationBean extends DataBean {
    
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n" + 
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" + 
		"The source code for this program is not published or otherwise divested\n" + 
		"of its trade secrets, irrespective of what has been deposited with the\n" + 
		"U.S. Copyright Office.";
        
	// ClassstructureIds of the classifications to select offerings for.
    ArrayList<String> classstructureIdFilter; 
	// Ids of preselected offerings
	// used:
	//   a. when selections are read
	//   b. to search for offerings by id
	private List<String> idFilter; 
	// Catalog to filter offerings with.
	private String catalogValue; 
	
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	private static final Class CLASSNAME = SelectOfferingClassificationBean.class;
	
    private String syndomvalue = "";

    private boolean initial = true;
    private final String statusQuery = "domainid='ITEMSTATUS' and maxvalue='ACTIVE'";
    
    /****************************************************************
     * Initialize this bean based on the wcs.
     *
     * Registers the bean with the current app and, if an offer id is
     * passed in the request, filters the offerings by it.
     *
     * @param wcs The web client session
     ****************************************************************/
    public void setupBean(WebClientSession wcs) {
    	
    	final String METHOD = "setupBean()";
        log.debugEntry(CLASSNAME, METHOD); 
        
        // Registered under this key in the current app so other beans of the dialog can find this
        // instance and call its refresh methods.
        wcs.getCurrentApp().put( "SelectOfferingClassificationBean", this);
    	
    	// when launching dialog for pmscoffer check for preselected offerings and 
        // use them as filter for the offerings returned
	    String selectOffer = wcs.getRequest().getParameter("offerid");
	    // An offer id in the request replaces any classification search: the id filter wins and
	    // the history search is skipped.
	    if (selectOffer != null) {
	    	idFilter = new ArrayList<String>(); 
	    	idFilter.add(selectOffer);
	    	initial = false;
	    	classstructureIdFilter = null;
	    }

		// The superclass setup runs after the filters are set, so a table load it triggers already
		// sees the id filter.
		super.setupBean(wcs);
	    
	    // reload table if initial or an offer id was passed
		if ( initial || selectOffer != null ) {
			reloadTable();
	    }

        log.debugExit(CLASSNAME, METHOD); 
    }

    /****************************************************************
	 * search by classification
	 * set initial parameters of SelectOfferingClassificationBean 
	 * and reload table
	 *
	 * @param classstructureUIds- classstructure uids to search for offerings by
	 * @param catalog - catalog to filter offerings with
	 ****************************************************************/
    protected void refreshBasedOnClassstructureId(
    		ArrayList<String> classstructureUIds,
    		String catalog) {
    	
    	final String METHOD = "refreshBasedOnClassstructureId"; 
        log.debugEntry(CLASSNAME, METHOD);

	    // The three refresh methods each clear the other filters; getMboSetRemote picks the search
	    // by initial first, then idFilter, then classstructureIdFilter, so a stale value would
	    // select the wrong branch.
	    classstructureIdFilter = classstructureUIds;
	    catalogValue = catalog;
	    idFilter = null;
	    initial = false;
	    reloadTable();

        log.debugExit(CLASSNAME, METHOD); 
    }

    /****************************************************************
	 * search by offering ids
	 * set initial parameters of SelectOfferingClassificationBean and reload table
	 *
	 * @param ids
	 ****************************************************************/
    protected void refreshBasedOnId(List<String> ids) {
    	
    	final String METHOD = "refreshBasedOnId"; 
        log.debugEntry(CLASSNAME, METHOD); 
    	
		idFilter = ids;
		initial = false;
		classstructureIdFilter = null;
		reloadTable();
    	
        log.debugExit(CLASSNAME, METHOD); 
    }

    /****************************************************************
	 * search for offerings recently selected or initial search otherwise
	 * set initial parameters of SelectOfferingClassificationBean and reload table
	 ****************************************************************/
    protected void refreshBasedOnHistory() {
    	
    	final String METHOD = "refreshBasedOnHistory"; 
        log.debugEntry(CLASSNAME, METHOD); 
    	
        // Setting initial back to true makes the next load run the history or default search once;
        // getMboSetRemote clears the flag after that load.
        initial = true;
        idFilter = null;
        classstructureIdFilter = null;
        reloadTable();
        
        log.debugExit(CLASSNAME, METHOD); 
    }
    
    /****************************************************************
	 * depending on how bean was initialized return offerings from history,
	 * by offering ids or by classification, restricted to the active item status
	 *
	 * @return OfferingSetRemote with the filtered offerings
	 * @throws MXException
	 ****************************************************************/
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
    	
    	final String METHOD = "getMboSetRemote"; 
        log.debugEntry(CLASSNAME, METHOD); 

        MboSetRemote setReturn = null;
        
        if (parent != null)
        {
            MboRemote mboRemote = parent.getMbo();
            if (mboRemote != null)
            {
                // The set is cast to OfferingSetRemote here and to OfferingSet below, so the
                // PMSCOFFERING set must be of that class.
                setReturn = (OfferingSetRemote)this.getMXSession().getMboSet("PMSCOFFERING");
        		setReturn.setApp("PMSCOFFCAT");
        		setReturn.setTableDomainLookup(true);

		        // The active status value is looked up once per bean and cached; later loads reuse
		        // it.
		        if (syndomvalue.length() == 0) {
		        	SqlFormat sqlf = new SqlFormat(statusQuery);
			        MboSetRemote itemstatusSet = mboRemote.getMboSet("$pmscitemstatusactive","SYNONYMDOMAIN",sqlf.format());
			        // getMbo(0) assumes at least one synonym of ITEMSTATUS maps to ACTIVE; with
			        // none this dereferences a null row.
			        String  syndomvalue1 = (String)itemstatusSet.getMbo(0).getString("value");
		        	// Single quotes are doubled so the value can be placed inside a quoted SQL
		        	// literal, e.g. O'K becomes O''K.
		        	syndomvalue = syndomvalue1.replaceAll("'", "''");
		        }
                
                // check if user has reported SRs in the past
                // if yes show historically selected offerings
                // if no display initial set of offerings
        		
        		if (initial) {
                    String personID = setReturn.getUserInfo().getPersonId();
                    SqlFormat sqf = new SqlFormat("reportedBy=:1");
                    sqf.setObject(1, "SR", "reportedby", personID);
                    MboSetRemote srSet = mboRemote.getMboSet("$SR", "SR", sqf.format());
                    // A user who has reported any SR sees offerings from history; a user with none
                    // sees the default initial offerings.
                    if (srSet.count() > 0) {
                    	// check historically selected offerings
                    	((OfferingSet)setReturn).filterByHistory(syndomvalue);
                    } else {
                    	// show default offerings from shopping experience
                    	((OfferingSet)setReturn).filterByDisplayInitial(syndomvalue);
                    }
    	            // The history or default search runs only on the first load after initial is
    	            // set; later reloads fall through to the id or classification search.
    	            initial = false;
        		// search offerings by id from search
		        } else if (idFilter != null) {
	        		((OfferingSet)setReturn).filterByIds(idFilter, catalogValue,syndomvalue); 
	            // search offerings by classificationuid
		        } else {
		        	// With no classification filter the search uses the single value ALL, and that
		        	// list is kept in the field for later loads.
		        	if (classstructureIdFilter == null) {
		        		classstructureIdFilter = new ArrayList<String>();
		        		classstructureIdFilter.add("ALL");
		        	}
	        		((OfferingSet)setReturn).filterByClassificationId( classstructureIdFilter, catalogValue, syndomvalue); 
		        }
            }
            else if (clientSession.getDesignmode())
            {
                // In design mode there is no parent row, so an unfiltered offering set is returned
                // to let the screen be laid out.
                mboName = "PMSCOFFERING";
                MXSession s = this.getMXSession();
                if (s != null) {setReturn = s.getMboSet(mboName);}
            }
        }

        log.debugExit(CLASSNAME, METHOD); 
        return setReturn;
	}

    /*************************************************************************************/ 
    /*** Create an SR for offering selected in the calling dialog.
    /*** Calls {@link ShoppingBean#tenderServiceProcessing(OfferingRemote)} to do the processing.
    /*************************************************************************************/
    public int tenderService() throws RemoteException, MXException {
    	
    	final String METHOD = "tenderService"; 

        DataBean table = app.getDataBean("results_showlist1");
		// The row index comes from the current event, so this must run while handling the click on
		// a row of results_showlist1.
		OfferingRemote off = (OfferingRemote)table.getMbo(this.getRowIndexFromEvent(clientSession.getCurrentEvent()));
		
        log.debugEntry(CLASSNAME, METHOD, "The Selected offering is "+off.getString("itemnum"));
        
        Long uid = off.getUniqueIDValue();
        UserInfo user = off.getUserInfo();
        // The offering is fetched again through a fresh server set by unique id so the status
        // check reads the stored status, not the cached row in the table.
        MboSetRemote thisSet = MXServer.getMXServer().getMboSet("PMSCOFFERING",user);                    
        thisSet.setApp("PMSCOFFCAT");
        
        off=null;
        OfferingRemote offRem = (OfferingRemote)thisSet.getMboForUniqueId(uid);
        String offStatus = offRem.getString("status");
        thisSet.close();
        
        // The status is converted from its synonym to the internal ITEMSTATUS value so any synonym
        // of ACTIVE passes the check.
        offStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ITEMSTATUS",offStatus);
        
        if(!offStatus.equalsIgnoreCase("active")){
        	log.debugNote(CLASSNAME, METHOD,"The Selected offering is not in Active Status.");
        	//throw MXApplicationException
        	throw new MXApplicationException("pmscoffcat","pmscOfferingNotActive");
        }
		
		// The row is read again from the table bean; it is this table row, not the freshly fetched
		// copy, that is passed on for processing.
		OfferingRemote offn = (OfferingRemote)app.getDataBean("results_showlist1").getMbo(this.getRowIndexFromEvent(clientSession.getCurrentEvent()));
		ShoppingBean ab = (ShoppingBean)app.getAppBean();
		ab.currentOffering = offn;
		ab.tenderServiceProcessing(offn);

		log.debugExit(CLASSNAME, METHOD);
        return 1;
	}
    
    /****************************************************************
	 * add selected offering to list of offerings added to SR from ticket
	 *
	 * @throws MXException
	 ****************************************************************/
    public int applyToServDeskTkt() throws RemoteException, MXException {
    	
    	final String METHOD = "applyToServDeskTkt"; 
        log.debugEntry(CLASSNAME, METHOD); 

		OfferingRemote off = (OfferingRemote)app.getDataBean("results_showlist1").getMbo(this.getRowIndexFromEvent(clientSession.getCurrentEvent()));
		ShoppingBean ab = (ShoppingBean)app.getAppBean();
		ab.currentOffering = off;
		ab.updateTktInfo(off);

        log.debugExit(CLASSNAME, METHOD); 
       return 1;
	}

    /****************************************************************
     * @return ClassstructureIds of the classifications to select offerings for.
	 ****************************************************************/
    public ArrayList<String> getClassstructureIdFilter() {
		return classstructureIdFilter;
	}

    /****************************************************************
     * @return Ids of filtered offerings
	 ****************************************************************/
    public List<String> getIdFilter() {
		return idFilter;
	}

    /****************************************************************
     * setter for catalog value
	 ****************************************************************/
	public void setCatalogValue(String cv) {
		catalogValue = cv;
	}

    /****************************************************************
     * @return number of offerings
	 ****************************************************************/
	public synchronized int count() throws MXException, RemoteException
    {
    	// Returns 0 without asking the superclass when no set has been loaded yet or the loaded
    	// set is empty.
    	if ((mboSetRemote == null) || mboSetRemote.isEmpty()) {
    		return 0;
    	} else {
    		return super.count();
    	}
    }
}
