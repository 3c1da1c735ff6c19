package com.ibm.tsd.pmsearch.app;

import java.rmi.RemoteException;
import java.util.List;

import psdi.app.knowledgebase.KBServiceRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Remote interface for search service.
 * 
 *
 */
public interface PmSearchServiceRemote extends KBServiceRemote {

	MboSetRemote searchFromValue(UserInfo userInfo, String value, String mboName,
			SearchConfigValues contents, String attributeSearch ) throws MXException, RemoteException;
	
	/**
	 * update the search indexes manually, in addition to the cron task update.
	 * 
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void refreshIndex() throws MXException, RemoteException ;
			
	
	/**
	 * perform a simple search
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String simpleSearch(String textSearch, SearchConfigValues mboSearched, List<SearchConfigValues> attributesSearched) 
				throws MXException, RemoteException ;
	
}
