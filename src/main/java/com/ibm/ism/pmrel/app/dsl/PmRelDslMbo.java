/*
 * Adds software-image configuration items to a definitive software library record and, when
 * configured, opens a configuration change request for them. Helper methods stage PMRELDSLCIRLN
 * rows, each flagged "N", "Y" or "M" by the method that created it. On save, the record is linked
 * to an OMP found first by GUID relation and then by a fallback relation, and rows still to be
 * added are turned into CI, ACTCI and OMPCIRLN records by createCis. That pass also builds the
 * request text and a count of new CIs, both read afterwards by creatControlCisRequest. createCis
 * must therefore run before the request is created.
 */
package com.ibm.ism.pmrel.app.dsl;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import psdi.app.assetcatalog.ClassStructure;
import psdi.iface.app.omp.Omp;
import psdi.iface.app.omp.OmpCiRel;
import psdi.mbo.AutoKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;

/**
 * Business object for a library record; fields below carry state from createCis into the
 * request-creation step within one save.
 */
public class PmRelDslMbo extends Mbo implements PmRelDslMboRemote, PmRelDslConstants, MboConstants {

	private static final long serialVersionUID = 5043056411292380136L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Class handle passed to every logging call so entries are tagged with this class.
	 */
	private static final Class CLASS = PmRelDslMbo.class;		
	/**
	 * Long description of the change request, rebuilt at the start of each createCis and extended
	 * with one line per new CI and one fragment per ACTCI handled.
	 */
	private String comSRDesc = null; 
	/**
	 * Login name of the current user, set in createCis and used as the first message parameter in
	 * the request description.
	 */
	private String user = null; 
	/**
	 * Library number (DSLNUM) of this record, refreshed from the record before each use in a
	 * message.
	 */
	private String dslRepository = null;  
	/**
	 * Number of CIs newly added by the latest createCis; reset to 0 there, and the change request
	 * is only created when it is non-zero.
	 */
	private int isAnyNewCIS = 0; 
	/**
	 * Starts true and is set false only when validateConfigProcessRequest finds no PMCFGUR
	 * classification.
	 */
	private boolean classificationExist = true;

	public PmRelDslMbo(MboSet ms) throws RemoteException {
		super(ms);
	} 

	/**
	 * The OMP steps run only when an OMP is found; createCis runs in any case. Request creation
	 * needs the config flag to equal "1" and at least one new CI from createCis. The parent save
	 * runs last so every record added here is saved with this one.
	 */
	@Override
	protected void save() throws MXException, RemoteException {
		final String METHOD = "save";
		// Prefer the GUID-based OMP relation; fall back to the other relation only when it returns
		// no rows. If both are empty, omp is null and the OMP-related steps are skipped.
		MboSetRemote ompSet = getMboSet("PMRELOMPGUIDRLN");
		PmRelLogHelper.debugNote(CLASS, METHOD, "omp.count()=" + ompSet.count());
		if (ompSet.count()==0) {
			ompSet = getMboSet("PMRELOMPRLN");
		}
		PmRelLogHelper.debugNote(CLASS, METHOD, "omp.count()=" + ompSet.count());
		Omp omp = (Omp)ompSet.getMbo(0);
		
		Properties configData = MXServer.getMXServer().getConfig();
		if (omp!=null) { 
    	// Import CI's from  TADDM if pmrel.istaddminuse flag is equals 1 
    	    MboSetRemote newciset = getMboSet("PMRELDSLCIRLN");
    	    String useTaddm = configData.getProperty("pmrel.istaddminuse");
    	    if (useTaddm.equals("1")){
    	        PmRelDslTaddmIntegration dslint = new PmRelDslTaddmIntegration();
        	    try {
        	        dslint.createTaddmCis(omp, newciset);   	    	     	     
        	    } catch (MXApplicationException me) {
        	    	throw me;
    		    }
    	    }
    	    PmRelDslDISIntegration disSupt = new PmRelDslDISIntegration (this);
    	    disSupt.registerSoftwareImagesInDIS(omp, newciset);
		}
		
		createCis(); 

		String createConfigRequest = configData.getProperty("pmrel.dml.createconfigrequest");
		if(createConfigRequest.equals("1") && (this.isAnyNewCIS !=0)) {
			creatControlCisRequest();  
		}  
	    super.save();
	} 

	/**
	 * Returns true when a classification with ID PMCFGUR exists; otherwise records that fact in
	 * classificationExist and returns false.
	 */
	public boolean validateConfigProcessRequest() throws MXException, RemoteException {
		
		SqlFormat sqlformatci = new SqlFormat("CLASSIFICATIONID=:1");
		sqlformatci.setObject(1, "CLASSSTRUCTURE", "CLASSIFICATIONID", "PMCFGUR"); 
		MboSetRemote classficationMboSet = getMboSet("classficationMboSet", "CLASSSTRUCTURE", sqlformatci.format()); 

		if (classficationMboSet.isEmpty()) {

			setClassificationExist(false); 
			return false;
		} 
		return true;
	}


	/**
	 * The description message takes the user and library number set by createCis, which save
	 * always runs first. The new request is saved through its own set before its TICKETID and
	 * CLASS are read, and those two values then key the multi-asset entries for the new CIs.
	 */
	private void creatControlCisRequest() throws MXException, RemoteException { 
		
		final String METHOD = "creatControlCisRequest()";
		String descrption = null; 
		PmRelLogHelper.debugEntry(CLASS, "creatControlCisRequest()", "Entry");    
		MXServer mxserver = MXServer.getMXServer();     
		UserInfo userinfo = mxserver.getSystemUserInfo();
		String orgID = this.getString("ORGID");
		String siteID = this.getString("SITEID");    
		dslRepository = this.getString("DSLNUM"); 
		final Object[] descParams = new Object[] { this.user, this.dslRepository  }; 
		descrption = Resolver.getResolver().getMessage("pmreldsl", "descriptionCOMSR").getMessage(descParams);

		// The classification lookup is repeated below because validateConfigProcessRequest does
		// not return the set it queried.
		if(validateConfigProcessRequest()) {   
			SqlFormat sqlformatci = new SqlFormat("CLASSIFICATIONID=:1");
			sqlformatci.setObject(1, "CLASSSTRUCTURE", "CLASSIFICATIONID", "PMCFGUR");
			MboSetRemote classficationMboSet = getMboSet("classficationMboSet", "CLASSSTRUCTURE", sqlformatci.format()); 

			// The PMCFGUR classification's structure ID becomes the request's classification.
			String classstrucureID = ((ClassStructure)classficationMboSet.getMbo(0)).getString("CLASSSTRUCTUREID");
			MboSetRemote commonServiceReqSet = mxserver.getMboSet("PMCOMSR", userinfo);  

			Mbo commonServiceReq = (Mbo)commonServiceReqSet.add();
			commonServiceReq.setValue("ORIGRECORDCLASS", "DSL Repository", 11L);      
			commonServiceReq.setValue("SITEID", siteID, 11L);
			commonServiceReq.setValue("ORGID", orgID, 11L);
			commonServiceReq.setValue("DESCRIPTION", descrption, 11L); 
			commonServiceReq.setValue("DESCRIPTION_LONGDESCRIPTION",comSRDesc, 11L);          
			// The internal CONFIG value of domain PMPTYPE is translated to its external value
			// before being stored as the request type.
			String vPmComType = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("PMPTYPE", "CONFIG", commonServiceReq);
			commonServiceReq.setValue("PMCOMTYPE", vPmComType, 11L);  
			commonServiceReq.setValue("CLASSSTRUCTUREID", classstrucureID, 11L);
			commonServiceReqSet.save(); 

			String recordKey = commonServiceReq.getString("TICKETID");
			String recordClass = commonServiceReq.getString("CLASS");  
			createMultiAssetCIEntry(recordKey,recordClass); 
		}    
		PmRelLogHelper.debugEntry(CLASS, "creatControlCisRequest()", "EXIT"); 

	} 



	/**
	 * Adds one multi-asset row, with progress 0, per CI relation row that is still to be added and
	 * flagged "Y". Master rows ("M") and rows for existing packages ("N") get no entry. Every row
	 * carries the given ticket key and class plus this record's org and site, and the set is saved
	 * at the end.
	 */
	private void createMultiAssetCIEntry(String recordKey, String recordClass) throws MXException, RemoteException {
		MboSetRemote newcirlns = getMboSet("PMRELDSLCIRLN"); 
		MboSetEnumeration mse = new MboSetEnumeration(newcirlns);
		MXServer mxserver = MXServer.getMXServer(); 
		UserInfo userinfo = mxserver.getSystemUserInfo();
		MboSetRemote ticketMboSet = mxserver.getMboSet("TICKET",userinfo); 
		// The first ticket in the set serves only as the owner through which the multi-asset
		// relation set is reached; rows added to it carry their own record key and class.
		MboSetRemote multiAssetLocCISet = ticketMboSet.getMbo(0).getMboSet("MULTIASSETLOCCI"); 
		String orgID = this.getString("ORGID");
		String siteID = this.getString("SITEID");   
		while (mse.hasMoreElements()) {
			MboRemote cirln = mse.nextMbo();   
			if (cirln.toBeAdded() && cirln.getString("NEWCIFLG").equals("Y")) { 
				MboRemote multiAssetLocCI = multiAssetLocCISet.add(MboConstants.NOACCESSCHECK);    
				multiAssetLocCI.setValue("PROGRESS",0, 11L); 
				multiAssetLocCI.setValue("CINUM", cirln.getString("CINUM"), 11L); 
				multiAssetLocCI.setValue("ORGID", orgID, 11L);
				multiAssetLocCI.setValue("SITEID", siteID, 11L);
				multiAssetLocCI.setValue("RECORDCLASS", recordClass, 11L);
				multiAssetLocCI.setValue("RECORDKEY", recordKey, 11L);  
			}
		} 
		multiAssetLocCISet.save();
	}
	
	
	/**
	 * Handles each CI relation row that is still to be added and not flagged "N". A row is first
	 * reconciled to an existing software-image CI, then dropped if its CINUM was already handled
	 * in this pass or already exists for this library. Otherwise a CI is found or created by
	 * CINUM. Then an ACTCI is found or created by GUID and linked to the CI, and an OMPCIRLN
	 * linking the GUID to the OMP is added if absent. New CIs are counted in isAnyNewCIS and
	 * described in comSRDesc for the change request.
	 */
	private void createCis() throws MXException, RemoteException {
		
		final String METHOD = "createCis()";
		
		if (PmRelLogHelper.isDebugEnabled()) {
		    PmRelLogHelper.debugEntry(CLASS, "createCis()","");
		}
		
		final Set<String> alreadyAddedCINums = new HashSet<String>();
	     // Collected here and removed from the set after the loop
	    final Set<MboRemote> mbosToRemove = new HashSet<MboRemote>();
		
		String actCISwImageClassStructureId = getSWImageActCIClassStructID(); 
		String authCISwImageClassStructureId = getSWImageClassStructID();  
		MboSetRemote newcirlns = getMboSet("PMRELDSLCIRLN");
		// With no rows to examine the method returns before any state is reset, so comSRDesc, user
		// and isAnyNewCIS keep their earlier values.
		if (newcirlns.count(2) == 0) {
			return; 
		}

		MboSetEnumeration mse = new MboSetEnumeration(newcirlns);

		MXServer mxserver = MXServer.getMXServer(); 
		
		MboSetRemote actciSet = getMboServer().getMboSet("ACTCI",getUserInfo());     
		MboSetRemote ompcirlnSet = getMboServer().getMboSet("OMPCIRLN",getUserInfo());  
		MboSetRemote ciSet = getMboServer().getMboSet("CI",getUserInfo());    

		MboSetRemote ompSet = getMboSet("PMRELOMPGUIDRLN");
		PmRelLogHelper.debugNote(CLASS, METHOD, "omp.count()=" + ompSet.count());
		if (ompSet.count()==0) {
			ompSet = getMboSet("PMRELOMPRLN");
		}
		Omp omp = (Omp)ompSet.getMbo(0);
		
		Properties configData = MXServer.getMXServer().getConfig();
		String useTaddm = configData.getProperty("pmrel.istaddminuse");
		String createActCi = configData.getProperty("pmrel.createactci");
		String ompguid = null; 
		// Get the attribute name for attribute pmrel CI name
		MboSetRemote msrar = getMboSet("PMRELCINAMEATTRNM");	
 		// Both attribute-name relations must return a row; the attribute IDs they supply select
 		// which CI spec rows receive the name and version values.
 		MboRemote mboar = msrar.getMbo(0);
 		if (mboar == null) {
			final Object[] params = new Object[]{"PMRELCINAMEATTRNM"};
			throw new MXApplicationException("pmrel", "pmrelinvalidattrib", params);
 		}
 		String CiNameAttrNm = mboar.getString("ASSETATTRID");
		
 		// Get the attribute name for attribute pmrel CI Version
		msrar = getMboSet("PMRELCIVERATTRNM");	
 		mboar = msrar.getMbo(0);
 		if (mboar == null) {
			final Object[] params = new Object[]{"PMRELCIVERATTRNM"};
			throw new MXApplicationException("pmrel", "pmrelinvalidattrib", params);
 		}
 		String CiVersionAttrNm = mboar.getString("ASSETATTRID"); 
		        
		this.isAnyNewCIS = 0; 

		this.dslRepository = this.getString("DSLNUM"); 
		this.user = getUserInfo().getUserName();
	
		Calendar calnder = Calendar.getInstance();
		Date today = calnder.getTime(); 
		// The creation date in the request long description is formatted as two-digit month, day
		// and year separated by hyphens.
		SimpleDateFormat datefomat = new SimpleDateFormat("MM-dd-yy");
		String creatDate = datefomat.format (today);
		
		final Object[] comSRDescParams = new Object[] { this.user, creatDate, this.dslRepository  }; 
		this.comSRDesc = Resolver.getResolver().getMessage("pmreldsl", "longdescriptionCOMSR").getMessage(comSRDescParams);
		 
		if (omp!=null) { ompguid = omp.getString("OMPGUID"); }

		SqlFormat sqlformatci = new SqlFormat("guid=:1");
		SqlFormat sqlformatompci = new SqlFormat("ciguid=:1 and ompguid=:2"); 

		MboRemote actci = null;
		MXTransaction trans = this.getMXTransaction();
		// Counter used to give each row's lookups a distinct relation name such as "ciset3", so
		// each row's query gets its own set.
		int i=0;
		while (mse.hasMoreElements()) {
			i++; 
			MboRemote cirln = mse.nextMbo(); 

		    if (cirln.toBeAdded() && !cirln.getString("NEWCIFLG").equals("N")) {

		    	// Reconciling first means the duplicate checks below compare the possibly replaced
		    	// CINUM, not the one the row arrived with.
		    	reconcileSoftwareImage(cirln, actCISwImageClassStructureId, authCISwImageClassStructureId);   

			    final String cinum = cirln.getString("CINUM");
			    if (PmRelLogHelper.isDebugEnabled()) {
				    PmRelLogHelper.debugNote(CLASS, METHOD, "About to process " + cinum + " " + cirln.getString("GUID"));
				}
			    // The in-memory set catches repeats within this batch, which the database check
			    // cannot see because those rows are not yet saved.
			    if (alreadyAddedCINums.contains(cinum) || checkIfDSLCIRLNAlreadyExists(cirln))
			    {
			    	if (PmRelLogHelper.isDebugEnabled()) {
				    	PmRelLogHelper.debugNote(CLASS, METHOD, "Skipping add of " + cinum + " because already added in this transaction or in db - and removing from MboSet.");
				    }
					mbosToRemove.add(cirln);
					continue; //Go to next record in the MBO set we are iterating
			    }
			    if (PmRelLogHelper.isDebugEnabled()) {
			    	PmRelLogHelper.debugNote(CLASS, METHOD, "Will continue with processing of " + cinum + " as not already encountered.");
			    }
			    alreadyAddedCINums.add(cinum);
//				Creating CIs for all elements in PMRELDSLCIRLN table. Check for CIS based on CI Number in CIS tables	
				MboRemote newci = null;
				SqlFormat sqlformatauthci = new SqlFormat("cinum=:1");
				sqlformatauthci.setObject(1, "CI", "CINUM", cirln.getString("CINUM"));
		    	ciSet = getMboSet("ciset"+i, "CI", sqlformatauthci.format());
		    	// An existing CI is reused unchanged. Its rows skip the counter, the description
		    	// line and the createactci and master checks below, so they always go on to ACTCI
		    	// and OMPCIRLN handling.
		    	if(!ciSet.isEmpty()){
					newci = (MboRemote)ciSet.getMbo(0);
					if (PmRelLogHelper.isDebugEnabled()) {
						PmRelLogHelper.debugNote(CLASS, METHOD, "Software Image CI from OMP already exists");
					}
				}else {
					if (PmRelLogHelper.isDebugEnabled()) {
						PmRelLogHelper.debugNote(CLASS, METHOD, "Software Image CI from OMP needs to be created");
					}	    
					newci = (MboRemote)ciSet.add();
					newci.setValue("CINUM", cirln.getString("CINUM"), 11L);
					newci.setValue("DESCRIPTION", cirln.getString("DESCRIPTION"), 11L);
					newci.setValue("CLASSSTRUCTUREID", cirln.getString("CLASSSTRUCTUREID")); 

			  	    newci.setValue("STATUS", cirln.getString("STATUS"));    
//					Setting the CI name and version attributes
						MboSetRemote cispecset = newci.getMboSet("CISPECCLASS");
						MboSetEnumeration mseAttr = new MboSetEnumeration(cispecset);
						while(mseAttr.hasMoreElements()){
							MboRemote cispec = mseAttr.nextMbo(); 
							if (cispec.getString("ASSETATTRID").equals(CiNameAttrNm)){
								cispec.setValue("CINUM", newci.getString("CINUM"), 11L);
								cispec.setValue("ALNVALUE", cirln.getString("DESCRIPTION"), 11L);
								cispec.setValue("ASSETATTRID", CiNameAttrNm, 11L);
								cispec.setValue("REFOBJECTNAME", "CI", 11L);
								cispec.setValue("CLASSSTRUCTUREID", authCISwImageClassStructureId, 11L);							
							}
							if (cispec.getString("ASSETATTRID").equals(CiVersionAttrNm)){
								cispec.setValue("CINUM", newci.getString("CINUM"), 11L);
								cispec.setValue("ALNVALUE", cirln.getString("VERSION"), 11L);
								cispec.setValue("ASSETATTRID", CiVersionAttrNm, 11L);
								cispec.setValue("REFOBJECTNAME", "CI", 11L);
								cispec.setValue("CLASSSTRUCTUREID", authCISwImageClassStructureId, 11L);							
							}							
						}
					
					// Adding the new CI description to comSRDesc	
					this.comSRDesc +=  "\n CINUM: " + cirln.getString("CINUM")  + "  VERSION: " + cirln.getString("VERSION") + " DESCRIPTION: " + cirln.getString("DESCRIPTION");
					this.isAnyNewCIS++;
					// When ACTCI creation is turned off, a newly created CI gets no ACTCI, no
					// OMPCIRLN and no ACTCI text in the request.
					if (!createActCi.equals("1"))
					{						
						continue;
					}
					if (cirln.getString("NEWCIFLG").equals("M")) //No ACTCI for a master CI
					{
						continue;
					}
				}				
//		    	Select ACTCI and OMPCIRLN if exist
				String currentGUID = cirln.getString("GUID");
				boolean alreadyHaveGUID = ((currentGUID!=null) && (currentGUID.length()>0));
				if (PmRelLogHelper.isDebugEnabled()) {
			    	PmRelLogHelper.debugNote(CLASS, METHOD, "Current GUID:" + currentGUID + "/" + alreadyHaveGUID+" "+useTaddm.equals("1"));
			    }
				// A GUID is generated only when the pmrel.istaddminuse flag is not "1" and the row
				// has none; otherwise the row's GUID is used as is, even if empty.
				if (!useTaddm.equals("1") && !alreadyHaveGUID)
				{
					if (PmRelLogHelper.isDebugEnabled()) {
				    	PmRelLogHelper.debugNote(CLASS, METHOD, "Generating GUID for ACTCI");
				    }
					//No GUID supplied and we are not using TADDM to generate the GUID so make one up
					generateCiGUID(cirln, newci);
				}
       	      	sqlformatci.setObject(1, "ACTCI", "GUID", cirln.getString("GUID"));
              	actciSet = getMboSet("actciset"+i, "ACTCI", sqlformatci.format());
          		if(!actciSet.isEmpty()){
          			if (PmRelLogHelper.isDebugEnabled()) {
			      	    PmRelLogHelper.debugNote(CLASS, METHOD,  "Already exists an ACTCI with GUID of " + cirln.getString("GUID"));
			      		}
      			    actci = (MboRemote)actciSet.getMbo(0);
          		} else {
          			if (PmRelLogHelper.isDebugEnabled()) {
  			      	    PmRelLogHelper.debugNote(CLASS, METHOD,  "No such ACTCI with GUID of " + cirln.getString("GUID"));
  			      	}
          			// A new ACTCI uses the row GUID for both GUID and CCIDISGUID, takes the row
          			// CINUM as its name and the actual-CI software-image class, and draws its
          			// number from the ACTCINUM autokey.
          			actci = (MboRemote)actciSet.add();
          			actci.setValue("GUID", cirln.getString("GUID"), 11L);  
	     			actci.setValue("CCIDISGUID", cirln.getString("GUID"), 11L); 
	     			actci.setValue("DESCRIPTION", cirln.getString("DESCRIPTION"), 11L);
	     			actci.setValue("ACTCINAME", cirln.getString("CINUM"), 11L); 
	     			actci.setValue("CHANGEDATE", mxserver.getDate(), 11L); 
	     			actci.setValue("CHANGEBY", getUserInfo().getLoginID(), 11L);   
	     			actci.setValue("CLASSSTRUCTUREID", actCISwImageClassStructureId, 11L);
	     			actci.setValue("LASTSCANDT", mxserver.getDate(), 11L);
	     			actci.setValue("ACTCINUM",genAutoKey("ACTCI","ACTCINUM"), 11L);	       
					if (PmRelLogHelper.isDebugEnabled()) {
				      	    PmRelLogHelper.debugNote(CLASS, METHOD, "Will create ACTCI with GUID of " + actci.getString("ACTCINUM") + " and GUID of " + actci.getString("GUID"));
				      	}
          		}	 
	     				     			
	     		// Whether found or created, the ACTCI's number is written onto the CI, linking the
	     		// two.
	     		newci.setValue("ACTCINUM",actci.getString("ACTCINUM"), 11L);
              	sqlformatompci.setObject(1, "OMPCIRLN", "CIGUID", cirln.getString("GUID"));
              	// ompguid is null when no OMP was found, so the lookup and any new link then carry
              	// a null OMP GUID.
              	sqlformatompci.setObject(2, "OMPCIRLN", "OMPGUID", ompguid);
              	ompcirlnSet = getMboSet("opmciset"+i, "OMPCIRLN", sqlformatompci.format());
          		if(ompcirlnSet.isEmpty()){
    	 			Mbo ompcimbo = (OmpCiRel) ompcirlnSet.add();
    	 			ompcimbo.setValue("OMPGUID", ompguid, 11L);     
    	 			ompcimbo.setValue("ciguid", cirln.getString("GUID"), 11L); 
    	 			ompcimbo.setValue("CISOURCETOKEN", cirln.getString("CISOURCETOKEN"), 11L);
    	 			ompcimbo.setValue("CHANGEDATE", mxserver.getDate(), 11L); 
    	 			ompcimbo.setValue("CHANGEBY", getUserInfo().getLoginID(), 11L);  	 	 			
          		}	 
          		
//	     		 Adding the ACTCI details to comSRDesc
			    this.comSRDesc += " ACTCINUM: " + actci.getString("ACTCINUM") + " GUID: " + cirln.getString("GUID");
			}
		}
	    // Get rid of the duplicates from the transaction before we say its valid.
	    if (PmRelLogHelper.isDebugEnabled()) {
		    PmRelLogHelper.debugNote(CLASS, METHOD, "Before cleanup of duplicates - size of newcirlns: " + newcirlns.getSize());
		}
	    // Rows marked as duplicates are removed from the relation set here so they are not saved
	    // with the record.
	    final Iterator<MboRemote> mboIter = mbosToRemove.iterator();
	    while (mboIter.hasNext())
	    {
	    	final MboRemote aNewCIRelationToRemove = mboIter.next();
	     	if (PmRelLogHelper.isDebugEnabled()) {
			    PmRelLogHelper.debugNote(CLASS, METHOD, "Removing CINUM " + aNewCIRelationToRemove.getString("CINUM") + " from transaction.");
			}
	    	newcirlns.remove(aNewCIRelationToRemove);
	    }
	    if (PmRelLogHelper.isDebugEnabled()) {
		    PmRelLogHelper.debugNote(CLASS, METHOD, "After cleanup of duplicates - size of newcirlns: " + newcirlns.getSize());
		    final MboSetEnumeration aCIRLNEnum = new MboSetEnumeration(newcirlns);
		    while (aCIRLNEnum.hasMoreElements())
		    {
		    	final MboRemote aCIRLN = aCIRLNEnum.nextMbo();
		    	PmRelLogHelper.debugNote(CLASS, METHOD, "PMRELDSLCIRLN: " + aCIRLN.toBeAdded() + " " + aCIRLN.getString("NEWCIFLG")+" CINUM:"+aCIRLN.getString("CINUM")+" GUID:"+aCIRLN.getString("GUID")+" CISOURCETOKEN:"+aCIRLN.getString("CISOURCETOKEN"));
		    }
		}	    
		// These three variables refer to the sets from the last row that reached each lookup, or
		// to the sets opened before the loop if no row did.
		ciSet.setMXTransaction(trans); 
		actciSet.setMXTransaction(trans);
		ompcirlnSet.setMXTransaction(trans);  
	    if (PmRelLogHelper.isDebugEnabled()) {
			PmRelLogHelper.debugExit(CLASS, METHOD, "");
		}
	}



	/**
	 * Adds one row per selected record, copying CINUM, description, classification and status and
	 * flagging it "N". createCis and createMultiAssetCIEntry both skip such rows.
	 */
	public void copyPkgToDslRecSet(Vector selectedrec) throws MXException, RemoteException {
		MboSetRemote swimageset = getMboSet("PMRELDSLCIRLN");
		MboRemote newsmbo;
		MboRemote ompmbo;
		int spcount = selectedrec.size();
		for (int i = 0; i < spcount; i++) {
			newsmbo = swimageset.add();
			ompmbo = (MboRemote) selectedrec.elementAt(i);  

			newsmbo.setValue("CINUM", ompmbo.getString("CINUM"), 11L);
			newsmbo.setValue("NEWCIFLG", "N", 11L);
			newsmbo.setValue("DESCRIPTION", ompmbo.getString("DESCRIPTION"), 11L);  
			newsmbo.setValue("CLASSSTRUCTUREID", ompmbo.getString("CLASSSTRUCTUREID"));
			newsmbo.setValue("STATUS", ompmbo.getString("STATUS"));
		}
		setModified(true);
	}
//  Copying the selected software images to PMRELDSLCIRLN table as new CIs
	public void copyOmpPkgToDslRecSet(Vector selectedrec) throws MXException, RemoteException {
		// Each selected record becomes a row flagged "Y" with the software-image classification,
		// the external value of status NOT READY, and the source version and token. A CINUM is
		// built for it, so createCis will create a CI for it unless one with that CINUM is already
		// found.
		MboSetRemote newdslswrlnset = getMboSet("PMRELDSLCIRLN");
		MboRemote newdslcirlnmbo;
		MboRemote ompmbo;
		MXServer mxserver = MXServer.getMXServer(); 
		int spcount = selectedrec.size();
		for (int i = 0; i < spcount; i++) {
			newdslcirlnmbo = newdslswrlnset.add();
			ompmbo = (MboRemote) selectedrec.elementAt(i);  
			
			newdslcirlnmbo.setValue("DESCRIPTION", ompmbo.getString("DESCRIPTION"), 11L);
			newdslcirlnmbo.setValue("CLASSSTRUCTUREID", this.getSWImageClassStructID());
			final String translatedStatus = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("CISTATUS", "NOT READY", newdslcirlnmbo); 
			newdslcirlnmbo.setValue("STATUS", translatedStatus, 11L);			
			newdslcirlnmbo.setValue("VERSION", ompmbo.getString("VERSION"), 11L);
			newdslcirlnmbo.setValue("CISOURCETOKEN", ompmbo.getString("CISOURCETOKEN"), 11L);							   
//           Generating CI# from description, version and a new key
			String genCINum = "";
			// CINUM is the description cut to its first 100 characters, then ":" and the version
			// if there is one, then "-" and a fresh CINUM autokey. For example, description "Web
			// Server", version "2.1" and key "1005" give "Web Server:2.1-1005"; with no version
			// the result is "Web Server-1005".
			if (ompmbo.getString("DESCRIPTION").length()> 100)
			{
				if (ompmbo.getString("VERSION")==null || ompmbo.getString("VERSION").equals(""))
				{
					genCINum = ompmbo.getString("DESCRIPTION").substring(0,100) + "-" + this.genAutoKey("CI", "CINUM");
				} else
				{
					genCINum = ompmbo.getString("DESCRIPTION").substring(0,100) + ":" + ompmbo.getString("VERSION") + "-" + this.genAutoKey("CI", "CINUM");
				}
			} else
			{
				if (ompmbo.getString("VERSION")==null || ompmbo.getString("VERSION").equals(""))
				{
					genCINum = ompmbo.getString("DESCRIPTION") + "-" + this.genAutoKey("CI", "CINUM");
				} else
				{
					genCINum = ompmbo.getString("DESCRIPTION") + ":" + ompmbo.getString("VERSION") + "-" + this.genAutoKey("CI", "CINUM");
				}
			}			
			newdslcirlnmbo.setValue("CINUM", genCINum, 11L);		    
			newdslcirlnmbo.setValue("NEWCIFLG", "Y", 11L); 
		}
		setModified(true);
	}	
//  Copying the first CI of the given set to PMRELDSLCIRLN table as a master CI
	public void copyNewCiToDslRecSet(MboSetRemote ms) throws MXException, RemoteException {
		// Only the first record of the given set is copied; it becomes a row flagged "M", which
		// gets a CI but neither an ACTCI nor a multi-asset entry.
		MXServer mxserver = MXServer.getMXServer(); 
		MboSetRemote swimageset = getMboSet("PMRELDSLCIRLN");
		MboRemote newsmbo = swimageset.add();
		MboRemote newcimbo = ms.getMbo(0);		
		final String translatedStatus = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("CISTATUS", "NOT READY", newsmbo); 
		newsmbo.setValue("CINUM", newcimbo.getString("CINUM"), 11L); 
		newsmbo.setValue("DESCRIPTION", newcimbo.getString("DESCRIPTION"), 11L);
		newsmbo.setValue("STATUS", translatedStatus, 11L); 
		newsmbo.setValue("CLASSSTRUCTUREID", this.getSWImageClassStructID(), 11L);
		newsmbo.setValue("VERSION", newcimbo.getString("VERSION"), 11L);
		newsmbo.setValue("NEWCIFLG", "M", 11L);  
		setModified(true);	
	}

	/**
	 * Returns the structure ID from the software-image classification relation; an empty relation
	 * raises an error naming APP.SOFTWAREIMAGE.
	 */
	public String getSWImageClassStructID() throws MXException, RemoteException {
		MboSetRemote swimageset = getMboSet("PMRELSWIMGCLASSSTRUC");
		MboRemote mboswimg = swimageset.getMbo(0);

		if (mboswimg == null) {
			final Object[] params = new Object[]{"APP.SOFTWAREIMAGE"};
			throw new MXApplicationException("pmreldsl", "classnotdefined", params);
		}
		return mboswimg.getString("CLASSSTRUCTUREID");
	}
	
	/**
	 * Same lookup for the actual-CI software-image classification; an empty relation raises an
	 * error naming ACTCI.APP.SOFTWAREIMAGE.
	 */
	public String getSWImageActCIClassStructID() throws MXException, RemoteException {
		MboSetRemote swimageset = getMboSet("PMRELSWIMGACTCICLASSSTRUC");
		MboRemote mboswimg = swimageset.getMbo(0);

		if (mboswimg == null) {
			final Object[] params = new Object[]{"ACTCI.APP.SOFTWAREIMAGE"};
			throw new MXApplicationException("pmreldsl", "classnotdefined", params);
		}
		return mboswimg.getString("CLASSSTRUCTUREID");
	}
	
	/**
	 * Draws the next value of the named attribute's autokey through a dedicated database
	 * connection, which the finally block frees whether or not the draw succeeds. Each call takes
	 * a new value, so calling twice for one record gives two keys.
	 */
	public String genAutoKey(String forMboset, String Keyname) throws MXException, RemoteException {

		MXServer mxServer = MXServer.getMXServer();
		MboSetInfo ti = mxServer.getMaximoDD().getMboSetInfo(forMboset);
		MboValueInfo di = ti.getMboValueInfo(Keyname);

		ConnectionKey conKey = null;
		MboSetRemote mset = this.getMboServer().getMboSet(forMboset, this.getUserInfo());
		MboRemote mbo = mset.getZombie();
		try {

			UserInfo ui = getUserInfo();
			conKey = new ConnectionKey(ui);
			Connection con = this.getMboServer().getDBConnection(conKey);
			AutoKey ak = new AutoKey(con, di, ui, mbo, ti);
			return ak.nextValue();

		} finally {
			this.getMboServer().freeDBConnection(conKey);
		}

	}	
	
//	Generating GUID by appending description and version. This is used when TADDM is not in use
      public void generateCiGUID(MboRemote cirln, MboRemote ci) throws RemoteException, MXException {
     	 // The description comes from the CI, not the relation row, and the version from the row,
     	 // joined with no separator. For example, "Web Server" and "2.1" give "Web Server2.1", and
     	 // a blank version leaves the description alone.
     	 String desc = ci.getString("DESCRIPTION"); 
     	 String ver =  cirln.getString("VERSION");
     	 String sguid = desc + ver; 
     	 cirln.setValue("GUID", sguid, 11L); 
      }  
    
      
	  /**
	   * Nulls this record's classification using its own set of access flags.
	   */
	  public void clearClassification() throws RemoteException, MXException {
		  this.setValueNull("CLASSSTRUCTUREID", 18L);
	  }
	  
	  /**
	   * Convenience method to determine whether we can find a classification.
	   * @return true if the classification was found
	   */
	  private boolean isClassificationExist() {
		  return classificationExist;
	  }
	  
	  /**
	   * Only validateConfigProcessRequest changes this flag.
	   */
	  private void setClassificationExist(boolean classificationExist) {
		  this.classificationExist = classificationExist;
	  }
	  
	  /**
	   * Check to see if this CIRLN already exists in the database. If so then we'll reject creating it in this batch
	   * here,
	   * @param aDSLCIRLNMbo The ci relation mbo that we wish to check to see if it already exists.
	   * @return boolean true if the PMRELDSLCIRLN already exists, false otherwise.
	   * @throws MXException 
	   * @throws RemoteException 
	   */
	  private boolean checkIfDSLCIRLNAlreadyExists(MboRemote aDSLCIRLNMbo) throws MXException, RemoteException  {
		  // Queries saved rows with the same CINUM and this record's DSLNUM in a separate set,
		  // which is closed before returning. Unsaved rows in the current relation set are not
		  // seen here.
		  final String METHOD = "checkIfDSLCIRLNAlreadyExists";
		  if (PmRelLogHelper.isDebugEnabled()) {
			  PmRelLogHelper.debugEntry(CLASS, METHOD, String.valueOf(aDSLCIRLNMbo));
			}
		  boolean answer = true;
		  final SqlFormat formatter  = new SqlFormat("cinum=:1 and dslnum=:2");
		  MboSetRemote mboSet = getMboServer().getMboSet("PMRELDSLCIRLN", getUserInfo());
		  formatter.setObject(1, "PMRELDSLCIRLN", "CINUM", aDSLCIRLNMbo.getString("CINUM"));
		  formatter.setObject(2, "PMRELDSLCIRLN", "DSLNUM", getString("DSLNUM"));
		  mboSet.setWhere(formatter.format());
		  if (mboSet.isEmpty()) {
			  answer = false;
		  }
		  mboSet.close();
		  if (PmRelLogHelper.isDebugEnabled()) {
			  PmRelLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
		  }
		  return answer;
	  }
	  
	  /**
	   * Check to see if the software image exists in CI table. If it does and its CINUM differs from the current
	   * one then we'll reconcile the current CINUM with the existing one.
	   * @param aDSLCIRLNMbo The PMRELDSLCIRLN to be verified against the CIS0ftwareImage
	   * @param actCISwImageClassStructureId The classstructure for ActCI
	   * @param authCISwImageClassStructureId The classstructure for CI authoritative table.
	   * @throws MXException 
	   * @throws RemoteException 
	   */
	  private void reconcileSoftwareImage(MboRemote aDSLCIRLNMbo, String actCISwImageClassStructureId,String authCISwImageClassStructureId) throws MXException, RemoteException {
		  // Looks for CIs of the authoritative software-image class whose ACTCI has the actual-CI
		  // software-image class and either CCIDISGUID or GUID equal to the row GUID. If one is
		  // found and its CINUM is non-empty and differs ignoring case, the row CINUM is replaced
		  // with it, and the row GUID stays as it was. When several match, the first one is used.
		  final String METHOD = "reconcileSoftwareImage";
		  if (PmRelLogHelper.isDebugEnabled()) {
			  PmRelLogHelper.debugEntry(CLASS, METHOD, Arrays.deepToString(new Object[] {aDSLCIRLNMbo,actCISwImageClassStructureId,authCISwImageClassStructureId}));
			}
		  final String masterGuid = aDSLCIRLNMbo.getString("GUID");
		  final String currentCINum = aDSLCIRLNMbo.getString("CINUM");
		  /* SELECT * from ci where CLASSSTRUCTUREID='AISW04' 
		  		and ACTCINUM in ( 
		  		   SELECT ACTCINUM from actci where (CCIDISGUID='XYZ' or GUID='XYZ') and CLASSSTRUCTUREID='AISW05' 
		  	   ) */
		  MXServer mxserver = MXServer.getMXServer();
		  final MboSetRemote mboSet = mxserver.getMboSet("CI", getUserInfo());
		  final SqlFormat sqlf = new SqlFormat(
				  getUserInfo(),
				  "CLASSSTRUCTUREID=:1 " +
				  "and ACTCINUM in (select ACTCINUM from ACTCI where (CCIDISGUID=:2 or GUID=:3) " +
				  						"AND CLASSSTRUCTUREID=:4" +
                                        " )");
		  // The same GUID value is bound twice, once typed as ACTCI GUID and once as ACTCI
		  // CCIDISGUID, to cover both columns in the subquery.
		  sqlf.setObject(1, "CI", "CLASSSTRUCTUREID", authCISwImageClassStructureId);
		  sqlf.setObject(2, "ACTCI", "GUID", masterGuid);
		  sqlf.setObject(3, "ACTCI", "CCIDISGUID", masterGuid);
		  sqlf.setObject(4, "ACTCI", "CLASSSTRUCTUREID", actCISwImageClassStructureId);
		  mboSet.setWhere(sqlf.format());
		  mboSet.setFlag(39L, true);
		  if (PmRelLogHelper.isDebugEnabled()) {
			  PmRelLogHelper.debugNote(CLASS, METHOD, "whereclause:" + sqlf.format() + " isEmpty:" + mboSet.isEmpty());
			}
		  if (!mboSet.isEmpty())
		  {
			  final String newCINum = mboSet.getMbo(0).getString("CINUM");
			  if (PmRelLogHelper.isDebugEnabled()) {
				  PmRelLogHelper.debugNote(CLASS, METHOD, "currentCINum:" + currentCINum + " with newCINum:" + newCINum);
				}
			  if ( (newCINum!=null && newCINum.length()>0) && (!currentCINum.equalsIgnoreCase(newCINum)))
			  {
				  aDSLCIRLNMbo.setValue("CINUM",newCINum, 11L); 
			  }
		  }
		  mboSet.close();
		  if (PmRelLogHelper.isDebugEnabled()) {
			  PmRelLogHelper.debugExit(CLASS, METHOD, "");
			}
	  }
}
