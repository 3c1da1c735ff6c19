package com.ibm.ism.pmsc.tmpl;

import com.ibm.ism.pmsc.catalogcr.CatalogRemote;
import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecSetRemote;
import com.ibm.ism.pmsc.custommbo.PmScCustomMBOsSetRemote;
import com.ibm.ism.pmsc.offering.OfferingPrice;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.app.ticket.RelatedRecordRemote;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TicketRemote;
import psdi.iface.mic.StructureObject;
import psdi.iface.mos.MboXMLUtil;
import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.custapp.CustomMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXRequiredFieldException;

/**
 * Business object for a saved cart template: its XMLDATA holds a serialized cart whose SR entries
 * are replayed into a live cart.
 */
public class PmScTmpl extends CustomMbo implements PmScTmplRemote {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	Class<PmScTmpl>       CLASSNAME	 = PmScTmpl.class;
	ScLogger              log        = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	
	private Namespace namespace = null;
	/**
	 * Item numbers already reported as changed or inactive, so each offering gets at most one
	 * message per addTemplateToCart run.
	 */
	private ArrayList<String> changedOfferings = new ArrayList<String> ();

	 public PmScTmpl(MboSet ms) throws MXException, RemoteException {
	        super(ms);
	  } 

	
	@Override
	public ArrayList<?> addTemplateToCart(PmScCRRemote cart, String user) throws MXException, RemoteException {
		final String METHOD = "addTemplateToCart";
		log.debugEntry(CLASSNAME, METHOD);
		
		/*
		 * Maps used to reconcile the ticket spec and 'pmsccrspecv' data parsed
		 * from the template with the spec records generated for each new SR.
		 */
		HashMap<String, String> templateTicketSpecHash = new HashMap<String, String>();
		HashMap<String, String> templateSpecIDHash = new HashMap<String, String>();
		HashMap<String, String> templateSpecValueHash = new HashMap<String, String>();
		HashMap<String, String> templateTicketValueHash = new HashMap<String, String>();
		ArrayList<String> customMbos = new ArrayList<String>();
		String newTicketID = null;
		ArrayList<String> output = new ArrayList<String> ();
		HashMap<String, String> newTicketSpecHash = new HashMap<String, String> ();
		
		// reset array list for every template execution
		changedOfferings = new ArrayList<String> ();
		
		// Set once the first custom-object add fails, so the "too many rows" message is added to
		// the output only once per call.
		boolean truncated = false;
		
		String cartnum = cart.getString("PMSCCRNUM");
		
		// retrieve remote ticket
		MboRemote ticketRem = getTicketFromCart(cart);

		// get a list of all the possible CustomMbos
		PmScCustomMBOsSetRemote customMbosSet = (PmScCustomMBOsSetRemote) getMboSet("PMSCCUSTOMMBOS");
		// Names are kept unique because the list is only used for membership tests against XML
		// element names.
		if (customMbosSet != null) {
			MboSetEnumeration iter = new MboSetEnumeration (customMbosSet);
			if (iter != null) {
				while (iter.hasMoreElements()) {
					MboRemote customMbo = (MboRemote) iter.nextElement();
					String name = customMbo.getString("MBONAME");
					if (!customMbos.contains(name)) {
						customMbos.add(name);
					}
				}
			}
		}
		
		// SR set of the cart - an SR is added to it for each offering in the template
		SRSetRemote srSet = (SRSetRemote) cart.getMboSet("SR");
												
		int pmsctmplid = getInt ("PMSCTMPLID");
		String xmldata = getString ("XMLDATA");
		
		// Convert the xml data coming in to the xml document we need
		byte[] bytes = xmldata.getBytes();
		// Expects PMSCTMPLSet/PMSCCR/SR nesting under the root; a missing level throws a
		// NullPointerException here or just below.
		Document doc = XMLUtils.convertBytesToDocument(bytes);
		Element root = doc.getRootElement();
		namespace = root.getNamespace();
		Element tmplElement = root.getChild("PMSCTMPLSet", namespace);
		Element cartElement = tmplElement.getChild("PMSCCR", namespace);
		
		
		List<?> srElements = cartElement.getChildren("SR", namespace);
		Iterator<?> srIter = (Iterator<?>) srElements.iterator();
		// Each SR element is one offering; it is skipped with a message, never added, when
		// validation returns an "E" result.
		while (srIter.hasNext()) {
			// clear the hashmaps so only the current template with its specification list is processed.
			templateTicketSpecHash.clear();
			templateSpecIDHash.clear();
			templateSpecValueHash.clear();
			newTicketSpecHash.clear();
			templateTicketValueHash.clear();
			
			// For each SR we need to load the spec info and the custommbos
			// next go through each of the srspec entries associated with the sr
			Element srNode = (Element) srIter.next();
			// Child lookups for this SR use the SR node's own namespace rather than the root's.
			Namespace namespace = srNode.getNamespace();
			
			// get the specific nodes for finding the offering
			Element node = srNode.getChild("PMSCITEMNUM", namespace);
			String itemnum = node.getText();
			
			
			// get the specific offering from the itemnum passed in
			SqlFormat sqlFormat = new SqlFormat(this, "itemnum = :1");
			sqlFormat.setObject(1, "PMSCOFFERING", "itemnum", itemnum);
			OfferingRemote offering = (OfferingRemote) getMboSet("$offering", "PMSCOFFERING", sqlFormat.format()).getMbo(0);
			if (offering == null) {
				continue;
			}
			
			// Check the offering to make sure valid/active
			String invalidOffering = validateOffering(offering);
			// An empty result means valid; "W" means changed since the template was saved but
			// still added, with a warning emitted further down.
			if (invalidOffering.length() == 0 || invalidOffering.startsWith("W")) {
			
				// get the first catalog to which this offering is associated
				CatalogRemote catMbo = (CatalogRemote) offering.getFirstAuthorizedCatalog();
				
				// get the item specs of the offering
				SqlFormat sqlFormat1 = new SqlFormat("itemnum = :1");
				sqlFormat1.setObject(2, "PMSCITEMSPEC", "itemnum", itemnum);
				MboSetRemote pmscItemSpecSet = offering.getMboSet("$PMSCITEMSPEC", "PMSCITEMSPEC", sqlFormat.format());
				pmscItemSpecSet.setOrderBy("displaysequence asc");
				
				// add a new SR for the offering
				SRRemote sr = (SRRemote) srSet.add();
				// The new ticket ID is taken before any values are set; custom objects below are
				// keyed to it.
				newTicketID = sr.getString("TICKETID");
				log.debugNote(CLASSNAME, METHOD, "newTicketID for Spec record = " + newTicketID);
				
				output.add("#" + newTicketID);
				sr.setValue("PMSCCRID", cartnum, 11L);
				sr.setValue("PMSCTMPLID", pmsctmplid, 11L);
				sr.setValue("AFFECTEDPERSON", user , 11L);
				sr.setValue("DESCRIPTION", offering.getString("DESCRIPTION"), 11L);
				sr.setValue("PMSCOFFSUMMARY", offering.getString("DESCRIPTION"), 11L);
				sr.setValue("reportedby", cart.getString("requestedby"));
				sr.setValue("langcode", offering.getString("langcode"));
				sr.setValue("classstructureid", offering.getString("classstructureid"));
				sr.setValue("hasld", offering.getString("hasld"));
				sr.setValue("commodity", offering.getString("commodity"));
				sr.setValue("commoditygroup", offering.getString("commoditygroup"));
				sr.setValue("orgid", cart.getString("orgid"));
				sr.setValue("siteid", cart.getString("siteid"));
				sr.setValue("reportedpriority", cart.getString("priority"));
				// Status and source are stored as the external synonyms of the internal DRAFT and
				// SERVICECATALOG values.
				sr.setValue("status", getTranslator().toExternalDefaultValue(sr.getStatusListName(),"DRAFT", sr), 11L);
				sr.setValue("externalsystem", getTranslator().toExternalDefaultValue("TSDTKTSOURCE", "SERVICECATALOG", sr), 11L);
	
				// take the prices from the offering's price book
				OfferingPrice price = offering.getOfferingPriceFromPriceBook();
				sr.setValue("pmsccurrency", price.getCurrency());
				sr.setValue("pmscrecurringprice", price.getRecurringPrice());
				sr.setValue("pmsconetimeprice", price.getOneTimePrice());
				
				// process all child objects                           
				List<?> elementList = srNode.getChildren(); 
				Iterator<?> listIterator = elementList.iterator();
				// The children of each SR are sorted by element name into four buckets: ticket
				// specs, pmsccrspecv values, known custom objects, or plain SR fields.
				while (listIterator.hasNext()) {
				     Element element = (Element) listIterator.next();
				     String elementName = element.getName();
				     if (elementName.equals("TICKETSPEC") ) {   //  Handle pmsccrattr case
				    	 String oldTicketSpecID = element.getChildText("TICKETSPECID", namespace);
				    	 String attrName = element.getChildText("ASSETATTRID", namespace);
				    	 String value = element.getChildText("ALNVALUE", namespace);
				    	 // check the value, we need to put it in the correct bucket
				    	 if (value != null) {
				    		 // The key prefix records which value column held data, for example
				    		 // "ALN#COLOR" -> "red", so the same column type is written back
				    		 // later. ALN wins over NUM, and NUM over TABLE.
				    		 templateTicketValueHash.put("ALN#" + attrName, value);
				    	 }
				    	 else {
				    		 value = element.getChildText("NUMVALUE", namespace);
				    		 if (value != null) {
				    			 templateTicketValueHash.put("NUM#" + attrName, value);
				    		 }
				    		 else {
				    			 value = element.getChildText("TABLEVALUE", namespace);
				    			 if (value != null) {
				    				 templateTicketValueHash.put("TAB#" + attrName, value);
				    			 }
				    		 }
				    	 }

				    	 log.debugNote(CLASSNAME, METHOD, "oldTicketSpecId = " + oldTicketSpecID);
				    	 log.debugNote(CLASSNAME, METHOD, "adding to attr hashmap, oldTicketSpecId: " + oldTicketSpecID + " attrName: " + attrName);
				    	 // Maps the attribute name to the template's old spec ID; this links the
				    	 // spec IDs in the template to the ones generated for the new SR.
				    	 templateTicketSpecHash.put(attrName, oldTicketSpecID);
				    	 
				     }
				     else if (elementName.equals("PMSCCRSPECV") ) {
				    	 List<?> pmsccrSpecList = element.getChildren(); 
				    	 Iterator<?> pmsccrSpecIter = pmsccrSpecList.iterator();
				    	 while (pmsccrSpecIter.hasNext()) {
					     	Element tNode = (Element) pmsccrSpecIter.next();
					     	String specColumn = tNode.getName();
					     	String value = tNode.getText();
					     	// Checked before "VALUE", so a column name containing both is treated
					     	// as a spec column. Spec columns are stored inverted (old spec ID ->
					     	// column name) so processAttributes can look up a column by spec ID.
					     	if (specColumn.contains("SPEC")) {
					     		templateSpecIDHash.put(value, specColumn);
					     	}
					     	else if (specColumn.contains("VALUE")) {
					     		templateSpecValueHash.put(specColumn, value);
					     	}
				    	 }
				    	 
				     }
				     else if (customMbos.contains(elementName) ) {
				    	 // This is one of the custom mbos we know about, check it out
				     	 StructureObject soCustomMbo = new StructureObject (element);
				     	 log.debugNote(CLASSNAME, METHOD, "find custombo for : " + elementName);
				    	 
						// get the set from the SR
						SqlFormat sqlFormat2 = new SqlFormat(this, "ticketid = :1");
						sqlFormat2.setObject(1, elementName, "ticketid", newTicketID);
						
						MboSetRemote cmSet = getMboSet("$cmSet", elementName, sqlFormat2.format());
						// Owned by the new SR so the custom object is created in the SR's context.
						cmSet.setOwner(sr); 
				    	 
						try {
							MboRemote newCM = (MboRemote) cmSet.add(11L);
							
							String newid = newCM.getString(elementName + "ID");
							log.debugNote(CLASSNAME, METHOD, "newid of new custom mbo = : " + newid);
							
					    	// The XML copy overwrites the generated ID, so it is restored right
					    	// after to keep the row tied to its own key.
					    	MboXMLUtil.xmlToMbo(newCM, soCustomMbo);
					    	
					    	// reset the id to the one we initially created
					    	// helps the relationship work correctly
					    	newCM.setValue(elementName + "ID", newid, 11L);
					    	cmSet.save();
						} catch (MXApplicationException e) {
							if (!truncated) {
								Object[] params = {"'" + offering.getString("DESCRIPTION") + "'"};
								String tooManyCMs = getMessage("pmsctmpl", "toomanyrowsintemplate", params);
								output.add(tooManyCMs);
								truncated = true;
								
							}
							
						}
				    	 
				     }
				     
				     else {   // copy the remaining values onto the SR
					     String value = element.getValue();
					     // Ticket ID, class and affected person are not copied from the template;
					     // those values come from the new SR and the current call.
					     if ((!elementName.equals("TICKETID")) && (!elementName.equals("CLASS")) && !elementName.contains("AFFECTEDPERSON")) {
					    	sr.setValue(elementName, value, 11L);
					     }
					   			 
				     }
				     
				    } //end while 
				
				// we need to create these records if needed
				if (ticketRem != null) {
					createRelatedRecords(sr, ticketRem);
				}
				
				// save and get the tickets spec setmbo               
				srSet.save();
				
				/*
				 * Retrieve the set returned from the generateSpecSet() and set the values for the specific
				 * templatespec attributes.
				 */
				MboSetRemote ticketSpecSet = catMbo.generateSpecSet(sr, itemnum);
				MboSetEnumeration tkIter  = new MboSetEnumeration(ticketSpecSet);
				if (tkIter != null) {
					while (tkIter.hasMoreElements()) {
						MboRemote tkSpec = (MboRemote) tkIter.nextElement();
						String attr = tkSpec.getString("ASSETATTRID");
						String prefix = null;
						// Looks up in the same order as when the values were stored: ALN, then
						// NUM, then TABLE. The prefix chooses the target column, for example "NUM"
						// -> NUMVALUE.
						String value = templateTicketValueHash.get("ALN#" + attr);
						if (value == null) {
							value = templateTicketValueHash.get("NUM#" + attr);
							if (value == null) {
								value = templateTicketValueHash.get("TAB#" + attr);
								if (value != null) {
									prefix = "TABLE";
								}
							}
							else {
								prefix = "NUM";
							}
						}
						else {
							prefix = "ALN";
						}
						
						if (value != null) {
							tkSpec.setValue(prefix + "VALUE", value, 11L);
						}
						// add entry to hashmap for reconciliation
						int specid = tkSpec.getInt("TICKETSPECID");
						// New spec ID -> attribute name; processAttributes follows it through to
						// the template's old spec ID.
						newTicketSpecHash.put(String.valueOf(specid), attr);
					}
				}
				
				ticketSpecSet.save();
				
				/*
				 *  This is the point where we need to update the pmsccrattr table.
				 *  for each row, get specattr, get oldattrname, find the correct spec
				 *  retrieve from the map, set the correct spec back in the new row
				 */
				// now go through the pmsccrattr entries and fill them in
				PmScCRSpecSetRemote specSet = (PmScCRSpecSetRemote) sr.getMboSet("PMSCCRSPEC");
				
				// need to add
				PmScCRSpecRemote spec = (PmScCRSpecRemote)specSet.add();
				
				// go through all possible attributes, set those that match template name
				// ALN processing
				processAttributes("ALN", spec, newTicketSpecHash, templateTicketSpecHash, templateSpecIDHash, templateSpecValueHash);
				// NUM
				processAttributes("NUM", spec, newTicketSpecHash, templateTicketSpecHash, templateSpecIDHash, templateSpecValueHash);
				// TABLE
				processAttributes("TABLE", spec, newTicketSpecHash, templateTicketSpecHash, templateSpecIDHash, templateSpecValueHash);
				
				try {
					specSet.save();
				}
				catch (MXRequiredFieldException mxe) {
					log.debugNote(CLASSNAME, METHOD, "caught required exception creating template, just skip");
				}
				
				
			} // end of if addition is okay
			
			// substring(1) strips the one-letter severity code, leaving only the message text.
			if (invalidOffering.startsWith("E") || invalidOffering.startsWith("W")) {
				// make sure we do not put in 2 entries in the log for the same offering.
				if (!changedOfferings.contains(itemnum)) {
					output.add(invalidOffering.substring(1) + "\n");
					changedOfferings.add(itemnum);
				}
			}
										
		} // end sr while
		
		log.debugExit(CLASSNAME, METHOD);
		return output;
	}

	// Returns the cart count plus the template offerings for each selected user.
	@Override
	public int getOfferingCount(PmScCRRemote cart, MboSetRemote users) throws MXException, RemoteException {
		final String METHOD = "getOfferingCount";
		log.debugEntry(CLASSNAME, METHOD);
		int offCount = 0;
		int userCount = 0;
		int cartCount = 0;
		int totalCount = 0;
		
		String xmldata = getString ("XMLDATA");
		
		// Convert the xml data coming in to the xml document we need
		byte[] bytes = xmldata.getBytes();
		Document doc = XMLUtils.convertBytesToDocument(bytes);
		Element root = doc.getRootElement();
		namespace = root.getNamespace();
		Element tmplElement = root.getChild("PMSCTMPLSet", namespace);
		Element cartElement = tmplElement.getChild("PMSCCR", namespace);
		
		List<?> srElements = cartElement.getChildren("SR", namespace);
		// Counts every SR element, including ones that validation would later reject.
		offCount += srElements.size();
		log.debugNote(CLASSNAME, METHOD, "Template Offerings Count:" + offCount);
		
		SRSetRemote srSet = (SRSetRemote) cart.getMboSet("SR");
		cartCount = srSet.count();
		log.debugNote(CLASSNAME, METHOD, "Cart Count:" + cartCount);
		
		MboSetEnumeration userIter = new MboSetEnumeration (users);
		if (userIter != null) {
			while (userIter.hasMoreElements()) {
				MboRemote user = (MboRemote) userIter.nextMbo();
				if (user.isSelected()) {
					userCount++;
				}
			}
		}
		log.debugNote(CLASSNAME, METHOD, "User Count:" + userCount);
		// calculate the total - cart count + (offer count * # of selected users)
		totalCount = cartCount + (offCount * userCount);
		log.debugNote(CLASSNAME, METHOD, "Total Count:" + totalCount);
		
		log.debugExit(CLASSNAME, METHOD);
		return totalCount;
	}

	/**
	 * Walks columns prefix+SPEC1, SPEC2, ... until one is empty or cannot be read. Each new spec
	 * ID maps to an attribute, then to the template's old spec ID, then to its column, and the
	 * matching VALUE column is copied. Example: ALNSPEC2 -> ALNVALUE2.
	 */
	private void processAttributes(String prefix, PmScCRSpecRemote spec,	HashMap<String, String> newTicketSpecHash,
			HashMap<String, String> templateTicketSpecHash, HashMap<String, String> templateSpecIDHash, HashMap<String, String> templateSpecValueHash)
			throws MXException, RemoteException {
		
		final String METHOD = "processAttributes";
		log.debugEntry(CLASSNAME, METHOD);
		
		boolean doneWithAttrs = false;
		int counter = 1;
		
		String nextSpec = spec.getString(prefix + "SPEC" + counter);
		String nextValue = prefix + "VALUE" + counter;
		while ((!doneWithAttrs) && (nextSpec != null) && (nextSpec.length() > 0)) {
			String assetname = newTicketSpecHash.get(nextSpec);
			
			String templateSpec = templateTicketSpecHash.get(assetname);
			// Attributes not present in the template are left unset.
			if (templateSpec != null) {
				// check here to see if the spec value is in the spec table
				String templateSpecField = templateSpecIDHash.get(templateSpec);
				// Relies on the spec column name containing "SPEC"; the paired value column has
				// the same name with "VALUE" in its place.
				String valueField = templateSpecField.replace("SPEC", "VALUE");
				String value = templateSpecValueHash.get(valueField);
				
				log.debugNote(CLASSNAME, METHOD, "templateSpecField = " + templateSpecField + " valueField = " + valueField + " value = " + value);
				
				if (value != null) {
					spec.setValue(nextValue, value, 11L);
					log.debugNote(CLASSNAME, METHOD, "nextValue = " + nextValue + " value = " + value);
				}
			}
			counter++;
			nextValue = prefix + "VALUE" + counter;
			// Reading past the last numbered column throws, which ends the loop.
			try {
				nextSpec = spec.getString(prefix + "SPEC" + counter);
			}
			catch (Exception e) {
				nextSpec = null;
				doneWithAttrs = true;
			}
			
			if ((nextSpec == null) || (nextSpec.length() == 0)) {
				doneWithAttrs = true;
			}
		}
	}


	/**
	 * Returns "" when the offering is usable, "W"+message when it is active but its status date is
	 * later than the template's change date, and "E"+message when it is not active.
	 */
	private String validateOffering (OfferingRemote offering) throws MXException, RemoteException {
		String msg = "";
		
		// get the offering statusdate, then compare it to the template changedate
		Date templateDate = getDate("CHANGEDATE");
		Date offeringDate = offering.getDate("STATUSDATE");
		String status = offering.getString("STATUS");
		// Compares the internal status value, so synonyms of ACTIVE also pass.
		String iStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ITEMSTATUS", status);
		
		// check the status to make sure it is active, if not, error out
		if (iStatus.equalsIgnoreCase("ACTIVE")) {
			// check the date because the item is active
			int dateCompare = templateDate.compareTo(offeringDate);
			if (dateCompare < 0 ) {
					// this means we may have a change in the offering
					Object[] params = {"'" + offering.getString("DESCRIPTION") + "'"};
					msg = "W" + getMessage("pmsctmpl", "offeringchanged", params);
					return msg;
			}
		}
		else {
			// item is not active, return error message
			Object[] params = {"'" + offering.getString("DESCRIPTION") + "'"};
			msg = "E" + getMessage("pmsctmpl", "offeringnotactive", params);
			return msg;
		}	
		
		return msg;
	}
	
	/**
	 * Copies priority and reporter from the original ticket, overriding the cart values when they
	 * are non-empty. Records the origin and adds a FOLLOWUP related-record row that is saved right
	 * away.
	 */
	private void createRelatedRecords(SRRemote sr, MboRemote ticketRem) throws RemoteException, MXException {

		String METHOD = "createRelatedRecords()";
		log.debugEntry(CLASSNAME, METHOD);
		
		//Make sure that priority has data, if not skip
		if (!ticketRem.getString("reportedpriority").equalsIgnoreCase("")) {
			sr.setValue("reportedpriority", ticketRem.getString("reportedpriority"), 11L);
		}
		//Make sure that Reported by has data, if not skip
		if (!ticketRem.getString("reportedby").equalsIgnoreCase("")) {
			sr.setValue("reportedby", ticketRem.getString("reportedby"), 11L);
		}
		//set the original record class and id
		sr.setValue("origrecordclass",ticketRem.getString("class"), 11L);
		sr.setValue("origrecordid",ticketRem.getString("ticketid"), 11L);

		
		//get ticket values from cart original ticket and create related record entry in serv req
		//get ticket values for SR - needed for new set
		String comreqticketid = sr.getString("ticketid");
		String comreqticketclass = getTranslator().toExternalDefaultValue("TKCLASS", "SR", this);
		String ticketid = ticketRem.getString("ticketid");
		String ticketclass = ticketRem.getString("class");
		String siteId = ticketRem.getString("siteid");
		String orgId = ticketRem.getString("orgid");
		
		//relate the SR to the original ticket
		MboSetRemote relatedRecSet = sr.getMboSet("RELATEDRECORD");
		RelatedRecordRemote relatedRec = (RelatedRecordRemote)relatedRecSet.add();
		relatedRec.setValue("recordkey",ticketid, 11L);
		relatedRec.setValue("class",ticketclass, 11L);
		relatedRec.setValue("relatedreckey",comreqticketid, 11L);
		relatedRec.setValue("relatedrecclass",comreqticketclass, 11L);
		relatedRec.setValue("relatedrecsiteid",siteId, 11L);
		relatedRec.setValue("relatedrecorgid",orgId, 11L);

		//Retrieve synonym value for followup for specified relatedrec.
		//set the value and save the set
		String relatetype = getTranslator().toExternalDefaultValue("RELATETYPE","FOLLOWUP", this);
		relatedRec.setValue("relatetype", relatetype, 11L);

		relatedRecSet.save();

		log.debugNote(CLASSNAME, METHOD, "Created related record entries to relate SR to the Ticket.");
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * Returns null when the cart's original class is not PROBLEM, INCIDENT or SR, or when the
	 * lookup fails; any exception is only logged.
	 */
	private MboRemote getTicketFromCart(PmScCRRemote cart) throws RemoteException, MXException {
		String METHOD = "getTicket";
		log.debugEntry(CLASSNAME, METHOD);
		
		MboRemote ticketRem = null;
		
		String tktMboName = getTranslator().toInternalString("TKCLASS", cart.getString("origrecordclass"));
		if (tktMboName != null) {
			if (tktMboName.equalsIgnoreCase("PROBLEM") || tktMboName.equalsIgnoreCase("INCIDENT") || tktMboName.equalsIgnoreCase("SR")) {
				try {
					String ticketid = cart.getString("origrecordid");
					SqlFormat sqlFrmt = new SqlFormat(cart, "ticketid = :1");
					sqlFrmt.setObject(1, "TICKET", "ticketid", ticketid);
					MboSetRemote ticketSet = cart.getMboSet("$TICKET", "TICKET", sqlFrmt.format());
					ticketRem = (TicketRemote) ticketSet.getMbo(0);
				}
				catch (Exception e) {
					log.debugNote(CLASSNAME, METHOD, "ERROR while trying to retreive remote ticket. Error is: " + e);
				}
			}
		}
		
		return ticketRem;
	}

}
