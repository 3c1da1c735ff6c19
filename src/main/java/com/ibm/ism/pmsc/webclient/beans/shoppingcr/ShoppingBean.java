/*
 * Runs the shopping web-client page: it loads the catalog record set, picks a starting catalog and
 * cart, and steers the offering and catalog classification beans, which it looks up from the app
 * by name. initializeApp is the entry point and chooses among a catalog hyperlink, an offer
 * selection, or a filtered list of active catalogs. When the launching event carries an additional
 * event of the form "name/uid", the parts are kept in fields. Later actions pass them to the
 * catalog record, and forward the additional event only when the name is PROBLEM, INCIDENT or SR.
 * The static loadDialog, findDialog and fixLabels find a dialog by id in a named application's
 * presentation, copy its label values into the current app's label cache, and build a page
 * instance for it.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.catalogcr.Catalog;
import com.ibm.ism.pmsc.catalogcr.CatalogRemote;
import com.ibm.ism.pmsc.catalogcr.CatalogSetRemote;
import com.ibm.ism.pmsc.catalogcr.PmScCatalogIndex;
import com.ibm.ism.pmsc.catalogcr.PmscMaxUserRemote;
import com.ibm.ism.pmsc.catalogcr.PmscMaxUserSetRemote;
import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.app.item.ItemSpecSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.common.erm.ERMAttribute;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.LabelCache;
import psdi.webclient.system.controller.LabelCacheMgr;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.AppDescriptor;
import psdi.webclient.system.runtime.LibraryDescriptor;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * Acts as the app bean. Every path except structureChangedEvent assumes the beans registered as
 * SelectOfferingClassificationBean and SelectCatalogClassificationBean exist and casts them
 * without a null check.
 */
public class ShoppingBean extends AppBean
{
		/**
		 * Instance field passed as the source class to each logging call in the instance methods;
		 * the static dialog helpers pass ShoppingBean.class directly because they cannot reach it.
		 */
		Class<ShoppingBean> CLASSNAME = ShoppingBean.class;
	    private final ScLogger log = ScLogger.getInstance (ScLogger.Type.SHOPPING_LOGGER);
	    public static final String COPYRIGHT = "Sample Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	    /**
	     * Set only in initializeApp, from the part of the additional event before the slash; it
	     * stays null when there is no additional event, and is passed on as null in that case.
	     */
	    private String tktMboName = null;
	    /**
	     * Uid text after the slash of the additional event, kept as a string and handed unchanged
	     * to the catalog's CR methods.
	     */
	    private String tktUid = null;
	    /**
	     * Raw additional event of the launching event; being non-null is half of the "called from
	     * another application" test repeated in the navigation methods, and the other half is the
	     * ticket name check.
	     */
	    private String additionalEvent = null;
	    private static final long NOACCESSCHECK = 2L;

	    public OfferingRemote currentOffering = null;
	    /**
	     * Filled in initializeApp by looking up the uid from the additional event; it stays null
	     * if that parsing or lookup fails.
	     */
	    public TicketRemote ticketremote = null;

	    public int numberofcatalogs = 0;
	    
	    /**
	     * Supplied from outside through setPmScInputSpecBean; this class only stores and returns
	     * it.
	     */
	    private PmScInputSpecBean pmscInputSpecBean = null;
        /**
         * Last CATALOGLIST value read by searchOffers, handed on to the offerings bean as its
         * catalog filter.
         */
        private String catalogValue = "";
        
        /**
         * Read back through getSelectedCR; assigned in initializeApp only on the path that opens
         * the first listed catalog.
         */
        private long selectedCR = -1;//CR id carried by the launching event, -1 if none
	 
        /**
         * Runs when a bean this object listens to changes structure; initializeApp registers it on
         * results_showlist. It rebuilds the offering list for the catalog named by the catalogid
         * request parameter, giving the offerings bean one classification uid per offering mapping
         * of that catalog.
         */
        @Override
        public void structureChangedEvent(DataBean speaker)
        {
            String METHOD = "structureChangedEvent";

            SelectOfferingClassificationBean offeringsBean = (SelectOfferingClassificationBean) app.get("SelectOfferingClassificationBean");
            SelectCatalogClassificationBean catalogBean = (SelectCatalogClassificationBean) app.get("SelectCatalogClassificationBean");

            //only do this if both beans are availible
            if (offeringsBean == null || catalogBean == null)
                return;

            //get Catalog Id
            String catalogid = clientSession.getRequest().getParameter("catalogid");

            // Without a catalogid parameter the event is ignored and the offering list keeps its
            // current content.
            if (catalogid != null)
            {
                try
                {
                	// Long.parseLong rejects non-numeric text with a NumberFormatException, which
                	// the first catch turns into a log entry; any other failure lands in the
                	// generic catch, so this method never throws.
                	MboRemote catData = getMboForUniqueId(Long.parseLong(catalogid));
                	if (catData != null)
                	{
                	   	// A separate set opened with the catalog's user info rather than a
                	   	// relationship of the catalog, so it is closed explicitly after the loop.
                	   	MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCCATALOGOFFMAP", catData.getUserInfo());
                    	offerings.setFlag(39L, true);
    					// The item number is bound through SqlFormat as a typed
    					// PMSCCATALOGOFFMAP.ITEMNUM value instead of being pasted into the where
    					// text.
    					SqlFormat sqf = new SqlFormat ("itemnum = :1");
    					sqf.setObject(1, "PMSCCATALOGOFFMAP", "ITEMNUM", (String) catData.getString("itemnum"));
    					offerings.setWhere(sqf.format());
    					offerings.reset();
                    	
                    	ArrayList<String> allOfferings = new ArrayList<String>();
                    	
                    	
                    	MboRemote offering = null;
                    	// getMbo returns null once the index passes the last row, which ends the
                    	// loop; an empty mapping set yields an empty list.
                    	for(int i = 0;(offering = offerings.getMbo(i))!=null; i++)
                    	{
                    		MboSetRemote mboSet = offering.getMboSet("CLASSSTRUCTURE");
                    		// Only the first classification row of each mapping is used, stored as
                    		// a decimal string: a uid of 1234 is added as "1234".
                    		long uid = mboSet.getMbo(0).getLong("classstructureuid");
                    		allOfferings.add(uid+"");
                    	}
                    	offerings.close();

                    	//send data
                    	offeringsBean.refreshBasedOnClassstructureId(allOfferings, catData.getString("itemnum"));

                    	// Refresh and then reload, so the table shows the rows produced by the new
                    	// classification filter.
                    	offeringsBean.refreshTable();
                    	offeringsBean.reloadTable();
                	}
                	else
                		log.errorNote(CLASSNAME, METHOD, "catalogid does not match the ITEMID of a known catalog.");
                }
                catch (NumberFormatException e)
                {
                	log.errorNote(CLASSNAME, METHOD, "catalogid is invalid.");
                }
                catch (Exception e)
                {
                	log.errorNote(CLASSNAME, METHOD, "Exception: " + e.getMessage());
                }

            }
        }

        /**
         * Also pins mboName to PMSCCATALOG, so any later set fetched by this bean is built on the
         * catalog object.
         */
        public void setPmScInputSpecBean(PmScInputSpecBean pmscBean)
        {
                pmscInputSpecBean = pmscBean ;
                this.mboName = "PMSCCATALOG" ;
        }

        public PmScInputSpecBean getPmScInputSpecBean()
        {
                return pmscInputSpecBean ;
        }
        
        public long getSelectedCR() {
			return selectedCR;
		}

		/**
		 * Picks the starting state in a fixed order. A numeric catalogid hyperlink wins and opens
		 * that catalog's last CR. Next, an offerid with a uniqueid opens that catalog's last CR.
		 * Otherwise the active catalogs of the user's default org are listed, and the first one is
		 * opened, either at the CR carried by the event or at its last CR. Each of the first two
		 * paths returns early, so the ticket fields are parsed only on the list path.
		 */
		@Override
		public void initializeApp() throws MXException, RemoteException
        {
            String METHOD = "initializeApp()";
            Catalog firstCatalog = null;
            MboSetRemote catDataSet = null;

            log.debugEntry(CLASSNAME, METHOD);
            
            Catalog catData = null;

            // The base initialisation must run first; mboName is set again afterwards so this
            // bean's set stays on PMSCCATALOG.
            super.initializeApp();
            this.mboName = "PMSCCATALOG";
            //lets see if an offer was selected by the user
            String selectOffer = clientSession.getRequest().getParameter("offerid");
            String selectCatalog = clientSession.getRequest().getParameter("uniqueid");
            DataBean catalogTableBean = app.getDataBean("results_showlist");
                  
            // Registers this bean as a listener so structureChangedEvent runs when the catalog
            // list changes structure.
            app.getDataBean("results_showlist").addListener(this);

            //lets see if the user came from a hyperlink
            String linkCatalog = clientSession.getRequest().getParameter("catalogid");

            if (linkCatalog != null)
            {
                try
                {
                	// The Integer constructor rejects text that is non-numeric or outside int
                	// range, for example "3000000000", and the catch below only logs it.
                	Integer intSelectCatalog = new Integer(linkCatalog);                	
					catData = (Catalog) getMboForUniqueId (intSelectCatalog.intValue());
                }
                catch (NumberFormatException e)
                {
                	log.errorNote(CLASSNAME, METHOD, "catalogid is invalid.");
                }
                catch (Exception e)
                {
                	log.errorNote(CLASSNAME, METHOD, "Exception: " + e.getMessage());
                }

                // A resolved hyperlink catalog opens its last CR with no ticket data and ends
                // initialisation; an unresolved one is logged and falls through to the checks
                // below.
                if (catData != null)
                {
                	catData.openLastCR(null, null);
                	return;
                }
                log.errorNote(CLASSNAME, METHOD, "catalogid does not match the ITEMID of a known catalog.");
            }
            
            // Only the presence of offerid is tested, not its value, and this branch returns
            // whether or not uniqueid was given.
            if (selectOffer != null)
            {
            	if(selectCatalog!=null)
            	{                	
					// Unlike the hyperlink path, this parse is not wrapped, so a non-numeric
					// uniqueid ends initializeApp with a NumberFormatException.
					Integer intSelectCatalog = new Integer(selectCatalog);
                	catData = (Catalog) getMboForUniqueId (intSelectCatalog.intValue());
                	catData.openLastCR(null, null);                	 
            	}
               
                return;
            }
            else
            {
                 ProfileRemote profile = catalogTableBean.getMboSet().getProfile();
                 String defaultOrg = profile.getDefaultOrg();
                 
                 //set active status only
                 String whereClauseStr = " status in (select value from synonymdomain where domainid='ITEMSTATUS' and maxvalue='ACTIVE')";                              
                 // The default org is appended as literal SQL text: for org X the filter reads
                 // status in (... maxvalue='ACTIVE') and itemsetid in (select itemsetid from
                 // organization where orgid='X').
                 String orgClause=" and itemsetid in (select itemsetid from organization where orgid='";                
                 // With no default org only the active-status filter applies, so active catalogs
                 // of every item set are listed.
                 if (defaultOrg != null)
                 {
                	 //set organization if we can
                	 whereClauseStr = whereClauseStr + orgClause + defaultOrg + "')";
                 }
                   
                 SqlFormat sqfcat = new SqlFormat(whereClauseStr);
                 // The filter becomes the list bean's user where clause, and the reset and refresh
                 // that follow requery the list and redraw it.
                 catalogTableBean.setUserWhere(sqfcat.format());
                 catalogTableBean.reset();
                 catalogTableBean.refreshTable();

                 // With no visible catalog the user gets the pmscNoCatalogs message and no CR is
                 // opened.
                 if (catalogTableBean.getMboSet().isEmpty())
                        {
                             log.debugNote(CLASSNAME, METHOD, "firstCatalog is null. open a blank offering page");
            				 clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmscoffcat", "pmscNoCatalogs", new Object[0]);
                             return;
                        }
                      // Kept for the row count at the end of the method, which decides whether to
                      // jump straight to the insert tab.
                      catDataSet=this.getMboSet();
             	      firstCatalog = (Catalog) this.getMboSet().getMbo(0);
                      //set the first catalog
                  
                 if (firstCatalog == null)
                 {
                       //handle user error here
                       log.debugNote(CLASSNAME, METHOD, "firstCatalog is null.  User does not have access to any catalogs");
                       clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmscoffcat","pmscNoCatalogs", new Object[0]);
                       return;
                 }
                 // The additional event is expected as "name/uid", for example "SR/1001", which
                 // gives tktMboName "SR", tktUid "1001" and luid 1001.
                 additionalEvent = this.clientSession.getCurrentEvent().getAdditionalEvent();
                 if(additionalEvent != null)
                 {
                	 try
                	 {
        					 log.debugNote(CLASSNAME, METHOD, "The additionalEvent is :- " + additionalEvent);

							// Text without a slash makes mboname[1] throw
							// ArrayIndexOutOfBoundsException. The catch only logs it, but
							// tktMboName has already been set by then.
							String[] mboname = additionalEvent.split("/");
							tktMboName = mboname[0] ;
							tktUid = mboname[1];

             			    // trim lets a uid with surrounding spaces, such as "SR/ 1001 ", still
             			    // parse as 1001.
             			    long luid = Long.parseLong(tktUid.trim());
             			 
                			ticketremote = (TicketRemote) this.getMboForUniqueId (luid);
                	 }
                	 catch(Exception e)
                	 {
                		 log.errorNote(CLASSNAME, METHOD, "Error getting Additional Event " + e.getMessage());
                	 }
                 }
            }
                
            if (firstCatalog != null)
          {
                  // Fetching by ITEMID through getMboForUniqueId also moves this bean's current
                  // record to the chosen catalog.
                  catData = (Catalog) this.getMboForUniqueId (firstCatalog.getLong("ITEMID"));
                 if (additionalEvent!=null)
                	{		
           			    // The catalog is marked as launched from SD whenever an additional event
           			    // exists, whatever its ticket name.
           			    catData.setValue ("LAUNCHEDFROMAPP", "SD"); 		     
                	}  
                 
             	// a CR id on the current event selects that CR, otherwise the last one is opened
            	WebClientEvent event = clientSession.getCurrentEvent();
            	// The event's unique id selects a CR; -1 means none was passed, so the catalog's
            	// last CR is opened with the ticket data instead.
            	selectedCR = event.getUniqueId();
            	if (selectedCR == -1)
                	 catData.openLastCR(tktMboName, tktUid);
            	else 
            	{
               	    // An explicit CR id is set on the catalog first, and then setCartValues is
               	    // called with the same id.
               	    catData.setCRID(selectedCR);
               	    catData.setCartValues(selectedCR);
            	}
  	        
  	           // Prepares the session's PMSCOFFERING set for the PMSCOFFCAT app with table domain
  	           // lookup turned on.
  	           OfferingSetRemote setReturn = (OfferingSetRemote)getMXSession().getMboSet("PMSCOFFERING");
  	    	  setReturn.setApp("PMSCOFFCAT");
  	    	  setReturn.setTableDomainLookup(true);        		        
  	         
            }
                
            // When exactly one catalog is in this bean's set, the user is taken straight to the
            // insert tab.
            if(catDataSet.count()==1)             
              gotoTab(clientSession,"insert");
            
            log.debugExit(CLASSNAME, METHOD);
        }

        /**
         * Called from makeCatalogDefaultCommon after the default is saved. It marks the catalog as
         * launched from SD when an additional event exists, opens its last CR with the stored
         * ticket data, and fires a data-changed event so bound controls redraw.
         */
        public void opencatalog(CatalogRemote catData) throws MXException, RemoteException
        {
            String METHOD = "opencatalog";

            log.debugEntry(CLASSNAME, METHOD);
            if (additionalEvent!=null)
       		{		
       			    catData.setValue ("LAUNCHEDFROMAPP", "SD"); 		     
       		}
           catData.openLastCR(tktMboName, tktUid);
           fireDataChangedEvent();

           log.debugExit(CLASSNAME, METHOD);
        }

        /**
         * Delegates unchanged to the base behaviour.
         */
        @Override
        public int selectrecord() throws MXException, RemoteException{
            return super.selectrecord();
        }
        
        //starts a new cart for the current catalog
        public void opennewcart() throws MXException, RemoteException
        {
              String METHOD = "opennewcart";

              log.debugEntry(CLASSNAME, METHOD);

              // Works on the catalog at this bean's current row; getCRID returns -1 when no CR is
              // open, and that value is the "already new" case.
              CatalogRemote catMbo = (CatalogRemote) this.getMbo(this.getCurrentRow());
              long uid = catMbo.getCRID();
              
              if (uid != -1)
              {
                    //clear cr values
                    catMbo.resetCRID();
                    // Clearing the item count, naming the cart with the localized MapNew message
                    // from the fusion group, and blanking DISPSTRFORSD make the catalog display an
                    // empty new cart.
                    catMbo.setValue ("itemcount", 0);
                    catMbo.setValue ("cartname", clientSession.getMaxMessage("fusion", "MapNew").getMessage());
                    catMbo.setValue ("DISPSTRFORSD", "");
                    clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmscshopex", "pmscNewCartStarted", new Object[0]);
                    
                    // The cart values are shown through the app bean, so that bean's table is
                    // refreshed after the values change.
                    ShoppingBean ab = (ShoppingBean) app.getAppBean();
                    ab.refreshTable();
                    
              }
              else
              {
                    //already in a new cart
                    clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmscshopex", "pmscAlreadyInNewCart", new Object[0]);
              }

              log.debugExit(CLASSNAME, METHOD);
        }

        //makes the catalog of the clicked list row the default
        public void makeCatalogDefaultFromList() throws MXException, RemoteException
        {
              String METHOD = "makeCatalogDefaultFromList";

              log.debugEntry(CLASSNAME, METHOD);

              // Uses the row that the clicked event points at in the results_showlist table, not
              // this bean's current row.
              CatalogRemote catMbo = (CatalogRemote)((DataBean) app.getDataBean("results_showlist")).getMbo
                          (getRowIndexFromEvent(clientSession.getCurrentEvent()));
              makeCatalogDefaultCommon(catMbo);

              log.debugExit(CLASSNAME, METHOD);
        }
        //makes the current catalog the default
        public void makeCatalogDefault() throws MXException, RemoteException
        {
              String METHOD = "makeCatalogDefault";

              log.debugEntry(CLASSNAME, METHOD);

              CatalogRemote catMbo = (CatalogRemote)this.getMbo(this.getCurrentRow());
              makeCatalogDefaultCommon(catMbo);

              log.debugExit(CLASSNAME, METHOD);
        }

        //Checks whether default preference exists
        //for the current user.  If it does not exist,
        //it saves the catalog as default preference.
        //If it does exist, MODIFY the preference.
        public void makeCatalogDefaultCommon(CatalogRemote catMbo) throws MXException, RemoteException
        {
              String METHOD = "makeCatalogDefaultCommon";

              log.debugEntry(CLASSNAME, METHOD);

              UserInfo userInfo = catMbo.getUserInfo();

              // The user name is bound as PMSCUSERDEFS.userid, so the set holds only the current
              // user's default rows.
              SqlFormat pmscUserSql = new SqlFormat(catMbo, "userid = :1");
              pmscUserSql.setObject(1, "PMSCUSERDEFS", "userid", userInfo.getUserName() );

              MboSetRemote pmscMaxUserSetRemote = catMbo.getMboSet("$PmscMaxUserQuer",
            		  "PMSCUSERDEFS", pmscUserSql.format());

              PmscMaxUserSetRemote pmscMaxUserSet= (PmscMaxUserSetRemote)pmscMaxUserSetRemote;
              
              try
              {
                    // No row means an insert; otherwise only the first row is updated, so when
                    // several rows exist the others keep their old default.
                    if (pmscMaxUserSet.count() == 0) //User doesn't have a prefence saved
                    {
                          log.debugNote(CLASSNAME, METHOD, "User Default Catalog preference does NOT exist for user:" + userInfo.getUserName());

                          PmscMaxUserRemote pmscUser = (PmscMaxUserRemote) pmscMaxUserSetRemote.add();
                          pmscUser.setValue("userid", userInfo.getUserName());
                          pmscUser.setValue("default_catalognum", catMbo.getString("itemnum") );
                          // Both the catalog number and its itemid are stored, so the preference
                          // names the catalog by item number and by unique id.
                          pmscUser.setValue("itemid", catMbo.getLong("itemid") );

                          pmscMaxUserSet.save();
                      
                          log.debugNote(CLASSNAME, METHOD, "Successfully saved a default Catalog for user: " + userInfo.getUserName() + " -- Catalog Saved is : " + catMbo.getString("itemnum"));
                    }
                    else      //MODIFY existing default catalog preference
                    {  
                        	log.debugNote(CLASSNAME, METHOD, "Current Default Catalog preference for user " + userInfo.getUserName() + " is : " + pmscMaxUserSet.getMbo(0).getString("DEFAULT_CATALOGNUM"));

                              PmscMaxUserRemote pmscUser = (PmscMaxUserRemote)pmscMaxUserSet.getMbo(0);

                              pmscUser.setValue("default_catalognum",catMbo.getString("itemnum"));
                              pmscUser.setValue("itemid", catMbo.getLong("itemid") );
                              pmscMaxUserSet.save();
                              
                              log.debugNote(CLASSNAME, METHOD, "Successfully modified default Catalog for user: " + userInfo.getUserName() + " -- Catalog Saved is : " + catMbo.getString("itemnum"));
                    } 


                    log.debugNote(CLASSNAME, METHOD, "Catalog "+catMbo.getString("itemnum")+" has been set as default for user "+userInfo.getUserName());                    

                    // The item number is the single parameter substituted into the
                    // pmscDefCatalogSaved message.
                    Object [] parms = new String[1]; 
                    parms[0] = catMbo.getString("itemnum");
                    WebClientEvent event = clientSession.getCurrentEvent();
                    clientSession.showMessageBox(event, "pmscshopex", "pmscDefCatalogSaved",parms); 
                   
                    //refresh Catalog list from database
                    app.getDataBean("results_showlist").reset();

                    // The catalog is looked up again by unique id after the list reset, so the
                    // catalog that gets opened is a record of this bean's own set.
                    Catalog catdataNew = (Catalog) getMboForUniqueId(catMbo.getUniqueIDValue());
                    opencatalog(catdataNew);

                    log.debugExit(CLASSNAME, METHOD);
              }
              catch (Exception e)
              {
                    // Any failure is logged with the user and catalog and then rethrown unchanged;
                    // Java's precise rethrow lets this compile against the declared MXException
                    // and RemoteException.
                    log.errorNote(CLASSNAME, METHOD, "Error saving default preference for user :" + userInfo.getUserName() + " -- Catalog to be saved is : " + catMbo.getString("itemnum") + "\nError is : " + e.getMessage());
                    throw e;

              }
        }

        /**
         * Queues a switch to the pmsccrcart app and returns 1; the switch happens only when the
         * session processes its event queue.
         */
        public int openCartFrmOffCat() throws MXException, RemoteException
    {
            String METHOD = "openCartFrmOffCat";

            log.debugEntry(CLASSNAME, "openCartFrmOffCat");
            
            // Create the event to switch to the cart application.
    		WebClientEvent webClEvt = null;
    		
    		// The additional event is forwarded only for PROBLEM, INCIDENT or SR tickets, compared
    		// without regard to case, so the target app can tell it was launched from SD.
    		if (additionalEvent!=null && (tktMboName.equalsIgnoreCase("PROBLEM") || tktMboName.equalsIgnoreCase("INCIDENT") || tktMboName.equalsIgnoreCase("SR")))// Means call from SD Application
    		{
    			webClEvt = new WebClientEvent("changeapp", app.getId(), "pmsccrcart", null, additionalEvent, 0, clientSession);				
    			
    		}
    		else // Means call from shopping application.
    		{   
    			webClEvt = new WebClientEvent("changeapp", app.getId(), "pmsccrcart", null, null, 0, clientSession);
    		}

    		clientSession.queueEvent(webClEvt);

            log.debugExit(CLASSNAME, "openCartFrmOffCat");
            
            return 1;
    }
    
    /**
     * Same pattern as openCartFrmOffCat, but the target is the request list app pmscviewcr.
     */
    public int viewRequests() throws MXException, RemoteException
    {
            String METHOD = "viewRequests";            

            log.debugEntry(CLASSNAME, "viewRequests");
            
            // Create the event to switch to the request list application.
    		WebClientEvent webClEvt = null;
    		if (additionalEvent!=null && (tktMboName.equalsIgnoreCase("PROBLEM") || tktMboName.equalsIgnoreCase("INCIDENT") || tktMboName.equalsIgnoreCase("SR"))) // Means call from SD Application
		    {
    		    webClEvt = new WebClientEvent("changeapp", app.getId(), "pmscviewcr", null, additionalEvent, 0, clientSession);
		    }		//if it is from Shopping Application
    		else {
    			webClEvt = new WebClientEvent("changeapp", app.getId(), "pmscviewcr", null, null, 0, clientSession);	
    		}
            clientSession.queueEvent(webClEvt);

            log.debugExit(CLASSNAME, "viewRequests");

            return 1;
    }
        
        //views the cart for the current CR, creating an empty CR if there is none
        public int viewcartforcurrentcr() throws MXException, RemoteException
        {
            String METHOD = "viewcartforcurrentcr";

            log.debugEntry(CLASSNAME, "viewcartforcurrentcr");

            CatalogRemote catMbo = (CatalogRemote)this.getMbo(this.getCurrentRow());

            // With no current catalog nothing is queued and the method still returns 1.
            if (catMbo == null)
            {
                  log.debugExit(CLASSNAME, "viewcartforcurrentcr", "catMbo is null");
                  return 1;
            }
            long uid = catMbo.getCRID();              
            
            // When no CR is open, an empty one is created with the ticket data, and its id becomes
            // the event's unique id, so the detail app receives a real CR id rather than -1.
            if (uid == -1)
                 uid = catMbo.createEmptyCR(tktMboName, tktUid);                
                    
            // Create the event to switch to the CR detail application.
            WebClientEvent webClEvt = null;
    		if (additionalEvent!=null && (tktMboName.equalsIgnoreCase("PROBLEM") || tktMboName.equalsIgnoreCase("INCIDENT") || tktMboName.equalsIgnoreCase("SR")))// Means call from SD Application
    		    webClEvt = new WebClientEvent("changeapp", app.getId(), "pmsccrdet", null, additionalEvent, uid,clientSession);
    		else
    		    webClEvt = new WebClientEvent("changeapp", app.getId(), "pmsccrdet", null, null, uid,clientSession);
            clientSession.queueEvent(webClEvt);

            log.debugExit(CLASSNAME, "viewcartforcurrentcr");

            return 1;

        }

        /**
         * Sends the single marker "ALL", with no item number, to the offerings bean instead of a
         * list of ids. It then clears both search fields and resets the catalog tree and its
         * breadcrumbs, so no earlier search or tree selection stays applied.
         */
        public int showAllOfferings ()
        	throws MXException, RemoteException
        {
        	String METHOD = "showAllOfferings";

            log.debugEntry(CLASSNAME, "showAllOfferings");

        	SelectOfferingClassificationBean offeringsBean = (SelectOfferingClassificationBean) app.get("SelectOfferingClassificationBean");
        	ArrayList<String> allOfferingsArrayList = new ArrayList<String>();
        	allOfferingsArrayList.add("ALL");
        	offeringsBean.refreshBasedOnClassstructureId(allOfferingsArrayList, null);
            log.debugNote(CLASSNAME, "showAllOfferings", "Exiting " + CLASSNAME + " " + METHOD);
            
            setValue("OBJECTSEARCH", "");//reset search parameters
	        SelectCatalogClassificationBean treeNote = (SelectCatalogClassificationBean) app.get("SelectCatalogClassificationBean");
	        treeNote.reset();
	        treeNote.init();
	        treeNote.clearbreadcrumbs();
	        MboRemote thisMbo = this.getMbo();
	        // The catalog list field is cleared only when there is a current record; the
	        // OBJECTSEARCH reset above goes through the bean.
	        if (thisMbo != null)
	        	thisMbo.setValue ("CATALOGLIST", "");//reset search parameters
            return 1;
        }
        
        /**
         * Get a collecion of favourite offers for the current catalog.
         *  return empty list if there is no current catalog
         */
        protected List<String> getFavItems() throws MXException, RemoteException
        {
        	String METHOD = "getFavItemMboSetRemote()";
            log.debugEntry(CLASSNAME, METHOD);
        	List<String> favItemIds = new ArrayList<String>();
        	if (getMbo() != null)
        	{
        		// Reads the FAVITEM relationship of the current catalog and stores each itemid as
        		// a decimal string, so itemid 42 becomes "42".
        		MboSetRemote favOfferings = getMbo().getMboSet("FAVITEM");
                MboRemote favItem = null;
                for(int i = 0;(favItem = favOfferings.getMbo(i))!=null; i++)
                {
                	MboValueData mboValue= favItem.getMboValueData("itemid");
                	long longvalue = mboValue.getDataAsLong();//get fav itemid
                	favItemIds.add(String.valueOf(longvalue));                
                }              		
        	}
            log.debugExit(CLASSNAME, METHOD);
        	return favItemIds;
        }

        
        public int showFavoriteOfferings ()
        	throws MXException, RemoteException
        {
        	String METHOD = "showFavoriteOfferings";
            log.debugEntry(CLASSNAME, "showFavoriteOfferings");
            // Without a current record nothing is refreshed and 1 is still returned. With one but
            // no favourites, the offerings bean gets an empty id list.
            if (getMbo() != null)
            {
            	SelectOfferingClassificationBean offeringsBean = (SelectOfferingClassificationBean) app.get("SelectOfferingClassificationBean");
            	List<String> offers = getFavItems();
            	offeringsBean.refreshBasedOnId(offers);
                log.debugNote(CLASSNAME, "showFavoriteOfferings", "Exiting " + CLASSNAME + " " + METHOD);
                
                setValue("OBJECTSEARCH", "");//reset search parameters
		        SelectCatalogClassificationBean treeNote = (SelectCatalogClassificationBean) app.get("SelectCatalogClassificationBean");
		        treeNote.reset();
		        treeNote.init();
		        treeNote.clearbreadcrumbs();
		        
		        //reset searches
		        MboRemote thisMbo = this.getMbo();
            	thisMbo.setValue ("CATALOGLIST", "");//reset search parameters
            }

            return 1;
        }
        


        /**
         * Takes the catalog as the offering's owner, so the offering must have been fetched
         * through a catalog, and passes the ticket name and uid on to it.
         */
        public void updateTktInfo(OfferingRemote off) throws RemoteException, MXException
        {
              String METHOD = "updateTktInfo";

              log.debugEntry(CLASSNAME, "updateTktInfo");

              CatalogRemote catMbo = (CatalogRemote)off.getOwner();

              log.debugNote(CLASSNAME, "updateTktInfo","Updating Ticket info for Offering "+ off.getString("itemnum"));

              catMbo.updateTktInfoForDescSrv(off, tktMboName, tktUid);

              log.debugExit(CLASSNAME, "updateTktInfo");
        }

        /**
         * Turns the displayed OFFERING_TYPE into its internal value: servreq and action create
         * request data on the catalog first, and any other value counts as descriptive. It then
         * opens the offering's presentationxml dialog if one is set. Otherwise the dialog is
         * chosen by type, by whether pdspec1 has rows, and by navofftype. For example, a servreq
         * offering with no presentationxml, two spec rows and navofftype true gets
         * defaultDialogCRSD.
         */
        int tenderServiceProcessing (OfferingRemote off) 
    		throws RemoteException, MXException
        {
            String METHOD = "tenderServiceProcessing()";

            log.debugEntry(CLASSNAME, METHOD);

    		String dialogId = off.getString("presentationxml");
    		CatalogRemote catMbo = (CatalogRemote) getMbo(this.getCurrentRow());
    		// The app bean's set is checked only after the current catalog has been read; a null
    		// set is reported as OFFERINGNOTSELECTED.
    		CatalogSetRemote cs = (CatalogSetRemote) app.getAppBean().getMboSet();

    		if (cs == null)
    			throw new MXApplicationException("PMSCSHOPEX", "OFFERINGNOTSELECTED");
            //set the flag matching the offering type
    		boolean supplychain = false;
    		boolean action = false;
            boolean descriptive = false;
            String offeringtype = MXServer.getMXServer().getMaximoDD().getTranslator ().toInternalString ("OFFERINGTYPE", off.getString("OFFERING_TYPE"));
            if (offeringtype.equalsIgnoreCase("servreq"))
            	supplychain = true;
            else if (offeringtype.equalsIgnoreCase("action"))
            	action = true;
            else
            	descriptive  =true;

            if (supplychain || action) 
    		{
            	// Requests for SD tickets are created with the ticket name and uid; in every other
            	// case the single-argument createCRInfo is used.
            	if (additionalEvent!=null && (tktMboName.equalsIgnoreCase("PROBLEM") || tktMboName.equalsIgnoreCase("INCIDENT") || tktMboName.equalsIgnoreCase("SR")))// Means call from SD Application
            	{  
    				//if for SD we should create MR rather than CR
    				log.debugNote(CLASSNAME, METHOD,"Create MR and MRLINES for the Offering "+ off.getString("itemnum") + " selected for the Ticket type "+ tktMboName + " and TicketId "+ tktUid);
            
    			    catMbo.createCRInfo(off, null,tktMboName, tktUid);
            	}
            	else
            	{
    			    log.debugNote(CLASSNAME, METHOD,"Create CR and SR for the Offering selected : "+ off.getString("itemnum"));
    			    catMbo.createCRInfo(off);
            	}
    		}
            // Descriptive offerings from SD create nothing here; the offering is only marked as
            // launched from SD, with the access check skipped.
            if (descriptive && additionalEvent!=null && (tktMboName.equalsIgnoreCase("PROBLEM") || tktMboName.equalsIgnoreCase("INCIDENT") || tktMboName.equalsIgnoreCase("SR")))
            {	                      
                     off.setValue("LAUNCHEDFROMAPP", "SD" , MboConstants.NOACCESSCHECK); 		     
            }	        
            //show the attribute input dialog for the offering
    		if (dialogId != null && !(dialogId.equals("")))
    			loadDialog(dialogId, "pmscoffer", clientSession);
    		else if(descriptive){
    			loadDialog("descriptiveDialogCR", "pmscoffer", clientSession);
    		}
    		else 
    		{
    			ItemSpecSetRemote attrSet = (ItemSpecSetRemote) off.getMboSet("pdspec1");
    			
    			if (attrSet.count() == 0) {
    				// A null navofftype is handled the same as false, so the CRSD dialog variants
    				// are used only when the flag is set and true.
    				if(!off.isNull("navofftype"))
    				{
    					if(off.getBoolean("navofftype"))
    						loadDialog("defaultDialogNoAttributesCRSD", "pmscoffer", clientSession);
    					else
    						loadDialog("defaultDialogNoAttributesCR", "pmscoffer", clientSession);
    				}
    				else
    					loadDialog("defaultDialogNoAttributesCR", "pmscoffer", clientSession);
    			}
    			else{
	    			if(!off.isNull("navofftype"))
	    			{
	    			if(off.getBoolean("navofftype"))
	    				loadDialog("defaultDialogCRSD", "pmscoffer", clientSession);
	    			else
	    				loadDialog("defaultDialogCR", "pmscoffer", clientSession);
	    			}
	    			else
	    				loadDialog("defaultDialogCR", "pmscoffer", clientSession);
    			}
    		}
    		return 1;
        }

        
        /**
         * Override the default getMboSet function by ensuring the PMSCCATALOG entity is used.
         */
        @Override
        public MboSetRemote getMboSet() throws RemoteException, MXException {
        	if (mboName == null)
        	{
        		mboName = "PMSCCATALOG";
        	}

        	resetRemote = false ;

    	    return super.getMboSet();	
        }
     
        /**
         * Looks up a record by unique id without resetting the remote set
         * and without invalidating the table.
         */
        public MboRemote getMboForUniqueIdNoTableInvalidate(long uid)
                throws MXException, RemoteException
        {
            MboRemote mbo = null;
            // A negative uid, or no set, returns null without touching the current row.
            if(uid >= 0L && getMboSet() != null)
            {
                // Clears the query-by-example values before the lookup, so the record can be found
                // even if a search filter was set.
                mboSetRemote.resetQbe();
                mbo = mboSetRemote.getMboForUniqueId(uid);
                if(mbo != null)
                {
                    // On a hit, the bean's current row and record data move to the found record
                    // and table state flag 256 is set.
                    currentRow = mboSetRemote.getCurrentPosition();
                    setCurrentRecordData(mbo);
                    tableStateFlags.setFlag(256L, true);
                }
            }
            return mbo;
        }

        // Switch user back to Shop Experience Main Page
        public void returnToShopExp() throws MXException, RemoteException
        {
              String METHOD = "returnToShopExp";

              log.debugEntry(CLASSNAME, "returnToShopExp");

              // Create the event to switch to the offering catalog application.
              WebClientEvent webClEvt = new WebClientEvent("changeapp", app.getId(), "pmscoffcat", null, null, 0, clientSession);

              // The offering catalog app is opened without additional data or a unique id, so its
              // initializeApp takes the list path with selectedCR -1.
              clientSession.queueEvent(webClEvt);

              log.debugExit(CLASSNAME, "returnToShopExp");
        }

        public int viewpmscdetails() throws MXException, RemoteException
        {
        	// The close of the current dialog is queued before the app switch, so the session
        	// closes the dialog first. The CR id, -1 when no CR is open, travels as the unique id
        	// of the second event.
        	clientSession.queueEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));           
            CatalogRemote catMbo = (CatalogRemote)this.getMbo(this.getCurrentRow());
            long uid = catMbo.getCRID();
        	clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "pmscviewcr", null, null, uid, clientSession));
        	return 1;  
        }
        

    /**
     * Performs the search based on the user input and the catalog list.
     */ 
    public int searchOffers () throws MXException, RemoteException
    {
    	String METHOD = "searchOffers";

        log.debugEntry(CLASSNAME, METHOD);
        
        // Both search fields are read from the current record; catalogValue is also kept in the
        // field for later use.
        MboRemote thisMbo = this.getMbo();
        String searchValue = thisMbo.getString("OBJECTSEARCH");
        catalogValue = thisMbo.getString("CATALOGLIST");
        
        //if there is no search value and catalogList, return error msg to user. 
        if((searchValue==null || searchValue.equals("")) && (catalogValue==null || catalogValue.equals("")))
        	throw new MXApplicationException("pmscoffcat", "pmscEnterSearchText");	
        //if there is no search value but catalogList, treat catalogList as a kind of filter.
        else if((searchValue==null || searchValue.equals("")) && (catalogValue!=null && catalogValue.length()>0))
        {
            // With only a catalog list, the marker "NONE" is sent instead of ids, and the catalog
            // value is set after the refresh as the filter.
            List<String> id = new ArrayList<String>();
            id.add("NONE");
        	SelectOfferingClassificationBean offeringsBean = (SelectOfferingClassificationBean) app.get("SelectOfferingClassificationBean");  
            offeringsBean.refreshBasedOnId(id);
            offeringsBean.setCatalogValue(catalogValue);
        }//if search value exist, then return offerings satisfying search criteria and catalogList if provided.
        else 
        {
        	log.debugNote(CLASSNAME, METHOD, "starting indexing engine .... value for search = " +searchValue);
    	    // The index search returns offering ids. Here the catalog filter is set before the ids
    	    // are refreshed, the reverse of the catalog-only branch.
    	    List<String> offers = PmScCatalogIndex.searchOffers(searchValue,this.getMbo());
    		log.debugNote(CLASSNAME, METHOD, "indexing search finished");
    	    SelectOfferingClassificationBean offeringsBean = (SelectOfferingClassificationBean) app.get("SelectOfferingClassificationBean");  
    	    offeringsBean.setCatalogValue(catalogValue);
    	    offeringsBean.refreshBasedOnId(offers);
    	    
    	    //Housekeeping, reset any clicks on offerings
    	    SelectCatalogClassificationBean treeNote = (SelectCatalogClassificationBean) app.get("SelectCatalogClassificationBean");
    	    treeNote.clearbreadcrumbs();
        }	
	    
        log.debugExit(CLASSNAME,METHOD);

        return 1;
    }
    
    boolean hasAccess = true;
	/**
	 * Returns 1 in nearly every case, including null input, a missing licence and data errors, and
	 * 0 only when something is thrown after the licence check. It first asks the session to load
	 * the dialog. If that returns anything but 1, it builds the dialog from the appname
	 * presentation through findDialog, checks any licensekey, instantiates data sources, makes all
	 * attributes optional and initialises the dialog.
	 */
	public static int loadDialog(String dialogId, String appname, WebClientSession wcs)
		 throws MXException
	{
		String METHOD = "loadDialog";
        
        ScLogger logger = ScLogger.getInstance (ScLogger.Type.SHOPPING_LOGGER);
		
	    if (wcs == null)
	    {
	      logger.debugNote(ShoppingBean.class, METHOD, "wcs is null");
	      return 1;            
	    }

	    AppInstance appInst = wcs.getCurrentApp();

	      if (dialogId == null)
	      {
		      logger.debugNote(ShoppingBean.class, METHOD, "dialogId is null");
	          return 1;            
	      }
	      // A result of 1 from the session means the dialog was found in the current app, and the
	      // search of another presentation is skipped.
	      int ret = wcs.loadDialog(dialogId);

	      if (ret == 1)
	      {
	          return ret;
	      }

	      if (appname == null)
	      {
		      logger.debugNote(ShoppingBean.class, METHOD, "apname is null");
	          return 1;            
	      }

	    // A null result, whether from a missing dialog id or a missing presentation, becomes a
	    // DialogIdNotFound application exception.
	    PageInstance dialogInstance = findDialog(dialogId, appname, wcs);
	    if (dialogInstance == null)
	    {
	      logger.debugNote(ShoppingBean.class, METHOD, "dialog - " + dialogId + " not found ");
	      throw new MXApplicationException("pmscoffering", "DialogIdNotFound");
	    }
	      boolean hasAccess = true;
	      // The licence is checked only when the dialog declares a licensekey property; without
	      // access the user gets the nolicenseforaction message and the dialog page is popped.
	      String licensevalue = dialogInstance.getProperty("licensekey");
	      WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
	      if(!WebClientRuntime.isNull(licensevalue))
	          hasAccess = wcr.hasLicenseAccess(licensevalue);
	      if(!hasAccess) {
	        wcs.showMessageBox("system", "nolicenseforaction", null);
	        wcs.getCurrentApp().popPage(dialogInstance, true);
	        return 1;
	      }

	    try {
	    WebClientEvent currentEvent = wcs.getCurrentEvent();
	    // The dialog's data sources are created before its bean is read, and the message
	    // properties are blanked before display.
	    dialogInstance.broadcastEvent(new WebClientEvent("instantiatedatasrc", dialogId, null, wcs));
	    dialogInstance.setProperty("showmessages", "");
	    dialogInstance.setProperty("longopmessage", "");
	    
	    DataBean dialogBean = dialogInstance.getDataBean();
	    try
        {
            if(dialogBean != null)
            {
	            // Every attribute of the dialog bean's UI entity is set to not required, and the
	            // bean's set is fetched. An MXException here is shown to the user and the dialog
	            // is popped.
	            for (ERMAttribute attr : dialogBean.getUIERMEntity().getAttributes())
	            {
	                attr.setRequired(false);
	            }
                dialogBean.getMboSet();
            }
            
        } 
        catch(MXException e1)
        {
            wcs.showMessageBox(currentEvent, e1);
            appInst.popPage(dialogInstance, true);
            return 1;
        }	    
	  	// The initialize event is sent only when the dialog has no popme value.
	  	if(dialogInstance.get("popme") == null)
	  	{
	      //get a chance to initialize this dialog - before it is returned to the user
	      dialogInstance.broadcastEvent(new WebClientEvent("initialize", dialogId, null, wcs));
	  	}
	  	return 1;
	    }
	    
	    catch (Throwable t)
	    {
	    	// Any failure after the licence check is printed to standard error and reported as
	    	// return value 0.
	    	t.printStackTrace();
	    	
	    	return 0;
	    }	}

	/**
	 * Returns null for null input or when no dialog element with a matching id exists in the named
	 * application's presentation; the first element with that id wins. Otherwise it gathers the
	 * label property names, copies the labels into the current app's cache, initialises the
	 * controls, and creates the page in the current app.
	 */
	public static PageInstance findDialog(String dialogId, String appname, WebClientSession wcs)  throws MXException
	{
		String METHOD = "findDialog";
		ScLogger logger = ScLogger.getInstance (ScLogger.Type.SHOPPING_LOGGER);         
		logger.debugEntry(ShoppingBean.class, METHOD, dialogId);
        if ((dialogId == null) || (appname == null)|| (wcs == null))
        {
            logger.debugExit(ShoppingBean.class, METHOD, " null input parm");
            return null;
        }
	      Element dialogElement = null;
	      
	      AppInstance appInst = wcs.getCurrentApp();
	      AppDescriptor ad = appInst.getAppDescriptor();
	      
	      // The descriptor is built for the named application, not the current one, so dialogs can
	      // be borrowed from another app.
	      LibraryDescriptor appld = new LibraryDescriptor(appname, wcs);

	      Element app_presentation = appld.getPresentationElement();

	      if (app_presentation != null)
	      {

	        NodeList dialogs = app_presentation.getElementsByTagName("dialog");
	        if (dialogs != null)
	        {
	          for(int i = 0; i < dialogs.getLength(); i++)
	          {
	            Element dialogElt = (Element)dialogs.item(i);

	            if (dialogElt.getAttribute("id").equals(dialogId))
	            {
	              dialogElement = dialogElt;
	              break;
	            }
	            
	          }
	        }
	      }

	      if (dialogElement == null)
	      {
		      logger.debugExit(ShoppingBean.class, METHOD, "dialog - " + dialogId + " not found ");
	        return null;
	      }
	    ArrayList<String> labels = new ArrayList<String>();
	    // "label" is always checked; the query below adds each distinct property listed for the
	    // app, and duplicates are skipped.
	    labels.add("label");
        
	    Connection con = null;
	    Statement s= null;
	    ResultSet rs = null;
	    try {
	    	con = MXServer.getMXServer().getDBManager().getConnection(wcs.getUserInfo().getConnectionKey());
	        // collect the label properties defined for the application
	        String select = "select distinct property from maxlabels where app=:1";
	        SqlFormat sqf = new SqlFormat(select);        	
	        // The app name is upper-cased before binding, so "pmscoffer" is matched as
	        // "PMSCOFFER".
	        sqf.setObject(1, "MAXLABELS", "APP", appname.toUpperCase());
	        s = con.createStatement();
	        rs = s.executeQuery(sqf.format());
	        while(rs.next())
	        {
	        	String prop = rs.getString("property");
	        	if(!labels.contains(prop))
	        		labels.add(prop);
	        }
	        // The statement is also closed in the finally block; JDBC defines a second close on a
	        // closed statement as having no effect.
	        s.close();
	    }
	    catch(Exception e) {e.printStackTrace();}	    
	    

	    finally {
	    	// The connection is released by the user's connection key in every case, even when the
	    	// query failed, and the result set and statement are then closed one by one.
	    	try{ MXServer.getMXServer().getDBManager().freeConnection(wcs.getUserInfo().getConnectionKey());}
	    	catch(RemoteException e)
	    	{ 
	    		logger.debugNote(ShoppingBean.class, METHOD, e.getMessage());
	    		e.printStackTrace();
	    	}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e3) {
					logger.errorNote(ShoppingBean.class, METHOD, "Failed to close result set");
				}
			}
			if (s != null) {
				try {
					s.close();
				} catch (Exception e2) {
					logger.errorNote(ShoppingBean.class, METHOD, "Failed to close statement");
				}
			}
	    }

	      LabelCache labelCache = LabelCacheMgr.getAppLabelCache(appname, wcs);

	    	// With no label cache for the named app, the dialog is still built, just without
	    	// copied labels.
	    	if (labelCache == null)
	    	{
	      	logger.debugNote(ShoppingBean.class, METHOD, " pmscoff label cache null");
		    }
		    else
		    {
	    		fixLabels(dialogElement, labelCache, wcs, labels);
		    }	   

	      ad.initializeControls(dialogElement);
	      logger.debugExit(ShoppingBean.class, METHOD);
	      return appInst.createPageInstance(wcs, dialogElement);
	    }

	/**
	 * Walks the dialog element tree depth first. For each element with a non-empty attribute for a
	 * label property, it copies the named app's value into the current app's cache when that cache
	 * has none. A matching value stops the property loop for that element, while a differing value
	 * is left unchanged. Child elements are then handled the same way. For example, id btn1 with
	 * source label "Submit" and no current-app entry gets "Submit" cached under the key for btn1
	 * and label.
	 */
	private static void fixLabels(Element e,
			LabelCache labelCache,
			WebClientSession wcs,
			ArrayList<String> labels)
{
	String METHOD = "fixLabels";
	ScLogger logger = ScLogger.getInstance (ScLogger.Type.SHOPPING_LOGGER);         	
	logger.debugEntry(ShoppingBean.class, METHOD,
			e,
			labelCache,
			wcs,
			labels);
	    String appName = wcs.getCurrentAppId();
	    // The target cache belongs to the current app, while labelCache comes from the app the
	    // dialog was taken from.
	    LabelCache appLabelCache = LabelCacheMgr.getAppLabelCache(appName, wcs);

    	if (appLabelCache == null)
    	{
			logger.debugExit(ShoppingBean.class, METHOD, " label cache null");
			return;
	    }
	    String idAttribute = e.getAttribute("id");
	    for (String prop : labels)
	    {
	    	String value = null;
	    	String labelAttribute = e.getAttribute(prop);
	    	if (idAttribute == null ||
	    			labelAttribute == null || labelAttribute.equals(""))
	    		continue;
	    	value = labelCache.getString(idAttribute, prop);
	    	if (value == null)
	    		continue;
	    	String applabelvalue = appLabelCache.getString(idAttribute, prop);
	    	if (applabelvalue == null)
	    	{
	    		//cache the label value
	    		appLabelCache.put(LabelCache.makeUniqueKey(idAttribute, prop), value);
	    	}
	    	else if (value.equals(applabelvalue))
	    	{
	    		//label matched.
	    		break;
	    	}
	    }

	      NodeList controls = e.getChildNodes();

	      if (controls == null)
	      {
			logger.debugExit(ShoppingBean.class, METHOD);
	        return;
	      }

	      // Only element children are visited; text and other node types are skipped.
	      for(int j = 0; j < controls.getLength(); j++)
	      {
	        if (controls.item(j) instanceof Element)
	        {
	          fixLabels( (Element)controls.item(j), labelCache, wcs, labels);
	        }
	      }
		logger.debugExit(ShoppingBean.class, METHOD);
	  }
	}
