/*
 * Backs a non-persistent search form record whose checkboxes choose which object types and which
 * text fields a search covers, and construction turns every one of these options on.
 */
package com.ibm.tsd.pmsearch.app;

import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class ObjectSearch extends NonPersistentMbo implements ObjectSearchRemote  {

	private static final SearchLogHelper logger = SearchLogHelper.getInstance();
    private static final Class<ObjectSearch> CLASSNAME = ObjectSearch.class;	
	
	
	public ObjectSearch(MboSet ms) throws MXException, RemoteException {
		super(ms);
		final String METHOD = "ObjectSearch";
		if (logger.isDebugEnabled())
			logger.debugEntry(ObjectSearch.CLASSNAME, METHOD);
		
		//set default boolean values
		setValue( "isinc", true, 11L);
		setValue( "isprob", true, 11L);
		setValue( "issr", true, 11L);
		setValue( "issoln", true, 11L);
		setValue( "iscatreq", true, 11L);
		setValue( "isoff", true, 11L);
		
		// The second group is the five text-field boxes and the third is the two select-all boxes,
		// thirteen flags in all. Starting ischkallatt true matches all five text fields being
		// true, which is the state PmAttSearchValidatorAddl requires for it.
		setValue( "isdesc", true, 11L);
		setValue( "issymptom", true, 11L);
		setValue( "iscause", true, 11L);
		setValue( "isresoln", true, 11L);
		setValue( "isdetails", true, 11L);
		
		setValue( "ischkallatt", true, 11L);
		setValue( "ischkallobj", true, 11L);
		
		if (logger.isDebugEnabled())
			logger.debugExit(ObjectSearch.CLASSNAME, METHOD);
	}
	
}
