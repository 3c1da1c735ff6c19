/*
 * Adjusts how an incoming workflow process message is applied. The business-rule hooks do several
 * things: they clear PROCESSREV on adds, skip the WFSTART and WFSTOP tables, and look for existing
 * DOCINFO and DOCLINKS rows that match the message, replacing the result code when one is found.
 * For FILE-type document info, they also write the bytes carried in RBA_DOCTRANSPORT to the named
 * path, which must lie under the configured documents folder. setAdditionalData then fills keys
 * and copied owner values on the current mbo according to the table. checkValidateErrors turns off
 * validation of fields whose owners arrive in the same message. createMboSet maps a classification
 * hierarchy path back to a classstructureid before the WFPROCESS set is built.
 */
package com.ibm.ism.rba.app.migration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;

import psdi.dm.util.DMUtil;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WFNode;

/**
 * Processes the inbound PROCESS message, handling special cases.
 */
@SuppressWarnings("serial")
public class WFProcessInboundProc extends MicSetIn {
    public static final String DOCINFO = "DOCINFO";
	public static final String URLNAME = "URLNAME";
    public static final String DOCLINKS = "DOCLINKS";
    public static final String OWNERTABLE = "OWNERTABLE";
    public static final String OWNERID = "OWNERID";
    public static final String DOCINFOID = "DOCINFOID";
    public static final String DOCTYPE = "DOCTYPE";
    public static final String DOCUMENT = "DOCUMENT";

    public WFProcessInboundProc() throws MXException, RemoteException {
    }

    /**
     * Counts the WFPROCESSSPEC rows this instance has given an id, and is added to the table's
     * current maximum id. For example, with a maximum of 40 still unchanged, two adds get
     * 40+0+1=41 and then 40+1+1=42.
     */
    public int specificationCount;

    /*
     * Function to check business rules before saving the processes (non-Javadoc)
     * 
     * @see psdi.iface.mic.MicSetIn#checkBusinessRules()
     * 
     * PROCESSREV is cleared when the process is being added.
     */
    public int checkBusinessRules() throws MXException, RemoteException {
        // A missing action is handled like an add, so the incoming revision is dropped for it too.
        if (struc.isActionNull() || struc.getAction().equals("Add") || struc.getAction().equals("AddChange")) {
            struc.setCurrentDataNull("PROCESSREV");
        }
        return 1;
    }
    
    /*
     * WFSTART and WFSTOP are not deleted through the base implementation;
     * the current mbo is positioned on the START or STOP node instead.
     */
    public void deleteAll(MboRemote owner, MboSetRemote moset) throws MXException, RemoteException {
        // Neither branch empties the set: the first START or STOP node of the owner becomes the
        // current mbo instead, and the base deleteAll is not called.
        String mosName = moset.getName();
        if (mosName.equals("WFSTART")) {
            mbo = owner.getMboSet("START").moveFirst();
            return;
        }
        else if (mosName.equals("WFSTOP")) {
            mbo = owner.getMboSet("STOP").moveFirst();
            return;
        }
        super.deleteAll(owner, moset);
    }
    

	/**
	 * @see
	 *      psdi.iface.mic.MicSetIn#checkBusinessRules(psdi.mbo.MboSetRemote,
	 *      java.lang.String)
	 */
	public int checkBusinessRules(MboSetRemote tmos, String tableName) throws MXException, RemoteException {

		INTEGRATIONLOGGER.debug("Entering checkBusinessRules(tableName)");
		// The test is on processTable, not on the tableName argument, and it returns 6 before the
		// base rules and the duplicate checks run.
		if (processTable.equals("WFSTART") || processTable.equals("WFSTOP")) {
			return 6;
		}
        INTEGRATIONLOGGER.debug("Leaving checkBusinessRules(tableName) with PROCESS");
		// The base result stands unless a duplicate is found below, in which case it is replaced
		// by 3.
		int result = super.checkBusinessRules(tmos, tableName);
		
		if(tableName.equalsIgnoreCase(DOCINFO)) {			
			// These locals hide the class constants of the same names, so inside this block
			// URLNAME and DOCUMENT hold the message values, not column names.
			String URLNAME = struc.getCurrentData("URLNAME");
			String DOCUMENT = struc.getCurrentData("DOCUMENT");						
			//check for duplicate DOCINFO: URLNAME + DOCUMENT
	        MboSetRemote docinfoSet = MXServer.getMXServer().getMboSet("DOCINFO", getUserInfo());
	        docinfoSet.setQbeExactMatch(true);
	        // With exact match on, a value is wrapped in double quotes, e.g. a.txt becomes
	        // "a.txt". The query covers every DOCINFO row, not only those of this process.
	        docinfoSet.setQbe("URLNAME", "\"" + URLNAME + "\"");
	        docinfoSet.setQbe("DOCUMENT", "\"" + DOCUMENT + "\"");
	        docinfoSet.reset();
	        MboRemote docinfoMbo = docinfoSet.getMbo(0);
	        // Only whether a first row exists matters, so the set is closed at once. The file
	        // below is still written when a duplicate is found.
	        docinfoSet.close();
	        if(docinfoMbo!=null){
	        	result = 3;
	        }
	        
			// Check to see if is a file being specified.
			if (struc.getCurrentData("URLTYPE").equalsIgnoreCase("FILE")) {
				try {
					// URLNAME is taken as a path on this server.
					File file = new File(URLNAME);
					if (!file.exists()) {
	                    String fileName = "";
	                    String dirName = "";
	                    boolean foundDirInfo = false;

						// Normalize the path separators of URLNAME
						int indexWindows = URLNAME.lastIndexOf('\\');
						int indexNonWindows = URLNAME.lastIndexOf('/');
						if (indexWindows != -1) {
							foundDirInfo = true;
							if (File.separator.equals("/"))
								URLNAME = URLNAME.replace('\\', '/');
						}
						else if (indexNonWindows != -1) {
							foundDirInfo = true;
							if (File.separator.equals("\\"))
								URLNAME = URLNAME.replace('/', '\\');
						}

						// A bare file name has no directory part, so nothing is created here and
						// only the folder check below applies to it.
						if (foundDirInfo) {
							// Separate the directory name and file name
							int index = URLNAME.lastIndexOf(File.separator);
							// After normalizing, the separator is known to be present. For
							// example, /docs/wf/a.txt gives dirName /docs/wf and fileName a.txt.
							dirName = URLNAME.substring(0, index);
							fileName = URLNAME.substring(index + 1);
				
							// Create the directory
							checkInDocFolder(new File(dirName, fileName));
							// The target was checked against the documents folder just above,
							// before any directory is made. A false return from mkdirs, which also
							// happens when the folder already exists, is only logged.
							File folder = new File(dirName);
							if (!folder.mkdirs() && DMUtil.DMLOGGER.isDebugEnabled())
								DMUtil.DMLOGGER.debug("Cannot create directory: " + dirName);

							// Create the file
							file = new File(dirName, fileName);
							// createNewFile returns false when the file already exists, which is
							// only logged.
							if (!file.createNewFile() && DMUtil.DMLOGGER.isDebugEnabled())
								DMUtil.DMLOGGER.debug("Cannot create file: " + fileName + " under the directory: " + dirName);
						}
	                }

				// Write the document into the file system.
	                checkInDocFolder(file);
	                // The path is checked again here because an already existing file skips the
	                // block above. The bytes come from RBA_DOCTRANSPORT, which
	                // WFProcessOutboundProc fills from the source file, and they overwrite the
	                // file. Without bytes the file is left as it is.
	                byte[] data = struc.getCurrentDataAsBytes("RBA_DOCTRANSPORT");
	                if (data != null) {
	                    FileOutputStream fileOutputStream = new FileOutputStream(file);
	                    try {
	                        fileOutputStream.write(data);
	                    } finally {
	                        fileOutputStream.close();
	                    }
	                }
	        	
				} 
				catch (IOException e) {
					if (DMUtil.DMLOGGER.isDebugEnabled())
						DMUtil.DMLOGGER.debug("Exception occurred: ", e);
					// Any IOException, including the one raised for a path outside the documents
					// folder, fails the message as a RemoteException.
					throw new RemoteException(e.getMessage(), e);
				}
	        }
		}
		
		// As above, these locals hide the class constants of the same names.
		long OWNERID = 0;
		long DOCINFOID = 0;
		String DOCUMENT = "";
		if(tableName.equalsIgnoreCase(DOCLINKS)) {
			String OWNERTABLE = struc.getCurrentData("OWNERTABLE");
			String DOCTYPE = struc.getCurrentData("DOCTYPE");
			// The ids the link takes in setAdditionalData: its process's, and the process's
			// document of the message's name.
			MboRemote processMbo = tmos.getOwner().getOwner();
			// The DOCLINKS set's owner is the link's owner, and that owner's owner is the process,
			// whose unique id the link is matched on.
			OWNERID = processMbo.getUniqueIDValue();
			if (struc.isInCurrentData("DOCUMENT"))
				DOCUMENT = struc.getCurrentData("DOCUMENT");
			MboSetRemote docInfoMboSet = processMbo.getMboSet("DOCINFO");
			MboRemote docInfoMbo = null;
			// When several DOCINFO rows carry the same document name, the last one wins. When none
			// matches, DOCINFOID stays 0 and the duplicate check is skipped.
			for (int i = 0; (docInfoMbo = docInfoMboSet.getMbo(i)) != null; i++)
				if (docInfoMbo.getString("document").equals(DOCUMENT))
					DOCINFOID = docInfoMbo.getLong("docinfoid");
			//check for duplicate DOCLINKS: OWNERTABLE + DOCINFOID + OWNERID + DOCTYPE
			if(OWNERTABLE!=null&&DOCINFOID>0&&DOCTYPE!=null){	
		        MboSetRemote doclinksSet = MXServer.getMXServer().getMboSet("DOCLINKS", getUserInfo());
		        doclinksSet.setQbeExactMatch(true);
		        doclinksSet.setQbe("OWNERTABLE", "\"" + OWNERTABLE + "\"");
		        doclinksSet.setQbe("OWNERID", "\"" + OWNERID + "\"");
		        doclinksSet.setQbe("DOCINFOID", "\"" + DOCINFOID + "\"");
		        doclinksSet.setQbe("DOCTYPE", "\"" + DOCTYPE + "\"");
		        // DOCUMENT is an empty string here when the message carries none.
		        doclinksSet.setQbe("DOCUMENT", "\"" + DOCUMENT + "\"");
		        doclinksSet.reset();
		        MboRemote doclinksMbo = doclinksSet.getMbo(0);
		        doclinksSet.close();
		        if(doclinksMbo!=null){
		        	result = 3;
		        }
			}
		}
		return result;
	}

    
    /*
     * Refuses a file that lies outside the documents' folder (mxe.doclink.doctypes.defpath),
     * as the message names the file its content is written to.
     */
    private static void checkInDocFolder(File file) throws IOException {
        // Both paths are made canonical, which resolves ".." and links, before comparing.
        // Path.startsWith compares whole name elements, so /docs/../etc/x is refused and /docsX is
        // not taken as lying under /docs. If the property is unset, every file is refused.
        String folder = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath");
        if (folder == null || !file.getCanonicalFile().toPath().startsWith(new File(folder).getCanonicalFile().toPath()))
            throw new IOException("File " + file + " is outside of the documents' folder " + folder);
    }
    
    /**
     * Sets, per table name, the values the base mapping leaves out on the current mbo. Most fields
     * are written only when the message contains them; WFPROCESSSPEC also takes generated and
     * owner-copied values.
     */
    public void setAdditionalData(MboSetRemote parent, String tableName) throws MXException, RemoteException {

        if (INTEGRATIONLOGGER.isDebugEnabled()) {
            INTEGRATIONLOGGER.debug("[MaxWFProcess] Entering setAdditionalData  " + tableName);
        }

        // Handle WFACTION
        if (tableName.equals("WFACTION")) {
            if (struc.isInCurrentData("ISPOSITIVE")) {
                mbo.setValue("ispositive", struc.getCurrentDataAsBoolean("ISPOSITIVE"), 11L);
            }
            if (struc.isInCurrentData("MEMBERNODEID")) {
                mbo.setValue("membernodeid", struc.getCurrentData("MEMBERNODEID"), 11L);
            }
            if (struc.isInCurrentData("ACTIONID")) {
                mbo.setValue("actionid", struc.getCurrentData("ACTIONID"), 11L);
            }
            if (struc.isInCurrentData("OWNERNODEID")) {
                mbo.setValue("ownernodeid", struc.getCurrentData("OWNERNODEID"), 11L);
            }
            if (struc.isInCurrentData("SEQUENCE")) {
                // The owner of a WFACTION is cast to WFNode so its node detail can be read.
                WFNode nodeOwner = (WFNode) mbo.getOwner();
                if (nodeOwner != null) {
                    /*
                     * Need to ensure SEQUENCE is not being set for a WFINPUT
                     * node (ISINPUT==1), where the column is not editable.
                     */
                    if (!nodeOwner.getNodeDetail().isInput()) {
                        mbo.setValue("sequence", struc.getCurrentData("SEQUENCE"), 11L);
                    }
                }
            }
        }
        else if (tableName.equalsIgnoreCase("WFNODE")) {
            if (struc.isInCurrentData("NODEID")) {
                mbo.setValue("nodeid", struc.getCurrentData("NODEID"), 11L);
            }
        }
        // Handle WFNOTIFICATION
        else if (tableName.equals("WFNOTIFICATION")) {
            if (struc.isInCurrentData("TEMPLATEID")) {
                // Unlike the other ids, the template id is written with both validation and action
                // suppressed.
                mbo.setValue("templateid", struc.getCurrentDataAsString("TEMPLATEID"), MboConstants.NOVALIDATION_AND_NOACTION);
            }
            if (struc.isInCurrentData("NODEID")) {
                mbo.setValue("nodeid", struc.getCurrentData("NODEID"), 11L);
            }
            if (struc.isInCurrentData("ACTIONID")) {
                mbo.setValue("actionid", struc.getCurrentData("ACTIONID"), 11L);
            }
            if (struc.isInCurrentData("SENDTO")) {
                mbo.setValue("SENDTO", struc.getCurrentDataAsString("SENDTO"), 38L);
            }
            if (struc.isInCurrentData("SUBJECT")) {
                mbo.setValue("SUBJECT", struc.getCurrentDataAsString("SUBJECT"), 38L);
            }
            if (struc.isInCurrentData("MESSAGE")) {
                mbo.setValue("MESSAGE", struc.getCurrentDataAsString("MESSAGE"), 38L);
            }
        }
        else if (tableName.equals("WFPROCESSSPEC")) {
            String processClassName = "";
            String attrId = ""; 
            int processID = 0;
            int processRev = 0;
            int specId = 0;
            // The owning process supplies the class, id and revision to copy. Without an owner,
            // they all stay empty or 0, so none of the copies below run.
            MboRemote parentMbo = mbo.getOwner();
            if (parentMbo != null) {
                processClassName = parentMbo.getString("classstructureid");
                processID = parentMbo.getInt("wfprocessid");
                processRev = parentMbo.getInt("processrev");
                attrId = mbo.getString("assetattrid");
            }

            if (struc.getAction() != null) {
                if (struc.getAction().equals("Add") || struc.getAction().equals("AddChange")){
                    // The relationship name combines the attribute and process id, and its where
                    // clause picks the row with the highest wfprocessspecid across the whole
                    // table, not only this process.
                    MboSetRemote testSet = mbo.getMboSet("wfspec" + attrId + processID, "WFPROCESSSPEC", "wfprocessspecid = (select max(wfprocessspecid) from wfprocessspec)");
                    MboRemote testMbo = testSet.getMbo(0);
                    if (testMbo != null) {
                        // For example, a maximum of 57 with 2 specs already numbered gives
                        // 57+2+1=60.
                        specId = testMbo.getInt("wfprocessspecid") + specificationCount + 1;
                    }
                    else {
                        specId = specificationCount + 1;
                    }
                    specificationCount++;
                    mbo.setFieldFlag("wfprocessspecid", 64L, false);
                    mbo.setValue("WFPROCESSSPECID",specId,38L);
                }
            }
            // Each copied field has validation turned off before it is set, so the value taken
            // from the owner is written as is.
            if (processRev > 0) {
                MboValue mv = ((Mbo)mbo).getMboValue("processrev");
                if (mv != null)
                    ((Mbo)mbo).getMboValue("processrev").setToBeValidated(false);
                mbo.setFieldFlag("processrev", 64L, false);
                mbo.setValue("PROCESSREV",processRev,38L);
            }
            if (processID > 0) {
                MboValue mv = ((Mbo)mbo).getMboValue("refobjectid");
                if (mv != null)
                    ((Mbo)mbo).getMboValue("refobjectid").setToBeValidated(false);
                mbo.setFieldFlag("refobjectid", 64L, false);
                mbo.setValue("REFOBJECTID",processID,38L);
            }
            // processClassName is the owner's classstructureid, already mapped back from a
            // hierarchy path by createMboSet.
            if (processClassName.length() > 0) {
                MboValue mv = ((Mbo)mbo).getMboValue("classstructureid");
                if (mv != null)
                    ((Mbo)mbo).getMboValue("classstructureid").setToBeValidated(false);
                mbo.setFieldFlag("classstructureid", 64L, false);
                mbo.setValue("CLASSSTRUCTUREID",processClassName,38L);
            }
        }

        // Set the doctype of an APPDOCTYPE explicitly from the message
        if (tableName.equals("APPDOCTYPE")) {
            if (struc.isInCurrentData("DOCTYPE")) {
                mbo.setValue("doctype", struc.getCurrentData("DOCTYPE"), 11L);
            }
        }

        if (tableName.equals("DOCLINKS")) {

            String document = "";
            long docInfoId = 0;

            // The document name picks which of the process's DOCINFO rows the link points to, as
            // in checkBusinessRules.
            if (struc.isInCurrentData("DOCUMENT")) {
                document = struc.getCurrentData("DOCUMENT");
            }

            MboRemote processLinkMbo = mbo.getOwner();
            MboRemote processMbo = processLinkMbo.getOwner();

            long ownerId = processMbo.getUniqueIDValue();
            MboSetRemote docInfoMboSet = processMbo.getMboSet("DOCINFO");
            MboRemote docInfoMbo = null;
            for (int i = 0; (docInfoMbo = docInfoMboSet.getMbo(i)) != null; i++) {
                String docInfoDocument = docInfoMbo.getString("document");
                if (docInfoDocument.equals(document)) {
                    // The last matching row wins. With no match, docInfoId stays 0 and is written
                    // as 0.
                    docInfoId = docInfoMbo.getLong("docinfoid");
                }
            }

            // link the document to the workflow process
            mbo.setFieldFlag("ownerid", 64L, false);
            if (INTEGRATIONLOGGER.isDebugEnabled()) {
                INTEGRATIONLOGGER.debug("Setting ownerid to workflow wfprocessid = " + ownerId);
            }
            mbo.setValue("OWNERID", ownerId, 11L);
            if(INTEGRATIONLOGGER.isDebugEnabled()) {
                INTEGRATIONLOGGER.debug("Setting DOCLINKS.DOCINFOID to " + docInfoId);
            }
            mbo.setValue("DOCINFOID", docInfoId, 11L);
        }
        // Set a contentuid for the docinfo.
        if (tableName.equals("DOCINFO")) {
            // Get the docinfo id
            long docinfoid = mbo.getLong("DOCINFOID");
			String document = mbo.getString("document");

            Long docinfoidlong = new Long(docinfoid);
            // The content uid is the id followed by the document name, e.g. 1234 and MANUAL give
            // 1234MANUAL.
            String contentuid = docinfoidlong.toString() + document;
            mbo.setFieldFlag("contentuid", 64L, false);
            mbo.setValue("contentuid", contentuid);
        }

        if (INTEGRATIONLOGGER.isDebugEnabled()) {
            INTEGRATIONLOGGER.debug("[RBAWFProcess] Leaving setAdditionalData [RBAWFProcess] " + tableName);
        }
    }

    // Skip validation of fields that refer to owners added in the same message
    public void checkValidateErrors() throws MXException, RemoteException {
        // For a subprocess, the node's owner is the process. When that process is new in this
        // message, the subprocess name is not checked.
        if (mbo.getName().equals("WFSUBPROCESS")) {
        	MboRemote ownerNode = mbo.getOwner();
        	if (ownerNode != null){
        		MboRemote ownerProcess = ownerNode.getOwner();
	            if (ownerProcess != null && ownerProcess.toBeAdded()) {
	                MboValue mv = ((Mbo)mbo).getMboValue("subprocessname");
	                if (mv != null)
	                    ((Mbo)mbo).getMboValue("subprocessname").setToBeValidated(false);
	            }
        	}
        }
        if (mbo.getName().equalsIgnoreCase("DOCINFO")) {
            MboRemote procdoctypeMbo = mbo.getOwner();
            // Validation of doctype is skipped only when the owner is being added in the same
            // message.
            if (procdoctypeMbo != null && procdoctypeMbo.toBeAdded()) {
                MboValue mv = ((Mbo)mbo).getMboValue("doctype");
                if (mv != null)
                    ((Mbo)mbo).getMboValue("doctype").setToBeValidated(false);
            }
            String newUrlName = mbo.getString("newurlname");
            if(newUrlName==null||newUrlName.trim().length()==0) {
            	Translate tr = ((Mbo) mbo).getTranslator();
            	// The URL type is converted to its internal value before comparing, so a
            	// translated display value still matches FILE.
            	String doctypedesc = tr.toInternalString("URLTYPE", mbo.getString("urltype"), mbo);
            	if (doctypedesc.equalsIgnoreCase("FILE"))
            		mbo.setValue("newurlname",mbo.getString("urlname"));
            }
        }
        // The ownerid read through WFPROCESS_OWNER here replaces the value set in
        // setAdditionalData, and neither docinfoid nor ownerid is validated afterwards.
        if (mbo.getName().equalsIgnoreCase("DOCLINKS")) {
            // Setting "addInfo" attribute value to false to avoid validation error.
            mbo.setFieldFlag("addinfo", 64L, false);
            mbo.setValue("addinfo", false, 11L);
            // Getting the mbo for WFPROCESS_OWNER
            MboSetRemote processMBOSet = mbo.getMboSet("WFPROCESS_OWNER");
            MboRemote processMbo = processMBOSet.getMbo(0);
            if (processMbo != null) {
                // Get the ID of the owning process
                long ownerId = processMbo.getUniqueIDValue();
                if(INTEGRATIONLOGGER.isDebugEnabled()) {
                    INTEGRATIONLOGGER.debug("owner WFPROCESS.WFPROCESSID =" + ownerId);
                }
                mbo.setFieldFlag("ownerid", 64L, false);
                mbo.setValue("ownerid", ownerId, 11L);
                MboValue mv = ((Mbo)mbo).getMboValue("docinfoid");
                if (mv != null)
                    mv.setToBeValidated(false);
                mv = ((Mbo)mbo).getMboValue("ownerid");
                if (mv != null)
                    mv.setToBeValidated(false);
            }
        }
        // The base check runs last so it sees the flags and values set above.
        super.checkValidateErrors();
    }

    /**
     * Replaces a hierarchy path in the message with its classstructureid. An unknown path makes
     * the field null, and a blank field is left unchanged.
     */
    protected void mapHpBack(String fieldName) throws MXException, RemoteException {
        String useMe = null;
        String current = struc.getCurrentData(fieldName);
        if (!isNull(current)) {
            useMe = ClassificationHelper.getClassidForHierarchy(current, getUserInfo());
            // If a classstructureid was found for the hierarchy path
            if (!isNull(useMe)) {
                struc.setCurrentData(fieldName, useMe);
            }
            else {
                struc.setCurrentDataNull(fieldName);
            }
        }
    }
    
    /**
     * Whitespace-only text counts as null, e.g. "  " returns true.
     */
    public boolean isNull(String t) {
        if (t == null || t.trim().equals(""))
            return true;
        return false;
    }

    public MboSetRemote createMboSet(boolean primary, MboRemote owner, MosDetailInfo mdi, String tableName) throws MXException, RemoteException {
        // The mapping is done before the base builds the set, so the process row gets an id rather
        // than the path sent by WFProcessOutboundProc.
        if (tableName.equals("WFPROCESS")) {
		    mapHpBack("CLASSSTRUCTUREID");
        }
        return super.createMboSet(primary,owner,mdi,tableName);
    }
    //Do special handling for DOCINFO and DOCLINKS
    public void afterReplace(MboRemote currentObjectToReplace) throws MXException, RemoteException {
        // For DOCLINKS and DOCINFO, a failure in the base step is caught and logged at debug
        // (gated on the info level), so the message goes on. For other objects, errors propagate.
        if (currentObjectToReplace.getName().equalsIgnoreCase("DOCLINKS")) {
        	try{
        		super.afterReplace(currentObjectToReplace);
        	}catch(Exception e) {
        		if (DMUtil.DMLOGGER.isInfoEnabled())
        			DMUtil.DMLOGGER.debug("Can not delete doclinks " + currentObjectToReplace.getString("doclinksid"), e);
        	}
        } 
        else if (currentObjectToReplace.getName().equalsIgnoreCase("DOCINFO")) {
        	try{
        		super.afterReplace(currentObjectToReplace);
        	}catch(Exception e) {
				if (DMUtil.DMLOGGER.isInfoEnabled())
					DMUtil.DMLOGGER.debug("Can not delete docinfo " + currentObjectToReplace.getString("docinfoid"), e);
			}
		} 
		else {
        	super.afterReplace(currentObjectToReplace);
        }
    }
    @Override
    public void delete(MboRemote currentObjectToDelete, MosDetailInfo mdi) throws MXException, RemoteException {
       // A WFPROCESSSPEC row is deleted directly on the mbo, bypassing the base delete, and any
       // failure is only logged.
       if ( currentObjectToDelete != null && currentObjectToDelete.getName().equalsIgnoreCase("WFPROCESSSPEC")  ) {
    	   try {
    		   currentObjectToDelete.delete();
    	   } catch(Exception e) {
    		   if (DMUtil.DMLOGGER.isInfoEnabled())
    			   DMUtil.DMLOGGER.debug("Can not delete wfprocessspec for process " + currentObjectToDelete.getString("processname")+ " and revision " + currentObjectToDelete.getString("processrev") + " and attribute " + currentObjectToDelete.getString("assetattrid") , e);
    	   }
       }else {
           super.delete(currentObjectToDelete, mdi);
       }
    }    
}
