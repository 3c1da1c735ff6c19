/*
 * Copies cart templates into a user's cart, copies templates to other owners, and moves the
 * session to other applications. addTemplateToCart finds the newest draft cart for the user's site
 * and organization, or creates and saves one. It then asks the template to add its SRs for each
 * selected user, collecting new ticket ids from messages that start with '#'. validateAttributes
 * checks only those new SRs, running the specification script first and falling back to
 * checkMandatoryFields, which opens the offering's dialog and lets PmScInputSpecBean check the SR.
 * The errors buffer is shared across calls and cleared for each SR, and getMboSetRemote limits the
 * template set to the current user's templates.
 */
package com.ibm.ism.pmsc.webclient.beans.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecSetRemote;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.tmpl.PmScTmplRemote;
import com.ibm.ism.pmsc.tmpl.PmScTmplSetRemote;
import com.ibm.ism.pmsc.webclient.beans.cr.SearchBean;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScInputSpecBean;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.ShoppingBean;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXRequiredFieldException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmScCRTemplateAppBean extends SearchBean{

	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n" + 
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" + 
		"The source code for this program is not published or otherwise divested\n" + 
		"of its trade secrets, irrespective of what has been deposited with the\n" + 
		"U.S. Copyright Office.";
		
	/**
	 * Class object handed to every logger call in this bean.
	 */
	Class<PmScCRTemplateAppBean> CLASSNAME = PmScCRTemplateAppBean.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	
	/**
	 * Reused across calls to checkMandatoryFields; it is reset inside that method, so its content
	 * belongs only to the last SR checked.
	 */
	StringBuffer errors = new StringBuffer();
		
	 /**
	  * Queues a changeapp event from the current app to pmscoffcat; the switch happens when the
	  * session processes the queue, not inside this method.
	  */
	 public void goToShopExp() throws MXException, RemoteException
	    {
		 String METHOD = "goToShopExp";
		    log.debugEntry(CLASSNAME, "goToShopExp");
		       
		    WebClientEvent webClEvt = new WebClientEvent("changeapp", this.app.getId(), "pmscoffcat", null, null, 0, clientSession);
	        clientSession.queueEvent(webClEvt);
	        	       
	    	log.debugExit(CLASSNAME, "goToShopExp");
	    }
	 
	 /**
	  * Same as goToShopExp, but the queued changeapp event targets srmssctr.
	  */
	 public void goToSS() throws MXException, RemoteException
	    {
		 String METHOD = "goToSS";
		    log.debugEntry(CLASSNAME, "goToSS");
		    
		    WebClientEvent webClEvt = new WebClientEvent("changeapp", this.app.getId(), "srmssctr", null, null, 0, clientSession);
	        this.clientSession.queueEvent(webClEvt);
	        	     	    	
	    	log.debugExit(CLASSNAME, "goToSS");
	    }
	
	 /**
	  * Works on the template that is the bean's current mbo and always returns 1. The cart is
	  * found or created and saved before the user selection is checked, so a new cart is already
	  * stored when nouserselected is thrown.
	  */
	 public int addTemplateToCart() throws MXException,RemoteException{
		 
		 final String METHOD = "addtemplatetocart";
		 log.debugEntry(CLASSNAME, METHOD);
		 
		 ArrayList<String> newSRs = new ArrayList<String>();
		 PmScCRSetRemote crSet = null;
		 PmScCRRemote cart = null;
		 SqlFormat crSqlFrmt = null;
		 
		 PmScTmplRemote tmpl = (PmScTmplRemote)this.getMbo();
		 String templateName = tmpl.getString("CARTTMPLNAME");
		 UserInfo userinfo =  tmpl.getUserInfo();
		 String personID = userinfo.getPersonId();
		 
		 log.debugNote(CLASSNAME, METHOD, "Adding template '" + templateName + "' to cart for user = "+ personID);		 
		 
		 String where;
		 // The organization is looked up from the insert site only when a site is set; otherwise
		 // userorg keeps its initial value.
		 String usersite = tmpl.getInsertSite();
		 String userorg = "";
		 
		 if(usersite != null)
		 userorg = MXServer.getMXServer().getMaximoDD().getOrgId(usersite);
		 
		 where = "changedate = ( select max(changedate) from pmsccr where status in (select value from synonymdomain where domainid='PMSCCRSTATUS' and maxvalue='DRAFT') and requestedby = :1 and siteid = :2 and orgid =:3)";
		 // Binds requester, site and organization into the subquery, which picks the latest
		 // changedate among carts whose status maps to the DRAFT synonym.
		 crSqlFrmt = new SqlFormat(tmpl,where);
		
		 crSqlFrmt.setObject(1, "PMSCCR", "requestedby",  personID);
		 crSqlFrmt.setObject(2, "PMSCCR", "siteid",  usersite);
		 crSqlFrmt.setObject(3, "PMSCCR", "orgid",  userorg);
		 
		 crSet = (PmScCRSetRemote)tmpl.getMboSet("$fetchCr01", "PMSCCR", crSqlFrmt.format());
		
		 // getMbo(0) returns null on an empty set, which sends control to the branch that creates
		 // a new cart.
		 cart = (PmScCRRemote)crSet.getMbo(0);
				
		if( cart != null)
		{
			//fetch an open a cart
			cart = (PmScCRRemote)crSet.getMbo(0);
		}
		else
		{
			//Create New cart
			crSqlFrmt = new SqlFormat(tmpl, "1 = 1");
			// The "1 = 1" set serves only as the container that add() creates the new CR in.
			crSet = (PmScCRSetRemote)tmpl.getMboSet("$fetchCr1","PMSCCR",crSqlFrmt.format());
			cart = (PmScCRRemote)crSet.add();
			log.debugNote(CLASSNAME, METHOD, "The crnum of new CR is "+cart.getString("pmsccrnum"));
		
			//Setting the description
			Date now = new Date();
			// The description is the requester followed by a colon and the local time in
			// year-month-day T hour:minute:second form.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
			cart.setValue("description", cart.getString("requestedby") + ":" + sdf.format(now));
			
			//getting the defaults from requestedfor set
			MboRemote personMbo = cart.getMboSet("REQUESTEDFOR").getMbo(0);
			// Ship-to address and drop point are defaulted from the first REQUESTEDFOR person of
			// the new cart.
			String shiptoaddress = personMbo.getString("shiptoaddress");
			cart.setValue("shipto", shiptoaddress );
			String droppoint = personMbo.getString("DROPPOINT");
			cart.setValue("DROPPOINT", droppoint);
			
			log.debugNote(CLASSNAME, METHOD,": CR  "+ cart.getString("pmsccrnum")+" "+cart.getString("description")+ " created." );
			// Saving here gives the new cart its stored row before template SRs are added to it.
			crSet.save();
		}
		
		ArrayList<?> messages = new ArrayList();
		DataBean tableBean = app.getDataBean("results_showlist3");
		MboSetRemote users = tableBean.getMboSet();
		StringBuffer usersInMessage = new StringBuffer();
		StringBuffer warnings = new StringBuffer();
		// Warnings are kept only from the first selected user, so the same template warnings are
		// not repeated once per user.
		boolean firstUserSelected = true;
		
		boolean usersSelected = false;
		MboSetEnumeration userIter = new MboSetEnumeration(users);
		MboRemote user;
		if(userIter != null)
		{
			while(userIter.hasMoreElements())
			{
				user = userIter.nextMbo();
				
				if(user.isSelected())
				{
					usersSelected = true;
					if(usersInMessage.length() > 0) usersInMessage.append(", ");
					String personid = user.getString("personid");
					
					//copy the SRs into the CART. 
					messages = tmpl.addTemplateToCart(cart,personid);
					
					for(int j = 0 ; j < messages.size() ; j++)
					{
						String msg = (String)messages.get(j);
						// messages starting with '#' carry the ticketid of a new SR
						if(msg.startsWith("#"))
						{
							// Drops the leading '#', so a message "#1001" records ticket id
							// "1001".
							String newSR = msg.substring(1);
							newSRs.add(newSR);
							log.debugNote(CLASSNAME, METHOD, "Added new SR from template, ticketid ="+ newSR );
						}
						else if (firstUserSelected)
						{
							warnings.append(msg);
							warnings.append("\n");
							log.debugNote(CLASSNAME, METHOD, "warning returned from new SR: "+ msg );
						}
					}
					firstUserSelected = false;
					
					usersInMessage.append(personid);
				}
			}
		}
		// Raised only after the loop, when no row in results_showlist3 was selected.
		if(!usersSelected)
		{
			throw new MXApplicationException("pmsctmpl", "nouserselected");
		}
		// Only the SRs whose ticket ids were collected above get validated, not SRs already in the
		// cart.
		validateAttributes(cart,newSRs);
		
		//close the dialog	
		WebClientEvent wcevt = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
		WebClientRuntime.sendEvent(wcevt);
		// Fills the addedToCart message with the template name, the comma-separated person ids and
		// the newline-separated warnings.
		Object[] params = {templateName,(Object) usersInMessage.toString(),(Object) warnings.toString()};
		clientSession.showMessageBox(clientSession.getCurrentEvent(),"pmsctmpl","addedToCart",params);
			
		log.debugExit( CLASSNAME, METHOD );
		return 1;
	 }
	 
	 /**
	  * For each selected user in results_showlist2, copies the current template into its own set,
	  * gives the copy a name that user does not own yet, and sets that user as owner. Nothing
	  * happens when the template name is empty, and the method always returns 1.
	  */
	 public int createCopyOfTemplate() throws MXException, RemoteException
	 {
		 String METHOD = "createCopyOfTemplate";
		 log.debugEntry(CLASSNAME,METHOD);
		 
		 StringBuffer statusMessage = new StringBuffer();
		 PmScCRTemplateAppListBean templateBean = (PmScCRTemplateAppListBean)app.getDataBean("results_showlist");
		 MboRemote selectedTemplate = (MboRemote)templateBean.getMbo();
		 String oldTemplateName = selectedTemplate.getString("CARTTMPLNAME");
		 String oldTemplateDescription = selectedTemplate.getString("DESCRIPTION"); //this has to re-set due to reason 'template copy is pointing to one'
		 
		 PmScTmplRemote tmpl = (PmScTmplRemote)this.getMbo();

		 String origTemplateName = tmpl.getString("CARTTMPLNAME");
		 String templateName = origTemplateName;
		 
		 if(templateName != null && templateName.length() > 0)
		 {
			 PmScTmplSetRemote tmpls = (PmScTmplSetRemote)tmpl.getThisMboSet();
			 
			 DataBean tableBean = app.getDataBean("results_showlist2");
			 MboSetRemote users = tableBean.getMboSet();
			 
			 boolean usersSelected = false;
			 MboSetEnumeration userIter = new MboSetEnumeration(users);
			 MboRemote user;
			 if(userIter != null)
			 {
				 while(userIter.hasMoreElements())
				 {
					 user = userIter.nextMbo();
					 
					 if(user.isSelected())
					 {
						usersSelected = true;
						PmScTmplRemote newTmpl = (PmScTmplRemote)tmpl.copy(tmpls);
						// Restarting from the original name lets each user's unique-name search
						// begin fresh instead of continuing from the previous user's suffix.
						templateName = origTemplateName;
						
						// Collects the template names the target user already owns; uniqueness is
						// checked only against these.
						SqlFormat sqlFormat1 = new SqlFormat(newTmpl, "owner = :1");
		            	sqlFormat1.setObject(1, "PmScTmpl","owner", user.getString("PERSONID") );
		            	MboSetRemote PmScTmplSet = (MboSetRemote)newTmpl.getMboSet("$templates","PmScTmpl", sqlFormat1.format());
		            	
		            	 ArrayList<String> tNames = new ArrayList<String>();
						 MboSetEnumeration iter = new MboSetEnumeration(PmScTmplSet);
						 if(iter != null)
						 {
							 while(iter.hasMoreElements())
							 {
								MboRemote templMbo = (MboRemote)iter.nextElement();
								tNames.add( templMbo.getString("CARTTMPLNAME") );
							 }
						 }
						 
						 //create a template copy name. If the template exists, try _1
						 //then _2..._n. The idea is to copy the copy and not create
						 //3 copies of the template.
						 int increment = 1;
						 boolean foundUniqueName = false;
						 // Finds a name not yet used by the target owner. A name that already has
						 // a suffix is bumped from its number after the last underscore, e.g.
						 // Std_1 becomes Std_2. A name without a suffix gets _1 appended. A suffix
						 // that is not a number is kept and _1 is appended.
						 while(foundUniqueName == false)
						 {
							 if(tNames.contains(templateName))
							 {
								 // The lookahead splits only at the last underscore: "Std_v_2"
								 // gives ["Std_v", "2"] and becomes "Std_v_3", while "Std" gives
								 // one element and takes the else branch.
								 String[] split = templateName.split("_(?=[^_]*$)");
								 if(split.length > 1)
								 {
									 String sIncrement = split[1];
									 int index = 1;
									 try
									 {
										 index = Integer.parseInt(sIncrement);
										 index++;
									 }
									 catch(NumberFormatException nfe)
									 {
										 // With a non-numeric suffix, "Std_a" keeps its whole name
										 // as the base and becomes "Std_a_1".
										 index = 1;
										 split[0] = templateName;
									 }
									 templateName = split[0] + "_" + index;
								 }
								 else
								 {
									 // increment is used only for names with no underscore. Trace:
									 // with "Std" and "Std_1" taken, "Std" becomes "Std_1", which
									 // now has an underscore, so the next pass parses 1 and yields
									 // "Std_2".
									 templateName = templateName+ "_" + increment;
									 increment++;
								 }
							 }
							 else
							 {
								 foundUniqueName = true;
							 }
						 }
						 
						 String personid = user.getString("personid");
						 newTmpl.setValue("CARTTMPLNAME", templateName, 11L);
						 newTmpl.setValue("OWNER", personid, 11L);
						 Object [] params = {templateName, personid};
						 String msg = newTmpl.getMessage("pmsctmpl","createdTemplateCopy",params);
						 statusMessage.append(msg);
						 statusMessage.append('\n');
					 }
				 }
			 }
			 
			 if(!usersSelected)
			 {
				 throw new MXApplicationException("pmsctmpl","copynouser");
			 }
			 
			 //reset the template table 
			 tmpl.setValue("CARTTMPLNAME", oldTemplateName, 11L);
			 tmpl.setValue("DESCRIPTION",oldTemplateDescription, 11L);
			 tmpls.save();
			 WebClientEvent wcevt = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
			 WebClientRuntime.sendEvent(wcevt);	
			 // Shows one createdTemplateCopy line per copy made.
			 clientSession.showMessageBox(clientSession.getCurrentEvent(),"",statusMessage.toString(),2);
			 
			 // Clears this bean's table data and refreshes and resets the list bean so the new
			 // copies appear.
			 this.invalidateTableData();
			 	
			 templateBean.refreshTable();
			 templateBean.reset();
		 }
		 log.debugExit(CLASSNAME,METHOD,1);
		 return 1;
	 }

	 /**
	  * Narrows the set from SearchBean with findAllTemplatesForUser; a null set is returned
	  * unchanged.
	  */
	 public MboSetRemote getMboSetRemote() throws MXException, RemoteException
	 {
		 PmScTmplSetRemote tmplSet = (PmScTmplSetRemote)super.getMboSetRemote();
		 if(tmplSet != null)
		 {
			 tmplSet.findAllTemplatesForUser();
		 }
		 return tmplSet;
	 }
	    /*************************************************************************************/        
	    /**
	     * validate all mandatory (including those input from dialog) and checks 
	     * if theres any errors to be updated on SR.PMSCINVALID 
	     ************************************************************************************/
	    private void validateAttributes( PmScCRRemote cart, ArrayList<String> newSRs) throws MXException, RemoteException
	    {
	    	String METHOD = "validateAttributes";
	    	log.debugEntry( CLASSNAME, METHOD );

	    	SRSetRemote srs = (SRSetRemote)cart.getMboSet("SR");
	    	SRRemote sr = null;
	    	PmScCRSpecRemote crSpec = null;

	    	// The SR count is read once before the loop, and SRs are read by index.
	    	int srCount = srs.count();
	    	for(int i = 0; i < srCount; i++)
	    	{
	    		sr = (SRRemote)srs.getMbo(i);
	    		String ticketid = sr.getString("TICKETID");

	    		// only the SRs just created from the template are validated
	    		if (newSRs.contains(ticketid)) 		
	    		{
	    			crSpec = (PmScCRSpecRemote)sr.getMboSet("PMSCCRSPEC").getMbo(0);
	    			if (crSpec != null)
	    			{
	    				// The specification script runs first; checkMandatoryFields runs only when
	    				// the script returns null or empty text.
	    				String invalid = crSpec.validateAttributes(sr,false) ;
	    				log.debugNote(CLASSNAME, METHOD, "crSpec.validateAttributes "+ "(jython scripting) returned: "+invalid);
	    				if((invalid != null) && (invalid.length() > 0)){
	    					log.debugNote(CLASSNAME, METHOD, "setting PMSCINVALID = true");
	    					sr.setValue("PMSCINVALID", true, 11L);

	    				} else{
	    					invalid = checkMandatoryFields(sr);
	    					log.debugNote(CLASSNAME, METHOD, "checkMandatoryFields returned: "+invalid);
	    					if((invalid != null) && (invalid.length() > 0))
	    					{
	    						log.debugNote(CLASSNAME, METHOD, "setting PMSCINVALID = true");
	    						sr.setValue("PMSCINVALID", true, 11L);
	    					}
	    				}
	    			}
	    		}
	    	}
	    	try {
	    		// One save covers every SR marked in the loop; a MXRequiredFieldException is only
	    		// logged, and other exceptions reach the caller.
	    		srs.save(); 
	    	}
	    	//missing required fields on save are only logged
	    	catch (MXRequiredFieldException mxe){
	    		log.debugNote(CLASSNAME, METHOD,"saving SR, caught MXRequiredFieldException "+mxe.getDisplayMessage());
	    	}
	    }
    
    
	    /*************************************************************************************/    	
	    /*** Validates the inputs of the offering dialog of the SR against 
	    /*** its specifications and marks the SR invalid on errors.
	    /*** Called for the SRs created from the template.
	    /*** Returns the collected error messages.
	    /*************************************************************************************/
	    public String checkMandatoryFields(SRRemote sr) throws MXException, RemoteException {

	        final String METHOD = "checkMandatoryFields";
	        log.debugEntry(CLASSNAME, METHOD);

	        PmScCRSpecSetRemote crSpecSet = (PmScCRSpecSetRemote) sr.getMboSet("PMSCCRSPEC"); 
	        OfferingRemote off = (OfferingRemote) sr.getMboSet(
	        		"PMSCOFFERING").getMbo(0);
	        // The offering's presentationxml value is used as the id of the dialog to validate
	        // with.
	        String dialogId = off.getString("presentationxml");

	        // Looks for the dialog in the current session first, then through ShoppingBean in the
	        // pmscoffer app, and throws DialogIdNotFound when neither has it.
	        PageInstance dialog = clientSession.findDialog(dialogId);
	        
	        if(dialog == null){
	        	log.debugNote(CLASSNAME, METHOD, "look for dialog in pmscoffer");
	        	dialog = ShoppingBean.findDialog(dialogId, "pmscoffer", clientSession);
	        	if(dialog == null){
	        		log.debugNote(CLASSNAME, METHOD, "dialog - "+dialogId+" not found ");
	        		throw new MXApplicationException("pmscoffering", "DialogIdNotFound");
	        	}
	        }

	        // Broadcasting instantiatedatasrc first lets the dialog build its data bean, which is
	        // then bound to this SR's PMSCCRSPEC set before the initialize broadcast.
	        dialog.broadcastEvent(new WebClientEvent("instantiatedatasrc", dialogId, null,clientSession));
	        
	        DataBean dialogBean = dialog.getDataBean();
	        PmScInputSpecBean specBean = (PmScInputSpecBean) dialogBean;
	        specBean.setParent(this, "PMSCCRSPEC");
	        specBean.setMboSet(crSpecSet);
	        dialog.broadcastEvent(new WebClientEvent("initialize", dialogId, null,clientSession));
	        
	        // Validates without showing the dialog; any text returned is treated as an error and
	        // also marks the SR invalid here.
	        String srError = specBean.validateTemplateOffering(off,dialog, dialogId,sr, false)  ;
	        errors.setLength(0);
	        
	        if( srError != null && srError.length() > 0  )
	        { errors.append(srError);
	        sr.setValue("PMSCINVALID", true, 11L);
	        }
	        AppInstance appInstance = dialog.getAppInstance();
	        // Pops the dialog page so the dialog opened only for validation does not stay on the
	        // page stack.
	        appInstance.popPage(dialog, true);
	        // errors is a field and is cleared for each SR, so the returned text holds only the
	        // errors of this SR.
	        return errors.toString();

	    }
        
}
