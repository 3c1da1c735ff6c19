package com.ibm.ism.pmcom.mea;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.app.workorder.WO;
import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.util.MXException;

/**
 * User Exit
 */ 
// Sends the work order status back to the caller (BPEL)
public class PmComUserExit extends UserExit {

    private static final Class CLASS = PmComUserExit.class;
 
    /**
    * copyright information
    */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 

    public PmComUserExit() {
        if (LogHelper.isDebugEnabled()) {
        	LogHelper.debugExit(CLASS, "PmComUserExit()", "");
        }
    }
    
	@Override
	public StructureData setUserValueOut(	StructureData irData, 
											StructureData erData)
		throws MXException, RemoteException {
        final String METHOD = "setUserValueOut(StructureData,StructureData)";
        final boolean isDebug = LogHelper.isDebugEnabled();

        if (isDebug) {
        	LogHelper.debugEntry( CLASS, METHOD, "" );
        }
	 
		String 		wonum 				= null;
		String 		siteid 				= null;
		String 		woclass 			= null;
		String 		isTask 				= null;
		String 		parentWONum			= null;
		String		parentSiteID 		= null;
		String		woType 				= "CHILD";
		
		final ArrayList mboArray = erData.getMboArray();
		final WO woMbo = (WO)mboArray.get(0);
		// Parent values remain null when there is no WO_PARENT row.
		final WO parentMbo = (WO)woMbo.getMboSet("WO_PARENT").getMbo(0);
		
		// If there is a parent, get the parent SITEID & WONUM
		if (parentMbo != null) {
			parentSiteID = parentMbo.getString("SITEID");
			parentWONum = parentMbo.getString("WONUM");
		}
		
		final String workOrderStatus = woMbo.getInternalStatus();

		final Document newDoc = erData.getData();
		final Element rootElement = newDoc.getRootElement();
		final List mxwoList = rootElement.getChildren();
		final List workorderChildList = ((Element)mxwoList.get(0)).getChildren();
		final Element workorderElement = (Element)workorderChildList.get(0);
		final Namespace maximoNamespace = Namespace.getNamespace( "http://www.ibm.com/maximo" );

		// Retrieve the woNumber, siteid, woClass and istask flag from the WORKORDER 
		wonum = workorderElement.getChildText("WONUM", maximoNamespace);		
		siteid = workorderElement.getChildText("SITEID", maximoNamespace);
		woclass = workorderElement.getChildText("WOCLASS", maximoNamespace);
		isTask = workorderElement.getChildText("ISTASK", maximoNamespace);
		
		// Determine if the WO is a Parent (anything other than ACTIVITY, WORKORDER or a task)
		// and if so indicate that in the outbound message. 
		if ( (!woclass.equalsIgnoreCase("ACTIVITY")) && (!woclass.equalsIgnoreCase("WORKORDER")) ) {
			// Current WORKORDER is not an ACTIVITY or a simple WORKORDER
			if (isTask.equals("0")) {
				// Current WORKORDER is defined as a Parent WORKORDER
				woType = "PARENT";
			}
		}
		
		// Create the elements of the outbound status message
	    final Element newRoot = new Element("notifyWOStatus", "http://www.ibm.com/ISM/BpelInteg/wsdl/");
	    final Element siteIDElement = new Element("childSiteId", maximoNamespace);
	    final Element woStatusElement = new Element("childWOStatus", maximoNamespace);
	    final Element childWoNumElement = new Element("childWONum", maximoNamespace);
	    final Element parentWoNumElement = new Element("parentWONum", maximoNamespace);
	    final Element parentSiteIDElement = new Element("parentSiteId", maximoNamespace);
		

		// Build the document
	    childWoNumElement.setText(wonum);
	    siteIDElement.setText(siteid);
	    // The status carries the type as a prefix, for example PARENT plus COMP gives PARENTCOMP.
	    woStatusElement.setText(woType + workOrderStatus);          
		
	    // A CHILD can report null parent values when it has no parent row.
	    if (woType.equals("CHILD")) {
	    	// For child WORKORDERs, report the WONUM and SITEID of the parent WORKORDER
			parentWoNumElement.setText(parentWONum);
			parentSiteIDElement.setText(parentSiteID);
	    } else {
	    	// For top level WORKORDERs, indicate that there is not a Parent WORKORDER
	    	// by setting their values equal to the current child WORKORDER
			parentWoNumElement.setText(wonum);
			parentSiteIDElement.setText(siteid);
	    }

	    
	    // Add the workorder components to the top level message xml structure
	    newRoot.addContent(parentWoNumElement);
	    newRoot.addContent(parentSiteIDElement);
	    newRoot.addContent(childWoNumElement);
	    newRoot.addContent(siteIDElement);
	    newRoot.addContent(woStatusElement);

	    // Create the document from the data structure that has been built for the message contents 
	    final Document docData = new Document( newRoot );
	    final StructureData docStructure = new StructureData(docData);
	    
	    if (isDebug) {
			LogHelper.debugExit( CLASS, METHOD, "" );
		}

		return docStructure;
 	
	}
}
