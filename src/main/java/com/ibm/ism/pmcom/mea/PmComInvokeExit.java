/*
 * Integration user exit that turns an outbound work order message into a request to start a named
 * process. setUserValueOut reads PMCOMTYPE from the top work order element and maps it to a
 * process name through getProcessName. It then strips task work orders with checkActivities,
 * serializes the remaining structure as UTF-8 text, and wraps it in a new root element named after
 * the process. When there is no type or no process name, it logs an error and returns irData
 * unchanged.
 */
package com.ibm.ism.pmcom.mea;

import com.ibm.ism.util.LogHelper;

import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

/**
 * User Exit
 */
// Sets the start process element and the child WO hierarchy XML for the BPEL process
public class PmComInvokeExit extends UserExit { 

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 

    /**
     * Passed to every LogHelper call as the logging owner.
     */
    private static final Class CLASS = PmComInvokeExit.class;

    public PmComInvokeExit() {
        if (LogHelper.isDebugEnabled())
            LogHelper.debugExit(CLASS, "PmComInvokeExit()", "");
    }		
    
	/**
	 * The inbound value is first translated to its internal PMPTYPE synonym. CHANGE, CONFIG and
	 * RELEASE map to fixed names; any other internal value X is looked up as the MAXVARS variable
	 * BPELPROC_X. An exception is logged, and the result then stays null.
	 */
	private String getProcessName( String pmpType, Mbo mbo ) {
        final String METHOD = "getProcessNameFromMaxvars(String,Mbo)";
        final boolean isDebug = LogHelper.isDebugEnabled();

        if (isDebug) LogHelper.debugEntry( CLASS, METHOD, pmpType );

        String result = null;

        try {

        	// Translate the inbound PMP Type value into the internal equivalent
            final String pmpTypeMaxvalue = mbo.getTranslator().toInternalString( "PMPTYPE", pmpType );

            // Map of pmpType->>bpel process name
            if (pmpTypeMaxvalue.equals("CHANGE")) {     result = "startChangeBpelMaxProcess"; } else
            if (pmpTypeMaxvalue.equals("CONFIG")) {     result = "startConfigBpelMaxProcess"; } else 
            if (pmpTypeMaxvalue.equals("RELEASE")) {    result = "startReleaseBpelMaxProcess"; } else {

            	// Use the MAXVARS table to get the process name for any other pmpType Value
		        final MaxVarServiceRemote maxVarService = (MaxVarServiceRemote) MXServer.getMXServer().lookup( "MAXVARS" );
            	result = maxVarService.getString("BPELPROC_" + pmpTypeMaxvalue, null );
            }

        } catch(Exception any) {
            LogHelper.logException(CLASS,"getProcessNameFromMaxvars(String,Mbo)",any);
        }

        // Return the process name
        if (isDebug) LogHelper.debugExit( CLASS, METHOD, result == null ? "" : result );
        return result;
        
	}
	
	@Override
	public StructureData setUserValueOut(	StructureData irData, 
											StructureData erData)
		throws MXException, RemoteException {
        final String METHOD = "setUserValueOut(StructureData,StructureData)";
        final boolean isDebug = LogHelper.isDebugEnabled();

        if (isDebug) LogHelper.debugEntry( CLASS, METHOD, "" );
		 
		String processName = null;
        String pmpType = null;
        // Used only for its translator in getProcessName.
        final Mbo mbo = (Mbo) erData.getCurrentMbo();

        final Element rootElement = erData.getData().getRootElement();
        Element  workOrderElement = null;
        final Namespace maximoNamespace = Namespace.getNamespace( "http://www.ibm.com/maximo" );

        
        if(rootElement != null)
        {
        	// Expects root, then its first child, then that element's first child to be the top
        	// work order; get(0) throws if either list is empty.
        	workOrderElement = (Element)		
        		((Element) rootElement.getChildren().get(0) ).getChildren().get(0);
        
        
            if( workOrderElement != null )
            {
	        	pmpType = workOrderElement.getChildText( "PMCOMTYPE", maximoNamespace );
            }

        }

    // Fallback: if the top work order carries no PMCOMTYPE, it is read from its nested WORKORDER
    // child.
    if ((pmpType == null) || (pmpType.trim().equals("")))
        {
          final Element woChildElement = workOrderElement.getChild("WORKORDER", maximoNamespace);
          if (woChildElement != null)
          {
              pmpType = woChildElement.getChildText("PMCOMTYPE", maximoNamespace);
          }
        }
        
        if ( (pmpType != null) && (!pmpType.trim().equals("")) ) 
        {
			processName = getProcessName(pmpType, mbo);
			// A null or empty name means no process is mapped, so the original message is
			// returned.
			if ( (processName != null) && (!processName.equals("")) ) 
			{
				// Drop the task entries from the child work order hierarchy
				StructureData newSD = this.checkActivities(erData);
				// checkActivities edits erData's document in place, so these bytes already lack
				// the task work orders.
				final byte[] docBytes = newSD.getDataAsBytes();
				// The whole structure becomes plain text inside childWOHierXml; JDOM escapes it
				// when the document is output.
				final String documentStructureString = new String(docBytes, Charset.forName("UTF-8"));
			
				// The root element's name is the process name, so CHANGE produces a
				// startChangeBpelMaxProcess root.
				final Element newRoot = new Element( processName, "http://www.ibm.com/ISM/BpelInteg/wsdl" );
				final Element childWOHierXml = new Element( "childWOHierXml", "http://www.ibm.com/ISM/BpelInteg/wsdl" );
				childWOHierXml.setText( documentStructureString );

				newRoot.addContent( childWOHierXml );
				
				// Build the document
				final Document docData = new Document( newRoot );
				final StructureData docStructure = new StructureData(docData);
		
				if (isDebug) {
					LogHelper.debugNote(CLASS, METHOD, "docData = " + docData.toString());
	                byte[] ba = docStructure.getDataAsBytes();
	                LogHelper.debugNote( CLASS, METHOD, "docStructure String=" + (new String(ba)) );
				}
		
				LogHelper.debugExit(CLASS, METHOD, "" );
				return docStructure;
			} else {
				LogHelper.errorNote( CLASS, METHOD, "No BPEL Process for PMP Type (" + pmpType + ")");
				return irData;
			}
        }
        else
        {
        	LogHelper.errorNote( CLASS, METHOD, "PMCOMTYPE not set");
            return irData;
        }
	}
	
	// Removes task work orders from the child work order hierarchy structure 
	public StructureData checkActivities( StructureData erData) throws MXException, RemoteException {
		
		// Only WORKORDER elements directly under the top work order are checked. Removal through
		// the iterator detaches them from the live JDOM document, and the same erData is returned.
		final String METHOD = "checkActivities(StructureData)";
		LogHelper.debugEntry( CLASS, METHOD, "" );
		
		Element topWO = null;

		Document doc = erData.getData();
		
        Element root = doc.getRootElement();
        Element hierSet = (Element)root.getChildren().get(0);

        final Namespace maximoNamespace = Namespace.getNamespace( "http://www.ibm.com/maximo" );
		if (hierSet != null) {
			topWO = (Element)hierSet.getChildren().get(0);
		}
			
		// With no top work order, the message is returned as it is.
		if (topWO == null) {
            LogHelper.debugNote(CLASS, METHOD, "No top level workorder");
            return erData;
		}

		List childWOList = topWO.getChildren( "WORKORDER", maximoNamespace );

		if (childWOList != null) {
			Element childWo;
			String childIsTask;
			Iterator iterator = childWOList.iterator();

			while (iterator.hasNext()) {
				childWo = (Element)iterator.next();
				childIsTask = childWo.getChildText( "ISTASK", maximoNamespace );
				// ISTASK "1" marks a task, so it is dropped. For example, children with ISTASK 0
				// and 1 leave only the first.
				if (childIsTask.equals("1")) {
					iterator.remove();
				}
			}
		}
		
		LogHelper.debugExit(CLASS, METHOD, "");
        return erData;
	}
}
