/*
 * Builds a bold blue HTML list of the offering descriptions in a template, sorted, and stores it
 * in the record's PMSCTMPLITEMS field when the field is initialised. The list comes from the
 * XMLDATA string on the owning record, which is parsed into a JDOM document and walked from
 * PMSCTMPLSet to PMSCCR to each SR element. Each SR's PMSCITEMNUM is looked up in PMSCOFFERING,
 * and its description is added to the list.
 */
package com.ibm.ism.pmsc.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.util.XMLUtils;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This value object is used to obtain an HTML formatted list of  
 * what Offerings are part of the template, built from the template's
 * stored XML data.
 * 
 */
public class PmScFldCRTemplateItems extends MboValueAdapter
{

	public static final String COPYRIGHT =
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

	/**
	 * Class reference passed to every logger call so that entries are tagged with this class.
	 */
	Class<PmScFldCRTemplateItems> CLASSNAME = PmScFldCRTemplateItems.class;

	ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	/**
	 * Constructor - passes the MboValue to the superclass.
	 * 
	 * @param mbv
	 * @throws psdi.util.MXException
	 */
	public PmScFldCRTemplateItems(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	/**
	 * This method sets an HTML string that will show all Offerings that
	 * have been added to this template.
	 * 
	 */
	public void initValue() throws MXException, RemoteException
	{
		final String METHOD = "initValue";
		log.debugEntry(CLASSNAME, METHOD);
		
		MboValue mbv = getMboValue();
		Mbo tmplMbo = mbv.getMbo();
		
		MboSetRemote labels = MXServer.getMXServer().getMboSet("MAXLABELS", tmplMbo.getUserInfo());
		SqlFormat sqf = new SqlFormat("app = :1 and id = 'results_showlist_column_link'");
		sqf.setObject(1, "MAXLABELS", "app", "pmscviewcr");
		labels.setLogLargFetchResultDisabled(true);
		labels.setWhere(sqf.format());
		labels.reset();
		labels.close();
		
		StringBuffer newString = new StringBuffer ("<FONT SIZE=2 COLOR=\"BLUE\"><B>");
	
		String xmldata = tmplMbo.getString("XMLDATA");
		byte[] bytes = xmldata.getBytes();
	
		Document doc = XMLUtils.convertBytesToDocument(bytes);
		Element root = doc.getRootElement();
		Namespace namespace = root.getNamespace();
		
		// The XML must contain a PMSCTMPLSet child holding a PMSCCR child, because getChild
		// returns null when a child is absent and the next call would then throw.
		Element tmplElement = root.getChild("PMSCTMPLSet", namespace);

		
		Element cartElement = tmplElement.getChild("PMSCCR", namespace);
		
		// Every element is looked up in the root's namespace, so a document whose children use
		// another namespace yields no SR elements.
		java.util.List<?> srElements = cartElement.getChildren("SR", namespace);
		Iterator<?> srListIter = srElements.iterator();
		List<String> offerings = new ArrayList<String>();
		
		while (srListIter.hasNext())
		{
			
			Element srNode = (Element) srListIter.next();
			// If the SR has no PMSCITEMNUM child this is null, and the lookup below then matches
			// no offering.
			String itemnum = srNode.getChildText("PMSCITEMNUM", namespace);
			
			SqlFormat sqlFrmt = new SqlFormat(tmplMbo,"itemnum = :1");
			sqlFrmt.setObject(1, "PMSCOFFERING", "itemnum", itemnum);
			MboSetRemote mSet2 = null;

			// Each query fetches the offering whose itemnum equals this SR's item number, and only
			// the first match is used.
			mSet2 = tmplMbo.getMboSet("$fetchOFF", "PMSCOFFERING", sqlFrmt.format());
			MboRemote off = mSet2.getMbo(0);
			// SR entries with no matching offering are skipped, so they add nothing to the list.
			if (off == null) continue;
			String description = off.getString("DESCRIPTION");
			offerings.add(description);
		}
		
		Object[] offeringArray = offerings.toArray();
		// Sorts the descriptions as Strings in natural order, which is case-sensitive, so "Zebra"
		// comes before "apple"; duplicates are kept.
		Arrays.sort(offeringArray);
		
		// Each description is followed by a line break, so an empty list leaves only the opening
		// and closing font tags.
		for (int i = 0; i < offeringArray.length; i++)
		{
			newString.append(offeringArray[i]);
			newString.append("<BR>");
		}
									
		newString.append("</B></FONT>");
		tmplMbo.setValue("PMSCTMPLITEMS", newString.toString(), 11L);
		log.debugNote(CLASSNAME, METHOD, "newString = " + newString);
		
		log.debugExit(CLASSNAME, METHOD);
	}
}
