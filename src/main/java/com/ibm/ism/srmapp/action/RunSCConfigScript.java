/*
 * Runs the external command passed as the action's second argument in the pmsc tools folder under
 * the install location and records the run in an SDACONFIGLOG row of type SC. The row is first
 * saved as RUNNING, then reloaded by its id, and the later updates go through that reloaded row.
 * The process is polled until it exits while its stdout and stderr are collected as bytes. Exit
 * code and stderr then set the row's status and the SDAConfig success flag, and the decoded text
 * fills STDOUT and STDERR before a final save. isWindows and getMaximoInstallLoc supply the
 * working directory.
 */
package com.ibm.ism.srmapp.action;

import com.ibm.ism.srmapp.app.srm.config.SDAConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class RunSCConfigScript implements ActionCustomClass
{
	/**
	 * Only arguments[1] is read, as the command line, and arguments[0] is ignored. Any mbo that is
	 * not an SDAConfig is rejected with a RemoteException.
	 */
	public void applyCustomAction(MboRemote sdaConfigMbo, Object[] arguments) throws MXException, RemoteException
	{
		
		MXLogger myLogger = (MXLogger) MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		SDAConfig sdaConfig = null;
	    if (sdaConfigMbo instanceof SDAConfig) {
	    	sdaConfig = (SDAConfig) sdaConfigMbo;
	    Mbo sdaConfigLog = null;
		MboSetRemote sdaConfigLogSet = null;
		InputStream inputStream = null;
		InputStream errorStream = null;
		Vector <Byte> outVec = new Vector <Byte>();
		Vector <Byte> errVec = new Vector <Byte>();
		
		String scriptName = null;
		String scriptOut = null;
		String scriptError = null;

		Process process = null;
		int exitValue = -1;
		try
		{
			
		    myLogger.debug( "In RunSCConfigScript object" );

			sdaConfigLogSet = sdaConfig.getMboSet("SDASCCONFIGLOG");
			sdaConfigLog = (Mbo) sdaConfigLogSet.add();
			sdaConfigLog.setValue("STATUS", sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS", "RUNNING", sdaConfigLog));
			sdaConfigLog.setValue("RUNDATETIME", new Date());
			sdaConfigLog.setValue("TYPE","SC");
			sdaConfigLogSet.save();  // Save the row so as not to miss it if there is a failure
			
			
			myLogger.debug( "Writing to log" );

			// Reloads the just-saved row by its generated SDACONFIGLOGID into its own set, so that
			// the final getThisMboSet().save() writes through that set.
			sdaConfigLogSet = sdaConfig.getMboSet("$SDACONFIGLOGSET","SDACONFIGLOG","SDACONFIGLOGID=" + sdaConfigLog.getInt("SDACONFIGLOGID"));
			sdaConfigLog = (Mbo) sdaConfigLogSet.getMbo(0);
			String scriptPathName = (String) arguments[1]; 
			// SCRIPTNAME holds a fixed name chosen by platform, not the command text that is
			// actually executed.
			sdaConfigLog.setValue("SCRIPTNAME", "updateTool.sh");
			
			if (isWindows())
			{
				sdaConfigLog.setValue("SCRIPTNAME", "updateTool.bat" );
			}
						
			// On Windows the install path has its backslashes turned into slashes, so
			// c:\IBM\SMP\maximo becomes c:/IBM/SMP/maximo/tools/maximo/pmsc.
			String dirPath =  this.getMaximoInstallLoc() + "/tools/maximo/pmsc";
			File currDir = new File(dirPath);

			myLogger.debug( "Exec command: " + (String) arguments[1]);
			// A null environment makes the child inherit the server process's environment, and the
			// command string is split on whitespace into program and arguments.
			process = Runtime.getRuntime().exec((String) arguments[1], null, currDir );
			
			inputStream = process.getInputStream();
			errorStream = process.getErrorStream();
			
			boolean complete = false;
			// Each pass drains whatever bytes are ready on both pipes, so a chatty script cannot
			// block on a full pipe, and then asks for the exit code. While the process runs,
			// exitValue throws and the loop sleeps 500 ms before retrying.
			while (!complete)
			{
				try
				{
					while( inputStream.available() > 0 )
					{
						outVec.add( (byte) inputStream.read() );
					}
					while( errorStream.available() > 0 )
					{
						errVec.add( (byte)errorStream.read() );
					}
					
					exitValue = process.exitValue();
					complete = true; //if the program has not terminated an IllegalThreadStateException will be thrown
				}
				catch( IllegalThreadStateException ex )
				{
			        try
					{
						Thread.sleep( 500 ); 
					}
			        catch (InterruptedException intEx)
					{
			        	intEx.printStackTrace();
					}
				}
			}
			// After the exit, both streams are read to end of file to pick up bytes written after
			// the last available() check.
			int b;
			while( (b = inputStream.read()) != -1 )
			{
				outVec.add( (byte) b );
			}
			while( (b = errorStream.read()) != -1 )
			{
				errVec.add( (byte) b );
			}
			inputStream.close();
			errorStream.close();
			process.getOutputStream().close();
		  	// Success needs both exit code 0 and zero stderr bytes, so a script that exits 0 but
		  	// prints a warning to stderr is marked ERROR. The 11 is the setValue access modifier.
		  	if(exitValue == 0 && errVec.isEmpty())
		  	{
		  		sdaConfigLog.setValue("status", sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS", "COMPLETE", sdaConfigLog), 11);
		  		sdaConfig.setSCScriptSuccessStatus(true);
		  	}
		  	else
		  	{
		  		sdaConfigLog.setValue("status", sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS", "ERROR", sdaConfigLog), 11);
		  		sdaConfig.setSCScriptSuccessStatus(false);
		  	
		  	}
		} 
		catch (IOException e)
		{
			sdaConfigLog.setValue("status", sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS", "ERROR", sdaConfigLog), 11);
			sdaConfigLog.setValue("STDERR", e.toString(), MboConstants.NOACCESSCHECK);
			exitValue = -1;
			sdaConfig.setSCScriptSuccessStatus(false);
			myLogger.error(e.toString());
		  }

			// Convert the captured output and error bytes to Strings
			byte outBuffer[] = new byte[outVec.size()];
			for( int i = 0; i < outVec.size(); i++ )
			{
				Byte outByteWrapper = outVec.elementAt( i );
				outBuffer[i] = outByteWrapper;
			}
						
			byte errorBuffer[] = new byte[errVec.size()];
			for( int i = 0; i < errVec.size(); i++ )
			{
				Byte errByteWrapper = errVec.elementAt( i );
				errorBuffer[i] = errByteWrapper;
			}
			
			try
			{
				// Trimming makes whitespace-only stderr count as empty below, even though it
				// already marked the status ERROR above.
				scriptOut = new String( outBuffer, "UTF8" ).trim();
				scriptError = new String( errorBuffer, "UTF8" ).trim();
			}
			catch( UnsupportedEncodingException e ) 
			{
				e.printStackTrace();
			}

			myLogger.info(scriptOut);
			String logreDirect = null;
			// STDOUT gets a fixed success message only when the exit code is 0 and stderr is empty;
			// otherwise null is written, and the script's own stdout goes only to the logger.
			if( exitValue == 0 && scriptError.length() == 0 )
			{
				logreDirect = "Service Catalog Content Configuration completed successfully";
			}
			sdaConfigLog.setValue("STDOUT", logreDirect, MboConstants.NOACCESSCHECK);

			// When the trimmed stderr is empty, STDERR is left as is, which keeps any exception
			// text stored by the IOException branch.
			if( scriptError.length() > 0 )
			{
				sdaConfigLog.setValue("STDERR", scriptError, MboConstants.NOACCESSCHECK);
			}
			sdaConfigLog.getThisMboSet().save();
	    }
	    else
	    {
	    	 throw new RemoteException("Parameter arg0 is not of SDAConfig type");
	    }
	}
	
	/**
	 * <b>Description:</b> Determines if the operating system the Maximo application is running on is
	 * Windows based.
	 * 
	 * @return True, if the Maximo application is running on Windows; Otherwise, False
	 */
	public boolean isWindows() 
	{
		// The check is a case-insensitive substring match, so an os.name such as "Windows Server
		// 2019" contains "win".
		String os = (System.getProperty("os.name")).toLowerCase();
		return (os.indexOf("win") >= 0);
	}
	
	/**
	 * <b>Description:</b> Retrieves the installation location of the Maximo application server.
	 * 
	 * @return The absolute path of the Maximo application server
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	@SuppressWarnings("deprecation")
	public String getMaximoInstallLoc() throws MXException, RemoteException
	{
		MXLogger sdaLogger = (MXLogger) MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
        MXServer mxServer = MXServer.getMXServer();
        // Reads the Maximo.InstallLocation property through the system user, falling back to a
        // fixed per-platform default when no row matches.
        MboSetRemote propSet = mxServer.getMboSet("MAXPROPVALUE", mxServer.getSystemUserInfo());
        propSet.setWhere("propname='Maximo.InstallLocation'");
        MboRemote installLocMbo = null;
        String installLoc = "/opt/IBM/SMP/maximo";
        if (this.isWindows()) installLoc = "c:\\IBM\\SMP\\maximo";
        if (propSet.count() > 0) 
        {
            // Only the first matching property row is used.
            propSet.moveFirst();
            installLocMbo = propSet.getMbo(0);
        	installLoc = installLocMbo.getString("propvalue");
        }
        if (this.isWindows()) installLoc = installLoc.replace('\\', '/');
        sdaLogger.debug("installLoc=" + installLoc);
        // The set is closed before returning because only the string value is needed.
        propSet.close();
        return installLoc;
	}
}
