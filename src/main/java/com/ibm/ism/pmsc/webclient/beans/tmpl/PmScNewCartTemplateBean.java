package com.ibm.ism.pmsc.webclient.beans.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.webclient.beans.selfsrv.SelfSrvAppBean;
import com.ibm.tivoli.maximo.rest.RESTOSStAXStructure;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.app.ticket.SRSetRemote;
import psdi.iface.util.XMLUtils;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * The Class PmScNewCartTemplateBean.
 */
public class PmScNewCartTemplateBean extends DataBean {

	/**
	 * Logging tag for this bean; subclasses declare their own field of the same name, which hides
	 * this one only inside their own code.
	 */
	Class<PmScNewCartTemplateBean> CLASSNAME = PmScNewCartTemplateBean.class;

	private final ScLogger log = ScLogger
			.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * Shopping cart whose SRs feed the template; set in initialize and read by createtemplate and
	 * updatetemplate when building the XML.
	 */
	protected MboRemote cart = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.DataBean#initialize()
	 */
	@Override
	public void initialize() throws MXException, RemoteException {

		final String METHOD = "initialize";
		log.debugEntry(CLASSNAME, "initialize");
		// insert a new template on the page
		super.initialize();
		// The insert has to come before reading the app bean's record, because getMbo below must
		// return the newly inserted template row.
		insert();
		DataBean cartBean = app.getAppBean();
		// The self-service UI keeps the cart in the srmssshopcart bean and not in the app bean.
		if (cartBean instanceof SelfSrvAppBean) {
			cartBean = app.getDataBean("srmssshopcart");
		}
		cart = cartBean.getMbo();
		// update the template link to the shopping cart
		if (cart != null) {
			final String pmsccrnum = cart.getString("PMSCCRNUM");
			final MboRemote template = getMbo();
			// Access checks, validation and actions are skipped so the link can be written on a
			// row the user may not edit directly.
			template.setValue("PMSCCRNUM", pmsccrnum, MboConstants.NOACCESSCHECK
					| MboConstants.NOVALIDATION_AND_NOACTION);
			fireStructureChangedEvent();
		}
		log.debugExit(CLASSNAME, "initialize");
	}

	/**
	 * Creates a template owned by the current person from the SRs ticked in the
	 * newresults_showlist table, then closes the dialog. Always returns 1.
	 */
	public int createtemplate() throws RemoteException, MXException {

		final String METHOD = "createtemplate";
		log.debugEntry(CLASSNAME, "createtemplate");
		final MboRemote template = getMbo();
		final String requestedBy = template.getUserInfo().getPersonId();
		final String templateName = template.getString("carttmplname");
		// A blank name is rejected before any lookup, so no unnamed template is ever searched for
		// or saved.
		if (templateName == null || templateName.length() == 0) {
			throw new MXApplicationException("pmsctmpl",
					"pmscMissingTemplateCreateCartName");
		}

		final SqlFormat sqlFormat = new SqlFormat(template,
				"owner = :1 and carttmplname=:2");
		sqlFormat.setObject(1, "PMSCTMPL", "owner", requestedBy);
		sqlFormat.setObject(2, "PMSCTMPL", "carttmplname", templateName);

		final MboSetRemote pmsctmplSet = template.getMboSet("$templates",
				"PMSCTMPL", sqlFormat.format());
		// A name only has to be unique for one owner; two people may each have a template with the
		// same name.
		if (!pmsctmplSet.isEmpty()) {
			throw new MXApplicationException("pmsctmpl", "pmscTemplateExists",
					new String[] { templateName });
		}
		final PmScNewCartTemplateSRTableBean db = (PmScNewCartTemplateSRTableBean) app
				.getDataBean("newresults_showlist");
		// These are ticket ids collected by the table bean's select handlers, not row indexes.
		final ArrayList selectedTickets = db.getSelected();
		// When nothing is ticked, nothing is saved; the user only sees a message and the dialog
		// stays open.
		if (selectedTickets.size() > 0) {
			log.debugNote(
					CLASSNAME,
					METHOD,
					"templateName = " + templateName + " cart = "
							+ cart.getString("PMSCCRNUM"));
			final String stringBytes = generateTemplate(template, templateName,
					requestedBy, selectedTickets, cart);
			template.setValue("XMLDATA", stringBytes, MboConstants.NOACCESSCHECK
					| MboConstants.NOVALIDATION_AND_NOACTION);
			template.setValue("OWNER", template.getUserInfo().getPersonId(),
					MboConstants.NOACCESSCHECK
							| MboConstants.NOVALIDATION_AND_NOACTION);
			// Milliseconds are dropped so the stored change date matches the precision of later
			// comparisons.
			final Date currentDate = getDateNoSecs();
			template.setValue("changedate", currentDate,
					MboConstants.NOACCESSCHECK
							| MboConstants.NOVALIDATION_AND_NOACTION);
			// Saves through the bean so the new template row and its XMLDATA are committed
			// together.
			save();
			clientSession.showMessageBox(
					clientSession.getCurrentEvent(),
					"pmsctmpl",
					"createdTemplate",
					new Object[] { templateName });  //insert params
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",
					app.getCurrentPageId(), null, clientSession));
		} else {
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmsctmpl", "noItemsSelected", new Object[] {});
		}
		DataBean crBean = app.getAppBean();
		Mbo cr = null;
		// The self-service UI keeps the cart in the srmssshopcart bean and not in the app bean, so
		// the cart record is looked up there.
		if (crBean instanceof SelfSrvAppBean) {
			crBean = app.getDataBean("srmssshopcart");
			cr = (Mbo) crBean.getMbo();
		} else {
			cr = (Mbo) crBean.getMbo();
		}

		if (cr != null) {
			// Marks the cart as changed so the cart page refreshes after the template has been
			// saved.
			cr.valueChanged();
		}
		log.debugExit(CLASSNAME, "createtemplate");
		return 1;
	}

	/**
	 * Replaces the XML, description and change date of the user's existing template named in
	 * templatelist, then drops the scratch row the dialog inserted.
	 */
	public int updatetemplate() throws RemoteException, MXException {

		final String METHOD = "updatetemplate";
		log.debugEntry(CLASSNAME, "updatetemplate");
		final UserInfo userInfo = getMbo().getThisMboSet().getUserInfo();
		// The owner here is the person id, the same value that createtemplate stores.
		final String owner = userInfo.getPersonId();
		final MboRemote newTemplate = getMbo();
		final String templateName = newTemplate.getString("templatelist");
		if (templateName == null || templateName.length() == 0) {
			throw new MXApplicationException("pmsctmpl",
					"pmscMissingTemplateUpdateCartName");
		}
		final String description = newTemplate.getString("description");
		log.debugNote(CLASSNAME, METHOD, "templateName = " + templateName
				+ ", description = " + description);

		// find the existing template
		final MboSetRemote templates = getMboSet();
		final int templCount = templates.count();
		// If no match is found, the scratch row itself is the fallback target, and it is deleted
		// before the save.
		MboRemote existingTemplate = newTemplate;
		for (int i = 0; i < templCount; i++) {
			final MboRemote mbo = templates.getMbo(i);
			final String tName = mbo.getString("CARTTMPLNAME");
			final String tOwner = mbo.getString("OWNER");
			if (tName.equals(templateName) && tOwner.equals(owner)) {
				existingTemplate = mbo;
				break;
			}
		}
		// find the SRs selected to be updated
		final PmScNewCartTemplateSRTableBean db = (PmScNewCartTemplateSRTableBean) app
				.getDataBean("updresults_showlist");
		final MboSetRemote selectedSRs = db.getMboSet();
		final ArrayList selectedTickets = new ArrayList();
		// Unlike createtemplate, this reads the set's own selection and not the table bean's
		// tracked list.
		final Vector selection = selectedSRs.getSelection();
		for (int i = 0; i < selection.size(); i++) {
			MboRemote selectedMbo = (MboRemote) selection.get(i);
			String ticketid = selectedMbo.getString("TICKETID");
			selectedTickets.add(ticketid);
		}
		if (selectedTickets != null && selectedTickets.size() > 0) {
			final String stringBytes = generateTemplate(existingTemplate,
					templateName, owner, selectedTickets, cart);
			// The dialog row only carried the inputs; deleting it stops the save below from
			// creating a second template.
			newTemplate.delete();
			existingTemplate.setValue("XMLDATA", stringBytes,
					MboConstants.NOACCESSCHECK
							| MboConstants.NOVALIDATION_AND_NOACTION);
			existingTemplate.setValue("DESCRIPTION", description,
					MboConstants.NOACCESSCHECK
							| MboConstants.NOVALIDATION_AND_NOACTION);
			final Date currentDate = getDateNoSecs();
			existingTemplate.setValue("changedate", currentDate,
					MboConstants.NOACCESSCHECK
							| MboConstants.NOVALIDATION_AND_NOACTION);
			templates.save();
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmsctmpl", "updatedTemplate",
					new Object[] { existingTemplate.getString("CARTTMPLNAME") });
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",
					app.getCurrentPageId(), null, clientSession));
		} else {
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmsctmpl", "noUpdItemsSelected", new Object[] {});
		}
		log.debugExit(CLASSNAME, "updatetemplate");
		return 1;
	}

	/**
	 * Server time with the milliseconds cleared; the seconds are kept even though the method name
	 * says otherwise.
	 */
	private Date getDateNoSecs() throws MXException, RemoteException {

		final GregorianCalendar sysDate = new GregorianCalendar();
		sysDate.setTime(MXServer.getMXServer().getDate());
		sysDate.clear(Calendar.MILLISECOND);
		final Date currentDate = sysDate.getTime();
		return currentDate;
	}

	/**
	 * Serializes the cart as PMSCTMPL XML, keeps only the selected SRs, strips excluded offering
	 * attributes, and appends copied sub-objects according to each custom Mbo's template
	 * behaviour. Returns the XML as a string.
	 */
	protected String generateTemplate(MboRemote template, String templateName,
			String personid, ArrayList selectedSRs, MboRemote cart)
			throws RemoteException, MXException {

		final String METHOD = "generateTemplate";

		log.debugEntry(CLASSNAME, METHOD,
				"generating templateName = " + templateName
						+ " for personid = " + personid);
		final ArrayList<String> excludedAttrs = new ArrayList();
		final ArrayList<String> excludedTicketSpecs = new ArrayList();
		final ArrayList<String> elementsToDelete = new ArrayList();
		Element specNode = null;
		Namespace namespace = null;
		// SR elements mapped to the custom Mbos of their offering
		final HashMap<Element, HashMap<String, MboRemote>> srRecords = new HashMap<Element, HashMap<String, MboRemote>>();

		// get the template id for the relationship to this template
		final int carttemplateid = template.getInt("PMSCTMPLID");
		// get all the SRs related to this cart object
		final SRSetRemote srs = (SRSetRemote) cart.getMboSet("SR");
		// define an Mbo-oriented JDOM tree to use for the template XML data
		final RESTOSStAXStructure mosStax = new RESTOSStAXStructure(null, null,
				"PMSCTMPL", false, true, true, "Create",
				true, false, null, true/* useinternalforstringvalues */,
				false, false, false, false, false, false, false, false);
		// The whole cart and all its SRs are serialized first; unselected SRs are pruned from the
		// DOM afterwards.
		final byte[] mboBytes = mosStax.serializeMboAsSet(cart);
		final Document doc = XMLUtils.convertBytesToDocument(mboBytes);
		// traverse the Document object to get at the SR Nodes
		final Element root = doc.getRootElement();
		namespace = root.getNamespace();
		final Element tmplElement = root.getChild("PMSCTMPLSet", namespace);
		Element cartElement = tmplElement.getChild("PMSCCR", namespace);
		final List srElements = cartElement.getChildren("SR", namespace);
		// go through the SR XML elements and remove any SRs not in the
		// selectedSRs ArrayList
		final Iterator srIter = srElements.iterator();
		while (srIter.hasNext()) {
			// These lists are per SR, so they are cleared at the start of each pass.
			excludedAttrs.clear();
			excludedTicketSpecs.clear();
			elementsToDelete.clear();
			Element srNode = (Element) srIter.next();
			final String ticketid = srNode.getChildText("TICKETID", namespace);
			// ok this not an SR we dont want - get rid of it
			if (!selectedSRs.contains(ticketid)) {
				// Removing through the iterator also detaches the element from the live JDOM child
				// list, so the SR is left out of the output.
				srIter.remove();
			} else {
				// process this SR node
				final String itemnum = srNode.getChildText("PMSCITEMNUM",
						namespace);

				log.debugNote(CLASSNAME, METHOD, "offering from SR = " + itemnum);
				// write the template id into the SR node
				srNode.addContent(new Element("PMSCTMPLID"));
				Element pmsctmplid = srNode.getChild("PMSCTMPLID");
				pmsctmplid.setText(String.valueOf(carttemplateid));
				log.debugNote(CLASSNAME, METHOD, "pmsctmplid = "
						+ carttemplateid);
				// retrieve the PMSCOFFDIALOG Mbos for this offering
				// this contains the attributes that we are excluding
				final SqlFormat sqlFormat = new SqlFormat(template,
						"itemnum = :1 and excludefromtemplate=1");
				sqlFormat.setObject(1, "PMSCOFFDIALOG", "itemnum", itemnum);
				final MboSetRemote offDialogSet = template.getMboSet(
						"$offdialog" + itemnum, "PMSCOFFDIALOG", sqlFormat.format());
				if (offDialogSet != null) {
					final MboSetEnumeration iter = new MboSetEnumeration(
							offDialogSet);
					if (iter != null) {
						while (iter.hasMoreElements()) {
							final MboRemote offDialog = (MboRemote) iter
									.nextElement();
							final String exOfferingAttr = offDialog
									.getString("OFFERINGATTR");
							log.debugNote(CLASSNAME, METHOD,
									"excluding attribute: " + exOfferingAttr);
							excludedAttrs.add(exOfferingAttr);
						}
					}
				}

				// With no excluded attributes the spec scan is skipped and nothing is recorded for
				// deletion.
				if (excludedAttrs.size() > 0) {
					// go through the ticketspec nodes and collect
					// the ticketspec ids of the excluded offering attributes
					final List ticketSpecElements = srNode.getChildren(
							"TICKETSPEC", namespace);
					final Iterator tsIter = ticketSpecElements.iterator();
					while (tsIter.hasNext()) {
						final Element ticketSpecNode = (Element) tsIter.next();
						final String assetAttrId = ticketSpecNode.getChildText(
								"ASSETATTRID", namespace);
						if (excludedAttrs.contains(assetAttrId)) {
							final String ticketSpecId = ticketSpecNode
									.getChildText("TICKETSPECID", namespace);
							log.debugNote(CLASSNAME, METHOD,
									"excluding ticketspecid: " + ticketSpecId);
							excludedTicketSpecs.add(ticketSpecId);
						}
					}
					// go through the PMSCCRSPECV records
					// find the value elements whose spec is in our list of
					// excludedTicketSpecs and record them for removal
					final List specElements = srNode.getChildren("PMSCCRSPECV",
							namespace);
					final Iterator spIter = specElements.iterator();
					while (spIter.hasNext()) {
						specNode = (Element) spIter.next();
						final List pmsccrSpecList = specNode.getChildren();
						final Iterator pmsccrSpecIter = pmsccrSpecList
								.iterator();
						while (pmsccrSpecIter.hasNext()) {
							final Element specrec = (Element) pmsccrSpecIter
									.next();
							final String specNodeName = specrec.getName();
							final String specNodeText = specrec.getText();
							if (specNodeName.contains("SPEC")
									&& excludedTicketSpecs
											.contains(specNodeText)) {
								// Maps a spec column to its value column. For example, ABCSPEC2
								// becomes ABCVALUE2. A name without text after SPEC gives only one
								// part, and parts[1] then throws.
								String[] parts = specNodeName.split("SPEC");
								String valuename = parts[0] + "VALUE"
										+ parts[1];
								log.debugNote(CLASSNAME, METHOD,
										"deleting spec attribute: "
												+ valuename);
								elementsToDelete.add(valuename);
							}
						}
					}
				}
				// retrieve the PMSCCUSTOMMBOS of the offering
				// after we drop out of this loop we go through the list of SR sub-objects
				// and copy them according to their template behaviour
				// we can do this by reading the behaviour set here against the srs Mbo Set
				final SqlFormat sqlFormat1 = new SqlFormat(template,
						"itemnum = :1");
				sqlFormat1.setObject(1, "PMSCOFFERING", "itemnum", itemnum);
				// Assumes the offering exists; getMbo(0) returns null for an unknown itemnum, and
				// the next line would then fail.
				final MboRemote offering = (MboRemote) template.getMboSet(
						"$offering" + itemnum, "PMSCOFFERING", sqlFormat1.format())
						.getMbo(0);
				// Custom Mbos of this SR's offering; a new map is made for each SR.
				final HashMap<String, MboRemote> templateBehavior = new HashMap<String, MboRemote>();
				final MboSetRemote complexItems = offering
						.getMboSet("PMSCCUSTOMMBOS");
				final MboSetEnumeration iter = new MboSetEnumeration(
						complexItems);
				if (iter != null) {
					while (iter.hasMoreElements()) {
						final MboRemote customMbo = iter.nextMbo();
						final String ciMboName = customMbo
								.getString("MBONAME");
						log.debugNote(CLASSNAME, METHOD,
								"complexItem Mbo in this offering "
										+ ciMboName);
						templateBehavior.put(ciMboName, customMbo);
					}
				}

				srRecords.put(srNode, templateBehavior);
			}
			
			// now remove any spec values that should not be included in the template
			final List specElements = srNode.getChildren("PMSCCRSPECV",
					namespace);
			// Runs for removed SRs too, where nothing is recorded; every PMSCCRSPECV element is
			// cleaned.
			final Iterator specIter = specElements.iterator();
			while (specIter.hasNext()) {
				final Element spec = (Element) specIter.next();
				// delete the recorded value elements from the PMSCCRSPECV node
				for (int i = 0; (i < elementsToDelete.size()); i++) {
					String value = elementsToDelete.get(i);
					spec.removeChild(value, namespace);
				}
			}
			// go through the ticketspec nodes and remove
			// the value nodes for the excluded ticketspecids
			final List ticketSpecElements = srNode.getChildren("TICKETSPEC",
					namespace);
			Iterator tsIter1 = ticketSpecElements.iterator();
			while (tsIter1.hasNext()) {
				final Element ticketSpecNode = (Element) tsIter1.next();
				final String ticketSpecid = ticketSpecNode.getChildText(
						"TICKETSPECID", namespace);
				if (excludedTicketSpecs.contains(ticketSpecid)) {
					// The ticketspec rows stay in the XML; only their values are dropped, so
					// applying the template leaves them blank.
					ticketSpecNode.removeChild("ALNVALUE", namespace);
					ticketSpecNode.removeChild("NUMVALUE", namespace);
					ticketSpecNode.removeChild("TABLEVALUE", namespace);
				}
			}
		}
		MboRemote srMbo = null;

		// go through the srRecords and find the corresponding srs mbo
		// go through all of their MboSets and set the behaviour accordingly
		final Iterator<Element> it = srRecords.keySet().iterator();
		while (it.hasNext()) {
			final Element srElement = it.next();
			final String ticketid = srElement.getChildText("TICKETID",
					namespace);
			final HashMap complexItemTemplates = (HashMap) srRecords
					.get(srElement);
			final Iterator iterator = complexItemTemplates.keySet().iterator();
			while (iterator.hasNext()) {
				final String mboName = (String) iterator.next();
				final MboRemote ci = (MboRemote) complexItemTemplates
						.get(mboName);
				final String sTemplateBehavior = MXServer.getMXServer()
						.getMaximoDD().getTranslator()
						.toInternalString("PMSCTEMPLBEHAVE", ci.getString("TEMPLATEBEHAVE"));
				log.debugNote(CLASSNAME, METHOD, "TEMPLATEBEHAVE = " + sTemplateBehavior);
				// only copy the sub-objects whose behaviour asks for a copy
				if (sTemplateBehavior.equalsIgnoreCase("COPYALL") || 
					sTemplateBehavior.equalsIgnoreCase("COPYSOME")) {
					log.debugNote(CLASSNAME, METHOD, "SRS Count = " + srs.count());
					final MboSetEnumeration srsIter = new MboSetEnumeration(srs);
					// The reset stops a match from the previous Mbo name carrying over. If no
					// ticket matches, srMbo ends as the last SR enumerated, not null.
					srMbo = null;
					if (srsIter != null) {
						boolean found = false;
						while (srsIter.hasMoreElements() && !found) {
							srMbo = (MboRemote) srsIter.nextMbo();
							final String srTicketID = srMbo
									.getString("TICKETID");
							if (srTicketID.equals(ticketid)) {
								found = true;
							}
						}
					}
					// assuming we get an SR Mbo - append its serialized
					// sub-objects to the SR node
					if (srMbo != null) {
						final MboSetRemote complexItemSet = srMbo.getMboSet(mboName);
						// by default the relationship names the object structure used for the copy
						String objectStructure = ci.getString("RELATIONSHIP");
						log.debugNote(CLASSNAME, METHOD, "using objectstructure to perform copy: " + objectStructure);
						// if we are just copying some of the records then use the
						// object structure configured on the custom Mbo
						if (sTemplateBehavior.equals("COPYSOME")) {
							  objectStructure = ci.getString("OBJECTSTRUCTURE");
						}
						final RESTOSStAXStructure mosStax1 = new RESTOSStAXStructure(null, null, objectStructure,
								false, true, true, "Create", true, false, null,
								true, false, false, false, false, false, false, false, false);
						final byte[] mboBytes1 = mosStax1.serializeMboSet(complexItemSet);
						final Document ciDoc = XMLUtils.convertBytesToDocument(mboBytes1);
						// traverse the Document object 
						final Element ciDocument = ciDoc.getRootElement();
						// detach the child from the root element named after the related set
						// detach contents from the ticketid
						final List ciChildren = ciDocument.getChildren();
						ArrayList detachedElementList = new ArrayList();
						for (int z = 0; z < ciChildren.size(); z++) {
							final Element ciChild = (Element) ciChildren.get(z);
							final List ciElements = ciChild.getChildren();
							final int elementCount = ciElements.size();
							// go backwards in the loop because the ciElements are removed from the list
							// as we detach each one in the loop
							int y = elementCount - 1;
							for (; y >= 0; y--) {
								final Element ciElement = (Element) ciElements.get(y);
								// remove the TICKETID element 
								ciElement.removeChild("TICKETID", namespace);
								// detach the Element from the list
								final Element detachedElement = (Element) ciElement.detach();
								// store the detached element
								detachedElementList.add(detachedElement);
							}
						}
						// now add the detached branch contents to the end of the SR node
						int x = detachedElementList.size() - 1;
						// The list was filled in reverse, so walking it backwards appends the
						// elements in their original document order.
						for (; x >= 0; x--) {
							final Element detachedElement = (Element) detachedElementList.get(x);
							srElement.addContent(detachedElement);
						}
					}
				}
			}
		}
		final byte[] bytes = XMLUtils.convertDocumentToBytes(doc);
		// Uses the platform's default charset to decode the bytes.
		final String stringBytes = new String(bytes);
		return stringBytes;
	}
}
