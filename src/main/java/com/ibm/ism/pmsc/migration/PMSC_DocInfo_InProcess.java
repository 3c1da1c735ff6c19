package com.ibm.ism.pmsc.migration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * 
 * MicSetIn implementation extension class to support DOCINFO and DOCLINKS table migrations.
 *
 */
public class PMSC_DocInfo_InProcess extends MicSetIn {

	public PMSC_DocInfo_InProcess() throws MXException, RemoteException {
		super();
	}
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";

	/** Constants for table and column names. */
	public static final String DOCINFO = "DOCINFO";
	public static final String URLNAME = "URLNAME";
	
	public static final String DOCLINKS = "DOCLINKS";
	public static final String OWNERTABLE = "OWNERTABLE";
	public static final String OWNERID = "OWNERID";
	public static final String DOCINFOID = "DOCINFOID";
	public static final String DOCTYPE = "DOCTYPE";
	
	private static final String addInfoString = "addinfo";
	

	/**
	 * 
	 * Skips DOCLINKS that already exist, and for DOCINFO of type FILE writes the
	 * transported file content to the location named by the urlname, which must lie in the
	 * documents' folder.
	 * 
	 * DOCINFO
	 */
	public int checkBusinessRules(MboSetRemote mboSet, String tableName) throws MXException, RemoteException {

		int returnValue = super.checkBusinessRules(mboSet, tableName);

		if (tableName.equalsIgnoreCase(DOCINFO))
		{
			String urlName = struc.getCurrentData(URLNAME);
			MboSetRemote docinfoSet = MXServer.getMXServer().getMboSet(DOCINFO, getUserInfo());
			docinfoSet.setQbeExactMatch(true);
			docinfoSet.setQbe(URLNAME, "\"" + urlName + "\""); 
			docinfoSet.reset();
			docinfoSet.getMbo(0);
			docinfoSet.close();
			
			// If the urlType is FILE then we need to create a file in the appropriate location
			if (struc.getCurrentData("URLTYPE").equalsIgnoreCase("FILE")){

				try{
					
					File file = new File(urlName);
				    
					if (!file.exists()){
					
				    	String fileName = "";
				    	String dirName = "";
				    	boolean foundDirInfo = false;
				    	
				    	int indexWindows = urlName.lastIndexOf('\\');
				    	int indexNonWindows = urlName.lastIndexOf('/');
				    	if (indexWindows != -1) {
				    		
				    		foundDirInfo = true;
				    		if (File.separator.equals("/")){
				    			urlName = urlName.replace('\\','/');
				    		}
				    	}
				    	else if (indexNonWindows != -1) {
				    		
				    		foundDirInfo = true;
				    		if (File.separator.equals("\\")){
				    			urlName = urlName.replace('/','\\');
				    		}
				    	}
				    	
				    	if (foundDirInfo) {
				    		
				    		// We need to create the directories
				    		int index = urlName.lastIndexOf(File.separator); // file.separator
				    		
				    		dirName = urlName.substring(0,index);
				    		fileName = urlName.substring(index + 1);
				    		
					    	File dir = new File(dirName);
					    	checkInDocFolder(new File(dirName, fileName));
					    	dir.mkdirs();
					    	
					    	
					    	file = new File(dirName, fileName);
					        file.createNewFile();
					        
				    	}
						
					}
					
					checkInDocFolder(file);
					byte [] data = struc.getCurrentDataAsBytes("PMSC_DOCTRANSPORT");
					
					if (data != null){
		    			FileOutputStream fOutputStream = new FileOutputStream(file);
		    			try {
		    				fOutputStream.write(data);
		    			} finally {
		    				fOutputStream.close();
		    			}
		    		}
				}
				catch(Exception e){
					
					e.printStackTrace();
					throw new RemoteException(e.getMessage(), e);
				}
			}
		}
		
		// DOCLINKS
		if (tableName.equalsIgnoreCase(DOCLINKS))
		{
			String ownerTable = struc.getCurrentData(OWNERTABLE);
			String ownerID = struc.getCurrentData(OWNERID);
			String docInfoID = struc.getCurrentData(DOCINFOID);
			String docType = struc.getCurrentData(DOCTYPE);
			
			if (ownerTable != null && ownerID != null && docInfoID != null && docType != null)
			{
				MboSetRemote docLinksSet = MXServer.getMXServer().getMboSet(DOCLINKS, getUserInfo());
				docLinksSet.setQbeExactMatch(true);
				docLinksSet.setQbe(OWNERTABLE, "\"" + ownerTable + "\""); 
				docLinksSet.setQbe(OWNERID, ownerID); 
				docLinksSet.setQbe(DOCINFOID, docInfoID); 
				docLinksSet.setQbe(DOCTYPE, "\"" + docType + "\""); 
				docLinksSet.reset();
				MboRemote docLinksMbo = docLinksSet.getMbo(0);
				docLinksSet.close();
				
				if (docLinksMbo != null) {
					returnValue = 3;
				}
			}
		}

		return returnValue;
	}

	/**
	 * Refuses a file that lies outside the documents' folder (mxe.doclink.doctypes.defpath),
	 * as the message names the file its content is written to.
	 */
	private static void checkInDocFolder(File file) throws IOException {
		String folder = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath");
		if (folder == null || !file.getCanonicalFile().toPath().startsWith(new File(folder).getCanonicalFile().toPath())) {
			throw new IOException("File " + file + " is outside of the documents' folder " + folder);
		}
	}

	@Override
	public void setAdditionalData(MboSetRemote mboSet, String tableName)
	throws MXException, RemoteException {

		if (INTEGRATIONLOGGER.isDebugEnabled()) {

			INTEGRATIONLOGGER
			.debug("[Entry] PMSC_DocInfo_InProcess::setAdditionalData - " + tableName);
		}

		if (tableName.equals("APPDOCTYPE")){

			if (struc.isInCurrentData(DOCTYPE)){
				mbo.setValue("doctype", struc.getCurrentData(DOCTYPE), 11L);
			}
		}
		
		if (tableName.equals(DOCLINKS)){
			
			/*
			 * Resolve the owner id from the offering named in the PMSCOFFERING element.
			 */
			if (!struc.isCurrentDataNull("PMSCOFFERING")) {
				String itemnum = struc.getCurrentData("PMSCOFFERING");
				if (INTEGRATIONLOGGER.isDebugEnabled()) {
					INTEGRATIONLOGGER.debug("Getting target itemid based on pmscoffering="+itemnum);
				}
				MboSetRemote offeringmboset = mbo.getMboSet("PMSCOFFERING");
				if (!offeringmboset.isEmpty()) {
					MboRemote offMbo = offeringmboset.getMbo(0);
			
					long itemid = offMbo.getLong("ITEMID");
					if (INTEGRATIONLOGGER.isDebugEnabled()) {
						INTEGRATIONLOGGER.debug("Setting ownerid to Offering itemid = "+itemid);
					}
					
					mbo.setValue(OWNERID, itemid, 11L);
				}
			}
			
			long docinfoid = mbo.getOwner().getLong("DOCINFOID");
			if (INTEGRATIONLOGGER.isDebugEnabled()) {
				INTEGRATIONLOGGER.debug("Setting DOCLINKS.DOCINFOID to "+ docinfoid);
			}
			mbo.setValue(DOCINFOID, docinfoid, 11L);
		}

		if (INTEGRATIONLOGGER.isDebugEnabled()) {

			INTEGRATIONLOGGER
			.debug("[Exit] PMSC_DocInfo_InProcess::setAdditionalData - " + tableName);
		}

	}

	
	/*
	 * Relaxes validation on DOCINFO and DOCLINKS fields and sets the DOCLINKS owner id
	 * from the related owner before the default validation runs.
	 */
	public void checkValidateErrors() throws MXException, RemoteException {

		String mboName = mbo.getName();

		if (INTEGRATIONLOGGER.isDebugEnabled()) {

			INTEGRATIONLOGGER.debug("[Entry] PMSC_DocInfo_InProcess::checkValidateErrors - " + mboName);
		}
		if (mboName.equalsIgnoreCase(DOCINFO)) {
			
			MboRemote typeMbo = mbo.getOwner();
			
			// when the owner is being added, skip validation for the doctype field
			if (typeMbo != null && typeMbo.toBeAdded()) {
				
				MboValue mv = ((Mbo) mbo).getMboValue("doctype");
				if (mv != null) {
					((Mbo) mbo).getMboValue("doctype").setToBeValidated(false);
				}
			}
			
			// set newurlname based on urlname if not set
			String newurlName = mbo.getString("newurlname");
			if (newurlName == null || newurlName.trim().length() == 0) {
				
				// if newurlname not set, check urltype
				Translate tr = ((Mbo)mbo).getTranslator();
				String urltype = tr.toInternalString("URLTYPE",mbo.getString("urltype"),mbo);
				if (urltype.equalsIgnoreCase("FILE")) {
					
					mbo.setValue("newurlname", mbo.getString("urlname"));
				}
			}
		}
		if (mboName.equalsIgnoreCase(DOCLINKS)) {
			
			mbo.setFieldFlag(addInfoString, 64L, false);
			mbo.setValue(addInfoString, false, 11L);

			MboSetRemote mboSet = mbo.getMboSet("PMSC_OWNER");
			MboRemote ownerMbo = mboSet.getMbo(0);
			//the owner is taken to be an offering
			if (ownerMbo != null){
				long ownerUniqueID = ownerMbo.getUniqueIDValue();
				String ownerIDString = "OWNERID".toLowerCase();
				if (INTEGRATIONLOGGER.isDebugEnabled()) {
					INTEGRATIONLOGGER.debug("owner PMSCOFFERING.ITEMID ="+ownerUniqueID);
				}
				mbo.setFieldFlag(ownerIDString, 64L, false);
				mbo.setValue(ownerIDString, ownerUniqueID, 11L);
				//skip validation for table named in view
				MboValue docinfoidmv = ((Mbo) mbo).getMboValue("docinfoid");
				if (docinfoidmv != null) {
				    ((Mbo) mbo).getMboValue("docinfoid").setToBeValidated(false);
				}
				
				//skip validation for table named in view
				MboValue owneridmv = ((Mbo) mbo).getMboValue("ownerid");
				if (owneridmv != null) {
				    ((Mbo) mbo).getMboValue("ownerid").setToBeValidated(false);
				}
			}
		}

		super.checkValidateErrors();

		if (INTEGRATIONLOGGER.isDebugEnabled()) {

			INTEGRATIONLOGGER.debug("[Exit] PMSC_DocInfo_InProcess::checkValidateErrors - " + mboName);
		}
	}
	
	public void delete(MboRemote mbo, MosDetailInfo mdi) throws MXException,
    RemoteException
{
		if (mbo != null && mbo.getName().equalsIgnoreCase("DOCINFO")){
			// Handle for the mbo being a DOCINFO
			mbo.getMboSet("DOCLINKS").clear();
			
			super.delete(mbo, mdi);

			// reload the DOCLINKS and mark them all for deletion
			mbo.getMboSet("DOCLINKS").reset();
			mbo.getMboSet("DOCLINKS").deleteAll();
		}
		else{
			super.delete(mbo, mdi);
		}
}
	
	
	

}
