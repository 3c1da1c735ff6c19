package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.util.EmailHelper;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.cci.util.mapcust.CCICustomerMappingAction;
import com.ibm.ism.cci.util.mapcust.CustMapConstants;
import com.ibm.ism.cci.util.mapcust.CustMapParser;
import com.ibm.ism.cci.util.mapcust.CustomerMap;
import com.ibm.ism.cci.util.mapcust.LimitedCustomerMappingScope;
import com.ibm.ism.cci.util.mapcust.ProcessClassification;
import com.ibm.ism.cci.util.mapcust.ProcessClassificationMap;
import com.ibm.ism.cci.util.mapcust.RulesmapXSDFile;
import com.ibm.ism.cci.util.mapcust.SaxErrorHandler;
import com.ibm.ism.pmcom.traversal.TraversalManager;

import java.io.File;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.Resolver;

/**
 * Cron task that maps unmapped Actual CIs (pluspcustomer is null) to customers, one traversal job
 * per customer stanza in the Customer_Mapping_XML parameter. Classification rules come from the
 * Mapping_Control_XML parameter.
 */
public class MapActualCItoCustomerCronTask extends SimpleCronTask implements CustMapConstants {

	private static final Class<MapActualCItoCustomerCronTask> CLASS = MapActualCItoCustomerCronTask.class;
	
	private boolean initSettingsSuccess = false;
	
	private static final boolean TESTING_CODE = false;
	
	// synch object used for maxvar 
	private static final Object syncLock = new Object();
	
	public static final String CRLF = "\r\n";
	public static final String LF   = "\n";
	public static volatile String NEWLINE = null;
	static {
		// The line separator follows the file separator: "/" selects LF, anything else selects
		// CRLF. It is used to join email subject and body text.
		if (File.separator.equals("/")) {
			NEWLINE = LF;
		} else {
			NEWLINE = CRLF;
		}
	}
	
	// If the preview flag is true the mapping actions are run in preview mode
	protected boolean preview = true;
	
	// if true, do not process unless ITIC adapter has been run since last mapping
	protected boolean requireIticToRun = true;
	
	// if true, files are deleted quickly 
	protected boolean deleteFilesQuickly = true;
	
	// email addr where status will be sent when complete
	protected String emailWhenAllDone = null;
	
	protected String emailSubject = null;
	
	// resolver and resource bundle to use if sending email
	protected Resolver resolver = Resolver.getResolver();
	
	// resource bundle name
	protected String msgGroup = "ccipmpsp";
	
	// Crontask id if available
	protected String taskID = null;
	protected synchronized String getTaskID() {
		return taskID;
	}
	
	// name of this crontask (case sensitive)
	protected String taskName = null;
	
	// instance called (case sensitive)
	protected String taskInstance = null;
	
	// xml map cron task uses to map Actual CIs to SPs
	protected String mapDefinitionXML = null;
	
	// xml that defines containment relations
	protected String classDefXML = null;
	
	// count of errors reported by the mapping actions
	private int errorCount = 0;
	public synchronized void addToErrorCount(int more) {
		errorCount += more;
	}
	
	// count of Actual CIs processed by the mapping actions
	private int processedCount = 0;
	
	// track and report on elapsed time
	private long startTime = 0;
	
	// count of customer to process defined by this instance of the task
	protected int actionCount = 0;

	// count of successfully completed actions
	protected int completedActionCount = 0;
	
	public synchronized void addToProcessedCount(int more) {
		processedCount += more;
		
		completedActionCount++;
		// Each scheduled mapping action reports here once when it finishes. The summary email goes
		// out only when the number of reports equals actionCount, so actionCount must already hold
		// the number of scheduled actions before they report.
		if (completedActionCount == actionCount) {
			try {
				boolean canSendEmail = true;
				try {
					EmailHelper.checkMailSetup();
				} catch (Exception noEmail) {
					// if not configured then message is in log about email not configured
					canSendEmail = false;
				}
				if (canSendEmail && (emailWhenAllDone != null) && (!"".equals(emailWhenAllDone))){
					// email the totals to the admin
					long completeTime = System.currentTimeMillis();
					// Whole seconds since cronAction started, e.g. a 125400 ms run reports 125.
					long seconds = (completeTime - startTime)/1000;

					MboSetRemote actciSet = MXServer.getMXServer().getMboSet("ACTCI",getRunasUserInfo());
					// get a count of ACTCI records that still need to be handled
					actciSet.setWhere("pluspcustomer is null");
					// Counted after the mapping, so this reports how many Actual CIs are still
					// without a customer.
					long numUnset = actciSet.count();
					actciSet.cleanup();

					Object[] msgParms = {""+processedCount,""+actionCount,""+errorCount,""+numUnset,""+seconds};
					String subject = null;
					String body = null;
					// With no configured subject, the header message is the subject. With a
					// configured subject, the header moves to the top of the body instead.
					if (emailSubject==null) {
						subject =  resolver.getTaggedMessage(msgGroup, "emailHeaderMapAllDone").getMessage();
						body =  resolver.getTaggedMessage(msgGroup, "emailSummaryMapAllDone").getMessage(msgParms);
					} else {
						subject = emailSubject;
						StringBuilder bodyB = new StringBuilder(resolver.getTaggedMessage(msgGroup, "emailHeaderMapAllDone").getMessage());
						bodyB.append(NEWLINE);
						bodyB.append(resolver.getTaggedMessage(msgGroup, "emailSummaryMapAllDone").getMessage(msgParms));
						body = bodyB.toString();
					}
					writeEmail(emailWhenAllDone, subject, body,null);
				}
			} catch (MXException any) {
				PmCciLogHelper.logException(CLASS, "addToProcessedCount", any);
			} catch (RemoteException any) {
				PmCciLogHelper.logException(CLASS, "addToProcessedCount", any);
			}
		}
	}
	
	@Override
	public synchronized void stop() {
		super.stop();
		// Clearing these makes the next run re-read parameters and rebuild the customer list
		// instead of reusing stale settings.
		taskInstance = null;
		mapDefinitionXML = null;
		customers = null;
		initSettingsSuccess = false;
	}
	
	@Override
	public synchronized void init() {
		customers = null;
		// customers is rebuilt by initSettings on each run. invalidCustomers starts empty only
		// here.
		invalidCustomers = new ArrayList<String>();
	}
	
	// Ordered list of customers this cron task manages.
	protected ArrayList<CustomerMap> customers;
	
	// members to handle exclusion settings 
	
	// global topSettings 
	private HashMap<String,String> topSettings;
	
	// classifications at which mapping stops
	protected ArrayList<String> stopAtTheseClassifications = null;
	
	// where clause that excludes Actual CIs having one of the stopAtTheseClassifications 
	protected String stopAtTheseClassificationsWhereClause = null;
	
	// ip address values to ignore during mapping
	protected String[] ignoreIPAddressValues = null;
	
	// where clause that excludes IP address Actual CIs named by one of the ignoreIPAddressValues 
	protected String ignoreIPAddressValuesWhereClause = null;
	
	public synchronized String getTaskInstance() { return taskInstance; }
	
	// messages for customers that could not be mapped
	// initialized in init
	private ArrayList<String> invalidCustomers;
	
	/**
	 * load parameters and save instance info for tasks being run
	 * <br>
	 * exceptions are logged and not thrown; initSettingsSuccess is set only when the settings are valid
	 * 
	 * @param con
	 * 			a database connection available for use
	 * @param userInfo
	 * 			a UserInfo to use for non RADE related tasks 
	 */
	private synchronized void initSettings(Connection con, UserInfo userInfo) {

		final String METHOD = "initSettings";
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			
			// get our task name and instance info
			taskInstance = this.getCrontaskInstance().getString("INSTANCENAME");
			taskName = getTaskName();
			
			PmCciLogHelper.debugNote(CLASS, METHOD, "taskName= "+ taskName + " taskInstance = "+ taskInstance);
			
			ps = con.prepareStatement(
					       	"select parameter,value,crontaskparamid "
					       +"from crontaskparam "
						   +"where crontaskname=? and instancename=?");
			ps.setString(1, taskName);
			ps.setString(2, taskInstance);
			rs = ps.executeQuery();
			
			// setting parameters
			while (rs.next()) {
				String parm = rs.getString(1);
				String value = rs.getString(2);
				long instanceId = rs.getLong(3);
				// Overwritten on every row, so taskID ends up as the crontaskparamid of the last
				// parameter row returned. instanceHasRun and clearIticMaxvar compare against this
				// value.
				taskID = "" + instanceId;
				if (PmCciLogHelper.isDebugEnabled()) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "parameter= "+ parm + " ,value = "+ value + " - parmNames[0]=" + parmNames[0] + "  taskID=" + taskID);
				}
                if (parm.equalsIgnoreCase(parmNames[0])) {
        			mapDefinitionXML = value;
                }
                if (parm.equalsIgnoreCase(parmNames[1])) {
                	classDefXML = value;
                }
			}
			rs.close(); rs = null;
			ps.close(); ps = null;
			
			// validate parameters 
			if ((taskInstance != null ) 
					&& (mapDefinitionXML != null)
					&& (!mapDefinitionXML.equals(sampleMap) ) ) {
				
				Object[] parseInfo = CustMapParser.parseConfigXML(mapDefinitionXML);
				
				HashMap<String,String> parsedTop = (HashMap<String,String>) parseInfo[0];
				topSettings = parsedTop;
				
				if (topSettings != null) {
					// Preview stays on unless the attribute is exactly "false" (any case). A
					// missing attribute means preview.
					preview = (!"false".equalsIgnoreCase(topSettings.get("preview")));
					if (topSettings.containsKey("completionEmailTo")) {
						emailWhenAllDone = topSettings.get("completionEmailTo");
					} else {
						emailWhenAllDone = null;
					}
					if (topSettings.containsKey("completionEmailSubject")) {
						emailSubject= topSettings.get("completionEmailSubject");
					} else {
						emailSubject = null;
					}
					// Comma separated list of IP address values that should be ignored;
					// they are also excluded from the starting Actual CIs by a where clause.
					if (topSettings.containsKey("ignoreIPAddressValues")) {
						String set = topSettings.get("ignoreIPAddressValues");
						if ( (set != null) && !set.trim().equals("")){
							// Entries are trimmed and upper-cased before use. An empty entry such
							// as the one between two commas is still formatted into the clause.
							ignoreIPAddressValues = set.split(",",0);
							SqlFormat sqf = new SqlFormat(userInfo, ":1");
							StringBuilder ipAddresses = null;
							
							for (int sc = 0; sc < ignoreIPAddressValues.length; sc++) {
								ignoreIPAddressValues[sc] = ignoreIPAddressValues[sc].trim().toUpperCase();
								// and we will append a clause
								sqf.setObject(1,"ACTCI","ACTCINAME", ignoreIPAddressValues[sc]);
								if (ipAddresses == null) {
									// One "not exists" clause with an IN list over all the values.
									// Only Actual CIs classified as one of the three IP address
									// classifications are excluded by name. Each value goes
									// through SqlFormat rather than being concatenated.
									ipAddresses = new StringBuilder(" and not exists (select 1 from classstructure where actci.classstructureid = classstructure.classstructureid and classificationid in ('NET.IPADDRESS','NET.IPV4ADDRESS','NET.IPV6ADDRESS') and actci.actciname in (");
									ipAddresses.append(sqf.format());
								} else {
									ipAddresses.append(",");
									ipAddresses.append(sqf.format());
								}
							}
							if (ipAddresses != null) {
								ipAddresses.append("))");
								ignoreIPAddressValuesWhereClause = ipAddresses.toString();
							}
						}						

					} else {
						ignoreIPAddressValues = null;
						ignoreIPAddressValuesWhereClause=null;
					}
					// default process if no iticRequired set to false
					requireIticToRun = true; 
					if (topSettings.containsKey("requireItic")){
						String set = topSettings.get("requireItic");
						if ("false".equalsIgnoreCase(set)) {
							requireIticToRun=false;
						}
					} 
					// default is fast delete if nothing set
					deleteFilesQuickly = true; 
					if (topSettings.containsKey("deleteFilesQuickly")){
						String val = topSettings.get("deleteFilesQuickly");
						if ("false".equalsIgnoreCase(val)) {
							deleteFilesQuickly=false;
						}
					}
				}
				// the rest of the stuff in this stanza has to happen after we get and parse ProcessClassificationMap
				ArrayList<CustomerMap> parsedCustomers = (ArrayList<CustomerMap>) parseInfo[1];
				customers = parsedCustomers;
				
				if ((topSettings != null) && (customers != null) && (customers.size() > 0)) {
					// need to do rules map here
					parseClassDefXML();
				
					// build the where clause for the stop classifications; entries containing * 
					// are expanded to every matching classification ID
					if (topSettings.containsKey("stopClassifications")){
						String set = topSettings.get("stopClassifications");
						if (set != null && !set.trim().equals("")){
							String[] stopClassifications = set.split(",",0);
							SqlFormat sqf = new SqlFormat(userInfo, ":1");
							StringBuilder stopClasses = null;
							stopAtTheseClassifications = new ArrayList<String>();
							for (int sc = 0; sc < stopClassifications.length; sc++) {
								stopClassifications[sc] = stopClassifications[sc].trim().toUpperCase();
								
								// and there may be * parts (ie *.STORAGE) .. we're going to generate the where clause from valid classification IDs
								int starIndex = stopClassifications[sc].indexOf("*");
								if (starIndex < 0) {
									// and we will append a clause
									sqf.setObject(1,"CLASSSTRUCTURE","CLASSIFICATIONID", stopClassifications[sc]);
									if (stopClasses == null) {
										stopClasses = new StringBuilder(" and not exists (select 1 from classstructure where actci.classstructureid = classstructure.classstructureid and classificationid in (");
										stopClasses.append(sqf.format());
									} else {
										stopClasses.append(",");
										stopClasses.append(sqf.format());
									}
									// save it for the mapping scope
									stopAtTheseClassifications.add(stopClassifications[sc]);
								} else {
									// add any classification that matches the pattern
									Enumeration<String> nameKeys = pcm.nameIdMap.keys();
									while (nameKeys.hasMoreElements()) {
										String aKey = nameKeys.nextElement();
										if (ProcessClassification.matchesPattern(stopClassifications[sc], aKey)) {
											// Stops two overlapping patterns from adding the same
											// ID twice. An explicit entry is added without this
											// check.
											if (!stopAtTheseClassifications.contains(aKey)) {
												sqf.setObject(1,"CLASSSTRUCTURE","CLASSIFICATIONID", aKey);
												if (stopClasses == null) {
													stopClasses = new StringBuilder(" and not exists (select 1 from classstructure where actci.classstructureid = classstructure.classstructureid and classificationid in (");
													stopClasses.append(sqf.format());
												} else {
													stopClasses.append(",");
													stopClasses.append(sqf.format());
												}
												// save it for the mapping scope
												stopAtTheseClassifications.add(aKey);
											}
										}
									}
								}
							}
							if (stopClasses != null) {
								stopClasses.append("))");
								stopAtTheseClassificationsWhereClause = stopClasses.toString();
							}
						}						

					} else {
						stopAtTheseClassifications = null;
						stopAtTheseClassificationsWhereClause=null;
					}				
					// Success requires top settings, at least one customer and a class definition
					// that parsed. Any exception thrown earlier leaves this false and the run is
					// skipped.
					initSettingsSuccess  = true;
				}  else {
    				PmCciLogHelper.errorNote(CLASS, METHOD, "Cron task XML file contains no customer definitions. Crontask="+taskName+" instance="+taskInstance);	
				}
			} else {
				PmCciLogHelper.errorNote(CLASS, METHOD, "Cron task parameters not set correctly. Crontask="+taskName+" instance="+taskInstance);
			}
		} catch (Exception any) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "caught exception:"+any.getMessage()+"processing crontask="+taskName+" instance="+taskInstance);
			PmCciLogHelper.logException(CLASS, METHOD, any);			
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception rsClose) {
					PmCciLogHelper.logException(CLASS, METHOD, rsClose);		
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception sClose) {
					PmCciLogHelper.logException(CLASS, METHOD, sClose);
				}
			}
		}

	}
	
	// classification rules parsed from classDefXML
	ProcessClassificationMap pcm = null;
	
	private void parseClassDefXML() throws Exception {
		final String METHOD = "parse rules map";
		if ((classDefXML == null) || ("".equals(classDefXML))) {
			// An empty class definition is an error. initSettings catches it, and the run is
			// skipped.
			throw new Exception("Missing parameter");
		}
		RulesmapXSDFile xsdFile = null;
		try {
			pcm = new ProcessClassificationMap(getRunasUserInfo());
			xsdFile = new RulesmapXSDFile();
			String validationSchema = "file:"+xsdFile.getXsdFilename();
			PmCciLogHelper.debugNote(CLASS, METHOD, "xsd schema = "+validationSchema);
			//Get a DOM Document Builder Factory
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringComments(true);
			dbf.setIgnoringElementContentWhitespace(true);
			// reject DOCTYPE declarations so external entities are never resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// set up validating parser since we're handed the XML
			dbf.setValidating(true);
			dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
			dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", validationSchema);
	
			SaxErrorHandler errorHandler = new SaxErrorHandler();
			
			//Get a DOM Document Builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(errorHandler);
			StringReader strRder = new StringReader(classDefXML);
			Document doc = db.parse(new InputSource(strRder)); 
			strRder.close();
			doc.setStrictErrorChecking(true);
												
			Element rootElement = doc.getDocumentElement();
			rootElement.normalize();
			
			NodeList maps = rootElement.getChildNodes();
			int size = maps.getLength();
			for (int i = 0; i < size; i++) {
				if (maps.item(i) instanceof Element) {
					Element map = (Element) maps.item(i);
					map.normalize();
					if ("relationsToFollowRule".equalsIgnoreCase(map.getNodeName())) {
						ProcessClassification pc = new ProcessClassification(map,pcm.nameIdMap);
						String itsName = pc.myClassif;
						// If the name of the class has a wildcard in it (ie:*.STORAGE ) then each of the classes 
						// that matches the wildcard is added explicitly
						int starIndex = itsName.indexOf("*");
						// Wildcard rules are expanded to one entry per matching classification
						// name already in nameIdMap.
						if (starIndex >= 0) {
							// add any classification that matches to the map 
							Enumeration<String> nameKeys = pcm.nameIdMap.keys();
							while (nameKeys.hasMoreElements()) {
								String keyForClassname = nameKeys.nextElement();
								if (ProcessClassification.matchesPattern(itsName, keyForClassname)) {
									if (!pcm.hasMappingFor(keyForClassname)) {
										// the first rule that matches a class wins
										pcm.addMapping(keyForClassname, pc);
									}
								}
							}
						} else {
							// an explicitly named classification may only be mapped once
							if (pcm.hasMappingFor(pc.myClassif)) {
								throw new Exception("Classification "+pc.myClassif+" already has a mapping set");
							}
							pcm.addMapping(pc.myClassif, pc);
						}
					}
				} 
			}
			xsdFile.allDone();
			xsdFile = null;
		} catch (Exception any) {
			// Releases the XSD file on the failure path before rethrowing. The success path
			// releases it above.
			if (xsdFile != null) {	xsdFile.allDone(); }
			throw any;
		}
	}
	/**
	 * Get the next value from a named sequence.  The sequences used here are:
	 * <br>MAXVARSSEQ to populate MAXVARS primary key
	 * <br>MAXVARTYPESEQ to populate MAXVARTYPE primary key.
	 * 
	 * @param shortcut, the DBShortcut to execute the update/query
	 * @param name String must be the name of a record in MAXSEQUENCE table
	 * @param userInfo a UserInfo
	 * @return the value for the specified primary key
	 * @throws SQLException if running and SQL error.
	 * @throws Exception when name isnt found in maxsequence.
	 */
	private String getNextSequenceValue(DBShortcut shortcut, String name, UserInfo userInfo) throws SQLException,Exception {
		// The name is upper-cased before lookup, so callers may pass any case.
		String query = "select maxreserved from maxsequence where sequencename='"+ name.toUpperCase()+"'";
		ResultSet rs = shortcut.executeQuery(query);
		try {
			if (rs.next()) {
				// Reserves the next id by bumping maxreserved. For example, maxreserved 41 is
				// rewritten as 42 and "42" is returned.
				long nextVal = rs.getLong(1) + 1;
				query = "update maxsequence set maxreserved=" +nextVal+" where sequencename='"+ name.toUpperCase()+"'";
				SqlFormat sqlf = new SqlFormat(userInfo, query);
				shortcut.execute(sqlf);
				rs.close(); rs = null;
				return ""+nextVal;
			} else {
				rs.close(); rs = null;
				throw new Exception("No sequence named "+name);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}
	
	/**
	 * create the maxvartype and maxvar records to support storing the comma separated list of instance ids
	 * that ran.
	 * @param userInfo a UserInfo to use for db connection
	 * @return true if maxvar should be used as flag that ITIC adapter should be run before mapping.
	 */
	private boolean createTheMaxvar(UserInfo userInfo) {
		boolean needed = true;
		DBShortcut shortcut = null;
		try {
			shortcut = new DBShortcut();
			shortcut.connect(userInfo.getConnectionKey());
			ResultSet r = null;
			r = shortcut.executeQuery("select varvalue from maxvars where varname='CCISP_CUSTMAP'");
			if (r.next()) {
				// needed if flag has NEEDED .. otherwise, check to see if this instance set it
				String val = r.getString(1);
				// An existing maxvar means mapping is needed if it still says NEEDED or its comma
				// list lacks this task's id. Either way the method returns before the create
				// statements.
				if (val.equals("NEEDED") || !instanceHasRun(val)) { 
					needed = true;
				} else {
					needed = false;
				}
				r.close(); r = null;
				shortcut.close();
				shortcut = null;
				return needed;
			}
			// the typeid value is optional.. so were only concerned with insuring the var type exists as type
			String type = "SYSTEM";
			r = shortcut.executeQuery("select value from synonymdomain where domainid='SITEORGTYPE' and maxvalue='SYSTEM'");
			
			if (r.next()) {
				type = r.getString(1); 
			}
			r.close(); r = null;
			int dbTpype = MXServer.getMXServer().getDBPlatform(); 
			String typesequence = "";
			String varsequence = "" ;
			// For platforms 1 and 3 the sequence expression is placed into the insert text and
			// evaluated by the database. Only platform 2 gets literal ids read from maxsequence.
			// Any other platform leaves both strings empty.
			switch (dbTpype) {
				case 1 : {
					typesequence = "MAXVARTYPESEQ.nextval";
					varsequence = "MAXVARSSEQ.nextval";
				} break;
				case 2 : {
					typesequence = getNextSequenceValue(shortcut,"MAXVARTYPESEQ", userInfo);
					varsequence = getNextSequenceValue(shortcut,"MAXVARSSEQ", userInfo);
				} break;
				case 3 : {
					typesequence = "nextval for MAXVARTYPESEQ";
					varsequence =  "nextval for MAXVARSSEQ";
				} break;
				default:
					break;
			} // end switch db platform
			
			// The var type row is inserted before the var row, and the new var starts as NEEDED,
			// so the first run after creation maps.
			SqlFormat sqlf = new SqlFormat(userInfo,"insert into maxvartype (varname,vartype,maxvartypeid) values ('CCISP_CUSTMAP','"+type+"',"+typesequence+")");
			shortcut.execute(sqlf);
			
			sqlf = new SqlFormat(userInfo,"insert into maxvars(varname,varvalue,maxvarsid) values ('CCISP_CUSTMAP','NEEDED',"+varsequence+")");
			shortcut.execute(sqlf);
			shortcut.close();
			shortcut = null;
						
		} catch (Exception any) {
			final String METHOD="createTheMaxvar";
			PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exeption: "+any.getMessage());
			if (shortcut != null) {
				try {
					shortcut.close();
				} catch (Exception closeEx) {
					PmCciLogHelper.logException(CLASS, METHOD, closeEx);
				}
			}
			PmCciLogHelper.logException(CLASS, METHOD, any);			
		}		
		return needed;
	}
	
	private boolean instanceHasRun(String setting) {
		// The substring test is only a quick reject. Ids must match whole list entries: for
		// setting "3,112" and taskID "12", indexOf finds "12", but neither "3" nor "112" equals
		// it, so the result is false.
		if (setting.indexOf(taskID) == -1) {
			return false;
		}
		String[] check = setting.split(",",0);
		boolean found = false;
		for (int i = 0;!found&&(check!=null)&&(i<check.length);i++) {
			if (check[i].equals(taskID)) {
				found = true;
			}
		}
		return found;
	}
	
	/**
	 * Checks the maxvar named 'CCISP_CUSTMAP' to decide whether the ITIC adapter may have run
	 * since this instance last mapped; creates the maxvar if it does not exist.
	 * @param userInfo A Mxian userInfo to execute the query
	 * @return true if the ITIC adapter may have run (varvalue NEEDED or this instance not recorded).
	 */
	private synchronized boolean hasIticBeenRun(UserInfo userInfo) {
		final String METHOD = "hasIticBeenRun(UserInfo userInfo)";
		boolean maybe = false;
		boolean ok = false;
		int count = 0;
		// Loops until one attempt completes or the retry limit is hit. Every failed attempt
		// answers true.
		while (!ok) {
			maybe = false;
			try {
				SqlFormat sqlMax = new SqlFormat(userInfo,"varname=:1");
				sqlMax.setObject(1, "MAXVARS","VARNAME", "CCISP_CUSTMAP");
				MboSetRemote mvSet = MXServer.getMXServer().getMboSet("MAXVARS", userInfo);
				mvSet.setWhere(sqlMax.format());
				if (mvSet.isEmpty()) {
					maybe = createTheMaxvar(userInfo);
				} else {
					MboRemote mv = mvSet.getMbo(0);
					
					// NEEDED, or a value without this task's id, means the adapter may have run since this instance last mapped
					String value = mv.getString("varvalue");
					// Mapping is skipped only when the value is a list that already contains this
					// task's id.
					if (!"NEEDED".equals(value) && instanceHasRun(value)) {
						maybe = false;
					} else {
						maybe = true;
					}
				}
				mvSet.close();
				ok = true;
			} catch (Exception any) {
				// assume it ran so we dont lock up the db
				maybe = true;
				// The check is made before count is incremented, so the loop ends after the
				// twelfth failed attempt. In that case maybe stays true, and the run proceeds as
				// if the adapter had run.
				if (count++ > 10) {
					// couple of retries.. then finish
					ok = true;
				}
				PmCciLogHelper.errorNote(CLASS, METHOD, "hasIticBeenRun", "caught exception: " + any.getMessage() + "processing crontask=" + taskName + " instance=" + taskInstance);
				PmCciLogHelper.logException(CLASS, METHOD, any);
			}		
		}
		return maybe;
	}
	
	private void clearIticMaxvar(UserInfo userInfo) {
		final String METHOD = "clearIticMaxvar";
		PmCciLogHelper.debugEntry(CLASS, METHOD,"");
		// syncLock is static, so every instance of this cron task in the JVM updates the shared
		// maxvar one at a time.
		synchronized (syncLock) {
			boolean ok=false;
			int count = 0;
			while (!ok) {
				try {
					SqlFormat sqlMax = new SqlFormat(userInfo,"varname=:1");
					sqlMax.setObject(1, "MAXVARS","VARNAME", "CCISP_CUSTMAP");
					MboSetRemote mvSet = MXServer.getMXServer().getMboSet("MAXVARS", userInfo);
					mvSet.setWhere(sqlMax.format());
					if (!mvSet.isEmpty()) {
						MboRemote mv = mvSet.getMbo(0);
						// record this task's id in the list of instances that have mapped
						String was =  mv.getString("varvalue");
						String setting = "";
						if (!was.equals("NEEDED")) {
							// The value grows by appending ids. NEEDED becomes "57" after task 57
							// maps, then "57,58" after task 58. Setting it back to NEEDED is left
							// to whatever runs the ITIC adapter.
							setting = was+","+getTaskID();
						} else {
							setting = getTaskID();
						}
						mv.setValue("varvalue", setting);
						if (PmCciLogHelper.isDebugEnabled()) {
							PmCciLogHelper.debugNote(CLASS, METHOD, "setting CCISP_CUSTMAP maxvar from "+was+" to "+setting+" for task="+getTaskName()+" instance="+getTaskInstance()+" id="+getTaskID());
						}
						mvSet.save();
					} 
					mvSet.close();					
					ok=true;
				} catch (Exception any) {
					// Same limit as hasIticBeenRun: the loop gives up after the twelfth failed
					// attempt without recording this task.
					if (count++ > 10) {
						// couple of retries.. then finish
						ok = true;
					}
					PmCciLogHelper.errorNote(CLASS, METHOD, "caught exception id= " + getTaskID() + " :" + any.getMessage() );
					PmCciLogHelper.logException(CLASS, METHOD, any);	
				}
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD,"");
	}
	
	/* (non-Javadoc)
	 * @see psdi.server.SimpleCronTask#cronAction()
	 */
	@Override
	public void cronAction() {
		
		final String METHOD = "cronAction";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		Connection conn = null;
		DBManager dbManager = null;
		ConnectionKey ck = null;
		// Counters are reset at the start of every run because the same instance is reused across
		// runs.
		startTime = System.currentTimeMillis();
		@SuppressWarnings("unused")
		CCICustomerMappingAction lastActionScheduled = null;
		// One extra count stands for the scheduling loop, so no report can match actionCount
		// until every customer has been scheduled. It is released in the finally block.
		actionCount = 1;
		completedActionCount = 0;
		processedCount = 0;
		errorCount = 0;
		try {
			UserInfo userInfo = getRunasUserInfo();
			dbManager = MXServer.getMXServer().getDBManager();
			ck = new ConnectionKey(userInfo);
			conn = dbManager.getConnection(ck);
			
			initSettings(conn, userInfo);
			
			// if here then task should be running..
			if (!initSettingsSuccess) {
				PmCciLogHelper.infoNote(CLASS, METHOD, "Crontask processing skipped. Check your cron task parameters. Crontask=" + taskName + " Instance=" + taskInstance );
				PmCciLogHelper.debugExit(CLASS, METHOD, "task processing skipped.");
				return;
			}
			
			// does the ITIC job adapter require to be run before mapping .. default is yes..
			if (requireIticToRun) {
				boolean iticMayHaveRun = hasIticBeenRun(userInfo);
				if (!iticMayHaveRun) {
					// in preview mode run anyway
					if (!preview) {
						PmCciLogHelper.infoNote(CLASS, METHOD, "ITIC adapter has not been run since last mapping -- nothing to do for crontask=" + taskName + " instance=" + taskInstance );
						PmCciLogHelper.debugExit(CLASS, METHOD, "ITIC adapter has not been run since last mapping; nothing to do for crontask=" + taskName + " instance=" + taskInstance);
						return;
					}
				}
			}
			
			// lets check and see if there are any actci's to process
			MboSetRemote actciSet = MXServer.getMXServer().getMboSet("ACTCI", userInfo);
			actciSet.setFlag(39L, true);
			actciSet.setWhere("pluspcustomer is null");
			// If no Actual CI at all lacks a customer, no customer job is scheduled. Only the
			// admin address is notified.
			if (actciSet.isEmpty()) {
				// nothing to do.. report it and exit from cronaction
				actciSet.cleanup();
				boolean canSendEmail = true;
				try {
					EmailHelper.checkMailSetup();
				} catch (Exception noEmail) {
					// if not configured then message is in log about email not configured
					canSendEmail = false;
				}
				StringBuilder msg = new StringBuilder();
				StringBuilder subject = new StringBuilder();
				Object[] parms={"0"};
				subject.append(resolver.getTaggedMessage(msgGroup, "ctEmailNoProcessHeader").getMessage((Object[])null));
				msg.append(LF);
				msg.append(resolver.getTaggedMessage(msgGroup, "nothingToDo").getMessage(parms));
				
				if (canSendEmail && (emailWhenAllDone != null) && (!emailWhenAllDone.equals(""))){
					String useSubject = emailSubject==null?subject.toString():emailSubject;  
					String body = emailSubject==null?subject.toString()+NEWLINE+msg.toString():msg.toString();  
					writeEmail(emailWhenAllDone, useSubject, body,null);
				} 
				PmCciLogHelper.infoNote(CLASS, METHOD, subject.toString() + msg.toString());
				
				PmCciLogHelper.debugExit(CLASS, METHOD, "No unmapped actual CIs");
				return;
			}
			actciSet.cleanup();

			// Kick-off mapActualCI
			CCIActualCIService actService = (CCIActualCIService)MXServer.getMXServer().lookup("ACTUALCI");
			
			String customer = null, jobName = null;
			CustomerMap custMap = null;
			
			for (int i = 0; i < customers.size(); i++) {
				try {
					// Get the next customer info in the list
					custMap = customers.get(i);
					customer = custMap.getCustomer(); 
					// The index is part of the job name, so two stanzas for the same customer
					// become separate jobs. Reordering stanzas changes the job names.
					jobName = taskName + "_" + taskInstance + "_" + customer+"_"+i;
					
					// skip customers whose previous traversal job is still queued
					if (!TraversalManager.getInstance().isJobQueued(jobName)) {
					
						MboRemote custMbo = null;
						
						// The customer record is looked up only for valid maps. An invalid map
						// leaves custMbo null and is reported as not existing.
						boolean parmsOk = true; // false if customer not ok OR it has missing linked customers   
						
						if (custMap.isValid()) {
							custMbo = actService.getCustomerMbo(customer,userInfo);
							String[] secondaries = custMap.getSecondaryCustomers();
							if (secondaries != null) {
								// validate the secondary customers so that we cancel the start if any of them are missing
								boolean secondsOk = true;
								MboRemote secondCust = null;
								// Stops at the first missing secondary customer. One missing
								// secondary cancels the whole customer.
								for (int ss=0;secondsOk&&(ss<secondaries.length);ss++) {
									secondCust = actService.getCustomerMbo(secondaries[ss],userInfo);
									if (secondCust == null) {
										// one secondary is bad.. then we stop processing the whole thing
										secondsOk = false;
										parmsOk = false;
									}
								}
							}
						}
						
						if ((custMbo == null) || (!parmsOk)) {
							boolean canSendEmail = true;
							try {
								EmailHelper.checkMailSetup();
							} catch (Exception noEmail) {
								// if not configured then message is in log about email not configured
								canSendEmail = false;
							}
							StringBuilder msg = new StringBuilder();
							StringBuilder subject = new StringBuilder();
							Object[] parms={customer};
							String msgkey = "ctEmailCustNotMappedHeader";
							
							subject.append(resolver.getTaggedMessage(msgGroup, msgkey).getMessage(parms));
							msg.append(LF);
							StringBuilder res = new StringBuilder();
							msgkey = "ctEmailCustNotExist";
							// parmsOk false means a secondary customer was missing. Otherwise the
							// primary customer itself was not found.
							if (!parmsOk) {
								msgkey = "custMapIncorrect";
							}
							parmsOk = false;
							res.append(resolver.getTaggedMessage(msgGroup, msgkey).getMessage(parms));
							msg.append(res);
							// invalidCustomers is cleared only in init, so entries pile up across
							// runs of the same instance.
							invalidCustomers.add(res.toString());
							String useSubject = null;
							String msgbody = null;
							if (emailSubject == null) {
								useSubject = subject.toString();
								msgbody = msg.toString();
							} else {
								useSubject = emailSubject;
								msgbody = subject.toString() + NEWLINE + msg.toString();
							}
							if (canSendEmail && (emailWhenAllDone != null) && (!emailWhenAllDone.equals(""))){
								// email to the admin.. this customer will not be processed.
								writeEmail(emailWhenAllDone, useSubject, msgbody,null);
							}
							if (canSendEmail) {
								// email any address set for this customer
								String custEmail = custMap.getEmail();
								if ((custEmail != null) && (!"".equals(custEmail.trim()))) {
										writeEmail(custEmail, useSubject, msgbody,null);
								}
							}
							PmCciLogHelper.warnNote(CLASS, METHOD, msg.toString());
						}
						
						if ((custMbo != null) && parmsOk) {
							// if here we can process the customer
							long flags = 0;
		
							if (PmCciLogHelper.isInfoEnabled()) {
								PmCciLogHelper.infoNote(CLASS, METHOD, "Starting to process Actual CIs for primary customer " + customer);
							}
							MboSetRemote acts = MXServer.getMXServer().getMboSet("ACTCI", userInfo);
							// start with Actual CIs not mapped to a customer record
							StringBuilder whereBuffer = new StringBuilder("pluspcustomer is null and (");
							// add the customer's query
							whereBuffer.append( custMap.getQuery() );
							whereBuffer.append(")");
							
							ArrayList<String> doNotProcessTheseClassifications = new ArrayList<String>();
							if ((stopAtTheseClassifications !=null) && (!stopAtTheseClassifications.isEmpty())) {
								for (int j=0;j<stopAtTheseClassifications.size();j++) {
									// The scope needs classification IDs, so the stop names are
									// turned into IDs through nameIdMap. A name that was not in
									// the rules map adds null.
									doNotProcessTheseClassifications.add(pcm.nameIdMap.get(stopAtTheseClassifications.get(j)));
								}
								// and exclude those classifications in the where clause
							    whereBuffer.append(stopAtTheseClassificationsWhereClause);
							}
							
							ArrayList<String> ignoreTheseIPAddressValues = new ArrayList<String>();
							if (ignoreIPAddressValues != null) {
								for (int j=0;j<ignoreIPAddressValues.length;j++) {
									ignoreTheseIPAddressValues.add(ignoreIPAddressValues[j]);
								}
								// Both exclusion clauses start with " and", so they can be
								// appended directly after the customer's parenthesised query.
								whereBuffer.append(ignoreIPAddressValuesWhereClause);
							}
							String whereValue = whereBuffer.toString();
							PmCciLogHelper.debugNote(CLASS, METHOD, "where for starting actual ci is : "+ whereValue);
							acts.setWhere(whereValue);
							acts.reset();
							acts.setFlag(39L, true);
							if (!acts.isEmpty()) {
								if (PmCciLogHelper.isDebugEnabled()) {
									PmCciLogHelper.debugNote(CLASS, METHOD,"Count of actual CIs matching the start query is " + acts.count());
									// have to re-set the where now cause count did a reset
									acts.setWhere(whereValue);
									acts.reset();
								}
								// Preview sets bit 1. Keeping files (deleteFilesQuickly false)
								// adds bit 2, so preview without quick delete gives 3.
								if (preview) flags = 1; 
								CCICustomerMappingAction mapAction = null;
								
								if (!deleteFilesQuickly) flags |= 2;
								
								// traversal manager flags
								int tmFlags = 4|1;
								
								// use a tweaked mapping scope that uses global settings organized in ProcessClassificationMap
								LimitedCustomerMappingScope mapScope = new LimitedCustomerMappingScope(userInfo, 
										doNotProcessTheseClassifications,
										ignoreTheseIPAddressValues,pcm,0);
								
								mapAction = new CCICustomerMappingAction(custMap, flags, null,pcm.idNameMap);
								
								lastActionScheduled = mapAction;
								
								// Tell the action which cron task scheduled it
								mapAction.setCronTask(this);
								// Keep track of # of scheduled TM actions
								actionCount++;
								
								TraversalManager.getInstance().Traverse(jobName, acts, mapScope, mapAction, tmFlags);
								
		
							} else {
								// no Actual CIs match the start query for this customer.. let the customer know
								PmCciLogHelper.infoNote(CLASS, METHOD, "No Actual CIs will be mapped for crontask=" + taskName + " instance=" + taskInstance + " customer="+customer);
								boolean canSendEmail = true;
								try {
									EmailHelper.checkMailSetup();
								} catch (Exception noEmail) {
									// if not configured then message is in log about email not configured
									canSendEmail = false;
								}
								StringBuilder subject = new StringBuilder();
								StringBuilder msg = new StringBuilder();
								Object[] parms = {customer};
								subject.append(resolver.getTaggedMessage(msgGroup, "ctEmailCustNotMappedHeader").getMessage(parms));
								msg.append(LF);
								StringBuilder res = new StringBuilder();
								res.append(resolver.getTaggedMessage(msgGroup, "noCIsForStart").getMessage(parms));
								msg.append(res);
								String emailID = custMap.getEmail();
								String eSubject=null;
								String eBody = null;
								if (emailSubject==null) {
									eSubject = subject.toString();
									eBody = msg.toString();
								} else {
									eSubject = emailSubject;
									eBody = subject.toString()+NEWLINE+msg.toString();
								}
								if (canSendEmail &&( (emailID != null) && (!emailID.equals("")) ) ){
									// email the address set for this customer
									writeEmail(emailID, eSubject, eBody,null);
								}
							}
							// The set is cleaned up whether or not a traversal was scheduled with
							// it.
							acts.cleanup();
						} 
					} else {
						PmCciLogHelper.infoNote(CLASS, METHOD, "previous run of cron task is still queued. Skipping processing of crontask="+ taskName + " instance=" + taskInstance);
					}
				} catch (Exception any) {
					PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception:");
					PmCciLogHelper.logException(CLASS, METHOD, any);
				}
			}
			
			// record that this instance has mapped since the ITIC adapter ran
			if (requireIticToRun && (!preview)) {
				clearIticMaxvar(userInfo);
			}
		} catch (RemoteException e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "Error mapping actual ci to customer.");
			PmCciLogHelper.logException(CLASS, METHOD, e);
		} catch (MXException e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "Error mapping actual ci to customer.");
			PmCciLogHelper.logException(CLASS, METHOD, e);
		} catch (Throwable e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "Error mapping actual ci to customer.");
			PmCciLogHelper.logException(CLASS, METHOD, e);
		} finally {
			// release the count held for the scheduling loop
			synchronized (this) {
				actionCount--;
				if ((actionCount > 0) && (completedActionCount == actionCount)) {
					// every scheduled action has already reported, so send the summary now
					completedActionCount--;
					addToProcessedCount(0);
				}
			}
			// The connection from initSettings is returned on every exit path, including the early
			// returns.
			if (conn != null)
				dbManager.freeConnection(ck);
		}

		PmCciLogHelper.debugExit(CLASS, METHOD,"");
	}
	
	/**
	 * Reads the cron task name from the cron task instance.
	 * @return String of cron task name, or CCICUSTMAP if it cannot be read
	 */
	public synchronized String getTaskName() {
		try {
			// Read on every call and cached in taskName. CCICUSTMAP is the fallback when the
			// instance cannot be read.
			taskName = getCrontaskInstance().getString("crontaskname");
		} catch (Exception any) {
			taskName = "CCICUSTMAP";
		}
		return taskName;
	}

	// Set up the params for kicking off cron task parameters ===========================
	private String[] parmNames = { "Customer_Mapping_XML" , "Mapping_Control_XML" };
	
	private String sampleMap = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+LF
	+"<actcicustmap completionEmailTo=\"admin@your.company\""+LF
	+" completionEmailSubject=\"optional subject for task completion email\""+LF
    +" preview=\"true\""+LF
	+" requireItic=\"true\""+LF
	+" >"+LF
	+"<!-- You can specify multiple customer stanza -->"+LF
	+"<customer name=\"ACCOUNT1\""+LF
	+"   completionEmailTo=\"accountAdmin@SP.company\""+LF
	+"   completionEmailSubject=\"optional subject for email\""+LF
	+"   resultsDirectory=\"/tmp\""+LF
	+" >"+LF
	+" <!-- mapping will start with Actual CIs with these attributes -->"+LF
	+"  <AND>"+LF
	+"   <attribute name=\"IPADDRESS_STRINGNOTATION\" "+LF
	+"              type=\"alnvalue\""+LF
	+"   >"+LF
	+"     <startswith value=\"255.255.\" />"+LF
	+"   </attribute>"+LF
	+"   <attribute name=\"COMPUTERSYSTEM_FQDN\" "+LF
	+"              ignoreCase=\"true\""+LF
	+"   >"+LF
	+"     <endswith value=\"first.account.com\" />"+LF
	+"   </attribute>"+LF
	+"  </AND>"+LF
	+"</customer>"+LF
	+"</actcicustmap>";
	
	private String sampleDefXML = 
	"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+LF+"<relationsToFollowRules>"+LF+
	"<relationsToFollowRule "+LF+"  fromClassification=\"NET.IPADDRESS\" "+LF+
	"  includeAllRelatedAsContainment=\"true\""+LF+"  >"+LF+
	"  <include toClassification=\"NET.IPINTERFACE\" relation=\"*\" />"+LF+
	"  <include toClassification=\"NET.IPV4NETWORK\" relation=\"*\" />"+LF+
	"  <include toClassification=\"NET.IPV6NETWORK\" relation=\"*\" />"+LF+
	"</relationsToFollowRule>"+LF+
	LF+
	"<relationsToFollowRule "+LF+
	"  fromClassification=\"NET.IPV4NETWORK\" "+LF+
	"  includeAllRelatedAsContainment=\"true\""+LF+"  >"+LF+
	"  <include toClassification=\"NET.IPINTERFACE\" relation=\"*\" />"+LF+
	"</relationsToFollowRule>"+LF+
	LF+
	"<relationsToFollowRule "+LF+
	"  fromClassification=\"NET.IPV6NETWORK\" "+LF+
	"  includeAllRelatedAsContainment=\"true\""+LF+
	"  >"+LF+
	"  <include toClassification=\"NET.IPINTERFACE\" relation=\"*\" />"+LF+
	"</relationsToFollowRule>"+LF+
	LF+
	"<relationsToFollowRule "+LF+
	"  fromClassification=\"NET.IPV4ADDRESS\" "+LF+
	"  includeAllRelatedAsContainment=\"true\""+LF+
	"  >"+LF+
	"  <include toClassification=\"NET.IPINTERFACE\" relation=\"*\" />"+LF+
	"</relationsToFollowRule>"+LF+
	LF+
	"<relationsToFollowRule "+LF+
	"  fromClassification=\"NET.IPV6ADDRESS\" "+LF+
	"  includeAllRelatedAsContainment=\"true\""+LF+
	"  >"+LF+
	"  <include toClassification=\"NET.IPINTERFACE\" relation=\"*\" />"+LF+
	"</relationsToFollowRule>"+LF+LF+
	"<relationsToFollowRule"+LF+
	"   fromClassification=\"NET.IPINTERFACE\""+LF+
	"   includeAllRelatedAsContainment=\"false\">"+LF+
	"  <include toClassification=\"SYS.COMPUTERSYSTEM\" relation=\"*\" />"+LF+
	"</relationsToFollowRule>"+LF+LF+
	"<relationsToFollowRule"+LF+
	"   fromClassification=\"SYS.COMPUTERSYSTEM\""+LF+
	"   includeAllRelatedAsContainment=\"true\""+LF+
	"   includeAllRelatedByRelation=\"ASSIGNEDTO,BINDSTO,CONFIGUREDUSING,"+LF+
	"      CONTAINS,FEDERATES,INSTALLEDON,MANAGES,MEMBEROF,OWNS,"+LF+
	"      PROVIDES,REALIZES,RUNSON,VIRTUALIZES\""+LF+"/>"+LF+LF+
	"<relationsToFollowRule"+LF+
	"   fromClassification=\"SYS.OPERATINGSYSTEM\""+LF+
	"   includeAllRelatedAsContainment=\"true\""+LF+
	"   includeAllRelatedByRelation=\"assignedto,bootsfrom,configuredusing,contains,"+LF+
	"            federates,givesdetails,installedon,manages,memberof,owns,"+LF+
	"            runson,supports\""+LF+
	"/>"+LF+LF+
	"<relationsToFollowRule"+LF+
	"  fromClassification=\"SYS.ITSYSTEM\""+LF+
	"  includeAllRelatedAsContainment=\"false\""+LF+
	"  includeAllRelatedByRelation=\"CONTAINS,CONTROLSACCESS,FEDERATES,"+LF+
	"      MANAGES,MEMBEROF,OWNS,PROVIDES,USES\""+LF+
	"/>"+LF+LF+
	"<relationsToFollowRule"+LF+
	"  fromClassification=\"SYS.SERVICE\""+LF+
	"  includeAllRelatedAsContainment=\"true\""+LF+
	"  includeAllRelatedByRelation=\"contains,controlsaccess,federates,memberof,owns,provides,realizes\" />"+LF+LF+
	"<relationsToFollowRule"+LF+
	"  fromClassification=\"APP.APPSERVER\""+LF+
	"  includeAllRelatedAsContainment=\"true\""+LF+
	"  includeAllRelatedByRelation=\"contains,deployedto,federates,manages,"+LF+
	"                       memberof,owns,provides,runson,uses\" "+LF+
	"/>"+LF+LF+
	"<relationsToFollowRule"+LF+
	"  fromClassification=\"APP.J2EE.J2EEDOMAIN\""+LF+
	"  includeAllRelatedAsContainment=\"false\""+LF+
	"  includeAllRelatedByRelation=\"contains,controlsaccess,deployedto,federates,manages,memberof,owns\"/>"+LF+
	"</relationsToFollowRules>"+LF;
	
	@Override
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
		/**
		 * This method is the contract we use to communicate with the Maximo framework so the framework can provide the most current data 
		 * when opening the edit window. 
		 * 
		 * @return CrontaskParamInfo[] which is the list of all of the possible parameters and their data 
		 */
		try {
			// defaults and descriptions are indexed in step with parmNames: index 0 is the
			// customer map, index 1 is the classification rules.
			String defaults[] = { sampleMap,sampleDefXML };
			String descriptions[]= {"custMapCronMapXML","custMapClassdefXML" }; 
			CrontaskParamInfo[] ret = new CrontaskParamInfo[parmNames.length];
			for (int i = 0; i < parmNames.length; i++) {
				CrontaskParamInfo cpi = new CrontaskParamInfo();
				cpi.setName(parmNames[i]);
				cpi.setDefault(defaults[i]);
				cpi.setDescription("ccipmpsp", descriptions[i]);
				ret[i] = cpi;
			}
			return ret;
		} catch (Exception e) {
			if (getCronTaskLogger().isErrorEnabled())
				getCronTaskLogger().error(e);
		}
		return null;
	}
	
	public void writeEmail(String toEmailAddr, String subject, String Message, StringBuilder attachmentStuff) {
		final String METHOD = "writeEmail";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "toEmailAddr="+toEmailAddr + ",subject="+subject + ",Message="+Message);
		try {
			Properties configData = MXServer.getMXServer().getConfig();
			String from = configData.getProperty("mxe.adminEmail");
			// The address setting may hold several comma-separated recipients. They are split as
			// given, without trimming.
			String[] addrs = toEmailAddr.split(",",0);
			PmCciLogHelper.debugNote(CLASS, METHOD, "sending email to: " + toEmailAddr+" from: "+from+" subject: "+subject+" body: "+Message);
			if (attachmentStuff != null) {
				// Only the attachment form passes an attachment name. Without one, both extra
				// arguments are null.
				MXServer.sendEMail(addrs, from, subject, Message,attachmentStuff.toString(),"actcicustmap.complete");
			} else {
				MXServer.sendEMail(addrs, from, subject, Message,(String) null, (String) null);
			}
		} catch (Exception emailEx) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception sending email: " + emailEx.getMessage());
			PmCciLogHelper.logException(CLASS, METHOD, emailEx);
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

}
