/*
 * Converts stored long-description text into HTML markup as a command-line tool whose state is
 * held mostly in static fields. The migration path in main splits each argument into a
 * two-character switch and a value. setup turns those into fields and loads a properties file that
 * supplies any missing database URL, user and password. getConnection then opens the connection,
 * and each selected longdescription row is run through forHTML and written back when the result
 * differs. forHTML escapes characters one by one and asks skipAlreadyEncoded to copy through
 * entities and a few tags that are already present, so they are not escaped twice. main opens by
 * printing a disabled message from the resource bundle and exiting with status 0.
 */
package com.ibm.tsd.configure;

import com.ibm.tsd.pmsearch.app.ClassProb;
import com.ibm.tsd.util.SearchLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import psdi.configure.UpgConstants;
import psdi.configure.Util;
import psdi.util.DBConnect;
import psdi.util.MXProperties;

@SuppressWarnings({"PMD.SwitchStmtsShouldHaveDefault"})
public class SrmRTEMigrationTool implements UpgConstants {
	// Each switch is the first two characters of an argument, so "-uadmin" gives key "-u" and
	// value "admin"; main stores keys lowercased and setup compares them ignoring case.
	public static final String USER_KEY = "-u";
	public static final String PASSWORD_KEY = "-p";
	public static final String DEFAULT_FONT_SIZE = "-x";
	public static final String DEFAULT_FONT_NAME = "-y";
	public static final String VALIDATE_ONLY = "-v";
	public static final String PROP_FILE_NAME = "-f";
	public static final String PROP_DIR = "-k";
	public static final String DB_ALIAS = "-a";
	// Base name of the resource bundle that serves both RESOURCE_BUNDLE and the localized messages
	// of LOGGER; the message-code constants below are keys into it, read through getString or
	// passed as message keys to LOGGER.log with an arguments array.
	public static final String SRM_RTE_MIGRATION_TOOL_PROP = "com.ibm.tsd.configure.SrmRTEMigrationBundle";
	public static final String CON_ERROR_MESSAGE = "CTGRD8203E";
	public static final String LOG_DIR_ERROR_MESSAGE = "CTGRD8202I";
	public static final String UPDATE_ERROR_MESSAGE = "CTGRD8204E";
	public static final String PROMPT_USER = "CTGRD8205E";
	public static final String SUCCESS_MESSAGE = "CTGRD8206E";
	public static final String USAGE = "CTGRD8201I";
	public static final String NO_USER_EXCEPTION = "CTGRD82011E";
	public static final String NO_PASSWORD_EXCEPTION = "CTGRD82012E";
	public static final String NO_PROP_FILE_EXCEPTION = "CTGRD82013E";
	public static final String NO_PROP_DIR_EXCEPTION = "CTGRD82015E";
	public static final String NO_DB_ALIAS__EXCEPTION = "CTGRD82016E";	
	public static final String NO_DEFAULT_FONT_SIZE_EXCEPTION = "CTGRD82017E";
	public static final String NO_DEFAULT_FONT_EXCEPTION = "CTGRD82018E";
	public static final String NO_VALUE_EXCEPTION = "CTGRD82019E";
	public static final String INVALID_FONT_SIZE_EXCEPTION = "CTGRD82020E";
	public static final String INVALID_INPUTS_EXCEPTION = "CTGRD82021E";
	public static final String INVALID_INPUT_EXCEPTION = "CTGRD82022E";
	public static final String DISABLED_MESSAGE = "CTGRD82023I";
	// Debug tracing helper; every method brackets its work with debugEntry and debugExit, tagged
	// with CLASSNAME, but only when debug is enabled.
	private static final SearchLogHelper logger = SearchLogHelper.getInstance();
	// Passed as the class tag on every debug call; it is ClassProb.class, not this class.
	private static final Class<ClassProb> CLASSNAME = ClassProb.class;
	// If the static block throws before this is set, LOGGER may still be null, and every later
	// LOGGER.getResourceBundle() call would then throw a NullPointerException.
	protected static boolean _initialized = false;// set true only if initialize succeeded
	protected static ResourceBundle RESOURCE_BUNDLE = null;//main resource bundle
	protected static Logger LOGGER = null;	// main logger
          
	static {		// standard initialization
		// Order matters: LOGGER is created with the bundle name, and setLogLevel works on LOGGER,
		// so it must run after the logger exists.
		try {
			RESOURCE_BUNDLE = ResourceBundle.getBundle(SRM_RTE_MIGRATION_TOOL_PROP);
			LOGGER = Logger.getLogger(SrmRTEMigrationTool.class.getName(), SRM_RTE_MIGRATION_TOOL_PROP);
			setLogLevel(Level.ALL);
			_initialized = true;
		}
		catch(Exception e) {
			// A failure is only printed; the class still loads with whatever fields were assigned
			// before the exception.
			e.printStackTrace();
		}
	}
	
	
    // Log-file state created by setupLogfile; println writes through out, so any println before
    // setupLogfile runs throws a NullPointerException.
    static File msFile = null;
    static FileOutputStream fo =null;
    static PrintStream out = null;
    // Prefix for every log line: 12-hour clock with milliseconds and an AM/PM marker, such as
    // "03:04:05:006 PM".
    static  SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss:SSS aaa");
    static  int startingRow = 0;
    // Zero means forHTML writes no size attribute; setup rejects values above 7 and anything that
    // is not an integer.
    static int defaultFontSize = 0;
    // Null means forHTML writes no face attribute.
    static String defaultFont = null;
	static String errorTxt = "";
	static String propfile = null;
	static String propdir = null;
	// Computed once at class load, so all output of one run goes to a single file whose name
	// carries the start time to the second.
	static String logFileTimestamp = new SimpleDateFormat("_yyyy_MM_dd_hh_mm_ss").format(new Date());
	static String outfile = "srmrteenable" + logFileTimestamp +  ".log";
	// Relative to the working directory and not empty, so setup keeps it, and setupLogfile creates
	// the log folder there.
	static String outdir =  "." +File.separator + "log" + File.separator;
	static String user = null;
	static String password = null;
	static String dbUrl = null;
	static String classDir = null;
	static String scriptRootDir = null;
	// Set by "-v" whatever value follows; it stops row updates, the maxvars update and the
	// commits, while the SQL is still logged.
	static boolean validateOnly = false;
        static boolean rteEnabled = false;
	protected File db2TextFile = null;
	protected PrintStream db2TextOut = null;
        protected File db2TextFile2 = null;
	protected PrintStream db2TextOut2 = null;
	protected Util util = null;
	public boolean forBuildTest = false;
	public String sqlTerm = ";";
	public String commentFlag = "-- ";
	// setup replaces a null or blank value with "en".
	String inDir = null;
	// Loaded by setup; getConnection reads the driver class and schema owner from it, so setup
	// must run before getConnection.
	Properties properties = null;
	
	public static final int SQLFILE = 1; //normal SQL file
	public static final int ORAFILE = 2; //separate oracle file
	public static final int SQSFILE = 3; //separate sql6000 file
	public static final int MXSFILE = 4; //separate maximo file
	public static final int CLASSFILE = 5; //separate Class file
	public static final int MSGFILE = 6;
	public static final int DB2FILE = 7;
	public static final int DBCFILE = 8;
	// Filled by main with lowercased switch keys; when a switch is repeated, the later value
	// overwrites the earlier one.
	private static HashMap<String,String> params = new HashMap<String,String>();
	 
  	public Connection getConnection() throws Exception
  	{  		
  		// Builds a connection from the driver named in the loaded properties plus the dbUrl, user
  		// and password that setup resolved. Any failure propagates unchanged to main, which
  		// reports it and exits with status 1.
  		final String METHOD = "getConnection";
  		if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
  		Connection conDB=null;
		try {  			
			// The driver class comes from "mxe.db.driver", falling back to a fixed class name; it
			// is instantiated and registered with DriverManager before DBConnect is asked for the
			// connection.
			Driver driver=(Driver)Class.forName(properties.getProperty("mxe.db.driver", "sun.jdbc.odbc.JdbcOdbcDriver")).newInstance();
			DriverManager.registerDriver(driver);
			// The fourth argument is the schema owner from "mxe.db.schemaowner", with a fixed
			// fallback.
			conDB=DBConnect.getConnection(dbUrl,user,password, properties.getProperty("mxe.db.schemaowner", "MAXIMO"));

  		}catch (Exception e) {
			throw e;
		}
		if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD); 
		return conDB;
  	}
  	
  	public String getRootDirectory() throws Exception
  	{
  		// Resolves the classpath root as a file path. Example on a Unix system: URL file
  		// "/opt/app/classes/" loses its first character ("opt/app/classes/"), regains a leading
  		// separator and loses the trailing one, giving "/opt/app/classes".
  		final String METHOD = "getRootDirectory";
  		if(logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD); 
  		String rootDirName=null;
		try{
			URL u=this.getClass().getResource("/");

			if(u!=null) {
				String s=u.getFile();
				s=s.replaceAll("%20"," ");
				// The length check keeps substring(1) from producing an empty name from a single
				// "/".
				if(s!=null&&s.length()>1)
					rootDirName=s.substring(1);
			}

			//rootDirname returned by getFile contains %20 if the path has any spaces in it, need to replace them
			//with blanks for different api to use

			if(rootDirName==null) // if failed
				rootDirName=System.getProperty("user.dir");

		}catch (Exception e) {
			throw e;
		}

		// The separator adjustments apply only to paths containing '/'; a path without one is
		// returned as resolved.
		if(rootDirName.indexOf("/")>-1) {
			if(!rootDirName.startsWith(File.separator)) rootDirName=File.separator+rootDirName;
			if(rootDirName.endsWith(File.separator)) rootDirName=rootDirName.substring(0,(rootDirName.length())-1);
		}
		if(logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD); 
		return rootDirName;
  	}
  	
  	public String getMaximoRootDirectory() throws Exception
  	{
  		// Finds propfile as a classpath resource and returns the folder that holds it. Example:
  		// "/opt/cfg/x.properties" has the name at index 9, and substring(0, 8) gives "/opt/cfg",
  		// which drops the name and the separator before it. Returns null when the resource is not
  		// on the classpath.
  		final String METHOD = "getMaximoRootDirectory";
  		if(logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD); 
  		String rootDir=null;
		try{
			URL u=this.getClass().getResource("/"+ propfile);

			if(u!=null) {
				rootDir=u.getPath();
				rootDir=rootDir.replaceAll("%20"," ");
			}
			if(rootDir!=null){
				int ind = rootDir.lastIndexOf(propfile);
				// Requires ind > 0; a match at index 0 leaves the whole path unchanged.
				if(ind > 0) rootDir = rootDir.substring(0,ind-1);
			}
		}catch (Exception e) {
			throw e;
		}

		if(logger.isDebugEnabled())
			logger.debugExit(CLASSNAME, METHOD); 
		return rootDir;
  	}

	public static void setupLogfile() {

		// Creates the log folder if needed and opens the log file for writing, replacing any
		// earlier file with the same name because append is false.
		final String METHOD = "setupLogfile";
		if(logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD); 
		try {

		    String temp = outdir;
		    File testdir = new File(temp);
	
		    if (!testdir.exists() || !testdir.isDirectory()) {
			    // mkdir creates only the last folder level; a missing parent makes it fail.
			    if (!testdir.mkdir()) {
				    if(logger.isDebugEnabled())
						logger.debugNote(CLASSNAME, METHOD, "Failed to create directory.");
			    }
		    }
		    if (!testdir.exists() || !testdir.isDirectory()) {
			    // The message is printed but the method goes on; the FileOutputStream below then
			    // fails and is rethrown as a RuntimeException.
			    System.out.println( LOGGER.getResourceBundle().getString(LOG_DIR_ERROR_MESSAGE) + temp);
		    }
	
		    // outdir already ends in a separator, so the path gets a doubled separator, such as
		    // "./log//name.log".
		    temp += File.separator + outfile;
		    msFile = new File(temp);
		    fo = new FileOutputStream(temp, false);
		    out = new PrintStream(fo);
	
		} catch(Exception e) {
			throw new RuntimeException(e);
		}	
		if(logger.isDebugEnabled())
				logger.debugExit(CLASSNAME, METHOD); 
    }
	
    public static void println(String line) {
		final String METHOD = "println";
		if(logger.isDebugEnabled())
			logger.debugEntry(CLASSNAME, METHOD); 
		// Each line gets the time-of-day prefix and a space; there is no flush, so lines reach the
		// file as PrintStream buffers them.
		out.println(format.format(new Date()) + " " + line); 
		if(logger.isDebugEnabled())
				logger.debugExit(CLASSNAME, METHOD); 
   }
    
   
    

	protected static final void usage() {
		// Logs the usage message key at INFO with the user and password switches as its two
		// arguments.
		final String METHOD = "println";
		if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
		Object arguments[] = { USER_KEY, PASSWORD_KEY};
		LOGGER.log( Level.INFO, USAGE, arguments );
		if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD);
    }


    public static void main(String [] argv)
    {
	final String METHOD = "main";
	if(logger.isDebugEnabled())
		logger.debugEntry(CLASSNAME, METHOD); 
        // The timing totals below accumulate milliseconds for reading rows, converting HTML and
        // updating rows.
        SrmRTEMigrationTool dbUpg = null; 
	PreparedStatement pstmt = null;
	PreparedStatement updateLongDescription = null;
        PreparedStatement updateMaxVars = null;
	Connection con = null;
	long starttimeGettingResultSet = 0;
   	long starttimeGettingRSValues = 0;
   	long starttimeConvertingHtml = 0;
   	long starttimeUpdatingRow = 0;
	long timeGettingResultSet = 0;
   	long timeGettingRSValues = 0;
   	long timeConvertingHtml = 0;
   	long timeUpdatingRow = 0;
	int currentRecord = 0;
	
        // the tool is disabled: report it and stop before any processing
        System.out.println( LOGGER.getResourceBundle().getString(DISABLED_MESSAGE));
        System.exit(0);

        // Each argument is cut after two characters; an argument shorter than two characters
        // throws StringIndexOutOfBoundsException, which the catch below reports as invalid input.
        try {
            for(int i = 0; i < argv.length; i++)
            {
               String paramName = argv[i].substring(0,2);
               String paramValue = argv[i].substring(2);
               
               if(paramValue == null || paramValue.length() <=0){
            	   paramValue = "";
               }
               
               // "-help" also splits to "-h", so it reaches the usage exit through the first test.
               if(paramName.equalsIgnoreCase("-h") || paramName.equalsIgnoreCase("-help") )
               {
            	   System.out.println( LOGGER.getResourceBundle().getString(USAGE));
                   System.exit(0);
               }
               else{
            	   params.put(paramName.toLowerCase(), paramValue);
               }
            }

            
            dbUpg =  new SrmRTEMigrationTool();
            // setup must come before setupLogfile and any println, because println writes through
            // the stream that setupLogfile opens.
            dbUpg.setup(params);
            setupLogfile();
            if(validateOnly){
            	println("Begin SRM RTE Migration Validation only");
            }else{
            	println("Begin SRM RTE Migration");
            }
            try{
            	  
            	  // On failure the stack trace goes both to the console and to the log, and the
            	  // run stops with status 1.
            	  con = dbUpg.getConnection();	   
  	    }catch(Exception ee){
  	    	println("Error getting connection from the database.");
  	    	System.out.println(LOGGER.getResourceBundle().getString(CON_ERROR_MESSAGE));
  	    	ee.printStackTrace();
  	    	ee.printStackTrace(out);
  	    	System.exit(1);
            }
        println("Connected to database.\n");
        // System.exit inside the try skips the finally block, so the connection is closed here
        // before exiting.
        if(checkRTEEnabled(con)) {
                    println("Rich Text Editing is already enabled. Tool cannot execute more than once. No records updated.");
                    println("SRM RTE Migration Exited.");
                    if(con != null){
                		con.close();
                    }
                    System.out.println( LOGGER.getResourceBundle().getString(SUCCESS_MESSAGE));
                    System.exit(0);
        }
        // Both queries pick SOLUTION and TICKET descriptions whose owner column ends in "CODE";
        // the wider one also picks ITEM descriptions whose key appears in pmscoffering, and it is
        // used only when checkSCInstall finds its marker variable.
        String srmsql = "select a.ldtext,a.longdescriptionid from longdescription a where (a.ldownertable in ('SOLUTION','TICKET') and a.ldownercol like '%CODE') or (a.ldownertable like 'ITEM' and a.ldkey in (select b.itemid from pmscoffering b))";
        String sdsql =  "select a.ldtext,a.longdescriptionid from longdescription a where (a.ldownertable in ('SOLUTION','TICKET') and a.ldownercol like '%CODE')";
        if(checkSCInstall(con)){
            pstmt = con.prepareStatement(srmsql);
        }
        else{
            pstmt = con.prepareStatement(sdsql);
        }
        starttimeGettingResultSet = System.currentTimeMillis();
        ResultSet rs = pstmt.executeQuery();
        timeGettingResultSet +=  System.currentTimeMillis() - starttimeGettingResultSet;
        
        
	// Drives a progress line every 600000 ms, which is ten minutes.
	long updateRecordCountTimer = System.currentTimeMillis();
    if(!validateOnly){
    	println("Beginning record udpates. \n\n");
    }
        while (rs.next())
        {
        	String ldText = null;
        	int longDescUid;
        	String afterHtml = "";
        	starttimeGettingRSValues = System.currentTimeMillis();
        	ldText = rs.getString("ldtext");
        	longDescUid = rs.getInt("longdescriptionid");
        	timeGettingRSValues +=  System.currentTimeMillis() - starttimeGettingRSValues;
        	         	        	
        	starttimeConvertingHtml = System.currentTimeMillis();
        	// A null ldtext is never converted or updated.
        	if(ldText != null){
        		afterHtml = forHTML(ldText);
        		timeConvertingHtml +=  System.currentTimeMillis() - starttimeConvertingHtml;
        	}
	        
        	// Only rows whose text changes are counted and updated. With "-x" or "-y" given, every
        	// non-null row changes because forHTML adds the font wrapper.
        	if(ldText != null && !ldText.equalsIgnoreCase(afterHtml)){
          		currentRecord++;
          		starttimeUpdatingRow = System.currentTimeMillis();
          		// A new statement is prepared for each changed row.
          		updateLongDescription = con.prepareStatement("UPDATE longdescription SET ldtext = ? WHERE longdescriptionid = ? ");
                        updateLongDescription.setString(1, afterHtml);
          		updateLongDescription.setInt(2, longDescUid);
					// The equivalent SQL is written to the log for each changed row, in
					// validate-only mode as well.
					out.println("UPDATE longdescription SET ldtext = '" + afterHtml +"' WHERE longdescriptionid = " + longDescUid + ";\n");
              
					if(!validateOnly){
						updateLongDescription.executeUpdate();
					}
					timeUpdatingRow +=  System.currentTimeMillis() - starttimeUpdatingRow;
							              
          	}
            // Progress is reported only from inside the loop, so a long gap between rows can
            // stretch the interval.
            if(System.currentTimeMillis() - updateRecordCountTimer > 600000){
            	if(validateOnly){
                	println("Total " + currentRecord + " records will be updated");
            	}
            	else{
                	println("Total " + currentRecord + " records updated");
            	}
            	updateRecordCountTimer = System.currentTimeMillis();
            } 
          	
			
        }
    }
    catch(NoUserException e)
    {
        // Each setup failure is matched to its message key with the offending switch as argument,
        // followed by the usage text and status 1.
        Object arguments[] = { USER_KEY };
        LOGGER.log( Level.INFO, NO_USER_EXCEPTION, arguments );
        usage();
        System.exit(1);
    }
    catch(NoPasswordException e)
    {
        Object arguments[] = { PASSWORD_KEY };
        LOGGER.log( Level.INFO, NO_PASSWORD_EXCEPTION, arguments );
        usage();
        System.exit(1);
    }
    catch(NoDBAliasException e)
    {
        Object arguments[] = { DB_ALIAS };
        LOGGER.log( Level.INFO, NO_DB_ALIAS__EXCEPTION, arguments );
        usage();
        System.exit(1);
    }
    catch(NoDefaultFontSizeException e)
    {
        Object arguments[] = { DEFAULT_FONT_SIZE };
        LOGGER.log( Level.INFO, NO_DEFAULT_FONT_SIZE_EXCEPTION, arguments );
        usage();
        System.exit(1);
    }
    catch(NoDefaultFontException e)
    {
        Object arguments[] = { DEFAULT_FONT_NAME };
        LOGGER.log( Level.INFO, NO_DEFAULT_FONT_EXCEPTION, arguments );
        usage();
        System.exit(1);
    }
    catch(NoPropFileException e)
    {
        Object arguments[] = { PROP_FILE_NAME };
        LOGGER.log( Level.INFO, NO_PROP_FILE_EXCEPTION, arguments );
        usage();
        System.exit(1);
    } 
    catch(NoPropDirException e)
    {
        Object arguments[] = { PROP_DIR };
        LOGGER.log( Level.INFO, NO_PROP_DIR_EXCEPTION, arguments );
        usage();
        System.exit(1);
    } 
    catch(InvalidFontSizeException e)
    {
        Object arguments[] = { DEFAULT_FONT_SIZE };
        LOGGER.log( Level.INFO, INVALID_FONT_SIZE_EXCEPTION, arguments );
        usage();
        System.exit(1);
    } 

    catch(StringIndexOutOfBoundsException e)
    {
        // The invalid-input message gets three empty arguments.
        Object arguments[] = { "", "", "" };
        LOGGER.log( Level.INFO, INVALID_INPUTS_EXCEPTION, arguments );
        usage();
        System.exit(1);        
    }
    catch (Exception e) {
    	// The stack trace and the row count so far go to the log. Because System.exit is called
    	// here, the finally block and its commits do not run.
    	e.printStackTrace(out);
    	println("Final row count = " + currentRecord);
	    System.err.println(e.getMessage());
	    System.err.println(LOGGER.getResourceBundle().getString(UPDATE_ERROR_MESSAGE));
        System.exit(1);

	}
    finally{
        	try{
 	            // The finally block runs only when the try completes normally, since every catch
 	            // exits the JVM. It commits the row updates and then sets SRMRTEDISABLED to 0,
 	            // which makes checkRTEEnabled report true on any later run. In validate-only mode
 	            // neither the update nor the commits execute.
 	            if(!validateOnly && con != null) {
 	            	con.commit();
 	            }
 	            // If con is null this throws, and the empty catch below swallows it along with any
 	            // other failure during commit or close.
 	            updateMaxVars = con.prepareStatement("UPDATE maxvars SET varvalue = ? WHERE varname = ? ");
 	            int varVal = 0; 
 	            String varNam = "SRMRTEDISABLED";
 	            updateMaxVars.setInt(1, varVal);
       	        updateMaxVars.setString(2, varNam);
 	            if(!validateOnly){
     		        updateMaxVars.executeUpdate();
       		    }
               	if(!validateOnly && con != null){
               		con.commit();
               	}
               	// Statements are closed before the connection.
               	if(con != null){
               		pstmt.close();
               		updateLongDescription.close();
                	updateMaxVars.close();
               		con.close();
               	}
              	}
               	catch(Exception t){}
    		
    }
    // Summary lines are written after the finally block has committed and closed.
    if(validateOnly){
    	println("Total " + currentRecord + " records will be updated");
    	println("SRM RTE Migration validate completed Successfull");
	}
    else{
    	println("Total " + currentRecord + " records updated");
    	println("SRM RTE Migration Completed Successfully.");
    }
    System.out.println(LOGGER.getResourceBundle().getString(SUCCESS_MESSAGE));
    if(logger.isDebugEnabled())
            logger.debugExit(CLASSNAME, METHOD); 
    
	// Status 0 marks completion.
	System.exit(0);

                

    }
	
    // Marker exceptions with no state, thrown by setup and each mapped by main to its own message
    // key.
    public static class NoDBAliasException extends Exception{ }
    public static class NoUserException extends Exception{ }
    public static class NoPasswordException extends Exception{ }

    public static class NoDefaultFontSizeException extends Exception{ }
    public static class NoDefaultFontException extends Exception{ }
    public static class NoPropFileException extends Exception{ }
    public static class NoPropDirException extends Exception{ }
    public static class InvalidFontSizeException extends Exception{}
    
    public void setup(HashMap<String,String> params) throws Exception
    {
    	// Reads every switch in params and fails on the first empty value it meets. HashMap order
    	// is unspecified, so when several values are bad, which error is reported can vary. Keys
    	// it does not recognise are ignored.
    	final String METHOD = "setup";
    	if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
    	Iterator<String> i = params.keySet().iterator();
    	while (i.hasNext()) {
    		String paramName = i.next();
    		String paramValue = params.get(paramName);
    		if(paramName.equalsIgnoreCase(PROP_FILE_NAME)) {
    			if(paramValue.equals(""))
    				throw new NoPropFileException();
    			propfile = paramValue;
    		} else if(paramName.equalsIgnoreCase(PROP_DIR)) {
    			if(paramValue.equals(""))
    				throw new NoPropDirException();
    			propdir = paramValue;
    		} else if(paramName.equalsIgnoreCase(USER_KEY)) {                
    			if(paramValue.equals(""))
    				throw new NoUserException();
    			user = paramValue;
    		} else if (paramName.equalsIgnoreCase(PASSWORD_KEY)) {
    			if(paramValue.equals(""))
    				throw new NoPasswordException();
    			password = paramValue;
    		} else if (paramName.equalsIgnoreCase(DB_ALIAS)) {
    			if(paramValue.equals(""))
    				throw new NoDBAliasException();
    			dbUrl = paramValue;
    		} else if (paramName.equalsIgnoreCase(VALIDATE_ONLY)) {
    			validateOnly = true;
    		}
    		else if (paramName.equalsIgnoreCase(DEFAULT_FONT_SIZE)) {
    			if(paramValue.equals(""))
    				throw new NoDefaultFontSizeException();
    			try {
    				// "-x3" gives 3 and "-x9" fails the range test; "-xab" raises
    				// NumberFormatException, which is also turned into InvalidFontSizeException.
    				// The exception thrown inside the try is not a NumberFormatException, so it
    				// passes through the catch.
    				defaultFontSize = Integer.parseInt(paramValue);
    			if(defaultFontSize > 7)
    				throw new InvalidFontSizeException();
    			}
    			catch(NumberFormatException e) {    			
    				throw new InvalidFontSizeException();
    			}
    		} else if (paramName.equalsIgnoreCase(DEFAULT_FONT_NAME)) {
    			if(paramValue.equals(""))
    				throw new NoDefaultFontException();
    			defaultFont = paramValue;
    		}
    	}
 		if(inDir == null || inDir.trim().length() == 0){
 			inDir = "en";
 		}
 		// propfile must get its default before getMaximoRootDirectory runs, because that lookup
 		// searches the classpath for propfile.
 		if(propfile == null || propfile.trim().length() == 0){
			propfile = "maximo.properties";
 		}
		if(propdir == null || propdir.trim().length() == 0){
			propdir = getMaximoRootDirectory();
		}
		FileInputStream fis = null;
 		try{
 			// The stream is closed in the finally block even when loading fails; the loaded
 			// properties then supply fallbacks below.
 			fis = new FileInputStream(propdir + File.separator + propfile);
 			properties = MXProperties.loadProperties(fis, false);
	    }
 		finally{
 			if(fis != null) fis.close();
 		}
 		if(outdir == null || outdir.trim().length() == 0){
 			String rootDir = getRootDirectory();
 			outdir = rootDir + File.separator + "log";
 		}			
 		if(dbUrl == null || dbUrl.trim().length() == 0){
 			// Values given on the command line win; otherwise the URL, user and password come from
 			// the properties, and the URL falls back to an empty string.
 			dbUrl = properties.getProperty("mxe.db.url", "");		
 		}			
 		if(user == null || user.trim().length() == 0){
 			user = properties.getProperty("mxe.db.user", "maximo");
 		}			
 		if(password == null || password.trim().length() == 0){
 			password = properties.getProperty("mxe.db.password", "maximo");
 		}


       if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD); 
    }
    
    public int getDBType(Connection con){
	 	// Detects the database kind once and caches it in util.dbIn. 999 triggers detection from
	 	// the product name: 1 for Oracle, 2 for Microsoft, 3 for DB2. Any other product leaves
	 	// 999. A metadata failure is printed and the current value is returned.
	 	final String METHOD = "setup";
	 	if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
	 	
	 	if(util.dbIn == 999){
		 	try{
		    String dbProductName = con.getMetaData().getDatabaseProductName().toUpperCase();
			if(dbProductName != null && dbProductName.toUpperCase().indexOf("ORACLE") >= 0  ){
				util.dbIn = 1;
			}
			else if(dbProductName != null && dbProductName.indexOf("MICROSOFT") >= 0  ){
				util.dbIn = 2;
			}
			else if(dbProductName != null && dbProductName.indexOf("DB2") >= 0  ){
				util.dbIn = 3;
			}
		    }
		    catch(Exception e){
		    	e.printStackTrace();
		    }
	 	}
	 	int result = util.dbIn;
	 	if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD);
	 	return result;
	   }
    
    public static boolean checkSCInstall(Connection con){
    	
    	// Reports whether any maxvars row is named DBPMSC_PMP. On any SQL failure the trace is
    	// printed and false is returned, so main falls back to the narrower query.
    	final String METHOD = "checkSCInstall";
    	if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
    	boolean scInstall = false;
        PreparedStatement checkSCInstall = null;
        ResultSet rsscinstall = null;

      	try{
      		checkSCInstall = con.prepareStatement("select count(*) from maxvars WHERE varname = ? ");
       		String mvarNam = "DBPMSC_PMP";
      		checkSCInstall.setString(1, mvarNam);
      		rsscinstall = checkSCInstall.executeQuery();
      		rsscinstall.next();
      		int rowCount = rsscinstall.getInt(1);
      		if(rowCount > 0){
      			scInstall = true;
      		}
      		else{
      			scInstall = false;
      		}
             // Closed here and again in the finally block; JDBC defines close on an already-closed
             // statement as having no effect.
             checkSCInstall.close();
      		}
      		catch(Exception e){
      			e.printStackTrace();
      		}
      		finally{
		    	if(rsscinstall != null){
		    		try{
				    	rsscinstall.close();
		    		}
		    		catch(Exception e){
		    			println("Fail to close result set " + e);
		    		}
		    	}
		    	if(checkSCInstall != null){
		    		try{
			    		checkSCInstall.close();
		    		}
		    		catch(Exception e){
		    			println("Fail to close prepared statement " + e);
		    		}
		    	}	    			
		    	}
     	
     	if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD); 
     	return scInstall;
    }

    public static boolean checkRTEEnabled(Connection con){
    	
    	// Returns true only when the SRMRTEDISABLED value is "0" or "false", in any case for
    	// "false". A missing row gives false. A null value throws inside the try, which is caught,
    	// so the method also returns false. Any other failure gives false as well, so main goes on
    	// with the migration.
    	final String METHOD = "checkRTEEnabled";
    	if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
        PreparedStatement stmt = null;
        ResultSet rs = null;
	boolean rtenabled = false;
	
      	try{
      		stmt = con.prepareStatement("select varvalue from maxvars WHERE varname = ? ");
       		String mvarNam = "SRMRTEDISABLED";
      		stmt.setString(1, mvarNam);
      		rs = stmt.executeQuery();
      		if(rs.next()){
      		    String value = rs.getString("varvalue");
                if(value.equals("0") || value.equalsIgnoreCase("false")) rtenabled = true;
      		}
      		rs.close();
      		stmt.close();
                // Commits after the read; this is the first commit main makes on the connection.
                con.commit();
      		}
      		catch(Exception e){
      			e.printStackTrace();
      		}
      		finally{
		    	if(rs != null){
		    		try{
				    	rs.close();
		    		}
		    		catch(Exception e){
		    			println("Fail to close result set " + e);
		    		}
		    	}
		    	if(stmt != null){
		    		try{
			    		stmt.close();
		    		}
		    		catch(Exception e){
		    			println("Fail to close statement " + e);
		    		}
		    	}	    			
		    	}
     	
     	if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD); 
     	return rtenabled;
    }

    
    public static String forHTML(String aText){
    	// Builds the HTML form of aText. With a font of Serif and size 3, "a<b" becomes "<font
    	// face='Serif' size='3'>a&amp;lt;b</font>". With neither default set there is no wrapper.
    	// An empty string gives just the wrapper, or "", because current() returns DONE at once.
    	final String METHOD = "forHTML";
    	if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
        final StringBuilder result = new StringBuilder();
        final StringCharacterIterator iterator = new StringCharacterIterator(aText);
        char character =  iterator.current();
        String font = defaultFont;
        int fontSize = defaultFontSize;
        

        if(font != null || fontSize != 0){
        	result.append("<font");
        	if(font != null){
        		result.append(" face='");
        		result.append(font);
        		result.append("'");
        	}
        	if(fontSize != 0){
        		result.append(" size='");
        		result.append(fontSize);
        		result.append("'");
        	}
        	result.append(">");
        }
        
        
        while (character!= StringCharacterIterator.DONE ){
          switch (character) {
            case '&':  
            	// When skipAlreadyEncoded returns true it has already appended the sequence and
            	// left the iterator on its last character, so the next() at the bottom of the loop
            	// moves past it.
            	if(!skipAlreadyEncoded(iterator, result)){
                	result.append("&amp;");
            	}
            	
              break;
            case '<':
            	// Only a few tags survive as written: paragraph, line-break and font tags; any
            	// other '<' is escaped.
            	if(!skipAlreadyEncoded(iterator, result)){
                	result.append("&amp;lt;");
            	}
            	
              break;
            case '>':
              // A '>' that reaches this switch is always escaped; the ones closing a kept tag are
              // consumed inside skipAlreadyEncoded.
              result.append("&amp;gt;");
              break;
            case '"':
            	result.append("&amp;quot;");
            	break;
            case '@':
            	// These punctuation characters are written as zero-padded numeric entities, for
            	// example '@' becomes "&#064;".
            	addCharEntity(Integer.valueOf(64), result);
              	break;            	
            case '!':
            	addCharEntity(Integer.valueOf(33), result);
              	break;            	
            case '?':
            	addCharEntity(Integer.valueOf(63), result);
              	break; 
            case '%':
            	addCharEntity(Integer.valueOf(37), result);
              	break; 
            case '+':
            	addCharEntity(Integer.valueOf(43), result);
              	break; 
            case '\t':
            	// A tab becomes five non-breaking spaces in the same escaped form.
            	result.append("&amp;nbsp;&amp;nbsp;&amp;nbsp;&amp;nbsp;&amp;nbsp;");
              	break; 
            case ' ':
            	// previous() moves the iterator back by one, and the setIndex() below puts it back on
            	// the current space. This pairing must stay together or characters get skipped or
            	// repeated. Only the second and later spaces of a run become non-breaking, so "a
            	// b" gives "a &amp;nbsp;b". At index 0, previous() returns DONE and the space is
            	// kept as is.
            	int spaceIndex = iterator.getIndex();
            	if(iterator.previous() == ' '){
            		result.append("&amp;nbsp;");
            	}
            	else{
            		result.append(character);
            	}
            	iterator.setIndex(spaceIndex); 
            	break; 
            case '\n':
            	// "\r\n" gives one "<br />", because the '\r' has already written it; a lone '\n'
            	// also gives one. At index 0, previous() returns DONE, which is not '\r', so a
            	// break is written.
            	int lineFeedIndex = iterator.getIndex();
            	if(iterator.previous() != '\r'){
            		result.append("<br />");
            	}
        		iterator.setIndex(lineFeedIndex);
            	break;
            case '\r':
            	// Each '\r' always produces a break, so "\r\r" gives two.
            	result.append("<br />");
            	break;
            default:
              result.append(character);
          }
          character = iterator.next();
        }
		// Uses the same test as the opening tag, so the wrapper is always balanced.
		if(font != null || fontSize != 0){
        	result.append("</font>");
        }
        if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD); 
        return result.toString();
      }

      private static boolean skipAlreadyEncoded(StringCharacterIterator iterator, StringBuilder result){
    	  // Decides whether the text at the iterator is something forHTML should copy as it is. On
    	  // true it has appended that text and set the iterator to its last character. On false it
    	  // restores the index, so the caller escapes the single character. The accepted forms
    	  // include those forHTML itself emits, such as "&amp;lt;" and "&#064;".
    	  final String METHOD = "skipAlreadyEncoded";
        	if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
    	  Pattern escapeNumPattern = Pattern.compile("#\\d\\d\\d;");
      	  boolean alreadyEncoded = false;
      	  int startIndex = iterator.getIndex();
      	  if(iterator.current() == '&'){
      		// Reads up to the nine characters after the '&'. The branches below test for a ';' at
      		// offsets 8, 6, 4 and 3 of this text, longest form first. For example "&amp;nbsp;"
      		// gives "amp;nbsp;", which has its ';' at offset 8.
      		String nextString = getNextString(iterator, 9);
      		if(nextString.length() > 8 && nextString.charAt(8) == ';'){
     			// "amp;&amp" keeps "&amp;&amp;" whole; the other two are the quote and space forms
     			// that forHTML writes.
     			if(nextString.startsWith("amp;quot") || nextString.startsWith("amp;nbsp") ||nextString.startsWith("amp;&amp")){
     				alreadyEncoded = true;
         			// Offset k of nextString lies at startIndex + 1 + k, so startIndex + 9 is the
         			// ';' at offset 8.
         			iterator.setIndex(startIndex + 9);
         			result.append("&");
         			result.append(nextString);
     			}
      		}
      		else if(nextString.length() > 6 && nextString.charAt(6) == ';'){
     			if(nextString.startsWith("amp;lt") || nextString.startsWith("amp;gt")){
     				alreadyEncoded = true;
         			iterator.setIndex(startIndex + 7);
         			result.append("&");
         			result.append(nextString.substring(0,7));
     			}
       		}
      		else if(nextString.length() > 4 && nextString.charAt(4) == ';'){
     			// Matches a numeric entity with exactly three digits, such as "#064;", the form
     			// that addCharEntity writes.
     			if(escapeNumPattern.matcher(nextString.substring(0,5)).matches()){
     				alreadyEncoded = true;
         			iterator.setIndex(startIndex + 5);
         			result.append("&");
         			result.append(nextString.substring(0,5));
     			}
       		}
     		else if(nextString.length() > 3 && nextString.charAt(3) == ';'){
 				// The plain "&amp;" case; the iterator ends on its ';' at startIndex + 4.
 				if(nextString.startsWith("amp")){
     				alreadyEncoded = true;
         			iterator.setIndex(startIndex + 4);
         			result.append("&");
         			result.append(nextString.substring(0,4));
     			}
     		}
      	 }
      	 else if(iterator.current() == '<'){
      		 // The kept tags need at most six characters after the '<'.
      		 String nextString = getNextString(iterator, 6);
      		 if(nextString.startsWith("p>")){
       			alreadyEncoded = true;
       			iterator.setIndex(startIndex + 2);
       			result.append("<p>"); 			  
       		}
      		 else if(nextString.startsWith("/p>")){
       			alreadyEncoded = true;
       			iterator.setIndex(startIndex + 3);
       			result.append("</p>"); 			  
       		 }
       		else if(nextString.startsWith("br/>")){
       			alreadyEncoded = true;
       			iterator.setIndex(startIndex + 4);
       			result.append("<br />"); 			  
      		}
       		else if(nextString.startsWith("br />")){
       			alreadyEncoded = true;
       			iterator.setIndex(startIndex + 5);
       			result.append("<br />");
      		}
      	  	else if(nextString.equals("/font>")){
      	  		alreadyEncoded = true;
      	  		iterator.setIndex(startIndex + 6);
      	  		result.append("</font>");
      	  	}
      		else {
      			// getNextString moved the iterator, so it is reset before reading up to 40
      			// characters. A font tag whose '>' lies more than 40 characters after the '<' is
      			// not found, and the '<' is escaped.
      			iterator.setIndex(startIndex);
      			nextString = getNextString(iterator, 40);
      			if(nextString.startsWith("font")){
      				int endFontTag = nextString.indexOf('>');
      				if( endFontTag != -1){
      	      			alreadyEncoded = true;
      	      			// Example: "<font size='3'>" gives nextString "font size='3'>", with '>'
      	      			// at index 13, so the iterator goes to startIndex + 14, the tag's '>'.
      	      			iterator.setIndex(startIndex + endFontTag + 1);
      	      			result.append("<");
      	      			result.append(nextString.substring(0, endFontTag + 1));		
      	      	  	}
      	  		}
      	  	}
      	} 
        // Undoes every look-ahead move when nothing matched.
        if(!alreadyEncoded){
  	      iterator.setIndex(startIndex);
        }
        if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD);
      	return alreadyEncoded;
      }

      private static String getNextString(StringCharacterIterator iterator, int length){
    	  final String METHOD = "getNextString";
          // Reads up to length characters after the current position, stopping early at the end of
          // the text, so it may return fewer characters or "". The iterator ends one past the last
          // character read, and callers reset it with setIndex.
          if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
    	  StringBuilder result = new StringBuilder("");
          char currentChar = iterator.next();
          for (int i = 0; i < length && currentChar != StringCharacterIterator.DONE ; i++){
        	 result.append(currentChar);
        	 currentChar = iterator.next(); 
          }
          if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD); 
          return result.toString();
      }
      
      // Writes "&#NNN;" with the number padded to at least three digits: 5 gives "&#005;", 64
      // gives "&#064;", 123 gives "&#123;". Values of 1000 and above get no padding and give four
      // or more digits, which the pattern in skipAlreadyEncoded does not recognise.
      private static void addCharEntity(Integer aIdx, StringBuilder aBuilder){
    	  final String METHOD = "addCharEntity";
          if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
        String padding = "";	  
        if( aIdx.intValue() <= 9 ){		  
          padding = "00";
        }
        else if( aIdx.intValue() <= 99 ){
          padding = "0";
        }
        String number = padding + aIdx.toString();
        aBuilder.append("&#" + number + ";");  
        if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD); 
      } 

      private static boolean ifEndsWithAmp(String nextSubString){
    	  	final String METHOD = "ifEndsWithAmp";
         // Returns true when an '&' appears before the first '.' in the string: "ab&c" gives true,
         // "a.b&" and "" give false.
         if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
    	  boolean endWithAmp = false;
       char ca[] = nextSubString.toCharArray();
       int i=0;
       while(i < ca.length && (Character.isLetterOrDigit(ca[i]) || ca[i]!='.' || ca[i] == '$' || ca[i] == '_' || ca[i] == '[' || ca[i] == ']' || ca[i] == '&')){
           if( ca[i] == '&' ){
        	   endWithAmp = true;
        	   break;
           }
            i++;
       }
       if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD);
       return endWithAmp;
   }



	/*
	 * Set the log level for this utility
	 */
	protected final static void setLogLevel(Level level) {
		final String METHOD = "setLogLevel";
		if(logger.isDebugEnabled()) logger.debugEntry(CLASSNAME, METHOD); 
		// Sets the level on this logger and on each handler attached to it directly; a logger with
		// no handlers of its own has an empty array, and parent handlers are not touched.
		LOGGER.setLevel(level);
		Handler handlers[] = LOGGER.getHandlers();
		if(null != handlers) {
			for(int i=0;i<handlers.length;i++) {
				handlers[i].setLevel(level);
			}
		}
		if(logger.isDebugEnabled()) logger.debugExit(CLASSNAME, METHOD); 
	}

}
