package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.app.ciassetcatalog.CIClassSpecSet;
import com.ibm.ism.cci.util.CustomerInfo;
import com.ibm.ism.cci.util.RelationRuleInfo;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import psdi.app.actualci.CITemplateRemote;
import psdi.app.actualci.CITemplateSetRemote;
import psdi.app.assetcatalog.ClassSpecRemote;
import psdi.app.assetcatalog.ClassSpecUseWithRemote;
import psdi.app.assetcatalog.ClassSpecUseWithSetRemote;
import psdi.app.assetcatalog.ClassStructureRemote;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.app.relation.RelationRulesRemote;
import psdi.app.relation.RelationRulesSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCommonCustAssocMboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.BitFlag;
import psdi.util.MXException;

/**
 * Caches useful information during a
 * traversal of the actual CI tree.
 *
 *
 */
public class CCITraversalCache 
{
	/**
	 * This is passed to every log call to identify the class.
	 */
	private static final Class<CCITraversalCache> CLASS = CCITraversalCache.class;
	
	/**
	 * These are bit values for the cacheOptions argument of generateCache.
	 */
	public static final long CACHE_CLASS_SPECS = 0x01L;
	public static final long CACHE_CUSTOMERS = 0x02L;
	// Controls if cache should cache class specs and should store
	// them across the cache to be used to create auth CIs
	protected boolean cacheClassSpecs = true;	
	// Controls if cache stores customers and propagates them.
	protected boolean cacheCustomers = true;	
	HashMap<String, ArrayList<String>> templateCache;
	HashMap<String, String> hierarchyPaths;
	// Outer key is the class id, inner key is assetattrid/scetion to make the pair unique
	HashMap<String, HashMap<String, ClassSpecInfo>> classSpecs;
	// Outer key is the class id, inner key is assetattrid/scetion to make the pair unique
	HashMap<String, HashMap<String, ClassSpecUseWithInfo>> classSpecUseWiths;
	HashMap<String, Boolean> classIsGlobal;
	HashMap<String, List<String>> classCustomers;
	
	HashMap<String, List<CustomerInfo>> topLevelActualCICustomers;
	HashMap<String, String> topLevelActualCIPrimaryCustomers;
	boolean propagateCustomerToActCI = true;
	/**
	 * This maps a class id to the relation rules where it is the source (forward rules) or the
	 * target (reverse rules).
	 */
	HashMap<String, RelationRuleHashObject> relationRuleCache;
	
	private CCITraversalCache()
	{
		
	}
	
	/**
	 * This method generates a caches that caches a lot of the data that is used during the promotion process for CIs.
	 * @param topAuthCIClass - the top level authorizing CI class that we are going to traverse.
	 * @param cacheOptions - bit flags of CACHE_CLASS_SPECS and CACHE_CUSTOMERS.
	 * @return
	 * @throws RemoteException
	 * @throws MXException 
	 */
	public static CCITraversalCache generateCache(String topAuthCIClass, long cacheOptions)
	throws RemoteException, MXException
	{
		CCITraversalCache cache = new CCITraversalCache();
		BitFlag cacheOpt = new BitFlag(cacheOptions);
		// Each option is read from its own bit, so passing CACHE_CLASS_SPECS | CACHE_CUSTOMERS
		// (0x03) turns both on, and passing 0 turns both off.
		cache.cacheClassSpecs = cacheOpt.isFlagSet(CACHE_CLASS_SPECS);
		cache.cacheCustomers = cacheOpt.isFlagSet(CACHE_CUSTOMERS);
		// The cache is filled completely before it is returned, so callers never see a half-built
		// instance.
		cache.populateCacheForPromotion(topAuthCIClass);
		return cache;
	}
	
	protected void populateCacheForPromotion(String topAuthCIClass)
	throws RemoteException, MXException
	{
		final String METHOD = "populateCacheForPromotion";
		PmCciLogHelper.debugEntry(CLASS, METHOD, topAuthCIClass);
		
		if(cacheCustomers)
		{
			MaxVarServiceRemote maxVarService = 
				(MaxVarServiceRemote)MXServer.getMXServer().lookup("MAXVARS");
			// The system variable is read only when customers are cached. Otherwise propagation is
			// forced off so that no top-level customers are collected.
			propagateCustomerToActCI = maxVarService.getBoolean("CCIACTCICOPYCUST", "");
		} else
			propagateCustomerToActCI = false;
		
		templateCache = populateTemplate(topAuthCIClass);
		
		// This must run after populateTemplate, because the relation rules are limited to the
		// class ids that end up as keys of the template cache.
		relationRuleCache = populateRelationRules(templateCache);
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * This method populates in the template cache - a data structure keyed by
	 * TYPECI value to list of TYPEACTCI values.
	 *  
	 *  For example, if the template containied,
	 *  
	 *  
TYPEACTCI	TYPECI
FIRE_WALL_1	ROUTER_1
WORKER_CI_1	SERVER
WORKER_CI_2	SERVER
HOST_CI_1	LINUX_SERVER
HOST_CI_2	WINDOWS_SERVER
HOST_CI_2	UNIX_SERVER
WINDOWS_SW	WINDOWS_SERVER
END USER 	GENERIC_PC
END USER	CAD PC
	 *  then the template cache should contain:
	 *  
(Type CI Key - multiple array list mapping)
	 *  
	 *	ROUTER_1->(FIRE_WALL_1)
		SERVER->(WORKER_CI_1,WORKER_CI_2)
		LINSUX_SERVER->(HOST_CI_1)
		WINDOWS_SERVER->(HOST_CI_2)
		GENERIC_PC->(END USER)
		CAD PC->(END USER)
(Type ActCI Key - multiple array list mapping)
		WORKER_CI_1->(SERVER)	
		WORKER_CI_2->(SERVER)
		HOST_CI_1->(LINUX_SERVER)
		HOST_CI_2->(LINUX_SERVER)
		
	 * @param topAuthCIClass
	 * @throws RemoteException
	 * @throws MXException 
	 */
	protected HashMap<String, ArrayList<String>> populateTemplate(String topAuthCIClass)
	throws RemoteException, MXException
	{
		final String METHOD = "populateTemplate";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "TOPAUTHCICLASS = " + topAuthCIClass);
		
		HashMap<String, ArrayList<String>> templateCache = new HashMap<String, ArrayList<String>>();
		hierarchyPaths = new HashMap<String, String>();
		classIsGlobal = new HashMap<String, Boolean>();
		if(cacheClassSpecs)
		{
			classSpecs = new HashMap<String, HashMap<String, ClassSpecInfo>>();
			classSpecUseWiths = new HashMap<String, HashMap<String, ClassSpecUseWithInfo>>();
		}
		
		if(cacheCustomers)
		{
			classCustomers = new HashMap<String, List<String>>();
			topLevelActualCICustomers = new HashMap<String, List<CustomerInfo>>();
			topLevelActualCIPrimaryCustomers = new HashMap<String, String>();
		}
		
		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
		
		// This method accesses the CITEMPLATE table.  This is the template
		// for the CI table that is used during the promotion process.
		CITemplateSetRemote templateSet = (CITemplateSetRemote) MXServer.getMXServer().getMboSet("CITEMPLATE", userInfo);

		//Initialize the where clause of the set with the top-level classification
		SqlFormat  sqlf = new SqlFormat(userInfo, "topciclassid=:1");
		sqlf.setObject(1, "CITEMPLATE", "TOPCICLASSID", topAuthCIClass);
		
		templateSet.setWhere(sqlf.format());
		templateSet.reset();
		templateSet.setFlag(39L, true);
		
		ClassStructureSetRemote csSet = 
			(ClassStructureSetRemote)MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
		
		// In this situation, the input CI is a leafnode.
		// The method will then populate the class spec and classification for the cache and 
		// return.
		if(templateSet.isEmpty())
		{
			if(cacheClassSpecs)
			{
				// In the leaf case only the top class gets specs, a hierarchy path and customers,
				// and templateCache stays empty.
				classSpecs.put(topAuthCIClass, putClassSpec(topAuthCIClass));
				classSpecUseWiths.put(topAuthCIClass, putClassSpecUseWith(topAuthCIClass));
			}
			
			//Initialize the where clause of the set with the top-level classification
			SqlFormat  sqlf2 = new SqlFormat(userInfo, "classstructureid=:1");
			sqlf2.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", topAuthCIClass);
			csSet.setWhere(sqlf2.format());
			csSet.reset();
			csSet.setFlag(39L, true);
			MboRemote cs = csSet.getMbo(0);
			// When no classification row exists, nothing is recorded, so isClassGlobal later
			// returns false for this class.
			if(cs != null)
			{
				hierarchyPaths.put(topAuthCIClass, ((ClassStructureRemote)cs).getHierarchyPath());
				populateClassCustomers(topAuthCIClass, cs);
			}
			csSet.close();
		}
		else
		{
			// In this case, we populate the cache
			MboSetEnumeration mse = new MboSetEnumeration(templateSet);
			CITemplateRemote ciTemplateMbo=null;
			while(mse.hasMoreElements())
			{
				ciTemplateMbo = (CITemplateRemote)mse.nextMbo();
				String ciclassid = ciTemplateMbo.getString("CICLASSID");
				// The list for this CI class is created on first sight and then shared by later
				// template rows with the same CICLASSID.
				ArrayList<String> classlist = templateCache.get(ciclassid);
				if(classlist == null)
				{
					classlist = new ArrayList<String>();
					templateCache.put(ciclassid, classlist);
				}
				String actciClassid = ciTemplateMbo.getString("ACTCICLASSID");
				
				// Repeated template rows add repeated entries, because the lists are never checked
				// for duplicates.
				classlist.add(actciClassid);
				
				classlist = templateCache.get(actciClassid);
				if(classlist == null)
				{
					classlist = new ArrayList<String>();
					templateCache.put(actciClassid, classlist);
				}
				// This is the reverse entry, mapping the actual CI class back to its CI classes.
				// The example in the method comment shows both directions.
				classlist.add(ciclassid);
				
				if(cacheClassSpecs)
				{
					// Specs are cached only for CI classes, not for actual CI classes. A CICLASSID
					// that appears on several rows is queried again and its entry overwritten.
					classSpecs.put(ciclassid, putClassSpec(ciclassid));
					classSpecUseWiths.put(ciclassid, putClassSpecUseWith(ciclassid));
				}
				
				//Initialize the where clause of the set with the template row's classification
				SqlFormat  sqlf2 = new SqlFormat(userInfo, "classstructureid=:1");
				sqlf2.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", ciclassid);
				csSet.setWhere(sqlf2.format());
				csSet.reset();
				csSet.setFlag(39L, true);
				MboRemote cs = csSet.getMbo(0);
				hierarchyPaths.put(ciclassid, ((ClassStructureRemote)cs).getHierarchyPath());
				
				populateClassCustomers(ciclassid, cs);
				
				
				PmCciLogHelper.debugNote(CLASS, METHOD, "Storing Template Row: CICLASSID = " +
						ciTemplateMbo.getString("CICLASSID") +
						" ACTCICLASSID = " + ciTemplateMbo.getString("ACTCICLASSID"));
			}
			csSet.close();
		}
		templateSet.close();
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		
		return templateCache;
	}
	
	protected void populateClassCustomers(String ciClassID, MboRemote cs)
	throws RemoteException, MXException
	{
		final String METHOD = "populateClassCustomers";
		PmCciLogHelper.debugEntry(CLASS, METHOD, ciClassID);
		boolean isGlobal = cs.getBoolean("pluspisglobal");
		// The global flag is recorded even when customers are not cached, so isClassGlobal works
		// under either option.
		classIsGlobal.put(ciClassID, isGlobal);
		if(cacheCustomers && !isGlobal)
		{
			// Customer associations are looked up only for non-global classes. A class with no
			// associations gets no entry, so getCustomers returns null for it.
			ArrayList<String> customers = getCustomerList(cs);
			if(customers != null)
				classCustomers.put(ciClassID, customers);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	protected ArrayList<String> getCustomerList(MboRemote mbo)
	throws RemoteException, MXException
	{
		final String METHOD = "getCustomerList";
		PmCciLogHelper.debugEntry(CLASS, METHOD, mbo.getName());
		ArrayList<String> customers = null;
		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", userInfo);
		SqlFormat  sqlf = new SqlFormat(userInfo, "ownertable=:1 and ownerid=:2");
		sqlf.setObject(1, "PLUSPCUSTASSOC", "OWNERTABLE", mbo.getName());
		// The association row points at its owner by table name plus the owner's unique id, turned
		// into a string.
		sqlf.setObject(2, "PLUSPCUSTASSOC", "OWNERID", Long.toString(mbo.getUniqueIDValue()));
		customerSet.setWhere(sqlf.format());
		customerSet.reset();
		customerSet.setFlag(39L, true);
		// This returns null, not an empty list, when the owner has no customer associations.
		if(!customerSet.isEmpty())
		{
			customers = new ArrayList<String>();
			MboSetEnumeration custEnum = new MboSetEnumeration(customerSet);
			MboRemote customer = null;
			while(custEnum.hasMoreElements())
			{
				customer = custEnum.nextMbo();
				customers.add(customer.getString("customer"));
				PmCciLogHelper.debugNote(CLASS, METHOD, "Caching customer " +
						customer.getString("customer") + " for " + mbo.getName() + " with unique id: " +
						mbo.getUniqueIDValue());
			}
		}
		
		customerSet.close();
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return customers;
	}
	
	/**
	 * This method returns the hierarchypath from the cache for the
	 * classification of the class id parameter that was passed in.
	 * If the class id is not in the cache, look up for it and store the result for
	 * next quick lookup.
	 *  
	 * @param classId
	 * @return
	 */
	public String getHierarchyPath(String classId)
	{
		String retValue = hierarchyPaths.get(classId);
		// A miss is looked up and then cached only when a row is found. Ids with no classification
		// are queried again on every call.
		if(retValue == null)
		{
			UserInfo userInfo = null;
			ClassStructureSetRemote csSet = null;
			try
			{
				userInfo = MXServer.getMXServer().getSystemUserInfo();
				csSet = 
					(ClassStructureSetRemote)MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
				
				//Initialize the where clause of the set with the requested classification
				SqlFormat  sqlf2 = new SqlFormat(userInfo, "classstructureid=:1");
				sqlf2.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classId);
				csSet.setWhere(sqlf2.format());
				csSet.reset();
				csSet.setFlag(39L, true);
				if(!csSet.isEmpty())
				{
					retValue = ((ClassStructureRemote)csSet.getMbo(0)).getHierarchyPath();
					hierarchyPaths.put(classId, retValue);
				}					
			}
			catch(RemoteException e)
			{
				// Ignored; the value found so far is returned.
			}
			catch(MXException mxe)
			{
				// Ignored; the value found so far is returned.
			}
			finally
			{
				if(csSet != null)
				{
					try
					{
						csSet.close();
					}
					catch(Exception e)
					{
						// No error to be thrown.
					}						
				}
			}
		}
		
		return retValue;
	}
	
	public boolean isClassGlobal(String classId)
	{
		boolean ret = false;
		// Classes never cached count as not global.
		Boolean global = classIsGlobal.get(classId);
		if(global != null)
			ret = global.booleanValue();
		
		return ret;
	}
	
	
	/**
	 * classCustomers exists only when CACHE_CUSTOMERS was set. The result is null for global
	 * classes, for classes without associations and for unknown ids.
	 */
	public List<String> getCustomers(String classId)
	{
		return classCustomers.get(classId);
	}
	
	/**
	 * Returns the ClassSpecs for the classificaiton represented by the passed in id.
	 * 
	 * @param classstructureid
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected HashMap<String, ClassSpecInfo> putClassSpec(String classstructureid) 
	throws RemoteException, MXException
	{
		final String METHOD = "putClassSpec";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "classstructureid = " + classstructureid);
		
		// The key is assetattrid followed by section. For example, attribute "SPEED" with section
		// "A" is stored under "SPEEDA".
		HashMap<String, ClassSpecInfo> classSpecMap = new HashMap<String, ClassSpecInfo>();
		
		UserInfo ui = MXServer.getMXServer().getSystemUserInfo();
		SqlFormat  sqlf = new SqlFormat(ui, "classstructureid=:1");
		sqlf.setObject(1, "CLASSSPEC", "CLASSSTRUCTUREID", classstructureid);
		CIClassSpecSet classSpecSet = (CIClassSpecSet) MXServer.getMXServer().getMboSet("CLASSSPEC", ui);

		classSpecSet.setWhere(sqlf.format());
		classSpecSet.reset();
		classSpecSet.setFlag(39L, true);
		
		MboSetEnumeration mse = new MboSetEnumeration(classSpecSet);
		ClassSpecRemote csr = null;
		ClassSpecInfo csi = null;
		while(mse.hasMoreElements())
		{
			csr = (ClassSpecRemote)mse.nextMbo();
			csi = new ClassSpecInfo(csr);
			// Spec customers are loaded only when customers are cached. Otherwise the customers
			// field stays null.
			if(cacheCustomers)
				csi.populateClassSpecCustomers(csr);
			// Note that assetattrid is unique for classstructureid (would be the ocassion
			// for the child to be marked as overridden).
			classSpecMap.put(csr.getString("assetattrid") + csr.getString("section"), csi);
		}
		classSpecSet.close();
		PmCciLogHelper.debugExit(CLASS, METHOD, "classstructureid = " + classstructureid);
		return classSpecMap;
	}
	
	/**
	 * Returns the CI ClassSpecUseWiths for the classificaiton represented by the passed in id.
	 * 
	 * @param classstructureid
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected HashMap<String, ClassSpecUseWithInfo> putClassSpecUseWith(String classstructureid)
	throws RemoteException, MXException
	{
		final String METHOD = "putClassSpecUseWith";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "classstructureid = " + classstructureid);
		
		HashMap<String, ClassSpecUseWithInfo> classSpecUseWithMap = new HashMap<String, ClassSpecUseWithInfo>();
		
		UserInfo ui = MXServer.getMXServer().getSystemUserInfo();
		ClassSpecUseWithSetRemote classSpecUseWithSet = (ClassSpecUseWithSetRemote) MXServer.getMXServer().getMboSet("CLASSSPECUSEWITH", ui);
		SqlFormat  sqlf = new SqlFormat(ui, "classstructureid=:1 and objectname=:2");
		sqlf.setObject(1, "CLASSSPECUSEWITH", "CLASSSTRUCTUREID", classstructureid);
		// Only use-with rows for the CI object are cached.
		sqlf.setObject(2, "CLASSSPECUSEWITH", "OBJECTNAME", "CI");

		classSpecUseWithSet.setWhere(sqlf.format());
		classSpecUseWithSet.reset();
		classSpecUseWithSet.setFlag(39L, true);
		int i = 0;
		ClassSpecUseWithRemote csuwr = null;
		// getMbo returns null once the index passes the last row, which ends the loop.
		while((csuwr = (ClassSpecUseWithRemote)classSpecUseWithSet.getMbo(i)) != null)
		{
			// Note that assetattrid is unique for classstructureid (would be the ocassion
			// for the child to be marked as overridden).
			classSpecUseWithMap.put(csuwr.getString("assetattrid") + csuwr.getString("section"),
					new ClassSpecUseWithInfo(csuwr));
			++i;
		}
		classSpecUseWithSet.close();
		PmCciLogHelper.debugExit(CLASS, METHOD, "classstructureid = " + classstructureid);
		return classSpecUseWithMap;
	}
	
	/**
	 * This method is populating the Relation Rules hashmap that holds all of the TOP authorizing class relation rules.
	 * The relations are put into buckets by the authorizing class.
	 * 
	 * @param templateCache - incoming into method we already have the template cache populated so we can use it to get
	 * all top level authorizing class ids.
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	protected HashMap<String, RelationRuleHashObject> populateRelationRules(HashMap<String, ArrayList<String>> templateCache)
	throws RemoteException, MXException
	{
		final String METHOD = "populateRelationRules";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		HashMap<String, RelationRuleHashObject> relationRuleCache = new HashMap<String, RelationRuleHashObject>();
		
		// Get the all top level authorizing CI classes from the template
		// cache.
		Set<String> authClassIDSet = templateCache.keySet();
		
		// A leaf top class leaves the template cache empty, so an empty rule map is returned and
		// no IN clause with an empty list is built.
		if(authClassIDSet.isEmpty())
		{
			PmCciLogHelper.infoNote(CLASS, METHOD, 
					"There are no CITYPES in the Template Cache - CCITraversalCache could be called on a non toplevel.");
			return relationRuleCache;
		}
		
		boolean empty = true;
		StringBuffer sb = new StringBuffer();
		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
		SqlFormat sqf = new SqlFormat(userInfo, ":1");
		
		Iterator<String> i = authClassIDSet.iterator();
		while (i.hasNext())
		{
			if (empty)
				empty = false;
			else
				sb.append(",");
			
			// Each class id is formatted through SqlFormat rather than concatenated raw.
			sqf.setObject(1,"RELATIONRULES", "SOURCECLASS", i.next());
			// Each id goes through SqlFormat, and the results are joined with commas. Three keys
			// give three formatted values separated by two commas, which then fill the IN list
			// below.
			sb.append(sqf.format());
		}
		
		String ids = sb.toString();
		
		// Find all relationrules that have the source class in the above set of ids for non reverse
		// relations and cache them beased on the source class.
		RelationRulesSetRemote rrSourceSet = (RelationRulesSetRemote) MXServer.getMXServer().getMboSet("RELATIONRULES", userInfo);
		
		SqlFormat  sqlf = new SqlFormat(userInfo, "sourceclass in (" + ids + ") and revrelationship=:1");
		// The value "0" selects forward rules only, and each one is bucketed under its source
		// class.
		sqlf.setObject(1, "RELATIONRULES", "REVRELATIONSHIP", "0");
				
		rrSourceSet.setWhere(sqlf.format());
		rrSourceSet.reset();
		rrSourceSet.setFlag(39L, true);
		
		MboSetEnumeration mse = null;
		RelationRulesRemote rrMbo=null;

		if (!rrSourceSet.isEmpty()) {
			mse = new MboSetEnumeration(rrSourceSet);
			while (mse.hasMoreElements()) {
				rrMbo = (RelationRulesRemote) mse.nextMbo();
				String sourceClassId = rrMbo.getString("SOURCECLASS");
				// A bucket is created for every source class returned, even when the filter below
				// rejects all of its rules. A lookup for that class then returns an empty list
				// rather than the new-list fallback.
				RelationRuleHashObject rrho = relationRuleCache.get(sourceClassId);
				if (rrho == null) {
					rrho = new RelationRuleHashObject();
					relationRuleCache.put(sourceClassId, rrho);
				}
				String targetClassId = rrMbo.getString("TARGETCLASS");
				
				// Only add the rule to cache if both classes are in the template cache.
				if (templateCache.containsKey(sourceClassId) && templateCache.containsKey(targetClassId)) {
					rrho.getClassIsASourceList().add(
							new RelationRuleInfo(sourceClassId, rrMbo.getString("RELATIONNUM"), targetClassId));
				}
			}
		}
		rrSourceSet.close();
		
		// Find all relationrules that have the target class in the above set of ids for reverse
		// relations and cache them beased on the target class.
		RelationRulesSetRemote rrTargetSet = (RelationRulesSetRemote) MXServer.getMXServer().getMboSet("RELATIONRULES", userInfo);
		
		sqlf = new SqlFormat(userInfo, "targetclass in (" + ids + ") and revrelationship=:1");
		// The value "1" selects reverse rules only, and these are bucketed under their target
		// class instead.
		sqlf.setObject(1, "RELATIONRULES", "REVRELATIONSHIP", "1");
		
		rrTargetSet.setWhere(sqlf.format());
		rrTargetSet.reset();
		rrTargetSet.setFlag(39L, true);
			
		rrMbo=null;
		if (!rrTargetSet.isEmpty()) {
			mse = new MboSetEnumeration(rrTargetSet);
			while (mse.hasMoreElements()) {
				rrMbo = (RelationRulesRemote) mse.nextMbo();
				String targetClassId = rrMbo.getString("TARGETCLASS");
				// The source pass may already have created this bucket, so target rules are added
				// to the same object.
				RelationRuleHashObject rrho = relationRuleCache.get(targetClassId);
				if (rrho == null) {
					rrho = new RelationRuleHashObject();
					relationRuleCache.put(targetClassId, rrho);
				}
				String sourceClassId = rrMbo.getString("SOURCECLASS");
				
				// Only add the rule to cache if both classes are in the template cache.
				if (templateCache.containsKey(sourceClassId) && templateCache.containsKey(targetClassId)) {
					rrho.getClassIsATargetList().add(
							new RelationRuleInfo(sourceClassId, rrMbo.getString("RELATIONNUM"), targetClassId));
				}
			}
		}

		rrTargetSet.close();		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return relationRuleCache;
	}
	
	public ArrayList<RelationRuleInfo> getRelationRulesForClassID(String authClassID, boolean isSource)
	{
		ArrayList<RelationRuleInfo> rrInfoList = null;
		// This never returns null. An unknown class gets a fresh empty list, while a known class
		// gets the live cached list.
		RelationRuleHashObject rrho = relationRuleCache.get(authClassID);
		
		if(rrho != null)
		{
			if(isSource)
				rrInfoList = rrho.getClassIsASourceList();
			else
				rrInfoList = rrho.getClassIsATargetList();
		}else
		{
			rrInfoList = new ArrayList<RelationRuleInfo>();
		}
		
		return rrInfoList;
	}
	
	public ArrayList<RelationRuleInfo> getRelationRulesForActClassID(String actClassID, boolean isSource)
	{
		ArrayList<RelationRuleInfo> rrInfoList = null;
		// The actual CI class is looked up through the reverse half of the template cache.
		ArrayList<String>  classlist = templateCache.get(actClassID);
		if(classlist != null && !classlist.isEmpty())
		{
			// Only the first CI class mapped to the actual class is used. This returns null when
			// the actual class is not in the template cache.
			rrInfoList = this.getRelationRulesForClassID(classlist.get(0), isSource);
		}
		
		return rrInfoList;
	}
	
	public HashMap<String, ArrayList<String>> getTemplateCache()
	{
		return templateCache;
	}
	
	public void populateTopLevelActCICustomers(MboRemote topLevelActCI)
	throws RemoteException, MXException
	{
		final String METHOD = "populateTopLevelActCICustomers";
		PmCciLogHelper.debugEntry(CLASS, METHOD,
				"topLevelActCI.getString(actcinum)=" + topLevelActCI.getString("actcinum"));
		
		// Customers are gathered only when the top-level actual CI has a customer and propagation
		// is enabled. Otherwise both maps keep no entry for it.
		if(!topLevelActCI.isNull("pluspcustomer") && propagateCustomerToActCI)
		{
			UserInfo userInfo = topLevelActCI.getUserInfo();
			String actCINum = topLevelActCI.getString("actcinum");
			SqlFormat  sqlf = new SqlFormat(userInfo, "ownertable=:1 and ownerid=:2");
			sqlf.setObject(1, "PLUSPCUSTASSOC", "OWNERTABLE", topLevelActCI.getName());
			// The owner id here is taken from the ACTCIID column, read as a string.
			sqlf.setObject(2, "PLUSPCUSTASSOC", "OWNERID", topLevelActCI.getString("actciid"));
			MboSetRemote customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", userInfo);
			customerSet.setWhere(sqlf.format());
			customerSet.reset();
			customerSet.setFlag(39L, true);
			
			List<CustomerInfo> customerList = new ArrayList<CustomerInfo>();
			MboSetEnumeration mse = new MboSetEnumeration(customerSet);
			PlusPCommonCustAssocMboRemote currCustAssoc = null;
			while(mse.hasMoreElements())
			{
				currCustAssoc = (PlusPCommonCustAssocMboRemote)mse.nextMbo();
				String customer = currCustAssoc.getString("customer");
				PmCciLogHelper.debugNote(CLASS, METHOD, "Adding customer: " + customer +
						" to list for top level Actual CI " + actCINum);
				
				customerList.add(new CustomerInfo(currCustAssoc));
				
				// If several associations are flagged primary, the last one read is kept for this
				// actual CI.
				if(currCustAssoc.getBoolean("isprimary"))
				{
					topLevelActualCIPrimaryCustomers.put(actCINum, customer);
					PmCciLogHelper.debugNote(CLASS, METHOD, "Adding primary customer customer " +
							customer + " for top level Actual CI " + actCINum);
				}
			}
			
			// Both maps are keyed by ACTCINUM. A second call for the same actual CI replaces the
			// earlier list.
			topLevelActualCICustomers.put(actCINum, customerList);
			customerSet.close();
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	public boolean isPropagateCustomerToActCI()
	{
		return propagateCustomerToActCI;
	}
	
	public HashMap<String, List<CustomerInfo>> getTopLevelActCICustomers()
	{
		return this.topLevelActualCICustomers;
	}
	
	public HashMap<String, String> getTopLevelActualCIPrimaryCustomers()
	{
		return this.topLevelActualCIPrimaryCustomers;
	}
	
	/**
	 * Represents the contents of a RELATIONRULE row in the table
	 * for both the source and taret class.
	 *
	 */
	public static class RelationRuleHashObject
	{
		private ArrayList<RelationRuleInfo> classIsASourceList = new ArrayList<RelationRuleInfo>();
        private ArrayList<RelationRuleInfo> classIsATargetList = new ArrayList<RelationRuleInfo>();
        
        public ArrayList<RelationRuleInfo> getClassIsASourceList()
        {
        	return classIsASourceList;
        }
        
        public ArrayList<RelationRuleInfo> getClassIsATargetList()
        {
        	return classIsATargetList;
        }
        
	}
	
	/**
	 * Represents the contents of a cached class structure in the
	 * class spec table in the given class structure.
	 *
	 */
	public class ClassSpecInfo
	{
		String section = null;
        /**
         * -1 marks a value not yet read, and the constructor always overwrites it.
         */
        long    classSpecID = -1;
        String linearType = null;
        String assetAttrID = null;
        String classStructureID = null;
        String measureUnitID = null;
        boolean pluspIsGlobal = true;
        List<String> customers = null;
        
        public ClassSpecInfo(ClassSpecRemote csr)
        throws RemoteException, MXException
        {
        	section = csr.getString("section");
            classSpecID = csr.getLong("classspecid");
            linearType = csr.getString("lineartype");
            assetAttrID = csr.getString("assetattrid");
            classStructureID = csr.getString("classstructureid");
            measureUnitID = csr.getString("measureunitid");
            pluspIsGlobal = csr.getBoolean("pluspisglobal");
        }
        
        protected void populateClassSpecCustomers(ClassSpecRemote csr)
        throws RemoteException, MXException
        {
        	final String METHOD = "populateClassSpecCustomers";
    		PmCciLogHelper.debugEntry(CLASS, METHOD,
    				"csr.getString(assetattrid)=" + csr.getString("assetattrid") +
    				",csr.getString(section)=" + csr.getString("section"));
        	// This repeats the cacheCustomers check, so calling it directly with customers off
        	// leaves the list null.
        	if(cacheCustomers && !pluspIsGlobal)
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, 
						"ClassSpec " + assetAttrID + " in class " + classStructureID +
						" is not global. Checking for customers.");
				customers = getCustomerList(csr);
				// A non-global spec always ends up with a list, empty when it has no associations.
				// A global spec keeps null.
				if(customers == null)
					customers = new ArrayList<String>();
			}
    		PmCciLogHelper.debugExit(CLASS, METHOD, "");
        }

		public String getSection() {
			return section;
		}

		public void setSection(String section) {
			this.section = section;
		}

		public long getClassSpecID() {
			return classSpecID;
		}

		public void setClassSpecID(int classSpecID) {
			this.classSpecID = classSpecID;
		}

		public String getLinearType() {
			return linearType;
		}

		public void setLinearType(String linearType) {
			this.linearType = linearType;
		}

		public String getAssetAttrID() {
			return assetAttrID;
		}

		public void setAssetAttrID(String assetAttrID) {
			this.assetAttrID = assetAttrID;
		}

		public String getClassStructureID() {
			return classStructureID;
		}

		public void setClassStructureID(String classStructureID) {
			this.classStructureID = classStructureID;
		}

		public String getMeasureUnitID() {
			return measureUnitID;
		}

		public void setMeasureUnitID(String measureUnitID) {
			this.measureUnitID = measureUnitID;
		}

		public boolean getPluspIsGlobal() {
			return pluspIsGlobal;
		}

		public void setPluspIsGlobal(boolean pluspIsGlobal) {
			this.pluspIsGlobal = pluspIsGlobal;
		}


		public List<String> getCustomers() {
			return customers;
		}

		public void setCustomers(List<String> customers) {
			this.customers = customers;
		}
        
	}
    
	public HashMap<String, HashMap<String, ClassSpecInfo>> getClassSpecs()
	{
		return classSpecs;
	}
	
	public HashMap<String, HashMap<String, ClassSpecUseWithInfo>> getClassSpecUseWiths()
	{
		return classSpecUseWiths;
	}
	
	/**
	 * Represents the contents of a cached class structure in the
	 * class spec useswith table in the given class structure.
	 *
	 */
	public static class ClassSpecUseWithInfo
	{
		boolean useInSpec = false;
        String siteID = null;
        Double sequence = null;
        boolean mandatory = false;
        String defaultAlnValue = null;
        Double defaultNumValue = null;
        String defaultTableValue = null;
        /**
         * Here the spec id is kept as a Double, unlike the long used in ClassSpecInfo.
         */
        Double classSpecID = null;
        boolean isDefaultAlnValueNull = false;
        boolean isDefaultNumValueNull = false;
        boolean isDefaultTableValueNull = false;
        
        public ClassSpecUseWithInfo(ClassSpecUseWithRemote csuwr)
        throws RemoteException, MXException
        {
        	useInSpec = csuwr.getBoolean("useinspec");
            siteID = csuwr.getString("siteid");
            sequence = csuwr.getDouble("sequence");
            mandatory = csuwr.getBoolean("mandatory");
            defaultAlnValue = csuwr.getString("defaultAlnValue");
            defaultNumValue = csuwr.getDouble("defaultNumValue");
            defaultTableValue = csuwr.getString("defaultTableValue");
            classSpecID = csuwr.getDouble("classSpecID");
            // The null flags record whether each default column was empty, which the value read
            // above may not show on its own.
            isDefaultAlnValueNull = csuwr.isNull("defaultAlnValue");
            isDefaultNumValueNull = csuwr.isNull("defaultNumValue");
            isDefaultTableValueNull = csuwr.isNull("defaultTableValue");
        }

		public boolean isUseInSpec() {
			return useInSpec;
		}

		public void setUseInSpec(boolean useInSpec) {
			this.useInSpec = useInSpec;
		}

		public String getSiteID() {
			return siteID;
		}

		public void setSiteID(String siteID) {
			this.siteID = siteID;
		}

		public Double getSequence() {
			return sequence;
		}

		public void setSequence(Double sequence) {
			this.sequence = sequence;
		}

		public Boolean getMandatory() {
			return mandatory;
		}

		public void setMandatory(Boolean mandatory) {
			this.mandatory = mandatory;
		}

		public String getDefaultAlnValue() {
			return defaultAlnValue;
		}

		public void setDefaultAlnValue(String defaultAlnValue) {
			this.defaultAlnValue = defaultAlnValue;
		}

		public Double getDefaultNumValue() {
			return defaultNumValue;
		}

		public void setDefaultNumValue(Double defaultNumValue) {
			this.defaultNumValue = defaultNumValue;
		}

		public String getDefaultTableValue() {
			return defaultTableValue;
		}

		public void setDefaultTableValue(String defaultTableValue) {
			this.defaultTableValue = defaultTableValue;
		}

		public Double getClassSpecID() {
			return classSpecID;
		}

		public void setClassSpecID(Double classSpecID) {
			this.classSpecID = classSpecID;
		}

		public boolean isDefaultAlnValueNull() {
			return isDefaultAlnValueNull;
		}

		public boolean isDefaultNumValueNull() {
			return isDefaultNumValueNull;
		}

		public boolean isDefaultTableValueNull() {
			return isDefaultTableValueNull;
		}
        
	}
}
