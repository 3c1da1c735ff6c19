/*
 * Supplies the traversal engine with the next nodes and relations reachable from the current node.
 * The actual flag picks between ACTCI/ACTCIRELATION and CI/CIRELATION. getNextItems turns the
 * cached relation rules for the node's mapped class into a set of allowed "relation number +
 * class" keys. It then queries relations in which the node is the source and then those in which
 * it is the target. Each related record whose key is in the set is appended to nextNodes, paired
 * with its relation in nextRelations; an unlinked actual CI must also pass
 * isClassificationAllowed, which checks the class against the record's primary customer and that
 * customer's parent. Rules, templates and customer lookups all come from the CCITraversalCache
 * given to the constructor.
 */
package com.ibm.ism.cci.util;

import com.ibm.ism.cci.app.actualci.CCIActCI;
import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.app.actualci.CCITraversalCache;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIPromotionTraversableScope implements ITraversableScope, CCICIConstants {

    
    /**
     * Shared cache of relation rules, class templates, global classes and customers; every lookup
     * in this class reads from it.
     */
    private CCITraversalCache promotionScope;
    private boolean actual;
    private static final Class CLASS = CCIPromotionTraversableScope.class;
    boolean syncRelatedCIs=false;
    boolean createRelationships=false;
    boolean createRelatedCIs=false;
    boolean getAuthorizedCIs=false;
    /**
     * Decodes the traversal option bits once. For example, traversalOptions 20 (16 + 4) sets
     * createRelatedCIs and syncRelatedCIs and leaves the other two false.
     */
    public CCIPromotionTraversableScope(boolean isActual, long traversalOptions, CCITraversalCache promotionScope){
		String METHOD="CCIPromotionTraversableScope";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
    	this.actual=isActual;
    	this.promotionScope = promotionScope;
    	
    	BitFlag synchronizationOpt = new BitFlag(traversalOptions);
    	syncRelatedCIs=synchronizationOpt.isFlagSet(4L);
		createRelationships=synchronizationOpt.isFlagSet(8L);
	    createRelatedCIs=synchronizationOpt.isFlagSet(16L);	
	    getAuthorizedCIs=synchronizationOpt.isFlagSet(64L);	
		PmCciLogHelper.debugExit(CLASS, METHOD,"");
	}
	/* (non-Javadoc)
     * @see com.ibm.ism.pmcom.traversal.ITraversableScope#getNextItems(com.ibm.ism.pmcom.traversal.TraversalState, psdi.security.UserInfo)
     */
    @Override
    public void getNextItems(TraversalState traversalState, UserInfo userInfo) throws Throwable {
        final String METHOD = "getNextItems";
 		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
 		
		// Unless at least one of the bits 4, 8, 16 or 64 was set, the method returns without
		// adding any nodes.
		if (! (syncRelatedCIs || createRelationships || createRelatedCIs || getAuthorizedCIs)){
			PmCciLogHelper.debugExit(CLASS, METHOD, "no flags set; nothing to do");
			return ;
		}
		final MboRemote actCI= traversalState.currentNode;
		final MboRemote topLevelActCI = traversalState.startNode;
		
		long time = System.currentTimeMillis();
		
		// Holds keys built by concatenating a relation number and a classstructureid with no
		// separator; relation "R1" with class "1002" gives "R11002". Rules from both directions go
		// into this one set.
		final HashSet<String> ruleMap = new HashSet<String>();
		String actCICSID=null, authCICSID=null;
		
		HashMap<String, ArrayList<String>> templateMap = promotionScope.getTemplateCache();
		
		// Top-level customers are loaded only when the current node is the start node. That must
		// happen before isClassificationAllowed reads them for later nodes.
		if(promotionScope.isPropagateCustomerToActCI()){
			if(actCI.getString("ACTCINUM").equals(topLevelActCI.getString("ACTCINUM"))){
				promotionScope.populateTopLevelActCICustomers(topLevelActCI);
			}
		}
		
		actCICSID=actCI.getString("CLASSSTRUCTUREID");
		
        // The first entry of the template list for the node's class becomes the class used for
        // rule lookup. Without a mapping, authCICSID stays null and is passed on as null.
        ArrayList<String> authClassList = templateMap.get(actCICSID);
        if (authClassList!=null && !authClassList.isEmpty()) {
        	authCICSID=authClassList.get(0);
        }
        
  
		//build rule map.  This maps valid relations and classes for relationship traversal
		
		PmCciLogHelper.debugNote(CLASS, METHOD, " building ruleinfo map: actCICSID= "+actCICSID);
		
		// load rules that apply to ActCIs with this classstructure, for this source as source of rule to traverse
		String srcRelNums="";
		// The true argument requests rules in which this class is the source; each rule's target
		// classes are expanded through the template map into rule keys.
		List<RelationRuleInfo> rules = promotionScope.getRelationRulesForClassID(authCICSID, true);
		if (!rules.isEmpty()){
			boolean empty=true;
			final StringBuffer sb = new StringBuffer();
			final SqlFormat sqf = new SqlFormat(userInfo, ":1");

			for (final RelationRuleInfo rule : rules) {
				if (empty) {
					empty = false;
				}else {
					sb.append(",");
				}
				final String relationNum = rule.getRelationNum();
				// Each relation number goes through SqlFormat with the CIRELATION.RELATIONNUM
				// attribute so it is embedded as a properly formatted literal in the IN list.
				sqf.setObject(1, "CIRELATION", "RELATIONNUM", relationNum);//NOTRANS
				sb.append(sqf.format());
				
				ArrayList<String> targetClassList = templateMap.get(rule.getTargetClassID());
				// A target class with no template entry adds no key, so relations of that rule can
				// never match below.
				if (targetClassList!=null){
					for (String targetClass:targetClassList) {
	                    ruleMap.add(relationNum + targetClass);
						PmCciLogHelper.debugNote(CLASS, METHOD, " Adding rule map entry: "+relationNum + targetClass);
					}
				}
				
			}
			// When there are no rules, srcRelNums stays empty and the query does not filter by
			// relation number, but no candidate can then match unless a key came from the
			// target-side rules.
			if (!empty) {
				srcRelNums = " and  relationnum in (" + sb.toString() + ")";
			}
		}
		
		// load rules that apply to ActCIs with this classstructure, for this source as target of rule to traverse
		String tgtRelNums="";
		// The false argument requests rules in which this class is the target, so their source
		// classes form the keys used for incoming relations.
		List<RelationRuleInfo> tgtrules = promotionScope.getRelationRulesForClassID(authCICSID, false);
		if (!tgtrules.isEmpty()){
			boolean empty=true;
			StringBuffer sb = new StringBuffer();
			SqlFormat sqf = new SqlFormat(userInfo, ":1");

			for (final RelationRuleInfo rule : tgtrules) {
				if (empty) {
					empty = false;
				}else {
					sb.append(",");
				}
				final String relationNum = rule.getRelationNum();
				sqf.setObject(1, "CIRELATION", "RELATIONNUM", relationNum);//NOTRANS
				sb.append(sqf.format());
				ArrayList<String> sourceClassList = templateMap.get(rule.getSourceClassID());
				if (sourceClassList!=null){
					for (String sourceClass:sourceClassList) {
	                    ruleMap.add(relationNum + sourceClass);
						PmCciLogHelper.debugNote(CLASS, METHOD, " Adding rule map entry: "+relationNum + sourceClass);
					}
				}
			}
			if (!empty) {
				tgtRelNums = "and  relationnum in (" + sb.toString() + ")";
			}
		}

		PmCciLogHelper.debugNote(CLASS, METHOD, " ruleMap build run time: "+ (System.currentTimeMillis()-time));
		time = System.currentTimeMillis();
		
		
		MboSetRemote relationsSet=null;
		// Finds relations whose source is the current node, restricted to the relation numbers
		// collected from the source-side rules.
		final SqlFormat sqlf2 = new SqlFormat(userInfo, "sourceci=:1 "+srcRelNums);//NOTRANS
		if (actual) {
			sqlf2.setObject(1, "ACTCI", "actcinum", actCI.getString("actcinum"));
			relationsSet = MXServer.getMXServer().getMboSet("ACTCIRELATION", userInfo);//NOTRANS
		}else {
			sqlf2.setObject(1, "CI", "cinum", actCI.getString("cinum"));//NOTRANS
			relationsSet  = MXServer.getMXServer().getMboSet("CIRELATION", userInfo);//NOTRANS
		}
		relationsSet.setWhere(sqlf2.format());
		relationsSet.reset();
		if(!relationsSet.isEmpty()){
			final MboSetEnumeration mse = new MboSetEnumeration(relationsSet);
			while(mse.hasMoreElements()){
				final MboRemote relation = mse.nextMbo();
				// A fresh set is opened for each relation to fetch its target record by key;
				// getMbo(0) yields null when no row matches.
				final MboSetRemote tgtset =  MXServer.getMXServer().getMboSet((actual ? "ACTCI" : "CI"), userInfo);  //NOTRANS
				SqlFormat sqlf3 = null;
				if (actual) {
					sqlf3 = new SqlFormat(userInfo, "actcinum=:1 ");
					sqlf3.setObject(1, "ACTCI", "actcinum", relation.getString("targetci")); //NOTRANS
				}else {
					sqlf3 = new SqlFormat(userInfo, "cinum=:1 ");
					sqlf3.setObject(1, "CI", "cinum", relation.getString("targetci")); //NOTRANS
				}
				tgtset.setWhere(sqlf3.format());
				tgtset.reset();
				final MboRemote tgtActCI = tgtset.getMbo(0);
				PmCciLogHelper.debugNote(CLASS, METHOD, " load src nodes get mbo run time: "+ (System.currentTimeMillis()-time));
				if (tgtActCI == null) {
					PmCciLogHelper.debugNote(CLASS, METHOD, " Could not retrieve "+relation.getString("targetci"));
				}else{
					PmCciLogHelper.debugNote(CLASS, METHOD, " tgtActCI = "+tgtActCI.getString(actual ? "ACTCINUM" : "CINUM"));
					// The candidate is kept only if its relation number plus its own
					// classstructureid forms a key in ruleMap.
					if (ruleMap.contains(relation.getString("RELATIONNUM") + tgtActCI.getString("CLASSSTRUCTUREID"))) {
						// relationship identified, now verify customer assoc if an actual CI
						boolean addNode=true;
						// The customer check applies only to actual CIs not linked to a CI. The
						// cast assumes the ACTCI set returns CCIActCI objects.
						if( actual && !((CCIActCI)tgtActCI).isLinkedToCI()){
							try{
								ArrayList<String> tgtClassList = templateMap.get(tgtActCI.getString("CLASSSTRUCTUREID"));
								// With no template entry for the candidate's class, addNode stays
								// true and the node is traversed without a customer check.
								if (tgtClassList!=null && !tgtClassList.isEmpty()){
									addNode = isClassificationAllowed(tgtActCI, traversalState.startNode, tgtClassList.get(0), userInfo);
								}
							}catch (MXException mxe){
								traversalState.addIgnoredError(mxe);
								addNode = false;
							}
						}
						
						if (addNode){
							PmCciLogHelper.debugNote(CLASS, METHOD, " traversing on "+tgtActCI.getString(actual ? "ACTCINUM" : "CINUM"));
							// nextNodes and nextRelations are appended together so the same index
							// pairs a node with the relation that reached it.
							traversalState.nextNodes.add(tgtActCI);				
							traversalState.nextRelations.add(relation);
						}else
							PmCciLogHelper.infoNote(CLASS, METHOD, "Skipping "+tgtActCI.getString("actcinum")+" because the CI classification "
									+ templateMap.get(tgtActCI.getString("CLASSSTRUCTUREID"))+" is not appropriate for the primary customer "
									+tgtActCI.getString("pluspcustomer")+" or the user is not authorized to retrieve information about the primary customer.");
					}else{
						PmCciLogHelper.debugNote(CLASS, METHOD, "Skipping "+ tgtActCI.getString("actcinum")+
									" because there is no rule for relationship "+ relation.getString("RELATIONNUM")+ 
									" for classstructure "+ tgtActCI.getString("CLASSSTRUCTUREID"));
					}
				}
				PmCciLogHelper.debugNote(CLASS, METHOD, " load src nodes check rule map   run time: "+ (System.currentTimeMillis()-time));
			}
		}
		PmCciLogHelper.debugNote(CLASS, METHOD, " load src nodes run time: "+ (System.currentTimeMillis()-time));
		time = System.currentTimeMillis();
		
		// Mirror of the outgoing pass. It finds relations whose target is the current node and
		// resolves their source records, using the relation numbers from the target-side rules.
		SqlFormat sqlf4 = new SqlFormat(userInfo, "targetci=:1 "+tgtRelNums);//NOTRANS
		if (actual) {
			sqlf4.setObject(1, "ACTCI", "actcinum", actCI.getString("actcinum"));
			relationsSet = MXServer.getMXServer().getMboSet("ACTCIRELATION", userInfo);//NOTRANS
		}else {
			sqlf4.setObject(1, "CI", "cinum", actCI.getString("cinum"));//NOTRANS
			relationsSet = MXServer.getMXServer().getMboSet("CIRELATION", userInfo);//NOTRANS
		}
		relationsSet.setWhere(sqlf4.format());
		relationsSet.reset();
		if(!relationsSet.isEmpty()){
			MboSetEnumeration mse = new MboSetEnumeration(relationsSet);
			while(mse.hasMoreElements()){
				MboRemote relation = mse.nextMbo();
				MboSetRemote srcset =  MXServer.getMXServer().getMboSet((actual ? "ACTCI" : "CI"), userInfo);  //NOTRANS
				SqlFormat sqlf3 = null;
				
				if (actual) {
					sqlf3 = new SqlFormat(userInfo, "actcinum=:1 ");
					sqlf3.setObject(1, "ACTCI", "actcinum", relation.getString("sourceci")); //NOTRANS
				}else {
					sqlf3 = new SqlFormat(userInfo, "cinum=:1 ");
					sqlf3.setObject(1, "CI", "cinum", relation.getString("sourceci")); //NOTRANS
				}
				srcset.setWhere(sqlf3.format());
				srcset.reset();
				MboRemote srcActCI = srcset.getMbo(0);
				
				if (srcActCI == null) {
					PmCciLogHelper.debugNote(CLASS, METHOD, " Could not retrieve "+relation.getString("sourceci"));
				}else {
					PmCciLogHelper.debugNote(CLASS, METHOD, " srcActCI = "+srcActCI.getString(actual ? "ACTCINUM" : "CINUM"));
					if (ruleMap.contains(relation.getString("RELATIONNUM") + srcActCI.getString("CLASSSTRUCTUREID"))) {
						
						// relationship identified, now verify customer assoc if an actual CI
						boolean addNode=true;
						// Same customer check as the outgoing pass, applied to the source record.
						if( actual && !((CCIActCI)srcActCI).isLinkedToCI()){
							try{
								ArrayList<String> srcClassList = templateMap.get(srcActCI.getString("CLASSSTRUCTUREID"));
								if (srcClassList!=null && !srcClassList.isEmpty()){
									addNode = isClassificationAllowed(srcActCI, traversalState.startNode, srcClassList.get(0), userInfo);
								}
							}catch (MXException mxe){
								traversalState.addIgnoredError(mxe);
								addNode = false;
							}
						}
						
						if (addNode){
							PmCciLogHelper.debugNote(CLASS, METHOD, " traversing on "+srcActCI.getString(actual ? "ACTCINUM" : "CINUM"));
							traversalState.nextNodes.add(srcActCI);				
							traversalState.nextRelations.add(relation);
						}else
							PmCciLogHelper.debugNote(CLASS, METHOD, "Skipping "+srcActCI.getString("actcinum")+" because the CI classification "+ templateMap.get(srcActCI.getString("CLASSSTRUCTUREID"))+
									" is not appropriate for the primary customer "+srcActCI.getString("pluspcustomer")+" or the user is not authorized to see information about the primary customer.");
							
					}else{
						PmCciLogHelper.debugNote(CLASS, METHOD, "Skipping "+ srcActCI.getString("actcinum")+
								" because there is no rule for relationship "+ relation.getString("RELATIONNUM")+ 
								" for classstructure "+ srcActCI.getString("CLASSSTRUCTUREID"));
					}
				}
			}
		}
		
		PmCciLogHelper.debugNote(CLASS, METHOD, " load tgt nodes run time: "+ (System.currentTimeMillis()-time));
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
    /* (non-Javadoc)
     * @see com.ibm.ism.pmcom.traversal.ITraversableScope#isCancelled()
     */
    @Override
    public boolean isCancelled() {
        // Traversal through this scope is never cancelled.
        return false;
    }
    
	/**
	 * Returns true only if authCIClassID is global, lists the record's customer, or lists that
	 * customer's parent; a null class id returns false. It throws when the customer record cannot
	 * be loaded.
	 */
	public boolean isClassificationAllowed(MboRemote actCI, MboRemote topLevelActCI, String authCIClassID, UserInfo userInfo) throws RemoteException, MXException {
		
		final String METHOD = "isClassificationAllowed";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "authCIClassID="+authCIClassID);
		
		boolean authorized=false;
		if(authCIClassID!=null){
		
            if (promotionScope.isClassGlobal(authCIClassID)){
            	PmCciLogHelper.debugNote(CLASS, METHOD, "Global classification is allowed for all customers.");
            	authorized=true;
            } else {
            	// When the record has no primary customer and propagation is enabled, the customer
            	// comes from the map that getNextItems fills for the start node, keyed by that
            	// node's actcinum.
            	String customer=null;
            	// check primary customer for classification restrictions
            	if(actCI.isNull("pluspcustomer") && promotionScope.isPropagateCustomerToActCI()){
            		// use top level relationship in case of actCI rollup to check customer
            		customer = promotionScope.getTopLevelActualCIPrimaryCustomers().get(topLevelActCI.getString("actcinum"));
            		PmCciLogHelper.debugNote(CLASS, METHOD, "ActCI customer was null on ActCI "+actCI.getString("actcinum") +". Getting customer from top level: "
            												+topLevelActCI.getString("actcinum"));
            	}
            	else{
            		customer = actCI.getString("pluspcustomer");
            	}
            	PmCciLogHelper.debugNote(CLASS, METHOD, "Checking to see if classstructureid "+authCIClassID+ " is appropriate for primary customer "+customer);
            	
            	// A null or empty customer leaves authorized false, as does a class with no
            	// customer list.
            	if(customer!=null && !customer.equals("")){
            		
            		List<String> classCustomers = promotionScope.getCustomers(authCIClassID);
	            	if (classCustomers !=null){
	            		if (classCustomers.contains(customer))
	            			authorized=true;
	            		else{
		            		// check if the classification is allowed for the parent customer
		            		MboRemote customerMbo = getCustomerMbo(customer, userInfo);
		            		
		                	if (customerMbo ==null){
		                		PmCciLogHelper.debugNote(CLASS, METHOD, "Unable to get information about customer "+ customer+
		                				" to see if classstructureid "+authCIClassID+" is appropriate for its parent while promoting ActCI "+actCI.getString("actcinum"));
		                			String[] params = new String[] {actCI.getString("actcinum"),customer}; //NOTRANS
		    						// With bidirectional text enabled, both message parameters are
		    						// wrapped for the user's language before the exception is
		    						// built.
		    						if (BidiUtils.isBidiEnabled()) {
		    							String langCode = actCI.getUserInfo().getLangCode();
		    							params[0] = BidiUtils.buildAndPush(actCI.getName(), "actcinum", params[0], langCode); //NOTRANS
		    							params[1] = BidiUtils.buildAndPush(actCI.getName(), "pluspcustomer", params[1], langCode); //NOTRANS
		    						}
		    						throw new MXApplicationException("cciactualci", "cantCheckClass", params);
		                	}
		                	
		                	if ( !customerMbo.isNull("parent")){
		                		PmCciLogHelper.debugNote(CLASS, METHOD, "Checking to see if classstructureid "+authCIClassID+
	                					" is appropriate for parent customer "+customerMbo.getString("parent"));
	                			if (classCustomers.contains(customerMbo.getString("parent"))){
	                				authorized=true;
	                			}
		                	}
		                	// The set that getCustomerMbo opened is closed here once the parent
		                	// has been read.
		                	customerMbo.getThisMboSet().close();
	            		}
	            	}
            	}
            }
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "return "+authorized);
        return authorized;
	}
	
	/**
	 * Loads the first customer record whose CUSTOMER equals the given code. When none is found it
	 * closes the set itself and returns null; otherwise the caller must close the record's set.
	 */
	MboRemote getCustomerMbo(String customer, UserInfo userInfo) throws RemoteException, MXException {
		final String METHOD = "getCustomerMbo";
		PmCciLogHelper.debugEntry(CLASS, METHOD, customer);
		
		MboSetRemote customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", userInfo); 
		SqlFormat sqlf = new SqlFormat(userInfo, "customer=:1");
		sqlf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", customer);
		customerSet.setWhere(sqlf.format());
		
		MboRemote customerMbo= customerSet.getMbo(0);
		if (customerMbo == null) {
			customerSet.close();
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return customerMbo;
	}
}
