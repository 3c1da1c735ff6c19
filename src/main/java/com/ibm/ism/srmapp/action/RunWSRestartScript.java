/*
 * Runs the command given as the action's second argument and records it in an SDACONFIGLOG row of
 * type WSR. The row is first saved as RUNNING and reloaded by id, the process is polled while its
 * stdout and stderr are collected, and the outcome is stored both as the row status and as the
 * SDAConfig SC success flag. That flag is read back afterwards to choose what goes into STDOUT and
 * STDERR. An IOException is rethrown after the finally block closes the process streams.
 */
package com.ibm.ism.srmapp.action;

import com.ibm.ism.srmapp.app.srm.config.SDAConfig;

import java.io.Closeable;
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
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class RunWSRestartScript implements ActionCustomClass  
{
	/**
	 * A failure on close is ignored, so closing one stream cannot stop the others from being
	 * closed.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c == null) return;
		try
		{
			c.close();
		}
		catch (IOException ignored)
		{
		}
	}

	public void applyCustomAction(MboRemote pSDAConfig, Object[] pArguments) throws MXException, RemoteException 
	{
		MXLogger logger = (MXLogger)MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		SDAConfig sdaConfig = null;
	    if (pSDAConfig instanceof SDAConfig) {
	    	sdaConfig = (SDAConfig) pSDAConfig;
	     
			Mbo sdaConfigLog = null;
			MboSetRemote sdaConfigLogSet = null;
			InputStream inputStream = null;
			InputStream errorStream = null;
			Vector <Byte> outputVector = new Vector <Byte>();
			Vector <Byte> errorVector = new Vector <Byte>();
			String scriptOut = null;
			String scriptError = null;
			Process process = null;
			int exitValue = -1;
			try 
			{ 
				logger.debug("In RunWSRestartScript object");
				sdaConfigLogSet = sdaConfig.getMboSet("SDAWSRCONFIGLOG");
				
				sdaConfigLog = (Mbo) sdaConfigLogSet.add();
				sdaConfigLog.setValue("STATUS", sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS", "RUNNING", sdaConfigLog));
				sdaConfigLog.setValue("RUNDATETIME", new Date());
				sdaConfigLog.setValue("TYPE","WSR");
				sdaConfigLogSet.save();  // Save the row so as not to miss it if there is a failure
				
				logger.debug("Writing to log");
				sdaConfigLogSet = sdaConfig.getMboSet("$SDACONFIGLOGSET","SDACONFIGLOG","SDACONFIGLOGID=" + sdaConfigLog.getInt("SDACONFIGLOGID"));
				sdaConfigLog = (Mbo) sdaConfigLogSet.getMbo(0);
				String script = (String) pArguments[1];
				sdaConfigLog.setValue("SCRIPTNAME", "tfsmServer.sh");
				
				logger.debug( "Exec command: " + script);
				// No working directory is given, so the command runs in the server process's
				// current directory.
				process = Runtime.getRuntime().exec(script);
				
				inputStream = process.getInputStream();
				errorStream = process.getErrorStream();
						
				boolean complete = false;
				while ( !complete )
				{
					try
					{
						// Pipes are drained on every pass, so the child cannot block on a full
						// buffer while the loop waits 500 ms between exit-code checks.
						while ( inputStream.available() > 0 )
						{
							outputVector.add( (byte) inputStream.read() );
						}
						while ( errorStream.available() > 0 )
						{
							errorVector.add( (byte)errorStream.read() );
						}
						
						exitValue = process.exitValue();
						// Once the process has exited, a second drain picks up bytes that became
						// available after the first pass. It still reads only what available()
						// reports rather than reading to end of file.
						while ( inputStream.available() > 0 )
						{
							outputVector.add( (byte) inputStream.read() );
						}
						while ( errorStream.available() > 0 )
						{
							errorVector.add( (byte)errorStream.read() );
						}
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
			  	// This action reuses the SC success flag on SDAConfig for its own result: true
			  	// only for exit code 0 with no stderr bytes.
			  	if(exitValue == 0 && errorVector.isEmpty())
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
			sdaConfig.setSCScriptSuccessStatus(false);
			logger.error(e.toString());
			// Rethrowing skips the byte conversion and the final save below.
			throw new RemoteException(e.toString()); 
			}
			
			finally
			{
				// Streams are only fetched once the process exists, so there is nothing to close
				// when exec itself failed.
				if (process != null)
				{
					closeQuietly(inputStream);
					closeQuietly(errorStream);
					closeQuietly(process.getOutputStream());
				}
			}
			
				// Convert the captured output and error bytes to Strings
				byte outBuffer[] = new byte[outputVector.size()];
				for( int i = 0; i < outputVector.size(); i++ )
				{
					Byte outByteWrapper = outputVector.elementAt( i );
					outBuffer[i] = outByteWrapper;
				}
							
				byte errorBuffer[] = new byte[errorVector.size()];
				for( int i = 0; i < errorVector.size(); i++ )
				{
					Byte errByteWrapper = errorVector.elementAt( i );
					errorBuffer[i] = errByteWrapper;
				}
				
				try
				{
					scriptOut = new String( outBuffer, "UTF8" ).trim();
					scriptError = new String( errorBuffer, "UTF8" ).trim();
				}
				catch( UnsupportedEncodingException e ) 
				{
					e.printStackTrace();
				}
	
				logger.info(scriptOut);
				String logreDirect = null;
				// The flag set above is read back, so success here means exit code 0, no raw
				// stderr bytes, and no trimmed stderr text.
				if( scriptError.length() == 0 && sdaConfig.getSCScriptSuccessStatus() )
				{
					logreDirect = "Server restart completed successfully";
				}
				sdaConfigLog.setValue("STDOUT", logreDirect, MboConstants.NOACCESSCHECK);
	
				// On failure STDERR is always written, even when empty; for example, exit code 1
				// with no stderr output stores an empty string.
				if( scriptError.length() > 0 || sdaConfig.getSCScriptSuccessStatus()==false)
				{
					sdaConfigLog.setValue("STDERR", scriptError, MboConstants.NOACCESSCHECK);
				}
				sdaConfigLog.getThisMboSet().save();
	    }
	    else
	    {
			throw new  RemoteException("Parameter pSDAConfig is not of type SDAConfig.");
	    }
	
	}

}
