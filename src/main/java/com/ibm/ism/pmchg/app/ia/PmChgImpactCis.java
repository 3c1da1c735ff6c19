package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgImpactCis implements MboConstants {

	public static final String COPYRIGHT="\n\nLicensed Materials - Property of IBM\n5725-E24\n"+
						"(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n"+
						"US Government Users Restricted Rights - Use, duplication \n"+
				   "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmChgImpactCis.class;

	public static final int FULL_IMPACTS = 0;
	public static final int UNIQUE_IMPACTS = 1;
	public static final int UNIQUE_PATHS = 2;

	private static final String MAX_DEPTH_NAME = "PMCHGIARULE.MAXDEPTH";


	//the desired depth
	private int maxDepth = -1;


	private int resultType = FULL_IMPACTS;


	/*
	 * if false, stop at the first rule that impacts a relation.
	 * if true, check every rule and keep a record for each of them.
	 */
	private boolean fullCheck = false;


	private boolean onlyReturnMatches = true;


	//given ci
	private MboRemote ciMbo = null;


	//an array of the rules loaded at the start of a process flow,
	//to avoid hammering the database over and over with the same query.

	private ArrayList<MboRemote> rules = null;


	//the list that actually gets returned by getImpacts(), and passed
	//around among the different objects.
	private ArrayList<PmChgRuleResultRecord> resultList = null;

	//the cis walked in this search, each by the depth nearest the base it was walked at
	private java.util.HashMap<String, Integer> walked = null;




	/**
	 * constructor
	 * ---------------------------------------
	 * use the default type of result
	 * @param ciMbo
	 */
	public PmChgImpactCis(MboRemote ciMbo) throws RemoteException, MXException {
		this.ciMbo = ciMbo;

		// This constructor defaults to UNIQUE_PATHS, unlike the field's FULL_IMPACTS default.
		resultType = UNIQUE_PATHS;
	}



	/**
	 * constructor
	 * ---------------------------------------
	 * @param ciMbo
	 * @param resultType
	 */
	public PmChgImpactCis(MboRemote ciMbo, int resultType) throws RemoteException, MXException {
		this.ciMbo = ciMbo;
		this.resultType = resultType;
	}



	/**
	 * public API for getting a list of impactions for the given
	 * cinum and the mbo that was passed in at our construction time
	 * @param cinum = the cinum of the source CI that we are treating as the starting point.
	 * @return ArrayList<PmChgRuleResultRecord> = list of impactions.
	 */
	public ArrayList<PmChgRuleResultRecord> getImpacts(String cinum) throws RemoteException, MXException{

		final String methodName = "getImpacts";

		LogHelper.debugNote(CLASS,methodName,"cinum: "+cinum);

		//intialize parameters
		init();

		rules = PmChgImpactRulesHandler.getImpactRules();

		//sanity check
		if (rules==null || rules.size()==0){
			LogHelper.debugNote(CLASS,methodName,"EXIT, zero rules");
			// With no rules the empty list from init is returned, never null.
			return resultList;
		}


		//this call starts the creation of the data list
		obtainImpactRecords(cinum, //base ci
							null, //just created the base ci, so no prior
							cinum, //at the start, our search target is the base ci
							0);

		LogHelper.debugEntry(CLASS,methodName,"Exit");

		LogHelper.debugNote(CLASS,methodName,"returningl list with "+this.resultList.size()+" records");

		LogHelper.debugNote(CLASS,methodName,"EXIT");

		return this.resultList;

	}



	/**
	 * public API
	 * ---------------------------------------------
	 * get a list of CI impact records object for the given ci,
	 * save them to the current entity MboSet,
	 * and return the list.
	 * see get impacts.
	 * @param set
	 * @param cinum
	 */
	public PmChgRuleRsltSet getAndSaveImpactMboSet(MboSetRemote set, String cinum) throws MXException, RemoteException{
		final String methodName = "getAndSaveImpactMboSet2";

		LogHelper.debugEntry(CLASS,methodName,"set: "+set+" cinum: "+cinum);

		ArrayList<PmChgRuleResultRecord> impacts = getImpacts(cinum);

		LogHelper.debugNote(CLASS,methodName,"there are "+ impacts.size()+" records.");

		PmChgRuleRsltSet result  = obtainClearedPmChgRuleRsltSet(set);

		LogHelper.debugNote(CLASS,methodName,"got a set with "+result.count()+" members.");

		PmChgRuleRslt currentMbo = null;

		for (int i=0; i< impacts.size(); i++){
			LogHelper.debugNote(CLASS,methodName,"adding record "+i+".");
			try{
				currentMbo = (PmChgRuleRslt)result.add();

				LogHelper.debugNote(CLASS,methodName,"*mbo for record "+i+" created, now populating it...");

				//get a record
				PmChgRuleResultRecord currentRecord = impacts.get(i);

				//populate the record
				currentMbo.setBaseCinum(currentRecord.getBaseCI());

				LogHelper.debugNote(CLASS,methodName,"mbo for record "+i+" created.");

				currentMbo.setDirectionMatch(currentRecord.isDirectionMatch() );

				LogHelper.debugNote(CLASS,methodName,"FLAG A1");


				String intDirection = currentRecord.getImpactDirection();

				// The record holds the internal direction value; the mbo stores the external one,
				// the reverse of the translation in compareCurrentRuleToCi.
				String extDirection =
				MXServer.getMXServer().getMaximoDD().getTranslator().
					toExternalDefaultValue("PMCHGIMPACTDIRECTN",intDirection,this.ciMbo);

				currentMbo.setImpactDirection(extDirection);
				LogHelper.debugNote(CLASS,methodName,"FLAG A2");

				currentMbo.setImpacted(currentRecord.isImpacted() );

				// Records that are not impacted get "-" as the displayed value, so the value field
				// is never null.
				String impNonnullValue = "-";

				if (currentRecord.isImpacted()){
					impNonnullValue = currentRecord.getImpactedCinum();
				}

				currentMbo.setImpactedCinumValue(impNonnullValue);


				LogHelper.debugNote(CLASS,methodName,"FLAG A3**");

				currentMbo.setImpactedCinum(currentRecord.getImpactedCinum());

				LogHelper.debugNote(CLASS,methodName,"FLAG A4");

				currentMbo.setImpactingCinum(currentRecord.getImpactingCinum());

				LogHelper.debugNote(CLASS,methodName,"FLAG A5");

				currentMbo.setPmchgRuleId(currentRecord.getPmchgRuleId());

				LogHelper.debugNote(CLASS,methodName,"FLAG A6");

				currentMbo.setRelationNumMatch(currentRecord.isRelationNumMatch());

				LogHelper.debugNote(CLASS,methodName,"FLAG A7");

				currentMbo.setSourceCinum(currentRecord.getSourceCI());

				LogHelper.debugNote(CLASS,methodName,"FLAG A8");


				currentMbo.setSourceConditionMatch(currentRecord.isSourceConditionMatch() );

				LogHelper.debugNote(CLASS,methodName,"FLAG A9");


				currentMbo.setTargetCinum(currentRecord.getTargetCI());

				LogHelper.debugNote(CLASS,methodName,"FLAG A10");


				currentMbo.setTargetConditionMatch(currentRecord.isTargetConditionMatch());

				LogHelper.debugNote(CLASS,methodName,"FLAG A11");


				currentMbo.setPersonId(currentRecord.getUserName());

				LogHelper.debugNote(CLASS,methodName,"done populating record "+i+".");

				currentMbo.setRelationNum(currentRecord.getRelationNum());
			}
			catch(RemoteException ex){
				LogHelper.debugNote(CLASS,methodName,"Exeption: "+ex.getMessage() );
				ex.printStackTrace();
				throw ex;
			}
			catch (MXException ex){
				LogHelper.debugNote(CLASS,methodName,"Exeption: "+ex.getMessage() );
				ex.printStackTrace();
				throw ex;
			}

		}//end of for loop

		String message ="_~_ addd " + result.count() +" mbos to the mboset";
		LogHelper.debugNote(CLASS,methodName,message);

		// One save commits both the deletions from obtainClearedPmChgRuleRsltSet and the new
		// records.
		result.save();

		LogHelper.debugNote(CLASS,methodName,"finished on save");

		LogHelper.debugNote(CLASS,methodName,"EXIT");
		return result;
	}

	/**
	 * getMaxDepth
	 * ------------------------------------------
	 * @return the maxDepth
	 */
	public int getMaxDepth() {
		return maxDepth;
	}



	/**
	 * setMaxDepth
	 * ------------------------------------------
	 * @param maxDepth the maxDepth to set
	 */
	public void setMaxDepth(int maxDepth) {
		final String methodName = "setMaxDepth";
		// Negative values are ignored, which also keeps -1 free as the "not set" marker used by
		// init.
		if(maxDepth >= 0){
			this.maxDepth = maxDepth;
		}
		else{
			LogHelper.debugNote(CLASS,methodName,"WARNING: invalid maxdepth value given, ignoring it");
		}
	}



	/**
	 * getResultType
	 * ------------------------------------------
	 * @return the resultType
	 */
	public int getResultType() {
		return resultType;
	}



	/**
	 * setResultType
	 * ------------------------------------------
	 * @param resultType the resultType to set
	 */
	public void setResultType(int resultType) {
		this.resultType = resultType;
	}



	/**
	 * isFullCheck
	 * ------------------------------------------
	 * @return the fullCheck
	 */
	public boolean isFullCheck() {
		return fullCheck;
	}



	/**
	 * setFullCheck
	 * ------------------------------------------
	 * @param fullCheck the fullCheck to set
	 */
	public void setFullCheck(boolean fullCheck) {
		this.fullCheck = fullCheck;
	}



	/**
	 * isOnlyReturnMatches
	 * ------------------------------------------
	 * @return the onlyReturnMatches
	 */
	public boolean isOnlyReturnMatches() {
		return onlyReturnMatches;
	}



	/**
	 * setOnlyReturnMatches
	 * ------------------------------------------
	 * @param onlyReturnMatches the onlyReturnMatches to set
	 */
	public void setOnlyReturnMatches(boolean onlyReturnMatches) {
		this.onlyReturnMatches = onlyReturnMatches;
	}



	/**
	 * getCurrentUser
	 * --------------------------------------------
	 * @return the user name of the given ci mbo, or "UNKNOWN" if there is none
	 */
	private String getCurrentUser() throws MXException, RemoteException{
		// Falls back to "UNKNOWN" so records and the ownership test in
		// obtainClearedPmChgRuleRsltSet never compare against a blank user.
		String result = ciMbo.getUserName();
		if (result == null || result.trim().length()==0){
			result = "UNKNOWN";
		}
		return result;
	}



	/**
	 * obtainClearedPmChgRuleRsltSet
	 * -----------------------------------------------
	 * treat the given base set as an empty set.
	 * if there are any items in it that belong to the current user then delete them.
	 * if there are any items in the set that do not belong to the current user, then leave them alone.
	 * @return
	 */
	private PmChgRuleRsltSet obtainClearedPmChgRuleRsltSet(MboSetRemote base) throws MXException, RemoteException{
		final String methodName = "obtainClearedPmChgRuleRsltSet()";

		LogHelper.debugNote(CLASS,methodName,"ENTRY");
		LogHelper.debugNote(CLASS,methodName,"FLAG 10b, set has "+base.count()+" members.");
		// The caller must pass a PmChgRuleRsltSet; any other set throws ClassCastException here.
		PmChgRuleRsltSet set = (PmChgRuleRsltSet) base;

		int setCount = set.count();

		LogHelper.debugNote(CLASS,methodName,"FLAG 30b, current user="+getCurrentUser()+", set has "+setCount+" members" );

		// Walks backwards so marking members deleted does not shift the indexes still to be
		// visited.
		for (int i=setCount-1; i>-1; i--){

			PmChgRuleRslt current = (PmChgRuleRslt)set.getMbo(i);

			LogHelper.debugNote(CLASS,methodName,"user for existing record is: "+current.getPersonId());

			//if the record belongs to the current user, delete it.
			if (getCurrentUser().equals(current.getPersonId())){

				LogHelper.debugNote(CLASS,methodName,"deleting member "+i+". "+current.toString());

				current.delete(11L);
			}

		}


		LogHelper.debugNote(CLASS,methodName,"calling save on set with "+setCount+" memebers.");

		LogHelper.debugNote(CLASS,methodName,"EXIT");

		return set;
	}



	/**
	 * loadCi
	 * ------------------------------------------
	 * given the cinum load and return the mbo.
	 * @param cinum
	 * @return
	 */
	private CIRemote loadCi(String cinum) throws MXException, RemoteException{
		MXServer server = MXServer.getMXServer();
		MboSetRemote set = server.getMboSet("CI", ciMbo.getUserInfo());
		String stmt = "cinum = :1";
		SqlFormat formatter = new SqlFormat( ciMbo.getUserInfo(), stmt);
		formatter.setObject(1,"CI","CINUM",cinum);
		set.setWhere(formatter.format());
		set.moveFirst();
		// Returns null if no ci has this cinum; the caller would then fail on evaluateCondition,
		// which its catch turns into false.
		return (CIRemote)set.getMbo(0);
	}



	/**
	 * init
	 * --------------------------------------------
	 * initialize parameters
	 */
	private void init() throws MXException, RemoteException{
		String methodName = "init";

		LogHelper.debugEntry(CLASS,methodName,"");

		// A fresh list on each call, so results never carry over from an earlier getImpacts.
		this.resultList = new ArrayList<PmChgRuleResultRecord>();
		this.walked = new java.util.HashMap<String, Integer>();

		// -1 marks "not yet set"; setMaxDepth never accepts a negative value, so the system
		// property is read only when no caller set a depth. The value is kept across later
		// getImpacts calls on this instance.
		if (maxDepth==-1){

				Properties configData = MXServer.getMXServer().getConfig();

				String maxDepthString = configData.getProperty(this.MAX_DEPTH_NAME);

				try{
					LogHelper.debugNote(CLASS,methodName,"maxDepthString="+maxDepthString );

					if (maxDepthString == null || maxDepthString.trim().length()<=0){
						LogHelper.debugNote(CLASS,methodName,"no maxdepth value given in "+this.MAX_DEPTH_NAME+", using default value of 1");
						this.maxDepth = 1;
					}
					else{
						int depth = Integer.parseInt(maxDepthString);

						// Values outside 0..500 fall back to 1, as do empty and non-numeric
						// values. A configured 0 is kept and means no depth limit.
						if (depth<0 || depth>500){
							LogHelper.debugNote(CLASS,methodName,"unrealistic depth given, ignoring it");
							depth = 1;
						}

						this.maxDepth = depth;

						LogHelper.debugNote(CLASS,methodName,"set maxDepth value to "+this.maxDepth);
					}
				}//end of try
				catch(NumberFormatException nfe){
					LogHelper.debugNote(CLASS,methodName,"warning, non-numeric maxdepth given, using default value of 1");
					this.maxDepth = 1;
				}//end of catch




		}//end of if maxdepth has not been initialized
		else{
			LogHelper.debugNote(CLASS,methodName,"maxdepth already defined, no need to read the system property value");
		}//end of else

		LogHelper.debugExit(CLASS,methodName,"");

	}//end of init





 	/**
	 * obtainImpactRecords
	 * recursive method
	 * -------------------------------------------
	 * get the relationships of the given cinum.
	 * compare these relationships against the rules until a rule is found that matches,
	 * that matches against one of the directions, and which also has/doesn't have
	 * all the correct conditions specified.
	 *
	 * the matching records are added to the result list.
	 * the recursion stops when the max depth is exceeded (if a max depth is set)
	 * or when no further impacted ci is found (a ci walked already, as near the base,
	 * is not walked again: a loop of relations).
	 *
	 * 	baseCI = the cinum on which this impacts call was originally initiated.
	 * 	if maxdepth!=1, then this should always be maintained as the first argument in a
	 * 	chain of recursive calls.
	 *
	 *	priorCi = the cinum that called the current pass (the prior pass),
	 * null on the first pass. relations involving the prior ci are skipped.
	 *
	 *	cinum = the cinum of the ci that we want to go search.
	 */
	private void obtainImpactRecords(String baseCI, String priorCi, String cinum, int depth) throws RemoteException, MXException{

		String methodName = "obtainImpactRecords()";

		LogHelper.debugEntry(CLASS,methodName,"baseCinum: "+baseCI+" priorCi: "+priorCi+" cinum: "+cinum+" depth: "+depth);


		//we're going a level deeper so increment the level by one

		depth++;

		boolean result = false;

		//see if we've gone too deep
		if (depth>this.maxDepth && this.maxDepth>0){
			LogHelper.debugNote(CLASS,methodName,"EXIT, MAX DEPTH");
			return;
		}
		Integer walkedAt = walked.get(cinum.toUpperCase());
		if (walkedAt != null && walkedAt <= depth){
			LogHelper.debugNote(CLASS,methodName,"EXIT, WALKED");
			return;
		}
		walked.put(cinum.toUpperCase(), depth);

		LogHelper.debugNote(CLASS,methodName,"getting CI relations");

		Connection con = null;

			con = MXServer.getMXServer().getDBManager().
				getConnection(ciMbo.getUserInfo().getConnectionKey());

			// The ci may be either end of a relation, so the same value is bound to both
			// placeholders.
			String select = "select sourceci,targetci,relationnum from cirelation where targetci=:1 or sourceci=:2";

			Statement s = null;
			ResultSet rs = null;
			SqlFormat sqf=new SqlFormat(ciMbo, select);
			sqf.setObject(1,"CIRELATION","targetci",cinum);
			sqf.setObject(2,"CIRELATION","sourceci",cinum);

			try{

				s = con.createStatement();
				rs = s.executeQuery(sqf.format());

				String source = null;
				String target = null;
				String relationNum = null;


				while(rs.next()){

					source = rs.getString(1);
					target = rs.getString(2);

					relationNum = rs.getString(3);

					LogHelper.debugNote(CLASS,methodName,"got the CI relations\n");

					LogHelper.debugNote(CLASS,methodName,"looking at relation with target="+target+", source="+source+", num="+relationNum);

					//if the prior ci and this ci match, then skip it
					if (target.equalsIgnoreCase(priorCi) || source.equalsIgnoreCase(priorCi)){

						LogHelper.debugNote(CLASS,methodName,"no need to look at the prior CI: "+priorCi);

						continue;
					}


					//see if the connected ci for case where this ci is the target, not the source
					if (! cinum.equalsIgnoreCase(source)){

						LogHelper.debugNote(CLASS,methodName,"Base is the target, not the source");

						result = identifyImpactRecords(baseCI,relationNum,true,source,target);

						if (result){
							LogHelper.debugNote(CLASS,methodName,"source "+source+" IS impacted by "+cinum);
							// Recurses with cinum as the new prior ci and the already incremented
							// depth, so each level is one deeper than its caller. The same
							// ResultSet stays open while the recursive call opens its own
							// statement and connection.
							obtainImpactRecords(baseCI,cinum,source,depth);
						}
						else{
							LogHelper.debugNote(CLASS,methodName,"source "+source+" is not impacted by "+cinum);
						}

					}//end of looking at source


					//see if the connected ci for the case where this ci is the source, not the target
					if ( ! cinum.equalsIgnoreCase( target)  ){

						LogHelper.debugNote(CLASS,methodName,"Base is the source, not the target");
						LogHelper.debugNote(CLASS,methodName,"FLAG TARGET");

						result = identifyImpactRecords(baseCI,relationNum,false,source,target);


						if (result){
							LogHelper.debugNote(CLASS,methodName,"target "+target+" IS impacted by "+cinum);
							obtainImpactRecords(baseCI,cinum,target,depth);
						}
						else{
							LogHelper.debugNote(CLASS,methodName,"target "+target+" is not impacted by "+cinum);
						}


					}//end of looking at target

				}//end of while(rs.next())

			}//end of try
			catch(SQLException sqe){
				sqe.printStackTrace();
			}//end of catch
			finally{
				try{

					if (s != null) s.close();
					if (rs != null) rs.close();
					// Frees the connection by the user's connection key rather than by the
					// Connection object, mirroring how it was obtained.
					if (con != null) MXServer.getMXServer().getDBManager().
							freeConnection(ciMbo.getUserInfo().getConnectionKey());

				}//end of try
				catch(SQLException sqe){
					sqe.printStackTrace();
				}//end of catch
			}//end of finally





		LogHelper.debugNote(CLASS,methodName,"EXIT");


	}//end of obtainImpactRecords





	/**
	 * addRecord
	 * ----------------------------------------------
	 * add the given record to the result list if
	 * 1. 	result type is full
	 * 2. result type is unique and this ci wasn't already in the list
	 * 3.	result type is unique paths and this impact isn't already in the list
	 */
	private void addRecord(PmChgRuleResultRecord record) throws MXException, RemoteException{
		String methodName = "addRecord";
		LogHelper.debugNote(CLASS,methodName,"ENTRY, resultType="+this.resultType);

		boolean unique = false;

		//if the source ci of the record is our current result ci,
		//then get the target ci
		String cinum = record.getSourceCI();

		// The comparison is by reference, not by value: it holds only when the direction string is
		// the same instance as the literal stored by compareCurrentRuleToCi. Replacing the stored
		// value with an equal but separate string makes this false and silently switches which end
		// is treated as impacted.
		if (record.getImpactDirection()=="TARGET_KEY"){
			cinum = record.getTargetCI();
		}


		// An unknown result type adds nothing, so the list stays empty.
		switch (resultType){

			case FULL_IMPACTS:{

				LogHelper.debugNote(CLASS,methodName,"case full impact");
				//add it no matter what
				this.resultList.add(record);
			}
			break;


			case UNIQUE_IMPACTS:{
				LogHelper.debugNote(CLASS,methodName,"case unique impacts");

				// Only the impacted ci is compared, so the first record reaching a ci wins and
				// later paths to it are dropped.
				unique = this.isUniqueResult(cinum);

				if (unique){
					resultList.add(record);
				}
			}
			break;


			case UNIQUE_PATHS:{

				LogHelper.debugNote(CLASS,methodName,"case unique paths");

				//the impacting ci is the other end of the relation
				String prior = record.getTargetCI();
				if (record.getImpactDirection()=="TARGET_KEY"){
					prior = record.getSourceCI();
				}

				// The impacting end is passed first, matching the argument order of isUniquePath.
				// A path is a duplicate only when both ends match an earlier record, ignoring
				// case.
				unique  = this.isUniquePath(prior,cinum);

				if (unique){
					resultList.add(record);
				}
			}//end of unique paths

		}//end of switch
	}//end of addRecord




	/**
	 * isUniquePath
	 * -------------------------------------------
	 * return true if no records of the current list match the given
	 * impacting ci against the given impacted ci
	 * otherwise return false
	 */
	private boolean isUniquePath(String impactingCinum, String impactedCinum) throws MXException, RemoteException{
		String methodName = "isUniquePath";

		LogHelper.debugNote(CLASS,methodName,"ENTRY");

		PmChgRuleResultRecord current = null;

		String currentImpactedCinum = null;
		String currentImpactingCinum = null;

		for (int i=0; i< this.resultList.size(); i++ ){

			current = resultList.get(i);

			currentImpactedCinum = current.getSourceCI();
			currentImpactingCinum = current.getTargetCI();

			// Reference comparison with "TARGET_KEY", as in addRecord; records built by
			// compareCurrentRuleToCi hold the literal itself, so the check holds for them. For a
			// TARGET_KEY record the target is the impacted end and the source the impacting end;
			// otherwise the roles are swapped.
			if (current.getImpactDirection()=="TARGET_KEY"){
				currentImpactedCinum = current.getTargetCI();
				currentImpactingCinum = current.getSourceCI();
			}

			if(currentImpactedCinum.equalsIgnoreCase(impactedCinum) &&
				currentImpactingCinum.equalsIgnoreCase(impactingCinum)){
					LogHelper.debugNote(CLASS,methodName,"EXIT, result=false");
					return false;
			}

		}//end of for loop


		LogHelper.debugNote(CLASS,methodName,"EXIT, result=true");

		//no matches found
		return true;

	}//end of isUniquePath()










	/**
	 * is the given ci is unique to our record list?
	 */
	private boolean isUniqueResult(String cinum) throws MXException, RemoteException{

		PmChgRuleResultRecord current = null;

		for (int i=0; i< this.resultList.size(); i++ ){

			current = resultList.get(i);

			String impactedCinum = current.getSourceCI();

			// Reference comparison with the literal; only records whose direction was set from the
			// same literal are recognised as TARGET_KEY here.
			if (current.getImpactDirection()=="TARGET_KEY"){
				impactedCinum = current.getTargetCI();
			}

			if(cinum.equalsIgnoreCase( impactedCinum )){
					return false;
			}
		}//end of for loop

		return true;

	}//end of isUniqueResult(String cinum)











	/**
	 * must return true if no conditions are given in the rule.
	 * @param conditionNum
	 * @param cinum
	 * @return
	 */
	private boolean evaluateSingleCondition(String conditionNum, String cinum) throws MXException, RemoteException{
		String methodName = "evaluateSingleCondition";

		LogHelper.debugNote(CLASS,methodName,"ENTRY");
		LogHelper.debugNote(CLASS,methodName,"conditionNum="+conditionNum);
		LogHelper.debugNote(CLASS,methodName,"cinum="+cinum);

		// An empty condition counts as a match, so a rule with no source or target condition is
		// constrained only by relation number and direction.
		if (conditionNum == null || conditionNum.trim().length()==0){
			//no condition, so it is matched by implication
			LogHelper.debugNote(CLASS,methodName,"EXIT, returning true since no condition specified" );
			return true;
		}

		//are we sure the condition exists?
		if (!conditionExists(conditionNum)){
			LogHelper.debugNote(CLASS,methodName,"EXIT, returning false" );
			return false;
		}

		boolean result = false;

		//load up the ci
		CIRemote ci = loadCi(cinum);
		try{
			//let the ci evaluate the condition
			result = ci.evaluateCondition(conditionNum);

		}catch(Exception ex){
            //return false if an error occurs
            LogHelper.debugNote(CLASS,methodName,"some condition error: "+ex.getMessage());
            return false;
		}finally{
			if (ci != null){
				ci.getThisMboSet().close();
			}
		}

		LogHelper.debugNote(CLASS,methodName,"EXIT" );
		return result;
	}//end of evaluateSingleCondition









	/**
	 * evaluateConditions
	 * ---------------------------------------------
	 * return true if both source and target conditions of the current rule match.
	 *
	 *  any relevant details of the match should be stored into the given
	 *  record
	 *
	 *  also, if either of the conditions are empty, then assume that they
	 *  are matched by implication.
	 */
	private boolean evaluateConditions(PmChgRuleResultRecord record, MboRemote rule) throws MXException, RemoteException{
		String methodName = "evaluateConditions";

		LogHelper.debugNote(CLASS,methodName,"ENTRY");

		LogHelper.debugNote(CLASS,methodName,"ruleId = *"+rule.getLong("PMCHGIARULEID")+"*");

		LogHelper.debugNote(CLASS,methodName,"relationNum = *"+rule.getString("RELATIONNUM")+"*");

		LogHelper.debugNote(CLASS,methodName,"SOURCECONDITION=*"+rule.getString("SOURCECONDITION")+"*");

		//test and save the result of the source condition
		String sourceCondition = rule.getString("SOURCECONDITION");
		String sourceCinum = record.getSourceCI();

		//test the source condition against the source ci
		boolean sourceMatch = evaluateSingleCondition(sourceCondition, sourceCinum);
		LogHelper.debugNote(CLASS,methodName,"setting source condition match value to "+sourceMatch);
		record.setSourceConditionMatch(sourceMatch);

		//test and save the result of the target condition
		String targetCondition = rule.getString("TARGETCONDITION");
		String targetCinum = record.getTargetCI();

		//test the target condition against the target ci
		boolean targetMatch = evaluateSingleCondition(targetCondition, targetCinum);
		record.setTargetConditionMatch(targetMatch);
		LogHelper.debugNote(CLASS,methodName,"setting target condition match value to "+targetMatch);

		//return result
		LogHelper.debugNote(CLASS,methodName,"EXIT result="+(sourceMatch && targetMatch));
		// Both conditions are always evaluated, so the record holds both flags even when the
		// source already failed.
		return sourceMatch && targetMatch;

	}//end of evaluateConditions





	/**
	 * does a condition of the given name exist?
	 * @param conditionNum
	 * @return
	 */
	private boolean conditionExists(String conditionNum) throws MXException, RemoteException{

		//load up the condition with the given number
		MXServer server = MXServer.getMXServer();
		MboSetRemote conditionSet = server.getMboSet("CONDITION", server.getSystemUserInfo() );
		SqlFormat sqlformat = new SqlFormat("conditionnum = :1");
		sqlformat.setObject(1,"CONDITION","CONDITIONNUM",conditionNum);
		try{
			conditionSet.setWhere(sqlformat.format());

			if (conditionSet.moveFirst() == null){
				//condition does not exist
				return false;
			}

			return true;
		}
		finally{
			conditionSet.close();
		}
	}//end of conditionExists();







	/**
	 * identifyImpactRecords
	 * -------------------------------------------
	 * For the given relation, take a look at the rule collection to identify
	 * every rule that matches the CI as either a source or target ci, and
	 * which matches the appropriate relation num.
	 *
	 * Then for any that match, add the resulting record to our master list of
	 * impact results.
	 *
	 * baseCinum = the cinum originally given to obtain and save impact records,
	 * in other words, the parameter given by the caller of our class.
	 *
	 * relationNum = the relationship of the source and target ci
	 *
	 * baseIsTarget: true if the ci under consideration during the current pass is the target of the relationship,
	 * false if ci under consideration is the source of the relationship.
	 *
	 * sourceCinum = the cinum of the source of the relation
	 *
	 * targetCinum = the cinum of the target of the relation
	 *
	 * @return true if any records added, false if none
	 */
	private boolean identifyImpactRecords(String baseCinum, String relationNum, boolean baseIsTarget, String sourceCinum, String targetCinum)
				throws MXException,RemoteException{

		String methodName = "identifyImpactRecords()";

		LogHelper.debugEntry(CLASS,methodName,
			"baseCinum: "+baseCinum+" relationNum: "+relationNum+" ");

		boolean result = false;

		LogHelper.debugNote(CLASS,methodName,"baseIsTarget="+baseIsTarget);

		//loop through the rules and find the ones that apply the current
		//ci, to the addresults.
		for (int i=0; i< rules.size(); i++ ){

			MboRemote rule = rules.get(i);


			//get the record for this rule
			//all the information comparing the ci against the rule is
			//placed into the record by compareCurrentRuleToCi
			PmChgRuleResultRecord record = compareCurrentRuleToCi(rule,
												baseCinum,
												relationNum,
												baseIsTarget,
												sourceCinum,
												targetCinum);

			// With fullCheck every rule produces a record, matched or not, and the method reports
			// true, so the caller recurses even when no rule impacts the relation. Without
			// fullCheck only the first impacting rule is recorded and the loop stops.
			if ( (record.isImpacted()) || (fullCheck) ){
				addRecord(record);

				result = true;

				if ( ! fullCheck){
					LogHelper.debugNote(CLASS,methodName,"skipping out early because full check isn't needed");
					break;
				}
			}

		}//end of for loop

		LogHelper.debugExit(CLASS,methodName,"result: "+result);

		return result;

	}//end of identifyImpactRecords











	/**
	 * compareCurrentRuleToCi
	 * -----------------------------------------------------------------
	 * compare the given rule to see if it impacts the given relation.
	 *
	 * @param rule
	 * @param baseCinum
	 * @param relationNum
	 * @param baseIsTarget
	 * @param sourceCinum
	 * @param targetCinum
	 */
	private PmChgRuleResultRecord compareCurrentRuleToCi(MboRemote rule, String baseCinum, String relationNum,
					boolean baseIsTarget, String sourceCinum, String targetCinum)
					 throws MXException, RemoteException{

		final String methodName = "compareCurrentRuleToCi";

		LogHelper.debugEntry(CLASS,methodName,"rule: "+rule+" baseCinum: "+baseCinum+" relationNum: "+relationNum+
		  " baseIsTarget: "+baseIsTarget+" sourceCinum: "+sourceCinum+" targetCinum: "+targetCinum);

		long ruleIdFound = rule.getLong("PMCHGIARULEID");

		LogHelper.debugNote(CLASS,methodName,"got the rule id: "+ruleIdFound);

		String ruleRelationNum = rule.getString("relationnum");

		LogHelper.debugNote(CLASS,methodName,"got the rule relation num: "+ruleRelationNum);

		//build the object
		PmChgRuleResultRecord record = new PmChgRuleResultRecord();

			LogHelper.debugNote(CLASS,methodName,"Building new PmChgRuleResult");

			//set the name of the current user
			record.setUserName(getCurrentUser());

			LogHelper.debugNote(CLASS,methodName,"set current user: "+getCurrentUser());

			//set the source ci
			record.setSourceCI(sourceCinum);

			LogHelper.debugNote(CLASS,methodName,"set source CI: "+sourceCinum);

			//set the target ci
			record.setTargetCI(targetCinum);

			LogHelper.debugNote(CLASS,methodName,"set target: "+targetCinum);

			//set the PMCHGIARULEID of the rule
			record.setPmchgRuleId(ruleIdFound);

			LogHelper.debugNote(CLASS,methodName,"setting baseCi to $$!"+baseCinum+"!$$");

			//set the cinum of the root of our search tree
			record.setBaseCI(baseCinum);

			LogHelper.debugNote(CLASS,methodName,"setting relationnum: "+relationNum);

			//set the relationnum that caused the search to be extended to this ci
			record.setRelationNum(relationNum);

			//set the impacted ci and impacting ci of the record
			//at this point the source ci and target ci are already set
			//all we need to do here is determine, based on the direction,
			//which one should be set as impacted ci, and which one should be set
			//as impacting ci.
			if (baseIsTarget){

				record.setImpactedCinum(sourceCinum);
				record.setImpactingCinum(targetCinum);

				// This literal instance is what the reference comparisons in addRecord,
				// isUniquePath and isUniqueResult rely on.
				record.setImpactDirection("SOURCE_KEY");

			}
			else{
				//base is the source ci, so the impact direction is therefore
				//target.
				record.setImpactedCinum(targetCinum);
				record.setImpactingCinum(sourceCinum);

				// Same literal instance that the == checks against "TARGET_KEY" elsewhere depend
				// on.
				record.setImpactDirection("TARGET_KEY");

			}


			LogHelper.debugNote(CLASS,methodName,"impactDir="+record.getImpactDirection());
			LogHelper.debugNote(CLASS,methodName,"impactedCinum="+record.getImpactedCinum() );
			LogHelper.debugNote(CLASS,methodName,"impactingCinum="+record.getImpactingCinum() );

			LogHelper.debugNote(CLASS,methodName,"looking at *"+ruleRelationNum+"*");

			// A rule applies only to relations with the same relation number, compared ignoring
			// case. relationNum comes from the database row; a null there throws here.
			if (relationNum.equalsIgnoreCase(ruleRelationNum)){

				LogHelper.debugNote(CLASS,methodName,"found a relationnum match, checking impact direction...");

				record.setRelationNumMatch( Boolean.TRUE );

				//get the direction of the rule
				LogHelper.debugNote(CLASS,methodName,"flag M");
				String extDirection = rule.getString("IMPACTDIRECTION");

				String intDirection =
					MXServer.getMXServer().getMaximoDD().getTranslator().
						toInternalString("PMCHGIMPACTDIRECTN",extDirection,ciMbo);

				LogHelper.debugNote(CLASS,methodName,"intDirection="+intDirection );


				//compare the direction
				if (
						(
							baseIsTarget && (
								intDirection.equals( "SOURCE_KEY" ) ||
								intDirection.equals( "BOTH_KEY" )

							)
						)//end of baseIsTarget part
						||
						(
							(!baseIsTarget) && (
								intDirection.equals( "TARGET_KEY" ) ||
								intDirection.equals( "BOTH_KEY" )

							)
						)

					){
						//we have a direction match

						record.setDirectionMatch(Boolean.TRUE);

						//we have a match
						if (evaluateConditions(record, rule)){//sets condition match on record also

							LogHelper.debugNote(CLASS,methodName,"found a matching rule with ruleId: "+rule.getString("PMCHGIARULEID") );

							// impacted is set only when relation number, direction and both
							// conditions all match; otherwise the record keeps its default and
							// carries the individual match flags for reporting.
							record.setImpacted(true);


						}//end of conditions are met

					}//end of if direction matched
					else{
						LogHelper.debugNote(CLASS,methodName," the direction of the rule doesn't match");
						record.setDirectionMatch( Boolean.FALSE );
					}




			}//end of if relationNum matches
			else{
				LogHelper.debugNote(CLASS,methodName,"no current match with: "+ruleRelationNum);
				//we missed at this rule record, so need to remember this
				record.setRelationNumMatch( Boolean.FALSE );
			}

			LogHelper.debugExit(CLASS,methodName,"record: "+record);

			return record;
	}//end of compareCurrentRuleToCi










}//end of class
