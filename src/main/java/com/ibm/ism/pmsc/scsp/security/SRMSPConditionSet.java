/*
 * Extends the base customer-security condition set so that offerings get customer restriction
 * conditions built on their catalog items. Two overrides add PMSCCATALOG, keyed by itemid, and the
 * PMSCCR and PMSCCRCART objects to lists the base class reads. buildAllConditions first runs the
 * base build. It then opens its own PLUSPCUSTOBJECT set and adds one record per listed object,
 * with one CONDITION child per row of the expression table. Each SQL expression is built by
 * splicing the object's table name and owner id subquery between fixed fragments. Customer rule
 * recreation stays switched off while these records are added and saved, and it is switched back
 * on afterwards.
 */
package com.ibm.ism.pmsc.scsp.security;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspsecgr.PlusPConditionSet;
import psdi.plusp.app.pluspsecgr.PlusPCustObjectSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SRMSPConditionSet extends PlusPConditionSet implements SRMSPConditionSetRemote {

	 public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" +
     "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n" +
     "The source code for this program is not published or otherwise divested\n" +
     "of its trade secrets, irrespective of what has been deposited with the\n" +
     "U.S. Copyright Office.";

	 /**
	  * Class passed to every entry, exit and note log call in this set.
	  */
	 private static final Class CLASSNAME = SRMSPConditionSet.class;
	 private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

	 public SRMSPConditionSet(MboServerInterface ms) throws MXException, RemoteException {
		 super(ms);
	 }
	 
	 /**
	  * Adds PMSCCATALOG, keyed by its itemid column, to the base class's customer-associated
	  * objects through addArrays. The exit log is written before the combining call runs.
	  */
	 @Override
	 protected String[][] getAdditionalCustAssocNPPluspCustObjects() throws RemoteException, MXException {
		 final String METHOD = "getAdditionalCustAssocNPPluspCustObjects";
		 log.debugEntry(CLASSNAME, METHOD);
		 String[][] additionalCustAssocNPPluspCustObjects = {{"PMSCCATALOG","itemid"}};
		 log.debugExit(CLASSNAME, METHOD);
		 return addArrays(additionalCustAssocNPPluspCustObjects,
		                               super.getAdditionalCustAssocNPPluspCustObjects());
	 }
	 
	 /**
	  * Adds PMSCCR and PMSCCRCART to the base class's list of additional non-PlusP objects,
	  * combined through addArrays.
	  */
	 @Override
	 protected String[] getAdditionalNonPlusPObjects() throws RemoteException, MXException {
		 final String METHOD = "getAdditionalNonPlusPObjects";
		 log.debugEntry(CLASSNAME, METHOD);
		 String[] additionalNonPlusPObjects = {"PMSCCR","PMSCCRCART"};
		 log.debugExit(CLASSNAME, METHOD);
		 return addArrays(additionalNonPlusPObjects,super.getAdditionalNonPlusPObjects());
	 }
	 
	 /**
	  * Runs the base build first, then adds the offering conditions through a separate
	  * PLUSPCUSTOBJECT set opened for the current user. deleteAll reaches only the base build.
	  */
	 @Override
	 public void buildAllConditions(boolean deleteAll) throws RemoteException, MXException {
		 final String METHOD = "buildAllConditions";
		 log.debugEntry(CLASSNAME, METHOD);
		 super.buildAllConditions(deleteAll);
		 String pluspCustObject;
		 String pluspRestrOption;
		 String pluspRestrType;
		 String expressionType;
		 String expression = null;
		 // Row index of the NONCUST expression used as a prefix for PERSCUST and GRPCUST rows: 1
		 // for QUALIFIED, 6 for HIDDEN. These numbers hold only while the table rows keep their
		 // current order.
		 int nonCustOptionIndex = 1;
		 
		 // Looked up once: the external value of the EXPRESSION condition type for the insert site
		 // and org, written into every condition added below.
		 expressionType = getTranslator().toExternalDefaultValue(
			   							"CONDTYPE", "EXPRESSION", getInsertSite(), getInsertOrg());
		 MboSetRemote custObjSetRemote = MXServer.getMXServer().getMboSet("PLUSPCUSTOBJECT",
				 							getUserInfo());
		 try {
		 ((PlusPCustObjectSetRemote)custObjSetRemote).setBypassCustomerRulesRecriation(false);
		 custObjSetRemote.reset();
		 /* Expression fragments per restriction option and restriction level.
		  * Each row is {restrictOption, restrictLevel, fragment, fragment, ...}; the fragments
		  * are joined with the object's table name and owner id subquery in the loop below.
		  */
		 String[][] expressionscustAssocNPPluspCust = {
				 // QUALIFIED expression for all customers
				 {"ALLCUST","QUALIFIED","1=1"},
				 // QUALIFIED expression for non-customer Items
				 {"NONCUST","QUALIFIED","not exists (",
					 " intersect (select ownerid from pluspcustassoc where ownertable ='","'))"},
				 // QUALIFIED expression for vendor/customer related Items
				 {"CUSTVND","QUALIFIED"," ((select pluspcustomer from person where personid = :&personid&) " +
					 		"in (select customer from pluspcustassoc where ownertable = '",
					 		"' and ownerid in ",")" +
					 		" or (select pluspcustomer from person where personid = :&personid&) " +
					 		"in (select parent from pluspcustomer" +
					 		" where customer in (select customer from pluspcustassoc where" +
					 		" ownertable = '","' and ownerid in ",")" +
					 		"))" + 
					 		"  " +
					 		"or exists (",
					 		" intersect (select ownerid from pluspcustassoc where ownertable ='","'" +
					 		"  and (customer in (select pluspcustomer from person where personid = :&personid&) " +
					 		"or customer in (select customer from  pluspcustomer " +
					 		"where parent = (select pluspcustomer from person where personid = :&personid&)))))"},
				 // QUALIFIED expression for customers related to logged in user
				 {"PERSCUST","QUALIFIED"," or exists (",
					 		" intersect (select ownerid from pluspcustassoc where ownertable ='","'" +
					 		" and (customer in (select customer  from plusppersoncust where personid = :&personid&) " +
					 		"or customer in (select customer from pluspcustomer where parent in " +
					 		" (select customer from plusppersoncust where personid = :&personid&)))))"},
				 // QUALIFIED expression for customers related to logged in user via security groups
				 {"GRPCUST","QUALIFIED"," or exists (",
					 		" intersect (select ownerid from pluspcustassoc where ownertable ='","'" +
					 		" and (customer in " +
					 		" (select customer from pluspcustauth where groupname in (select gr.groupname from " +
					 		"groupuser gr, maxgroup mx where gr.userid = :user and gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) " +
					 		"or customer in (select customer from pluspcustomer where parent in " +
					 		"(select customer " +
					 		" from pluspcustauth where groupname in (select gr.groupname from " +
					 		"groupuser gr, maxgroup mx where " +
					 		"gr.userid = :user and " +
					 		" gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))))"},
				 // HIDDEN expression for all customers
				 {"ALLCUST","HIDDEN","1=2"},
				 // HIDDEN expression for non-customer Items
				 {"NONCUST","HIDDEN","exists (",
					 		" intersect (select ownerid from pluspcustassoc where ownertable ='","'" +
					 		" ))"},
				 // HIDDEN expression for vendor/customer related Items
				 {"CUSTVND","HIDDEN"," ((select pluspcustomer from person where personid = :&personid&) " +
					 		"not in (select customer from pluspcustassoc where ownertable = '",
					 		"' and ownerid in ",")" +
					 		" or (select pluspcustomer from person where personid = :&personid&) " +
					 		"not in (select parent from pluspcustomer" +
					 		" where customer in (select customer from pluspcustassoc where" +
					 		" ownertable = '","' and ownerid in ",")" +
					 		"))" + 
					 		"  " +
					 		"and not exists (",
					 		" intersect (select ownerid from pluspcustassoc where ownertable ='","'" +
					 		"  and (customer in (select pluspcustomer from person where personid = :&personid&) " +
					 		"or customer in (select customer from  pluspcustomer " +
					 		"where parent = (select pluspcustomer from person where personid = :&personid&)))))"},
				 // HIDDEN expression for customers related to logged in user
				 {"PERSCUST","HIDDEN"," and not exists (",
					 		" intersect (select ownerid from pluspcustassoc where ownertable ='","'" +
					 		" and (customer in (select customer  from plusppersoncust where personid = :&personid&) " +
					 		"or customer in (select customer from pluspcustomer where parent in " +
					 		" (select customer from plusppersoncust where personid = :&personid&)))))"},
				 // HIDDEN expression for customers related to logged in user via security groups
				 {"GRPCUST","HIDDEN"," and not exists (",
					 		" intersect (select ownerid from pluspcustassoc where ownertable ='","'" +
					 		" and (customer in " +
					 		" (select customer from pluspcustauth where groupname in (select gr.groupname from " +
					 		"groupuser gr, maxgroup mx where gr.userid = :user and  gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes)) " +
					 		"or customer in (select customer from pluspcustomer where parent in " +
					 		"(select customer " +
					 		" from pluspcustauth where groupname in (select gr.groupname from " +
					 		"groupuser gr, maxgroup mx where " +
					 		"gr.userid = :user and " +
					 		" gr.groupname = mx.groupname and mx.pluspauthgrplst=:yes))))))"}};
		 /* Objects to build conditions for: {owner table, owner id subquery, customer object name} */
		 String[][] custAssocNPPluspCustObjects = {{"PMSCCATALOG",
         "(select itemid from PMSCCATALOG  where itemnum in (select itemnum from PMSCCATALOGOFFMAP where offeringnum = :itemnum))","PMSCOFFERING"}};
		 //for each object in the list add a record to PlusPCustObject for it.
		 for (int k = 0; k < custAssocNPPluspCustObjects.length; k++) {
			 // One PLUSPCUSTOBJECT record is added per object row and named after that row's
			 // customer object, PMSCOFFERING here. Its CONDITION set is filled by the inner loop.
			 MboRemote newCustObj = custObjSetRemote.addAtEnd(11L);
			 newCustObj.setValue("OBJECTNAME",custAssocNPPluspCustObjects[k][2],11L);
			 //get set handle to the condition records under the PlusPCustObjects record.
			 MboSetRemote conditionSet = newCustObj.getMboSet("CONDITION");
			 //for each restriction option and level in the list add a record to Condition for it.
			 for (int j = 0; j < expressionscustAssocNPPluspCust.length; j++) {
				 /*
				  * ALLCUST uses its fragment as is, CUSTVND interleaves its fragments with the owner
				  * table and owner id subquery; the other options are prefixed with the matching
				  * NONCUST expression (row 1 for QUALIFIED, row 6 for HIDDEN) when PERSCUST or GRPCUST.
				  */
				 if("ALLCUST".equalsIgnoreCase(expressionscustAssocNPPluspCust[j][0])) {
					 // ALLCUST takes its fragment unchanged, 1=1 or 1=2, with no table name or
					 // subquery spliced in.
					 expression = expressionscustAssocNPPluspCust[j][2];
				 }
				 else if("CUSTVND".equalsIgnoreCase(expressionscustAssocNPPluspCust[j][0])) {
					 // Splices six values between fragments 2 to 8, in the order table, subquery,
					 // table, subquery, subquery, table. Each CUSTVND row must therefore hold
					 // exactly nine entries, or indexing past its end throws
					 // ArrayIndexOutOfBoundsException.
					 expression = expressionscustAssocNPPluspCust[j][2] + 
					 	custAssocNPPluspCustObjects[k][0] + expressionscustAssocNPPluspCust[j][3] +
					 	custAssocNPPluspCustObjects[k][1] + expressionscustAssocNPPluspCust[j][4] +
					 	custAssocNPPluspCustObjects[k][0] + expressionscustAssocNPPluspCust[j][5] +
					 	custAssocNPPluspCustObjects[k][1] + expressionscustAssocNPPluspCust[j][6] +
					 	custAssocNPPluspCustObjects[k][1] + expressionscustAssocNPPluspCust[j][7] +
					 	custAssocNPPluspCustObjects[k][0] + expressionscustAssocNPPluspCust[j][8];
				 }
				 else {
					 // The other rows follow fragment, subquery, fragment, table, fragment. For
					 // example, NONCUST QUALIFIED gives: not exists (<subquery> intersect (select
					 // ownerid from pluspcustassoc where ownertable ='PMSCCATALOG')).
					 expression = expressionscustAssocNPPluspCust[j][2] +
					 	custAssocNPPluspCustObjects[k][1] + expressionscustAssocNPPluspCust[j][3] + 
					 	custAssocNPPluspCustObjects[k][0] + expressionscustAssocNPPluspCust[j][4];
					 // PERSCUST and GRPCUST fragments begin with "or exists" or "and not exists",
					 // so the matching NONCUST expression, built the same way, is put in front.
					 // PERSCUST QUALIFIED then reads: not exists (...'PMSCCATALOG')) or exists
					 // (<subquery> intersect (...)).
					 if("PERSCUST".equalsIgnoreCase(expressionscustAssocNPPluspCust[j][0]) || 
					 		"GRPCUST".equalsIgnoreCase(expressionscustAssocNPPluspCust[j][0])) {
						 // A level that is neither QUALIFIED nor HIDDEN keeps the index left by an
						 // earlier row, since the variable is not reset per row.
						 if("QUALIFIED".equalsIgnoreCase(expressionscustAssocNPPluspCust[j][1])) {
							 nonCustOptionIndex = 1;
						 }
						 else if("HIDDEN".equalsIgnoreCase(expressionscustAssocNPPluspCust[j][1])) {
							 nonCustOptionIndex = 6;
						 }
						 expression = expressionscustAssocNPPluspCust[nonCustOptionIndex][2] + 
						 	custAssocNPPluspCustObjects[k][1] + expressionscustAssocNPPluspCust[nonCustOptionIndex][3] + 
						 	custAssocNPPluspCustObjects[k][0] + expressionscustAssocNPPluspCust[nonCustOptionIndex][4] +
						 	expression;
					 }
				 }
				 log.debugNote(CLASSNAME, METHOD, "expressionscustAssocNPPluspCust[exp][0] = " 
						 	+ expressionscustAssocNPPluspCust[j][0]);
				 log.debugNote(CLASSNAME, METHOD, "expression = " + expression);
				 // QUALIFIED conditions are skipped only when the customer object is CLASSSPEC;
				 // HIDDEN conditions are added for every object.
				 if(!("CLASSSPEC".equalsIgnoreCase(custAssocNPPluspCustObjects[k][2]) && 
						 		"QUALIFIED".equalsIgnoreCase(expressionscustAssocNPPluspCust[j][1]))) {
					 MboRemote newCondition = conditionSet.addAtEnd(11L);
					 // Prefixes BMXAQ to the condition number the new record already holds.
					 newCondition.setValue("CONDITIONNUM","BMXAQ" + newCondition.getString("CONDITIONNUM"));
					 	newCondition.setValue("TYPE",expressionType, 11L);
					 	newCondition.setValue("EXPRESSION",expression, 11L);
					 	newCondition.setValueNull("CLASSNAME", 11L);
					 	pluspCustObject = custAssocNPPluspCustObjects[k][2];
					 	// Option and level are translated from the table's internal values to
					 	// external values against the new condition. Both the stored fields and
					 	// the description use these translated values.
					 	pluspRestrOption = getTranslator().toExternalDefaultValue("PLUSPRESTRICTOPT",
					 			 expressionscustAssocNPPluspCust[j][0], newCondition) ;
					 	pluspRestrType = getTranslator().toExternalDefaultValue("RESTRICTLEVEL",
								 expressionscustAssocNPPluspCust[j][1], newCondition) ;
					 	newCondition.setValue("PLUSPCUSTOBJECT", pluspCustObject,11L);
					 	newCondition.setValue("PLUSPRESTROPTION",pluspRestrOption,11L);
					 	newCondition.setValue("PLUSPRESTRTYPE",pluspRestrType,11L);
						// The description comes from the pluspcusob defaultCondDesc message,
						// filled with the object, option and level.
						newCondition.setValue("DESCRIPTION",
							getMessage("pluspcusob","defaultCondDesc",
							new String[]{pluspCustObject, pluspRestrOption, pluspRestrType}),
							11L);
				 }
			 }
		 }
		 // Saves the object record and all of its new conditions in one call, after both loops
		 // finish.
		 custObjSetRemote.save();
		 custObjSetRemote.reset();
		 } finally {
			((PlusPCustObjectSetRemote)custObjSetRemote).setBypassCustomerRulesRecriation(true);
			// The set was fetched for this build, so it is closed here on success or failure,
			// after the bypass flag is restored.
			custObjSetRemote.close();
		 }
		 // Not reached when an exception leaves the method, so no exit log is written in that
		 // case.
		 log.debugExit(CLASSNAME, METHOD);
	 }

}
