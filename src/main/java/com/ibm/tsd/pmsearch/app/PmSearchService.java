package com.ibm.tsd.pmsearch.app;

import com.ibm.tsd.util.SearchLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.app.knowledgebase.KBService;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Search service implementation.
 *
 */
public class PmSearchService extends KBService implements
		PmSearchServiceRemote
{
		
	private static final SearchLogHelper logger = SearchLogHelper.getInstance();
    private static final Class<PmSearchService> CLASS = PmSearchService.class;	
    private static final long serialVersionUID = 8170319930264563031L;

	
    /**
     *Default ctor
     * @throws RemoteException
     */
	public PmSearchService() throws RemoteException {
		super();
	}

	/**
	 * Ctor with the server instance
	 * 
	 * @param mxServer
	 * @throws RemoteException
	 */
	public PmSearchService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
	

	/**
	 * Contains information about the object ids that needs to be return 
	 * when search is active.
	 * 
	 */
	private static final Map<String, String> mboId = new HashMap<String, String>(){
		private static final long serialVersionUID = -4458745991924308519L;
	{
		put("PMSCOFFERING","itemid");
		put("SOLUTION","solutionid");
		put("TKTEMPLATE","tktemplateid");
	}};
	
	/**
	 * Runs the engine's search, then loads mboName limited by the SQL produced for config and
	 * ordered newest status date first. Any exception is passed on to the caller, wrapped in a
	 * RemoteException when it is neither an MXException nor a RemoteException.
	 */
	@Override
	public MboSetRemote searchFromValue(final UserInfo userInfo,
			final String value, final String mboName,
			SearchConfigValues config, String attributeSearch)
			throws MXException, RemoteException {
		
		final String METHOD = "searchFromValue";
		logger.debugEntry(CLASS, METHOD, "userinfo: " + userInfo
			+ " value: " + value
			+ " mboName: " + mboName
			+ " config: " + config
			+ " attributeSearch: " + attributeSearch);

		MboSetRemote mboSet = null;
		
		try {
			List<String> configSearch = new ArrayList<String>();
			// get the solution mboset remote 
			MboSetRemote solutionSet = getMboSet("SOLUTION", userInfo);
			// get an instance to pass to the search engine
			MboRemote mboRef = solutionSet.getZombie();
			// get the instance of the search engine
			SrmSearchEngine searchEngine = new SrmSearchEngine(mboRef);
			
			// set the config options in an array list
			configSearch.add(config.toString());
			configSearch.add(attributeSearch);
			
			// using the where search clause
			logger.debugNote(CLASS, METHOD, "searching");
			Map<SearchConfigValues, String> sqls = searchEngine.search(value,
					configSearch, 0);
			logger.debugNote(CLASS, METHOD,"retrieving assembly sql from search engine using internal MboSet call");

			// get the mboset to retrieve the data
			
			mboSet = this.getMboSet(mboName, userInfo);
			
			// set the order by
			mboSet.setOrderBy("statusdate desc");
			
			// format the sql
			SqlFormat sqf = new SqlFormat(sqls.get(config));
			String formattedSql = sqf.format();
			logger.debugNote(CLASS, METHOD, "formatted sql: " + formattedSql);
			mboSet.setWhere(formattedSql);
			// The reset makes the new where clause take effect before the set is scored.
			mboSet.reset();
			
			logger.debugNote(CLASS, METHOD, "setting the mbo score");
			searchEngine.setMboSetScore(mboSet, mboId.get(mboName));
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof MXException) {
				throw (MXException) ex;
			}
			if (ex instanceof RemoteException) {
				throw (RemoteException) ex;
			}
			throw new RemoteException(METHOD + " failed", ex);
		}
		logger.debugExit(CLASS, METHOD, "mboSet: " + mboSet);
				
		return mboSet;
		
	}
	
	
	/**
	 * update the search indexes
	 */
	public void refreshIndex() throws MXException, RemoteException{
		final String METHOD = "refreshIndex";
		logger.debugEntry(CLASS, METHOD);
		MXServer mxServer = MXServer.getMXServer();
		UserInfo systemUserInfo = mxServer.getSystemUserInfo();
		MboSetRemote solutionSet = getMboSet("SOLUTION", systemUserInfo);
		// get an instance to pass to the search engine
		MboRemote mboRef = solutionSet.getZombie();
		// get the instance of the search engine
		SrmSearchEngine searchEngine = new SrmSearchEngine(mboRef);
		logger.debugNote(CLASS, METHOD, "updating the indexes");
		searchEngine.createIndexingSearch();
		logger.debugExit(CLASS, METHOD);
		
	}
	
	/**
	 * perform a simple search using the search engine
	 */
	@Override
	public String simpleSearch(String textSearch, SearchConfigValues mboSearched,
			List<SearchConfigValues> attributesSearched) throws MXException,
			RemoteException {
		final String METHOD = "simpleSearch";
		logger.debugEntry(CLASS, METHOD, "textSearch: " + textSearch
			+ " mboSearched: " + mboSearched
			+ " attributesSearched: " + attributesSearched);
		
		MXServer mxServer = MXServer.getMXServer();
		UserInfo systemUserInfo = mxServer.getSystemUserInfo();
		MboSetRemote solutionSet = getMboSet("SOLUTION", systemUserInfo);
		// get an instance to pass to the search engine
		MboRemote mboRef = solutionSet.getZombie();
		// get the instance of the search engine
		SrmSearchEngine searchEngine = new SrmSearchEngine(mboRef);
		String searchResults = null;
		try {
			searchResults = searchEngine.simpleSearch(textSearch, mboSearched, attributesSearched);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof MXException) {
				throw (MXException) ex;
			}
			if (ex instanceof RemoteException) {
				throw (RemoteException) ex;
			}
			throw new RemoteException(METHOD + " failed", ex);
		}
		logger.debugExit(CLASS, METHOD, "searchResults: " + searchResults);
		return searchResults;
	}
	
}
