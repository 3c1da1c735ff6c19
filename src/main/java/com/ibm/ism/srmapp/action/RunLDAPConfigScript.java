/*
 * Runs the command given in args[1] as an external process and records the run in a config log
 * row. The row starts as RUNNING, becomes COMPLETE on exit code 0 and ERROR otherwise. The
 * process's standard output and error are polled into byte lists until it exits. The result also
 * sets the LDAP script success flag on the SDAConfig passed in. After the process is closed and
 * destroyed, the collected bytes are decoded and written to the log's STDOUT and STDERR, and the
 * log is saved.
 */
package com.ibm.ism.srmapp.action;

import com.ibm.ism.srmapp.app.srm.config.SDAConfig;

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

public class RunLDAPConfigScript implements ActionCustomClass 
{
	public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException, RemoteException
	{
		MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		SDAConfig sdaConfig = (SDAConfig)mbo;
		Mbo sdaConfigLog = null;
		MboSetRemote sdaConfigLogSet = null;
		InputStream inputStream = null;
		InputStream errorStream = null;
		Vector<Byte> outVec = new Vector<Byte>();
		Vector<Byte> errVec = new Vector<Byte>();
		String scriptName = null;
		String scriptOut = null;
		String scriptError = null;
		Process process = null;
		int exitValue = -1;
		try
		{
			sdaConfigLogSet = (MboSetRemote) sdaConfig.getMboSet("SDAMSADCONFIGLOG");
			sdaConfigLog = (Mbo)sdaConfigLogSet.add();
			sdaConfigLog.setValue("STATUS",sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS","RUNNING",sdaConfigLog));
			sdaConfigLog.setValue("RUNDATETIME",new java.util.Date());
			sdaConfigLog.setValue("TYPE", "MSAD");
			sdaConfigLogSet.save();
			// Re-reads the saved log row by its id so the final save acts on that row.
			sdaConfigLogSet = (MboSetRemote) mbo.getMboSet("$SDACONFIGLOGSET", "SDACONFIGLOG","SDACONFIGLOGID="+sdaConfigLog.getInt("SDACONFIGLOGID"));
			sdaConfigLog = (Mbo)sdaConfigLogSet.getMbo(0);
			String scriptPathName =( (String)args[1]);
			// Keeps the text after the last "/": "/opt/ldap.sh" gives "ldap.sh", and a path with
			// no slash is kept whole because lastIndexOf returns -1.
			scriptName = scriptPathName.substring(scriptPathName.lastIndexOf( "/" ) + 1,scriptPathName.length());
			sdaConfigLog.setValue("SCRIPTNAME",scriptName);
			// Runtime.exec(String) splits the command on whitespace into program and arguments.
			process=Runtime.getRuntime().exec((String)args[1]);
			inputStream = process.getInputStream();
			errorStream = process.getErrorStream();
			boolean complete = false;
			// Poll until the process has exited, collecting its output meanwhile
			while (!complete)
			{
				try
				{
					// available() counts only bytes ready now, so these loops read without
					// blocking.
					while(inputStream.available() > 0)
					{
						outVec.add((byte)inputStream.read());
					}
					while(errorStream.available() > 0)
					{
						errVec.add((byte)errorStream.read());
					}
					// exitValue() throws IllegalThreadStateException while the process is still
					// running. The catch below waits 500 ms and polls again.
					exitValue = process.exitValue();
					// Output written just before the exit is collected after it.
					while(inputStream.available() > 0)
					{
						outVec.add((byte)inputStream.read());
					}
					while(errorStream.available() > 0)
					{
						errVec.add((byte)errorStream.read());
					}
					complete = true;
				}
				catch(IllegalThreadStateException e)
				{
					try
					{
						Thread.sleep(500);
					}
					catch(InterruptedException intEx)
					{
						intEx.printStackTrace();
					}
				}
			}
			// Only exit code 0 counts as success; any other code records ERROR and a false success
			// flag.
			if (exitValue==0)
			{
			sdaConfigLog.setValue("status",sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS","COMPLETE",sdaConfigLog),11L);
			//Set Successful flag to true
			sdaConfig.setLDAPScriptSuccessStatus(true);
			}
			else{
			sdaConfigLog.setValue("status",sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS","ERROR",sdaConfigLog),11L);
			//Set Successful flag to false
			sdaConfig.setLDAPScriptSuccessStatus(false);
			}
		}
		catch(IOException e1)
		{
			sdaConfigLog.setValue("status",sdaConfigLog.getTranslator().toExternalDefaultValue("SDAMSADSTATUS","ERROR",sdaConfigLog),11L);
			sdaConfigLog.setValue("STDERR", e1.toString(), MboConstants.NOACCESSCHECK);
			//Set Successful flag to false
			sdaConfig.setLDAPScriptSuccessStatus(false);
			myLogger.error(e1.toString());
		}
		finally
		{
			if (process != null)
			{
				try
				{
					process.getOutputStream().close();
					process.getInputStream().close();
					process.getErrorStream().close();
				}
				catch(IOException e2)
				{
					myLogger.error(e2.toString());
				}
				process.destroy();
			}
		}
		// Unboxes the collected Byte objects into a plain array for decoding.
		byte[] outBuffer = new byte[outVec.size()];
		for(int i =0 ; i < outVec.size(); i++)
		{
			Byte outByteWrapper = outVec.elementAt(i);
			outBuffer[i] = (byte) outByteWrapper;
		}
		byte[] errorBuffer = new byte[errVec.size()];
		for (int i = 0 ; i<errVec.size() ; i++)
		{
			Byte errByteWrapper = errVec.elementAt(i);
			errorBuffer[i]= (byte)errByteWrapper;
		}
		try{
			// Output is decoded as UTF-8 and trimmed, so whitespace-only output stores as empty.
			scriptOut = (new String(outBuffer,"UTF8")).trim();
			scriptError = (new String(errorBuffer,"UTF8")).trim();
		}catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		sdaConfigLog.setValue("STDOUT", scriptOut,MboConstants.NOACCESSCHECK);
		// STDERR is written only when the process produced error text. This keeps an IOException
		// message set above from being replaced by an empty value.
		if(scriptError != null && scriptError.length() > 0)
		{
			sdaConfigLog.setValue("STDERR", scriptError, MboConstants.NOACCESSCHECK);
		}
		sdaConfigLog.getThisMboSet().save();
	}
}
