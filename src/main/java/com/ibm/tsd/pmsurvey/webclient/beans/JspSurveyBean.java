/*
 * Renders one survey as HTML table rows on a JSP writer and stores a respondent's submitted
 * answers. composeQuestionAnswer opens a JDBC connection through getConnection and writes the
 * template header (and, when flagged, its image) through composeSurveyTemplate. It then writes
 * each question with inputs named q_<questionId> for checkbox and radio answers and f_<questionId>
 * for free text. ProcessSurveyResponse reads those names back from the request and adds
 * SUR_RESPONSE rows that share one submit id, with free text, comments and submit details attached
 * through relationships. Instance state is shared between calls: conKey pairs getConnection with
 * freeDbConnection, langcode picks right alignment, and templFooter keeps the last rendered
 * footer. The static generateKey picks a sequence source by database product name.
 */
package com.ibm.tsd.pmsurvey.webclient.beans;

import com.ibm.tsd.pmsurvey.app.ResponseRemote;
import com.ibm.tsd.pmsurvey.app.ResponseSetRemote;
import com.ibm.tsd.pmsurvey.tools.MaxSequenceProvider;
import com.ibm.tsd.util.TsdLogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class JspSurveyBean {

	/**
	 * Set by every getConnection call that reaches the metadata lookup; null until then.
	 */
	String databaseProductName = null;
	public static final String oracleProductName = "Oracle";
	public static final String db2ProductName = "DB2";
	/**
	 * Footer text of the last template row rendered by composeSurveyTemplate, so getTemplFooter
	 * only has a value after composeQuestionAnswer has run on this instance.
	 */
	String templFooter = null;
	private static TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	/**
	 * Key of the most recently obtained connection; freeDbConnection frees by this key, so a
	 * second getConnection before freeing replaces it.
	 */
	ConnectionKey conKey = null;

	/**
	 * AR or HE, compared ignoring case, switches answer and subheader cells to right alignment;
	 * any other value, including the empty default, gives left alignment.
	 */
	String langcode = "";
	
	/**
	 * Passed to every logger call so entries are tagged with this class.
	 */
	private static final Class<JspSurveyBean> CLASSNAME = JspSurveyBean.class;

	/**
	 * This method is to get the Database connection.
	 */
	public Connection getConnection() throws SQLException {
		final String METHOD = "getConnection";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		// Stays null if obtaining the connection fails, because every exception below is caught
		// and logged; callers test for null before freeing.
		Connection connection = null;
		// The key is kept in the conKey field rather than locally so freeDbConnection can release
		// the same connection later.
		try {

			/* get the connectionKey for SystemUserInfo */
			conKey = MXServer.getMXServer().getSystemUserInfo()
					.getConnectionKey();
			/* get the connection from the system manager */
			connection = MXServer.getMXServer().getDBManager().getConnection(
					conKey);

			// The schema owner defaults to an empty string when the property is absent.
			Properties configData = MXServer.getMXServer().getConfig();
			String schemaOwner = configData.getProperty("mxe.db.schemaowner",
					"").trim();
			DatabaseMetaData dbMetaData = connection.getMetaData();
			// Stored in the field so getDatabaseProductName can return it and so the branches
			// below can match on it.
			databaseProductName = dbMetaData.getDatabaseProductName();
			/* switch the session to the configured schema owner on Oracle and DB2 */
			if (databaseProductName.toUpperCase().indexOf("ORACLE") >= 0
					|| databaseProductName.toUpperCase().indexOf("DB2") >= 0) {
				// On Oracle the owner is appended to the statement text; on DB2 the parameter form
				// is used and the owner is bound below.
				String sql = "alter session set current_schema = "
						+ schemaOwner;
				// A product name containing both markers would take the DB2 form, since this check
				// runs after the Oracle one.
				if (databaseProductName.toUpperCase().indexOf("DB2") >= 0) {
					sql = "set current schema ?";
				}
				PreparedStatement s = connection.prepareStatement(sql);
				try {
					s.setString(1, schemaOwner);
					s.execute(sql);
				} finally {
					// The statement is closed in finally so a failed schema switch does not leave
					// it open.
					s.close();
				}
			}
			if(surveyLogger.isDebugEnabled()){
				surveyLogger.debugNote(JspSurveyBean.class, "getConnection()", "------  databaseProductName = "+databaseProductName);				
			}
		} catch (Exception ex) {
			surveyLogger.logException(CLASSNAME, METHOD, ex);
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return connection;
	}

	/**
	 * This method is to return Database Product Name
	 */
	public String getDatabaseProductName() {
		return databaseProductName;
	}

	/**
	 * This method is used to display the Questions and it's answers to the
	 * survey page.
	 */

	public void composeQuestionAnswer(String surveyId, JspWriter out,
			String imagePath) throws IOException, MXException {

		final String METHOD = "composeQuestionAnswer";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		// Numbers the displayed questions from 1 and drives the row shading: odd numbers get
		// white, even get #EEEEEE, so questions 1, 2, 3 render white, grey, white.
		int questionNo = 1;
		String bgcolor = "#FFFFFF";

		Connection connection = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt1 = null;
		ResultSet rsQuestion = null;
		ResultSet rsAnswer = null;

		try {
			// Released in the finally block through freeDbConnection, which frees by the conKey
			// this call stores.
			connection = getConnection();

			// Template heading rows are written before any question so they appear at the top of
			// the page.
			composeSurveyTemplate(surveyId, out, imagePath, connection);

			// Questions are linked to the survey through sur_surveymgment and come back in
			// ascending ordered sequence.
			String questionQuery = "select sur_question.questionid as questionid, "
					+ "sur_question.question as question, "
					+ "sur_question.type as type,"
					+ "sur_question.status as status " + "from sur_surveymgment,"
					+ "sur_question " + " where "
					+ " sur_surveymgment.questionid = sur_question.questionid"
					+ " and " + " sur_surveymgment.surveyid = ? "
					+ "order by ordered asc ";

			stmt = connection.prepareStatement(questionQuery);
			stmt.setString(1, surveyId);
			rsQuestion = stmt.executeQuery();

			// Read once for the whole page; every question and answer below uses this flag.
			boolean isBidiEnabled = BidiUtils.isBidiEnabled();
			while (rsQuestion.next()) {

				if (questionNo % 2 == 0) {
					bgcolor = "#EEEEEE";
				} else {
					bgcolor = "#FFFFFF"; 
				}

				String questionId = rsQuestion.getString("QUESTIONID");
				String question = rsQuestion.getString("QUESTION");
				String qType = rsQuestion.getString("TYPE");
				// The stored type is translated to its internal value, and the comparisons below
				// use FREEFORM, CHECKBOX and RADIO; any other value yields answer rows with no
				// input element.
				String questionType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("QUESTIONTYPE",
						qType);
				surveyLogger.debugNote(JspSurveyBean.class, "composeQuestionAnswer()", "------  questionType = "+questionType);
				
				// Emitted inside the loop, so the script tag is written once per question.
				if (isBidiEnabled) {
					out.println("\t<script type=\"text/javascript\" src=\"../javascript/bidi_library.js\"></script> ");
				}
				
				
				
				out.println(" <tr bgcolor=\"" + bgcolor + "\"> ");
				out.println(" <td align=\"center\"> ");
				out.println(" <table width=\"700\" > ");
				out.println(" <tr> <hr/>");
				out
						.println(" <td colspan=\"2\" valign=\"top\" align=\"left\" style=\"font-size:10pt; font-family:arial;\"  >&nbsp;&nbsp; ");
				out.println(" </td> ");
				out.println(" <td align=\"right\">&nbsp; ");
				out.println(" </td> ");
				out.println(" </tr> ");
				out.println(" <tr> ");
				out.println(" <td colspan=\"3\" class=\"question\"  > ");

				// Direction markers are applied before escaping so the escaped text carries them.
				if (isBidiEnabled) {
					question = BidiUtils.enforceBidiDirection(question,
							BidiUtils.getMboTextDirection("sur_question",
									"question", true));
				}

				out.println(questionNo + ". " + escapeHtml(question));

				out.println(" </td> ");
				out.println(" </tr> ");
				out.println(" <tr> ");
				out.println(" <td colspan=3> ");
				out
						.println(" <table width=\"700\" class=\"answer\"> ");
				// Incremented before the FREEFORM branch so its continue still advances numbering
				// and shading.
				questionNo++;
				// Free-form questions get a textarea named f_<questionId>, which
				// ProcessSurveyResponse treats as free text; no answer query runs for them.
				if (questionType.equals("FREEFORM")) {
					out.println(" <tr id=\"" + questionId + "\"  > ");
					if (langcode.equalsIgnoreCase("AR") ||
						langcode.equalsIgnoreCase("HE")){
						out.println(" <td align=\"right\" class=\"textanswer\"  style=\"font-size:10pt; font-family:arial;\"  > ");
					}else {
						out.println(" <td align=\"left\" class=\"textanswer\"  style=\"font-size:10pt; font-family:arial;\"  > ");
					}
					String bidiAttributes = "";
					// For question id 42 this builds QUESTION42FREEFORM, looked up on
					// SUR_SURVEYPREVIEW to get the textarea's direction.
					String attr = "QUESTION" + questionId + "FREEFORM";
					if (isBidiEnabled) {
						String textDirection = BidiUtils.getMboTextDirection(
								"SUR_SURVEYPREVIEW", attr, true);
						bidiAttributes = BidiUtils.buildTagAttribute("",
								textDirection, "", true);
						if (langcode.equalsIgnoreCase("AR")){
							bidiAttributes=bidiAttributes + " langcode='AR'";
						} else if (langcode.equalsIgnoreCase("HE")){
							bidiAttributes=bidiAttributes + " langcode='HE'";
						} 
						// These handlers call functions from the bidi_library.js script emitted at
						// the top of each question.
						bidiAttributes += " onkeyup='processBidiKeys(null,this)' "
										+ "onfocus='input_bidi_onfocus(null, this)' "
										+ "onblur='input_bidi_onblur(null, this)' "
										+ "onchange='input_bidi_onfocus(null, this)' ";
					}
					out.println(" <textarea " + bidiAttributes + "  ROWS=\"4\" COLS=\"40\" name=\"f_"
							+ questionId + "\"   ></textarea>");
					out.println(" </td> ");
					out.println(" </tr> ");
					out.println(" </table> ");
					out.println(" </td> ");
					out.println(" </tr> ");
					// Closes the nested tables opened for this question before skipping the answer
					// query.
					out.println(" </table>  ");
					out.println(" </td> ");
					out.println(" </tr> ");

					continue;
				}
				
				String answerQuery = "select * from sur_answer where questionid = ? order by ordered";
				// The previous question's result set and statement are closed before reuse, so
				// only the last pair is left for the finally block.
				if (rsAnswer != null)
					rsAnswer.close();
				if (stmt1 != null)
					stmt1.close();
				stmt1 = connection.prepareStatement(answerQuery);
				stmt1.setString(1, questionId);
				rsAnswer = stmt1.executeQuery();

				// Answers come back by ordered; each becomes an input named q_<questionId> whose
				// value is the answer id, so a form posts one value per ticked checkbox and one
				// for a radio group.
				while (rsAnswer.next()) {
					String answer = rsAnswer.getString("ANSWER");
					String answerId = rsAnswer.getString("ANSWERID");
					if (isBidiEnabled) {
						answer = BidiUtils.enforceBidiDirection(answer,
								BidiUtils.getMboTextDirection("sur_answer",
										"answer", true));
					}

					out.println(" <tr id=\"" + answerId + "\"  > ");
					if (langcode.equalsIgnoreCase("AR") ||
						langcode.equalsIgnoreCase("HE")){
						out.println(" <td align=\"right\" class=\"answer\"  > ");
					} else {
						out.println(" <td align=\"left\" class=\"answer\"  > ");
					}

					if (questionType.equals("CHECKBOX")) {
						out.println(" <input type=\"checkbox\" name=\"q_"
								+ escapeHtml(questionId) + "\"   value=\"" + escapeHtml(answerId)
								+ "\"  > &nbsp;  ");
						out.println(escapeHtml(answer));
					} else if (questionType.equals("RADIO")) {
						out.println(" <input type=\"radio\" name=\"q_"
								+ escapeHtml(questionId) + "\"   value=\"" + escapeHtml(answerId)
								+ "\"  > &nbsp;  ");
						out.println(escapeHtml(answer));
					}

					out.println(" </td> ");
					out.println(" </tr> ");
				}
				out.println(" </table> ");
				out.println(" </td> ");
				out.println(" </tr> ");
				out.println(" </table>  ");
				out.println(" </td> ");
				out.println(" </tr> ");
			}

		} catch (SQLException e) {
			surveyLogger.logException(CLASSNAME, METHOD, e);
		} finally {
			try {
				if (rsAnswer != null) 
					rsAnswer.close();
				
				if (stmt != null)
					stmt.close();
				
				if (stmt1 != null)
					stmt1.close();
				
				if (rsQuestion != null)
					rsQuestion.close();
				// The connection itself is not closed here; it is returned through the conKey held
				// in the field.
				if (connection != null) 
					freeDbConnection();
				
			} catch (SQLException ex) {
				surveyLogger.logException(CLASSNAME, METHOD, ex);
			}
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}

	}

	/**
	 * This method is used to load the survey template to the survey page.
	 */
	private void composeSurveyTemplate(String surveyId, JspWriter out,
			String imagePath, Connection connection) throws IOException {
		final String METHOD = "composeSurveyTemplate";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		// Template rows are always shaded white.
		String bgcolor = "#FFFFFF";

		PreparedStatement stmt = null;
		ResultSet rsTemplate = null;
		try {
			// Joins the survey to its template; each returned row renders one header block, and
			// the footer from the last row is the one kept.
			String templateQuery = "select sur_template.name as tempname,"
					+ " sur_template.header as templheading, "
					+ " sur_template.subheader as templsubheader,"
					+ "sur_template.showimage as displayimage, "
					+ " sur_template.sur_templateid as templuid,"
					+ " sur_template.footer as templfooter "
					+ "from sur_survey, sur_template where "
					+ " sur_survey.templateid = sur_template.templateid and "
					+ "sur_survey.surveyid = ?";

			stmt = connection.prepareStatement(templateQuery);
			stmt.setString(1, surveyId);
			rsTemplate = stmt.executeQuery();

			// The header direction is looked up once, before the loop.
			boolean isBidiEnabled = BidiUtils.isBidiEnabled();
			String bidiTextDirection = "";
			if (isBidiEnabled) {
				bidiTextDirection = BidiUtils.getMboTextDirection(
						"SUR_TEMPLATE", "header", true);
			}

			while (rsTemplate.next()) {
				String templName = rsTemplate.getString("tempname");
				String templHeading = rsTemplate.getString("templheading");
				String templSubHeading = rsTemplate
						.getString("templsubheader");
				// A value of 1 adds an image cell before the heading; any other value omits it.
				int isDisplayImage = rsTemplate.getInt("displayimage");
				int templuid = rsTemplate.getInt("templuid");
				// Stored both directly and through the setter, so getTemplFooter returns the raw,
				// unescaped footer of the last row.
				templFooter = rsTemplate.getString("templfooter");
				setTemplFooter(templFooter);
				
				surveyLogger.debugNote(JspSurveyBean.class, "composeSurveyTemplate()", "------  templName = "+templName);
				
				out.println(" <tr bgcolor=\"" + bgcolor + "\"> ");
				out.println(" <td align=\"center\"> ");
				out.println(" <table width=\"700\"> ");
				if (isDisplayImage == 1) {
					composeSurveyTemplateImage(templuid, out, imagePath,
							connection);
				}
				out.println(" <tr> ");
				out
						.println(" <td colspan=\"3\" valign=\"top\" align=\"center\" class=\"header\" > ");

				if (isBidiEnabled) {
					out.println(escapeHtml(BidiUtils.enforceBidiDirection(templHeading,
							bidiTextDirection)));
				} else {
					out.println(escapeHtml(templHeading));
				}
				out.println("<br/>");
				out.println("<br/>");
				out.println(" </td> ");
				out.println(" </tr> ");
				out.println(" <tr> ");
				if (langcode.equalsIgnoreCase("AR") ||
					langcode.equalsIgnoreCase("HE")) {
					out.println(" <td align=\"right\" class=\"subheader\" > ");
				} else {
					out.println(" <td align=\"left\" class=\"subheader\" > ");
				}
				// The subheader is split on newlines, each line escaped and followed by <br/>;
				// StringTokenizer skips empty tokens, so A\n\nB renders as A<br/>B<br/>.
				if (templSubHeading != null) {
					StringTokenizer token = new StringTokenizer(
							templSubHeading, "\n");

					while (token.hasMoreTokens()) {
						templSubHeading = token.nextToken();

						// The subheader direction is looked up again for every line.
						if (isBidiEnabled) {
							bidiTextDirection = BidiUtils.getMboTextDirection(
									"SUR_TEMPLATE", "SUBHEADER", true);
							out.println(escapeHtml(BidiUtils.enforceBidiDirection(
									templSubHeading, bidiTextDirection)));
						} else {
							out.println(escapeHtml(templSubHeading));
						}
						out.println("<br/>");
					}

				}
				out.println(" </td> ");
				out.println(" </tr> ");
				out.println(" </table>  ");
				out.println(" </td> ");
				out.println(" </tr> ");
				out.println("<br/>");
			}
		} catch (SQLException e) {
			surveyLogger.logException(CLASSNAME, METHOD, e);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (rsTemplate != null)
					rsTemplate.close();
			} catch (SQLException ex) {
				surveyLogger.logException(CLASSNAME, METHOD, ex);
			}
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/**
	 * This method is used to display the survey template image from image
	 * library.
	 */
	private void composeSurveyTemplateImage(int templuid, JspWriter out,
			String imagePath, Connection connection) throws IOException {
		final String METHOD = "composeSurveyTemplateImage";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		PreparedStatement stmt = null;
		ResultSet rsTempImage = null;
		try {
			// Images are tied to the template by refobject SUR_TEMPLATE and refobjectid equal to
			// the template's uid.
			String templateQuery = " select imglib.imagename"
					+ " as imgname,imglib.image" + " as image,imglib.mimetype"
					+ " as  imagetype" + " from imglib"
					+ " where imglib.refobject = 'SUR_TEMPLATE' and "
					+ " imglib.refobjectid = ?";

			stmt = connection.prepareStatement(templateQuery);
			stmt.setInt(1, templuid);
			rsTempImage = stmt.executeQuery();

			// Stays empty when no image row matches, and the img tag below is still written with
			// only the ../images/ prefix.
			String imageName = "";
			// Each row's blob is read into memory and written to imagePath plus the image name;
			// imagePath is concatenated directly, so it needs its trailing separator, and a later
			// row replaces imageName.
			while (rsTempImage.next()) {
				imageName = rsTempImage.getString("imgname");
				Blob image = rsTempImage.getBlob("image");
				surveyLogger.debugNote(JspSurveyBean.class, "composeSurveyTemplateImage()", "------  imageName = "+imageName);


				InputStream in = image.getBinaryStream();
				int bytes;
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
				try {
					// read returns -1 at end of stream, which ends the loop; the 1024-byte buffer
					// is copied in chunks of whatever length was read.
					while ((bytes = in.read(buffer)) > 0) {
						bout.write(buffer, 0, bytes);
					}
				} finally {
					in.close();
				}

				File file = new File(imagePath + imageName);
				// FileOutputStream replaces any existing file of the same name.
				FileOutputStream fo = new FileOutputStream(file);
				try {
					bout.writeTo(fo);
				} finally {
					fo.close();
				}
				bout.flush();
				bout.close();

			}

			// The image cell is written once after the loop, so it points at the last row's image
			// name.
			out.println("<td nowrap style=\"font-size:8px;align:right\" >");
			out
					.println(" <img src=\"../images/"
							+ imageName
							+ "\" border=\"0\" height=\"100\" width =\"100\" style=\"align:right\"  /> ");
			out.println("</td>");

		} catch (SQLException e) {
			surveyLogger.logException(CLASSNAME, METHOD, e);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (rsTempImage != null)
					rsTempImage.close();
			} catch (SQLException ex) {
				surveyLogger.logException(CLASSNAME, METHOD, ex);
			}
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/**
	 * Null until composeSurveyTemplate has read a template row on this instance.
	 */
	public String getTemplFooter() {
		return templFooter;
	}

	/**
	 * Escapes the five HTML-significant characters; for example a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. Null input returns null, which println prints as the text "null".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setTemplFooter(String templFooter) {
		this.templFooter = templFooter;
	}

	/**
	 * This method is used to fetch the response from the client side and insert
	 * the response into Sur_response table
	 */
	public void ProcessSurveyResponse(HttpServletRequest request,
			String surveyId) throws Exception {

		final String METHOD = "ProcessSurveyResponse";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		// A null request returns before any MBO set is opened.
		if (request == null)
			return;

		MXServer mxServer = MXServer.getMXServer();
		// The response set is opened under the system user, so saving does not depend on the
		// respondent's own rights.
		ResponseSetRemote responseSet = (ResponseSetRemote) mxServer.getMboSet(
				"SUR_RESPONSE", mxServer.getSystemUserInfo());
		try {
			// -1 means no response row has been added yet; it gates comments and details below.
			long submitId = -1;
			Enumeration paramNames = request.getParameterNames();
			ResponseRemote responseMbo = null;
			while (paramNames.hasMoreElements()) {

				String paramName = (String) paramNames.nextElement();
				String[] paramValues = request.getParameterValues(paramName);
				boolean isFreeForm = false;

				// Any parameter whose name contains q_ or f_ is an answer; the first two
				// characters are dropped to get the question id, so q_1001 gives 1001 and f_1002
				// gives free-form question 1002.
				if ((paramName.indexOf("q_") > -1)
						|| (paramName.indexOf("f_") > -1)) {
					// only names without "q_" are taken as free form answers
					if (paramName.indexOf("q_") <= -1) {
						isFreeForm = true;
					}

					String questionId = paramName.substring(2, paramName
							.length());
					// One response row per posted value, so three ticked checkboxes under one name
					// add three rows.
					for (int i = 0; i < paramValues.length; i++) {

						String answerId = paramValues[i];
						responseMbo = (ResponseRemote) responseSet.add();

						// The first added row's SUR_RESPONSEID becomes the submit id stamped on
						// every row of this submission.
						if (submitId == -1) {
							submitId = responseMbo.getInt("SUR_RESPONSEID");
						}
						// Free text is stored on a child record and ANSWERID is then set to null,
						// since no predefined answer applies.
						if (isFreeForm) {
							addResponseFreeForm(responseMbo
									.getString("RESPONSEID"), answerId,
									responseMbo);
							answerId = null;
						}

						responseMbo.setValue("SURVEYID", surveyId, 11L);
						responseMbo.setValue("QUESTIONID", questionId, 11L);
						responseMbo.setValue("ANSWERID", answerId, 11L);
						responseMbo.setValue("SUBMITID", submitId, 11L);
					}
				}
			}

			// Comments and details are attached only when at least one answer row exists, and they
			// hang off the last row added.
			if (submitId != -1) {
				String comments = request.getParameter("comments");
				String feedBack = request.getParameter("feedback");

				// A comments record is created only when comments is non-empty; feedback without
				// comments is not stored.
				if (!((comments == null) || (comments.equals("")))) {
					addSubmitComments(submitId, comments, feedBack,
							responseMbo);
				}

				String recordClass = request.getParameter("recordclass");
				String recordKey = request.getParameter("recordkey");
				String clientIPAddress = request.getRemoteAddr();
				addSubmitDetails(submitId, recordKey, recordClass,
						clientIPAddress, surveyId, responseMbo);
			}
			// One save persists the responses and their related children; the sur_request update
			// inside addSubmitDetails has already run on its own JDBC connection.
			responseSet.save();

		} catch (Exception e) {
			surveyLogger.logException(CLASSNAME, METHOD, e);
			throw e;
		} finally {
			try {
				if (responseSet != null) {
					responseSet.clear();
					responseSet.close();
				}
			} catch (Exception e) {
				surveyLogger.logException(CLASSNAME, METHOD, e);
			}
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/**
	 * This method adds the freeform response through the RESPONSEFREEFORM
	 * relationship.
	 */
	private void addResponseFreeForm(String responseId, String freeFormText,
			MboRemote response) throws Exception {
		final String METHOD = "addResponseFreeForm";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
			surveyLogger.debugNote(CLASSNAME, METHOD, "responseId="+responseId);
			surveyLogger.debugNote(CLASSNAME, METHOD, "freeFormTex="+freeFormText);
		}
		// The child row is created through the RESPONSEFREEFORM relationship on the response, so
		// it is saved with the parent set.
		MboSetRemote responseFreeFormSet = response
				.getMboSet("RESPONSEFREEFORM");
		MboRemote responseFreeFormMBO = responseFreeFormSet.add();

		// NOACCESSCHECK sets the value without field access checks.
		responseFreeFormMBO.setValue("RESPONSEID", responseId, MboConstants.NOACCESSCHECK);
		responseFreeFormMBO.setValue("FREEFORMTEXT", freeFormText, MboConstants.NOACCESSCHECK);
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/**
	 * This method adds the respondent comments through the RESPONSETOCOMMENTS
	 * relationship.
	 */
	private void addSubmitComments(long submitId, String comments,
			String feedBack, MboRemote response) throws Exception {
		final String METHOD = "addSubmitComments";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
			surveyLogger.debugNote(CLASSNAME, METHOD, "submitId="+submitId);
			surveyLogger.debugNote(CLASSNAME, METHOD, "comments="+comments);
			surveyLogger.debugNote(CLASSNAME, METHOD, "feedBack="+feedBack);
		}
		// The comments row is added through the RESPONSETOCOMMENTS relationship of the given
		// response and saved with its set.
		MboSetRemote commentsSet = response.getMboSet("RESPONSETOCOMMENTS");
		MboRemote responseCommentsMBO = commentsSet.add();

		responseCommentsMBO.setValue("SUBMITID", submitId, MboConstants.NOACCESSCHECK);
		// Empty or null text leaves the corresponding field unset.
		if (!((comments == null) || (comments.equals("")))) {
			responseCommentsMBO.setValue("COMMENTS", comments, MboConstants.NOACCESSCHECK);
		}
		if (!((feedBack == null) || (feedBack.equals("")))) {
			responseCommentsMBO.setValue("FEEDBACK", feedBack, MboConstants.NOACCESSCHECK);
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/**
	 * This method adds the respondent info through the RESPONSETODETAILS
	 * relationship and updates the sur_request table.
	 */
	private void addSubmitDetails(long submitId, String recordKey,
			String recordClass, String clientIPAddress, String surveyId, MboRemote response)
			throws Exception {
		final String METHOD = "addSubmitDetails";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
			surveyLogger.debugNote(CLASSNAME, METHOD, "submitId="+submitId);
			surveyLogger.debugNote(CLASSNAME, METHOD, "recordKey="+recordKey);
			surveyLogger.debugNote(CLASSNAME, METHOD, "recordClass="+recordClass);
			surveyLogger.debugNote(CLASSNAME, METHOD, "clientIPAddress="+clientIPAddress);
			surveyLogger.debugNote(CLASSNAME, METHOD, "surveyId="+surveyId);
		}
		// The submit date is the server's current time as a java.sql.Date.
		Date date = new Date(System.currentTimeMillis());
		// Details are attached through RESPONSETODETAILS of the given response and saved with the
		// caller's set.
		MboSetRemote submitDetailsSet = response
				.getMboSet("RESPONSETODETAILS");
		MboRemote submitDetailsMBO = submitDetailsSet.add();

		submitDetailsMBO.setValue("SUBMITID", submitId, MboConstants.NOACCESSCHECK);
		submitDetailsMBO.setValue("RECORDKEY", recordKey, MboConstants.NOACCESSCHECK);
		submitDetailsMBO.setValue("RECORDCLASS", recordClass, MboConstants.NOACCESSCHECK);
		submitDetailsMBO.setValue("SUBMITDATE", date, MboConstants.NOACCESSCHECK);
		submitDetailsMBO.setValue("IPADDRESS", clientIPAddress, MboConstants.NOACCESSCHECK);
		// Marks the matching sur_request row as submitted through a separate JDBC update.
		updateSurveyRequest(surveyId, recordKey, recordClass);
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/**
	 * This method increments No Of Untracked Viewed in sur_results Table.
	 */
	public void setNoUnTrackedViewed(String surveyId) {
		final String METHOD = "setNoUnTrackedViewed";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		MboSetRemote resultsSet = null;
		try {
			MXServer mxServer = MXServer.getMXServer();
			resultsSet = mxServer.getMboSet("SUR_RESULTS",
					mxServer.getSystemUserInfo());
			// Single quotes are doubled before the id goes into the where clause, so a'b becomes
			// 'a''b'; String.valueOf turns null into the text null.
			resultsSet.setWhere("surveyid = '" + String.valueOf(surveyId).replace("'", "''") + "'");
			resultsSet.reset();
			MboRemote result = null;
			int nountrackedviewed = -1;
			// When no results row exists one is created first, so the counter below starts from
			// that new row's value.
			if (resultsSet.count() > 0) {
				result = resultsSet.getMbo(0);
			} else {
				createSurResult(surveyId, resultsSet);
				result = resultsSet.getMbo(0);
			}
			// Read, incremented and written back, so a stored 4 becomes 5.
			nountrackedviewed = result.getInt("nountrackedviewed");
			nountrackedviewed++;

			result.setValue("nountrackedviewed", nountrackedviewed);
			resultsSet.save();

		} catch (Exception e) {
			// Errors are logged and not thrown; the page view proceeds either way.
			surveyLogger.logException(CLASSNAME, METHOD, e);
		} finally {
			try {
				resultsSet.clear();
				resultsSet.close();
			} catch (Exception e) {
				surveyLogger.logException(CLASSNAME, METHOD, e);
			}
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}

	}

	private void createSurResult(String surveyId,
			MboSetRemote resultsSetRemote) {
		// The logger label differs from the method name, so log entries show
		// addRowsIntoSurResutlsTable.
		final String METHOD = "addRowsIntoSurResutlsTable";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		MboSetRemote surveySet = null;
		try {
			// The new row is added to the caller's set, which is why the caller reads it back with
			// getMbo(0).
			MboRemote result = resultsSetRemote.add();
			result.setValue("surveyId", surveyId);
			// The related set is built from the set's current row and then re-filtered to the
			// survey id.
			surveySet = resultsSetRemote.getMbo().getMboSet("$SUR_SURVEY",
					"SUR_SURVEY");
			surveySet.setWhere("surveyid='" + String.valueOf(surveyId).replace("'", "''") + "'");
			
			surveySet.reset();
			// Copies the survey's change date as the launch date; if no survey row matches,
			// getMbo(0) gives null, the exception is logged and the row keeps no launch date.
			java.util.Date changedate = surveySet.getMbo(0).getDate(
					"changedate");
			result.setValue("launcheddate", changedate);
		} catch (Exception e) {
			surveyLogger.logException(CLASSNAME, METHOD, e);
		} finally {
			try {
				surveySet.clear();
				surveySet.close();
			} catch (Exception e) {
				surveyLogger.logException(CLASSNAME, METHOD, e);
			}
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/*
	 * This method is used to check if the user can access the survey based on
	 * the survey status. (Only the ACTIVE surveys can be accessed by a
	 * respondent.)
	 */
	public boolean canAccessSurvey(String surveyId) {
		final String METHOD = "canAccessSurvey";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		PreparedStatement stmt = null;
		ResultSet rsQuery = null;
		Connection connection = null;
		boolean check = false;
		try {
			connection = getConnection();
			// Returns true only when the survey's status is one of the SURVEYSTATUS domain values
			// whose internal value is ACTIVE.
			String query = " select status from sur_survey where surveyid = ?"
						    + " and " + "status in (select value from "
							+ "synonymdomain where domainid='SURVEYSTATUS' "
							+ "and maxvalue = 'ACTIVE')";
			stmt = connection.prepareStatement(query);
			stmt.setString(1, surveyId);
			rsQuery = stmt.executeQuery();
			if (rsQuery.next()) {
				check = true;
			}
		} catch (SQLException e) {
			surveyLogger.logException(CLASSNAME, METHOD, e);
		} finally {
			try {
				if (rsQuery != null)
					rsQuery.close();
				if (stmt != null)
					stmt.close();
				if (connection != null)
					freeDbConnection();
			} catch (SQLException e) {
				surveyLogger.logException(CLASSNAME, METHOD, e);
			}
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return check;
	}

	/**
	 * This method is to free the database connection
	 */
	private void freeDbConnection() {
		final String METHOD = "freeDbConnection";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		try {
			// Frees by the stored key; does nothing if getConnection never set one.
			if (conKey != null) {
				MXServer.getMXServer().getDBManager().freeConnection(conKey);
			}

		} catch (RemoteException e) {
			surveyLogger.logException(CLASSNAME, METHOD, e);
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}

	/**
	 * This method generates the next value from the maximo internal sequence.
	 */

	public static synchronized long generateKey(Connection con, String tbName,
			String name) throws MXException {
		final String METHOD = "generateKey";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		long oracleSeq = 0;
		try {
			// Synchronized on the class, so key generation is serialized across all callers in
			// this JVM.
			String dbName = con.getMetaData().getDatabaseProductName();

			// Oracle and Microsoft SQL Server must match exactly ignoring case, while DB2 is a
			// case-sensitive prefix; any other product returns 0.
			if (dbName.equalsIgnoreCase("Oracle")) {
				oracleSeq = getOracleSequence(con, tbName, name);
			} else if (dbName.equalsIgnoreCase("Microsoft SQL Server")) {
				oracleSeq = getSqlServerSequence(con, tbName, name);
			} else if (dbName.startsWith("DB2")) {
				oracleSeq = getDb2Sequence(con, tbName, name);
			}

		} catch (SQLException e) {
			// The SQL error code is passed as the message parameter of the system exception.
			Object[] params = { Integer.valueOf(e.getErrorCode()).toString() };
			throw new MXSystemException("system", "sql", params, e);
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return oracleSeq;
	}

	private static long getOracleSequence(Connection con, String tbName,
			String name) throws MXException {
		final String METHOD = "getOracleSequence";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		String seqName = null;
		long oracleSeq = 0;

		PreparedStatement stmt = null;
		try {
			// Table and sequence names are upper-cased before the lookup in maxsequence.
			String sql = "select sequencename from maxsequence where tbname= ? and name= ? ";
			 stmt = con.prepareStatement(sql);
			 stmt.setString(1, tbName.toUpperCase());
			 stmt.setString(2, name.toUpperCase());
			ResultSet rs = stmt.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					seqName = rs.getString(1);
				}
			}
			// If no maxsequence row matched, seqName is still null when passed on.
			oracleSeq = getNextOracleSequence(con, seqName);
			 stmt.close();
		 } catch (Exception ex) {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ex1) {
			}
			Object[] params = { seqName };
			throw new MXSystemException("system", "seqnotexist", params);
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return oracleSeq;
	}

	private static long getNextOracleSequence(Connection con, String seqName)
			throws MXException {
		final String METHOD = "getNextOracleSequence";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		long oracleSeq = 0;
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			// The sequence name is bound as the statement's single parameter; 0 is returned when
			// no row comes back.
			String query = "select ?.NEXTVAL from DUMMY_TABLE";
			s = con.prepareStatement(query);
			s.setString(1, seqName);
			s.execute();

			rs = s.getResultSet();
			if (rs.next()) {
				oracleSeq = rs.getLong(1);
			}
			s.close(); 
			rs.close();
		} catch (SQLException e) {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception ex) {
				surveyLogger.logException(CLASSNAME, METHOD, ex);
			}
			Object[] params = { seqName };
			throw new MXSystemException("system", "seqnotexist", params);
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return oracleSeq;
	}

	private static long getSqlServerSequence(Connection con, String tbname,
			String name) throws MXException {
		final String METHOD = "getSqlServerSequence";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		MaxSequenceProvider msp = null;
		long result = 0;
		try {
			// msp is a local that starts null, so a new provider is created and initialized
			// against this connection on every call.
			if (msp == null) {
				msp = new MaxSequenceProvider();
				msp.init(con);
			}
			result = msp.getUniqueID(con, tbname, name);
		} catch (Exception e) {
			// Errors are reported as an sql system error with code 0.
			Object[] params = { Integer.valueOf(0).toString() };
			throw new MXSystemException("system", "sql", params, e);
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return result;

	}

	private static long getDb2Sequence(Connection con, String tbName,
			String name) throws MXException {
		final String METHOD = "getDb2Sequence";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		String seqName = null;
		long seq = 0;

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql = "select sequencename from maxsequence where tbname= ?  " +
					"and name= ?";
			stmt = con.prepareStatement(sql);
			// Unlike the Oracle path, table and sequence names are passed as given, without
			// upper-casing.
			stmt.setString(1, tbName);
			stmt.setString(2, name);
			rs = stmt.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					seqName = rs.getString(1);
				}
			}
			seq = getNextDb2Sequence(con, seqName);
		} catch (Exception ex) {
			// Any failure is reported as seqnotexist; the result set and statement are still
			// closed in finally.
			Object[] params = { seqName };
			throw new MXSystemException("system", "seqnotexist", params);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					surveyLogger.logException(CLASSNAME, METHOD, e);
				}
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception e) {
					surveyLogger.logException(CLASSNAME, METHOD, e);
				}
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return seq;
	}

	private static long getNextDb2Sequence(Connection con, String seqName)
			throws MXException {
		final String METHOD = "getNextDb2Sequence";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		long seq = 0;
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			// The sequence name is bound as the only parameter; 0 is returned when no row comes
			// back.
			String query = "select NEXTVAL for ? from DUMMY_TABLE";
			s = con.prepareStatement(query);
			s.setString(1, seqName);
			s.execute();

			rs = s.getResultSet();
			if (rs.next()) {
				seq = rs.getLong(1);
			}
			s.close(); 
			rs.close();
		} catch (SQLException e) {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception ex) {
				surveyLogger.logException(CLASSNAME, METHOD, ex);
			}
			Object[] params = { seqName };
			throw new MXSystemException("system", "seqnotexist", params);
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
		return seq;
	}

	/**
	 * This method sets the language code.
	 */
	public void setLangcode(String lang) {
		// The value must be non-null, because the rendering methods call equalsIgnoreCase on this
		// field.
		langcode = lang;
	}
	
	/**
	 * This method updates sur_request table.
	 */
	
	private void updateSurveyRequest(String surveyId, String recordKey, String recordClass) throws MXException {
		final String METHOD = "updateSurveyRequest";
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugEntry(CLASSNAME, METHOD);
		}
		
		PreparedStatement pstmt = null; 
        Connection connection = null; 
        try 
        {
        	// Opens its own connection, which replaces the conKey field; it is freed in the
        	// finally block.
        	connection = getConnection();
        	
        	StringBuilder sql = new StringBuilder();
        	sql.append("update sur_request ");
        	// Sets issurveysubmitted to 1 on every row matching the record key, record class and
        	// survey; if none match, nothing changes.
        	sql.append("set issurveysubmitted=1 ");
        	sql.append("where recordkey = ? ");
        	sql.append("and recordClass = ? ");
        	sql.append("and surveyid= ?");
        	
        	pstmt = connection.prepareStatement(sql.toString());
        	pstmt.setString(1,recordKey);
        	pstmt.setString(2,recordClass);
        	pstmt.setString(3,surveyId);
        	pstmt.executeUpdate();
        } catch(SQLException e){
        	surveyLogger.logException(CLASSNAME, METHOD, e);
        } finally{
			try {
				if (pstmt != null) 
					pstmt.close();
				if (connection != null)
					freeDbConnection();
            } catch (SQLException e) {
            	surveyLogger.logException(CLASSNAME, METHOD, e);
            }
		}
		if(surveyLogger.isDebugEnabled()){
			surveyLogger.debugExit(CLASSNAME, METHOD);
		}
	}
}
