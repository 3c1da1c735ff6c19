package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.TSDSolutionMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import psdi.app.solution.Solution;
import psdi.app.ticket.SRSetRemote;
import psdi.app.ticket.TicketSpecSet;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Solution object that adds keyword syncing, related-record upkeep, survey capture, ownership
 * actions and service request creation on top of the base solution.
 */
public class PmSolution extends Solution implements PmSolutionRemote {
	/**
	 * Logger
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	
	private final static Class<PmSolution> CLASSNAME = PmSolution.class;
	
	/**
	 * HashSet containing field names NOT to be copied during duplicate process to avoid junk data
	 */
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	/**
	 * Not read or set by the shown code; skipCopyField checks the set's emptiness instead.
	 */
	private static boolean isHashSetLoaded = false;

	public PmSolution(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		
	}
	 
	protected void save() throws MXException, RemoteException {
		final String METHOD = "save";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		// for an external solution saved again, clear the external id and mark the STEPS doclink and docinfo as modified
		if (!toBeAdded() && this.getString("extsolnid") != null
				&& this.getString("extsolnid").length() > 0) {
			// Saving an external solution again turns it local: its external id is cleared here and on
			// each keyword link below (not when it is made, so the inbound interface can still find it).
			this.setValue("extsolnid","");
			
			MboSetRemote solnkw = this.getMboSet("solnkeyword");
			MboSetRemote dlinksset = this.getMboSet("DOCLINKS");
			// Only the doclink whose document is STEPS is read; it is renamed STEPSMOD so a later
			// save does not match it again.
			dlinksset.setWhere("document = 'STEPS'");
			long docinfoid = 0;
			if (dlinksset.count() > 0) {
				docinfoid = dlinksset.getMbo(0).getLong("docinfoid");
				dlinksset.getMbo(0).setValue("document", "STEPSMOD",
						MboConstants.NOACCESSCHECK);
			}

			MboSetRemote dinfoset = this.getMboSet("$DOCINFO", "DOCINFO",
					"1=1");
			// When no STEPS doclink exists, docinfoid stays 0 and this filter is expected to match
			// no DOCINFO row.
			dinfoset.setWhere("docinfoid = " + docinfoid);

			if (dinfoset.count() > 0) {
				dinfoset.getMbo(0).setValue("document", "STEPSMOD",
						MboConstants.NOACCESSCHECK);
			}
			if (solnkw != null) {
				MboRemote solkwMbo = null;
				for (int i = 0; ((solkwMbo = solnkw.getMbo(i)) != null); i++) {
					solkwMbo.setValue("extsolnid", "");
				}
			}
		}

		// set access and status for each of related records
		MboSetRemote relatedRecordSet = this.getMboSet("RELATEDRECSOLN");
		// Related records take the solution's selfservaccess and status on every save, so they
		// never drift from the parent.
		if (relatedRecordSet != null && relatedRecordSet.count() > 0) {
			MboRemote relatedRecord = null;
			for (int i = 0; ((relatedRecord = relatedRecordSet.getMbo(i)) != null); i++) {
				relatedRecord.setValue("selfservaccess", this
						.getString("selfservaccess"),
						MboConstants.NOVALIDATION_AND_NOACTION);
				relatedRecord.setValue("status", this.getString("status"),
						MboConstants.NOVALIDATION_AND_NOACTION);
			}
		} 
		
		// Keywords are linked before super.save() so the new KEYWORD links are saved in the same
		// transaction as the solution.
		updateSolutionKeywords();

		super.save();
		
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * takes the words from ALLKEYWORDS and converts them into KEYWORD mbos. Then links them 
	 * to solution via solnkeyword mbos, and finally removes junked solnkeywords
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateSolutionKeywords() throws MXException, RemoteException {
		// if solution has not been saved once (new solution), and we've left keywords empty, then just return
		if (toBeAdded() && isNull("ALLKEYWORDS"))
			return;
		
		// get the all keywords, and tokenize it into pieces
		String keywordField = getString("ALLKEYWORDS");
		// Only commas split words, so "disk full, reboot" gives the two keywords "disk full" and
		// "reboot".
		StringTokenizer st = new StringTokenizer(keywordField, ",");
		String solId = getString("solution");
		MboSetRemote keys = this.getMboSet("ALLKEYWORDS");
		MboSetRemote myKeyLinks = this.getMboSet("SOLNKEYWORD");
		// Keys are upper-case descriptions and values are KEYWORD ids, so matching ignores case:
		// "Disk" and "DISK" count as one word.
		HashMap<String, String> curKeyMap = new HashMap<String, String>();

		// map the solution's current keywords by upper-case description
		MboRemote key = null;
		for (int i = 0; ((key = keys.getMbo(i)) != null); i++) {
			String word = key.getString("KEYWORDDESC");
			curKeyMap.put(word.toUpperCase(), key.getString("KEYWORD"));
		}
		
		// create copy which will be used to calculate old keywords to be trashed
		HashMap<String, String> oldWords = new HashMap<String, String>(curKeyMap);

		HashSet<String> newWords = new HashSet<String>();
		
		// look for new keywords to add
		while (st.hasMoreTokens()) {
			// A token never holds a comma, so the replace changes nothing; trim removes the spaces
			// left after ", ".
			String keyword = st.nextToken().replace(",", " ").trim();
			
			// skip empty tokens
			if (keyword == null || keyword.isEmpty())
				continue;
			else if (curKeyMap.containsKey(keyword.toUpperCase())) {
				// if this word exists already in the solution, remove from 'old' hashmap so we know
				// not to touch it later on
				oldWords.remove(keyword.toUpperCase());
				// Whatever remains in oldWords once the loop ends is a word no longer listed and
				// gets unlinked below.
				continue;
			}else if (newWords.contains(keyword.toUpperCase())){ 
				// if the token word was already added in this pass
				continue;
			}else {
				// The word is recorded before it is linked, so a word repeated in the same field
				// is linked only once.
				newWords.add(keyword.toUpperCase());
				// add new keywords for listed words we haven't seen. this first checks for existing words before creating.
				MboRemote newKey = getKeywordMbo(this, keyword);
				
				// link the keyword to this solution
				MboRemote newLink = myKeyLinks.add();
				newLink.setValue("keyword", newKey.getString("keyword"),
						11L);
				newLink.setValue("solution", solId, 11L);
			}
		} // while looking for new keywords

		// remove old keywords
		if (oldWords.size() > 0 && !myKeyLinks.isEmpty()) {
			MboRemote tmpSolnLink = null;
			for (int i = 0; (tmpSolnLink = myKeyLinks.getMbo(i)) != null; i++) {
				// Links added earlier in this call are skipped, so only links already stored can
				// be deleted.
				if (!tmpSolnLink.toBeAdded()) {
					String tmpKeyword = tmpSolnLink.getString("keyword");
					// containsValue matches by KEYWORD id, because oldWords maps descriptions to
					// ids.
					if (oldWords.containsValue(tmpKeyword))
						tmpSolnLink.delete();
				}
			}
		} 
	}

	/**
	 * Returns the KEYWORD row whose description matches exactly, creating and saving one if there
	 * is none. The match is case-sensitive even though callers compare words ignoring case.
	 */
	private MboRemote getKeywordMbo( MboRemote solution, String keyword) throws RemoteException, MXException {
		MboSetRemote keys = MXServer.getMXServer().getMboSet("KEYWORD",
				solution.getUserInfo());
		SqlFormat sf = new SqlFormat("keyworddesc = :1");
		sf.setObject(1,"KEYWORD","KEYWORDDESC", keyword);
		// SqlFormat binds the word as a value, so quotes in user text cannot change the where
		// clause.
		keys.setWhere(sf.format());
		keys.reset();
		if (keys.isEmpty()) {
			// add new word
			MboRemote newKey = keys.add();
			newKey.setValue("keyworddesc", keyword, 11L);
			// no need to add relation

			keys.save();
			return newKey;
		}
		else {
			// return existing word
			return keys.getMbo(0);
		}
	}
	 
	public void add() 
    throws MXException, RemoteException
    {
        // The base add runs first so its defaults exist before author and owner are set.
        super.add();
        final String METHOD = "add";
        
        if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
        
        // set Solution author and Owner to user who creates solution. can be changed afterwards
        setValue("solnauthor", getUserInfo().getPersonId(), 11L);
        setValue("owner", getUserInfo().getPersonId(), 11L);
        
        if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
    }
	
	/**
	 * Saves survey comments entered in Feedback tab.
	 * 
	 * Requires the Solution record to have been saved first.
     *		User ranking maps to SOLNSURVEY.USERRANKING (internal RANKING value).
     *		User comments map to SOLNSURVEY.USERCOMMENTS.
     *		SOLNSURVEY.VIEWDATE maps to System date.
     *		SOLNSURVEY.USERNAME maps to the current user login name.
     *		SOLNSURVEY.USERID maps to the current user's person id.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void saveCommentsRanking() throws MXException, RemoteException {
		final String METHOD = "saveCommentsRanking";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		
		// a solution that has not been saved yet cannot be ranked
		if (this.isNew())
			throw new TSDApplicationException(TSDSolutionMessage.CTGRD4004E_userranking);
		
		// check necessary data, if both usercomments and userranking fields are filled
		if (!"".equals(getString("usercomments")) && !"".equals(this.getString("userranking"))) {
			// A new survey row is added each time this runs, so submitting twice records two rows.
			SolnSurveySetRemote solnsurvey = (SolnSurveySetRemote)getMboSet("solnsurvey");
			SolnSurvey solnsurveyMbo = (SolnSurvey) solnsurvey.add();	
			
			// add values to fields
			solnsurveyMbo.setValue("usercomments", this.getString("usercomments"),
					11L);
			
			// store the ranking as its internal RANKING value
			solnsurveyMbo.setValue("userranking", MXServer.getMXServer().getMaximoDD()
					.getTranslator().toInternalString("RANKING", this.getString("userranking")),
					11L);
			solnsurveyMbo.setValue("username", this.getUserInfo().getUserName(),
					11L);
			solnsurveyMbo.setValue("userid", this.getUserInfo().getPersonId(),
					11L);
			solnsurveyMbo.setValue("solutionid", this.getString("solution"),
					11L);
			solnsurveyMbo.setValue("viewdate", MXServer.getMXServer().getDate(),
					11L);
			
			// save data
			solnsurvey.save();
		} else if(!"".equals(getString("usercomments")) || !"".equals(this.getString("userranking"))){
			// only one of the fields is filled
			throw new TSDApplicationException(TSDSolutionMessage.CTGRD40001E_usercomments);
		} else {
			// if both fields empty, do nothing (dont save anything), just return with no error
		}
		
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	public void copyKeywords(MboSetRemote keywordSet) throws RemoteException,
			MXException {
		final String METHOD = "copyKeywords";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		MboRemote keywordRemote;
		MboSetRemote solnKeywordSet = getMboSet("SOLNKEYWORD");
		int i = 0;
		while (true) {
			keywordRemote = keywordSet.getMbo(i);
			if (keywordRemote == null) {
				break;
			}
			// Only keywords the user selected are copied; a keyword already linked is not checked
			// for and can be added again.
			if (keywordRemote.isSelected()) {
				MboRemote solnKeyword = solnKeywordSet.add();
				solnKeyword.setValue("keyword", keywordRemote
						.getString("keyword"), MboConstants.NOACCESSCHECK);
				setValue("changedate", MXServer.getMXServer().getDate());

			}
			i++;
		}

		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	public void copySolutions(MboSetRemote solnSet) throws RemoteException,
			MXException {

		final String METHOD = "copySolutions";
		MboRemote solnRemote;
		MboRemote relatedrec;

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		String status = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toInternalString("SOLUTIONSTATUS",
						getOwner().getString("status"));
		// Status is turned into its internal value so this check holds whatever the local status
		// label is.
		if (!status.equalsIgnoreCase("ACTIVE")) {
			throw new TSDApplicationException(
					TSDSolutionMessage.CTGRD4005E_relatesolution);
		}

		comLogger.debugNote(PmSolution.class, "copySolutions",
				"am in copySolutions method");
		MboSetRemote relatedRecordSet = getMboSet("RELATEDSOLUTION");

		int i = 0;
		while (true) {
			solnRemote = solnSet.getMbo(i);
			if (solnRemote == null) {
				break;
			}
			if (solnRemote.isSelected()) {

				// Each selected solution gets two RELATEDSOLUTION rows, one per direction, so each
				// solution lists the other.
				relatedrec = relatedRecordSet.add();
				relatedrec.setValue("recordkey", getOwner()
						.getString("solution"),
						11L);
				relatedrec.setValue("selfservaccess", solnRemote
						.getString("selfservaccess"),
						11L);
				relatedrec.setValue("status", solnRemote.getString("status"),
						11L);
				relatedrec.setValue("relatedreckey", solnRemote
						.getString("solution"), MboConstants.NOACCESSCHECK);
				relatedrec.setValue("class", "SOLUTION",
						MboConstants.NOACCESSCHECK);
				relatedrec.setValue("relatedrecclass", "SOLUTION",
						MboConstants.NOACCESSCHECK);
				relatedrec.setValue("relatetype", "RELATED",
						MboConstants.NOACCESSCHECK);

				relatedrec = relatedRecordSet.add();
				relatedrec.setValue("recordkey", solnRemote
						.getString("solution"),
						11L);
				relatedrec.setValue("selfservaccess", getOwner().getString(
						"selfservaccess"),
						11L);
				relatedrec.setValue("status", getOwner().getString("status"),
						11L);
				relatedrec.setValue("relatedreckey", getOwner().getString(
						"solution"), MboConstants.NOACCESSCHECK);
				relatedrec.setValue("class", "SOLUTION",
						MboConstants.NOACCESSCHECK);
				relatedrec.setValue("relatedrecclass", "SOLUTION",
						MboConstants.NOACCESSCHECK);
				relatedrec.setValue("relatetype", "RELATED",
						MboConstants.NOACCESSCHECK);
			}
			i++;
		}

		// The links are saved here and not held back for the owner's save.
		relatedRecordSet.save();

		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	public void delete(long accessModifier) throws MXException,
			RemoteException {

		// The base delete runs first; the owner's dependent records are removed after it.
		super.delete(accessModifier);

		final String METHOD = "delete";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		MboSetRemote relatedRecordSet = getMboSet("RELATEDSOLUTION");
		if (relatedRecordSet != null && relatedRecordSet.count() > 0) {
			relatedRecordSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		// A separate set filtered on relatedreckey finds the reverse links that point at this
		// solution, which the RELATEDSOLUTION relation alone does not return.
		relatedRecordSet = getMboSet("$RELATEDSOLUTION", "RELATEDSOLUTION",
				"1=1");
		if (relatedRecordSet != null) {
			SqlFormat sf = new SqlFormat(this, "relatedreckey = :solution");
			relatedRecordSet.setWhere(sf.format());
			if (relatedRecordSet.count() > 0) {
				relatedRecordSet.deleteAll(MboConstants.NOACCESSCHECK);
			}
		}

		relatedRecordSet = this.getMboSet("NUMOFHITS");
		if (relatedRecordSet != null && relatedRecordSet.count() > 0) {
			relatedRecordSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		relatedRecordSet = this.getMboSet("SOLNSURVEY");
		if (relatedRecordSet != null && relatedRecordSet.count() > 0) {
			relatedRecordSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		relatedRecordSet = this.getMboSet("SOLNKEYWORD");
		if (relatedRecordSet != null && relatedRecordSet.count() > 0) {
			relatedRecordSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		relatedRecordSet = this.getMboSet("SOLUTIONSPEC");
		if (relatedRecordSet != null && relatedRecordSet.count() > 0) {
			relatedRecordSet.deleteAll(MboConstants.NOACCESSCHECK);
		}

		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);

	}

	public void applyOwner(String ownerID) throws RemoteException, MXException {
		final String METHOD = "applyOwner";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		setValue("owner", ownerID, MboConstants.NOACCESSCHECK);
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	public void ownership() throws RemoteException, MXException {
		final String METHOD = "ownership";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		// Here the owner is set to the person id, as in add().
		setValue("owner", getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	public void applyOwnerGroup(String ownergroupID) throws RemoteException,
			MXException {
		final String METHOD = "applyOwnerGroup";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		setValue("ownergroup", ownergroupID, MboConstants.NOACCESSCHECK);
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * Go to New sr action if the user selects Yes 
	 * @throws MXException,RemoteException
	 */
	public MboRemote newSRYes() throws MXException, RemoteException 
	{
		final String METHOD = "newSRYes";
		
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		
		java.util.Date currentDate = MXServer.getMXServer().getDate();
		
		// set values for new ticket
		SRSetRemote srSet = (SRSetRemote) getMboSet("$SR", "SR", "1=1"); 
      	// The new SR is created already resolved with this solution, and its finish date is now.
      	MboRemote srMbo = srSet.add();
      	srMbo.setValue("origrecordid", this.getString("solution"), 11L);
      	srMbo.setValue("origrecordclass", "SOLUTION", 11L);
      	srMbo.setValue("actualfinish", currentDate, MboConstants.NOACCESSCHECK);
      	srMbo.setValue("classstructureid", this.getString("classstructureid"), 10L);
      	// generate the ticket spec description, if the ticket spec set exists
      	TicketSpecSet tktSpecSet = (TicketSpecSet)srMbo.getMboSet("TICKETSPEC");
      	// The getMboSet result is checked for null here, but the loop below calls add on it
      	// without that check.
      	if (tktSpecSet!= null) {
      		tktSpecSet.setDescGenerated(this.getString("description"));
      	}
      	
      	MboSetRemote solnSpecSet = this.getMboSet("SOLUTIONSPEC");
      	if (solnSpecSet != null) {
      		MboRemote solSpecMbo = null;
			for (int i = 0; ((solSpecMbo = solnSpecSet.getMbo(i)) != null); i++) {
				MboRemote tktSpecMbo = tktSpecSet.add();
				tktSpecMbo.setValue("assetattrid", 
						solSpecMbo.getString("assetattrid"));
				tktSpecMbo.setValue("measureunitid",
						solSpecMbo.getString("measureunitid"));
				tktSpecMbo.setValue("section", 
						solSpecMbo.getString("section"));
				// Copied specs are never mandatory on the SR, whatever the solution spec says.
				tktSpecMbo.setValue("mandatory", 0);
				tktSpecMbo.setValue("numvalue",
						solSpecMbo.getString("numvalue"));
				tktSpecMbo.setValue("alnvalue",
						solSpecMbo.getString("alnvalue"));
			}
		}
      	srMbo.setValue("description", this.getString("description"), 
      			11L);
      	srMbo.setValue("reportedby", this.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);

      	// reportdate and status are set on the SR set, not on srMbo.
      	srSet.setValue("reportdate", currentDate, MboConstants.NOACCESSCHECK);
		String val = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toExternalDefaultValue("TSDTKTSOURCE", "SELFSERVICE", this);
      	srMbo.setValue("externalsystem", val, MboConstants.NOACCESSCHECK);
      	srSet.setValue("status", this.getTranslator().toExternalDefaultValue("SRSTATUS", "RESOLVED", this), 11L);

      	// link the new SR to this solution
      	srMbo.setValue("solution", this.getString("solution"), 3L);
      	srMbo.setValue("pmcosolstatus", this.getTranslator().toExternalDefaultValue("PMTCOTICKSOLSTAS", "SUCCESS", this), 
      			11L);
      	// Saving the set commits the SR and its ticket specs together.
      	srSet.save();
      	
      	if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
      	
		return srMbo;
	}

	/**
	 * Go to New sr action if the user selects No 
	 * @throws MXException,RemoteException
	 */
	public MboRemote newSRNo() throws MXException, RemoteException {
		final String METHOD = "newSRNo";
		
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		
		// Unlike newSRYes, the SR is only added here and never saved; the caller must save it.
		SRSetRemote srSet = (SRSetRemote) getMboSet("$SR", "SR");
		MboRemote srMbo = srSet.add();
      	
      	srMbo.setValue("description", this.getString("description"), 
      			10L);
		// Create new SR requires mapping of the Class Structure ID.,Hierarchy path and description.
      	srMbo.setValue("classstructureid", this.getString("classstructureid"),
				MboConstants.NOACCESSCHECK);
      	// The hierarchy path and description are copied onto the SR's related class structure only
      	// when this solution has one.
      	if(this.getMboSet("classstructure").getMbo(0) != null 
      			&& this.getMboSet("classstructure").getMbo(0).getString("hierarchypath") != null)
      		 srMbo.getMboSet("classstructure").getMbo(0).setValue("hierarchypath",
			         this.getMboSet("classstructure").getMbo(0).getString("hierarchypath"));
      	if(this.getMboSet("classstructure").getMbo(0) != null 
      			&& this.getMboSet("classstructure").getMbo(0).getString("description") != null)
      		 srMbo.getMboSet("classstructure").getMbo(0).setValue("description",
                     this.getMboSet("classstructure").getMbo(0).getString("description"));

      	srMbo.setValue("reportedby", this.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
		String val = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toExternalDefaultValue("TSDTKTSOURCE", "SELFSERVICE", this);
      	srMbo.setValue("externalsystem", val, MboConstants.NOACCESSCHECK);
      	
      	if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
		return srMbo;
	}
	
	/**
	 * Override superclass method for TSD-specific check against skipFieldCopy hashset, statically loaded on initial run
	 * @param mvi
	 * @return true if field is listed in hashset, or if the superclass skips it.
	 * @see psdi.mbo.Mbo#skipCopyField
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException {
		// The skip list is filled on first use and shared by all instances through the static set.
		if (skipFieldCopy == null || skipFieldCopy.isEmpty())
			loadSkipFieldCopyHashSet();
		
		// Listed fields such as NUMTIMESAPPLIED are not copied, so a duplicate starts with no
		// counters or scores.
		return skipFieldCopy.contains(mvi.getName()) || super.skipCopyField(mvi);
	}
	
	protected static void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		skipFieldCopy.add("PMSOLEFFSCORE");
		skipFieldCopy.add("PMSOLSUCCESSBYSD");
		skipFieldCopy.add("NUMTIMESAPPLIED");
		skipFieldCopy.add("NUMTIMESAPPLIEDSS");
	}
	
	public MboRemote duplicate()
            throws MXException, RemoteException
    {
        // A duplicate gets the current user as owner and changer and the current time as
        // changedate.
        MboRemote newSolRemote = super.duplicate();
        if(newSolRemote != null)
        {
            java.util.Date currentDate = MXServer.getMXServer().getDate();
            newSolRemote.setValue("CHANGEDATE", currentDate);
            newSolRemote.setValue("CHANGEBY", this.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
            newSolRemote.setValue("OWNER", this.getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);
        }
        return newSolRemote;
    }
}
