/*
 * Assigns a customer to actual CIs reached by a traversal and reports the outcome by log and
 * email. The constructor reads the CustomerMap settings and opens a CSV results writer.
 * processState is called per traversal node and finds the node's actual CI only if it still has no
 * primary customer. It records that CI in the results file and, unless in preview mode, adds the
 * primary and secondary customer associations and saves them. postTraversalAction comes last: it
 * closes the writer, builds a summary with counts and problem messages, mails it with the file
 * text attached, passes counts to the cron task and notifies a waiting object. Counters, failure
 * lists and the writer are shared across processState calls and guarded by synchronized methods
 * and blocks.
 */
package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.cci.app.actualci.MapActualCItoCustomerCronTask;
import com.ibm.ism.cci.util.EmailHelper;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableBackgroundAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;

public class CCICustomerMappingAction implements ITraversableBackgroundAction, MboConstants {

	/**
	 * CLASS is the class under which every log entry of this action is filed, and msgGroup is the
	 * message group for every resolver lookup.
	 */
	private static final Class CLASS = MapActualCItoCustomerCronTask.class;
	private static final String msgGroup = "ccipmpsp";

	private static final boolean FORCE_PREVIEW = false;

	/**
	 * Bit flags for the constructor's flags argument, combinable with OR; for example flags 3 sets
	 * both.
	 */
	public static final long PREVIEW = 1;
	public static final long DO_NOT_FORCE_DELETE_FILES = 2;

	/**
	 * Line separator chosen from the file separator, used in the results file, the log text and
	 * the email text.
	 */
	static public volatile String NEWLINE = null;
	static {
		NEWLINE = File.separator.equals("/") ? "\n" : "\r\n";
	};

	/**
	 * Maps classification ids to display names for the results file; when null, or when an id has
	 * no entry, the raw id is written.
	 */
	protected ConcurrentHashMap<String, String> idNameMap = null;
	protected MapActualCItoCustomerCronTask myTask = null;
	/**
	 * Whether postTraversalAction deletes the results file after reading it back; the constructor
	 * decides it.
	 */
	private boolean deleteFilesASAP = true;
	private boolean preview;
	/**
	 * actcinum values whose association threw; filled by denoteFailure.
	 */
	private ArrayList<String> failedMappings;
	private ArrayList<String> secondaryCustomers = null;
	/**
	 * Exceptions caught in processState; each one becomes a numbered problem line in the summary
	 * and counts as an error.
	 */
	private ArrayList<Exception> ignoredExceptions = new ArrayList<Exception>();
	private String customerName;
	private String emailAtEnd = null;
	private String emailSubject = null;
	private boolean primary = true;
	private String outputDirectory = null;
	private CustomerMap custMap = null;
	/**
	 * Header becomes the email subject or the start of the body; Results holds the summary and
	 * problem lines.
	 */
	private StringBuilder Header = new StringBuilder();
	private StringBuilder Results = new StringBuilder();
	private Resolver resolver = Resolver.getResolver();
	/**
	 * Monitor notified at the end of postTraversalAction, so a caller can wait on it until the run
	 * completes.
	 */
	private Object waitingForMe = null;
	private int processedCount = 0;
	private int errorCount = 0;
	private String langCode;
	private boolean isBidi;
	/**
	 * Guards setupBidi so bidi detection and the results heading happen only once.
	 */
	private boolean isBidiSetup = false;
	/**
	 * Results CSV file and its writer; outSuccess stays null if no file could be opened, and the
	 * writing methods then log instead.
	 */
	private File processedNodesFile = null;
	private BufferedWriter outSuccess = null;

	public String getResultSummaryString() {
		return Results.toString();
	}

	public int getProcessedCount() {
		return processedCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * Replaces the monitor given to the constructor.
	 */
	public void setNotifyWhenDone(Object notifyTarget) {
		this.waitingForMe = notifyTarget;
	}

	/**
	 * Optional; when set, postTraversalAction adds this run's error and processed counts to the
	 * task.
	 */
	public void setCronTask(MapActualCItoCustomerCronTask cronTask) {
		myTask = cronTask;
	}

	/**
	 * Runs from the first processState call, or from postTraversalAction if no node was processed;
	 * langCode is only read when bidi is enabled.
	 */
	private void setupBidi(UserInfo userInfo) {
		if (!this.isBidiSetup) {
			this.isBidi = BidiUtils.isBidiEnabled();
			if (this.isBidi)
				langCode = userInfo.getLangCode();
			this.isBidiSetup = true;
			writeStartingPreviewMessage();// must be here because before this,
											// does not know bidi enabled or not
		}
	}

	/**
	 * Constructs an action for mapping customers
	 * 
	 * @param _custMap
	 *            CustomerMap to use to identify CI
	 * @param flags
	 *            combination of PREVIEW and DO_NOT_FORCE_DELETE_FILES
	 * @param notifyCompleted
	 *            object to notify when the traversal is done
	 * @param _idNameMap
	 *            classification id to name lookup
	 */
	public CCICustomerMappingAction(CustomerMap _custMap, long flags, Object notifyCompleted,
			ConcurrentHashMap<String, String> _idNameMap) {
		// The customer settings are copied first because setupOutputFiles, called last, uses
		// customerName and outputDirectory.
		custMap = _custMap;
		customerName = custMap.getCustomer();
		emailAtEnd = custMap.getEmail();
		emailSubject = custMap.getEmailSubject();
		outputDirectory = custMap.getOutputDirectory();
		idNameMap = _idNameMap;
		String[] _secondaryCustomers = custMap.getSecondaryCustomers();
		// A null array leaves secondaryCustomers null, which associateCustomers treats as no
		// secondary customers.
		if (_secondaryCustomers != null) {
			secondaryCustomers = new ArrayList<String>();
			for (int p = 0; p < _secondaryCustomers.length; p++) {
				secondaryCustomers.add(_secondaryCustomers[p]);
			}
		}
		failedMappings = new ArrayList<String>();
		// Example: flags 3 gives preview true and, without an output directory, deleteFilesASAP
		// false; flags 1 gives preview true and deleteFilesASAP true.
		preview = (flags & PREVIEW) != 0;
		// Files written to a configured output directory are kept whatever the flags say.
		if (outputDirectory == null || "".equals(outputDirectory.trim())) {
			deleteFilesASAP = (flags & DO_NOT_FORCE_DELETE_FILES) == 0;
		} else {
			deleteFilesASAP = false;
		}
		waitingForMe = notifyCompleted;
		// Opens the writer now; the heading is written later by setupBidi, once the bidi setting
		// is known.
		setupOutputFiles();
	}

	/**
	 * setupOutputFiles
	 * <p>
	 * Opens the results file, in the output directory if one is given,
	 * otherwise as a temp file.
	 */
	private void setupOutputFiles() {
		String METHOD = "setupOutputFiles";

		try { // create a file to log to
			// An output directory that is null or blank leaves processedNodesFile null, so the temp
			// file fallback below is used.
			if (outputDirectory != null && !"".equals(outputDirectory.trim())) {
				// force output directory to have correct type of file separator
				if (File.separator.equals("/")) {
					// On a host using "/", a directory given as out\cci becomes out/cci, and the
					// next step makes it out/cci/.
					outputDirectory = outputDirectory.replace("\\", File.separator);
				} else {
					outputDirectory = outputDirectory.replace("/", File.separator);
				}

				// ensure outputDirectory ends with File.separator
				if (!outputDirectory.endsWith(File.separator)) {
					outputDirectory = outputDirectory + File.separator;
				}

				try {
					File dir = new File(outputDirectory);
					dir.mkdirs();// ensure exists;
				} catch (SecurityException ioe) {
					PmCciLogHelper.logException(CLASS, METHOD, ioe);
				}

				// The file name is the timestamp, e.g. 25122023143005.csv; a numbered suffix is
				// added when a file of that name already exists.
				String currentTime = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date(System.currentTimeMillis()));

				String outFileName = outputDirectory + currentTime + ".csv";
				this.processedNodesFile = new File(outFileName);
				// createNewFile returns false when the name is taken, so each pass tries the next
				// numbered suffix until a file is created.
				for (int n = 1; !this.processedNodesFile.createNewFile(); n++) {
					outFileName = outputDirectory + currentTime + "_" + n + ".csv";
					this.processedNodesFile = new File(outFileName);
				}
				PmCciLogHelper.debugNote(CLASS, METHOD, "writing processing results to " + outFileName);
			}
		} catch (Exception any) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "caught:" + any.getMessage() + " while creating file in "
					+ this.outputDirectory + " will use temp file for output");
			PmCciLogHelper.logException(CLASS, METHOD, any);
		}

		try {
			// Falls back to a temp file named from the customer when the directory branch set no
			// file.
			if (this.processedNodesFile == null) {
				this.processedNodesFile = File.createTempFile("actcicustmap_" + customerName, ".csv");
				if (this.outputDirectory == null) {
					// Only a null directory, not a blank one, marks the temp file for deletion at
					// JVM exit.
					this.processedNodesFile.deleteOnExit();
				}
			}

			if (this.processedNodesFile != null) {
				// The file opened here was just created by either branch, so the writer starts on
				// an empty file.
				this.outSuccess = new BufferedWriter(new FileWriter(this.processedNodesFile));
			}
		} catch (Exception e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "caught:" + e.getMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e);
		}
	}

	/**
	 * writeStartingPreviewMessage
	 * <p>
	 * Writes the heading of the results file, worded for preview or for
	 * assignment.
	 */
	private void writeStartingPreviewMessage() {
		String METHOD = "writeStartingPreviewMessage";
		if (this.outSuccess == null) {
			PmCciLogHelper.errorNote(CLASS, METHOD, "Can not write results to file");
		} else {
			try {
				Object[] parms = { customerName };
				// The customer name is wrapped for bidi display before it goes into the message.
				if (this.isBidi) {
					parms[0] = BidiUtils.buildAndPush("ACTCI", "PLUSPCUSTOMER", (String) parms[0], langCode);
				}
				// Preview runs and assignment runs get different heading texts; the heading is
				// followed by the server date and a blank line.
				String msgKey = preview ? "previewDetails" : "custAssignedDetails";
				String msg = resolver.getTaggedMessage(msgGroup, msgKey).getMessage(parms);
				this.outSuccess.write(msg);
				this.outSuccess.write(NEWLINE);
				this.outSuccess.write(MXServer.getMXServer().getDate().toString());
				this.outSuccess.write(NEWLINE + NEWLINE);
			} catch (IOException any) {
				PmCciLogHelper.logException(CLASS, "addToProcessedCount", any);
			}
		}
	}

	/**
	 * Writes a line for the processed actual CI to the results file.
	 * 
	 * @param node
	 */
	private synchronized void denoteProcessed(MboRemote node) {
		String METHOD = "denoteProcessed";
		// Synchronized so concurrent processState calls keep processedCount and the order of
		// written lines consistent; the count rises even if building or writing the line then
		// fails.
		this.processedCount++;
		try {
			// ACTCI,ActCINum,Guid,classificationid
			String actcinum = node.getString("actcinum");
			String guid = node.getString("guid");
			String classifid = node.getString("classstructureid");
			String info = null;
			// Example: classstructureid 1001 with a map entry 1001 -> SERVER writes SERVER;
			// without an entry, 1001 itself is written.
			if (this.idNameMap != null && this.idNameMap.containsKey(classifid)) {
				info = this.idNameMap.get(classifid);
			} else {
				info = classifid;
			}

			Object[] parms = { guid, info, actcinum };
			if (BidiUtils.isBidiEnabled()) {
				parms[0] = BidiUtils.buildAndPush("ACTCI", "GUID", (String) parms[0], langCode);
				parms[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSIFICATIONID", (String) parms[1], langCode);
				parms[2] = BidiUtils.buildAndPush("ACTCI", "ACTCINUM", (String) parms[2], langCode);
			}
			// The message parameters are, in order, guid, classification and actcinum.
			String msg = resolver.getMessage(msgGroup, "actCIIdentified").getMessage(parms);
			if (this.outSuccess != null) {
				this.outSuccess.write(msg);
				this.outSuccess.write(NEWLINE);
			} else {
				PmCciLogHelper.errorNote(CLASS, "denoteProcessed", "Can not write results to file : " + msg);
			}
			PmCciLogHelper.infoNote(CLASS, "denoteProcessed", msg);
		} catch (Exception any) {
			PmCciLogHelper.errorNote(CLASS, "denoteProcessed", "Caught : " + any.getMessage());
			PmCciLogHelper.logException(CLASS, "denoteProcessed", any);
		}

	}

	/*
	 * denoteFailure
	 * 
	 * 
	 * remember the node that could not be mapped
	 */
	private synchronized void denoteFailure(String name) {
		this.failedMappings.add(name);
	}

	@Override
	public void processState(TraversalState state, UserInfo userInfo) throws Throwable {
		String METHOD = "processState";
		boolean debug = PmCciLogHelper.isDebugEnabled();
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// Bidi setup happens on the first node so that the results heading comes before any CI
		// line.
		if (!this.isBidiSetup) {
			setupBidi(userInfo);
		}
		MboSetRemote set = MXServer.getMXServer().getMboSet("ACTCI", userInfo);
		// Only CIs with no primary customer match, so a CI that already has one yields no row and
		// is skipped.
		SqlFormat sqlf = new SqlFormat(userInfo, "pluspcustomer is null and actcinum=:1");
		String nodeID = state.currentNode.getString("actcinum");
		sqlf.setObject(1, "ACTCI", "ACTCINUM", nodeID);
		String useWhere = sqlf.format();
		set.setWhere(useWhere);
		set.reset();
		// getMbo(0) returns null when no row matches the where clause.
		MboRemote actual = set.getMbo(0);
		if (actual != null) {
			if (debug)
				PmCciLogHelper.debugNote(CLASS, METHOD, "where clause to identify included actual CI =" + useWhere
						+ "\n found matching ActCI");
			try {
				if (debug)
					PmCciLogHelper.debugNote(CLASS, METHOD, "Setting customer=" + this.customerName + " on " + nodeID
							+ " classificationid=" + actual.getString("classstructureid"));
				// The CI is recorded as processed before the association is tried. A failure is
				// then added to failedMappings and reported as a problem as well.
				denoteProcessed(actual);
				// Preview mode only records the CI; associations are written only in assignment
				// mode.
				if (!this.preview) {
					associateCustomers(actual, customerName, this.secondaryCustomers, userInfo, true);
				}

			} catch (Exception any) {
				// The failure is kept so postTraversalAction can number it as a problem; the
				// exception is not rethrown, so the traversal goes on with the next node.
				denoteFailure(nodeID);
				synchronized (this) {
					this.ignoredExceptions.add(any);
				}
				PmCciLogHelper.errorNote(CLASS, METHOD, "Caught Exception: " + any.getMessage());
				PmCciLogHelper.logException(CLASS, METHOD, any);
			}
		} else {
			if (debug)
				PmCciLogHelper.debugNote(CLASS, METHOD, "where clause to identify included actual CI =" + useWhere
						+ "\n found matching ActCI already has a primary customer");
		}
		set.cleanup();
		if (debug)
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	@Override
	public void postTraverseAction(UserInfo userInfo) throws Throwable {
		// Passes no failed states, so only the exceptions caught in processState are reported.
		postTraversalAction(userInfo, null);
	}

	/**
	 * Counts every ACTCI association of this customer, including ones made before this run, for
	 * the ownership total in the summary; the set is released before returning.
	 */
	private int countActualCIsForThisCustomer(UserInfo userInfo) throws MXException, java.rmi.RemoteException {
		final String METHOD = "countActualCIsForThisCustomer";
		boolean debug = PmCciLogHelper.isDebugEnabled();
		if (debug)
			PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		int val = -1;
		MboSetRemote relatedActuals = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", userInfo);
		SqlFormat sqlf = new SqlFormat(userInfo, "customer=:1 and ownertable='ACTCI'");
		sqlf.setObject(1, "PLUSPCUSTASSOC", "CUSTOMER", this.customerName);
		relatedActuals.setWhere(sqlf.format());
		relatedActuals.reset();
		val = relatedActuals.count();
		relatedActuals.cleanup();
		if (debug)
			PmCciLogHelper.debugExit(CLASS, METHOD, this.customerName + " associated with " + val + " total Actual CIs");
		return val;
	}

	@Override
	public void postTraversalAction(UserInfo userInfo, Collection<TraversalState> failedStates) {
		String METHOD = "postTraversalAction";

		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		String userEmail = this.emailAtEnd;
		// A configured subject decides whether the header becomes the subject or is placed in the
		// body.
		boolean adminSetSubject = emailSubject != null;
		// resultI numbers problem lines from 1 and ends one past the last problem.
		int resultI = 1;
		// Called here as well in case no node was processed, so the heading and the bidi settings
		// exist.
		setupBidi(userInfo);

		StringBuilder attachmentBuf = null;
		String msgId = (this.preview) ? "emailPreviewCustMapHeader" : "emailCustMapHeader";
		Object[] p = { this.customerName };
		if (this.isBidi) {
			p[0] = BidiUtils.buildAndPush("ACTCI", "PLUSPCUSTOMER", (String) p[0], this.langCode);
		}
		this.Header.append(resolver.getTaggedMessage(msgGroup, msgId).getMessage(p));

		// Stays 0 if the count query fails.
		int customerOwns = 0;
		try {
			customerOwns = countActualCIsForThisCustomer(userInfo);
		} catch (MXException any) {
			PmCciLogHelper.logException(CLASS, METHOD, any);
		} catch (java.rmi.RemoteException any) {
			PmCciLogHelper.logException(CLASS, METHOD, any);
		}

		// Errors are the exceptions caught in processState plus the failed traversal states that
		// carry an exception.
		this.errorCount = ignoredExceptions.size();
		if (failedStates != null) {
			for (TraversalState failed : failedStates) {
				if (failed.exception != null) {
					this.errorCount++;
				}
			}
		}

		// Summary parameters: customer, processed count, error count and total CIs owned.
		Object[] parm = { customerName, "" + this.processedCount, "" + this.errorCount, "" + customerOwns };
		if (this.isBidi) {
			parm[0] = BidiUtils.buildAndPush("ACTCI", "PLUSPCUSTOMER", (String) parm[0], this.langCode);
		}
		msgId = (this.preview) ? "emailPreviewCustMapSummary" : "emailCustMapSummary";
		this.Results.append(NEWLINE + resolver.getTaggedMessage(msgGroup, msgId).getMessage(parm));
		this.Results.append(NEWLINE);
		this.Results.append(NEWLINE);

		if (failedStates != null) {
			Iterator<TraversalState> it = failedStates.iterator();

			while (it.hasNext()) {
				TraversalState failedstate = it.next();
				if (failedstate.exception != null) {
					Throwable t = failedstate.exception;
					String eMsg = t.getMessage();
					Object[] parms = { "" + resultI, eMsg };
					this.Results.append(
							NEWLINE + resolver.getTaggedMessage(msgGroup, "emailProblemFound").getMessage(parms));
					resultI++;
				}
			}
		}

		if (ignoredExceptions.size() > 0) {
			for (int x = 0; x < ignoredExceptions.size(); x++) {
				Exception ignored = ignoredExceptions.get(x);
				String eMsg = ignored.getMessage();
				Object[] parms = { "" + resultI, eMsg };
				this.Results.append(NEWLINE + resolver.getTaggedMessage(msgGroup, "emailProblemFound").getMessage(parms));
				resultI++;
			}
		}

		if (this.preview) {
			Object[] parms = { this.customerName, "" + resultI };
			if (this.isBidi) {
				parms[0] = BidiUtils.buildAndPush("ACTCI", "PLUSPCUSTOMER", (String) parms[0], this.langCode);
			}
			this.Results.append(
					NEWLINE + resolver.getTaggedMessage(msgGroup, "previewDetailsBodyMsg").getMessage(parms));
		}
		// The writer is flushed and closed before the file is read back, so the buffered lines are
		// in the attachment.
		if (this.outSuccess != null) {
			try {
				this.outSuccess.flush();
				this.outSuccess.close();
			} catch (IOException any) {
				PmCciLogHelper.logException(CLASS, METHOD, any);
			}
		}
		BufferedReader br = null;
		try {
			// The file text becomes the email attachment; if reading fails, attachmentBuf stays
			// null or holds only the lines read so far.
			br = new BufferedReader(new FileReader(this.processedNodesFile));
			attachmentBuf = new StringBuilder("");
			String aLine = "";
			while (br != null && (aLine = br.readLine()) != null) {
				attachmentBuf.append(aLine);
				attachmentBuf.append(NEWLINE);
			}
			br.close();
		} catch (IOException any) {
			PmCciLogHelper.logException(CLASS, METHOD, any);
		}
		// log the details
		if (PmCciLogHelper.isInfoEnabled()) {
			PmCciLogHelper.infoNote(CLASS, METHOD,
					"Preview Details:" + NEWLINE + (attachmentBuf != null ? attachmentBuf.toString() : "<null>"));
		}
		// Deletion happens only after the content was copied into attachmentBuf, so the attachment
		// is unaffected.
		if (this.deleteFilesASAP && this.outSuccess != null) {
			try {
				this.processedNodesFile.delete();
			} catch (SecurityException ioe) {
				PmCciLogHelper.logException(CLASS, METHOD, ioe);
			}
		}
		this.Results.append(NEWLINE);

		// Example: two failed states with exceptions and one caught exception leave resultI at 4,
		// giving errorCount 3, the same value computed earlier.
		this.errorCount = resultI - 1;

		logResults(NEWLINE + this.Header.toString());
		logResults(this.Results.toString());
		// A mail setup problem only turns the report into a warning log entry.
		boolean canSendEmail = true;
		try {
			EmailHelper.checkMailSetup();
		} catch (Exception emailNotConfigged) {
			canSendEmail = false;
		}
		if (canSendEmail && !FORCE_PREVIEW) {
			// Without a recipient, the report goes to the warning log instead.
			if (userEmail == null || "".equals(userEmail.trim())) {
				PmCciLogHelper.warnNote(CLASS, METHOD,
						"CanNotSendStatusEmail: " + this.Header.toString() + NEWLINE + this.Results.toString());
			} else {
				String subject = null;
				String body = null;
				if (adminSetSubject) {
					subject = emailSubject;
					body = this.Header.toString() + NEWLINE + this.Results.toString();
				} else {
					subject = this.Header.toString();
					body = NEWLINE + this.Results.toString();
				}
				if (attachmentBuf == null) { // just mail it, no attachment
												// (can not find the file)
					writeEmail(userEmail, subject, body, null);
				} else { // attach the text of the file
					writeEmail(userEmail, subject, body, attachmentBuf);
				}
			}
		} else {
			PmCciLogHelper.warnNote(CLASS, METHOD,
					"CanNotSendStatusEmail: " + this.Header.toString() + NEWLINE + this.Results.toString());
		}
		// Counts are handed over before notifying, so a waiter that wakes sees the task totals
		// already updated.
		if (this.myTask != null) {
			this.myTask.addToErrorCount(this.errorCount);
			this.myTask.addToProcessedCount(this.processedCount);
		}
		if (this.waitingForMe != null) {
			// notify needs the monitor's lock and wakes only one waiting thread.
			synchronized (waitingForMe) {
				waitingForMe.notify();
			}
		}
	}

	public void logResults(String r) {
		String METHOD = "logResults";
		PmCciLogHelper.infoNote(CLASS, METHOD, r);
	}

	/**
	 * 
	 * @param toEmailAddr
	 *            comma separated addresses
	 * @param subject
	 * @param Message
	 * @param attachmentStuff
	 *            text to attach, or null
	 */
	public void writeEmail(String toEmailAddr, String subject, String Message, StringBuilder attachmentStuff) {
		String METHOD = "writeEmail";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "toEmailAddr=" + toEmailAddr + ", Message=" + Message);

		try {
			// The sender is the admin address from the server configuration.
			Properties configData = MXServer.getMXServer().getConfig();
			String from = configData.getProperty("mxe.adminEmail");
			// addresses are comma separated
			String[] addrs = toEmailAddr.split(",", 0);

			String emailContentType = configData.getProperty("mxe.email.content.type");
			// For any content type other than text/plain, newlines become <br /> so the body keeps
			// its line breaks; a null setting leaves the text unchanged.
			if (emailContentType != null && !"text/plain".equals((emailContentType.trim()))) {
				// convert all new lines into <br /> elements
				Message = Message.replaceAll("\n", "<br />");
			}

			if (PmCciLogHelper.isDebugEnabled()) {
				PmCciLogHelper.debugNote(CLASS, METHOD,
						"sending email to: " + toEmailAddr + " from: " + from + " subject: " + subject + " body: " + Message);
			}
			if (attachmentStuff != null) {
				// The attachment is named from the customer, for example actcicustmap.ACME.
				MXServer.sendEMail(addrs, from, subject, Message, attachmentStuff.toString(),
						"actcicustmap." + this.customerName);
			} else {
				MXServer.sendEMail(addrs, from, subject, Message, (String) null, (String) null);
			}
		} catch (Exception e2) {
			// Send failures are logged and swallowed, so postTraversalAction still updates the
			// counts and notifies the waiter.
			PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception sending email: " + e2.getMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e2);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Associates the given primary customer to the given Item. If there are any
	 * secondary customers, associate them with the Item as well.
	 * 
	 * @param ci
	 *            Item Mbo.
	 * @param primaryCustomer
	 *            Primary customer.
	 * @param secondaryCustomers
	 *            Secondary customer.
	 * @param userInfo
	 *            User working with the Mbo.
	 * @param isActCI
	 *            whether the Item is an actual CI
	 * @throws RemoteException
	 *             RemoteException.
	 * @throws MXException
	 *             MXException.
	 */
	protected void associateCustomers(MboRemote ci, String primaryCustomer, ArrayList<String> secondaryCustomers,
			UserInfo userInfo, boolean isActCI)
			throws RemoteException, MXException {
		String METHOD= "associateCustomers";
		PmCciLogHelper.debugEntry(CLASS,METHOD,primaryCustomer);
		// If you don't have a primary customer then forget about it.
		if (primaryCustomer == null || primaryCustomer.equals("")) {
			PmCciLogHelper.debugExit(CLASS,METHOD,"No primary customer specified.");
			return;
		}

		boolean addedCustomer = false;

		// numField names the number attribute used only in messages; actual CIs use actcinum.
		String mboName = ci.getName();
		String numField = "actcinum";
		if (!isActCI) {
			numField = "cinmum";
		}
		// At this point there should be no associated customer.
		MboSetRemote custAssocSet = ci.getMboSet("PLUSPCUSTASSOC");

		// If customers already there, return.
		if (!custAssocSet.isEmpty()) {
			custAssocSet.cleanup();
			if (PmCciLogHelper.isDebugEnabled()) {
				PmCciLogHelper.debugExit(CLASS,METHOD,mboName + " " + ci.getString(numField) + " is already associated with a customer.");
			}
			return;
		}
		// The primary association is added first, and pluspcustomer on the CI is set to the same
		// customer.
		MboRemote newCustAssoc = custAssocSet.addAtEnd();
		try {
			newCustAssoc.setValue("customer", primaryCustomer, 11L);
			newCustAssoc.setValue("isprimary", true, 11L);
			// Also set the primary customer onto the item
			ci.setValue("pluspcustomer", primaryCustomer, 11L);
			addedCustomer = true;
		} catch (MXException e) {
			// On failure the new row is deleted and the set released before throwing; in
			// processState the exception marks the CI as failed.
			if (newCustAssoc != null) {
				newCustAssoc.delete();
			}
			Object[] params = { primaryCustomer, mboName, ci.getString(numField) };
			String langCode = userInfo.getLangCode();
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(mboName, "pluspcustomer", (String) params[0], langCode);
				params[1] = BidiUtils.buildAndPush("", "", (String) params[1], langCode);
				params[2] = BidiUtils.buildAndPush(mboName, numField, (String) params[2], langCode);
			}
			custAssocSet.cleanup();
			PmCciLogHelper.errorNote(CLASS,METHOD,"Could not associate customer " + primaryCustomer + " with " + mboName + ": "
					+ ci.getString(numField));
			throw new MXApplicationException("cciactualci", "ErrorAddingCustomer", params);
		}

		// Secondary customers are added with isprimary false; a failing one throws the same way,
		// before anything is saved.
		if (secondaryCustomers != null && !secondaryCustomers.isEmpty()) {
			// Iterate through the secondary customers and associate them as
			// well.
			Iterator customerIterator = secondaryCustomers.iterator();
			while (customerIterator.hasNext()) {
				String customer = (String) customerIterator.next();
				if (PmCciLogHelper.isDebugEnabled()) {
					PmCciLogHelper.debugNote(CLASS,METHOD,"Copying customer " + customer + " to " + mboName + ": "
							+ ci.getString(numField));
				}
				newCustAssoc = custAssocSet.addAtEnd();
				try {
					newCustAssoc.setValue("customer", customer, 11L);
					newCustAssoc.setValue("isprimary", false, 11L);
				} catch (MXException e) {
					if (newCustAssoc != null) {
						newCustAssoc.delete();
					}
					Object[] params = { customer, mboName, ci.getString(numField) };
					String langCode = userInfo.getLangCode();
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(mboName, "pluspcustomer", (String) params[0], langCode);
						params[1] = BidiUtils.buildAndPush("", "", (String) params[1], langCode);
						params[2] = BidiUtils.buildAndPush(mboName, numField, (String) params[2], langCode);
					}
					custAssocSet.cleanup();
					PmCciLogHelper.errorNote(CLASS,METHOD,"Could not associate customer " + customer + " with " + mboName + ": "
							+ ci.getString(numField));
					throw new MXApplicationException("cciactualci", "ErrorAddingCustomer", params);
				}
			}
		}

		// If we got through the loop then we need to save Customers now.
		if (addedCustomer) {
			PmCciLogHelper.debugNote(CLASS,METHOD,"Saving customers for Actual CI " + ci.getString("ACTCINUM"));
			// Reached only after the primary and every secondary were set; the save goes through
			// the CI's own set.
			ci.getThisMboSet().save();
		}
		// The association set is released on every path after it was fetched.
		custAssocSet.cleanup();
		PmCciLogHelper.debugExit(CLASS,METHOD,primaryCustomer);
	}
}
