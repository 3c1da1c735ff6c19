/*
 * Resolves a generic reference to a string value read from the service-request ticket linked to a
 * work order. The type and attribute are set through the setters before resolveGenericReference is
 * called. resolveGenericReference dispatches on the type: "#SR" is the only accepted value, and it
 * routes to resolveGenericReferenceFromSR. That method loads the related TICKET record and passes
 * it, with the attribute, to SpecTablePropertyLookupImpl. The parent link places the block in a
 * tree of ControlBlocks.
 */
package com.ibm.ism.pmzhb.notification.interpreter;

import com.ibm.ism.pmzhb.notification.parser.ParserHelper;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.SpecTablePropertyLookupImpl;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class GenericReferenceControlBlock implements ControlBlock {

	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	/** debug constants ********************************************************/
    private final static Class CLASS = GenericReferenceControlBlock.class;
    private final static String LOGGER = "maximo.application.pmzhb";
    /** instance members **********************************************************/
	protected  String genericReferenceResult;
	/**
	 * Enclosing control block given at construction; this class only stores it and returns it
	 * through getParent.
	 */
	protected ControlBlock parent;
	/**
	 * Selects the resolution path; only "#SR", in any letter case, is accepted by
	 * resolveGenericReference.
	 */
	protected String genericReferenceType;
	/**
	 * Property specification handed to SpecTablePropertyLookupImpl to pick the value out of the
	 * ticket record.
	 */
	protected String genericReferenceAttribute;
	
	public GenericReferenceControlBlock(ControlBlock parent) {
		this.parent = parent;
	}

	public ControlBlock getParent(){
		return parent;
	}


	public String getGenericReferenceType() {
		return genericReferenceType;
	}

	public void setGenericReferenceType(String genericReferenceType) {
		this.genericReferenceType = genericReferenceType;
	}

	public String getGenericReferenceAttribute() {
		return genericReferenceAttribute;
	}

	public void setGenericReferenceAttribute(String genericReferenceAttribute) {
		this.genericReferenceAttribute = genericReferenceAttribute;
	}

	/**
	 * The result depends only on the work order and the stored type and attribute. A null or
	 * unrecognised type fails the "#SR" comparison and raises CTJZH5100E with the type as its
	 * parameter. For "#SR" the method returns null when no ticket is found.
	 */
	public String resolveGenericReference(TopologyNodeMboRemote topologyNode, LandscapeWorkorderMboRemote workOrder) throws RemoteException, MXException, AddressResolutionException, UnknownPropertyException{
		final String METHOD = "resolveGenericReference";    	
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	ParserHelper.debugNote(LOGGER, CLASS, METHOD, "");

		String result = null; 
		
		if("#SR".equalsIgnoreCase(genericReferenceType)) {
			result = resolveGenericReferenceFromSR(workOrder);
			ParserHelper.debugNote(LOGGER, CLASS, METHOD, "result=" + result);
	    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");			
			
		} else {
			throw new MXApplicationException("ctjzh", "CTJZH5100E_UNKOWN_GENERIC_REFERENCE_TYPE", new String[]{genericReferenceType});
		}
		
	    
		return result;
	}
	
	private String resolveGenericReferenceFromSR(LandscapeWorkorderMboRemote  workOrder) throws RemoteException, MXException, AddressResolutionException, UnknownPropertyException{
		final String METHOD = "resolveGenericReferenceFromSR";    	
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");		
		String result = null; 
		
		// The where clause binds :SRTICKETID and :SRTICKETCLASS to those attributes of the work
		// order, so the set holds the ticket that the work order names.
		MboSetRemote ticketSet = workOrder.getMboSet("__SRTICKET__", "TICKET", "TICKETID=:SRTICKETID and CLASS=:SRTICKETCLASS");
		// Only the first matching ticket is used; getMbo(0) yields null on an empty set, which
		// leaves result null.
		MboRemote ticketMbo = ticketSet.getMbo(0);
		if(ticketMbo != null){
			ParserHelper.debugNote(LOGGER, CLASS, METHOD, "found service request with ticketid " + ticketMbo.getString("TICKETID"));
			// Any failure to resolve the attribute on the ticket propagates as
			// AddressResolutionException or UnknownPropertyException.
			SpecTablePropertyLookupImpl spec = new SpecTablePropertyLookupImpl(genericReferenceAttribute);
			result = spec.execute(ticketMbo);

		}
		ParserHelper.debugNote(LOGGER, CLASS, METHOD, "result=" + result);
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return result;
	}
	

}
