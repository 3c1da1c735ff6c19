/*
 * Builds and queries per-language Lucene indexes over service desk and catalog records, then turns
 * the matched ids into SQL where clauses for the caller's Mbo sets. Indexing through
 * createIndexingSearch reads the records changed since the last success date kept in a
 * srm.properties state file in each index folder. It replaces their documents through a
 * per-language cache of IndexWriters, adds attachment files as separate documents and closes every
 * cached writer at the end. Searching cleans the user's text and searches the base language index
 * and the user's search language index. It merges the matching ids per record type, records best
 * scores and attachment names, and builds one clause per type. Instance state (scores,
 * attachFileName, session) carries a search's results to later setMboSetScore and
 * setAttachmentFileName calls, while install checks, database vendor and date pattern are cached
 * in static fields.
 */
package com.ibm.tsd.pmsearch.app;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.ibm.tsd.TSDSearchMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.JFrostAnalyzer;
import com.ibm.tsd.util.JFrostTokenizer;
import com.ibm.tsd.util.ProductInfo;
import com.ibm.tsd.util.SearchLogHelper;
import com.ibm.tsd.util.SrmRTEHelper;
import com.ibm.tsd.util.UnicodeUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

import psdi.common.condition.MaxCondition;
import psdi.mbo.DataRestriction;
import psdi.mbo.DataRestrictionCache;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.mbo.Translate;
import psdi.security.ConnectionKey;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

public class SrmSearchEngine {
	
    private final static Class<SrmSearchEngine> CLASSNAME=SrmSearchEngine.class;
	/**
	 * Reference Mbo. The install checks, the record sets read for indexing, the person lookup and
	 * the MAXOBJECT checks open their Mbo sets from it, and its user info is used whenever no
	 * session has been set.
	 */
	private MboRemote refMbo;
	/**
	 * Matched attachment names keyed by "solution" or "ticket" plus the record id, or by
	 * updateSearchSource's mboName plus id. The searchResultsAttachment overloads fill it and
	 * getAttachmentNameFromID reads it. Entries are only added or replaced, never removed, so they
	 * last for the life of this instance.
	 */
	private Map<String,String> attachFileName = new HashMap<String,String>();	
	
	// lucene index config properties
	public static final String MAX_COUNT = "GlobalSearch.maxCount"; //$NON-NLS-1$
	/**
	 * When this property parses to a nonzero int, loadAttrbts stops requiring persistent=1, so
	 * non-persistent attributes can also be listed and indexed; the default read there is 0.
	 */
	public static final String ENABLE_UNPERSIST_FIELD = "GlobalSearch.enable.unpersist.field"; //$NON-NLS-1$
	public static final String DEFAULT_COUNT = "500"; //$NON-NLS-1$
	/**
	 * Field holding an attachment's text. In this class only createIndexDocForFile writes it, so a
	 * query on this field alone matches attachment documents only.
	 */
	public static final String CONTENTS = "contents";
	public static final String FILE = "file";

	public static final String OFFER_MBO_CLASS = "offer";
	public static final String CATALOG_MBO_CLASS = "catalog";
	public static final String CATALOG_REQUEST_MBO_CLASS = "catalogRequest";
	/**
	 * Written into the class field of template documents; searchResultsInternal compares the class
	 * field with the literal tktemplate ignoring case.
	 */
	public static final String TICKET_TEMPLATE_MBO_CLASS = "tktemplate";
	
	public static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Attachments longer than this many bytes, 1000000 by default, are not indexed;
	 * createIndexDocForFile reads the limit through getMaxFileLength.
	 */
	public static final String MAX_FILE_LENGTH_KEY = "PmObjSearchCron.maxFileLength"; //$NON-NLS-1$
	public static final String DEFAULT_MAX_FILE_LENGTH = "1000000"; //$NON-NLS-1$
	public static final String STATIC_STATE_COMMENTS = "This is an IBM generated file.  Do not modify this file."; //$NON-NLS-1$
	/**
	 * State file kept in each language's index folder. It holds the last success dates as
	 * milliseconds since the epoch, and when it is missing buildWriter creates it and starts a
	 * fresh index.
	 */
	public static final String STATE_FILENAME = "srm.properties";
	protected static Hashtable<String, Properties> _stateFiles = new Hashtable<String, Properties>();
	
	// state file keys holding the date of the last successful indexing run
	public static final String SR_LAST_SUCCESS_DATE = "sr.success.date"; //$NON-NLS-1$
	public static final String INC_LAST_SUCCESS_DATE = "incident.success.date"; //$NON-NLS-1$
	public static final String PRB_LAST_SUCCESS_DATE = "problem.success.date"; //$NON-NLS-1$
	public static final String SOLN_LAST_SUCCESS_DATE = "solution.success.date"; //$NON-NLS-1$
	public static final String TKTEMPLATE_LAST_SUCCESS_DATE = "tktemplate.success.date"; //$NON-NLS-1$
	/**
	 * The catalog offer and catalog request passes use these two keys for both the current and the
	 * old Mbo names, so both passes share one pair of dates.
	 */
	public static final String CAT_LAST_SUCCESS_DATE = "catalog.success.date";
	public static final String CATREQ_LAST_SUCCESS_DATE = "catalogreq.success.date";
	
	public static final Class CLASS = SrmSearchEngine.class;
	protected final static SearchLogHelper logger = SearchLogHelper.getInstance();

	// date handling related variables
	protected enum DatabaseVendors {
	    DB2,
	    ORA,
	    SQS
	}
	
	/**
	 * Vendor cached for the JVM by getDatabaseVendor on first use; reads and writes go through
	 * DB_VENDOR_MUTEX.
	 */
	protected static DatabaseVendors _dbVendor = null;
	protected final static Object DB_VENDOR_MUTEX = new Object();
	/**
	 * Cached pattern string, not a SimpleDateFormat instance, set by getSimpleDateFormat; guarded
	 * by SIMPLE_DATE_FORMAT_MUTEX.
	 */
	protected static String _simpleDateFormat = null;
	protected final static Object SIMPLE_DATE_FORMAT_MUTEX = new Object();
	/**
	 * The three 0 characters are not pattern letters, so SimpleDateFormat writes them literally
	 * after the milliseconds, padding the fraction to six digits.
	 */
	protected static String DB2_SIMPLE_DATE_FORMAT = "yyyy-MM-dd-HH.mm.ss.SSS000";
	/**
	 * Must stay in step with ORACLE_SQL_DATE_FORMAT: getWhereClausePhrase formats the date with
	 * this pattern and TO_DATE reads the text back with that one.
	 */
	protected static String ORACLE_SIMPLE_DATE_FORMAT = "yyyy-MM-dd-HH.mm.ss";
	protected static String SQS_SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";		

	// set once the static fields above have been initialized
	protected static boolean STATICALLY_INITIALIZED = true;

	/**
	 * Extra attribute names from loadAttrbts, filled lazily by their getters; indexSolutions and
	 * addTicketDoc add each name as its own tokenized field.
	 */
	private List<String> solutionAttrbtsList = null;
	private List<String> ticktAttrbts = null;
	
	private final static String ORACLE_SQL_DATE_FORMAT = "YYYY-MM-DD-HH24.MI.SS";
    public static final String LWDICT = "LWDICT";
    /**
     * Config property naming the parent folder of all language index folders; see getIndexDir.
     */
    public static final String LUCENEOBJINDEX = "LUCENEOBJINDEX";

    //Field which match query needs to be done 
	public static final String DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String SOLUTIONID = "solutionid"; //$NON-NLS-1$
	public static final String SOLUTION = "solution"; //$NON-NLS-1$
	public static final String TYPE = "type"; //$NON-NLS-1$
	/**
	 * Used both as the alias of the classification description when solutions are indexed and as a
	 * search field in buildSearchFieldsList, so both sides read this one constant and its spelling
	 * must stay the same for both.
	 */
	public static final String CLASSIFICATION = "classiication"; //$NON-NLS-1$
	public static final String STATUS = "status"; //$NON-NLS-1$

	public static final String PROBLEMCODE = "problemcode_longdescription"; //$NON-NLS-1$
	public static final String FR1CODE = "fr1code_longdescription"; //$NON-NLS-1$
	public static final String FR2CODE = "fr2code_longdescription"; //$NON-NLS-1$
	/**
	 * Matches the field name written by indexLongDescriptionFields for a long description whose
	 * owner column is DESCRIPTION, since that method lowercases the owner column plus
	 * _LONGDESCRIPTION.
	 */
	public static final String DESCRIPTION_LD = "description_longdescription"; //$NON-NLS-1$
	public static final String TICKETID = "ticketid"; //$NON-NLS-1$
	/**
	 * Stored untokenized on ticket documents and on their attachment documents, so one delete by
	 * this term removes a ticket and all of its earlier attachment documents.
	 */
	public static final String TICKETUID = "ticketuid"; //$NON-NLS-1$
	/**
	 * Field holding the kind of record a document came from; searchResultsInternal picks the
	 * result set of each hit by this value.
	 */
	public static final String CLASS_STR = "class"; //$NON-NLS-1$
	public static final String CLASSSTRUCTUREID = "classstructureid"; //$NON-NLS-1$
	public static final String OWNERID = "ownerid";

	public static final String ITEMID = "itemid";
	public static final String TEMPLATEID = "tktemplateid"; //$NON-NLS-1$
	public static final String ITEMNUM = "ITEMNUM";
	public static final String PMSCCRID = "PMSCCRID";
	/**
	 * Id attribute of catalog requests under the old Mbo name; also the field read back from
	 * old-name hits.
	 */
	public static final String PMSCCRID_OLD = "mrid";

        public static final String KEYWORD = "keyword"; //$NON-NLS-1$
        
        public static final String LANGUAGE_CODE_KEY = "langcode"; //$NON-NLS-1$
        public static final String EMPTY_STRING = "";    
	
	public static final String DB2 = "DB2";
	public static final String ORACLE = "ORACLE";
	
	/**
	 * Current and old Mbo names of offerings, catalogs and catalog requests. The old names are
	 * indexed and searched only when isUpgradedVersion returns true.
	 */
	private static final String MBONAME_OFFER = "PMSCSRVOF";
	private static final String MBONAME_OFFER_OLD = "PMSCOFFERING";
	private static final String MBONAME_CATALOG = "PMSCCATALOG";
	private static final String MBONAME_CATALOG_OLD = "PMSCCATDATA";
	private static final String MBONAME_CATALOG_REQUEST = "PMSCCR";
	private static final String MBONAME_CATALOG_REQUEST_OLD = "PMSCMR";
	
	/**
	 * Offer attributes indexed as tokenized, unstored fields under these names.
	 * buildSearchFieldsList adds the same array as search fields when offers are selected, so
	 * indexing and search use one list.
	 */
	private static final String[] INDEXED_ATTRIBUTES_OFFER = 
			new String[] {"ITEMNUM", "DESCRIPTION_LONGDESCRIPTION", "DESCRIPTION", "COMMODITY", "COMMODITYGROUP", "CLASSSTRUCTURE.DESCRIPTION_CLASS", "KEYWORDS"};
	/**
	 * Offer attributes converted from rich text to plain text before indexing.
	 */
	private static final String[] INDEXED_RTE_ATTRIBUTES_OFFER = new String[] {"DESCRIPTION_LONGDESCRIPTION"};
	/**
	 * Stored untokenized so the id can be read back from hits and matches the delete term used
	 * when the offer is reindexed.
	 */
	private static final String[] STORED_ATRIBUTES_OFFER = new String[] {"itemid"};
	private static final String[] STORED_ATRIBUTES_CATALOG = new String[] {"itemid"};

	private static final String[] INDEXED_ATTRIBUTES_CATALOG_REQUEST = new String[] {"PMSCCRNUM", "DESCRIPTION"};
	private static final String[] INDEXED_ATTRIBUTES_CATALOG_REQUEST_OLD = new String[] {"MRNUM", "DESCRIPTION"};
	private static final String[] STORED_ATTRIBUTES_CATALOG_REQUEST = new String[] {"PMSCCRID"};
	private static final String[] STORED_ATTRIBUTES_CATALOG_REQUEST_OLD = new String[] {"mrid"};
	
	private static final String MBONAME_TEMPLATE = "TKTEMPLATE";
	private static final String[] INDEXED_ATTRIBUTES_TEMPLATE = new String[] {"description"};
	private static final String[] STORED_ATTRIBUTES_TEMPLATE = new String[] {"tktemplateid"};

	/**
	 * Per catalog request Mbo name, current or old, these three maps give the id attribute, the
	 * attributes to store and the attributes to index; addCatalogRequestDoc picks one entry of
	 * each by the class name it receives.
	 */
	private static Map<String, String> catalogRequestIds = new HashMap<String, String>()
	{{
		put(MBONAME_CATALOG_REQUEST, PMSCCRID);
		put(MBONAME_CATALOG_REQUEST_OLD, PMSCCRID_OLD);
	}};
	private static Map<String, String[]> catalogRequestForStore = new HashMap<String, String[]>()
	{{
		put(MBONAME_CATALOG_REQUEST, STORED_ATTRIBUTES_CATALOG_REQUEST);
		put(MBONAME_CATALOG_REQUEST_OLD, STORED_ATTRIBUTES_CATALOG_REQUEST_OLD);
	}};
	private static Map<String, String[]> catalogRequestForIndex = new HashMap<String, String[]>()
	{{
		put(MBONAME_CATALOG_REQUEST, INDEXED_ATTRIBUTES_CATALOG_REQUEST);
		put(MBONAME_CATALOG_REQUEST_OLD, INDEXED_ATTRIBUTES_CATALOG_REQUEST_OLD);
	}};
	
	/**
	 * Per-language IndexWriter cache, created lazily by getWriterHash and detached by
	 * optimizeAndCloseWriters; guarded by WRITER_HASH_MUTEX.
	 */
	private Map<String, IndexWriter> _writerHash = null;
	private final Object WRITER_HASH_MUTEX = new Object();

	protected static String _runningCronTaskId = null;
	/**
	 * Set by addTicketDoc when any ticket fails. The problem, incident and SR passes then keep
	 * their old success date, so the same records are read again on the next run.
	 */
	protected boolean _error = false;
	/**
	 * Install flags cached for the whole JVM after the first MAXVARS lookup; null means not
	 * checked yet.
	 */
	private static Boolean catalogInstalled = null;
	private static Boolean deskInstalled = null;
	private static Boolean solutionInstalled = null;
	private static Boolean serviceProviderInstalled = null;
    /**
     * Created at the start of each indexing run; addAttributeForIndexing uses it to turn rich text
     * attributes into plain text.
     */
    private SrmRTEHelper srmRTEHelper;
	/**
	 * Becomes true once isOKToRun passes; a failed check is not stored, so it is repeated on the
	 * next call.
	 */
	private static Boolean okToRun = null;

	public SrmSearchEngine(MboRemote mbo) {
		this.refMbo = mbo;
	}
	
	/**
	 * Checks once per JVM whether the MAXVARS variable DBPMSC_PMP exists. Later calls, from any
	 * instance and with any Mbo, return the cached answer.
	 */
	public static boolean isCatalogInstalled(MboRemote mboRemote) throws MXException, RemoteException {
		String METHOD = "isCatalogInstalled";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "isCatalogInstalled");
		if(catalogInstalled == null)
			catalogInstalled = checkMAXVAR(mboRemote, "DBPMSC_PMP");
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "isCatalogInstalled");
		}					
		return catalogInstalled;
	}

	/**
	 * Same once-per-JVM caching, for DBTSDCOM_PMP; the answer decides whether the desk passes and
	 * desk search branches run.
	 */
	public static boolean isDeskInstalled(MboRemote mboRemote) throws MXException, RemoteException {
		String METHOD = "isDeskInstalled";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "isDeskInstalled");
		if(deskInstalled == null)
			deskInstalled = checkMAXVAR(mboRemote, "DBTSDCOM_PMP");
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "isDeskInstalled");
		}					
		return deskInstalled;
	}

	/**
	 * Same caching, for DBSOLUTION_PMP; indexing skips solutions and getAllSDAttrbts leaves out
	 * the solution object when it is false.
	 */
	public static boolean isSolutionInstalled(MboRemote mboRemote) throws MXException, RemoteException {
		String METHOD = "isSolutionInstalled";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "isSolutionInstalled");
		if(solutionInstalled == null)
			solutionInstalled = checkMAXVAR(mboRemote, "DBSOLUTION_PMP");
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "isSolutionInstalled");
		}					
		return solutionInstalled;
	}
	
	/**
	 * Same caching, for DBSDSP; when true the desk clause builders append the user's row
	 * restrictions through addSPSecurity.
	 */
	public static boolean isServiceProviderInstalled(MboRemote mboRemote) throws Exception {
		String METHOD = "isServiceProviderInstalled";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "isServiceProviderInstalled");
		if(serviceProviderInstalled == null)
			serviceProviderInstalled = checkMAXVAR(mboRemote, "DBSDSP");
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "isServiceProviderInstalled");
		}					
		return serviceProviderInstalled;
	}
	
	/**
	 * Opens MAXVARS with 1=1, narrows it to the variable name and resets so the new where is
	 * queried; any matching row counts as installed.
	 */
	private static boolean checkMAXVAR(MboRemote mboRemote, String varName) throws MXException, RemoteException {
	  String METHOD = "checkMAXVAR";
	  if (logger.isDebugEnabled())
		 logger.debugEntry(CLASS, "checkMAXVAR");
	  boolean check = false;
	  MboSetRemote varsSet2 = mboRemote.getMboSet("$MAXVARS", "MAXVARS",  "1=1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	  varsSet2.setWhere("varname = '" + varName + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	  varsSet2.reset();
	  if(varsSet2.count()>0) {
		  check = Boolean.valueOf(true);
	  }
	  else {
		  check = Boolean.valueOf(false);
	  }
	  
	  if (logger.isDebugEnabled()) {
	   logger.debugExit(CLASSNAME, "checkMAXVAR"); //$NON-NLS-1$
	  }			
	  return check;
	}

    /**
     * Runs one incremental indexing pass. A leftover write.lock in the base language index is
     * removed before its writer opens, the catalog is indexed first, and with the desk installed
     * the attribute lists are loaded before templates, solutions, problems, incidents and SRs use
     * them. Writers of every language touched are optimized and closed, and the connection freed,
     * even when a step throws; exceptions are logged, not thrown.
     */
    public void createIndexingSearch()
    {
        String METHOD = "createIndexingSearch";
        if (logger.isDebugEnabled()) {
            logger.debugEntry(CLASS, "createIndexingSearch");
        }
        try {
            // if we're not in an expected condition, then don't build the index
            boolean okToRun = isOKToRun();
            if (okToRun)
            {
            	Connection connection = null;
            	IndexWriter writer = null;
            	String language;
            	Properties configData;
				MXServer mxServer = MXServer.getMXServer();
            	UserInfo userInfo = mxServer.getSystemUserInfo();
            	try {
            		// build the IndexWriter - need to unlock the index if necessary
            		language = MXServer.getMXServer().getBaseLang();
            		configData = MXServer.getMXServer().getConfig();
            		String indexDir = getIndexDir(language, configData);
            		// A write.lock left by an interrupted run would keep the writer from opening;
            		// deleting it here relies on no other writer working on the folder at the same
            		// time.
            		if (isUpdating(indexDir))
            			releaseLock(indexDir);
            		writer = getIndexWriter(configData, language);
            		connection = getConnection(userInfo.getConnectionKey());
            		MaximoDD maximoDD = mxServer.getMaximoDD();
            		Translate translator = maximoDD.getTranslator();

            		// Must exist before any attribute is indexed with isRTE set, which happens in
            		// the catalog pass.
            		srmRTEHelper = new SrmRTEHelper();
            		boolean catalogInstalled = isCatalogInstalled(refMbo);
            		if(catalogInstalled){
            			indexPMSCCATALOG(configData, connection, indexDir, writer);
					}
					else {
						if (logger.isDebugEnabled())
							logger.debugNote(CLASS, "createIndexingSearch", "Catalog is not installed.");
					}
            		//populate the list of Solution Attributes
					boolean deskInstalled = isDeskInstalled(refMbo);
					if(deskInstalled) {
						// Fills both attribute lists so that the solution and ticket passes below
						// add the extra searchable attributes.
						loadMXAttrbtes();
						indexTktTemplates(connection, configData, translator, indexDir, writer);
						if(isSolutionInstalled(refMbo)) {
	            			indexSolutions(connection, configData, translator, indexDir, writer, language);
	            		}
						indexProblems(connection, configData, translator, indexDir, writer);            		
	            		indexIncidents(connection, configData, translator, indexDir, writer);            		
	            		indexSRs(connection, configData, translator, indexDir, writer);            		            		            	
					}
					else {
						if (logger.isDebugEnabled())
							logger.debugNote(CLASS, "createIndexingSearch", "Service Desk is not installed.");
					}
            	}
            	finally {
            		// optimize and close the writers
            		optimizeAndCloseWriters();
            		if (connection != null)
            		{
            			closeConnection(userInfo.getConnectionKey());
            		}
            	}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.logException(CLASS,"createIndexingSearch", e);
				String msg = getErrorMessageForThrowable(e);
				logger.errorNote(CLASS, "createIndexingSearch", msg);
			}
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASS, "createIndexingSearch",""); //$NON-NLS-1$
			}
		}
		
	}
	
	/**
	 * Cleans the text with cleanSearchString. When the raw text holds none of the operator strings
	 * and the cleaned text is not blank, the result is instead built by assembySearchExpression
	 * from the raw text; otherwise the cleaned text goes to the parser as the user typed it.
	 */
	private String parseSearchString(String searchString) {
		String METHOD = "parseSearchString";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "parseSearchString");
		String line = cleanSearchString(searchString);
		// Both the operator test and the expanded expression read the raw searchString, while the
		// blank test reads the cleaned line.
		if(!checkLuceneOperator(searchString) && line.trim().length() > 0) {
			line = assembySearchExpression(searchString);
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "parseSearchString");
		}					
		return line;
	}
	
	/**
	 * Matches the whole phrase or any word as a prefix. Words are split on spaces only: net down
	 * gives "net down" OR net* OR down*.
	 */
	private String assembySearchExpression(String searchString) {
		String METHOD = "assembySearchExpression";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "assembySearchExpression");
		StringBuilder line = new StringBuilder();
		line.append("\"" + searchString + "\" OR "); //$NON-NLS-1$ //$NON-NLS-2$
		StringTokenizer words = new StringTokenizer(searchString, " "); //$NON-NLS-1$
		while(words.hasMoreTokens()) {
			String word = words.nextToken();
			line.append(word + "*"); //$NON-NLS-1$
			if(words.hasMoreTokens()) {
				line.append(" OR "); //$NON-NLS-1$
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "assembySearchExpression");
		}					
		return line.toString();
	}
	
	@SuppressWarnings("unused")
	private String assembySmartSearchExpression(String searchString) {
		String METHOD = "assembySmartSearchExpression";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "assembySmartSearchExpression");
		
		StringBuilder line = new StringBuilder();
		StringTokenizer words = new StringTokenizer(searchString, " "); //$NON-NLS-1$

		while(words.hasMoreTokens()) {
			String word = words.nextToken();
			line.append("("); //$NON-NLS-1$
			line.append(word + "*"); //$NON-NLS-1$
			line.append(" OR "); //$NON-NLS-1$
			line.append(word + "~"); //$NON-NLS-1$
			line.append(")"); //$NON-NLS-1$
			if (words.hasMoreTokens()) {
				line.append(" AND "); //$NON-NLS-1$
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "assembySmartSearchExpression");
		}					
		return line.toString();
	}
	
	/**
	 * Plain substring test, so a word that merely contains an operator string counts too: ORDER
	 * contains OR and e-mail contains -, and either text then reaches the parser unexpanded.
	 */
	private boolean checkLuceneOperator(String searchString) {
		String METHOD = "checkLuceneOperator";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "checkLuceneOperator");
		boolean check = false;
		String operators[] = {"AND", "OR", "NOT", "*", "(", ")", "~", "\"", ":", "?", "[", "]", "{", "}", "^", "+", "-", "&&", "!", "||", "\\", "%"};
		for (String operator : operators) {
			if (searchString.indexOf(operator) != -1) {
				check = true;
				break;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "checkLuceneOperator");
		}					
		return check;
	}
	
	/**
	 * An empty input, or one that becomes empty after cleanup, is returned empty.
	 */
	private String cleanSearchString(String searchString) {
		String METHOD = "cleanSearchString";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "cleanSearchString");
		// Remove empty quotes from the search line from end user input
		String line = searchString;
		String expr = "\"\""; //$NON-NLS-1$
		String substitute = "\""; //$NON-NLS-1$
		// Collapses each pair of double quotes into one, so an empty phrase typed as "" leaves a
		// single quote character.
		line = line.replaceAll(expr, substitute);
		// If the search contains only NOT, AND or OR operators convert them to lower case
		if(line.matches("\\s*(NOT|AND|OR)\\s*")) { //$NON-NLS-1$
			line = line.toLowerCase();
		}
		// Lucene treats the percent sign as a multi char wildcard so convert an asterisk.
		expr = "%"; //$NON-NLS-1$
		substitute = "*"; //$NON-NLS-1$
		line = line.replaceAll(expr, substitute);
		// Clean trailing slash from query text
		if(line.length() > 0 && line.substring(line.length() - 1, line.length()).equals("\\")) { //$NON-NLS-1$
			line = line.substring(0, line.length() - 1);
		}
		// Clean leading tilde from query text
		if(line.length() > 0 && line.substring(0, 1).equals("~")) { //$NON-NLS-1$
			line = line.substring(1);
		}
		// Lucene does not handle wildcard's at the start of a search word
		StringBuilder newLine = new StringBuilder();
		// Tokens are split on spaces and each gets one trailing space, so the result ends in a
		// space that callers trim. Only the first character is dropped: %%net becomes **net and
		// then *net. Whitespace-only text yields no tokens and is returned unchanged.
		StringTokenizer token = new StringTokenizer(line, " ");
		while(token.hasMoreTokens()) {
			String subLine = token.nextToken();
			String charLine = subLine.substring(0, 1);
			if(charLine.equals("*") || charLine.equals("?")) {
				newLine.append(subLine.substring(1) + " ");
			} else {
				newLine.append(subLine + " ");
			}
		}
		if(newLine.length() > 0) {
			line = newLine.toString();
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "cleanSearchString");
		}					
		return line;
	}
            
	/**
	 * Searches one record type, optionally with extra attribute fields, without the default
	 * contents and keyword fields and without recording attachment names, and returns only that
	 * type's where clause. The type and each attribute are passed by their toString values;
	 * buildSearchFieldsList may remove some of them and adds the rest as field names. A null type
	 * is rejected with IllegalStateException.
	 */
	public String simpleSearch(String textSearch, SearchConfigValues mboSearched, List<SearchConfigValues> attributesSearched) throws Exception{
		String METHOD = "simpleSearch";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "simpleSearch");
		List <String> configSearch = new ArrayList<String>();
		if(mboSearched != null){
			configSearch.add(mboSearched.toString());
			if(attributesSearched != null){
				for (SearchConfigValues attributeSearched: attributesSearched){
					configSearch.add(attributeSearched.toString());
				}
			}
			Map<SearchConfigValues, String> results = searchResults(textSearch, configSearch, 0, false, false);
			// The result map is keyed by SearchConfigValues, so the enum itself, not its string,
			// looks up the clause.
			String result = results.get(mboSearched);
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASSNAME, "simpleSearch");
			}					
			return result;
		}
		else
			throw new IllegalStateException("mboSearched parameter can not be null !!. Please get a valid MBO from SearchConfigValues enum");
	}

	/**
	 * An empty type list sends searchResultsInLang down the attachments-only path: just the
	 * contents field is searched, hits are sorted by their MBO field, and attachment names are
	 * recorded for getAttachmentNameFromID.
	 */
	public Map<SearchConfigValues, String> searchAttachments(String textSearch, long tktuid) throws Exception{
		String METHOD = "searchAttachments";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "searchAttachments");		
		Map<SearchConfigValues, String> results = searchResults(textSearch, new ArrayList<String>(), tktuid, false, true);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "searchAttachments");
		}					
		return results;
	}

	/**
	 * Searches with the default fields and, when a ticket or solution type is selected, also
	 * records the names of matching attachments.
	 */
	public Map<SearchConfigValues, String> searchStoringAttachments(String textSearch, List<String> configSearch, long tktuid) throws Exception{
		String METHOD = "searchStoringAttachments";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "searchStoringAttachments");		
		Map<SearchConfigValues, String> results = searchResults(textSearch, configSearch, tktuid, true, true);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "searchStoringAttachments");
		}					
		return results;
	}

	/**
	 * Searches with the default fields and does not record attachment names.
	 */
	public Map<SearchConfigValues, String> search(String textSearch, List<String> configSearch, int tktuid) throws Exception{
		String METHOD = "search";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "search");		
		Map<SearchConfigValues, String> results = searchResults(textSearch, configSearch, tktuid, true, false);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "search");
		}					
		return results;
	}
        
	
	/**
	 * Names-only pass: ids go into the caller's two lists, which searchResultsInLang drops
	 * afterwards, and the attachment names are merged into attachFileName. Every hit is read
	 * through Hits, with no count limit.
	 */
	private void searchResultsAttachment(Searcher searcher, MultiFieldQueryParser parser, String searchLine, List<String> configSearch, ArrayList<String> solnsResult, ArrayList<String> tktsResult) throws RemoteException, MXException, Exception {
		String METHOD = "searchResultsAttachment";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "searchResultsAttachment");
		Query attachmentQuery = null;
		try {
			attachmentQuery = parser.parse(searchLine);
		}
		catch(ParseException pe) {
			// A text the parser rejects is retried once with its special characters escaped; a
			// second ParseException reaches the caller.
			attachmentQuery = parser.parse(addEscape(searchLine));
		}
		if (logger.isDebugEnabled()) {
			logger.debugNote(SearchLogHelper.class, "search", "search string is: " + searchLine);
		}
		// Wildcard and fuzzy terms expand into one clause per matching indexed term; the limit is
		// JVM-wide in Lucene, and lifting it keeps such queries from failing with too many
		// clauses.
		BooleanQuery.setMaxClauseCount(Integer.MAX_VALUE);

		Hits hits_new = searcher.search(attachmentQuery);
		String sql = "";
		HashMap<Object, String> file_names_solns = new HashMap<Object, String>();
		HashMap<Object, String> file_names_tkts = new HashMap<Object, String>();
		for (int i = 0; i < hits_new.length(); i++) {
			Document doc = hits_new.doc(i);
			if (doc.get(SOLUTIONID) != null) {
				solnsResult.add(doc.get(SOLUTIONID));
                // Several attachments on one record are joined in hit order with two spaces, two
                // bars and two spaces between them: hits for solution 12 on a.doc then b.txt give
                // a.doc  ||  b.txt. The name is docname when set, else the file name.
                if (file_names_solns.containsKey(doc.get(SOLUTIONID))) {
                    String temp = file_names_solns.get(doc.get(SOLUTIONID)).toString();
                    if (doc.get("docname") != null && doc.get("docname").length() > 0) {
                        temp = temp + "  ||  " + doc.get("docname");
                    } else {
                        temp = temp + "  ||  " + doc.get("file");
                    }
                    file_names_solns.put(doc.get(SOLUTIONID), temp);
                } else {
                    if (doc.get("docname") != null && doc.get("docname").length() > 0) {
                        file_names_solns.put(doc.get(SOLUTIONID), doc.get("docname"));
                    } else if (doc.get("file") != null && doc.get("file").length() > 0) {
                        file_names_solns.put(doc.get(SOLUTIONID), doc.get("file"));
                    }
                }
			}
			if (doc.get(TICKETUID) != null) {
				tktsResult.add(doc.get(TICKETUID));
                if (file_names_tkts.containsKey(doc.get(TICKETUID))) {
                    String temp = file_names_tkts.get(doc.get(TICKETUID)).toString();
                    if (doc.get("docname") != null && doc.get("docname").length() > 0) {
                        temp = temp + "  ||  " + doc.get("docname");
                    } else {
                        temp = temp + "  ||  " + doc.get("file");
                    }
                    file_names_tkts.put(doc.get(TICKETUID), temp);
                } else {
                    if (doc.get("docname") != null && doc.get("docname").length() > 0) {
                        file_names_tkts.put(doc.get(TICKETUID), doc.get("docname"));
                    } else if (doc.get("file") != null && doc.get("file").length() > 0) {
                        file_names_tkts.put(doc.get(TICKETUID), doc.get("file"));
                    }
                }
			}
		}
        // Keys get a type prefix because a solution and a ticket can have the same id; a later
        // search replaces the value under the same key.
        for (Map.Entry<Object, String> entry : file_names_solns.entrySet()) {
            Object key = entry.getKey();
            String value = entry.getValue();
            attachFileName.put("solution" + key.toString(), value);
        }
        for (Map.Entry<Object, String> entry : file_names_tkts.entrySet()) {
            Object key = entry.getKey();
            String value = entry.getValue();
            attachFileName.put("ticket" + key.toString(), value);
        }
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "searchResultsAttachment");
		}					
	}
        
	/**
	 * Attachments-only search used when no type is selected. Solution attachments go to the
	 * solution set and ticket attachments to the SR, incident or problem set chosen by their MBO
	 * field. The returned flag is true when any such hit was found, which lets searchResults build
	 * the desk clauses.
	 */
	private boolean searchResultsAttachment(Searcher searcher, MultiFieldQueryParser parser, String searchLine, List<String> configSearch, Map<Object, HashSet<String> > outputIDs) throws RemoteException, MXException, Exception {
        String METHOD = "searchResultsAttachment, with outputIDs"; //$NON-NLS-1$
        boolean deskSelected = false;
        if (logger.isDebugEnabled())
            logger.debugEntry(CLASS, "searchResultsAttachment, with outputIDs"); //$NON-NLS-1$
        Query attachmentQuery = null;
        try {
            attachmentQuery = parser.parse(searchLine);
        } catch (ParseException pe) {
            attachmentQuery = parser.parse(addEscape(searchLine));
        }
        HashSet<String> solResultslist = outputIDs.get(SearchConfigValues.SOLUTION);
        HashSet<String> incResultslist = outputIDs.get(SearchConfigValues.INCIDENT);
        HashSet<String> srResultslist = outputIDs.get(SearchConfigValues.SERVICE_REQUEST);
        HashSet<String> prbResultslist = outputIDs.get(SearchConfigValues.PROBLEM);
        if (logger.isDebugEnabled()) {
            logger.debugNote(SearchLogHelper.class, "search", "search string is: " + searchLine); //$NON-NLS-1$
        }
        BooleanQuery.setMaxClauseCount(Integer.MAX_VALUE);
        Hits hits_new = searcher.search(attachmentQuery);
        String sql = ""; //$NON-NLS-1$
        HashMap<Object, String> file_names_solns = new HashMap<Object, String>();
        HashMap<Object, String> file_names_tkts = new HashMap<Object, String>();
        for (int i = 0; i < hits_new.length(); i++) {
            Document doc = hits_new.doc(i);
            if (doc.get(SOLUTIONID) != null) {
                deskSelected = true;
                solResultslist.add(doc.get(SOLUTIONID));
                if (file_names_solns.containsKey(doc.get(SOLUTIONID))) {
                    String temp = file_names_solns.get(doc.get(SOLUTIONID)).toString();
                    if (doc.get("docname") != null && doc.get("docname").length() > 0) {
                        temp = temp + "  ||  " + doc.get("docname");
                    } else {
                        temp = temp + "  ||  " + doc.get("file");
                    }
                    file_names_solns.put(doc.get(SOLUTIONID), temp);
                } else {
                    if (doc.get("docname") != null && doc.get("docname").length() > 0) {
                        file_names_solns.put(doc.get(SOLUTIONID), doc.get("docname"));
                    } else if (doc.get("file") != null && doc.get("file").length() > 0) {
                        file_names_solns.put(doc.get(SOLUTIONID), doc.get("file"));
                    }
                }
            }
            if (doc.get(TICKETUID) != null) {
                // In this class only createIndexDocForFile writes the contents field this parser
                // searches, and for ticket attachments addTicketDoc sets MBO to the internal
                // TKCLASS value compared here.
                if (doc.getField("MBO").stringValue().equalsIgnoreCase("sr")) {
                    srResultslist.add(doc.get(TICKETUID));
                    deskSelected = true;
                }
                if (doc.getField("MBO").stringValue().equalsIgnoreCase("incident")) {
                    incResultslist.add(doc.get(TICKETUID));
                    deskSelected = true;
                }
                if (doc.getField("MBO").stringValue().equalsIgnoreCase("problem")) {
                    prbResultslist.add(doc.get(TICKETUID));
                    deskSelected = true;
                }
                if (file_names_tkts.containsKey(doc.get(TICKETUID))) {
                    String temp = file_names_tkts.get(doc.get(TICKETUID)).toString();
                    if (doc.get("docname") != null && doc.get("docname").length() > 0) {
                        temp = temp + "  ||  " + doc.get("docname");
                    } else {
                        temp = temp + "  ||  " + doc.get("file");
                    }
                    file_names_tkts.put(doc.get(TICKETUID), temp);
                } else {
                    if (doc.get("docname") != null && doc.get("docname").length() > 0) {
                        file_names_tkts.put(doc.get(TICKETUID), doc.get("docname"));
                    } else if (doc.get("file") != null && doc.get("file").length() > 0) {
                        file_names_tkts.put(doc.get(TICKETUID), doc.get("file"));
                    }
                }
            }
        }
        for (Map.Entry<Object, String> entry : file_names_solns.entrySet()) {
            Object key = entry.getKey();
            String value = entry.getValue();
            attachFileName.put("solution" + key.toString(), value);
        }
        for (Map.Entry<Object, String> entry : file_names_tkts.entrySet()) {
            Object key = entry.getKey();
            String value = entry.getValue();
            attachFileName.put("ticket" + key.toString(), value);
        }
        if (logger.isDebugEnabled()) {
            logger.debugExit(CLASSNAME, "searchResultsAttachment, with outputIDs"); //$NON-NLS-1$
        }
        return deskSelected;
    }
	
	/**
	 * Best hit score per id, reset by each searchResults call and read by setMboSetScore. Ids of
	 * every type share this one map, so equal ids of different types share one entry.
	 */
	private Map<String, Float> scores;
	/**
	 * Keeps the highest score seen for an id across hits and across both language searches: 0.4
	 * then 0.7 stores 0.7, and a later 0.5 leaves 0.7.
	 */
	private void setSearchScore(String id, Float currentScore) {
		String METHOD = "setSearchScore";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, "setSearchScore");
		if (scores.containsKey(id)) {
			Float lastScore = scores.get(id);
			if (lastScore.compareTo(currentScore) < 0) {
				scores.put(id, currentScore);
			}
		}
		else {
			scores.put(id, currentScore);
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "setSearchScore");
		}					
	}
        
	/**
	 * Runs the fielded query, takes the top maxCount hits and puts each id into the set of its
	 * type, but only when that type, or CONTENTS, was selected. Scores are recorded for solutions,
	 * templates and offers only. The returned flag comes from isSDChecked on the selection, not
	 * from whether a desk hit was found.
	 */
	private boolean searchResultsInternal(Searcher searcher, MultiFieldQueryParser parser, String lineTextSearch, List<String> configSearch, int maxCount, Map<Object, HashSet<String> > outputIDs) throws RemoteException, MXException, Exception {
        String METHOD = "searchResultsInternal";
        if (logger.isDebugEnabled())
            logger.debugEntry(CLASS, "searchResultsInternal");
        Query query = null;
        try {
            query = parser.parse(lineTextSearch);
        } catch (ParseException pe) {
            query = parser.parse(addEscape(lineTextSearch));
        }
        boolean isUpgraded = isUpgradedVersion();
		HashSet<String> solResultslist = outputIDs.get(SearchConfigValues.SOLUTION);
        HashSet<String> incResultslist = outputIDs.get(SearchConfigValues.INCIDENT);
        HashSet<String> srResultslist = outputIDs.get(SearchConfigValues.SERVICE_REQUEST);
        HashSet<String> prbResultslist = outputIDs.get(SearchConfigValues.PROBLEM);
        HashSet<String> templateResultsList = outputIDs.get(SearchConfigValues.TICKET_TEMPLATE);
        HashSet<String> offResultIds = outputIDs.get(SearchConfigValues.OFFER);
        HashSet<String> catReqResultIds = outputIDs.get(SearchConfigValues.CATALOG_REQUEST);
        HashSet<String> offOldResultIds = null;
        HashSet<String> catReqOldResultIds = null;
        // The old-name sets exist only when searchResults saw an upgraded version, so they stay
        // null otherwise and the checks below skip them.
        if(outputIDs.containsKey(SearchConfigValues.OFFER_OLD))
        	offOldResultIds = outputIDs.get(SearchConfigValues.OFFER_OLD);
        if(outputIDs.containsKey(SearchConfigValues.CATALOG_REQUEST_OLD))
        	catReqOldResultIds = outputIDs.get(SearchConfigValues.CATALOG_REQUEST_OLD);
                                
        boolean deskSelected = isSDChecked(configSearch);
                
        // Unlike the attachment pass, only the top maxCount hits are read here.
        TopDocs results = searcher.search(query, maxCount);
        ScoreDoc[] hits = results.scoreDocs;
	        
	    for (ScoreDoc hit: hits) {
	    	Document doc = searcher.doc(hit.doc);
	    	
	    	Float score = hit.score;
	    	if (logger.isDebugEnabled()) {
                logger.debugNote(SearchLogHelper.class, "search", "the soln is @@@" + doc.get(SOLUTION)); //$NON-NLS-1$
                logger.debugNote(SearchLogHelper.class, "search", "the status is @@@" + doc.get(STATUS)); //$NON-NLS-1$
                logger.debugNote(SearchLogHelper.class, "search", "the ticketid is @@@" + doc.get(TICKETID)); //$NON-NLS-1$
                logger.debugNote(SearchLogHelper.class, "search", "the class is @@@" + doc.get(CLASS_STR)); //$NON-NLS-1$
                logger.debugNote(SearchLogHelper.class, "search", "the description is @@@" + doc.get(DESCRIPTION)); //$NON-NLS-1$
            }                
	    	if(isDeskInstalled(refMbo)){
	    		if (doc.get(SOLUTIONID) != null && (configSearch.contains(SearchConfigValues.SOLUTION.toString()) || configSearch.contains(SearchConfigValues.SOLUTION_ALL.toString()) || configSearch.contains(SearchConfigValues.CONTENTS.toString()))) {
                    String solutionid = doc.get(SOLUTIONID);
                    solResultslist.add(solutionid);
                    setSearchScore(solutionid, score);
	    		}
		        // SRs match the SR, SR_ALL or CONTENTS selection; incidents and problems have no
		        // ALL option. The class values compared are the internal TKCLASS values written by
		        // addTicketDoc, compared ignoring case.
		        if (doc.get(TICKETUID) != null && doc.get(CLASS_STR).equalsIgnoreCase("sr") && (configSearch.contains(SearchConfigValues.SERVICE_REQUEST.toString()) || configSearch.contains(SearchConfigValues.SERVICE_REQUEST_ALL.toString()) || configSearch.contains(SearchConfigValues.CONTENTS.toString())))
		        	srResultslist.add(doc.get(TICKETUID));
		        if (doc.get(CLASS_STR).equalsIgnoreCase("incident") && (configSearch.contains(SearchConfigValues.INCIDENT.toString()) || configSearch.contains(SearchConfigValues.CONTENTS.toString())))
		        	incResultslist.add(doc.get(TICKETUID));
		        if (doc.get(CLASS_STR).equalsIgnoreCase("problem") && (configSearch.contains(SearchConfigValues.PROBLEM.toString()) || configSearch.contains(SearchConfigValues.CONTENTS.toString())))
		        	prbResultslist.add(doc.get(TICKETUID));
		        if(doc.get(CLASS_STR).equalsIgnoreCase("tktemplate") && configSearch.contains(SearchConfigValues.TICKET_TEMPLATE.toString())){
		        	String ticketId = doc.get(TEMPLATEID);
		        	templateResultsList.add(ticketId);
		        	setSearchScore(ticketId, score);
		        }
	    	}
	    	if(isCatalogInstalled(refMbo)){
		        // Offer documents carry their Mbo name as the class, from the offering name passed
		        // through addCatalogDoc.
		        if (doc.get(CLASS_STR).equalsIgnoreCase(MBONAME_OFFER) && configSearch.contains(SearchConfigValues.OFFER.toString())){
		        	String offerId = doc.get(ITEMID);
		        	offResultIds.add(offerId);
		        	setSearchScore(offerId, score);
		        }
		        if (doc.get(CLASS_STR).equalsIgnoreCase(MBONAME_CATALOG_REQUEST) && configSearch.contains(SearchConfigValues.CATALOG_REQUEST.toString()))
		        	catReqResultIds.add(doc.get(PMSCCRID));
		        if(isUpgraded){
		        	if(offOldResultIds != null && doc.get(CLASS_STR).equalsIgnoreCase(MBONAME_OFFER_OLD) && configSearch.contains(SearchConfigValues.OFFER.toString()))
		        		offOldResultIds.add(doc.get(ITEMID));
		        	if(catReqOldResultIds != null && doc.get(CLASS_STR).equalsIgnoreCase(MBONAME_CATALOG_REQUEST_OLD) && configSearch.contains(SearchConfigValues.CATALOG_REQUEST.toString()))
		        		catReqOldResultIds.add(doc.get(PMSCCRID_OLD));
		        }
	    	}
	    }
        
	    if (logger.isDebugEnabled()) {
	    	logger.debugExit(CLASSNAME, "searchResultsInternal"); //$NON-NLS-1$
	    }					
	    return deskSelected;
	}
        
	/**
	 * Builds the list of Lucene fields the query runs over. With defaultSearch, contents is
	 * included, plus keyword when the desk is installed. A CONTENTS selection skips every other
	 * field. Otherwise each selected option maps to its field, every remaining list entry is added
	 * as a field name, and offers and catalog requests add their indexed attribute names. An empty
	 * list falls back to description: defaultSearch false with only CONTENTS selected searches
	 * description.
	 */
	private String[] buildSearchFieldsList(List<String> configSearch, boolean defaultSearch) throws RemoteException, MXException {
        String METHOD = "buildSearchFieldsList"; //$NON-NLS-1$
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildSearchFieldsList");
        ArrayList<String> fields = new ArrayList<String>();          // list of fields to search on
        String[] fields_new= new String[1];
        fields_new[0]=CONTENTS;
        if(defaultSearch){
        	fields.add(CONTENTS);
		}
		if (!configSearch.contains(SearchConfigValues.CONTENTS.toString())) {
			if (isDeskInstalled(refMbo)) {
				if(defaultSearch){
					fields.add(KEYWORD);
				}
				//looking the additional configuration checkbox for each field
				if (configSearch.contains(SearchConfigValues.DESCRIPTION.toString())) {
					fields.add(DESCRIPTION);
					// The caller's list is changed in place; options removed here are also missing
					// when searchResultsInternal later reads the same list to decide which result
					// types to fill.
					configSearch.remove(SearchConfigValues.DESCRIPTION.toString());
				}
				if (configSearch.contains(SearchConfigValues.PROBLEMCODE.toString()))
					fields.add(PROBLEMCODE);
				if (configSearch.contains(SearchConfigValues.FR1CODE.toString())) {
					fields.add(FR1CODE);
					configSearch.remove(SearchConfigValues.FR1CODE.toString());
				}
				if (configSearch.contains(SearchConfigValues.FR2CODE.toString())) {
					fields.add(FR2CODE);
					configSearch.remove(SearchConfigValues.FR2CODE.toString());
				}
				if (configSearch.contains(SearchConfigValues.DESCRIPTION_LD.toString())) {
					fields.add(DESCRIPTION_LD);
					configSearch.remove(SearchConfigValues.DESCRIPTION_LD.toString());
				}
				if (configSearch.contains(SearchConfigValues.TYPE.toString())) {
					fields.add(TYPE);
					configSearch.remove(SearchConfigValues.TYPE.toString());
				}
				if (configSearch.contains(SearchConfigValues.CLASSIFICATION.toString())) {
					fields.add(CLASSIFICATION);
					configSearch.remove(SearchConfigValues.CLASSIFICATION.toString());
				}
				if (configSearch.contains(SearchConfigValues.SOLUTION.toString()))
					fields.add(SOLUTION);

				// The entries still in the list, whatever they hold, are searched as fields of
				// that exact name.
				Iterator<String> itr = configSearch.iterator();
				while(itr.hasNext()) {
					String value = itr.next();  //get the next element					
					if(value != null)
						fields.add(value);
				}
			}
			if (isCatalogInstalled(refMbo)) {
				if(configSearch.contains(SearchConfigValues.OFFER.toString())){
					for (int i = 0; i < INDEXED_ATTRIBUTES_OFFER.length; i++)
						fields.add(INDEXED_ATTRIBUTES_OFFER[i]);
					fields.add("file");
				}
				if(configSearch.contains(SearchConfigValues.CATALOG_REQUEST.toString())){
					for (int i = 0; i < INDEXED_ATTRIBUTES_CATALOG_REQUEST.length; i++)
						fields.add(INDEXED_ATTRIBUTES_CATALOG_REQUEST[i]);
					if(isUpgradedVersion()) {
						for (int i = 0; i < INDEXED_ATTRIBUTES_CATALOG_REQUEST_OLD.length; i++)
							fields.add(INDEXED_ATTRIBUTES_CATALOG_REQUEST_OLD[i]);
					}
						
				}
			}
		}
        // Reached with no field when defaultSearch is false and either CONTENTS is selected or
        // neither product adds anything.
        if(fields.size()<=0)
                fields.add("description"); //$NON-NLS-1$
        String[] fieldsArr = fields.toArray(new String[fields.size()]);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "buildSearchFieldsList"); //$NON-NLS-1$
		}					        
        return fieldsArr;
	}
	
	/**
	 * Turns each desk id set into where clauses, for the person of the session when one is set and
	 * otherwise of refMbo. Each set is cleared once read. The solution builder runs only when
	 * there are solution ids, so with no solution hit the map has neither SOLUTION nor
	 * SOLUTION_ALL, while every other desk type gets at least 1=0.
	 */
	private void buildServiceDeskSQLs(Map<Object, HashSet<String>> inputIds, int maxCount, Map<SearchConfigValues, String> sqls) throws Exception{
		String METHOD = "buildServiceDeskSQLs";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildServiceDeskSQLs");
		String personId = null;
		if (session == null) {
			personId = refMbo.getUserInfo().getPersonId();
		} else {
			personId = session.getUserInfo().getPersonId();
		}
		HashSet<String> solResultslist = inputIds.get(SearchConfigValues.SOLUTION);
		HashSet<String> incResultslist = inputIds.get(SearchConfigValues.INCIDENT);
		HashSet<String> srResultslist = inputIds.get(SearchConfigValues.SERVICE_REQUEST);
		HashSet<String> prbResultslist = inputIds.get(SearchConfigValues.PROBLEM);
		HashSet<String> templateResultsList = inputIds.get(SearchConfigValues.TICKET_TEMPLATE);

		String ids = buildIds(solResultslist, maxCount); //$NON-NLS-1$
		solResultslist.clear();
		if (logger.isDebugEnabled()) {
			logger.debugNote(SearchLogHelper.class, "searchSolution", "the Solution list is@@@@" + ids); //$NON-NLS-1$
		}

		if (!ids.isEmpty() && !ids.equals("")) { //$NON-NLS-1$
			buildSolutionSQL(ids, personId, sqls);
		}
		
		ids = buildIds(srResultslist, maxCount);
		srResultslist.clear();
		if (logger.isDebugEnabled()) {
			logger.debugNote(SearchLogHelper.class, "searchSR", "the SR ticket list is@@@@" + ids); //$NON-NLS-1$ //$NON-NLS-2$
		}

		buildSRSQL(ids, personId, sqls);

		ids = buildIds(incResultslist, maxCount);
		incResultslist.clear();
		if (logger.isDebugEnabled()) {
			logger.debugNote(SearchLogHelper.class, "searchInc", "the Incident ticket list is@@@@" + ids); //$NON-NLS-1$ //$NON-NLS-2$
		}

		buildIncSQL(ids, personId, sqls);
		
		ids = buildIds(prbResultslist, maxCount);
		prbResultslist.clear();
		if (logger.isDebugEnabled()) {
			logger.debugNote(SearchLogHelper.class, "searchProblem", "the Problem ticket list is@@@@" + ids); //$NON-NLS-1$ //$NON-NLS-2$
		}

		buildProblemSQL(ids, personId, sqls);
		
		ids = buildIds(templateResultsList, maxCount);
		templateResultsList.clear();
		if (logger.isDebugEnabled()) {
			logger.debugNote(SearchLogHelper.class, "searchTicketTemplate", "the ticket template list is@@@@" + ids); //$NON-NLS-1$ //$NON-NLS-2$
		}

		buildTicketTemplateSQL(ids, personId, sqls);		

		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASS, "buildServiceDeskSQLs");
		}					
		
	}
	
	/**
	 * SOLUTION limits the ids to self-service, active solutions; SOLUTION_ALL is the plain id
	 * list. The restricted clause is copied before the service provider clause is appended, so
	 * only SOLUTION_ALL carries it. With ids 7,12 both start solutionid in(7,12).
	 */
	private void buildSolutionSQL(String ids, String personId, Map<SearchConfigValues,String> sqls) throws Exception{
		String METHOD = "buildSolutionSQL";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildSolutionSQL");
		String sql = "";
		String sqlRestrict = "";
        if (!ids.equals("")) {
			sql = "solutionid in(" + ids + ")"; //$NON-NLS-1$
			sqlRestrict = sql + " and selfservaccess = 1 and status in (select value from synonymdomain where domainid='SOLUTIONSTATUS' and maxvalue='ACTIVE')";
			if(isServiceProviderInstalled(refMbo))
				sql = addSPSecurity(sql, personId, "SOLUTION"); //$NON-NLS-1$
		} else {
			sqlRestrict = "1=0";
			sql = "1=0"; //$NON-NLS-1$
		}
		sqls.put(SearchConfigValues.SOLUTION, sqlRestrict);
		sqls.put(SearchConfigValues.SOLUTION_ALL, sql);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASS, "buildSolutionSQL");
		}		
	}
	
	/**
	 * SERVICE_REQUEST_ALL limits to SR class values and the ids, plus the service provider clause
	 * when installed; SERVICE_REQUEST adds that the user is the affected or the reporting person.
	 * Empty ids give 1=0 for both, which matches no row.
	 */
	private void buildSRSQL(String ids, String personId, Map<SearchConfigValues, String> sqls) throws Exception{
		String METHOD = "buildSRSQL";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildSRSQL");
		String sql = null;
		String sqlRestrict = null;
		if (ids.length() > 0) {
			sql = "class in (select value from synonymdomain where domainid='TKCLASS' and maxvalue='SR') and ticketuid in(" + ids + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if(isServiceProviderInstalled(refMbo))
				sql = addSPSecurity(sql, personId, "SR"); //$NON-NLS-1$
			// The user name comes from the session when set, else from refMbo, the same source as
			// personId.
			String user = (session == null ? refMbo.getUserInfo() : session.getUserInfo()).getUserName();
			sqlRestrict = sql + " and (affectedperson in (select personid from maxuser where userid= '" + user + "') or reportedby in (select personid from maxuser where userid= '" + user + "'))";
		} else {
			sqlRestrict = "1=0";
			sql = "1=0"; //$NON-NLS-1$
		}
		sqls.put(SearchConfigValues.SERVICE_REQUEST, sqlRestrict);
		sqls.put(SearchConfigValues.SERVICE_REQUEST_ALL, sql);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASS, "buildSRSQL");
		}		
	}

	private void buildIncSQL(String ids, String personId, Map<SearchConfigValues, String> sqls) throws Exception{
		String METHOD = "buildIncSQL";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildIncSQL");
		String sql = null;
		if (ids.length() > 0) {
			// The incident class values come from the translator as a list that is placed inside
			// class in (...).
			String inclass = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("TKCLASS", "INCIDENT");
			sql = "class in (" + inclass + ") and ticketuid in(" + ids + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			if(isServiceProviderInstalled(refMbo))
				sql = addSPSecurity(sql, personId, "INCIDENT"); //$NON-NLS-1$
		} else {
			sql = "1=0"; //$NON-NLS-1$
		}
		sqls.put(SearchConfigValues.INCIDENT, sql);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASS, "buildIncSQL");
		}		    
    }	
	
	private void buildProblemSQL(String ids, String personId, Map<SearchConfigValues, String> sqls) throws Exception{
		String METHOD = "buildProblemSQL";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildProblemSQL");
		String sql = null;
		String probclass = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("TKCLASS", "PROBLEM");
		if (ids.length() > 0) {
			sql = "class in ("+probclass+") and ticketuid in(" + ids + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			if (isServiceProviderInstalled(refMbo))
				sql = addSPSecurity(sql, personId, "PROBLEM"); //$NON-NLS-1$
		} else {
			sql = "1=0"; //$NON-NLS-1$
		}
		sqls.put(SearchConfigValues.PROBLEM, sql);
		
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASS, "buildProblemSQL");
		}
	}

	/**
	 * Templates are limited to SR class, active status and self-service access; no service
	 * provider clause is added for them.
	 */
	private void buildTicketTemplateSQL(String ids, String personId, Map<SearchConfigValues, String> sqls) throws Exception{
		String METHOD = "buildTicketTemplateSQL";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildTicketTemplateSQL");
		String sql = null;
		StringBuilder sqlBuiler;
		if (ids.length() > 0) {
			sqlBuiler = new StringBuilder();
			sqlBuiler.append(" class in (select value from synonymdomain where domainid='TKCLASS' and maxvalue='SR')");
			sqlBuiler.append(" AND status in (select value from synonymdomain where domainid='TEMPLATESTATUS' and maxvalue='ACTIVE')");
			sqlBuiler.append(" AND selfservaccess=1");
			sqlBuiler.append(" AND tktemplateid IN (" + ids + ")");
			sql = sqlBuiler.toString();
		} else {
			sql = "1=0"; //$NON-NLS-1$
		} 
		sqls.put(SearchConfigValues.TICKET_TEMPLATE, sql);
		
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASS, "buildTicketTemplateSQL");
		}
		
	}	

		
		
	/**
	 * Builds the offer and catalog request clauses and, on an upgraded version, the clauses for
	 * the old names whenever their sets exist. Unlike the desk builder, these sets are not cleared
	 * after reading.
	 */
	private void buildCatalogOfferSQLs(Map<Object, HashSet<String> > outputIDs, int maxCount, Map<SearchConfigValues, String> sqls) throws Exception{
		String METHOD = "buildCatalogOfferSQL";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildCatalogOfferSQL");
		HashSet<String> offIds = outputIDs.get(SearchConfigValues.OFFER);
		HashSet<String> catReqIds = outputIDs.get(SearchConfigValues.CATALOG_REQUEST);
		HashSet<String> offOldIds = null;
		HashSet<String> catReqOldIds = null;
		if(outputIDs.containsKey(SearchConfigValues.OFFER_OLD))
			offOldIds = outputIDs.get(SearchConfigValues.OFFER_OLD);
		if(outputIDs.containsKey(SearchConfigValues.CATALOG_REQUEST_OLD))
			catReqOldIds = outputIDs.get(SearchConfigValues.CATALOG_REQUEST_OLD);
		String idsSC = buildIds(offIds, maxCount);
		String sql = getOfferSQLIN(idsSC);
		sqls.put(SearchConfigValues.OFFER, sql);
		
		idsSC = buildIds(catReqIds, maxCount);
		if (idsSC.length() > 0) {
			// Catalog requests get a bare id list with no status or service provider condition.
			sql = "pmsccrid in (" + idsSC + ")";
            if (logger.isDebugEnabled()) {
                logger.debugNote(CLASS, "search", "the catalog request list is@@@@" + idsSC); //$NON-NLS-1$
            }

		} else {
			sql = "1=0";
		} 
		sqls.put(SearchConfigValues.CATALOG_REQUEST, sql);
		
		if(isUpgradedVersion()) {
			if(offOldIds != null) {
				idsSC = buildIds(offOldIds, maxCount);
				sql = getOfferSQLIN(idsSC);
				sqls.put(SearchConfigValues.OFFER_OLD, sql);
			}
			
			if(catReqOldIds != null) {
				idsSC = buildIds(catReqOldIds, maxCount);
				if (idsSC.length() > 0) {
					sql = "mrid in (" + idsSC + ")";
		        } else {
					sql = "1=0";
				} 
				sqls.put(SearchConfigValues.CATALOG_REQUEST_OLD, sql);
			}	        
		}
		
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASS, "buildCatalogOfferSQL");
		}		    	
	}
	

	/**
	 * Common path of the public searches. It returns null when the cleaned text is blank, else a
	 * map from record type to where clause. Hits from the base language index and, when different,
	 * from the user's search language index are merged into the same id sets. The desk clauses are
	 * built when the desk is installed and a desk type was chosen or found, the catalog clauses
	 * when the catalog is installed.
	 */
	private Map<SearchConfigValues, String> searchResults(String textSearch, List<String> configSearch, long tktuid, boolean defaultSearch, boolean storeAttachment) throws Exception{
		String METHOD = "searchResults";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "searchResults");
		// Its result is not used here; the call only gives okToRun a chance to be cached.
		isOKToRun();
		String lineTextSearch = parseSearchString(textSearch);
		if (lineTextSearch == null || lineTextSearch.trim().length() <= 0) {
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASS, "searchResults", "Text search is empty - return");
			}	
			return null;
		}
		else {
			Map<Object, HashSet<String> > outputIDs = new HashMap<Object, HashSet<String>>();
			outputIDs.put(SearchConfigValues.SOLUTION, new HashSet<String>());//solution soutput array
			outputIDs.put(SearchConfigValues.SERVICE_REQUEST, new HashSet<String>());//sr output array
			outputIDs.put(SearchConfigValues.INCIDENT, new HashSet<String>());//incident output array
			outputIDs.put(SearchConfigValues.PROBLEM, new HashSet<String>());//problem output array
			outputIDs.put(SearchConfigValues.TICKET_TEMPLATE, new HashSet<String>());//template output array
			outputIDs.put(SearchConfigValues.OFFER, new HashSet<String>());//offer output array
			outputIDs.put(SearchConfigValues.CATALOG_REQUEST, new HashSet<String>());//catalog request output array
			if (isUpgradedVersion()) {
				outputIDs.put(SearchConfigValues.OFFER_OLD, new HashSet<String>());
				outputIDs.put(SearchConfigValues.CATALOG_REQUEST_OLD, new HashSet<String>());
			}

			// Reset per search, so setMboSetScore sees the scores of the latest search only.
			scores = new HashMap<String, Float>();

        	String[] searchFields = buildSearchFieldsList(configSearch, defaultSearch);
        	Properties configData = MXServer.getMXServer().getConfig();
        	// A non-numeric value throws NumberFormatException to the caller.
        	int maxCount = Integer.parseInt(configData.getProperty(MAX_COUNT, DEFAULT_COUNT));
        	String baseLang = MXServer.getMXServer().getBaseLang();
        	// The cleaned expression built above is the one searched in each language.
        	boolean deskSelected = searchResultsInLang(baseLang, lineTextSearch, searchFields, configSearch, tktuid, defaultSearch, storeAttachment, maxCount, outputIDs);

            // get the search language
            String lang = getLanguageForSearch();

            // if it is different than the base, then also search in that language
            if (!baseLang.equals(lang))
            {
                // get the restrictions in the other language
            	boolean tempDeskSelected = searchResultsInLang(lang, lineTextSearch, searchFields, configSearch, tktuid, defaultSearch, storeAttachment, maxCount, outputIDs);
            	if(tempDeskSelected)
            		deskSelected = true;
            }

			Map<SearchConfigValues, String> sqls = new HashMap<SearchConfigValues, String>();
			// deskSelected comes from isSDChecked on the selection or, on the attachments-only
			// path, from an actual desk hit.
			if(isDeskInstalled(refMbo) && deskSelected)
				buildServiceDeskSQLs(outputIDs, maxCount, sqls);

			if(isCatalogInstalled(refMbo))
				buildCatalogOfferSQLs(outputIDs, maxCount, sqls);

			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASS, "searchResults");
			}		        
			return sqls;
		}
	}

	/**
	 * Opens the language's index read-only and closes it when done. An empty selection takes the
	 * attachments-only path; otherwise attachment names are recorded first when names are wanted
	 * and a ticket or solution type is selected, then the fielded search runs. Throws
	 * TSDApplicationException for an unknown language or a missing index.
	 */
	private boolean searchResultsInLang(String lang, String lineTextSearch, String[] fields, List<String> configSearch, long tktuid, boolean defaultSearch, boolean storeAttachment, int maxCount, Map<Object, HashSet<String> > outputIDs) throws Exception{
		String METHOD = "searchResultsInLang";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "searchResultsInLang", "Language = " + lang);			
		ProductInfo pinfo = new ProductInfo();
		if (!pinfo.isValidLang(lang)) {
			throw new TSDApplicationException(TSDSearchMessage.CTGRD60004E_nolang);
		}
		boolean deskSelected = false;
		// Built with false as its second argument, while newAnalyzer builds the indexing analyzer
		// with true.
		Analyzer analyzer = new JFrostAnalyzer(lang, false, refMbo);
		Properties configData = MXServer.getMXServer().getConfig();
		String FILE_INDEX = getIndexDir(lang, configData);
		IndexReader reader = null;
		try {
			File fileIndexing = new File(FILE_INDEX);
			Directory dirIndexing = FSDirectory.open(fileIndexing);
			reader = IndexReader.open(dirIndexing, true);
		} catch (FileNotFoundException e) {
			throw new TSDApplicationException(TSDSearchMessage.CTGRD6005E_noindex);
		}

		try {
			Searcher searcher = new IndexSearcher(reader);
			String[] fields_attachment=new String[1];                
			fields_attachment[0]=CONTENTS;
			MultiFieldQueryParser parser_attachment = new MultiFieldQueryParser(fields_attachment, analyzer);
			MultiFieldQueryParser parser = new MultiFieldQueryParser(fields, analyzer);
			// Filled by the names-only overload and then dropped; only the attachFileName entries
			// written by that call outlast it.
			ArrayList<String> solns = new ArrayList<String>();
			ArrayList<String> tkts = new ArrayList<String>();
			//in case the search is only by checked object
			if (configSearch.isEmpty()) {
				deskSelected = searchResultsAttachment(searcher, parser_attachment, lineTextSearch, configSearch, outputIDs);                            
			} else {
				//if we need to do anyting, that require a hit
				if (isHitRequired(configSearch) && storeAttachment) {
					searchResultsAttachment(searcher, parser_attachment, lineTextSearch, configSearch, solns, tkts);                	
				}
				deskSelected = searchResultsInternal(searcher, parser, lineTextSearch, configSearch, maxCount, outputIDs);                
			}            
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "searchResultsInLang");
		}					        
		return deskSelected;
	}
	
	/**
	 * Limits offers to the ids, active item status and offerings mapped to a catalog; empty ids
	 * give 1=0.
	 */
	private String getOfferSQLIN(String ids){
		String METHOD = "getOfferSQLIN";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getOfferSQLIN");
		StringBuilder sql = new StringBuilder();
		if (ids.length() > 0) {
			sql.append("itemid in (" + ids + ")");
			sql.append(" and status in (select value from synonymdomain where domainid='ITEMSTATUS' and maxvalue='ACTIVE')");
			sql.append(" and itemnum in (select distinct offeringnum from pmsccatalogoffmap) ");
		} else {
			sql.append("1=0");
		}		
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getOfferSQLIN");
		}					         
		return sql.toString();
	}
	
	/**
	 * Joins at most maxCount ids with commas in the set's iteration order, which a HashSet leaves
	 * unspecified, so which ids remain past the cap is not predictable. {7, 12} gives 7,12; an
	 * empty set gives an empty string, which the clause builders test for.
	 */
	private String buildIds(Set<String> ids, int maxCount){
		String METHOD = "search";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "search");
        StringBuilder in = new StringBuilder();
        Iterator<String> itId = ids.iterator();
        int count = 0;
        while (itId.hasNext() && count < maxCount) {
                count++;
                in.append(itId.next() + ",");
        }
        String idsStr = in.toString();
        if (idsStr != null && idsStr.length() > 0) {
        	// Drops the last comma.
        	idsStr = in.substring(0, in.length() - 1);
        }
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "search");
		}					        
        return idsStr;
	}

    /**
     * The presence of write.lock in the folder is read as a writer holding, or having held, the
     * index.
     */
    private boolean isUpdating(String indexPath)
    {
    	String METHOD = "isUpdating";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "isUpdating");
        boolean check = false;
        File file = new File(getLuceneLockFile(indexPath));
        check = file.exists();
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "isUpdating");
		}					        
        return check;
    }
    
    /**
     * Deletes write.lock so the next writer can open; a failed delete is only logged.
     */
    private void releaseLock(String indexPath)
    {
    	try {
    		File file = new File(getLuceneLockFile(indexPath));
            if (!file.delete() &&logger.isErrorEnabled()) {
                    logger.errorNote(CLASS, "releaseLock", "Failed to delete file.");
            }
    	} catch (NullPointerException e) {
            if (logger.isErrorEnabled()) {
                    String error = getErrorMessageForThrowable(e);
                    logger.errorNote(CLASS, "releaseLock", error);
            }    		
    	}
    }
    
    private String getLuceneLockFile(String indexPath)
    {
            return indexPath+File.separator+"write.lock"; //$NON-NLS-1$
    }
    
    /**
     * Appends the user's row restrictions for the Mbo, from getQualifiedWhere, after an and, with
     * the person id put in quoted. For person P1 and restriction owner = :&personid&, class in (x)
     * becomes class in (x) and (owner = 'P1'). A null or empty restriction, as for the system
     * user, leaves the clause unchanged.
     */
    private String addSPSecurity(String sql, String personId, String mboName) throws Exception{
    	String METHOD = "addSPSecurity";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "addSPSecurity");
		StringBuilder restrict = new StringBuilder(sql);
        String restrictSQL = getQualifiedWhere(mboName);
        if (restrictSQL != null && restrictSQL.length() > 0) {
                restrict.append(" and (");
                restrictSQL = restrictSQL.replaceAll(":&personid&", "'" + personId + "'");
                restrict.append(restrictSQL);
                restrict.append(")");
        }
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "addSPSecurity");
		}					        
        return restrict.toString();
    }
	
	/**
	 * Path of the state file in an index folder; getStateFileName builds the same path.
	 */
	protected final static String getStateFilename(String indexDir)
	{
		String METHOD = "getStateFilename";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getStateFilename");
		String result = (indexDir	+ File.separator + SrmSearchEngine.STATE_FILENAME);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getStateFilename");
		}					         
		return result;
	}
	
	
	
	 /**
	  * Rewrites one key of the state file, keeping the others, as the date's milliseconds since
	  * the epoch. The file must already exist, which buildWriter ensures for every folder it
	  * opens; a missing file throws FileNotFoundException.
	  */
	 protected final static void setLastSuccessDate(Date date, String indexDir, String key)
		  throws IOException
		{
			String METHOD = "setLastSuccessDate";
			if (logger.isDebugEnabled())
				logger.debugEntry(CLASS, "setLastSuccessDate");
			Properties properties = new java.util.Properties();
			String filename = getStateFilename(indexDir);
			File file = new File(filename);
			FileInputStream fis = new FileInputStream(file);
			properties.load(fis);
			fis.close();
			long time = date.getTime();
			String strTime = Long.toString(time);
			properties.setProperty(key, strTime);
			// Properties.store writes the whole set back, so the keys written by the other passes
			// survive.
			FileOutputStream fos = new FileOutputStream(file);
			properties.store(fos, STATIC_STATE_COMMENTS);
			fos.flush();
			fos.close();
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASSNAME, "setLastSuccessDate");
			}					        
		}
	

	 /**
	  * Returns null when the folder has no state file; callers then build no date clause. A
	  * missing or empty key gives the epoch, so the clause reaches back to the start and every
	  * record is read.
	  */
	 protected final static Date getLastSuccessDate(String indexDir, String key)
	  throws IOException
	{
		String METHOD = "getLastSuccessDate";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getLastSuccessDate");
		Date result = null;
		Properties properties = new java.util.Properties();
		String filename = getStateFilename(indexDir);
		File file = new File(filename);
		if(file.exists()){
			FileInputStream fis = new FileInputStream(file);
			properties.load(fis);
			fis.close();
			String strTime = properties.getProperty(key);
			if ((null == strTime) || (0 == strTime.compareTo(""))) {
				result = new Date(0L);
			} else {
				long time = Long.valueOf(strTime).longValue();
				result = new Date(time);
			}
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASSNAME, "getLastSuccessDate");
			}					        
		}
		return result;
	}	
	 
	 /**
	  * Formats the date with the vendor's pattern and wraps it as a literal: TO_DATE with the
	  * matching SQL pattern on Oracle, a quoted string on DB2 and on any other vendor.
	  */
	 protected final static String getWhereClausePhrase(Connection connection, Date date)
	  throws java.sql.SQLException
	{
		String METHOD = "getWhereClausePhrase";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getWhereClausePhrase");
		String result = null;
		SimpleDateFormat sdf = getSimpleDateFormat(connection);
		String formattedDate = sdf.format(date);
		DatabaseVendors dbVendor = getDatabaseVendor(connection);
		if (DatabaseVendors.DB2 == dbVendor) {
			result = "'" + formattedDate + "'";
		} else if (DatabaseVendors.ORA == dbVendor) {
			result = "TO_DATE('" + formattedDate + "', '" + ORACLE_SQL_DATE_FORMAT + "')";
		} else {
			result = "'" + formattedDate + "'";
		}

		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getWhereClausePhrase");
		}					        
		return result;
	}	 
	 
		/**
		 * Public form of getWhereDateClause for a state key, reading the state file in the user's
		 * search language folder, with STATUSDATE for the template key and CHANGEDATE otherwise.
		 * Remote and MX errors are printed and give null; a missing state file gives an empty
		 * string. The connection is closed directly, not handed back through freeConnection.
		 */
		public String getLastUpdateDateWhereclause(String luceneEntityKey) throws SQLException {
			String whereclause = null;
			Connection connection = null;
			try {

				String language = getLanguageForSearch();
				MXServer mxServer = MXServer.getMXServer();
				Properties configData = mxServer.getConfig();				
	    		String indexDir = getIndexDir(language, configData);
				UserInfo userInfo = mxServer.getSystemUserInfo();
				connection = mxServer.getDBManager().getConnection(userInfo.getConnectionKey());
				String dateAttribute = "CHANGEDATE";
				if(luceneEntityKey.equals("tktemplate.success.date")) {
					dateAttribute = "STATUSDATE";
				}
				whereclause = getWhereDateClause(connection, indexDir, luceneEntityKey, dateAttribute);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
			finally {
				if (connection != null && !connection.isClosed())
					connection.close();
			}

			return whereclause;
		}

	/**
	 * Builds attributeDate >= literal from the stored success date. Returns an empty string when
	 * there is no state file or when anything fails, the failure being logged.
	 */
	protected final static String getWhereDateClause(Connection connection, String indexDir, String lastDateConst,
			String attributeDate) {
		String METHOD = "getWhereDateClause";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASS, "getWhereDateClause");
		}

		String whereClause = "";
		try {
			StringBuffer sbWhereClause = new StringBuffer();
			sbWhereClause.append(attributeDate + " >= ");
			Date date = getLastSuccessDate(indexDir, lastDateConst);
			if (null != date) {
				String whereClausePhrase = getWhereClausePhrase(connection, date);
				sbWhereClause.append(whereClausePhrase);
				whereClause = sbWhereClause.toString();
				if (logger.isDebugEnabled()) {
					StringBuffer sb = new StringBuffer();
					sb.append("where clause [");
					sb.append(whereClause);
					sb.append("]");
					String msg = sb.toString();
					if (logger.isDebugEnabled()) {
						logger.debugNote(CLASS, "getWhereDateClause", msg);
					}
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				String error = getErrorMessageForThrowable(e);
				logger.errorNote(CLASS, "getWhereDateClause", error);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getWhereDateClause");
		}

		return whereClause;

	}

	/**
	 * Same clause, widened with an or over doclinks, so records whose attachment links changed
	 * since the same date are read again. SOLUTION matches by solutionid and every other object
	 * name by ticketuid.
	 */
	protected final static String getWhereDateClause(Connection connection, String indexDir, String lastDateConst,
			String attributeDate, String objectName) {
		String METHOD = "getWhereDateClause";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASS, "getWhereDateClause");
		}

		String whereClause = "";
		try {
			StringBuffer sbWhereClause = new StringBuffer();
			sbWhereClause.append(attributeDate + " >= ");
			Date date = getLastSuccessDate(indexDir, lastDateConst);
			if (null != date) {
				String whereClausePhrase = getWhereClausePhrase(connection, date);
				sbWhereClause.append(whereClausePhrase);
				
				if(objectName.equals("SOLUTION")) {
					sbWhereClause
							.append(" or solutionid in (select ownerid from doclinks where ownertable = '" + objectName
									+ "' and changedate >= " + whereClausePhrase + ")");
				} else {
					sbWhereClause
							.append(" or ticketuid in (select ownerid from doclinks where ownertable = '" + objectName
									+ "' and changedate >= " + whereClausePhrase + ")");				
				}				
				whereClause = sbWhereClause.toString();
				if (logger.isDebugEnabled()) {
					StringBuffer sb = new StringBuffer();
					sb.append("where clause [");
					sb.append(whereClause);
					sb.append("]");
					String msg = sb.toString();
					if (logger.isDebugEnabled()) {
						logger.debugNote(CLASS, "getWhereDateClause", msg);
					}
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				String error = getErrorMessageForThrowable(e);
				logger.errorNote(CLASS, "getWhereDateClause", error);
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getWhereDateClause");
		}

		return whereClause;

	}

	
	/**
	 * Derives the vendor once from the driver's product name and caches it for the JVM: a name
	 * containing DB2 gives DB2, else one containing ORACLE gives ORA, and anything else SQS. The
	 * mutex guards only the read and the write, so two first calls may both compute it.
	 */
	protected static DatabaseVendors getDatabaseVendor (Connection connection)
	  throws java.sql.SQLException {
			String METHOD = "getDatabaseVendor";
			if (logger.isDebugEnabled()) {
				logger.debugEntry(CLASS, "getDatabaseVendor",  ""); //$NON-NLS-1$
			}
		
			DatabaseVendors result = null;
				
			synchronized(DB_VENDOR_MUTEX) {
				result = _dbVendor;
			}
		
			if (null == result) {
				try {
					//results are cached in a static field
					String dbName = connection.getMetaData().getDatabaseProductName();
					String dbVersion = connection.getMetaData().getDatabaseProductVersion();
					if (logger.isDebugEnabled()) {
						logger.debugNote(CLASS, "getDatabaseVendor", "dbName: '" + dbName + "', dbVersion: '" + dbVersion + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
		
					String dbNameUpper = dbName.toUpperCase();
					if (dbName.toUpperCase().indexOf(DB2) != -1) {
						result = DatabaseVendors.DB2;
					} else if (dbNameUpper.indexOf(ORACLE) != -1) {
						result = DatabaseVendors.ORA;
					} else {
						result = DatabaseVendors.SQS;
					}
		
					synchronized(DB_VENDOR_MUTEX) {
						_dbVendor = result;
					}
				}
				finally {
					if (logger.isDebugEnabled()) {
						StringBuffer sb = new StringBuffer();
						if (null == result) {
							sb.append("null"); //$NON-NLS-1$
						} else {
							sb.append(result.toString());
						}
		
						String msg = sb.toString();
						if (logger.isDebugEnabled()) {
							logger.debugNote(CLASS, "getDatabaseVendor", msg); //$NON-NLS-1$
						}
					}
				}
			}
			
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASSNAME, "getDatabaseVendor");
			}	
			
			return result;
	  }
	
	
	/**
	 * Picks the pattern for the vendor. In this class it is called only from getSimpleDateFormat,
	 * which caches the pattern.
	 */
	protected static SimpleDateFormat newSimpleDateFormat (Connection connection)
	  throws java.sql.SQLException {
			String METHOD = "newSimpleDateFormat";
			if (logger.isDebugEnabled()) {
				logger.debugEntry(CLASS, "newSimpleDateFormat"); //$NON-NLS-1$
			}
		
			SimpleDateFormat result = null;
		
			try {
				// get the vendor
				DatabaseVendors dbVendor = getDatabaseVendor(connection);
		
				if (DatabaseVendors.DB2 == dbVendor) {
					result = new SimpleDateFormat(DB2_SIMPLE_DATE_FORMAT);
				} else if (DatabaseVendors.ORA == dbVendor) {
					result = new SimpleDateFormat(ORACLE_SIMPLE_DATE_FORMAT);
				} else {
					result = new SimpleDateFormat(SQS_SIMPLE_DATE_FORMAT);
				}
			}
			finally {
				if (logger.isDebugEnabled()) {
					StringBuffer sb = new StringBuffer();
					if (null == result) {
						sb.append("null"); //$NON-NLS-1$
					} else {
						sb.append("pattern='"); //$NON-NLS-1$
						sb.append(result.toPattern());
						sb.append("'"); //$NON-NLS-1$
					}
		
					String msg = sb.toString();
					if (logger.isDebugEnabled()) {
						logger.debugNote(CLASS, "newSimpleDateFormat", msg); //$NON-NLS-1$
					}
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASSNAME, "newSimpleDateFormat");
			}	
									
			return result;
	    }
	
	/**
	 * Caches the pattern string and builds a new SimpleDateFormat on every call, so no instance is
	 * shared between threads, since SimpleDateFormat is not thread-safe.
	 */
	protected static SimpleDateFormat getSimpleDateFormat (Connection connection)
	  throws java.sql.SQLException {
			String METHOD = "getSimpleDateFormat";
			if (logger.isDebugEnabled()) {
				logger.debugEntry(CLASS, "getSimpleDateFormat"); //$NON-NLS-1$
			}
		
			SimpleDateFormat result = null;
		
			//check for a SimpleDateFormat pattern cached in a static field
			synchronized(SIMPLE_DATE_FORMAT_MUTEX) {
				if (null != _simpleDateFormat) {
					result = new SimpleDateFormat(_simpleDateFormat);
				}
			}
		
			//create a new one if not found
			if (null == result) {
				result = newSimpleDateFormat(connection);
		
				//cache it
				synchronized(SIMPLE_DATE_FORMAT_MUTEX) {
					_simpleDateFormat = result.toPattern();	
				}
			}
		
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASSNAME, "getSimpleDateFormat");
			}	
			
			return result;
	    }
	
	
    /**
     * True when ProductInfo knows the root dir or, failing that, when the LWDICT property names a
     * dictionary folder. A true result is cached in okToRun for the JVM; false is worked out again
     * on each call, and any exception gives false.
     */
    public boolean isOKToRun()
    {
        String METHOD = "isOKToRun"; //$NON-NLS-1$
        if (logger.isDebugEnabled())
            logger.debugEntry(CLASS, METHOD, ""); //$NON-NLS-1$
        boolean result = false;
        try {
            if (STATICALLY_INITIALIZED) {
            	if (okToRun==null) {
					// check the maximo root directory (not the app server root directory);
					// without it a dictionary folder must be configured
					Properties configData = MXServer.getMXServer().getConfig();
					String lwdict = configData.getProperty(LWDICT);
					ProductInfo pinfo = new ProductInfo();
					String rootDir = pinfo.getRootDir();
					if (rootDir == null)  {
						if (logger.isInfoEnabled())
							logger.infoNote(CLASS, METHOD, "The maximo root dir is null"); //$NON-NLS-1$
						if (null == lwdict || 0 == lwdict.length()) {
							if (logger.isInfoEnabled())
								logger.infoNote(CLASS, METHOD, "The LW dictionary folder property is not set"); //$NON-NLS-1$
						} else {
							result = true;
						}
					}
					else {
						result = true;
					}
					if (result)
						okToRun = true;
				}
				else
					result = true;
            } else {
                    if (logger.isWarnEnabled()) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("cronAction short circuited because the static initialization failed."); //$NON-NLS-1$
                            String msg = sb.toString();
                            logger.warnNote(CLASS, METHOD, msg);
                    }
            }
        } catch (Exception e) {
			result = false;
			if (logger.isErrorEnabled()) {
				logger.logException(CLASS, METHOD, e);
				String msg = getErrorMessageForThrowable(e);
				logger.errorNote(CLASS, METHOD, msg);
			}
		}
		finally {
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASS, METHOD, java.lang.Boolean.toString(result));
			}
		}    	    			
        return result;
    }
    
    protected final static String getStateFileName(String indexDir)
	{
		String METHOD = "getStateFileName"; //$NON-NLS-1$
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, METHOD);
		String result = (indexDir + File.separator + STATE_FILENAME);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, METHOD);
		}	
		return result;
	}

	
    
    /**
     * Opens an IndexWriter on the folder, creating the folder if needed. The state file doubles as
     * a marker: when missing, it is created and the writer opens with create set, which starts an
     * empty index in place of any existing one. Deleting srm.properties therefore forces a full
     * rebuild, because the success dates go with it and every record is read again.
     */
    protected IndexWriter buildWriter(String indexDir, String language) throws IOException
	{
		String METHOD = "buildWriter";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "buildWriter");
		File dir = new File(indexDir);
		boolean dirExists = dir.exists();
		boolean create = false;
		if (!dirExists) {
			try {
				dir.mkdirs();
			} catch (NullPointerException e) {
				if (logger.isErrorEnabled()) {
					String error = getErrorMessageForThrowable(e);
					logger.errorNote(CLASS, "buildWriter", error);
				}
			}
		}
		// a missing state file means the index has to be created
		String magicFilename = (indexDir + File.separator + STATE_FILENAME);
		File magicFile = new File(magicFilename);
		if (!magicFile.exists()) {
			create = true;
			try {
				magicFile.createNewFile();
			} catch (NullPointerException e) {
				if (logger.isErrorEnabled()) {
					String error = getErrorMessageForThrowable(e);
					logger.errorNote(CLASS, "releaseLock", error);
				}
			}
		}
		Analyzer analyzer = newAnalyzer(language);
		IndexWriter writer = new IndexWriter(dir, analyzer, create);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "buildWriter");
		}
		return writer;
	}
	
	/**
	 * Adds the description of each L_SOLUTION translation row to the document of that row's
	 * language for this solution, so the translated text is found in that language's index;
	 * endDocSolIndexLang writes those documents later.
	 */
	protected void indexL_Solutions(Properties configData, MboRemote solution, String strSolutionid, Map<String, Document> solLangs) throws RemoteException, MXException, IOException, SQLException
	{
		String METHOD = "indexL_Solutions";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexL_Solutions");

		// index the description of every translation of this solution
		String whereClause = "OWNERID=" + strSolutionid;
		MboSetRemote lSolnSet = refMbo.getMboSet("$L_SOLUTION", "L_SOLUTION", whereClause);
		try
		{
			if ((null != lSolnSet) && (0 < lSolnSet.count()))
			{
				lSolnSet.setFlag(39L, true); // discardable set
				
				MboRemote lsoln = null;
	
				for (int i = 0; (lsoln = lSolnSet.getMbo(i)) != null; i++)
				{
					String language = lsoln.getString(LANGUAGE_CODE_KEY);
					
	        		String indexDir = getIndexDir(language, configData);
	        		if (isUpdating(indexDir))
	        			releaseLock(indexDir);
	        		// Opening the writer here, once any stale lock is gone, makes sure the
	        		// language's writer exists before getDocIndexLang deletes through it.
	        		@SuppressWarnings("unused")
					IndexWriter writer = getIndexWriter(configData, language);
	
					Document doc = getDocIndexLang(configData, language, strSolutionid, solLangs);
					if (logger.isDebugEnabled()) {
						logger.debugNote(CLASS, "indexL_Solutions", "the id is @@@" + lSolnSet.getMbo(i).getString("ownerid")); //$NON-NLS-1$
					}
					// The description is read from the translation record.
					addAttributeForIndexing(lsoln, DESCRIPTION, language, false, true, doc, false);
				}
			}
        }
        finally
        {
            try 
            {
                if (null != lSolnSet)
                {
                	lSolnSet.clear();
                	lSolnSet.close();
                }
            }
            catch (Exception ex) {// ignore
            }
    	}
        
    	if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "indexL_Solutions");
    	}
	}

	
	/**
	 * Reindexes solutions changed, or whose attachment links changed, since the last success date.
	 * Each solution gets one document per language, gathered in solLanguages: the base one from
	 * its own fields, others from long descriptions and L_SOLUTION rows, all written by
	 * endDocSolIndexLang. Attachments go to the base writer. The date is saved only when the whole
	 * loop finishes; an exception skips it, so the same records return next run.
	 */
	protected void indexSolutions(Connection connection, Properties configData, Translate translator, String indexDir, IndexWriter writer, String language)
	{
		String METHOD = "indexSolutions";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexSolutions", "");
		MboSetRemote solnSet = null;
		try 
		{
			// Taken before the query, so a record changed while the run is going is newer than the
			// saved date and is read again next time.
			Date nowDate = MXServer.getMXServer().getDate();
			String whereClause = getWhereDateClause(connection, indexDir, SOLN_LAST_SUCCESS_DATE, "CHANGEDATE", "SOLUTION");

			solnSet = refMbo.getMboSet("$SOLUTION", "SOLUTION", whereClause);
			if ((null != solnSet) && (0 < solnSet.count()))
			{
                solnSet.setFlag(39L, true); // discardable set
				
                // check the objects for l_solution
        		MboSetRemote objSet = null;
        		objSet = refMbo.getMboSet("$MAXOBJECT", "MAXOBJECT", "objectname = 'L_SOLUTION'");
				boolean hasLSolutions = false;
				// L_SOLUTION rows are read only when exactly one MAXOBJECT row names that object.
				if (1 == objSet.count()) {
					hasLSolutions = true;
				}
					
				
	    		MboRemote solution = null;
				for (int i = 0; (solution = solnSet.getMbo(i)) != null; i++)
				{
					Map<String, Document> solLanguages = new Hashtable<String, Document>();
					
					String solutionId = Integer.toString(solution.getInt(SOLUTIONID));
		
					// The first request per language deletes this solution's old documents there;
					// in the base index that also removes its earlier attachment documents, which
					// carry the same solutionid term.
					Document doc = getDocIndexLang(configData, language, solutionId, solLanguages);
					
					if (logger.isDebugEnabled()) {
						logger.debugNote(CLASS, "indexSolutions", "the id is @@@" + solnSet.getMbo(i).getString("solution")); //$NON-NLS-1$
					}
		
					addAttributeForIndexing(solution, DESCRIPTION, false, true, doc,  false);
					
					// Long descriptions are filed by their own langcode, which can add documents
					// for further languages to the map.
					indexLongDescriptionFields(configData, solutionId, solLanguages);
					
					if(getSolutionAttrbtsList()!=null) {
						Iterator<String> iterator = getSolutionAttrbtsList().iterator();
						while(iterator.hasNext()) {
							String attbute = iterator.next();
							addAttributeForIndexing(solution, attbute, false, true, doc,  false);
						}
					}
					
					int solutionid = solution.getInt(SOLUTIONID);
					String strSolutionId = Integer.toString(solutionid);
					
					String solutionKeyWords = getKeyWordsForSolution(solution);
					if(solutionKeyWords!=null)
						doc.add(new Field(KEYWORD, solutionKeyWords, Field.Store.NO, Field.Index.TOKENIZED));					
					
					addAttributeForIndexing(solution, SOLUTION, true, true, doc,  false);
					addAttributeForIndexing(solution, TYPE, false, true, doc,  false);
					addAttributeForIndexing(solution, STATUS, false, true, doc,  false);
					// The classification description is indexed under the CLASSIFICATION alias
					// rather than its dotted name.
					addAttributeForIndexing(solution, "CLASSSTRUCTURE.DESCRIPTION_CLASS", CLASSIFICATION, false, true, doc,  false);
					
					if (hasLSolutions) {
						indexL_Solutions(configData, solution, strSolutionId, solLanguages);
					}
					
					// Must follow every field added above: it appends the id and class fields and
					// writes each language's document.
					endDocSolIndexLang(configData, solutionId, solLanguages);

					// index any attachments
					MboSetRemote attachs = solution.getMboSet("DOCLINKS");
					if ((null != attachs) && (0 < attachs.count()))
					{
						if (logger.isDebugEnabled()==true) {
							logger.debugNote(CLASSNAME, METHOD, "solutionid = " + strSolutionId + " has attachements"); //$NON-NLS-1$
						}
						// Each record then read supplies URLNAME as the file path and document as
						// the display name.
						attachs.setRelationName("DOCINFO");
						Map<String, String> attributes = new Hashtable<String,String>();
						attributes.put(SOLUTIONID, strSolutionId);
						attributes.put("MBO", "SOLUTION");
						MboRemote info = null;
						for (int k = 0; (info = attachs.getMbo(k)) != null; k++)
						{
							String url = info.getString("URLNAME");
							String docname = info.getString("document");
							if (logger.isDebugEnabled()==true) {
								logger.debugNote(CLASSNAME, METHOD, "url = " + url); //$NON-NLS-1$
								logger.debugNote(CLASSNAME, METHOD, "docname = " + docname); //$NON-NLS-1$
							}
							createIndexDocForFile(configData, new File(url), attributes, writer, "SOLUTION", docname);
						}
					}
				}

				setLastSuccessDate(nowDate, indexDir, SOLN_LAST_SUCCESS_DATE);
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				String error = getErrorMessageForThrowable(e);
				logger.errorNote(CLASS, "indexSolutions", error);
			}
		}
        finally
        {
            try 
            {
                if (null != solnSet)
                {
                	solnSet.clear();
                	solnSet.close();
                }
            }
            catch (Exception ex) {// ignore
            }
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASS, "indexSolutions", "");
			}
    	}
	}
        	
	/**
	 * Reindexes problems changed, or with changed attachment links, since the last success date.
	 * The date moves forward only when addTicketDoc reports no failed ticket; an empty set leaves
	 * it unchanged.
	 */
	protected void indexProblems(Connection connection, Properties configData, Translate translator, String indexDir, IndexWriter writer)
	{
		String METHOD = "indexProblems";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexProblems");
        MboSetRemote probSet = null;
        try
        {
			Date nowDate = MXServer.getMXServer().getDate();
			String whereClause = getWhereDateClause(connection, indexDir, PRB_LAST_SUCCESS_DATE, "CHANGEDATE", "PROBLEM");
			probSet = refMbo.getMboSet("$PROBLEM", "PROBLEM", whereClause);
			if ((null != probSet) && (0 < probSet.count()))
			{
                probSet.setFlag(39L, true); // discardable set
				
				addTicketDoc(configData, translator, probSet, writer);
				
				if (!_error)
					setLastSuccessDate(nowDate, indexDir, PRB_LAST_SUCCESS_DATE);
			}
		}
		catch (Exception e) {
            if (logger.isErrorEnabled()) {
                    String error = getErrorMessageForThrowable(e);
                    logger.errorNote(CLASS, "indexProblems", error);
            }
    	}
        finally
        {
            try 
            {
                if (null != probSet)
                {
                	probSet.clear();
                	probSet.close();
                }
            }
            catch (Exception ex) {// ignore
            }
            if (logger.isDebugEnabled()) {
                    logger.debugExit(CLASS, "indexProblems", "");
            }
    	}
	}
	
	/**
	 * Same flow as the problem pass, for SRs under their own state key.
	 */
	protected void indexSRs(Connection connection, Properties configData, Translate translator, String indexDir, IndexWriter writer)
	{
		String METHOD = "indexSR";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexSR", "");
        MboSetRemote srSet = null;
        try
        {
			Date nowDate = MXServer.getMXServer().getDate();
			
			String whereClause = getWhereDateClause(connection, indexDir, SR_LAST_SUCCESS_DATE, "CHANGEDATE", "SR");

			srSet = refMbo.getMboSet("$SR", "SR", whereClause);
			if ((null != srSet) && (0 < srSet.count()))
			{
                srSet.setFlag(39L, true); // discardable set
				
				addTicketDoc(configData, translator, srSet, writer);
				
				if (!_error)
					setLastSuccessDate(nowDate, indexDir, SR_LAST_SUCCESS_DATE);
			}
		}
		catch (Exception e) {
            if (logger.isErrorEnabled()) {
                    String error = getErrorMessageForThrowable(e);
                    logger.errorNote(CLASS, "indexSR", error);
            }
    	}
        finally
        {
            try 
            {
                if (null != srSet)
                {
                	srSet.clear();
                	srSet.close();
                }
            }
            catch (Exception ex) {// ignore
            }
            if (logger.isDebugEnabled()) {
                    logger.debugExit(CLASS, "indexSR", "");
    		}
    	}
	}

	/**
	 * Same flow as the problem pass, for incidents under their own state key.
	 */
	protected void indexIncidents(Connection connection, Properties configData, Translate translator, String indexDir, IndexWriter writer)
	{
		String METHOD = "indexIncidents";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexIncidents", "");
        MboSetRemote incSet = null;
        try
        {
			Date nowDate = MXServer.getMXServer().getDate();
			
			String whereClause = getWhereDateClause(connection, indexDir, INC_LAST_SUCCESS_DATE, "CHANGEDATE","INCIDENT");

			incSet = refMbo.getMboSet("$INCIDENT", "INCIDENT", whereClause);
			if ((null != incSet) && (0 < incSet.count()))
			{
                incSet.setFlag(39L, true); // discardable set
				
				addTicketDoc(configData, translator, incSet, writer);
				
				if (!_error)
					setLastSuccessDate(nowDate, indexDir, INC_LAST_SUCCESS_DATE);
			}
		}
		catch (Exception e) {
            if (logger.isErrorEnabled()) {
                    String error = getErrorMessageForThrowable(e);
                    logger.errorNote(CLASS, "indexIncidents", error);
            }
    	}
        finally
        {
            try 
            {
                if (null != incSet)
                {
                	incSet.clear();
                	incSet.close();
                }
            }
            catch (Exception ex) {// ignore
            }
            if (logger.isDebugEnabled()) {
                    logger.debugExit(CLASS, "indexIncidents", "");
    		}
    	}
	}	
	
	/**
	 * Reindexes SR-class templates whose STATUSDATE is on or after the last success date,
	 * replacing each template's document by its tktemplateid. Failures inside createIndexDocForMbo
	 * are only logged and do not keep the date from being saved.
	 */
	protected void indexTktTemplates(Connection connection, Properties configData, Translate translator, String indexDir, IndexWriter writer)
	{
		String METHOD = "indexTktTemplates";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexTktTemplates", "");
    	MboSetRemote templateSet = null;
		try
		{
			Date nowDate = MXServer.getMXServer().getDate();
			
			StringBuffer sb = new StringBuffer();
			sb.append(" class in (select value from synonymdomain where domainid='TKCLASS' and maxvalue='SR')");
			sb.append(" AND ");
			// Uses the overload without the doclinks part, so a template is picked up by its own
			// status date alone.
			String whereClauseDate = getWhereDateClause(connection, indexDir, TKTEMPLATE_LAST_SUCCESS_DATE, "STATUSDATE");
			sb.append(whereClauseDate);
			String whereClause = sb.toString();
			
			templateSet = refMbo.getMboSet("$TKTEMPLATE", MBONAME_TEMPLATE, whereClause);
			
			if ((null != templateSet) && (0 < templateSet.count())) {
				templateSet.setFlag(39L, true); // discardable set

				MboRemote template = null;
				for (int j = 0; (template = templateSet.getMbo(j)) != null; j++) {
					String id = Integer.toString(template.getInt(TEMPLATEID));
					createIndexDocForMbo(template, INDEXED_ATTRIBUTES_TEMPLATE, STORED_ATTRIBUTES_TEMPLATE, writer, TICKET_TEMPLATE_MBO_CLASS, id, TEMPLATEID, null);
					
				}

				setLastSuccessDate(nowDate, indexDir, TKTEMPLATE_LAST_SUCCESS_DATE);
			}
		}
		catch (Exception e) {
            if (logger.isErrorEnabled()) {
                    String error = getErrorMessageForThrowable(e);
                    logger.errorNote(CLASS, "indexTktTemplates", error);
            }
    	}
        finally
        {
            try 
            {
                if (null != templateSet)
                {
                	templateSet.clear();
                	templateSet.close();
                }
            }
            catch (Exception ex) {// ignore
            }
            if (logger.isDebugEnabled()) {
                    logger.debugExit(CLASS, "indexTktTemplates", "");
    		}
    	}
	}

	/**
	 * Indexes catalogs under the current Mbo names, then again under the old names on an upgraded
	 * version; both passes write through the same writer and state keys.
	 */
	protected void indexPMSCCATALOG(Properties configData, Connection connection, String indexDir, IndexWriter writer)
	{
		String METHOD = "indexPMSCCATALOG";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexPMSCCATALOG");
		//index offer
		indexServiceCatalog(configData, connection, indexDir, writer, MBONAME_CATALOG, MBONAME_CATALOG_REQUEST, MBONAME_OFFER);
		if(isUpgradedVersion())
			indexServiceCatalog(configData, connection, indexDir, writer, MBONAME_CATALOG_OLD, MBONAME_CATALOG_REQUEST_OLD, MBONAME_OFFER_OLD);
	}
	
	/**
	 * Runs only when exactly one MAXOBJECT row names the catalog object. Every catalog is read
	 * with 1=1 and its offers are filtered by date in addCatalogDoc. Catalog requests changed
	 * since the last success date are then narrowed by status and indexed, and their date is saved
	 * only when the date query found at least one.
	 */
	private void indexServiceCatalog(Properties configData, Connection connection, String indexDir, IndexWriter writer, String mboCatalog, String mboCR, String mboOffering)
		{
        String METHOD = "indexServiceCatalog";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexServiceCatalog", "");
        MboSetRemote catalogSet = null;
        MboSetRemote catalogRequestSet = null;
        MboSetRemote objSet = null;
        try
        {
    		//index offer
			String whereClausePMSCCATALOG = "objectname = '" + mboCatalog + "'";
    		objSet = refMbo.getMboSet("$MAXOBJECT", "MAXOBJECT", whereClausePMSCCATALOG);
    		if (objSet.count() == 1) {
				catalogSet = refMbo.getMboSet("$" + mboCatalog, mboCatalog, "1=1");
				if ((null != catalogSet) && (0 < catalogSet.count())) {
					catalogSet.setFlag(39L, true); // discardable set
					addCatalogDoc(configData, catalogSet, writer, mboOffering, connection, indexDir);
				} 
				//index catalog requests
				Date nowDate = MXServer.getMXServer().getDate();
				
				String whereClausePMSCCR = getWhereDateClause(connection, indexDir, CATREQ_LAST_SUCCESS_DATE, "CHANGEDATE");
				catalogRequestSet = refMbo.getMboSet("$" + mboCR, mboCR, whereClausePMSCCR);
				if ((null != catalogRequestSet) && (0 < catalogRequestSet.count())) {
					catalogRequestSet.setFlag(39L, true); // discardable set
					// The count above is taken before this status filter, so a run where every
					// changed request is a draft still saves the date.
					catalogRequestSet.setWhere("STATUS not in (select value from synonymdomain where domainid='PMSCCRSTATUS' and maxvalue='DRAFT')");
					catalogRequestSet.reset();					
					addCatalogRequestDoc(catalogRequestSet, writer, mboCR);
					setLastSuccessDate(nowDate, indexDir, CATREQ_LAST_SUCCESS_DATE);
				}
    		}
		}
		catch (Exception e) {
            if (logger.isErrorEnabled()) {
                    String error = getErrorMessageForThrowable(e);
                    logger.errorNote(CLASS, "indexServiceCatalog", error);
            }
    	}
        finally
        {
            try 
            {
                if (null != catalogSet)
                {
                	catalogSet.clear();
                	catalogSet.close();
                }
                if (null != catalogRequestSet)
                {
                	catalogRequestSet.clear();
                	catalogRequestSet.close();
                }
                if (null != objSet)
                {
                	objSet.clear();
                	objSet.close();
                }
            }
            catch (Exception ex) {// ignore
            }
            if (logger.isDebugEnabled()) {
                    logger.debugExit(CLASS, "indexServiceCatalog", "");
    		}
    	}
	}

	
	
	
	/**
	 * Analyzer used by the writers, built with true as its second argument; the search side builds
	 * its own with false.
	 */
	protected Analyzer newAnalyzer(String language)
	{
		String METHOD = "newAnalyzer";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "newAnalyzer");
		Analyzer analyzer = new JFrostAnalyzer(language, true, refMbo);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "newAnalyzer");
		}					
		return analyzer;
	}
	
	/**
	 * One folder per language under LUCENEOBJINDEX: idx and en give idx/objsearchindex_en. Without
	 * the property the folder name is relative to the working directory.
	 */
	protected String getIndexDir(String language, Properties configData)
	{
		String METHOD = "getIndexDir";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getIndexDir");
		String indexDir = configData.getProperty(LUCENEOBJINDEX);
		if ((indexDir!=null) && (indexDir.length() != 0)) 
			indexDir = indexDir + File.separator + "objsearchindex_" + language;
		else
			indexDir = "objsearchindex_" + language;
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getIndexDir");
		}					
		return indexDir;
	}
	
	/**
	 * Builds a fresh cache on first use after each optimizeAndCloseWriters.
	 */
	protected final Map<String, IndexWriter> getWriterHash()
	{
		String METHOD = "getWriterHash";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getWriterHash");
		Map<String, IndexWriter> result = null;
		synchronized(WRITER_HASH_MUTEX) {
			result = _writerHash;
			if (null == result) {
				result = new Hashtable<String, IndexWriter>();
				_writerHash = result;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getWriterHash");
		}					
		return result;
	}

	/**
	 * Returns the cached writer for the language or builds one on its folder; a writer stays open
	 * until optimizeAndCloseWriters.
	 */
	protected IndexWriter getIndexWriter(Properties configData, String language) throws IOException
	{
		String METHOD = "getIndexWriter";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getIndexWriter");
		Map<String, IndexWriter> writerHash = getWriterHash();
		IndexWriter writer = writerHash.get(language);
		if (null == writer) {
			String indexDir = getIndexDir(language, configData);
			writer = buildWriter(indexDir, language);
			writerHash.put(language, writer);
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getIndexWriter");
		}
		return writer;
	}      

	/**
	 * Uses the person's searchlanguage when set, else the language code of the user info, taken
	 * from the session when one is set and otherwise from refMbo; the en default is replaced on
	 * both paths.
	 */
	public String getLanguageForSearch()
	    throws RemoteException, MXException
	{
		  String METHOD = "getLanguageForSearch";
		  if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getLanguageForSearch");
		  String lang = "en";
		
		  UserInfo userInfo = null;

		  if (null == session) {
		     userInfo = refMbo.getUserInfo();
		  } else {
			 userInfo = session.getUserInfo();
		  }
		
		  MboSetRemote personSet = refMbo.getMboSet("$PERSON","PERSON", "1=1");
		  personSet.setWhere("personid = '" + userInfo.getPersonId() + "'");  //$NON-NLS-1$ //$NON-NLS-2$
		  MboRemote personMbo = personSet.getMbo(0);
		  if (personMbo != null && !personMbo.isNull("searchlanguage"))
		  {
		     lang = personMbo.getString("searchlanguage");
		     if (logger.isDebugEnabled()) {
				logger.debugNote(CLASSNAME, "getLanguageForSearch", "using user search language - " + lang);
		     }
			 return lang;
		  }
		
		  lang = userInfo.getLangCode();  // either user's selected profile lang or the base lang
		  if (logger.isDebugEnabled()) {
			  logger.debugExit(CLASSNAME, "getLanguageForSearch", "using user Profile or base language - " + lang);
		  }
		  return lang;
	}
	
	/**
	 * Detaches the cache under the lock first, so a getIndexWriter call during the close builds a
	 * new writer instead of getting one being closed. Each writer is then optimized and closed,
	 * and the tokenizer threads are released.
	 */
	protected void optimizeAndCloseWriters()
		 throws IOException
		{
			String METHOD = "optimizeAndCloseWriters";
			if (logger.isDebugEnabled())
				logger.debugEntry(CLASS, "optimizeAndCloseWriters");
		
			Map<String, IndexWriter> writerHash = null;
		
			synchronized(WRITER_HASH_MUTEX){
				writerHash = _writerHash;
				_writerHash=null;
			}
		
			if (null != writerHash)	{
				Set<Map.Entry<String, IndexWriter>> set = writerHash.entrySet();	
		
				for (Map.Entry<String, IndexWriter> entry : set) {
					IndexWriter value = entry.getValue();
		    		if (null != value) {
		   				value.optimize();
		    			value.close();
		    		}
		    	}
		    	
		    	writerHash.clear();
		    }
		    
		    JFrostTokenizer.cleanupThreads();
		    if (logger.isDebugEnabled()) {
				logger.debugExit(CLASSNAME, "optimizeAndCloseWriters");
		    }
		}
	
	/**
	 * Full stack trace as text for the error log; the fallback text stays when writing fails.
	 */
	protected final static String getErrorMessageForThrowable(Throwable t)
	  {
			String METHOD = "getErrorMessageForThrowable";
			if (logger.isDebugEnabled())
				logger.debugEntry(CLASS, "getErrorMessageForThrowable");
			String result = "error getting stack trace";
			try {	
		    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    	PrintWriter pw = new PrintWriter(baos);
		    	t.printStackTrace(pw);
		    	pw.flush();
				baos.flush();
		    	result = baos.toString();
			} catch (IOException ioe) { 
			    ioe.printStackTrace();
			}
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASSNAME, "getErrorMessageForThrowable");
			}					
			return result;
	}

	/**
	 * Replaces each ticket's index document, deleting by ticketuid first, and indexes its
	 * attachments as separate documents. A failed ticket is logged and skipped, and _error is set
	 * so the caller keeps its last success date.
	 */
	private void addTicketDoc(Properties configData, Translate translator, MboSetRemote mboSet, IndexWriter writer) throws RemoteException, MXException
	{
		String METHOD = "addTicketDoc";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASS, "addTicketDoc");
			String strClass = mboSet.getClass().toString();
			int count = mboSet.count();
			StringBuffer sb = new StringBuffer();
			sb.append("class=");
			sb.append( strClass );
			sb.append(", count=");
			sb.append(count);
			String msg = sb.toString();
			if (logger.isDebugEnabled()) {
				logger.debugNote(CLASS, "addTicketDoc", msg);
			}
		}
		
        try
        {
    		_error = false;
    		MboRemote ticket = null;
    		// Each ticket has its own try, so one bad record is logged and the loop goes on with
    		// the next.
    		for (int i = 0; (ticket = mboSet.getMbo(i)) != null; i++) {
    			try {
				long ticketuid = ticket.getLong(TICKETUID);
				String strTicketuid = Long.toString(ticketuid);
				Term term = new Term(TICKETUID,strTicketuid);
				// Deleting by this term also removes the ticket's earlier attachment documents,
				// which carry the same ticketuid, before they are added again below.
				writer.deleteDocuments(term);
				Document doc = new Document();
				
				addAttributeForIndexing(ticket, DESCRIPTION, false, true, doc, false);
                addAttributeForIndexing(ticket, DESCRIPTION_LD, false, true, doc, false);
				// TICKETID is stored but not tokenized, while the description fields are tokenized
				// and not stored.
				addAttributeForIndexing(ticket, TICKETID, true, false, doc, false);
				
				doc.add(new Field(TICKETUID, strTicketuid, Field.Store.YES, Field.Index.UN_TOKENIZED));
				
				String tkclass = ticket.getString(CLASS_STR);
				// The class is stored as the internal TKCLASS value, which searchResultsInternal
				// compares with sr, incident and problem.
				doc.add(new Field(CLASS_STR, MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TKCLASS", tkclass), Field.Store.YES, Field.Index.UN_TOKENIZED));
				
				addAttributeForIndexing(ticket, CLASSSTRUCTUREID, true, false, doc, false);
				
				if(getTicktAttrbts()!=null) {
					Iterator<String> iterator = getTicktAttrbts().iterator();
					while(iterator.hasNext()) {
						String attbute = iterator.next();
						addAttributeForIndexing(ticket, attbute, false, true, doc,  false);
					}
				}
				
				// The ticket document is written before its attachments, and each attachment
				// becomes a separate document.
				writer.addDocument(doc);

				// index any attachments
				MboSetRemote attachs = ticket.getMboSet("DOCLINKS");
				if ((null != attachs) && (0 < attachs.count())) {
					if (logger.isDebugEnabled()==true) {
						logger.debugNote(CLASSNAME, METHOD, "ticketuid = " + ticketuid + " has attachements"); //$NON-NLS-1$
					}
					attachs.setRelationName("DOCINFO");
					Map<String, String> attributes = new Hashtable<String,String>();
					attributes.put(TICKETUID, String.valueOf(ticketuid));
					// Attachment documents carry the internal class in MBO, which the
					// attachments-only search uses to choose the ticket's result set.
					attributes.put("MBO", translator.toInternalString("TKCLASS", tkclass));
					MboRemote info = null;
					for (int k = 0; (info = attachs.getMbo(k)) != null; k++) {
						String url = info.getString("URLNAME");
						String docname = info.getString("document");
						if (logger.isDebugEnabled()==true) {
							logger.debugNote(CLASSNAME, METHOD, "url = " + url); //$NON-NLS-1$
							logger.debugNote(CLASSNAME, METHOD, "docname = " + docname); //$NON-NLS-1$
						}
						File file = new File(url);
						createIndexDocForFile(configData, file, attributes, writer, MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TKCLASS", ticket.getString(CLASS_STR)),docname);
					}
				}
				} catch (Exception e) {
					_error = true;
					if (logger.isErrorEnabled()) {
						logger.logException(CLASS, METHOD, e);
						logger.errorNote(CLASS, METHOD, getErrorMessageForThrowable(e));
					}
				}
			}
		}
		catch (Exception e) {
			_error = true;
			if (logger.isErrorEnabled()) {
				logger.logException(CLASS, METHOD, e);
				String msg = getErrorMessageForThrowable(e);
				logger.errorNote(CLASS, METHOD, msg);
			}
		}
        finally
        {
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASS, METHOD, "");
			}
    	}
	}

	
	/**
	 * For each catalog, indexes the offers whose STATUSDATE is on or after the last catalog
	 * success date: each offer's document is replaced by itemid, its attachments are added, and
	 * its translations go to their language indexes when L_ITEM exists. An exception anywhere in
	 * the loop stops the rest and skips the date.
	 */
	private void addCatalogDoc(Properties configData, MboSetRemote mboSet, IndexWriter writer, String mboName, Connection connection, String indexDir)
	{
		String METHOD = "addCatalogDoc";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "addCatalogDoc", "");
		
        try
        {	
        	boolean hadAddLanguage = hasAddLangOffering();
        	MboRemote mboCatalog = null;
        	MboRemote mboOffer = null;
			Date nowDate = MXServer.getMXServer().getDate();
    		for (int i = 0; (mboCatalog = mboSet.getMbo(i)) != null; i++) {
    			MboSetRemote mboSetOffer = mboCatalog.getMboSet(MBONAME_OFFER);
				mboSetOffer.setFlag(39L, true); // discardable set
				// The same offer date clause, the last run's, is used for every catalog: the date is
				// saved once all catalogs are indexed.
				String whereClausePMSC = getWhereDateClause(connection, indexDir, CAT_LAST_SUCCESS_DATE, "STATUSDATE");
				mboSetOffer.setWhere(whereClausePMSC);
    			mboSetOffer.reset();
    			if (mboSetOffer.count() > 0) {
    				for (int j = 0; (mboOffer = mboSetOffer.getMbo(j)) != null; j++) {
    					String id = Integer.toString(mboOffer.getInt(ITEMID));
    					createIndexDocForMbo(mboOffer, INDEXED_ATTRIBUTES_OFFER, STORED_ATRIBUTES_OFFER, writer, mboName, id, ITEMID, INDEXED_RTE_ATTRIBUTES_OFFER);
    					// Offer attachments are tagged with the current offer Mbo name in MBO even
    					// in the pass over the old names; their class comes from mboName.
    					Map<String, String> attributes = new Hashtable<String,String>();
    					attributes.put(ITEMID, id);
    					attributes.put("MBO", MBONAME_OFFER);
    					MboSetRemote attachs = mboOffer.getMboSet("DOCLINKS");
    					if ((null != attachs) && (0 < attachs.count())) {
    						if (logger.isDebugEnabled()==true) {
    							logger.debugNote(CLASSNAME, METHOD, "itemid = " + id + " has attachements"); //$NON-NLS-1$
    						}
    						attachs.setRelationName("DOCINFO");
    						MboRemote info = null;
    						for (int k = 0; (info = attachs.getMbo(k)) != null; k++) {
    							String url = info.getString("URLNAME");
    							String docname = info.getString("document");
    							if (logger.isDebugEnabled()==true) {
	    							logger.debugNote(CLASSNAME, METHOD, "url = " + url); //$NON-NLS-1$
	    							logger.debugNote(CLASSNAME, METHOD, "docname = " + docname); //$NON-NLS-1$
    							}
	    						createIndexDocForFile(configData, new File(url), attributes, writer, mboName, docname);	    						
    						}
    					}
    					if (hadAddLanguage) {
    						indexL_Offering(configData, id, mboName, mboOffer);
    					}
    				}	
				}
    		}
			// Saved once after all catalogs, even when single offers failed inside
			// createIndexDocForMbo, whose errors are only logged.
			setLastSuccessDate(nowDate, indexDir, CAT_LAST_SUCCESS_DATE);
    	}
        catch (Exception e) {
        	if (logger.isErrorEnabled()) {
        		logger.logException(CLASS, METHOD, e);
        		String msg = getErrorMessageForThrowable(e);
        		logger.errorNote(CLASS, METHOD, msg);
        	}
    	}
        finally {
        	if (logger.isDebugEnabled()) {
        		logger.debugExit(CLASS, METHOD, "");
        	}
    	}
	}

	/**
	 * Replaces each catalog request's document, using the id attribute and field lists registered
	 * for className; an exception stops the rest of the set.
	 */
	private void addCatalogRequestDoc(MboSetRemote mboSet, IndexWriter writer, String className)
		{
			String METHOD = "addCatalogRequestDoc";
			if (logger.isDebugEnabled())
				logger.debugEntry(CLASS, "addCatalogRequestDoc", "");
	        try
	        {	
	        	MboRemote mboCatalog = null;
	    		for (int i = 0; (mboCatalog = mboSet.getMbo(i)) != null; i++) {
					String idName = catalogRequestIds.get(className); 
					String id = Integer.toString(mboCatalog.getInt(idName));
					createIndexDocForMbo(mboCatalog, catalogRequestForIndex.get(className), catalogRequestForStore.get(className), writer, className, id, idName, null);
	    		}
	    	}
	        catch (Exception e) {
	        	if (logger.isErrorEnabled()) {
	        		logger.logException(CLASS, METHOD, e);
	        		String msg = getErrorMessageForThrowable(e);
	        		logger.errorNote(CLASS, METHOD, msg);
	        	}
	    	}
	        finally {
	        	if (logger.isDebugEnabled()) {
	        		logger.debugExit(CLASS, METHOD, "");
	        	}
	    	}
		}

	/**
	 * Deletes any document whose idName field equals idValue, then writes a fresh one with the
	 * indexed attributes tokenized and unstored, the stored ones untokenized, and the class. When
	 * no attribute had a value nothing is written, so the record ends up with no document. Errors
	 * are logged, not thrown.
	 */
	private void createIndexDocForMbo(MboRemote mbo, String[] fieldsToIndex, String[] fieldsToStore, IndexWriter writer, String className, String idValue, String idName, String[] RTEFields)
	{
		String METHOD = "createIndexDocForMbo";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "createIndexDocForMbo", "");
		
        try
        {
        	Term term = new Term(idName, idValue);
        	writer.deleteDocuments(term);
        	Document doc = new Document();
        	
    		for (String attribute : fieldsToIndex) {
    			boolean isRTE = false;
    			// Listed attributes are turned into plain text by addAttributeForIndexing before
    			// they are added.
    			if(RTEFields != null && Arrays.asList(RTEFields).contains(attribute)) {
    				isRTE = true;
    			}
    			addAttributeForIndexing(mbo, attribute, false, true, doc, isRTE);
    		}
    		
    		for (String attribute : fieldsToStore) {
    			boolean isRTE = false;
    			if(RTEFields != null && Arrays.asList(RTEFields).contains(attribute)) {
    				isRTE = true;
    			}
    			addAttributeForIndexing(mbo, attribute, true, false, doc, isRTE);
    		}
    		
    		if(doc.getFields().size() > 0){
    			doc.add(new Field(CLASS_STR, className, Field.Store.YES, Field.Index.UN_TOKENIZED));
    			writer.addDocument(doc);
    		}
    	}
        catch (Exception e) {
        	if (logger.isErrorEnabled()) {
        		logger.logException(CLASS, METHOD, e);
        		String msg = getErrorMessageForThrowable(e);
        		logger.errorNote(CLASS, METHOD, msg);
        	}
    	}
        finally {
        	if (logger.isDebugEnabled()) {
        		logger.debugExit(CLASS, METHOD, "");
        	}
    	}
	}

	/**
	 * Reads the byte limit; a non-numeric value throws NumberFormatException, which
	 * createIndexDocForFile catches and logs.
	 */
	protected final long getMaxFileLength(Properties config)
	{
		String METHOD = "getMaxFileLength";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getMaxFileLength");
		long result = 0;						
			String str = config.getProperty(MAX_FILE_LENGTH_KEY, DEFAULT_MAX_FILE_LENGTH);
			result = Long.valueOf(str).longValue();
		return result;
	}


	/**
	 * Adds one document for an attachment file when it exists, is non-empty, fits the size limit
	 * and its path holds an accepted extension. The document carries the owner's id attributes
	 * untokenized, the display name, the file name, the file text and the owner's class. The
	 * method is synchronized, so one engine adds attachment documents one at a time.
	 */
	private synchronized void createIndexDocForFile(Properties configData, File file, Map<String, String> attributes, IndexWriter writer, String className, String docname) {
		String METHOD = "createIndexDocForFile";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASS, "createIndexDocForFile", "");
			logger.debugNote(CLASS, "createIndexDocForFile", "indexing file :" + file.getName());
		}
		if (!file.exists()) {
			logger.warnNote(getClass(), "createFile", "the file = " + file.getName() +" does not exists !!!");
		}
		else {
			try {
				long fileLength = file.length();
				long maxFileLength = getMaxFileLength(configData);
				if ((fileLength > 0) && (fileLength <= maxFileLength))
				{
					Analyzer analyzer = writer.getAnalyzer();
					// ATTEXT is appended with no separator, so it needs a leading comma, as in
					// ,.pdf, to become an entry of its own.
					String attext = ".txt,.html,.htm,.doc,.xml";
					if((configData.getProperty("ATTEXT") !=null) && (configData.getProperty("ATTEXT").length()>0)) {
						attext = attext + configData.getProperty("ATTEXT");
					}
					if (logger.isDebugEnabled()==true) {
						logger.debugNote(CLASSNAME, METHOD, "extensions considered for indexing : " + attext); //$NON-NLS-1$
					}
					StringTokenizer st = new StringTokenizer(attext, ",");
					String path = file.getPath().toLowerCase();
					boolean validType = false;
					while (st.hasMoreTokens()) {
						String type = st.nextToken();
						// Matches the extension anywhere after the first character of the
						// lowercased path, not just at its end: notes.txt.bak is accepted for
						// .txt.
						if (path.indexOf(type) > 0) {
							validType = true;
							break;
						}
					}
					if (validType) {
						Document doc = new Document();
						Set<Map.Entry<String, String>> set = attributes.entrySet();
						for (Map.Entry<String, String> entry : set) {
							String key = entry.getKey();
							String value = entry.getValue();
							doc.add(new Field(key, value, Field.Store.YES, Field.Index.UN_TOKENIZED));
						}
	
						if (docname != null && docname.length() > 0) {
							doc.add(new Field("docname", docname, Field.Store.YES, Field.Index.TOKENIZED));
						}
						doc.add(new Field(FILE, file.getName(), Field.Store.YES, Field.Index.TOKENIZED));
						// A Reader field is tokenized and not stored; its text is read when the
						// document is added.
						doc.add(new Field(CONTENTS, fileContents(file)));
						// class of the object owning the attachment
						doc.add(new Field(CLASS_STR, className, Field.Store.YES, Field.Index.UN_TOKENIZED));                   
	
						writer.addDocument(doc, analyzer);
					}
				}
				else {
					if (logger.isWarnEnabled()==true) {
						StringBuffer sb = new StringBuffer();
						sb.append("The file ");
						sb.append(file.getAbsolutePath());
						sb.append(" will NOT be indexed, because its size ");
						sb.append(fileLength);
						// A zero-length file gets the short message without the size-limit hint.
						if (fileLength > 0) {
							sb.append(" is larger than the maximum file length of ");
							sb.append(maxFileLength);
							sb.append(".  Set or change the value of the property ");
							sb.append(MAX_FILE_LENGTH_KEY);
							sb.append(" to change this value.");
						}
						String str = sb.toString();
						logger.warnNote(CLASS, METHOD, str);
					}
				}
			}
			catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.logException(CLASS, METHOD, e);
					String msg = getErrorMessageForThrowable(e);
					logger.errorNote(CLASS, METHOD, msg);
				}
			}
			finally {
				if (logger.isDebugEnabled()) {
					logger.debugExit(CLASS, METHOD, "");
				}
			}
		}
	}
	
	/**
	 * Guesses the file's charset with ICU's CharsetDetector, giving UTF-8 as the declared hint;
	 * when nothing matches it returns UTF-8.
	 */
	protected String detectCodeSet(File f)
			  throws IOException 
	{
		String METHOD = "detectCodeSet";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASS, "detectCodeSet", ""); //$NON-NLS-1$
		}
		String encoding = DEFAULT_ENCODING;
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASS, "detectCodeSet");
			StringBuffer sb = new StringBuffer();
			sb.append("file="); //$NON-NLS-1$
			sb.append(f.getAbsoluteFile());
			String msg = sb.toString();
			if (logger.isDebugEnabled()) {
				logger.debugNote(CLASS, "detectCodeSet", msg);
			}
		}
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);		
			BufferedInputStream bis = new BufferedInputStream(fis);
			CharsetDetector detector = new CharsetDetector();
			detector.setText(bis);
			detector.setDeclaredEncoding(encoding);

			// detect returns the most confident match only.
			CharsetMatch match = detector.detect();
			if (null != match) {
				encoding = match.getName(); //$NON-NLS-1$
			}
		}
		finally {
			if (null != fis) {
				fis.close();
				fis = null;
			}

			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASS, "detectCodeSet", encoding);
			}
		}

		return encoding;
	}
	
	/**
	 * Returns a reader over the file in its detected charset. UTF-32 and any charset name the JVM
	 * rejects are instead read whole, converted to UTF-8 by UnicodeUtil and read from memory. Any
	 * failure gives null. On the direct path the reader wraps the still open file stream.
	 */
	private InputStreamReader fileContents(File f) {
		String METHOD = "fileContents";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASS, "fileContents", "");
		}
		InputStreamReader result = null;
		try {
			String encoding = detectCodeSet(f);
			if (null != encoding) {
				FileInputStream fis = new FileInputStream(f);
				InputStreamReader isr = null;
	
				try {
					// UTF-32 (BE and LE) is converted to UTF-8 instead of being read directly
					if ("UTF-32BE".equals(encoding) || "UTF-32LE".equals(encoding)) { //$NON-NLS-1$ //$NON-NLS-2$
						// Sends UTF-32 down the same conversion path as a charset the JVM does not
						// support.
						throw new UnsupportedEncodingException();
					}
					isr = new InputStreamReader(fis, encoding);
				} catch (UnsupportedEncodingException ue) {
	
					// The array is sized by the file length, which the caller has already checked
					// against the size limit.
					byte[] fileContent = new byte[(int)f.length()];
					fis.read(fileContent);
					fis.close();
	
					byte[] out = UnicodeUtil.convert(fileContent, DEFAULT_ENCODING);
					ByteArrayInputStream bais = new ByteArrayInputStream(out);
					isr = new InputStreamReader(bais, DEFAULT_ENCODING);
				}
	
				result = isr;
	
			}
		}
		catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.logException(CLASS, "fileContents", e);
				String msg = getErrorMessageForThrowable(e);
				logger.errorNote(CLASS, "fileContents", msg);
			}
			result = null;
		}
		finally {
			if (logger.isDebugEnabled()) {
				logger.debugExit(CLASS, "fileContents", "");
			}
		}
		return result;
	}
	
	/**
	 * Borrowed from the DB manager by key; closeConnection hands it back by the same key.
	 */
	private Connection getConnection(ConnectionKey conKey) throws RemoteException, MXException{
		String METHOD = "getConnection";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getConnection");
		MXServer mxServer = MXServer.getMXServer();

		Connection connection = mxServer.getDBManager().getConnection(conKey);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getConnection");
		}					         
		return connection;
	}
	
	private void closeConnection(ConnectionKey conKey) throws RemoteException, MXException{
		String METHOD = "closeConnection";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "closeConnection");
		MXServer mxServer = MXServer.getMXServer();

		mxServer.getDBManager().freeConnection(conKey);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "closeConnection");
		}					         
	}
	
	/**
	 * Loads the solution list first and the ticket list second; since each load replaces
	 * attributeListTitles, the titles afterwards hold the ticket attributes only.
	 */
	private void loadMXAttrbtes() throws MXException, RemoteException {
		String METHOD = "loadMXAttrbtes";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "loadMXAttrbtes");
		loadSolutionAttrbts();
		loadTktsAttrbts();
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "loadMXAttrbtes");
		}					         
	}
	
	private void loadSolutionAttrbts() throws MXException, RemoteException {
		String METHOD = "loadSolutionAttrbts";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "loadSolutionAttrbts");
		List<String> attbtsList = loadAttrbts("'SOLUTION'");
		setSolutionAttrbtsList(attbtsList);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "loadSolutionAttrbts");
		}					         
	}
	
	private void loadTktsAttrbts() throws MXException, RemoteException {
		String METHOD = "loadTktsAttrbts";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "loadTktsAttrbts");
		// The object names are quoted and comma-joined so they drop straight into the in list.
		List<String> attbtsList = loadAttrbts("'SR','PROBLEM','INCIDENT'");
		setTicktAttrbts(attbtsList);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "loadTktsAttrbts");
		}					         
	}
	
	/**
	 * Lists the searchable attributes of the three ticket objects and, when installed, of
	 * solutions; the call also replaces the titles read by getAttributeTitle.
	 */
	public List<String> getAllSDAttrbts() throws MXException, RemoteException {
		String METHOD = "getAllAttrbts";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getAllAttrbts");
		String objects = "'SR','PROBLEM','INCIDENT'";
		if (isSolutionInstalled(refMbo)) {
			objects = objects + ",'SOLUTION'";
		}
		List<String> attbtsList = loadAttrbts(objects);
		
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getAllAttrbts");
		}					         
		return attbtsList;
	}
	
	/**
	 * Attribute title by name, as filled by the latest loadAttrbts call.
	 */
	private Map<String, String> attributeListTitles = new HashMap<String, String>();
	
	public String getAttributeTitle(String attributeName) {
		String METHOD = "getAttributeTitle";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getAttributeTitle");
		String attributeListTitle = attributeListTitles.get(attributeName);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getAttributeTitle");
		}					         
		return attributeListTitle;
	}
	
	/**
	 * Queries MAXATTRIBUTE for searchable attributes of the given objects, leaving out the listed
	 * types and the names that have fields of their own or no control on the search page. Each
	 * name is kept once, in TITLE descending order, with the title of the first row seen. The call
	 * also replaces attributeListTitles.
	 */
	private List<String> loadAttrbts(String classNamesIn) throws MXException, RemoteException {
		String METHOD = "loadAttrbts";
		if (logger.isDebugEnabled()) {			
			logger.debugNote(CLASS, METHOD, "loadAttrbts()");
		}
		List<String> attbtsList = new ArrayList<String>();
		
		StringBuilder whereClause = new StringBuilder(" objectname in ");				
		whereClause.append("("+classNamesIn+")");
		
		whereClause.append(" and maxtype not in ('INTEGER','DATETIME','YORN','DATE','DURATION','AMOUNT','GL','LONGALN') ");
		whereClause.append(" and searchtype != 'NONE' ");
		
		// Remove classification attribute being included in the list of Searchable Attributes
		// Remove LANGCODE 
		// TYPE is referred as 'Solution Set' and we do not want to show this in the search attributes list 
		//following attributes are not associated with any UI control of the SearchWithAttributes page
		whereClause.append(" and attributename not in ");
		whereClause.append("('CLASSIFICATION','LANGCODE','TYPE','HIERARCHYPATH','ASSETSITEID','STEPS','PROBLEMCODE','PROBLEMCODE_LONGDESCRIPTION','FR1CODE','FR1CODE_LONGDESCRIPTION','FR2CODE','FR2CODE_LONGDESCRIPTION','DESCRIPTION','DESCRIPTION_LONGDESCRIPTION', 'SITEID','AFFECTEDPHONE','REPORTEDPHONE','ORGID','CLASSSTRUCTUREID','CLASSIFICATIONID','ASSETORGID','ACTLABHRS','ORIGRECSITEID','SOLUTION','TICKETID','STATUS','CLASS', 'ORIGRECORDID','EXTERNALRECID','DESCSRVID','AFFECTEDEMAIL','REPORTEDEMAIL','TEMPLATEID','REPORTEDBY','CHANGEBY','ORIGRECORGID','EXTERNALSYSTEM_TICKETID','REMARKDESC_LONGDESCRIPTION','CREATEDBY','TARGETDESC_LONGDESCRIPTION','SEARCHSOURCE','RTSYMPTOM','RTCAUSE','RTRESOLN','RTSYMPTOMLBL','RTCAUSELBL','RTRESOLNLBL','EXTSOLNID','SOLNAUTHOR','PLUSPDIRECNP_LONGDESCRIPTION','PLUSPDIRECTIONS_LONGDESCRIPTION')");				

		Properties configData = MXServer.getMXServer().getConfig();
		// A non-numeric value throws NumberFormatException.
		int disablePersist = Integer.parseInt(configData.getProperty(ENABLE_UNPERSIST_FIELD, "0"));
		if(disablePersist == 0) 
			whereClause.append(" and persistent=1 ");
			

		if (logger.isDebugEnabled()) {
			logger.debugNote(CLASS, METHOD, "Where Clause: = "+whereClause.toString());
		}

		MboSetRemote maxAttrbuteSet = null;
		// Replaced on each call, so titles from an earlier load are dropped.
		attributeListTitles = new HashMap<String, String>();
		try {
			MXServer mxserver = MXServer.getMXServer();
			UserInfo userinfo = mxserver.getSystemUserInfo();
			maxAttrbuteSet = mxserver.getMboSet("MAXATTRIBUTE", userinfo);  //$NON-NLS-1$

			maxAttrbuteSet.setWhere(whereClause.toString());
			maxAttrbuteSet.setOrderBy("TITLE desc");
			maxAttrbuteSet.reset();

			MboRemote attribute = null;
			for (int i = 0; (attribute = maxAttrbuteSet.getMbo(i)) != null; i++) {
				String attributeName = attribute.getString("ATTRIBUTENAME"); //$NON-NLS-1$
				// The same attribute name on several objects is listed once.
				if (!attbtsList.contains(attributeName)) {
					attbtsList.add(attributeName);
					attributeListTitles.put(attributeName, maxAttrbuteSet.getMbo(i).getString("TITLE"));
				}
			}
		}
		finally {
			try {
				if (null != maxAttrbuteSet) {
					maxAttrbuteSet.clear();
					maxAttrbuteSet.close();
				}
			}
			catch (Exception ex) {
				// ignore
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debugNote(CLASS, METHOD, " EXIT ");
		}
		return attbtsList;
	}

	/**
	 * Loads on first use; an empty list is kept and not reloaded, since only null triggers a load.
	 */
	public List<String> getSolutionAttrbtsList() throws MXException, RemoteException {
		String METHOD = "getSolutionAttrbtsList";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getSolutionAttrbtsList");
		if (solutionAttrbtsList == null) {
			loadSolutionAttrbts();
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getSolutionAttrbtsList");
		}					
		return solutionAttrbtsList;
	}

	public void setSolutionAttrbtsList(List<String> solutionAttrbtsList) {
		this.solutionAttrbtsList = solutionAttrbtsList;
	}

	/**
	 * Same lazy load, for the ticket attributes.
	 */
	public List<String> getTicktAttrbts() throws MXException, RemoteException {
		String METHOD = "getTicktAttrbts";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getTicktAttrbts");
		if (ticktAttrbts == null) {
			loadTktsAttrbts();
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getTicktAttrbts");
		}					
		return ticktAttrbts;
	}

	public void setTicktAttrbts(List<String> ticktAttrbts) {
		this.ticktAttrbts = ticktAttrbts;
	}
	
	/**
	 * Searches the ticket fields, and the classification id when addClass is set, in the user's
	 * search language index, and lets the filter turn the hits into ClassProb results. Returns
	 * null when the desk is not installed or the text is blank. Rich text is reduced to plain text
	 * after cleaning.
	 */
	public List<ClassProb> classifierSearch( String textSearch, SrmClassifierFilter filter,  boolean addClass) throws Exception {
		String METHOD = "classiferSearch";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "classiferSearch");
		if(!isDeskInstalled(refMbo)){
            if (logger.isDebugEnabled()) {
                logger.debugNote(CLASS, "classiferSearch", "Service Desk is not installed");
            }
            return null;
        }
		
		boolean okToRun = isOKToRun();
		
		ProductInfo pinfo = new ProductInfo();
		String line = parseSearchString(textSearch);
		SrmRTEHelper rteHelper = new SrmRTEHelper();
        line = rteHelper.toText(line);
		
		String lang = getLanguageForSearch();
		if (!pinfo.isValidLang(lang)) {
            logger.errorNote(CLASS, "classiferSearch", "Invalid language: "+ lang);
			throw new TSDApplicationException(TSDSearchMessage.CTGRD6008E_nolangSearchClass);
		}
        
        Analyzer analyzer = new JFrostAnalyzer(lang, false, refMbo);
		Properties configData = MXServer.getMXServer().getConfig();
		String FILE_INDEX = getIndexDir(lang, configData);
        ArrayList<String> field = new ArrayList<String>();          // list of fields to search on
        field.add(CONTENTS);
        // The option strings themselves are used as field names here.
        field.add(SearchConfigValues.SERVICE_REQUEST_ALL.toString());
        field.add(SearchConfigValues.PROBLEM.toString());
        field.add(SearchConfigValues.INCIDENT.toString());
        field.add(DESCRIPTION);
        field.add(DESCRIPTION_LD);
        if(addClass){
            field.add(CLASSSTRUCTUREID);
        }
        if (logger.isInfoEnabled()) {
            logger.debugNote(CLASS, "classiferSearch", "Search fields: "+ field.toString());
        }

        String  fields[] = new String[field.size()];
        for(int i=0;i<field.size();i++){
        	fields[i]=field.get(i);
        }
        
      IndexReader reader = null;
      
      try {
    	File fileIndexing = new File(FILE_INDEX);
  		Directory dirIndexing = FSDirectory.open(fileIndexing);
  		reader = IndexReader.open(dirIndexing, true);
      } catch (FileNotFoundException e) {
          throw new TSDApplicationException(TSDSearchMessage.CTGRD6005E_noindex);
      }
        
      try {
        MultiFieldQueryParser parser = new MultiFieldQueryParser(fields, analyzer);
        Statement statement = null;
        // Blank text is caught only after trimming, since cleanSearchString leaves a trailing
        // space.
        if ( (null != line) && (-1 != line.length())) {
            line = line.trim();
            if (0 == line.length()) {
                // log a warning about an empty search line
                // bail out of this method
                logger.warnNote(CLASS, "classiferSearch", "Line argument is 0 length");
                return null;
            }
            Query query = null;
            try {   
                query = parser.parse(line);
            }
            catch(ParseException pe) {
                query = parser.parse(addEscape(line));
            }
            if (logger.isInfoEnabled()) {
                logger.debugNote(CLASS, "classiferSearch", "Search fields: "+ Arrays.toString(fields));
                logger.debugNote(CLASS, "classiferSearch", "Query string: "+query.toString(Arrays.toString(fields)));
            }
            
    	  	Searcher searcher = new IndexSearcher(reader);
    	  	
    	  	Hits hits = searcher.search(query);
    	  	
    	  	List<ClassProb> results = filter.filterHits(hits);
        
    	  	if (logger.isDebugEnabled()) {
    	  		logger.debugExit(CLASSNAME, "classiferSearch");
    	  	}					
    	  	return results;
        }
        else {
            // log a warning  
            logger.warnNote(CLASS, "classiferSearch", "Invalid line argument");
        }
        return null;
      } finally {
          reader.close();
      }
	}
	
	public MXSession getSession() {
		return session;
	}

	public void setSession(MXSession session) {
		this.session = session;
	}
	
	private MXSession session;
    /**
     * Builds the row-restriction where clause for the user on the named Mbo set from the level-1
     * bundle: the two non-group restrictions are joined with and, and the group restrictions, up
     * to two per entry at positions 1 and 2, are joined with or. Returns null for the system user;
     * when the bundle is null or empty it also returns null.
     */
    public String getQualifiedWhere(String mboName) throws MXException, RemoteException {
		String METHOD = "getQualifiedWhere";
		if (logger.isDebugEnabled()) {
		    logger.debugEntry(CLASS, "getQualifiedWhere");
		}
		String qualifiedWhere = null;
		UserInfo user = null;
		if (session == null) {
			user = refMbo.getUserInfo(); 
		} else {
			user = session.getUserInfo();
		}		
        // The system user gets no restriction at all.
        if(((SecurityService) MXServer.getMXServer().lookup("SECURITY")).isSystemUserInfo(user)){
                qualifiedWhere = null;
        } else {
        MboSetRemote mboSetRef = null;
        if (session == null) {
            mboSetRef = MXServer.getMXServer().getMboSet(mboName, user);  
        } else {
        	mboSetRef = session.getMboSet(mboName); 
        }

        DataRestrictionCache.RestrictionBundle restrictions = getRowRestrictions(mboSetRef);

        if ((restrictions != null) && !restrictions.isEmpty()) {

                StringBuffer whereBf = new StringBuffer();
                MaxCondition condition = null;
                DataRestriction dr = restrictions.getNoGrpNoAppRestriction();
                if (dr != null) {
                  condition = dr.getCondition();
                  if (condition != null) {
                    whereBf.append("(");
                    whereBf.append(condition.toWhereClause(mboSetRef));
                    whereBf.append(")");
                  } //endif
                } //endif

                dr = restrictions.getNoGrpWithAppRestriction();
                if (dr != null) {
                  condition = dr.getCondition();
                  if (condition != null) {
                    if (whereBf.length() != 0)
                      whereBf.append(" and (");
                    else
                      whereBf.append("(");

                    whereBf.append(condition.toWhereClause(mboSetRef));
                    whereBf.append(")");
                  } //endif
                } //endif

                ArrayList<Object[]> groupLevelRestrictions = restrictions.getPerGrpRestrictions();

                Iterator it = groupLevelRestrictions.iterator();
                int size = groupLevelRestrictions.size();
                int count = 0;
                boolean needAnd = (whereBf.length() > 0);
                boolean openedParen = false;
                // With a prior clause X and group conditions A and B from two entries the result
                // is (X) and ((A) or (B)); without X it is (A) or (B). Null conditions and
                // conditions that are always true are skipped.
                while (it.hasNext()) {
                  Object[] content = (Object[])it.next();

                  for (int j = 1; j < 3; j++) {
                    DataRestriction grpRest = (DataRestriction)content[j];
                    if (grpRest != null) {
                      condition = grpRest.getCondition();
                      if ((condition == null) || (condition.isAlwaysTrue()))
                        continue;

                      String whereStr = condition.toWhereClause(mboSetRef);

                      if ((count == 0) && (needAnd)) {
                        whereBf.append(" and (");
                        openedParen = true;
                      }

                      if (count != 0)
                        whereBf.append(" or ");

                      if (size != 1)
                        whereBf.append("(");

                      whereBf.append(condition.toWhereClause(mboSetRef));

                      if (size != 1) {
                        whereBf.append(")");
                      } //endif

                      count++;
                    } //endif
                  } //endfor
                } //endwhile

                if (openedParen) {
                  whereBf.append(")");
                } //endif
            
                qualifiedWhere = whereBf.toString();
        } //endif
        // A set taken from the session stays open with the session; one opened on the server here
        // is closed.
        if (session == null)
            mboSetRef.close();
        }
		if (logger.isDebugEnabled()) {
		    logger.debugExit(CLASSNAME, "getQualifiedWhere");
		}
        return qualifiedWhere;
    }
    
    /**
     * Reads the bundles for levels 1, 2 and 3 from the cache and returns the level-1 bundle.
     */
    public DataRestrictionCache.RestrictionBundle getRowRestrictions(MboSetRemote mboSetRef) throws MXException, RemoteException {
		String METHOD = "getRowRestrictions";
		if (logger.isDebugEnabled()) {
		    logger.debugEntry(CLASS, "getRowRestrictions");
		}
		
        DataRestrictionCache.RestrictionBundle[] rowRestrictions = new DataRestrictionCache.RestrictionBundle[3];
        Integer level = null;
        for (int i = 0; i < 3; i++) {
            level = Integer.valueOf(i+1);
            DataRestrictionCache.RestrictionBundle restrictions = MXServer.getMXServer().getDataRestrictionCache().get(level, mboSetRef);
            rowRestrictions[i] = restrictions;
        }
        if (logger.isDebugEnabled()) {
		    logger.debugExit(CLASSNAME, "getRowRestrictions");
		}					       
        return rowRestrictions[0];
    }
	
	/**
	 * Add the escape character to Lucene search that have query parser syntax
	 * @param text 
	 * @return
	 */
	private String addEscape(String text) {
		String METHOD = "addEscape";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "addEscape");
	    // Escapes these characters only: a:(b) becomes a\:\(b\). Wildcards, minus, ampersands and
	    // question marks pass through unchanged.
	    String special = "~()[]^+{}!:\"";
	    char[] chararray = special.toCharArray();
	    StringBuilder result = new StringBuilder();
	    StringCharacterIterator iterator =  new StringCharacterIterator(text);
	    char character = iterator.current();
	    while (character != CharacterIterator.DONE ){
	        for(int i = 0; i < chararray.length; i++){
	            if (character == chararray[i]) {
	                result.append("\\");
	                break;
	            }
	        }
	        result.append(character);
	        character = iterator.next();
	    }
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "addEscape");
		}					         
	    return result.toString();
	}
	

	/**
	 * Expects a list ending in a comma, as getKeyWordsForSolution builds it, and strips that comma
	 * for the in list: 'net','vpn', gives keyword in ('net','vpn'). Returns the KEYWORDDESC of
	 * each match, each preceded by one space.
	 */
	protected String getKeywordList(String keywordList, MboRemote solution) throws RemoteException, MXException {
		String METHOD = "getKeywordList";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "getKeywordList");
		StringBuffer resultsb = new StringBuffer();
		String keywordWhereClause = KEYWORD + " in (" + keywordList.substring(0, keywordList.length() - 1) + ")";
		MboSetRemote keywordMboSet = solution.getMboSet("$KEYWORD", "KEYWORD", keywordWhereClause);
		MboRemote keywordMbo = null;
		for (int i = 0; (keywordMbo = keywordMboSet.getMbo(i)) != null; i++) {
			if (null != keywordMbo) {
				String keywordString = keywordMbo.getString("KEYWORDDESC");
				if (null != keywordString) {
					resultsb.append(" ");
					resultsb.append(keywordString);
				}
			}
		}
		String resultString = resultsb.toString();
		if (logger.isDebugEnabled())
			logger.debugExit(CLASS, "getKeywordList");
		return resultString;
    }
	
    /**
     * Records a search source under mboName plus id, in the same map getAttachmentNameFromID
     * reads.
     */
    private void updateSearchSource(String mboName, String searchSource, String id) throws RemoteException, MXException {
    	String METHOD = "updateSearchSource";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "updateSearchSource");
		String key = mboName + id;
		attachFileName.put(key, searchSource);
		if (logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, "updateSearchSource");
    }
    
	/**
	 * True if the search includes incidents, service requests, problems or solutions.
	 */
	private boolean isHitRequired(List<String> configSearch){
		String METHOD = "isHitRequired";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "isHitRequired");
		boolean check = false;
		if(configSearch.contains(SearchConfigValues.INCIDENT.toString()) ||
				configSearch.contains(SearchConfigValues.SERVICE_REQUEST.toString()) ||
				configSearch.contains(SearchConfigValues.SERVICE_REQUEST_ALL.toString()) ||
				configSearch.contains(SearchConfigValues.PROBLEM.toString()) ||
				configSearch.contains(SearchConfigValues.SOLUTION.toString()) ||
				configSearch.contains(SearchConfigValues.SOLUTION_ALL.toString())){
			check = true;
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "isHitRequired");
		}					         
		return check;
	}
	
	//index L_<offer> like in solutions
	private void indexL_Offering(Properties configData, String strOfferid, String mboName, MboRemote mboOffering) throws RemoteException, MXException, IOException, SQLException
	{
		String METHOD = "indexL_Offering";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "indexL_Offering");

		// index every translation of this offering in its own language index
		String whereClause = "ownerid=" + strOfferid;
		// Translations are read only when hasAddLangOffering found L_ITEM.
		MboSetRemote lItemSet = refMbo.getMboSet("$L_ITEM", "L_ITEM", whereClause);
		if ((null != lItemSet) && (0 < lItemSet.count()))
		{
			lItemSet.setFlag(39L, true); // discardable set
			
			MboRemote lItem = null;

			for (int i = 0; (lItem = lItemSet.getMbo(i)) != null; i++)
			{
				String language = lItem.getString(LANGUAGE_CODE_KEY);
				IndexWriter writer = getIndexWriter(configData, language);
		        // Deletes the offering's documents in that language's index before the translated
		        // one is added.
		        Term term = new Term(ITEMID,strOfferid);
		        writer.deleteDocuments(term);
				Document doc = new Document();
				// Reads the long description of that language; its owner column gives the field
				// name.
				String where = "ldkey="+strOfferid+" and langcode = '"+language+"'";
				MboSetRemote longDescSet = refMbo.getMboSet("$LONGDESCRIPTION", "LONGDESCRIPTION", where);
				longDescSet.setWhere(where);
				if(longDescSet.count()>0) {
					MboRemote longDesc = longDescSet.getMbo(0);
					doc.add(new Field(longDesc.getString("ldownercol"), longDesc.getString("LDTEXT"), Field.Store.NO, Field.Index.TOKENIZED));
				}
				addAttributeForIndexing(mboOffering, DESCRIPTION, language, false, true, doc, false);
				// Written only when it got a field; the id and class are then added so the search
				// can map the hit back to an offer.
				if(doc.getFields().size()>0) {
					doc.add(new Field(ITEMID, strOfferid, Field.Store.YES, Field.Index.UN_TOKENIZED));
					doc.add(new Field(CLASS_STR, mboName, Field.Store.YES, Field.Index.UN_TOKENIZED));
					writer.addDocument(doc);
				}
			}
		}
		if (logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, "indexL_Offering");
	}
	
	/**
	 * True when exactly one MAXOBJECT row names L_ITEM.
	 */
	private boolean hasAddLangOffering() throws RemoteException, MXException {
		String METHOD = "hasAddLangOffering";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "hasAddLangOffering");
		MboSetRemote objSet = null;
		objSet = refMbo.getMboSet("$MAXOBJECT", "MAXOBJECT", "objectname = 'L_ITEM'");
		boolean hasLOffer = false;
		if (1 == objSet.count()) {
			hasLOffer = true;
		}
		objSet.close();
		if (logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, "hasAddLangOffering");
		return hasLOffer;
	}
	
	/**
	 * Cached upgraded-version flag read by isUpgradedVersion.
	 */
	private static Boolean upgradeVersion = false;
    /**
     * When the cached flag is null, sets it from whether exactly one MAXOBJECT row names PMSCMR. A
     * failed check is logged, leaves the flag null and gives false for that call.
     */
    public boolean isUpgradedVersion()  {
    	String METHOD = "upgradeVersion";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "upgradeVersion");
		if (upgradeVersion == null) {
			try {
	    		MboSetRemote objSet = null;			
	    		objSet = refMbo.getMboSet("$MAXOBJECT", "MAXOBJECT", "objectname = 'PMSCMR'");
	    		upgradeVersion = false;
	    		if (1 == objSet.count()) {
	    			upgradeVersion = true;
	    		}	    		
	    		objSet.close();
			}
			catch (Exception ex) {
				String error = getErrorMessageForThrowable(ex);
				logger.errorNote(CLASS, "isAUpgradesVersion", error);
			}
		}		
		boolean isUpgradeVersion = upgradeVersion == null ? false : upgradeVersion;
		if (logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, "upgradeVersion");
		return isUpgradeVersion;
	}
    
    /**
     * False only for the old catalog request name, the old catalog name and MBONAME_OFFER plus F
     * when the version is not upgraded; every other name gives true.
     */
    public boolean checkOldMbo(String mboName) {
    	String METHOD = "checkOldMbo";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "checkOldMbo");
		boolean check = true;
		if (!isUpgradedVersion() && (mboName.equals(MBONAME_CATALOG_REQUEST_OLD) || mboName.equals(MBONAME_CATALOG_OLD) || mboName.equals(MBONAME_OFFER + "F")))	
			check = false;
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "checkOldMbo");
		}					         
		return check;
    }
    
    /**
     * Looks up mboName plus id: solution and 12 read the key solution12. Returns null when no name
     * was recorded.
     */
    public String getAttachmentNameFromID( String mboName, String id) {
	   String METHOD = "getAttachmentNameFromID";
	   if (logger.isDebugEnabled()) {
		   logger.debugEntry(CLASS, "getAttachmentNameFromID");
		   logger.debugNote(CLASSNAME, METHOD, "Looking for attachement file name for " + mboName + " with ID = " + id);
	   }
       String attachName = null;
       String key = mboName + id;
       if (attachFileName.containsKey(key)) {      	   
    	   attachName = attachFileName.get(key);
       }
	   if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getAttachmentNameFromID");
	   }					      	
	   return attachName;
    }
    
    /**
     * Copies matched attachment names into SEARCHSOURCE. mboName must be the same "solution" or
     * "ticket" prefix used when recording them. NOACCESSCHECK is passed to setValue.
     */
    public void setAttachmentFileName(MboSetRemote mboSet, String mboName, String mboIdName) {
    	String METHOD = "setAttachmentFileName";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASSNAME, "setAttachmentFileName");
		}
        int posiMboSet = 0;        
		try {
			MboRemote mbo = null;

			// An error on one record ends the loop; records already set keep their value.
			while ((mbo = mboSet.getMbo(posiMboSet)) != null) {

				String id = Long.toString(mbo.getLong(mboIdName));

				String attachmentName = getAttachmentNameFromID(mboName, id);
				if (attachmentName != null) {
					mbo.setValue("SEARCHSOURCE", attachmentName, MboConstants.NOACCESSCHECK);
				}
				posiMboSet++;
			}
		}
        catch (Exception ex) {
        		logger.errorNote(CLASSNAME, METHOD, ex.getMessage()); 
		}

        if (logger.isDebugEnabled()) {
            logger.debugExit(CLASSNAME, "setAttachmentFileName"); 
        }
    }
    
    /**
     * Copies the latest search's best score into SCORE of each record whose keyName id was scored.
     * It needs a search on this instance first: before one, scores is null and the error is only
     * logged.
     */
    public void setMboSetScore( MboSetRemote mboSet, String keyName ) {
    	String METHOD = "setMboSetScore";
    	if (logger.isDebugEnabled()) {
    		logger.debugEntry(CLASSNAME, "setMboSetScore");
    	}
    	try { 
	 		MboRemote mbo = null;
	 
	 		for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++) {
	 			String id = Integer.toString(mbo.getInt(keyName));			
	 			if (scores.containsKey(id)) {
	 				Float score = scores.get(id);
	 				mbo.setValue("SCORE", score.floatValue());
	 			}
	 		}
        }
        catch (Exception ex) {
        	logger.errorNote(CLASS, "Not possible get the score",ex.getMessage());
        }
    	if (logger.isDebugEnabled()) {
	        logger.debugExit(CLASSNAME, "setMboSetScore");
    	}
    }
    
    
    /**
     * Uses the base language and no alias.
     */
    private void addAttributeForIndexing(MboRemote mbo, String attributeName, boolean forStore, boolean forIndexing, Document document, boolean isRTE) throws RemoteException, MXException {
    	addAttributeForIndexing(mbo, attributeName,  MXServer.getMXServer().getBaseLang(), forStore, forIndexing, document, isRTE);
	} 
	
	private void addAttributeForIndexing(MboRemote mbo, String attributeName, String lang, boolean forStore, boolean forIndexing, Document document, boolean isRTE) {
		String METHOD = "addAttributeForIndexing";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASSNAME, "addAttributeForIndexing");
		}
		addAttributeForIndexing(mbo, attributeName, lang, null, forStore, forIndexing, document, isRTE);
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "addAttributeForIndexing");
		}					         
	}
	
	/**
	 * Reads the attribute and, when its value is not empty, adds it as a field under the alias or
	 * its own name; forIndexing picks tokenized or untokenized and forStore stored or not. For the
	 * two type codes tested below the value is read with getInt, otherwise with getString. A value
	 * that cannot be read is skipped quietly; any other error is logged.
	 */
	private void addAttributeForIndexing(MboRemote mbo, String attributeName, String lang, String aliasAttributeName, boolean forStore, boolean forIndexing, Document document, boolean isRTE) {
		String METHOD = "addAttributeForIndexing";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASSNAME, "addAttributeForIndexing");
			logger.debugNote(CLASSNAME, "addAttributeForIndexing", "forIndexing = "+ forIndexing+",forStore = "+forStore+ ", lang="+lang);
		}
		
		String attributeValue;
		try {
			if (logger.isDebugEnabled()) {
				logger.debugNote(CLASSNAME, "addAttributeForIndexing", "get value for attribute "
						+ attributeName);
			}
				
			MboValueInfoStatic info = mbo.getMboValueInfoStatic(attributeName);
			attributeValue = null;
                        
			try {                            
				if(info.getTypeAsInt() == 6 || info.getTypeAsInt() == 19) {
					attributeValue = Integer.toString(mbo.getInt(attributeName));
				}
				else {
					attributeValue = mbo.getString(attributeName);
				}
    		} catch (Exception ex) {							                    	
                    // ignore attributes whose value cannot be read
            }
            
            // srmRTEHelper is set only by createIndexingSearch, so rich text attributes can be
            // converted only during an indexing run.
            if(isRTE && attributeValue!=null){
                    String value = srmRTEHelper.toText(mbo.getString(attributeName));
                    if (logger.isDebugEnabled()) {
                            logger.debugNote(CLASS, "addAttributeForIndexing", "after value="+value);
                    }
                    attributeValue = value;
            }
                				
			if ((attributeValue != null) && (attributeValue.length() > 0)) {
				if (logger.isDebugEnabled()) {
					if (forIndexing) {
						logger.debugNote(CLASSNAME, "addAttributeForIndexing", "INDEXING ATTRIBUTE");												
					}
					if (forStore) {
						logger.debugNote(CLASSNAME, "addAttributeForIndexing", "STORING ATTRIBUTE");												
					}					
					logger.debugNote(CLASSNAME, "addAttributeForIndexing", attributeName + " = " + attributeValue);					
				}
				Field.Index index = forIndexing ? Field.Index.TOKENIZED : Field.Index.UN_TOKENIZED ;
				Field.Store store = forStore ? Field.Store.YES : Field.Store.NO;
                String attributeNameForDoc = aliasAttributeName!=null ? aliasAttributeName : attributeName;                 
				document.add(new Field(attributeNameForDoc, attributeValue, store, index));
			}
        } catch (Exception ex) {
        	logger.errorNote(CLASS, "Not indexing attribute = " + attributeName, ex.getMessage());
        }
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "addAttributeForIndexing");
		}
	}	
    /**
     * Builds a quoted, comma-terminated list of the solution's SOLNKEYWORD keywords, so net and
     * it's give 'net','it''s', and turns it into keyword descriptions with getKeywordList. Returns
     * null when there are no keywords or an error occurs.
     */
    private String getKeyWordsForSolution(MboRemote solution) {
		String METHOD = "getKeyWordsForSolution";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, "getKeyWordsForSolution");
		String resultSetString = null;
		try {
			MboSetRemote keywordSet = solution.getMboSet("SOLNKEYWORD");
			StringBuffer bufKeywordList = new StringBuffer();
			resultSetString = null;

			MboRemote keyworkd = null;
			for (int k = 0; (keyworkd = keywordSet.getMbo(k)) != null; k++) {
				if (logger.isDebugEnabled()==true) {
					logger.debugNote(CLASSNAME, "getKeyWordsForSolution", "keywordList = " + bufKeywordList.toString()); //$NON-NLS-1$
				}
				// quotes inside a keyword are doubled for the SQL literal
				bufKeywordList.append("'").append(keyworkd.getString("KEYWORD").replace("'", "''")).append("',");
			}
			String keywordList = bufKeywordList.toString();
			if( keywordList.length() > 0){
				resultSetString = getKeywordList(keywordList, solution);
			}
		}
		catch (Exception ex) {
			logger.errorNote(CLASS, "getKeyWordsForSolution", "Not able get the keyword for solution = "+ solution);
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "getKeyWordsForSolution");
		}					         
		return resultSetString;
	}
    
	/**
	 * Adds each long description of the solution to the document of its langcode, under ldownercol
	 * plus _LONGDESCRIPTION in lower case: owner column DESCRIPTION gives
	 * description_longdescription, the DESCRIPTION_LD field. Any stale lock in that language's
	 * folder is removed first.
	 */
	protected void indexLongDescriptionFields(Properties configData, String solutionID, Map<String, Document> solLangs) throws RemoteException, MXException, IOException 
	{
		MboSetRemote solLongDescSet = refMbo.getMboSet(
				"$SOLLONGDESCRIPTION", "LONGDESCRIPTION",
				"ldownertable='SOLUTION' and LDKey=" + solutionID);
		int ii = 0;		
		MboRemote longdescMbo = null;
		while ((longdescMbo = solLongDescSet.getMbo(ii++)) != null) {
			String langcode = longdescMbo.getString(LANGUAGE_CODE_KEY);
    		String indexDir = getIndexDir(langcode, configData);
    		if (isUpdating(indexDir))
    			releaseLock(indexDir);
			String attrName = longdescMbo.getString("ldownercol") + "_LONGDESCRIPTION";
			String longdesc = longdescMbo.getString("ldtext");
			Document doc = getDocIndexLang(configData, langcode, solutionID, solLangs);
		    doc.add(new Field(attrName.toLowerCase(), longdesc, Field.Store.NO, Field.Index.TOKENIZED));

		}
	}

/**
 * This method returns the document object according the languge. If the document already exists in the map
 * it is returned, otherwise a new document is created and added to the map.
 * @param language
 * @param solutionId
 * @param solLangs
 * @return
 * @throws RemoteException
 * @throws MXException
 * @throws IOException
 */
	protected Document getDocIndexLang(Properties configData, String language, String solutionId, Map<String, Document> solLangs)throws RemoteException, MXException, IOException {
		if (solLangs.containsKey(language)) {
			return solLangs.get(language);
		}
		Document doc = new Document();
		solLangs.put(language, doc);

		// remove the documents of this solution from the index of this language
		Term term = new Term(SOLUTIONID, solutionId);
		// The delete runs once per language per solution, when its document is first requested, so
		// old documents, earlier attachments in that index included, are gone before
		// endDocSolIndexLang writes the new one.
		IndexWriter writer = getIndexWriter(configData, language);
		writer.deleteDocuments(term);

		return doc;
	}

	/**
	 * Writes every language document collected for the solution, each with the solutionid term
	 * that later deletes use.
	 */
	protected void endDocSolIndexLang(Properties configData, String solutionId, Map<String, Document> solLangs) throws RemoteException, MXException, IOException
	{
		Set<Map.Entry<String, Document>> set2 = solLangs.entrySet();
		for (Map.Entry<String, Document> entry : set2) {
			String lang = entry.getKey();
			Document doc = entry.getValue();
			IndexWriter writer = getIndexWriter(configData, lang);
			doc.add(new Field(SOLUTIONID, solutionId, Field.Store.YES, Field.Index.UN_TOKENIZED));
			// class field marks the document as a solution
			doc.add(new Field(CLASS_STR, "SOLUTION", Field.Store.YES, Field.Index.UN_TOKENIZED));
			writer.addDocument(doc);
		}
	}
	
	/**
	 * True if ticket templates are selected, the search requires a hit
	 * (see isHitRequired) or it searches the attachments' contents, whose hits are the desk's.
	 */
	private boolean isSDChecked(List<String> configSearch){
		String METHOD = "isHitRequired";
		if (logger.isDebugEnabled())
			logger.debugEntry(CLASS, "isHitRequired");
		boolean check = false;
		if(configSearch.contains(SearchConfigValues.TICKET_TEMPLATE.toString()) ||
				isHitRequired(configSearch) || configSearch.contains(SearchConfigValues.CONTENTS.toString())){
			check = true;
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, "isHitRequired");
		}					         
		return check;
	}
}
