/*
 * Promotes the actual CIs (ActCIs) visited by a traversal into authorized CIs, then builds CI
 * relations between the promoted CIs. The traversal framework calls processState once per node. It
 * reloads the ActCI, may copy customers from the start node, and looks up the authorized class in
 * the traversal cache. It then calls promoteCINode, which creates or updates the CI, copies specs
 * through copyAttributes, resolves DIS duplicates and saves. Each node's outgoing relations are
 * queued in ciRelations, and existingCIs records which CI each ActCI is linked to.
 * postTraverseAction must run after the traversal: it turns the queued relations into CIRELATION
 * rows through processRelation and keeps the rest in failedRelations. The shared inProcessSet
 * stops two threads from working on the same ActCI or relation key at once.
 */
package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.app.ci.CCICI;
import com.ibm.ism.cci.app.ci.CCICIRelationSetRemote;
import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.app.ci.CCICISetRemote;
import com.ibm.ism.cci.app.ci.CIDISHelper;
import com.ibm.ism.cci.util.CustomerInfo;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.actualci.ActCISpec;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.ci.CISpec;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCommonCustAssocMboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.DISHelper;
import psdi.tamit.app.common.DISInfo;
import psdi.tamit.app.common.Util;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIPromotionTraversalAction implements ITraversableAction, CCICIConstants, MboConstants
{
	public static final String IBM_COPYRIGHT =
		"\n\n"+
		"Licensed Materials - Property of IBM\n" +
		"5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
		
    /**
     * Class key passed to every PmCciLogHelper call so that log entries are attributed to this
     * class.
     */
    private static final Class<CCIPromotionTraversalAction> CLASS = CCIPromotionTraversalAction.class;
		
	// Synchronization options
	public static final long COPY_ATTRIBUTES        = 0x00000001L;
	/**
	 * Bit masks that the caller ORs into synchronizationOptions, and each one is tested on its
	 * own; for example 0x01 | 0x08 = 0x09 turns on COPY_ATTRIBUTES and CREATE_RELATIONSHIPS and
	 * leaves the other options off.
	 */
	public static final long OVERWRITE_ATTRIBUTES   = 0x00000002L;
	public static final long SYNC_RELATED_CIS       = 0x00000004L;
	public static final long CREATE_RELATIONSHIPS   = 0x00000008L;
	public static final long CREATE_RELATED_CIS     = 0x00000010L;
	public static final long COPY_ATTRIBUTES_FOR_NEW= 0x00000020L;
	/**
	 * High bit whose state is passed to DISInfo.setAllowDISDups before a DIS GUID is generated for
	 * the promoted CI.
	 */
	public static final long ALLOW_DUP_DISGUID      = 0x10000000L;
	
	/**
	 * Decoded once in the constructor from synchronizationOptions and read later by promoteCINode,
	 * copyAttributes and postTraverseAction; they do not change afterwards.
	 */
	boolean copyAttributes = false; 
	boolean overwriteAttributes = false;
	boolean syncRelatedCIs = false;
	boolean createRelationships = false;
	boolean createRelatedCIs = false;
	boolean copyAttributesForNewCIs = false;
	boolean allowDupDISGuids = false;
	
	/**
	 * Class id of the top-level authorized CI as given by the caller; promoteCINode only writes it
	 * to the log.
	 */
	String authTopCIClassId;
	
	/**
	 * Shared cache that supplies the ActCI-class-to-authorized-class template map, the customers
	 * of the top-level ActCI, hierarchy paths for messages and results, the customer propagation
	 * switch, and the input to spec generation.
	 */
	CCITraversalCache tc;

	
	/**
	 * Created lazily by promoteCINode and keyed by CINUM, with the value recording whether the CI
	 * was created. When several ActCIs lead to the same CI, it is synchronized only once per
	 * instance.
	 */
	Map<String, Boolean> synchronizedAuthorizedCIs = null;
	/**
	 * Synchronized list so that concurrent processState calls can append to it; an entry is added
	 * only after a successful save that created the CI or changed its name or attributes.
	 */
	List<CCIPromotionResults> results = Collections.synchronizedList(new LinkedList<CCIPromotionResults>());
	// keyed by SOURCECI + RELATIONNUM + TARGETCI
	Map<String, CIRelationHelper> ciRelations =  new ConcurrentHashMap<String, CIRelationHelper>();
	/**
	 * Maps ACTCINUM to the linked CI and a created flag. processState fills it even when promotion
	 * throws, provided the ActCI carries a CINUM. postTraverseAction needs both ends of a relation
	 * in this map before it will try to create the relation.
	 */
	protected Map<String, LinkedCIInfo> existingCIs =  new ConcurrentHashMap<String, LinkedCIInfo>();
	/**
	 * Relations postTraverseAction did not create: an end was not linked, another thread held the
	 * key, or the save threw. Callers read them through getFailedRelations.
	 */
	Map<String, CIRelationHelper> failedRelations =  new HashMap<String, CIRelationHelper>();
	
	int counter = 1;
	/**
	 * Supplied by the caller and shared, it holds both ActCI numbers and relation keys. Every
	 * check-and-add is done while synchronized on the set itself, so only one thread claims each
	 * entry.
	 */
	private Set<String> inProcessSet;
	
	/**
	 * $method CCIPromotionTraversalAction
	 *
	 * Constructor 
	 *
	 **/
	public CCIPromotionTraversalAction(String authTopCIClassId, long synchronizationOptions, CCITraversalCache tc, Set<String> inProcessSet)
	{
		final String method = "CCIPromotionTraversalAction";
		PmCciLogHelper.debugEntry(CLASS, method, "authTopCIClassId="+ authTopCIClassId+",synchronizationOptions="+synchronizationOptions);
		
		// BitFlag wraps the raw long, and each isFlagSet call below tests one mask against it.
		BitFlag synchronizationOpt = new BitFlag(synchronizationOptions);
		
		this.copyAttributes            = synchronizationOpt.isFlagSet(COPY_ATTRIBUTES);
		this.overwriteAttributes       = synchronizationOpt.isFlagSet (OVERWRITE_ATTRIBUTES);
		this.syncRelatedCIs            = synchronizationOpt.isFlagSet(SYNC_RELATED_CIS);
		this.createRelationships       = synchronizationOpt.isFlagSet(CREATE_RELATIONSHIPS);
		this.createRelatedCIs          = synchronizationOpt.isFlagSet(CREATE_RELATED_CIS);
		this.copyAttributesForNewCIs = synchronizationOpt.isFlagSet(COPY_ATTRIBUTES_FOR_NEW);
		this.allowDupDISGuids          = synchronizationOpt.isFlagSet(ALLOW_DUP_DISGUID);
		this.authTopCIClassId = authTopCIClassId;
		this.tc = tc;
		this.inProcessSet = inProcessSet;
		PmCciLogHelper.debugExit(CLASS, method,"");
	}
	
	/**
	 * Returns this instance's own map, so entries added later by postTraverseAction are visible to
	 * whoever holds the reference.
	 */
	public Map<String, CIRelationHelper> getFailedRelations()
	{
		return this.failedRelations;
	}
	
	
	/***********/
	/* Process a traversed node during tree traversal.
	/* The node comes in as an ActCI.
	/**/
	/* If the CI does not already exist then create it (for related CIs only when
	/* the user chose to create related CIs). If it exists, synchronize it.
	/* The CI class is compared with the authorized class so that existing
	/* CIs are not assigned to the wrong class hierarchy.
	/**/
	/* The relationships of this node are queued so they can be created
	/* at the end of the process.
	/***********/
	@Override
	public void processState(TraversalState state, UserInfo userInfo) throws Throwable 
	{ 
		final String method = "processState";
		PmCciLogHelper.debugEntry(CLASS, method, ""); 
		CCIActCI actci = null;
		boolean isTopLevel = false;
		long time = System.currentTimeMillis();
		String primaryCustomer = null;
		boolean copiedCustToActCI = false;
		MboSetRemote msr = null;
		// The node's ACTCINUM is the key for the in-process claim, for reloading the ActCI and for
		// the existingCIs entry.
		String actCINum = state.currentNode.getString("ACTCINUM");
		
		//****
		// check to see if the ActCINum is already being processed.
		// skip it if it is
		//****
		synchronized (inProcessSet)
		{
			// The contains test and the add are made under one lock so that exactly one thread
			// claims the number. A thread that finds it taken returns without promoting the node
			// or queuing its relations.
			if (inProcessSet.contains(actCINum) )
			{
				PmCciLogHelper.debugNote(CLASS, method, "RETURNING. Another thread is already processing "+actCINum);
				return;
			}
			else
				inProcessSet.add(actCINum);
		}
		
		try
		{
			// The ActCI is read again into a set this method opens and closes itself. getMbo(0) is
			// the single row whose ACTCINUM matches, and it is cast to CCIActCI.
			msr = MXServer.getMXServer().getMboSet("ACTCI", userInfo);
			SqlFormat sqlf = new SqlFormat(userInfo,"actcinum=:1");
			sqlf.setObject(1,"ACTCI","ACTCINUM", actCINum);
			msr.setWhere(sqlf.format());
			actci = (CCIActCI)msr.getMbo(0);
			// Only the traversal's start node counts as top level. Only non-top nodes can inherit
			// customers, and only the top node is always synchronized when its CI exists.
			String actciTopLevel = ((CCIActCI)state.startNode).getString("ACTCINUM");
			primaryCustomer = actci.getString("pluspcustomer");
			if (actCINum.equals(actciTopLevel))
			{
				isTopLevel = true;
			}
			else if (tc.isPropagateCustomerToActCI() && isNull(primaryCustomer))
			{ 
				// copy customer info from the TopLevel ActCI to this ActCI if customer propagation is enabled
				primaryCustomer = this.copyCustomersToActCI(actci, state.startNode);
				// Tells promoteCINode that the customer came from the start node rather than from
				// the ActCI's own data; promoteCINode only logs it.
				copiedCustToActCI = true;
			}
			
			HashMap<String, ArrayList<String>> templateMap = tc.getTemplateCache();

			PmCciLogHelper.debugNote(CLASS, method, "process state setup run time: " + (System.currentTimeMillis()- time));
			time = System.currentTimeMillis();
			boolean createdCI = false;
			try
			{
				// The template cache maps the ActCI's CLASSSTRUCTUREID to a list of authorized
				// class ids, and the first entry is used. With no entry or an empty list,
				// authCIClassID stays null: the classification mismatch check is skipped and a new
				// CI receives a null classstructureid.
				ArrayList<String> classList = templateMap.get(actci.getString("CLASSSTRUCTUREID"));
				String authCIClassID = null;
				if (classList != null && !classList.isEmpty())
					authCIClassID = classList.get(0);
				
				createdCI = promoteCINode(actci, authCIClassID, authTopCIClassId, isTopLevel, userInfo,
						primaryCustomer, copiedCustToActCI, actciTopLevel);
			}
			finally
			{
				// This runs even when promoteCINode throws, so an ActCI whose CINUM was set before
				// the failure is still recorded for relation building. The first record for an
				// ACTCINUM is kept and later ones are ignored.
				if (!actci.isNull("CINUM"))
				{
			    	// remember which CI this ActCI is linked to, for building the relations later
					if (!existingCIs.containsKey(actCINum))
			    	{
			    		existingCIs.put(actCINum, new LinkedCIInfo(actci.getString("CINUM"), createdCI));
			    		PmCciLogHelper.debugNote(CLASS, method, "Linked ActCI: "+ actCINum + " to CI: "+actci.getString("CINUM") + ". Created new CI: "+createdCI);
			    	}
				}
			}

			PmCciLogHelper.debugNote(CLASS, method, "promote CI run time: " + (System.currentTimeMillis()- time));
			time = System.currentTimeMillis();

			// Keys are plain concatenations, for example "A1" + "RELATION.X" + "B2" gives
			// "A1RELATION.XB2". A relation queued again from another node replaces the earlier
			// entry instead of adding a second one.
			for (MboRemote relation:state.nextRelations)
			{
				String sourceCI = relation.getString("SOURCECI");
				String targetCI = relation.getString("TARGETCI");
				String relationNum = relation.getString("RELATIONNUM");
				ciRelations.put(sourceCI+relationNum+targetCI, new CIRelationHelper(sourceCI, relationNum, targetCI));
			}
			PmCciLogHelper.debugNote(CLASS, method, "Number of CIRelations stored for "+actCINum+" is "+ state.nextRelations.size());
			// Releases the claim on the normal path. The catch block releases it as well and
			// closes the set before rethrowing, so a failed node can be processed again.
			inProcessSet.remove(actCINum);
			msr.close();
		}
		catch(Throwable t)
		{
			inProcessSet.remove(actCINum);
			if (msr != null)
				msr.close();
			throw t;
		}
		
		PmCciLogHelper.debugNote(CLASS, method,"queue relations run time: " + (System.currentTimeMillis()- time));
		PmCciLogHelper.debugExit(CLASS, method,"");
	}
	
	
	/**
	 * Only null and the empty string count as null; a string of spaces is treated as a value.
	 */
	public boolean isNull(String input)
	{
		if (input == null || input.equals(""))
			return true;
		return false;
			
	} 
	
	@Override
	public void postTraverseAction(UserInfo userInfo)
		throws Throwable
	{
		/***********/
		/* Save all of the CI relations we have built based on the ActCI traversal earlier.
		/**/
		/* Only relations whose source and target are both linked to CIs are processed.
		/* A relation is created if one of the CIs was created by this promotion,
		/* or for all relations if the createRelationships option was set.
		/* The others are kept as failed relations.
		/***********/
		final String method = "postTraverseAction";
		PmCciLogHelper.debugEntry(CLASS, method,"");
		// Two CIRELATION sets are used. The first receives new rows and is saved for each created
		// relation. The second is re-queried for each relation to test whether it already exists.
		CCICIRelationSetRemote newCiRelations = (CCICIRelationSetRemote) MXServer.getMXServer().getMboSet("CIRELATION", userInfo);
		CCICIRelationSetRemote ciExistingRelations = (CCICIRelationSetRemote) MXServer.getMXServer().getMboSet("CIRELATION", userInfo);

		PmCciLogHelper.debugNote(CLASS, method,"Saving "+ciRelations.size()+ " CI relations -- existingCIs.size() = "+ existingCIs.size());
		int count=0;
		int dupcount =0;
		// Each key is fetched again from the concurrent map, so a missing entry shows up as a null
		// relation and is only logged.
		for (String key:ciRelations.keySet())
		{
			CIRelationHelper relation = this.ciRelations.get(key);
			if (relation == null)
			{
				PmCciLogHelper.errorNote(CLASS, method, "relation is null with key:" + key + " on thread "+Thread.currentThread().getName());
			}
			else if (existingCIs.get(relation.getSourceCI()) != null && existingCIs.get(relation.getTargetCI()) != null)
			{
				// add the key to the set. if the entry is not in the set, then process it
				synchronized (inProcessSet)
				{
					// Relation keys are claimed in the same set as ActCI numbers. If another
					// thread holds the key, this thread does not wait: the relation is parked in
					// failedRelations and the loop moves on.
					if (inProcessSet.contains(key))
					{
						PmCciLogHelper.debugNote(CLASS, method, " ProcessSet contains "+key+ " -- CONTINUE IN FOR LOOP");
						failedRelations.put(key, relation);
						continue;
					}
					inProcessSet.add(key);
				}
				
				try
				{
					// processRelation adds at most one row to newCiRelations and returns true only
					// when it did. getMbo(0) is therefore that new row, and save writes it.
					if (processRelation(relation, newCiRelations,ciExistingRelations,this.existingCIs, this.createRelationships,userInfo))
					{
						MboRemote newRelation = newCiRelations.getMbo(0);
						newCiRelations.save();
						
						// for virtualizes relations regenerate the disguid of the target CI.
						if (newRelation != null && !newRelation.toBeDeleted())
						{
							// When a relation with this number is saved, its target CI is loaded
							// into its own set. Its DIS GUID is regenerated with force generation
							// on and saved before the set is closed.
							if ("RELATION.VIRTUALIZES".equals(newRelation.getString("relationnum")))
							{
								MboSetRemote vmCIs = MXServer.getMXServer().getMboSet("CI", newRelation.getUserInfo());
								SqlFormat sf = new SqlFormat("cinum=:1");
								sf.setObject(1, "ci", "cinum", newRelation.getString("targetci"));
								vmCIs.setWhere(sf.format());
								MboRemote vmCI = vmCIs.getMbo(0);
								if (vmCI != null)
								{
									DISHelper dis = new CIDISHelper();
									DISInfo disInfo = new DISInfo();
									disInfo.setForceGen(true);
									dis.generateDISGUID(vmCI, disInfo);
									vmCIs.save();
								}
								vmCIs.close();
							}
						}
						
						PmCciLogHelper.debugNote(CLASS, method, "Created CI relation analogous to: " + relation.sourceCI + " => " + relation.getRelationNum() + " => " + relation.getTargetCI());
						count++;
					}
					else
					{
						// A false result covers both cases: the relation already exists, or
						// neither CI was created by this promotion and createRelationships is off.
						// Both are counted in dupcount.
						dupcount++;
						PmCciLogHelper.debugNote(CLASS, method, "CI relation analogous to: " + relation.sourceCI + " => " + relation.getRelationNum() + " => " + relation.getTargetCI() + " already existed.");	
					}
				}
				catch (Throwable t)
				{
					PmCciLogHelper.warnNote(CLASS, method, "Saving CIRelation "+relation.getRelationNum()
							+" with sourceCI: "+relation.getSourceCI()+" and targetCI: "+relation.getTargetCI()+" failed. Saving to process later.");
					PmCciLogHelper.warnNote(CLASS, method,"class="+t.getClass().getName()+", message="+t.getMessage());
					// Reset drops the unsaved row that failed, so the next relation's getMbo(0)
					// and save do not pick it up again.
					failedRelations.put(key, relation);
					newCiRelations.reset();
				}
				// Reached after a successful save and after a caught failure, because the catch
				// block takes every Throwable; the key is therefore always released.
				inProcessSet.remove(key);
			}
			else
			{
				// Either end missing from existingCIs means that end was not promoted or linked
				// during this traversal. processRelation is not tried, and the relation is parked
				// in failedRelations.
				if (existingCIs.get(relation.getSourceCI()) == null )
					PmCciLogHelper.debugNote(CLASS, method, "SourceCI "+relation.getSourceCI()+ " is not in the existingCIs List "+" -- saving to process last.");
				if (existingCIs.get(relation.getTargetCI()) == null )
					PmCciLogHelper.debugNote(CLASS, method, " TargetCI "+relation.getTargetCI()+ " is not in the existingCIs List "+" -- saving to process last.");
				this.failedRelations.put(key, relation);
			}
		} 
		
		PmCciLogHelper.debugNote(CLASS, method, " Saved "+count+" number of relations"+" - Skipped " + dupcount + " dup relations");
		// Cleared so that a second call does not process the same relations again; only
		// failedRelations keeps what was not created.
		this.ciRelations.clear();
		ciExistingRelations.close();
		newCiRelations.close();
		PmCciLogHelper.debugExit(CLASS, method, "");
	}
	
	/**
	 * <p>
	 * Process an individual relation. 
	 * It will determine the CIs the source and target ActCIs are linked to.
	 * Once there are two CIs a relationship will be created, or it will error out if one or both CIs
	 * do not exist.
	 * </p>
	 * <br>
	 * @param relation The relation to be created
	 * @param newCiRelations The relationship set that is used for save.
	 * @param ciExistingRelations existing relationship to be checked against.
	 * @param actCIToCIMap map of all ACTCIS and the CIs they are linked to.
	 * @param createRelationships true to create the relationship even if neither CI was created by the promotion
	 * @return true if a new relationship was added to newCiRelations
	 * @throws Throwable
	 */
	public static boolean processRelation(CIRelationHelper relation, CCICIRelationSetRemote newCiRelations,
			CCICIRelationSetRemote ciExistingRelations, Map<String, LinkedCIInfo> actCIToCIMap, boolean createRelationships, UserInfo userInfo)
			throws Throwable
	{
		
		boolean createdRelation = false;
		
		String sourceActCINum = null;
		String targetActCINum = null;
		// Both flags start as true. An end that is absent from actCIToCIMap and is resolved from
		// the database counts as created. For example, a source mapped with created=false and an
		// unmapped target that is linked still produce a relation when createRelationships is
		// false.
		boolean sourceIsCreated = true;
		boolean targetIsCreated = true;
		
		/*****
		 * map the ActCI to the newly created CI -- if the CI has just been created -- the actCIToCIMap
		 */
		
		/**
		 * check to see if this is a linked source.
		 */
		sourceActCINum = relation.getSourceCI();
		// Ends found in the map use the recorded CINUM and created flag. Other ends fall back to
		// getLinkedCINum, which gives null when the ActCI has no link.
		LinkedCIInfo sourceCIInfo = actCIToCIMap.get(sourceActCINum);
		String sourceCINum;
		if (sourceCIInfo != null)
		{
			sourceCINum = sourceCIInfo.getCINum();
			sourceIsCreated = sourceCIInfo.isCreated();
		}
		else
			sourceCINum = CCIPromotionTraversalAction.getLinkedCINum(sourceActCINum, userInfo);
		// check to see if this is a linked target.
		String targetCINum;
		targetActCINum = relation.getTargetCI();
		LinkedCIInfo targetCIInfo = actCIToCIMap.get(targetActCINum);
		if (targetCIInfo != null)
		{
			targetCINum = targetCIInfo.getCINum();
			targetIsCreated = targetCIInfo.isCreated();
		}
		else
			targetCINum = CCIPromotionTraversalAction.getLinkedCINum(targetActCINum, userInfo);
		
		String relationNum = relation.getRelationNum();
		
		// the relationship is only added when both CIs exist and it is not already there
		if (sourceCINum != null && targetCINum != null && relationNum != null)
		{
			SqlFormat sqlf = new SqlFormat(userInfo,"sourceci=:1 and targetci=:2 and relationnum=:3");
			sqlf.setObject(1,"CIRELATION","SOURCECI" ,sourceCINum);
			sqlf.setObject(2,"CIRELATION","TARGETCI" ,targetCINum);
			sqlf.setObject(3,"CIRELATION","RELATIONNUM" ,relationNum);
			// The same set is reused for every relation, so the new where clause is followed by
			// reset to make isEmpty reflect the current query.
			ciExistingRelations.setWhere(sqlf.format());
			ciExistingRelations.reset();
			if (ciExistingRelations.isEmpty())
			{
				// An existing relation is never duplicated. A new one needs at least one end
				// created in this promotion, unless the caller asked to create all relationships.
				if (sourceIsCreated || targetIsCreated || createRelationships)
				{
					MboRemote relationMbo = newCiRelations.add();
					
					// The CI numbers resolved above are stored, not the ActCI numbers that make up
					// the queued relation.
					relationMbo.setValue("sourceci", sourceCINum, 11L);
					relationMbo.setValue("targetci", targetCINum, 11L);
					relationMbo.setValue("relationnum", relation.getRelationNum(), 11L);
					createdRelation = true;
				}
			}
		}
		else
		{
			String[] params = {relationNum,sourceCINum,targetCINum};
			// With bidirectional text support on, each message parameter is wrapped for the
			// CIRELATION attribute it stands for before the exception is built.
			if (BidiUtils.isBidiEnabled())
			{
				String langCode = userInfo.getLangCode();
				params[0] = BidiUtils.buildAndPush("CIRELATION","RELATIONNUM",params[0],langCode);
				params[1] = BidiUtils.buildAndPush("CIRELATION","SOURCECI",params[1],langCode);
				params[2] = BidiUtils.buildAndPush("CIRELATION","TARGETCI",params[2],langCode);
			}
			throw new MXApplicationException("cciactualci", "cannotCreateCIRelation", params);
		}
		return createdRelation;
	}
	
	/**
	 * <p>
	 * The actCINum that is passed in will determine the CI its linked to.
	 * </p>
	 *  <br/>
	 * @param actCINum The actCINum that is linked to the ci
	 * @return The linked cinum.
	 */
	protected static String getLinkedCINum(String actCINum, UserInfo userInfo)
	{
		// Returns null when no ActCI matches, when it has no CINUM, or when any Throwable is
		// raised during the lookup, because every error is swallowed.
		String cinum = null;
		try
		{
			MboSetRemote msr = MXServer.getMXServer().getMboSet("ACTCI", userInfo);
			SqlFormat sqlf = new SqlFormat(userInfo,"actcinum=:1");
			sqlf.setObject(1,"ACTCI","ACTCINUM", actCINum);
			msr.setWhere(sqlf.format());
			CCIActCI actci = (CCIActCI)msr.getMbo(0);
			if (actci != null && !actci.isNull("cinum"))
				cinum = actci.getString("cinum");
		}
		catch (Throwable t)
		{
			// ignore the error. this is the call where we check to see if a particular
			// actci was linked to a CI. 
		}
		return cinum;
	}
	

	/***********/
	/* 
	/* Creates or updates the authorized CI for the given ActCI and saves it.
	/*
	/***********/
	protected boolean promoteCINode( CCIActCI actci, String authCIClassID, String authTopCIClassId, 
			boolean isTopLevel, UserInfo userInfo, String primaryCustomer, boolean copiedCustToActCI, String topActCINum)
	throws Throwable
	{
		final String method = "promoteCINode";
		PmCciLogHelper.debugEntry(CLASS, method, "authCIClassID=" + authCIClassID + ",authTopCIClassId=" + authTopCIClassId);
		PmCciLogHelper.debugNote(CLASS, method, 
				" copyattributes: " + copyAttributes + 
				" overwriteAttributes: " + overwriteAttributes + 
				" syncRelatedCIs: " + syncRelatedCIs + 
				" createRelationships: " + createRelationships + 
				" createRelatedCIs: " + createRelatedCIs + 
				" copyAttributesForNewCIs: " + copyAttributesForNewCIs +
				" primaryCustomer: " + primaryCustomer + 
				" copiedCustToActCI: " + copiedCustToActCI); 
		
		
		long time = System.currentTimeMillis();
		// findCIForActCI returns the CI set for this ActCI. An empty set means no linked CI was
		// found; otherwise the first row is the CI to update.
		MboSetRemote ciSet = actci.findCIForActCI(actci);
		PmCciLogHelper.debugNote(CLASS, method," findCIForActCI run time: " + (System.currentTimeMillis()- time));
		CCICIRemote newCI = null;
		boolean ciCreated = false;
		String primaryCICustomer = null;
		String actCINum = actci.getString("actcinum");
		boolean wasGeneric = false;
		
		if (ciSet.isEmpty()) // we will get back an empty set if the CI does not exist
		{
			//*******
			// A CI with the ActCI's number that is not linked to it is an error.
			//*******
			CCICISetRemote ciNotLinkedSet = (CCICISetRemote) MXServer.getMXServer().getMboSet("CI", userInfo);
			SqlFormat sqlf = new SqlFormat(userInfo,"cinum=:1");
			sqlf.setObject(1,"CI","CINUM", actCINum);
			ciNotLinkedSet.setWhere(sqlf.format());
			boolean ciNotLinkedExists = !ciNotLinkedSet.isEmpty();
			ciNotLinkedSet.close();
			if (ciNotLinkedExists)
			{
				if (isTopLevel)
				{
					Object[] params = {actCINum};
					String langCode = actci.getUserInfo().getLangCode();
					if (BidiUtils.isBidiEnabled())
						params[0] = BidiUtils.buildAndPush("ACTCI" , "actcinum", (String)params[0], langCode);
					throw new MXApplicationException("ccici", "updatePromoCinumAlreadyExists",params);
				}
				else
				{
					Object[] params = {topActCINum,actCINum};	
					String langCode = actci.getUserInfo().getLangCode();
					if (BidiUtils.isBidiEnabled())
					{
						params[0] = BidiUtils.buildAndPush("ACTCI" , "actcinum", (String)params[0], langCode);
						params[1] = BidiUtils.buildAndPush("ACTCI" , "actcinum", (String)params[1], langCode);

					}
					throw new MXApplicationException("ccici", "updatePromoChildCinumAlreadyExists",params);
				}
			}
			
			// A child ActCI with no CI is skipped when related CIs are not to be created. The
			// method returns false before anything is added or saved.
			if (!isTopLevel && !createRelatedCIs)
			{
				PmCciLogHelper.debugNote(CLASS, method, "CI doesn't exist, but user said not to create related CIs. Skipping: " + actCINum);
				PmCciLogHelper.debugExit(CLASS, method, "");
				return false;
			}
			
			try
			{
				PmCciLogHelper.infoNote(CLASS, method, " CI doesn't exist and need to add " + actCINum);
				// The new CI is added to ciSet so that the single ciSet.save further down writes
				// it together with its specs.
				newCI = (CCICIRemote) ciSet.add();

				time = System.currentTimeMillis();
				long time2 = System.currentTimeMillis();
				newCI.setValue("cinum", actCINum, 11L);
				newCI.setValue("ciname", actci.getString("actciname"), 11L);
				newCI.setValue("classstructureid", authCIClassID, 11L);
				newCI.setValue("description", actci.getString("description"), MboConstants.NOACCESSCHECK);
				newCI.setValue("actcinum", actCINum, MboConstants.NOACCESSCHECK); 
				// Customer associations are copied and saved at once against the new CI's ciid,
				// before the CI itself is saved. The returned primary customer is kept so that
				// removeCustomerAssociations can undo the copy if a later step fails.
				primaryCICustomer = this.copyCustomers(actci, newCI); // copy customers
				newCI.generateSpecSet(tc);
				PmCciLogHelper.debugNote(CLASS, method, " generate specs run time: " + (System.currentTimeMillis()- time2));
				PmCciLogHelper.debugNote(CLASS, method, " setting the cinum value on the actual CI"); 
				// The ActCI is linked to the new CI by number. ciCreated turns true only after
				// this succeeds, so an exception in any earlier step leaves it false.
				actci.setValue("cinum" , actCINum, 11L);
				ciCreated = true;

				time2 = System.currentTimeMillis();
				PmCciLogHelper.debugNote(CLASS, method," add promote results run time: " + (System.currentTimeMillis()- time2));
				PmCciLogHelper.debugNote(CLASS, method," created CI run time: " + (System.currentTimeMillis()- time));
			}
			catch (MXException e)
			{
				MXException mxe = e;
				// A LinkActualCI error means the ActCI is already linked to a CI. The customers
				// just copied are removed, the linked CI is looked up again, and processing
				// continues as an update.
				if (mxe.equals("ci", "LinkActualCI"))
				{
					// the ActCI is already linked, so the existing CI just needs to be updated.
					PmCciLogHelper.debugNote(CLASS, method, "CI has already been linked so it already exists and just needs to be updated:  " + actci.getString("ACTCINUM"));
					removeCustomerAssociations(actci, null, newCI, primaryCICustomer);
					ciSet = actci.findCIForActCI(actci);
					newCI = (CCICIRemote) ciSet.getMbo(0);
				}
				else
				{
					// A cannotBeUsed classification error is replaced by ClassificationNotValid,
					// naming the ActCI and the classification id of authCIClassID.
					if (mxe.equals("assetcatalog", "cannotBeUsed"))
					{
						sqlf = new SqlFormat(userInfo, "classstructureid=:1");
						
						sqlf.setObject(1, "CLASSSTRUCTURE", "classstructureid", authCIClassID);
						MboSetRemote mboSet = actci.getMboSet("$CLASSSTRUCTURERR", "CLASSSTRUCTURE", sqlf.format());
						Object[] params = {actci.getString("actcinum"), mboSet.getMbo(0).getString("classificationid")};

						String langCode = actci.getUserInfo().getLangCode();
						if (BidiUtils.isBidiEnabled())
						{
							params[0] = BidiUtils.buildAndPush(actci.getName() , "actcinum", (String)params[0], langCode);
							params[1] = BidiUtils.buildAndPush(mboSet.getMboSetInfo(), "classificationid", (String)params[1], langCode);
						}
						mxe = new MXApplicationException("actci", "ClassificationNotValid", params);
						
						mboSet.close();
					}
					
				    // On any other failure the customers copied to the CI are removed, the
				    // half-built CI is taken out of the set, and the set is closed before the
				    // error is rethrown.
				    removeCustomerAssociations(actci, null, newCI, primaryCICustomer);  
				    
					ciSet.remove(newCI); // remove the mbo that failed.
					ciSet.close();
					throw mxe;
				}
			}
		}
		else // the CI exists in the mbo set so we should be able to update it.
		{
			PmCciLogHelper.infoNote(CLASS, method, " CI already exists and just needs to be updated: " +  actci.getString("ACTCINUM"));
			// For an existing CI, a generic classification is replaced with the authorized class,
			// and wasGeneric tells the spec step below to restamp its specs.
			newCI = (CCICIRemote) ciSet.getMbo(0);
			
			//**************
			// If the existing CI has a generic classification, move it to the
			// authorized class.
			//**************
			if (Util.isGeneric(newCI))
			{
				newCI.setValue("classstructureid", authCIClassID, 11L);
				wasGeneric = true;
			}
		}
		
		// Checked for new and existing CIs alike and skipped when no authorized class is known.
		// The message shows the CI's current hierarchy path and the expected one.
		if (authCIClassID != null && !newCI.getString("classstructureid").equals(authCIClassID))
		{
			Object[] params = {newCI.getString("cinum"), tc.getHierarchyPath(newCI.getString("classstructureid")), tc.getHierarchyPath(authCIClassID)};
			if (BidiUtils.isBidiEnabled())
			{
				String langCode = newCI.getUserInfo().getLangCode();
				params[0] = BidiUtils.buildAndPush(newCI.getName(), "cinum", (String)params[0], langCode);
				params[1] = BidiUtils.buildAndPush("", "", (String)params[1], langCode);
				params[2] = BidiUtils.buildAndPush("", "", (String)params[2], langCode);
			}
			ciSet.close();
			throw new MXApplicationException("cciactualci", "ExistingCIClassificationIncorrect", params);
		}
		
		// A CI can be a target of multiple ActCIS, we should only need to update a CI once.
		// We need to keep track of the CI that is being manipulated.
		boolean updatedCIName = false;
		// A CI already synchronized by this instance, because another ActCI reached it, is not
		// updated again. The method returns before attribute copying, DIS handling and saving.
		if (synchronizedAuthorizedCIs != null && synchronizedAuthorizedCIs.containsKey(newCI.getString("cinum")))
		{
			PmCciLogHelper.debugNote(CLASS, method, "CI "+newCI.getString("cinum")+ " has already been synchronized on this thread!  Skipping!");
			ciSet.close();
			return ciCreated;
		}
		// An existing CI is synchronized only for the top node or when syncRelatedCIs is set.
		// Specs are regenerated from its class, and the name is overwritten only when
		// overwriteAttributes is on and the ActCI name is non-empty and different.
		if (!ciCreated && (isTopLevel || syncRelatedCIs))
		{
			// have updating CI also insert new specs based on the class structure	
			newCI.generateSpecSet(tc);
			
			if (wasGeneric)
			{
				MboSetRemote specs = newCI.getMboSet("CISPEC");
				MboRemote spec;
				// The loop ends at the first null from getMbo. Every spec, including one marked
				// for deletion, is kept and restamped with the new class id.
				for (int n = 0; (spec = specs.getMbo(n)) != null; n++)
				{
					if (spec.toBeDeleted())
						spec.undelete();
					spec.setValue("classstructureid", authCIClassID, 11L);
				}
			}
			if (overwriteAttributes && !actci.isNull("actciname") && !actci.getString("actciname").equals(newCI.getString("ciname")))
			{
				newCI.setValue("ciname", actci.getString("actciname"), 11L);
				updatedCIName = true;
			}
		}
		
		boolean updatedAttributes = false;
		// removeBlanksOnly is true when the relevant copy option is off. For example, a created CI
		// with copyAttributesForNewCIs off, or an existing CI with copyAttributes off, only has
		// blank specs pruned and gets no values copied.
		if (ciCreated || isTopLevel || syncRelatedCIs)
		{
			boolean removeBlanksOnly = false;
			// when set, attribute values are not copied; only blank specs are removed.
			if ((ciCreated && !copyAttributesForNewCIs) || (!ciCreated && !copyAttributes))
			{
				removeBlanksOnly = true;
			}
			PmCciLogHelper.debugNote(CLASS, method, " Copying attributes for the CI "+newCI.getString("cinum"));
			time = System.currentTimeMillis();
			
			updatedAttributes = copyAttributes(actci, newCI, overwriteAttributes, removeBlanksOnly, ciCreated);
			PmCciLogHelper.debugNote(CLASS, method, " copy attributes run time: " + (System.currentTimeMillis()- time));
		}
		 
		//Handle DIS now.
		DISHelper disHelper = new CIDISHelper();
		// The DISInfo taken from the CI records the ActCI it was promoted from and whether
		// duplicate GUIDs are allowed. A linktodup error means a matching DIS duplicate exists;
		// any other error is rethrown.
		DISInfo disInfo = ((CCICI)newCI).getDISInfo();
		disInfo.setPromotedFrom(actci);
		disInfo.setAllowDISDups(this.allowDupDISGuids);
		boolean linkToDup = false;
		try
		{
			disHelper.generateDISGUID(newCI, disInfo);
		}
		catch (MXApplicationException e)
		{
			if (e.equals("ccidisguids", "linktodup"))
				linkToDup = true;
			else
				throw e;
		}
		
		// For a DIS duplicate, the CI built here is deleted if new or has its modified state
		// cleared if existing. The duplicate takes its place: its set becomes ciSet, it is linked
		// both ways with the ActCI, and its DIS processing is switched off. ciCreated becomes
		// false, so the result reports a link, not a creation.
		if (linkToDup) //points to valid DIS duplicate
		{
			// discard this CI and link the ActCI to the DIS duplicate instead
			if (newCI.toBeAdded())
				newCI.delete();
			else
				newCI.setModified(false);
				
			newCI = (CCICIRemote) ((CCICI)newCI).getDISInfo().getDisDuplicate();
			ciSet = newCI.getThisMboSet();
			newCI.setValue("actcinum", actci.getString("actcinum"), MboConstants.NOACCESSCHECK);
			actci.setValue("cinum", newCI.getString("cinum"));
			((CCICI)newCI).getDISInfo().setDoNothing(true);
			ciCreated = false;
		}
		
		
		
		if (synchronizedAuthorizedCIs == null)
		{
			synchronizedAuthorizedCIs = new ConcurrentHashMap<String, Boolean>(); 
		}
		
		time = System.currentTimeMillis();		
		// The entry is recorded after a successful save, so a failed save does not mark the CI
		// as synchronized for this instance.
		try
		{
			// The CI is recorded as synchronized only after the save succeeds. The condition
			// reduces to ciCreated || updatedAttributes || updatedCIName, so an existing CI whose
			// values did not change produces no result entry.
			ciSet.save();
			synchronizedAuthorizedCIs.put(newCI.getString("cinum"), ciCreated); 
			if (!ciCreated && (updatedAttributes || updatedCIName) || ciCreated)
			{				
				PmCciLogHelper.debugNote(CLASS, method, " Adding CI to results: " + newCI.getString("cinum") + " ciCreated: " + ciCreated);				
				results.add(new CCIPromotionResults(actCINum, newCI.getString("cinum"), tc.getHierarchyPath(newCI.getString("classstructureid")),ciCreated));
			}
		}
		catch (MXException e)
		{
			// After a failed save, the customer associations copied to a new CI are removed before
			// the error is rethrown. primaryCICustomer is non-null only when a primary customer
			// was copied.
			removeCustomerAssociations(actci, null, newCI, primaryCICustomer);
			throw e;
		}
		ciSet.close();
		PmCciLogHelper.debugNote(CLASS, method, " save CI run time: " + (System.currentTimeMillis()- time) + "   " + newCI.getString("cinum"));
		

		PmCciLogHelper.debugExit(CLASS, method, "");
		return ciCreated;
	}
	
	
	/**
	 * <p>
	 * Returns a map of ACTCIs to newly generated/linked CIs.
	 * </p>
	 *  <br/>
	 * @return Map of ActCIs to their newly generated/linked CIs
	 */
	public Map<String, LinkedCIInfo> getExistingCIsMap()
	{
		// Returns this instance's own map of ACTCINUM to linked CI, the same map
		// postTraverseAction checks.
		return this.existingCIs;
	}
	
	
	/**
	 * This copies the spec data from the ActCI to the SPEC on the CI.
	 * Values are overwritten when overwriteAttributes is set; otherwise only blank or default
	 * values on the CI are filled in. Blank specs may be removed from the CI.
	 * @return true if a spec of the CI was updated
	 */
	public boolean copyAttributes(MboRemote actualCI, MboRemote authorizedCI, boolean overwriteAttributes, boolean removeBlanksOnly, boolean createdCI)
		throws Throwable
	{
		final String METHOD = "copyAttributes";
		boolean updatedCI = false;
		PmCciLogHelper.debugEntry(CLASS, METHOD, "overwriteAttributes"+overwriteAttributes+",removeBlanksOnly="+removeBlanksOnly+",createdCI="+createdCI);
		// Specs are read through the class-based relationships of the CI and of the ActCI.
		MboSetRemote ciSpecSet = authorizedCI.getMboSet("CISPECCLASS");   
		MboSetRemote actCISpecSet = actualCI.getMboSet("ACTCISPECCLASS");
		HashMap<String, ActCISpec> actCISpecMap = new HashMap<String, ActCISpec>();
		
		Properties configData = MXServer.getMXServer().getConfig();		
		List<String> keepAttributeList = new ArrayList<String>();
		
		// Two configuration properties control blank removal. The per-class keepblanks value is a
		// colon-separated list of attribute ids to keep, so "A:B" or "A::B" yields A and B. A
		// keepallblanks value of "1" or "Y" in any case turns blank removal off entirely.
		String keepBlanksProperty = configData.getProperty("cci.promotion.keepblanks."+ authorizedCI.getString("classstructureid")); 
		String keepAllBlanksValue = configData.getProperty("cci.promotion.keepallblanks"); 		
		boolean isKeepAllBlanksProperty = (keepAllBlanksValue != null && (keepAllBlanksValue.equals("1") || keepAllBlanksValue.equalsIgnoreCase("Y")));
		
		if (keepBlanksProperty != null)
		{
			StringTokenizer st = new StringTokenizer(keepBlanksProperty, ":");
			while (st.hasMoreElements())
			{
				keepAttributeList.add((String)st.nextElement());
			}
		}
		
		MboSetEnumeration actCISpecEnum = new MboSetEnumeration(actCISpecSet);
		while(actCISpecEnum.hasMoreElements())
		{
			ActCISpec actCISpec = (ActCISpec)actCISpecEnum.nextMbo();
			// ActCI specs are indexed by assetattrid + section so that each CI spec can find its
			// counterpart. A duplicate key keeps the last spec enumerated.
			actCISpecMap.put(actCISpec.getString("assetattrid")+actCISpec.getString("section"), actCISpec);
		}
		
		List<CISpec> removeCISpecList = new LinkedList<CISpec>();
		
		MboSetEnumeration ciSpecEnum = new MboSetEnumeration(ciSpecSet);
		while (ciSpecEnum.hasMoreElements())
		{
			
			CISpec ciSpec = (CISpec)ciSpecEnum.nextMbo();
			
			if (!removeBlanksOnly)   
			{		
				ActCISpec actCISpec =  actCISpecMap.get(ciSpec.getString("assetattrid")+ciSpec.getString("section"));
				// A value is copied only for a matching spec. With overwriteAttributes any
				// matching spec qualifies; otherwise the ActCI value must be non-blank and the CI
				// value blank or equal to its class default. The data types of the two specs must
				// also be equal.
				if (actCISpec != null && (overwriteAttributes || (!attributeIsBlank(actCISpec) && (attributeIsBlank(ciSpec) || attributeIsDefault(ciSpec, authorizedCI.getUserInfo())))))
				{
					String actDataType = actCISpec.getDataType();
					if (actDataType.equals(ciSpec.getDataType()))
					{
						// TODO: handle new types
						if (actDataType.equals("NUMERIC"))
						{
							MboValue actNum = actCISpec.getMboValue("numvalue");
							// When the CI spec is blank, only a non-null ActCI number is written.
							// When it has a value, a null ActCI number clears it and a different
							// number replaces it; equal values leave updatedCI unchanged.
							if (attributeIsBlank(ciSpec))
							{
								if (!actNum.isNull())
								{
									ciSpec.setValue("numvalue", actCISpec.getDouble("numvalue"));
									updatedCI = true;
								}
							}
							else
							{
								if (actNum.isNull())
								{
									ciSpec.setValueNull("numvalue");
									PmCciLogHelper.debugNote(CLASS, METHOD, "Overwriting numeric attribute: "+ ciSpec.getString("assetattrid") + " value: <null>");
									updatedCI = true;
								}
								else if (actCISpec.getDouble("numvalue") != ciSpec.getDouble("numvalue"))
								{
									ciSpec.setValue("numvalue", actCISpec.getDouble("numvalue"));
									PmCciLogHelper.debugNote(CLASS, METHOD, "Overwriting numeric attribute: "+ ciSpec.getString("assetattrid") + " value: "+actCISpec.getDouble("numvalue"));
									updatedCI = true;
								}
							}
						}
						else if (actDataType.equals("ALN"))
						{
							// An empty ActCI text clears a non-empty CI text, and a non-empty
							// ActCI text that differs replaces the CI text. Only NUMERIC and ALN
							// values are copied; specs of other types only go through the unit
							// check below.
							String actAln = actCISpec.getString("alnvalue");
							String authAln = ciSpec.getString("alnvalue");
							if (actAln == null || actAln.equals(""))
							{
								if (authAln != null && authAln.length() > 0)
								{
									ciSpec.setValueNull("alnvalue");
									updatedCI = true;
									PmCciLogHelper.debugNote(CLASS, METHOD, "Overwriting aln attribute: "+ ciSpec.getString("assetattrid") + " value: <null>");
								}
							}
							else if (authAln == null || !actAln.equals(authAln) )
							{
								ciSpec.setValue("alnvalue", actAln);
								PmCciLogHelper.debugNote(CLASS, METHOD, "Overwriting aln attribute: "+ ciSpec.getString("assetattrid") + " value: "+actAln);
								updatedCI = true;
							}
						}

						// check the units of measure. 
						String actUnit = actCISpec.getString("measureunitid");
						String authUnit = ciSpec.getString("measureunitid");
						// The unit of measure is compared for every spec that passed the rule
						// above. An empty ActCI unit clears the CI unit; any other difference is
						// written without validation or actions.
						if (!actUnit.equals(authUnit))
						{
							if (actUnit.equals(""))
							{
								if (authUnit != null && authUnit.length() > 0)
								{
									ciSpec.setValueNull("measureunitid");
									updatedCI = true;
									PmCciLogHelper.debugNote(CLASS, METHOD, "Overwriting unit of measure: "+ ciSpec.getString("assetattrid") + " value: <null>");
								}
							}
							else
							{
								ciSpec.setValue("measureunitid", actUnit, MboConstants.NOVALIDATION_AND_NOACTION);
								PmCciLogHelper.debugNote(CLASS, METHOD, "Overwriting unit of measure: "+ ciSpec.getString("assetattrid") + " value: "+actUnit);
								updatedCI = true;
							}
						}
					}
				}
			}
			/** 
			 * Blank specs of a created CI, or newly added blank specs, are removed
			 * unless blanks are kept by configuration.
			 **/
			if (!isKeepAllBlanksProperty && (createdCI || ciSpec.toBeAdded()) && attributeIsBlank(ciSpec) &&
				!keepAttributeList.contains(ciSpec.getString("assetattrid")))
			{
				// Blank specs are collected first and removed after the enumeration ends. Only
				// specs of a created CI or specs newly added to the CI are candidates, and
				// attributes listed in keepblanks are spared.
				PmCciLogHelper.debugNote(CLASS, METHOD, "ciSpec is blank: "+ ciSpec.getString("cinum") + " : " + ciSpec.getString("assetattrid"));
				removeCISpecList.add(ciSpec);
			}
		}
		
		if (!isKeepAllBlanksProperty)
		{
			for (CISpec spec : removeCISpecList)
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Removing: "+ spec.getString("cinum") + " : " + spec.getString("assetattrid"));
				ciSpecSet.remove(spec);
			}
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		// The result reflects value and unit changes only; removing blank specs does not set it.
		return updatedCI;
	}
	
	protected boolean attributeIsDefault(SpecificationMbo ciSpec, UserInfo userInfo)
	throws MXException, RemoteException
	{
		final String METHOD = "attributeIsDefault";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"ciSpec: "+ciSpec);
		boolean isDefault = false; 
		// Default detection needs the spec's class spec record and a CLASSSPECUSEWITH row for its
		// classspecid and refobjectname. Without either, the spec is not treated as default.
		MboRemote classSpec = ciSpec.getClassSpecRecord();
		PmCciLogHelper.debugNote(CLASS,METHOD,"classSpec: "+classSpec);
		if (classSpec != null)
		{
			SqlFormat sqf = new SqlFormat(userInfo,"classspecid = :1 and objectname=:2");
			sqf.setObject(1,"CLASSSPEC","CLASSSPECID",ciSpec.getString("classspecid"));
			sqf.setObject(2,"MAXOBJECT","OBJECTNAME",ciSpec.getString("refobjectname"));
			PmCciLogHelper.debugNote(CLASS,METHOD,"SQL String: "+sqf.format());
			MboSetRemote classSpecUseWithSet = classSpec.getMboSet("$_getClassSpecUSeWith"+ciSpec.getString("refobjectname"),"CLASSSPECUSEWITH",sqf.format());
			MboRemote classSpecUseWith = (MboRemote)classSpecUseWithSet.getMbo(0);
			if (classSpecUseWith != null)
			{
				if (ciSpec.getDataType().equals("NUMERIC"))
				{
					double numValue = ciSpec.getDouble("numvalue");
					double defaultNumValue = classSpecUseWith.getDouble("defaultnumvalue");
					// Numeric values are compared for exact equality as doubles. Text values count
					// as default only when both are non-null and equal.
					isDefault = (numValue == defaultNumValue);
				}
				else
				{
					String alnValue = ciSpec.getString("alnvalue");
					String defaultAlnValue = classSpecUseWith.getString("defaultalnvalue");
					if (alnValue != null && defaultAlnValue != null)
						isDefault = alnValue.equals(defaultAlnValue);
				}
			}
		}
		PmCciLogHelper.debugExit(CLASS,METHOD,"isDefault: "+isDefault);
		return isDefault;
	}

	
	protected boolean attributeIsBlank(SpecificationMbo ciSpec)
	throws MXException, RemoteException
	{
		// Blank means the number, text and table values are all null; a spec that has only a unit
		// of measure still counts as blank.
		return 		ciSpec.getMboValue("numvalue").isNull() &&
					ciSpec.getMboValue("alnvalue").isNull() &&
					ciSpec.getMboValue("tablevalue").isNull();
	}

	
	/**
	 * Return the list of CCIPromotionResults objects.
	 *
	 * @return List of CCIPromotionResults that contains the actci, ci, class hierarchy and whether the ci was created or modified.
	 */
	public List<CCIPromotionResults> getResults()
	{
		// Returns the synchronized results list itself, filled as promoteCINode saves CIs.
		return results;
	}
	
	/**
	 * This will copy all of the customers from the top level ActCI to the given child ActCI.
	 * @param child
	 * @param topLevel
	 * @return the primary customer that was copied, or null
	 * @throws RemoteException
	 * @throws MXException
	 */
	@SuppressWarnings("unchecked")
	protected String copyCustomersToActCI(MboRemote child, MboRemote topLevel)
		throws RemoteException, MXException
	{
		final String method = "copyCustomersToActCI";
		PmCciLogHelper.debugEntry(CLASS, method, "");
		// Nothing is copied when the top-level ActCI has no primary customer, and null is
		// returned.
		if (topLevel.isNull("pluspcustomer"))
		{   
			PmCciLogHelper.debugExit(CLASS, method, null);
			return null;
		}
		boolean addedCustomer = false;
		String numField = "actcinum";
		String primaryCustomer = null;

		String mboName = child.getName();

		UserInfo userInfo = child.getUserInfo();
		// Opens the child's own customer association set, selected by owner table and actciid, and
		// appends one row per customer cached for the top-level ActCI.
		MboSetRemote childSet =  MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", userInfo);
		SqlFormat sqlf = new SqlFormat(userInfo,"ownertable=:1 and ownerid=:2");
		sqlf.setObject(1,"PLUSPCUSTASSOC","OWNERTABLE", child.getName());
		sqlf.setObject(2,"PLUSPCUSTASSOC","OWNERID", child.getString("actciid"));
		childSet.setWhere(sqlf.format());
		childSet.reset();

		// The customer list comes from the traversal cache, keyed by the top-level ACTCINUM, not
		// from a database query.
		List<CustomerInfo> topLevelActualCICustomerList = (List) tc.getTopLevelActCICustomers().get(topLevel.getString("actcinum"));
		for(CustomerInfo currCustAssoc : topLevelActualCICustomerList)
		{
			String customer = currCustAssoc.getCustomer();

			PmCciLogHelper.debugNote(CLASS, method,"Copying customer "+customer+" to Actual CI "+child.getString(numField));
			MboRemote newCustAssoc = childSet.addAtEnd();
			try
			{
				newCustAssoc.setValue("customer", customer, 11L);
				newCustAssoc.setValue("ownerid", child.getUniqueIDValue());
				newCustAssoc.setValue("ownertable", mboName);
				// The primary customer is also written to the child's pluspcustomer, which
				// processState then passes on as the primary customer.
				if (currCustAssoc.isPrimary())
				{
					primaryCustomer = customer;
					PmCciLogHelper.debugNote(CLASS, method,"Setting primary customer to "+ primaryCustomer);
					newCustAssoc.setValue("isprimary", true);
					child.setValue("pluspcustomer", primaryCustomer, 11L);
				}
				addedCustomer = true;
			}
			catch (MXException e)
			{
				if (newCustAssoc != null)
				{
					// The row that failed is deleted, and the whole copy stops with
					// ErrorAddingCustomer naming the customer, the object and the ActCI number.
					newCustAssoc.delete();
				}
				Object[] params = {customer,mboName, child.getString(numField)};
				String langCode = userInfo.getLangCode();
				if (BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(mboName, "pluspcustomer", (String)params[0], langCode);
					params[1] = BidiUtils.buildAndPush("", "", (String)params[1], langCode);
					params[2] = BidiUtils.buildAndPush(mboName, numField, (String)params[2], langCode);
				}
				
				PmCciLogHelper.errorNote(CLASS, method, "Could not associate customer "+customer+" with Actual CI "+
						child.getString(numField));
				throw new MXApplicationException("cciactualci", "ErrorAddingCustomer",params);
			}
		}
		// When anything was added, the association set is saved first and then the child's own
		// set, so the new pluspcustomer value is stored before promotion starts.
		if (addedCustomer)
		{
			((PlusPCommonCustAssocMboSetRemote)childSet).save();
			PmCciLogHelper.debugNote(CLASS, method,"Saving ActCISet for Actual CI "+ child.getString("ACTCINUM"));
			MboSetRemote parentSet = child.getThisMboSet();
			parentSet.save();
			childSet.close();
		}
		else
		{
			childSet.close();
		}
		PmCciLogHelper.debugExit(CLASS, method, primaryCustomer);
		return primaryCustomer;
	}
	
	
	/**
	 * This copies the customers from an ACTCI to a CI.
	 * @param actci
	 * @param authci
	 * @return the primary customer that was copied, or null
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected String copyCustomers(MboRemote actci, MboRemote authci) 
		throws RemoteException, MXException
	{
		final String METHOD = "copyCustomers";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		if (actci.isNull("PLUSPCUSTOMER"))
		{   
			PmCciLogHelper.debugExit(CLASS, METHOD, null);
			return null;
		}
		boolean addedCustomer = false;
		String numField = "cinum";
		String primaryCustomer = null;
		
		UserInfo userInfo = actci.getUserInfo();
		MboSetRemote actciSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", userInfo);
		SqlFormat sqlf = new SqlFormat(userInfo,"ownertable=:1 and ownerid=:2");
		sqlf.setObject(1,"PLUSPCUSTASSOC","OWNERTABLE", actci.getName());
		sqlf.setObject(2,"PLUSPCUSTASSOC","OWNERID", actci.getString("actciid"));
		actciSet.setWhere(sqlf.format());
		actciSet.reset();
		// Flag set on the source association set before it is enumerated; its meaning comes from
		// the framework's flag constants.
		actciSet.setFlag(39L, true);
		MboSetEnumeration mse = new MboSetEnumeration(actciSet);
		
		MboSetRemote authciSet =  MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", userInfo);
		// The same SqlFormat is given new bind values to select the CI's associations by its CI
		// name and ciid.
		sqlf.setObject(1, "PLUSPCUSTASSOC", "OWNERTABLE", authci.getName());
		sqlf.setObject(2, "PLUSPCUSTASSOC", "OWNERID", authci.getString("ciid"));
		authciSet.setWhere(sqlf.format());
		authciSet.reset(); 
		
		
		while (mse.hasMoreElements())
		{
			MboRemote currCustAssoc = (MboRemote)mse.nextMbo();
			// Source rows already marked for deletion are skipped. Customer and type are copied,
			// and the owner table is fixed to "CI".
			if (!currCustAssoc.toBeDeleted())
			{
				PmCciLogHelper.debugNote(CLASS, METHOD,"Copying customer "+currCustAssoc.getString("customer")+" to CI "+authci.getString(numField));
				MboRemote newCustAssoc = authciSet.addAtEnd();

				try
				{
					newCustAssoc.setValue("customer", currCustAssoc.getString("customer"), 11L);
					newCustAssoc.setValue("type", currCustAssoc.getString("type"), MboConstants.NOACCESSCHECK);
					newCustAssoc.setValue("ownerid", authci.getUniqueIDValue());
					newCustAssoc.setValue("ownertable", "CI");
					if (currCustAssoc.getBoolean("isprimary"))
					{
						primaryCustomer = currCustAssoc.getString("customer");
						PmCciLogHelper.debugNote(CLASS, METHOD,"Setting primary customer to "+ primaryCustomer);
						newCustAssoc.setValue("isprimary", true);
						// The primary customer of the ActCI also becomes the CI's PLUSPCUSTOMER
						// and is the value returned.
						authci.setValue("PLUSPCUSTOMER", primaryCustomer, 11L);
					}
					addedCustomer = true;
				}
				catch (Throwable t)
				{
					Object[] params = {currCustAssoc.getString("customer"),"CI", authci.getString(numField)}; 
					String langCode = userInfo.getLangCode();
					if (BidiUtils.isBidiEnabled())
					{
						params[0] = BidiUtils.buildAndPush(currCustAssoc.getName(), "customer", (String)params[0], langCode);
						params[1] = BidiUtils.buildAndPush("", "", (String)params[1], langCode);
						params[2] = BidiUtils.buildAndPush("CI", numField, (String)params[2], langCode);
					}
					PmCciLogHelper.errorNote(CLASS, METHOD, "Could not associate customer "+currCustAssoc.getString("customer")+" with CI "+authci.getString(numField));
					// Both association sets are closed before ErrorAddingCustomer is thrown, so a
					// failed copy leaves no open set behind.
					actciSet.close();
					authciSet.close();
					throw new MXApplicationException("cciactualci", "ErrorAddingCustomer",params);
				}
			}
		}
		actciSet.close();
		
		// The CI association set is saved only when at least one row was added; it is closed
		// either way.
		if (addedCustomer)
		{
			((PlusPCommonCustAssocMboSetRemote)authciSet).save();
			authciSet.close();
		}
		else
			authciSet.close();
		
		PmCciLogHelper.debugExit(CLASS, METHOD, primaryCustomer);
		return primaryCustomer;
	}
	
	
	protected void removeCustomerAssociations(MboRemote actCI, String primaryCustomer, MboRemote ci, String primaryCICustomer)
			throws RemoteException, MXException
	{
		final String METHOD = "removeCustomerAssociations";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "primaryCustomer="+primaryCICustomer);
		MboSetRemote customerSet = null;
		// delete customers if primaryCustomer is not null
		if (primaryCustomer != null && actCI != null)
		{
			customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", actCI.getUserInfo());
			SqlFormat sqlf = new SqlFormat(actCI.getUserInfo(),"ownertable=:1 and ownerid=:2");
			sqlf.setObject(1,"PLUSPCUSTASSOC","OWNERTABLE", actCI.getName());
			sqlf.setObject(2,"PLUSPCUSTASSOC","OWNERID", actCI.getString("actciid"));
			customerSet.setWhere(sqlf.format());
			if (!customerSet.isEmpty())
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Removing "+customerSet.count()+" customer associations from ActCI.");
				customerSet.deleteAll();
				customerSet.save();														
			}
		}
		// delete customers if primaryCICustomer is not null
		if (primaryCICustomer != null && ci != null)
		{
			// Deletes every association owned by the CI's ciid, not only the rows copied from the
			// ActCI, and saves at once. The set opened by the first block is reused here when that
			// block ran.
			if (customerSet == null)
				customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", ci.getUserInfo());
			SqlFormat sqlf = new SqlFormat(ci.getUserInfo(),"ownertable=:1 and ownerid=:2");
			sqlf.setObject(1,"PLUSPCUSTASSOC","OWNERTABLE", ci.getName());
			sqlf.setObject(2,"PLUSPCUSTASSOC","OWNERID", ci.getString("ciid"));
			customerSet.setWhere(sqlf.format());
			if (!customerSet.isEmpty())
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Removing "+customerSet.count()+" customer associations from CI.");
				customerSet.deleteAll();
				customerSet.save();
			}
			customerSet.close();
		}		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
}
