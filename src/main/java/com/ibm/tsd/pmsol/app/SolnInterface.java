/*
 * Inbound integration handler that enriches existing SOLUTION records after the inherited message
 * processing. For each object structure it finds the solution by EXTSOLNID and writes the STEPS
 * text to an HTML file in the doclink default folder. It attaches that file through new DOCINFO
 * and DOCLINKS rows and links each space-separated keyword through KEYWORD and SOLNKEYWORD rows.
 * processExternalData drives the loop, and the build helpers add rows to four sets opened once per
 * message. saveAndValidateAll then validates, saves and cleans up those sets together. Written
 * files are tracked in a list so that cleanupAttachments can delete them when a RemoteException or
 * MXException stops processing.
 */
package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.filter.Filter;

import psdi.app.doclink.DocinfoRemote;
import psdi.app.doclink.DoclinksRemote;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mic.StructureData;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class SolnInterface
											extends MicSetIn
{
	TsdLogHelper                         comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<SolnInterface>  CLASSNAME = SolnInterface.class;
	
	/**
	 * Lock for the one-time load of _properties in getProperty.
	 */
	protected final Object PROPERTIES_MUTEX = new Object();
	/**
	 * Null until the first getProperty call; afterwards holds whatever doclink.properties
	 * supplied, possibly nothing.
	 */
	protected Properties _properties = null;
	
	public final static String EMPTY_STRING = "";
    /**
     * Log source used by most methods here; a few use CLASSNAME instead.
     */
    public final static Class CLASS = SolnInterface.class;
    public final static String FS_KEY = "file.separator";
    /**
     * Platform path separator, read once when the class loads and appended by normalizePathFS and
     * buildAttachment.
     */
    public final static String FS = System.getProperty(FS_KEY);

	
	/**
   * Constructor for objects of Solution InBound interface.
   */
  public SolnInterface() throws MXException, RemoteException
  {
  }
	
	
  /**
   * Validates, saves and cleans up the given sets, in that order.
   */
  protected void saveAndValidateAll(MboSetRemote docInfoSet, MboSetRemote docLinksSet, SolnKeywordSet solnKeywordSet, KeywordSet keywordSet)
            throws MXException, RemoteException
  {
  	final String METHOD = "saveAndValidateAll";

  	if ( comLogger.isDebugEnabled() ) comLogger.debugEntry( CLASS, METHOD, EMPTY_STRING );

    // Every set is validated before any set is saved, so a row that fails validation throws before
    // any of the four saves runs.
    try
    {
    	//Call validate for all objects
    	docInfoSet.validate();
    	docLinksSet.validate();
    	solnKeywordSet.validate();
    	keywordSet.validate();
    	
    	//doing the save
    	docInfoSet.save();
    	docLinksSet.save();
    	solnKeywordSet.save();
    	keywordSet.save();
    	
    	//doing the cleanup
    	docInfoSet.cleanup();
    	docLinksSet.cleanup();
    	solnKeywordSet.cleanup();
    	keywordSet.cleanup();
    }
    finally
    {
      if ( comLogger.isDebugEnabled() ) comLogger.debugExit( CLASS, METHOD, EMPTY_STRING );
    }
  }

  /**
   * Adds one unsaved DOCINFO row that describes the steps file as a FILE attachment; it is stored
   * later when saveAndValidateAll saves docInfoSet.
   */
  protected DocinfoRemote buildDocinfo(MboSetRemote docInfoSet, String urlpath, String extsolnid) throws MXException, RemoteException
  {
  	final String METHOD = "buildDocInfo";

  	if ( comLogger.isDebugEnabled() ) comLogger.debugEntry( CLASS, METHOD, EMPTY_STRING );

  	DocinfoRemote docInfo = null;

    try
    {
    	docInfo = (DocinfoRemote) docInfoSet.add();
    	
    	// For example, urlpath "/docs/" and extsolnid "S1" give "/docs/S1.html".
    	// processExternalData passes the normalized defpath, which already ends in the separator.
    	String extSolnidUrlPath = urlpath + extsolnid + ".html";
    	
    	// These fields skip per-field validation and actions; the row is checked as a whole by
    	// validate() and validateAttributes() at the end.
    	docInfo.setValue("URLNAME", extSolnidUrlPath, MboConstants.NOVALIDATION_AND_NOACTION);
    	docInfo.setValue("NEWURLNAME", extSolnidUrlPath, MboConstants.NOVALIDATION_AND_NOACTION);
    	docInfo.setValue("DOCTYPE", "Attachments", MboConstants.NOVALIDATION_AND_NOACTION);
    	docInfo.setValue("URLTYPE", "FILE", MboConstants.NOVALIDATION_AND_NOACTION);
    	docInfo.setValue("PRINTTHRULINKDFLT", 1, MboConstants.NOVALIDATION_AND_NOACTION);
    	// USEDEFAULTFILEPATH uses NOACCESSCHECK and not NOVALIDATION_AND_NOACTION, unlike the other
    	// fields.
    	docInfo.setValue("USEDEFAULTFILEPATH", 0, MboConstants.NOACCESSCHECK);
    	docInfo.setValue("SHOW", 1, MboConstants.NOVALIDATION_AND_NOACTION);
    	docInfo.setValue("DOCUMENT", "STEPS", MboConstants.NOVALIDATION_AND_NOACTION);
    	docInfo.setValue("DESCRIPTION", "Steps associated with the solution", MboConstants.NOVALIDATION_AND_NOACTION);
    	
    	docInfo.validate();
    	docInfo.validateAttributes();
    }
    finally
    {
      if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASS, METHOD, EMPTY_STRING);
    }
    return docInfo;
  }
  
  /**
   * Adds one unsaved DOCLINKS row that attaches docInfo to the SOLUTION row solutionid through
   * OWNERTABLE and OWNERID. The docinfo's unique id is read here, before either row has been
   * saved.
   */
  protected DoclinksRemote buildDoclinks(long solutionid, MboSetRemote docLinksSet, DocinfoRemote docInfo) throws MXException, RemoteException
  {
  	final String METHOD = "buildDoclinks";

  	if ( comLogger.isDebugEnabled() ) comLogger.debugEntry( CLASS, METHOD, EMPTY_STRING );

  	DoclinksRemote docLinks = null;

    try
    {
    	docLinks = (DoclinksRemote) docLinksSet.add();

    	docLinks.setValue("DOCTYPE", "Attachments", MboConstants.NOVALIDATION_AND_NOACTION);
    	docLinks.setValue("Upload", false, MboConstants.NOACCESSCHECK);
    	docLinks.setValue("COPYLINKTOWO", 1, MboConstants.NOVALIDATION_AND_NOACTION);
    	docLinks.setValue("DOCUMENT", "STEPS", MboConstants.NOVALIDATION_AND_NOACTION);
    	docLinks.setValue("OWNERTABLE", "SOLUTION", MboConstants.NOVALIDATION_AND_NOACTION);
    	docLinks.setValue("OWNERID", solutionid, MboConstants.NOVALIDATION_AND_NOACTION);
    	docLinks.setValue("DOCINFOID", docInfo.getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);

    	docLinks.setValue("getlatestversion", 1, MboConstants.NOACCESSCHECK);
	    docLinks.setValue("printthrulink", 1, MboConstants.NOACCESSCHECK);
	    // Runs once every field is set, ahead of the row-level validate().
	    docLinks.appValidateAddInfo();

    	docLinks.validate();
    	docLinks.validateAttributes();
    }
    finally
    {
      if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASS, METHOD, EMPTY_STRING);
    }
    return docLinks;
  }
  
  /**
   * Returns the KEYWORD row whose keyworddesc equals keywordToken, adding one first when no saved
   * row matches.
   */
  protected KeywordRemote buildKeywords(MboRemote primaryMbo, KeywordSet keywordSet, String keywordToken, String extsolnid) throws MXException, RemoteException
  {
  	final String METHOD = "buildKeywords";

  	if ( comLogger.isDebugEnabled() ) comLogger.debugEntry( CLASS, METHOD, EMPTY_STRING );

  	KeywordRemote keyword = null;

    try
    {
			if(comLogger.isDebugEnabled()){
				StringBuffer sb = new StringBuffer();
				sb.append("processing keyword "); sb.append(keywordToken);
				String msg = sb.toString();
				comLogger.debugNote(CLASS, METHOD, msg);
			}
			// The token is escaped, so it's becomes it''s and a quote inside a keyword cannot end
			// the literal.
			String whereClause = "keyworddesc = '" + escapeSqlLiteral(keywordToken) + "'";
			MboSetRemote tmpKeywordSet = primaryMbo.getMboSet("buildKeywords.Keyword", "KEYWORD", whereClause);

			// A new keyword is saved at once instead of waiting for saveAndValidateAll, so a later
			// lookup of the same token for another solution in this message finds the stored row
			// rather than adding a duplicate.
			if(0 == tmpKeywordSet.count()){
				keyword = (KeywordRemote) keywordSet.add();
				keyword.setValue("keyworddesc", keywordToken);
				keyword.setValue("extsolnid", extsolnid);
				
				keywordSet.save();
			}
			else{
				// With several matching rows, the first one is used.
				keyword = (KeywordRemote) tmpKeywordSet.getMbo(0);
			}
    }
    finally
    {
      if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASS, METHOD, EMPTY_STRING);
    }
    return keyword;
  }
  
  /**
   * Queues a SOLNKEYWORD row linking the solution name to the keyword unless such a link is
   * already saved; an existing link is only logged.
   */
  protected void buildSolnKeywords(MboRemote primaryMbo, SolnKeywordSet solnKeywordSet, KeywordRemote keywordMbo, String solution, String extsolnid) throws MXException, RemoteException
  {
  	final String METHOD = "buildSolnKeywords";

  	if ( comLogger.isDebugEnabled() ) comLogger.debugEntry( CLASS, METHOD, EMPTY_STRING );

  	SolnKeyword solnKeyword = null;

    try
    {
    	solnKeyword = null;

    	// The link stores and matches the keyword's keyword column, not its keyworddesc text.
    	String keywordKeyword = keywordMbo.getString("keyword");
			if(comLogger.isDebugEnabled()){
				StringBuffer sb = new StringBuffer();
				sb.append("processing keyword="); sb.append(keywordKeyword);
				sb.append(", solution="); sb.append(solution);
				sb.append(", extsolnid="); sb.append(extsolnid);
				String msg = sb.toString();
				comLogger.debugNote(CLASS, METHOD, msg);
			}

			// Only saved SOLNKEYWORD rows are found here, not links still pending in
			// solnKeywordSet. The caller therefore passes each keyword of a solution only once.
			String whereClause = "keyword = '" + escapeSqlLiteral(keywordKeyword) + "' and solution='" + escapeSqlLiteral(solution) + "'";
			SolnKeywordSet tmpSolnKeywordSet = (SolnKeywordSet) primaryMbo.getMboSet("buildSolnKeywords", "SOLNKEYWORD", whereClause);
			// The new link is only added to solnKeywordSet here and is saved later by
			// saveAndValidateAll.
			if(0 == tmpSolnKeywordSet.count()){
					solnKeyword = (SolnKeyword) solnKeywordSet.add();
					solnKeyword.setValue("solution", solution);
    		solnKeyword.setValue("extsolnid", extsolnid);
    		solnKeyword.setValue("keyword", keywordKeyword);
    	}
    	else if (comLogger.isErrorEnabled()){
    		StringBuffer sb = new StringBuffer();
    		sb.append("Skipping keyword '"); sb.append(keywordKeyword); sb.append("', ");
    		sb.append("because the solution '"); sb.append(solution); sb.append("' is already associated to it.");
    		String msg = sb.toString();
    		comLogger.errorNote(CLASS, METHOD, msg);
    	}
    }
    finally
    {
      if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASS, METHOD, EMPTY_STRING);
    }
  	
  }
  
  // doubles single quotes so the value can be placed inside a quoted SQL literal
  private static String escapeSqlLiteral(String value)
  {
  	// Null is returned as null; otherwise each quote is doubled, so a'b becomes a''b.
  	return value == null ? null : value.replace("'", "''");
  }
  
  /**
   * Looks only at direct children named name. With several matches the last one wins, and with
   * none the result is null.
   */
  protected String getStringFromElement(Element element, String name)
  {
  	final String METHOD = "getStringFromElement";

  	if (comLogger.isDebugEnabled())
  		comLogger.debugEntry(CLASSNAME, METHOD);

  	String result = null;

  	Filter filter = new ElementFilter(name);
		List elements = element.getContent(filter);

		Iterator iterator = elements.iterator();
    while( iterator.hasNext() )
    {
    	//assume we are only getting a single qualifying element.
      Element e = (Element) iterator.next();
      // getValue returns the element's full text, including text nested in its own child elements.
      result = e.getValue();
    }


  	if (comLogger.isDebugEnabled())
  		comLogger.debugExit(CLASSNAME, METHOD);

  	return result;
  }
  
  /**
   * Deletes each recorded file, and a file that cannot be deleted now is scheduled for deletion at
   * JVM exit. A null list and null entries are skipped.
   */
  protected final void cleanupAttachments(ArrayList<File> attachments)
  {
  	final String METHOD = "cleanupAttachments";

  	if (comLogger.isDebugEnabled())
  		comLogger.debugEntry(CLASS, METHOD, EMPTY_STRING);


  	try
  	{
  		if(null != attachments)
  		{
  			Iterator iterator = attachments.iterator();
  			while(iterator.hasNext())
	  		{
	  			File file = (File)iterator.next();
	  			if(null != file){
		  			if(!file.delete()){
		  				file.deleteOnExit();
		  			}
	  			}
	  		}
  		}
  	}
  	catch(Exception e)
  	{
  		if(comLogger.isErrorEnabled())
  		{
  			// Any runtime exception is logged here and then consumed,
  			// so that it is not bubbled up to the caller.

  			StringBuffer sb = new StringBuffer();
  			sb.append("Unexpected exception caught and ignored: "); sb.append(e.getMessage());
  			String msg = sb.toString();
  			comLogger.errorNote(CLASS, METHOD, msg);

  			comLogger.logException(CLASS, METHOD, e);
  		}
  	}
  	finally
  	{
  		if (comLogger.isDebugEnabled())
  			comLogger.debugExit(CLASS, METHOD, EMPTY_STRING);
  	}

  	return;
  }
  
  /**
   * Appends the platform separator unless path already ends with it, so "/docs" becomes "/docs/".
   * A null path throws NullPointerException.
   */
  protected final String normalizePathFS(String path)
  {
  	final String METHOD = "getStringFromElement";

  	if (comLogger.isDebugEnabled())
  		comLogger.debugEntry(CLASSNAME, METHOD);

  	if(!path.endsWith(FS))
  	{
  		path = path + FS;
  	}

  	if (comLogger.isDebugEnabled())
  		comLogger.debugExit(CLASSNAME, METHOD);

  	return path;
  }

  /**
   * Drops everything up to and including the first colon, so "C:\docs" becomes "\docs". A path
   * with no colon, or a null path, is returned unchanged.
   */
  protected final String normalizePathDrive(String path)
  {
  	final String METHOD = "getStringFromElement";

  	if (comLogger.isDebugEnabled()) {
  		comLogger.debugEntry(CLASSNAME, METHOD);
  	}

  	if(path != null)
  	{
  		int index = path.indexOf(":");
  		if(index >= 0)
  		{
  			// The pre-increment moves past the colon itself.
  			path = path.substring(++index);
  		}
  	}

  	if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASSNAME, METHOD);

  	return path;
  }

	/* (non-Javadoc)
	 * @see psdi.iface.mic.MicSetIn#processExternalData(psdi.iface.mic.StructureData, psdi.iface.mic.EnterpriseServiceInfo, psdi.security.UserInfo, psdi.txn.MXTransaction, java.lang.String)
	 */
	public byte[] processExternalData(StructureData data,
			EnterpriseServiceInfo detailInfo, UserInfo info,
			MXTransaction trans, String sender) throws MXException,
			RemoteException {
  	final String METHOD = "processExternalData";

  	if ( comLogger.isDebugEnabled() ) comLogger.debugEntry( CLASS, METHOD, EMPTY_STRING );

  	data.breakData();
	
		byte[] result = null;
		// The inherited processing runs first, and its result is what this method returns;
		// everything after it adds attachments and keywords to solutions matched by EXTSOLNID.
		result = super.processExternalData(data, detailInfo, info, trans, sender);

  	// Holds every file written during this call, so that a caught exception can delete them again.
  	ArrayList<File> attachments = new ArrayList<File>();

		try
		{
			String defpathRaw = null;
			String defpath = null;

			// The attachment folder comes from the mxe.doclink.doctypes.defpath property; when no
			// row matches, defpathRaw and defpath stay null.
			MboSetRemote maxPropValSet = primaryMbo.getMboSet("processExternalData.maxpropvalue", "MAXPROPVALUE", "propname = 'mxe.doclink.doctypes.defpath'");
			// only the first matching record is used
			if(null != maxPropValSet && maxPropValSet.count() > 0){
				defpathRaw = maxPropValSet.getMbo(0).getString("propvalue");
				// defpathRaw goes to buildAttachment, which adds its own separator, while the
				// normalized defpath builds the DOCINFO URL.
				defpath = normalizePathFS(defpathRaw);
			}

			MboRemote primaryMbo = getPrimaryMbo();

			// The "1=0" condition opens each set empty, so it holds only rows added during this
			// call; all four are saved together after the loop.
			KeywordSet keywordSet = (KeywordSet)primaryMbo.getMboSet("processExternalData.Keywords", "KEYWORD", "1=0");
			SolnKeywordSet solnKeywordSet = (SolnKeywordSet)primaryMbo.getMboSet("processExternalData.SolnKeyword", "SOLNKEYWORD", "1=0");
			MboSetRemote docInfoSet = primaryMbo.getMboSet("processExternalData.DocInfo", "DOCINFO", "1=0");
			MboSetRemote docLinksSet = primaryMbo.getMboSet("processExternalData.DocLinks", "DOCLINKS", "1=0");

			// The cursor starts at the first object structure and is advanced once at the end of
			// every iteration, skipped solutions included.
			int size = data.getSize();
			data.moveToFirstObjectStruture();
			for(int i=0; i<size; i++)
			{
				// get the top element
				Element solutionElem = data.getCurrentData();

				String extsolnid = getStringFromElement(solutionElem, "EXTSOLNID");

				if(comLogger.isDebugEnabled())
				{
					StringBuffer sb = new StringBuffer();
					sb.append("processing solution with extsolnid = '");
					sb.append(extsolnid);
					sb.append("'");
					String msg = sb.toString();
					comLogger.debugNote(CLASS, METHOD, msg);
				}

				// try to find the solution by the extsolnid
				String whereClause = "extsolnid='" + escapeSqlLiteral(extsolnid) + "'";
				PmSolutionSet solutionSet = (PmSolutionSet)primaryMbo.getMboSet("processExternalData.SOLUTION", "SOLUTION", whereClause);
				int count = solutionSet.count();
				// Only an exact single match is processed; zero or several matches are logged at
				// error level and the structure is skipped.
				if(1 == count)
				{
					// get the only matching solution
					PmSolution solutionMbo = (PmSolution)solutionSet.getMbo(0);

					// get the id and name of the solution
					long solutionid = solutionMbo.getLong("solutionid");
					String solution = solutionMbo.getString("solution");

					// get the keywords
					String keywords = getStringFromElement(solutionElem, "KEYWORDS");
					// get the steps
					String steps = getStringFromElement(solutionElem, "STEPS");

					// ********
					// let's register the attachment, if it exists
					//
					if(null != steps)
					{
						// let's create the attachment file
						File attachment = buildAttachment(extsolnid, steps, attachments, defpathRaw);
						// A null attachment means the path left the folder or the write failed. In
						// that case the DOCINFO and DOCLINKS rows are not added, but the keywords
						// below are still processed.
						if(null != attachment)
						{
							// add the docinfo
							DocinfoRemote docInfo = buildDocinfo(docInfoSet, defpath, extsolnid);
		
							// link the solution with the recently created file
							buildDoclinks(solutionid, docLinksSet, docInfo);
						}
						else if(comLogger.isWarnEnabled()){
							StringBuffer sb = new StringBuffer();
							sb.append("No attachment for solution with extsolnid '"); sb.append(extsolnid); sb.append("'");
							String msg = sb.toString();
							comLogger.warnNote(CLASS, METHOD, msg);
						}
					}
					else if(comLogger.isWarnEnabled()){
						StringBuffer sb = new StringBuffer();
						sb.append("No steps found for "); sb.append(extsolnid);
						String str = sb.toString();
						comLogger.warnNote(CLASS, METHOD, str);
					}

					// Keywords are separated by spaces. A missing KEYWORDS element gives null
					// here, which is read as no keywords. A repeated keyword is taken once.
					StringTokenizer st = new StringTokenizer(keywords == null ? EMPTY_STRING : keywords, " ");
					// For example, "pump valve pump" yields pump, valve, pump, and the second pump
					// fails seenTokens.add and is skipped. buildSolnKeywords, which sees only
					// saved links, therefore gets each keyword once per solution.
					HashSet<String> seenTokens = new HashSet<String>();
					while (st.hasMoreTokens())
					{
						String keywordToken = st.nextToken();
						if(!seenTokens.add(keywordToken))
						{
							continue;
						}

						// add keywords, if they don't exist.
						KeywordRemote keyword = buildKeywords(primaryMbo, keywordSet, keywordToken, extsolnid);

						// add keyword-solution links, if they don't exist.
						buildSolnKeywords(primaryMbo, solnKeywordSet, keyword, solution, extsolnid);
					}
				}
				else if(comLogger.isErrorEnabled())
				{
					StringBuffer sb = new StringBuffer();
					sb.append("Skipping solution with extsolnid '"); sb.append(extsolnid); sb.append("', ");
					sb.append("exactly one record was expected, but "); sb.append(count); sb.append("were found.");
					String msg = sb.toString();
					comLogger.errorNote(CLASS, METHOD, msg);
				}
				
				data.moveToNextObjectStructure();
			}
			
			// commit all of them
			saveAndValidateAll(docInfoSet, docLinksSet, solnKeywordSet, keywordSet);
		}
		catch(RemoteException re)
		{
			if(comLogger.isErrorEnabled()){
				comLogger.logException(CLASS, METHOD, re);
			}

			cleanupAttachments(attachments);
		}
		catch(MXException me)
		{
			if(comLogger.isErrorEnabled()){
				comLogger.logException(CLASS, METHOD, me);
			}
			cleanupAttachments(attachments);
		}
    finally
    {
    	if ( comLogger.isDebugEnabled() ) comLogger.debugExit( CLASS, METHOD, EMPTY_STRING );
    }

		return result;
	}
	
	/**
	 * Returns a value from the classpath resource /doclink.properties, loaded on the first call. A
	 * missing key or a missing resource gives null.
	 */
	public String getProperty(String key)
	{
  	final String METHOD = "getProperty";

  	if (comLogger.isDebugEnabled())
  		comLogger.debugEntry(CLASSNAME, METHOD);

  	String value = null;

		synchronized(PROPERTIES_MUTEX)
		{
			// Only the first caller, holding PROPERTIES_MUTEX, creates and loads the Properties
			// object.
			if(null == _properties)
			{
				_properties = new Properties();
				
				InputStream fis = null;
				fis = getClass().getResourceAsStream("/doclink.properties");
	
				try
				{
					if(fis != null)
					{
						// A load failure is only logged and is not retried, because _properties is
						// no longer null.
						_properties.load(fis);
					}
				}
				catch(IOException ioe)
				{
					if(comLogger.isErrorEnabled()){
						comLogger.logException(CLASS, METHOD, ioe);
					}
				}
				finally
				{
					if(fis != null)
					{
						try
						{
							fis.close();
						}
						catch(IOException ioe)
						{
							comLogger.logException(CLASS, METHOD, ioe);
						}
					}
				}
			}
		}

		value = _properties.getProperty(key);

  	if (comLogger.isDebugEnabled())
  		comLogger.debugExit(CLASSNAME, METHOD);

  	return value;
	}

	/**
	 * Writes the steps to <defPath>/<extsolnid>.html, overwriting any existing file, and records
	 * it in attachments for cleanup. Returns null when the path leaves defPath. On an IO error
	 * null is returned.
	 */
	public File buildAttachment(String extsolnid, String steps, ArrayList<File> attachments, String defPath)
	{
  	final String METHOD = "buildAttachment";

  	if ( comLogger.isDebugEnabled() )
  		comLogger.debugEntry( CLASS, METHOD, EMPTY_STRING );

    File file = null;
    FileOutputStream fos = null;

		try
		{
			// check if the file already exists.
			String filename = defPath + FS + extsolnid + ".html";

			file = new File(filename);
			// An extsolnid such as "../x" resolves outside defPath and is refused. An IOException
			// from resolving canonical paths reaches the outer catch and also yields null.
			if(!isInsideFolder(new File(defPath + FS), file)){
				if(comLogger.isWarnEnabled()){
					StringBuffer sb = new StringBuffer();
					sb.append("The file '"); sb.append(filename); sb.append("' is outside the attachment folder and is not written.");
					String str = sb.toString();
					comLogger.warnNote(CLASS, METHOD, str);
				}
				return null;
			}
			// A failed createNewFile is only noted, because the FileOutputStream below creates the
			// file itself or fails with its own IOException.
			if(!file.exists()){
				try {
					file.createNewFile();
				}
				catch (IOException e) {
					comLogger.debugNote(CLASS, METHOD, "Failed to create new file.");
				}
			}
			else if(comLogger.isWarnEnabled()){
				StringBuffer sb = new StringBuffer();
				sb.append("The file '"); sb.append(filename); sb.append("' already exists.");
				sb.append("  It will be overwritten");
				String str = sb.toString();
				comLogger.warnNote(CLASS, METHOD, str);
			}

			// Append is false, so any existing content is replaced.
			fos = new FileOutputStream(file, false);
			try
			{
				// getBytes encodes the steps text with the platform default charset.
				byte[] bytes = steps.getBytes();
				fos.write(bytes);
				fos.flush();
			}
			finally
			{
				// The stream is closed even when the write fails, and that IOException then
				// reaches the outer catch.
				fos.close();
			}
			
			// add the file to the array list
			attachments.add(file);
		}
		catch(IOException ioe)
		{
		  if (comLogger.isErrorEnabled()){
		    comLogger.logException(CLASS, METHOD, ioe);
		  }
		  file = null;
		}
	  finally
	  {
	    if (comLogger.isDebugEnabled())
	      comLogger.debugExit( CLASS, METHOD, EMPTY_STRING );
	  }
	  return file;
	}	
	
	// tells whether the file resolves to a location within the given folder
	private static boolean isInsideFolder(File folder, File file) throws IOException
	{
		// The trailing separator keeps a sibling such as /docs2/x.html from matching the prefix of
		// /docs.
		String basePath = folder.getCanonicalPath();
		if(!basePath.endsWith(File.separator))
		{
			basePath = basePath + File.separator;
		}
		// Canonical paths resolve "." and ".." segments and symbolic links before the prefix
		// comparison.
		return file.getCanonicalPath().startsWith(basePath);
	}
	
}
