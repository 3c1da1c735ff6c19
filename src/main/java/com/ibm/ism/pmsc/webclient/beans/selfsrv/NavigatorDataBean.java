/*
 * Backs the self-service center's navigation by checking the user's access to applications or
 * signature options, then showing a no-access message, redirecting, queueing an event or writing a
 * small JSON reply straight into the HTTP response. Opening an offering keeps state across calls.
 * launchOfferingDialog(String) stores the requested item number and optional item set id in
 * fields, then resets and reloads the bean so getMboSetRemote rebuilds the PMSCOFFERING query from
 * them. It then picks a dialog and keeps the offering it found, which getMbo returns ahead of the
 * bean's current record.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.ism.pmsc.catalogcr.CatalogRemote;
import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.ShoppingBean;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.HashSet;

import javax.servlet.http.HttpServletResponse;

import psdi.app.item.ItemSpecSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class NavigatorDataBean extends DataBean
{
	/**
	 * Class tag passed to every logger entry, note and exit call in this bean.
	 */
	Class CLASSNAME = NavigatorDataBean.class;
	/**
	 * Application name set on every offering set that getMboSetRemote returns, whether or not it
	 * is filtered.
	 */
	public static final String SELF_SERVICE_CENTER_APP_NAME = "SRMSSCTR";
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
   
   public NavigatorDataBean()
   {
   }

	@Override
	protected void initialize() throws MXException, RemoteException {
		String METHOD = "initialize";
		log.debugEntry(CLASSNAME, METHOD);
		super.initialize();
		log.debugExit(CLASSNAME,METHOD);
	}

   /**
    * The event value is upper-cased to match the entries in the user's application list, so "sr"
    * is checked as "SR"; without access the noaccesstoapp message names the application by its
    * description, otherwise the browser is sent to the application link; both paths return 1.
    */
   public int gotoapplication() throws MXException, RemoteException
   {
	   String METHOD = "gotoapplication";
	   log.debugEntry(CLASSNAME,METHOD);
      String value = clientSession.getCurrentEvent().getValueString().toUpperCase();
      if (!clientSession.getUserApps().contains(value))
      {
         String[] params = {clientSession.getAppDesc(value)};
         if (BidiUtils.isBidiEnabled())
         {
            // The description gets bidirectional text attributes for the user's language only when
            // bidi support is turned on.
            params[0] = BidiUtils.applyBidiAttributes("", "", params[0], clientSession.getUserInfo().getLangCode());
         }

         clientSession.showMessageBox(clientSession.getCurrentEvent(), "jspmessages", "noaccesstoapp", params);
         return 1;
      }

      // Builds a link such as "<request URI>?event=gotoapp&value=SR" and hands it to gotoApplink.
      StringBuffer newUrl = new StringBuffer(clientSession.getMaximoRequestURI());
      newUrl.append("?event=gotoapp&value=");
      newUrl.append(value);
      clientSession.getCurrentApp().put("returninputR/O", "true");
      clientSession.gotoApplink(newUrl.toString());
      log.debugExit(CLASSNAME,METHOD);
      return 1;
   }

	/**
	 * Writes the signature options that the user's profile grants for this bean's application as
	 * {"options":[...]} directly into the response and closes the writer; an IOException is only
	 * printed, so the caller still gets 1.
	 */
	public int pmsc_getAppOptions() throws MXException,RemoteException {
		String METHOD = "pmsc_getAppOptions";
		log.debugEntry(CLASSNAME,METHOD);
		MXSession mxSession = getMXSession();
		HashSet hs = mxSession.getProfile().getAppOptions(app.getId());
		JSONObject jsonresp = new JSONObject();
		JSONArray ja = new JSONArray();
		// The options come from a HashSet, so their order in the JSON array is not fixed.
		ja.addAll(hs);
		jsonresp.put("options", ja);
		try {
			HttpServletResponse response = clientSession.getResponse();
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter writer = response.getWriter();
			writer.println(jsonresp.toString());
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		log.debugExit(CLASSNAME,METHOD);
		return 1;
	}
	
	/**
	 * Checks whether the user is authorized for an application or a
	 * signature option and writes the result to the response as JSON.
	 *
	 * Format: the client passes a command and a target as in 'app;pmproviderdashboard',
	 * where the command is 'app' or 'lic'.
	 * @return 1
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public int pmsc_app_auth() throws MXException, RemoteException {
		String METHOD = "pmsc_app_auth";
		boolean authorized = false;
		String value = clientSession.getCurrentEvent().getValueString();
		log.debugEntry(CLASSNAME,METHOD,value);
		// "app;pmproviderdashboard" splits into two parts; "app", "app;" (split drops the trailing
		// empty string) or "a;b;c" give another count, and the method returns 1 without writing
		// any response.
		String[] parms = value.split(";");
		if (parms.length != 2) {
			log.debugExit(CLASSNAME,METHOD,"bad value = " + value);
			return 1;
		}
		String command = parms[0];
		String target = parms[1];
		JSONObject jsonresp = new JSONObject();
		jsonresp.put("type", command);
		jsonresp.put("target", target);
		// The command match is case-sensitive while the target is upper-cased for lookup; a
		// granted application yields {"type":"app","target":"pmproviderdashboard","auth":true}.
		if (command.equals("app")) {
			authorized = clientSession.getUserApps().contains(target.toUpperCase());
			log.debugEntry(CLASSNAME,METHOD,"app - " + target + " authorized = " + authorized);
			jsonresp.put("auth", authorized);
		} else if (command.equals("lic")) {
			authorized = app.hasSigOptionAccess(target.toUpperCase());
			log.debugEntry(CLASSNAME,METHOD,"url - " + target + " authorized = " + authorized);
			jsonresp.put("auth", authorized);
		} else {
			log.debugExit(CLASSNAME,METHOD,"bad command value = " + value);
			return 1;
		}
		try {
			HttpServletResponse response = clientSession.getResponse();
			response.setContentType("application/json");
			response.setCharacterEncoding("utf-8");
			PrintWriter writer = response.getWriter();
			writer.println(jsonresp.toString());
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		log.debugExit(CLASSNAME,METHOD);
		return 1;
	}
	
	/**
	 * Checks signature-option access on the upper-cased event value; when it is denied,
	 * noaccesstostartctr is shown, with the description looked up under the value as sent; when it
	 * is granted, a new event named by the value and aimed at srmssctr is queued and 2 is
	 * returned.
	 */
	public int gotoLIC() throws MXException, RemoteException
	   {
		   String METHOD = "gotoLIC";
		   log.debugEntry(CLASSNAME,METHOD);
		   String value = clientSession.getCurrentEvent().getValueString();
		   boolean authorized = app.hasSigOptionAccess(value.toUpperCase());
		   if (!authorized) {
			   String[] params = {clientSession.getAppDesc(value)};
			   if (BidiUtils.isBidiEnabled())
			      {
				   params[0] = BidiUtils.applyBidiAttributes("", "", params[0], clientSession.getUserInfo().getLangCode());
			      }
			   clientSession.showMessageBox(clientSession.getCurrentEvent(), "jspmessages", "noaccesstostartctr", params);
			   return 1;
		   }
		   WebClientEvent e = new WebClientEvent(value, "srmssctr", "", clientSession);
		   clientSession.queueEvent(e);
		   log.debugExit(CLASSNAME,METHOD);
		   return 2;
	}
	
	   /**
	    * Delegates to the String overload with the event value; that call's return is dropped and
	    * 2 is returned.
	    */
	   public int launchOfferingDialog() throws MXException, RemoteException
	   {
		   String METHOD = "launchOfferingDialog";
		   log.debugEntry(CLASSNAME,METHOD);

		   String value = clientSession.getCurrentEvent().getValueString();
		   launchOfferingDialog(value);
		   log.debugExit(CLASSNAME,METHOD);		   
		   return 2;
	   }

	   /**
	    * Shared state: item_num and item_setid feed the query in getMboSetRemote, and offering is
	    * what getMbo hands back after a launch.
	    */
	   String item_num = null;
	   String item_setid = null;
	   MboRemote offering = null;
	   public int launchOfferingDialog(String value) throws MXException, RemoteException
	   {
		   String METHOD = "launchOfferingDialog(String)";
		   log.debugEntry(CLASSNAME,METHOD," itemnum="+ value);

		   //value = the itemnum of the offering selected, optionally followed by ",itemsetid"
		   log.debugNote(CLASSNAME,METHOD,"launch dialog for offering "+ value);
		   // All three fields are reset on each call so a previous launch's set id or offering
		   // cannot carry over; "ITM1,SET1" gives item ITM1 in set SET1, "ITM1" keeps the whole
		   // value with no set id, and "A,B,C" also keeps the whole string as the item number.
		   item_num = value;
		   offering = null;
		   item_setid = null;
		   String temp[] = value.split(",");
		   if (temp.length == 2) {
			   item_num = temp[0];
			   item_setid = temp[1];
		   }
		    
		   // Find the Offering Record based on itemnum and SetID and PMSCOFFERING App
		   resetDataBean();
		   reloadTable(); 
		   OfferingRemote offeringMbo = null;
		   MboSetRemote offeringset = getMboSet();
		   if ( offeringset != null && !offeringset.isEmpty()) {
			// Only the first match is used, which matters when an item number without a set id
			// matches in several item sets.
			offeringMbo = (OfferingRemote)offeringset.getMbo(0);
			log.debugNote(CLASSNAME,METHOD,"Offering mbo uid=" + offeringMbo.getUniqueIDValue() + (offeringset.count()));
			// Status is compared through its internal ITEMSTATUS value, so a translated display
			// value still counts as active.
			String offStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ITEMSTATUS", offeringMbo.getString("status")); 
			if (offStatus.equalsIgnoreCase("active"))
			{
				String dialogId = offeringMbo.getString("presentationxml");
				CatalogRemote catMbo = null;
				// The last change record of the first authorized catalog is opened before
				// createCRInfo builds records for the offering.
				catMbo = (CatalogRemote)offeringMbo.getFirstAuthorizedCatalog();
				catMbo.openLastCR(null, null);
				boolean supplychain = false;
				boolean action = false;
				boolean descriptive = false;
				// The internal OFFERINGTYPE value picks exactly one flag: "servreq" sets
				// supplychain, "action" sets action, any other value sets descriptive.
				String offeringtype = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("OFFERINGTYPE", offeringMbo.getString("OFFERING_TYPE"));
				if (offeringtype.equalsIgnoreCase("servreq"))
				{
					supplychain = true;
				} else if (offeringtype.equalsIgnoreCase("action")) {
					action = true;
				} else {
					descriptive = true;
				}
				// Service request and action offerings get change request records built (the log
				// names CR, SR and PMSCCRSPEC); descriptive offerings skip that step, but every
				// active offering is kept for getMbo.
				if (supplychain || action) {
					log.debugNote(CLASSNAME,METHOD , "Create CR, SR and PMSCCRSPEC for the Offering selected : " + offeringMbo.getString("itemnum"));
					catMbo.createCRInfo(offeringMbo);
					offering = offeringMbo;
				}
				if (descriptive) {
					offering = offeringMbo;
				}

				// With no presentationxml, a default dialog is chosen; otherwise that value is
				// loaded as the dialog id, always under pmscoffer.
				if (dialogId == null || dialogId.equals("")) {
					if (descriptive) {
						offering = offeringMbo;
						ShoppingBean.loadDialog("descriptiveDialogCR", "pmscoffer", clientSession);				  
					} else {
					   // Default dialog, chosen by whether the offering has attributes and by navofftype
		    		   ItemSpecSetRemote attrSet = (ItemSpecSetRemote)offeringMbo.getMboSet("pdspec1");
		    		   if (attrSet.count() == 0) {
		    			  if (offeringMbo.isNull("navofftype")) {
		    				ShoppingBean.loadDialog("defaultDialogNoAttributesCR", "pmscoffer", clientSession);		
		    			  }
		    			  else {
		    				  if (offeringMbo.getBoolean("navofftype")) {
		    					ShoppingBean.loadDialog("defaultDialogNoAttributesCRSD", "pmscoffer", clientSession);		
		    				  }
		    				  else {
		    					ShoppingBean.loadDialog("defaultDialogNoAttributesCR", "pmscoffer", clientSession);		
		    				  }
		    			  }
		    		   }
		    		   else {
		    			  if (offeringMbo.isNull("navofftype")) {
		    				ShoppingBean.loadDialog("defaultDialogCR", "pmscoffer", clientSession);		
		    			  }
		    			  else {
		    				  if (offeringMbo.getBoolean("navofftype")) {
		    					ShoppingBean.loadDialog("defaultDialogCRSD", "pmscoffer", clientSession);		
		    				  }
		    				  else {
		    					ShoppingBean.loadDialog("defaultDialogCR", "pmscoffer", clientSession);		
		    				  }
		    			  }
		    		   }
					}
				} else {
					ShoppingBean.loadDialog(dialogId, "pmscoffer", clientSession);
				}

			
			} else {
			   log.debugNote(CLASSNAME,METHOD,"The Selected offering is not in Active Status.");
			   // An inactive offering and a missing offering raise the same pmscOfferingNotActive
			   // message.
			   throw new MXApplicationException("pmscoffcat","pmscOfferingNotActive");
			}
		   } else {
			   log.debugNote(CLASSNAME,METHOD,"Offering not found = " + value);
			   throw new MXApplicationException("pmscoffcat","pmscOfferingNotActive");
		   }  
		   log.debugExit(CLASSNAME,METHOD);
		   
		   return 1;
	   }

	/**
	 * Returns a fresh PMSCOFFERING set; while item_num is null its default where clause stands,
	 * otherwise it filters on "itemnum = :1", plus "itemsetid = :2" when a set id was given, with
	 * values bound through setObject against the attribute.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		String METHOD = "getMboSetRemote";
		log.debugEntry(CLASSNAME,METHOD);
		MboSetRemote mbr = getMXSession().getMboSet("PMSCOFFERING");
		if (item_num != null) {
			SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "itemnum = :1");
			if (item_setid != null) {
				sqf = new SqlFormat(getMXSession().getUserInfo(), "itemnum = :1 and itemsetid=:2");	
			}
			sqf.setObject(1, "PMSCOFFERING", "ITEMNUM", item_num);
			if (item_setid != null) {
				sqf.setObject(2, "PMSCOFFERING", "ITEMSETID", item_setid);				
			}
			mbr.setWhere(sqf.format());	
			reset();
		}

		
		mbr.setApp(SELF_SERVICE_CENTER_APP_NAME);	
		log.debugExit(CLASSNAME,METHOD);
		return mbr;
	}

	/**
	 * The object name is set before the base set-up runs so that set-up works on PMSCOFFERING.
	 */
	@Override
	public void setupBean(WebClientSession wcs) {
		String METHOD = "setupBean";
		log.debugEntry(CLASSNAME,METHOD);
		setMboName("PMSCOFFERING");
		log.debugExit(CLASSNAME,METHOD);
		super.setupBean(wcs);
	}

	/**
	 * After a launch, the kept offering wins over the bean's current row until the next launch
	 * clears it.
	 */
	@Override
	public MboRemote getMbo() throws MXException, RemoteException {
		String METHOD = "getMbo";
		MboRemote mbo = null;
		log.debugEntry(CLASSNAME,METHOD);
		//Prefer the offering opened by launchOfferingDialog
		if (offering != null) {
			mbo = offering;
		}
		else {
			mbo =  super.getMbo();
		}
		log.debugExit(CLASSNAME,METHOD);
		return mbo;
	}
	   
}
