package com.ibm.ism.pmzhb.was.script;

import com.ibm.ism.util.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import psdi.util.MXException;

/**
 * Provides the implementation that is specific to the WebSphere Application
 * Server for the ScriptProcessorExecuteScriptWork class.
 */
public class ScriptProcessorExecuteScriptWork {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/** Returns the current class object */
	private static final Class CLASS = ScriptProcessorExecuteScriptWork.class;

	/** Indicates the logger to be used */
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Settings gathered from ToolsAndSettings application used for script
	 * execution.
	 */
	@SuppressWarnings("rawtypes")
	private HashMap<String, String> scriptMainParams;

	/** Backendless mode settings */
	private BackendlessMode backendlessMode;

	/**
	 * Creates a new ScriptProcessorExecuteScriptWork object.
	 * 
	 * @param scriptMainParams  settings gathered from ToolsAndSettings application
	 */
	public ScriptProcessorExecuteScriptWork(@SuppressWarnings("rawtypes") HashMap<String, String> scriptMainParams) {
		this.scriptMainParams = scriptMainParams;
		// Backendless Mode
		backendlessMode = new BackendlessMode(scriptMainParams);
		
	}

	/**
	 * Executes the specified work that needs to be performed.
	 * 
	 * @param scriptName
	 *            The name of the main script to be executed.
	 * @param scriptParams
	 *            A dictionary of script parameter values.
	 * @param helperScriptNames
	 *            The list of the names of the helper scripts to be executed.
	 * @param targetHostname
	 *            The host name of the system on which the script shall be
	 *            executed.
	 * @param targetUsername
	 *            The user name on the target system.
	 * @param targetPassword
	 *            The password for the user on the target system.
	 * @param scriptTempDir 
	 * @param scriptRepository 
	 * @return The request ID
	 * @throws RemoteException
	 * @throws MXException
	 */
	public String executeScriptWork(String scriptName,
			@SuppressWarnings("rawtypes") HashMap scriptParams,
			@SuppressWarnings("rawtypes") List helperScriptNames,
			String targetHostname, String targetUsername, String targetPassword, 
			String scriptRepository, String scriptTempDir)
			throws RemoteException, MXException {
		final String METHOD_NAME = "executeScriptWork";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Create new work request ID.
		String requestId = null;
		{
			requestId = getNewRequestId();
		}

		// In backendless mode 'without' no script is run.
		if(backendlessMode.isBackendless()) {

			if(backendlessMode.getBackendlessType().equals("without")) {
				return requestId;
			}
			// Use local hostname to run scripts in backendless mode.
			targetHostname = "localhost";
			targetUsername = backendlessMode.getLocalTargetUserName();
		}


		
		try {
			// Cache for target directories
			Set<String> targetDirCache = new HashSet<String>();
			{
				// Create parameter file
				if (scriptParams != null && scriptParams.size() > 0) {
					// Create parameter file for script
					createParamFile(requestId, scriptParams, scriptTempDir);

					// Copy parameter file to target system
					copyParamFileToTargetSystem(requestId, targetHostname,
							targetUsername, targetPassword, targetDirCache, scriptRepository, scriptTempDir);
				}

				// Copy helper scripts to target system
				if (helperScriptNames != null && helperScriptNames.size() > 0) {
					for (@SuppressWarnings("rawtypes")
					Iterator it = helperScriptNames.iterator(); it.hasNext();) {
						String helperScriptName = (String) it.next();
						copyScriptToTargetSystem(helperScriptName, requestId,
								targetHostname, targetUsername, targetPassword,
								targetDirCache, scriptRepository, scriptTempDir);
					}
				}

				// Copy shared script library to target system
				copyScriptToTargetSystem("ctjzhLibrary.sh", requestId,
						targetHostname, targetUsername, targetPassword,
						targetDirCache, scriptRepository, scriptTempDir);
				
				// Copy script to target system
				copyScriptToTargetSystem(scriptName, requestId, targetHostname,
						targetUsername, targetPassword, targetDirCache,
						scriptRepository, scriptTempDir);

				// Execute script on target system
				executeScriptOnTargetSystem(scriptName, requestId,
							targetHostname, targetUsername, targetPassword);
			}
			
		} catch (InterruptedException e) {
			// Interruption stops the request; the interrupt status is kept.
			Thread.currentThread().interrupt();
			throw new ScriptProcessorException("ctjzh", "CTJZH3106E", e);
		} 
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		return requestId;
	}

	/**
	 * Creates a new work request ID.
	 * 
	 * @return work request ID
	 */
	private static String getNewRequestId() {
		String requestId = com.ibm.ism.pmzhb.common.UUID.getUUID();
		return requestId;
	}

	/**
	 * Creates a new parameter file for the specified work request.
	 * 
	 * @param requestId
	 * @param scriptParams
	 * @throws ScriptProcessorException 
	 */
	private void createParamFile(String requestId, @SuppressWarnings("rawtypes") Map scriptParams, String scriptTempDir) throws ScriptProcessorException {
		final String METHOD_NAME = "createParamFile";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		try {
			// Use temporary directory to create parameter file
			String tempDirName = scriptTempDir;
			File tempDir = new File(tempDirName);
			if (!tempDir.exists()) {
				if (!tempDir.mkdirs()) {
					throw new ScriptProcessorException("ctjzh", "CTJZH3109E", new Object[] { tempDirName });
				}
			}
			String paramFileName = requestId + "_script.params";
			File paramFile = new File(tempDir, paramFileName);
			if (!paramFile.exists()) {
				if (!paramFile.createNewFile()) {
					throw new ScriptProcessorException("ctjzh", "CTJZH3110E", new Object[] { paramFile.getAbsolutePath() });
				}
			}
			
			FileOutputStream fout = new FileOutputStream(paramFile, false);
			OutputStreamWriter w = new OutputStreamWriter(fout, "UTF-8");
		
			// Parameter file contains parameter lines only
			String paramName, paramValue;
			for (@SuppressWarnings("rawtypes")
			Iterator it = scriptParams.keySet().iterator(); it.hasNext();) {
				paramName = (String) it.next();
				paramValue = (String) scriptParams.get(paramName);
				w.write(paramName + "=\"" + paramValue + "\"\n");
			}
			w.close();
			fout.close();
		}
		catch (IOException e) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3106E", e);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	
	/**
	 * Copies the specified file to the specified directory on the target
	 * server.
	 * 
	 * @param parentDir
	 * @param fileName
	 * @param targetDir
	 * @param targetFileName
	 * @param targetHostname
	 * @param targetUsername
	 * @param targetPassword
	 * @throws InterruptedException 
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void copyFileToTargetSystem(File parentDir, String fileName,
			String targetDir, String targetFileName, String targetHostname,
			String targetUsername, String targetPassword,
			boolean executable, Set<String> targetDirCache, String scriptRepository, String scriptTempDir) throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "copyFileToTargetSystem";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		File sourceDir = new File(scriptTempDir);
		
		// Create normalized file for target system
		String sourceFileName = createNormalizedFile(parentDir, fileName, scriptTempDir);

		if (targetFileName == null || targetFileName.length() == 0) {
			targetFileName = fileName;
		}

		String targetFile = targetDir + '/' + targetFileName;
		
		String sshMkdirCommand = "";
		String scpCommand = "";
		String sshChmodCommand = "";
		
		if(backendlessMode.isBackendless()) {
			String backendless = backendlessMode.getBackendlessType();
			if(!backendless.equals("without")) {

				if(backendless.equals("local")) {
					
					// Local Backendless Mode
					// Create remote directory and copy file to it using a local command.
					
					sshMkdirCommand = "mkdir -p " + targetDir;

					scpCommand = "cp " + sourceFileName + " " + targetFile;
					
					sshChmodCommand = "chmod +rx " + targetFile;

				} else if(backendless.equals("local_ssh")) {

					// Local Backendless Mode with SSH
					// Create remote directory and copy file to it using SSH and SCP.
					
					sshMkdirCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";
					scpCommand = "scp -o StrictHostKeyChecking=no -o BatchMode=yes";
					sshChmodCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";
					
					// Provide user name
					String username = targetUsername == null ? "root" : targetUsername;
					sshMkdirCommand += (" " + username + "@" + targetHostname + " mkdir -p " + targetDir);
					scpCommand += (" " + sourceFileName + " " + username + "@" + targetHostname + ':' + targetFile);
					sshChmodCommand += (" " + username + "@" + targetHostname + " chmod +x " + targetFile);
				}

			}
		} else {
			
			// Create remote directory using SSH
			sshMkdirCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";
			scpCommand = "scp -o StrictHostKeyChecking=no -o BatchMode=yes";
			
			sshChmodCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";
			
			// Provide user name
			String username = targetUsername == null ? "root" : targetUsername;
			sshMkdirCommand += (" " + username + "@" + targetHostname + " mkdir -p " + targetDir);
			scpCommand += (" " + sourceFileName + " " + username + "@" + targetHostname + ':' + targetFile);
			sshChmodCommand += (" " + username + "@" + targetHostname + " chmod +x " + targetFile);
		}

		int rc = -1;
		if(!targetDirCache.contains(targetDir)) {
			// Remote directory has not yet been created. Use secure shell to create remote 
			// directory if it does not yet exist.		
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"Creating remote directory");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"Executing command " + sshMkdirCommand);
			SimpleProcess sshMkdirProcess = new SimpleProcess(sshMkdirCommand);
			rc = sshMkdirProcess.waitFor();
			if(rc != 0) {
				Object[] objects = new Object[] { sshMkdirCommand, rc, (Object)sshMkdirProcess.getInputBuffer(), (Object)sshMkdirProcess.getErrorBuffer() };
				throw new ScriptProcessorException("ctjzh", "CTJZH3107E", objects);
			}
			targetDirCache.add(targetDir);
		} 

		// Copy file to target system
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,"Copying file");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Executing command "+ scpCommand);
		SimpleProcess scpProcess = new SimpleProcess(scpCommand, sourceDir);
		rc = scpProcess.waitFor();
		if(rc != 0) {
			Object[] objects = new Object[] { scpCommand, rc, (Object)scpProcess.getInputBuffer(), (Object)scpProcess.getErrorBuffer() };
			throw new ScriptProcessorException("ctjzh", "CTJZH3107E", objects);
		}

		// If file is a script to be executed we also need to make the
		// file executable.
		if(executable) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Executing command "+ sshChmodCommand);
			SimpleProcess sshChmodProcess = new SimpleProcess(sshChmodCommand);
			rc = sshChmodProcess.waitFor();
			if(rc != 0) {
				Object[] objects = new Object[] { sshChmodCommand, rc, (Object)sshChmodProcess.getInputBuffer(), (Object)sshChmodProcess.getErrorBuffer() };
				throw new ScriptProcessorException("ctjzh", "CTJZH3107E", objects);
			}
		}

		// Delete temporary file
		File sourceFile = new File(sourceDir, sourceFileName);
		sourceFile.delete();
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Normalize the specified input file x and store result in temporary file
	 * y. If the input file is in binary format (by its extension) it is copied
	 * unchanged. In case that the input is an ASCII file the normalization
	 * process will also strip off the <CR> character from the input file if
	 * present.
	 * 
	 * The normalized temporary file is located in the script temporary directory.
	 * 
	 * @param parentDir
	 *            The parent directory of the input file.
	 * @param fileName
	 *            The name of the input file.
	 * @param scriptTempDir 
	 * 
	 * @return The name of the normalized temporary file.
	 */
	private String createNormalizedFile(File parentDir, String fileName, String scriptTempDir) throws ScriptProcessorException {

		File sourceFile = new File(parentDir, fileName);
		
		// Use the script temporary directory for the normalized file
		File targetFile = new File(scriptTempDir, com.ibm.ism.pmzhb.common.UUID.getUUID());

		try {
			// Check whether the input file is binary
			if (fileName.endsWith(".tar") || fileName.endsWith(".zip")
					|| fileName.endsWith(".bz2") || fileName.endsWith(".gz")) {

				// Transfer data using file channel
				try (FileChannel ic = (new FileInputStream(sourceFile)).getChannel();
						FileChannel oc = (new FileOutputStream(targetFile)).getChannel()) {
					ic.transferTo(0, ic.size(), oc);
				}
			}
			else {
				// Transfer data using IO streams
				try (InputStream in = new FileInputStream(sourceFile);
						OutputStream out = new FileOutputStream(targetFile)) {
					char c;
					while (in.available() > 0) {
						c = (char) in.read();
						if (c != '\r') {
							out.write(c);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3120E", new Object[] { sourceFile.getAbsolutePath(), e.toString() });
		} catch (IOException e) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3106E", e);
		}

		return targetFile.getName();
	}

	/**
	 * Copies the specified parameter file to the target system. 
	 * 
	 * @param requestId
	 * @param targetHostname
	 * @param targetUsername
	 * @param targetPassword
	 * 
	 * @throws InterruptedException
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void copyParamFileToTargetSystem(String requestId,
			String targetHostname, String targetUsername, String targetPassword,
			Set<String> targetDirCache, String scriptRepository, String scriptTempDir) throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "copyParamFileToTargetSystem";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Copy parameter file to target system
		File tempDir = new File(scriptTempDir);
		String paramFileName = requestId + "_script.params";
		String targetDir = "/tmp/IBM/TSAM/" + requestId;
		copyFileToTargetSystem(tempDir, paramFileName, targetDir, null,
				targetHostname, targetUsername, targetPassword, false, targetDirCache, scriptRepository, scriptTempDir);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Copies the specified script to the target server.
	 * 
	 * @param scriptName
	 *            The name of the script to be copied
	 * @param targetHostname
	 *            The host name of the system on which the script shall be
	 *            executed.
	 * @param targetUsername
	 *            The user name on the target system.
	 * @param targetPassword
	 *            The password for the user on the target system.
	 * @param scriptRepository 
	 * 
	 * @throws InterruptedException
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void copyScriptToTargetSystem(String scriptName, String requestId,
			String targetHostname, String targetUsername, String targetPassword, 
			Set<String> targetDirCache, String scriptRepository, String scriptTempDir)
			throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "copyScriptToTargetSystem";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Determine local script file. Check whether the script repository
		// directory contains a script file with the specified name.
		// If no such file exists, use the file in the resources directory
		// instead.
		File scriptLocalFile = new File(scriptRepository + "/" + scriptName);
		if (!scriptLocalFile.exists()) {
			URL url = getClass().getClassLoader().getResource(
					"scripts/" + scriptName);
			if (url != null) {
				scriptLocalFile = new File(url.getFile());
			}
		}

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Using local script file " + scriptLocalFile);

		// Copy script to target system
		File scriptRemoteFile = new File("/tmp/IBM/TSAM/" + requestId
				+ "/" + scriptName);

		File localScriptDir = scriptLocalFile.getParentFile();
		String localScriptName = scriptLocalFile.getName();
		String remoteScriptDir = scriptRemoteFile.getParent();
		String remoteScriptName = scriptRemoteFile.getName();

		// Ensure that target directory is in UNIX style format
		remoteScriptDir = remoteScriptDir.replace('\\', '/');

		copyFileToTargetSystem(localScriptDir, localScriptName, remoteScriptDir,
				remoteScriptName, targetHostname, targetUsername,
				targetPassword, true, targetDirCache, scriptRepository, scriptTempDir);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Executes the specified script on the target system.
	 * 
	 * @param scriptName
	 *            The name of the script to be copied.
	 * @param requestId 
	 * @param targetHostname
	 *            The host name of the system on which the script shall be
	 *            executed.
	 * @param targetUsername
	 *            The user name on the target system.
	 * @param targetPassword
	 *            The password for the user on the target system.
	 * 
	 * @throws InterruptedException
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void executeScriptOnTargetSystem(String scriptName, String requestId, 
			String targetHostname, String targetUsername, String targetPassword)
			throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "executeScriptOnTargetSystem";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		File scriptRemoteFile = new File("/tmp/IBM/TSAM/" + requestId
				+ "/" + scriptName);
		String remoteScriptDir = scriptRemoteFile.getParent();
		String remoteScriptName = scriptRemoteFile.getName();

		// Ensure that target directory is in UNIX style format
		remoteScriptDir = remoteScriptDir.replace('\\', '/');

		String remoteLogFileDir = "/tmp/IBM/TSAM";
		String remoteLogFileName = remoteLogFileDir + '/' + requestId + '/' + requestId
				+ '_' + remoteScriptName + ".log";

		String sshMkdirCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";
		String sshExecuteCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";

		String username = targetUsername == null ? "root" : targetUsername;
		sshMkdirCommand += (" " + username + "@" + targetHostname + " mkdir -p " +remoteLogFileDir);

		sshExecuteCommand += " -f";
		sshExecuteCommand += (" " + username + "@" + targetHostname);
		sshExecuteCommand += (" " + remoteScriptDir + '/' + remoteScriptName + " " + requestId);
		
		if(backendlessMode.isBackendless()) {
			// Backendless mode will redirect 'stdout' and 'stderr' of command to log file
			String backendless = backendlessMode.getBackendlessType();
			if(backendless.equals("local")) {
				sshMkdirCommand = "mkdir -p " + remoteLogFileDir;
				// In local mode the script is run through a local bash
				sshExecuteCommand = "bash -c \"" + remoteScriptDir + '/' + remoteScriptName + " " + requestId;
			}
			// In backendless mode value of 'backendlessMode' switches on backendless mode in script.
			sshExecuteCommand += " backendless_mode";
			sshExecuteCommand += " 1>>" + remoteLogFileName + " 2>&1";
		} else {
			// Escape '
			sshExecuteCommand += " ''1>>" + remoteLogFileName + "'' ''2>&1''";
		}
		if(backendlessMode.isBackendless() && backendlessMode.getBackendlessType().equals("local")) {
			sshExecuteCommand += "\"";
		}
		
		// Create remote directory using secure shell
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Executing command "+ sshMkdirCommand);
		SimpleProcess sshMkdirProcess = new SimpleProcess(sshMkdirCommand);
		int rc = sshMkdirProcess.waitFor();
		if(rc != 0) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3107E", new Object[] { sshMkdirCommand, rc, sshMkdirProcess.getInputBuffer().toString(), sshMkdirProcess.getErrorBuffer() });
		}

		// Execute script on target system using secure shell
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Executing command "+ sshExecuteCommand);
		SimpleProcess sshExecuteProcess = new SimpleProcess(sshExecuteCommand);
		rc = sshExecuteProcess.waitFor();
		if(rc != 0) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3107E", new Object[] { sshExecuteCommand, rc, sshExecuteProcess.getInputBuffer().toString(), sshExecuteProcess.getErrorBuffer() });
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Retrieves custom output files (i.e. files the base script did not have to
	 * know about) from the target system. All of these files are copied to the
	 * script temporary directory.
	 * 
	 * @param fileNames
	 *            The list of files to be collected.
	 * @param requestId
	 * @param targetHostname 
	 * @param targetUsername 
	 * @param targetPassword 
	 * @param scriptTempDir 
	 * 
	 * @throws InterruptedException
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void copyBackCustomFiles(List fileNames, String requestId,
			String targetHostname, String targetUsername, String targetPassword, String scriptTempDir) throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "copyBackCustomFiles";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		File localTargetDir = new File(scriptTempDir);
		String remoteOutputDir = "/tmp/IBM/TSAM/" + requestId;
		
		// In Backendless Mode 'without' the base script does not produce any results.
		if(backendlessMode.isBackendless()) {
			String backendless = backendlessMode.getBackendlessType();
			if(backendless.equals("without")) {
				return;
			}
		}

		String fileName, remoteFileName;
		for (@SuppressWarnings("rawtypes")
		Iterator it = fileNames.iterator(); it.hasNext();) {
			fileName = (String) it.next();
			remoteFileName = remoteOutputDir + "/" + fileName;
			copyFileFromTargetSystem(remoteFileName, localTargetDir, null,
					targetHostname, targetUsername, targetPassword);

		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Deletes the specified file on the target system.
	 * 
	 * @param fileName
	 * @param targetHostname
	 * @param targetUsername
	 * @param targetPassword
	 * @throws InterruptedException
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private void deleteFileOnTargetSystem(String fileName,
			String targetHostname, String targetUsername, String targetPassword, boolean recursive)
			throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "deleteFileOnTargetSystem";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		String sshDeleteCommand = "";

		if(backendlessMode.isBackendless()) {
			// Backendless mode has convenience mode for local system
			if(backendlessMode.getBackendlessType().equals("local_ssh")) {
				sshDeleteCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";
				String username = targetUsername == null ? "root" : targetUsername;
				sshDeleteCommand += (" " + username + "@" + targetHostname + " ");
			}
		} else {
			sshDeleteCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";
			String username = targetUsername == null ? "root" : targetUsername;
			sshDeleteCommand += (" " + username + "@" + targetHostname + " ");
		}
		sshDeleteCommand += "rm -f";
		sshDeleteCommand += recursive ? "r " + fileName + "'" : " " + fileName;

		// Delete remote file using SSH
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Deleting remote file");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Executing command "+ sshDeleteCommand);
		SimpleProcess sshDeleteProcess = new SimpleProcess(sshDeleteCommand);
		int rc = sshDeleteProcess.waitFor();
		if(rc != 0) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3107E", new Object[] { sshDeleteCommand, rc, sshDeleteProcess.getInputBuffer().toString(), sshDeleteProcess.getInputBuffer().toString() });
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Checks whether the script associated with the specified work request has
	 * been terminated.
	 * 
	 * @param requestId
	 * @param targetHostname
	 * @param targetUsername
	 * @param targetPassword
	 * 
	 * @return true if the script associated with the specified work has been
	 *         terminated.
	 * @throws InterruptedException
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public boolean checkForScriptTermination(String requestId,
			String targetHostname, String targetUsername, String targetPassword) throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "checkForScriptTermination";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		boolean scriptTerminated = false;

		String remoteOutputDir = "/tmp/IBM/TSAM";
		String remoteResultFileName = remoteOutputDir + '/' + requestId
				+ '/' + requestId + "_script.results";

		if(backendlessMode.isBackendless()) {
			// In Backendless Mode 'without' the base script does not produce any results.
			if(backendlessMode.getBackendlessType().equals("without")) {
				return true;
			} else {
				targetHostname = "localhost";
				targetUsername = backendlessMode.getLocalTargetUserName();
			}
		}
		
		String sshCommand = "ssh -o StrictHostKeyChecking=no -o BatchMode=yes";
		String username = targetUsername == null ? "root" : targetUsername;
		sshCommand += (" " + username + "@" + targetHostname);
		sshCommand += " grep \"^RC=\" ";
		// Escape '
		sshCommand += remoteResultFileName + " ''2>/dev/null'' ''|'' wc -l";

		if(backendlessMode.isBackendless() && backendlessMode.getBackendlessType().equals("local")) {
			// Remove ''
			sshCommand = "bash -c \"";
			sshCommand += " grep \\\"^RC=\\\" ";
			sshCommand += remoteResultFileName	+ " 2>/dev/null | wc -l";
			sshCommand += "\"";
		}

		// Count the RC lines in the remote result file
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Executing command "+ sshCommand);
		SimpleProcess sshProcess = new SimpleProcess(sshCommand);
		int rc = sshProcess.waitFor();
		if(rc != 0) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3107E", new Object[] { sshCommand, rc, sshProcess.getInputBuffer().toString(), sshProcess.getErrorBuffer() });
		}
		
		// Only if the result file contains an RC line the script was terminated 
		String wcOutput = sshProcess.getInputBuffer();
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "wc output: " + wcOutput);
		if (wcOutput != null && wcOutput.length() > 0) {
			Integer wcOutputInt;
			try {
				wcOutputInt = new Integer(wcOutput.trim());
				if (wcOutputInt.intValue() > 0) {
					scriptTerminated = true;
				} else {
					scriptTerminated = false;
				}
			}
			catch (NumberFormatException t) {
				// Output is not a number; the script is treated as not terminated.
				scriptTerminated = false;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		return scriptTerminated;
	}

	/**
	 * Retrieves the result file associated with the specified work item form the
	 * target system. The result file is placed in the script temporary directory.
	 * 
	 * @param requestId
	 * @param targetHostname 
	 * @param targetUsername 
	 * @param targetPassword
	 * @param scriptTempDir 
	 * 
	 * @throws InterruptedException
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void copyResultFilesFromTargetSystem(String requestId,
			String targetHostname, String targetUsername, String targetPassword, String scriptTempDir) throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "copyResultFilesFromTargetSystem";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		File localTargetDir = new File(scriptTempDir);
		String remoteOutputDir = "/tmp/IBM/TSAM";
		String remoteResultFileName = remoteOutputDir + '/' + requestId + '/' + requestId + "_script.results";
		String remoteMessageFileName = remoteOutputDir + '/' + requestId + '/' + requestId + "_script.messages";
		
		// In Backendless Mode 'without' the base script does not produce any results.
		if(backendlessMode.isBackendless() && backendlessMode.getBackendlessType().equals("without")) {
			return;
		}
		
		if (!copyFileFromTargetSystem(remoteResultFileName, localTargetDir, null, targetHostname, targetUsername, targetPassword)) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3106E", new IOException("Cannot copy " + remoteResultFileName));
		}

		// copy script message file if present, yet do not treat the absence
		// of a message file as a failure.
		try {
			copyFileFromTargetSystem(remoteMessageFileName, localTargetDir, null, targetHostname, targetUsername, targetPassword);
		}
		catch (ScriptProcessorException e) {
			// Intentionally left empty
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Retrieves the specified file from the target system. The local file has
	 * name localFileName
	 * 
	 * @param remoteFileName
	 * @param localTargetDir
	 * @param localFileName
	 * @param remoteHostname
	 * @param remoteUsername
	 * @param remotePassword
	 * 
	 * @return true if the file could be copied from the target system.
	 * @throws InterruptedException 
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private boolean copyFileFromTargetSystem(String remoteFileName,
			File localTargetDir, String localFileName, String remoteHostname,
			String remoteUsername, String remotePassword) throws InterruptedException, RemoteException, MXException {
		final String METHOD_NAME = "copyFileFromTargetSystem";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		boolean result = false;

		String scpCommand = "";
		
		if(backendlessMode.isBackendless()) {
			// Backendless mode has convenience mode for local system
			String backendless = backendlessMode.getBackendlessType();
			if(backendless.equals("local")) {
				scpCommand = "bash -c \"cp " + remoteFileName + " ";
				scpCommand += (localFileName != null ? " " + localFileName : " .");
				scpCommand += '"';
			} else if(backendless.equals("local_ssh")) {
				// Use SCP as usual
				scpCommand = "scp -o StrictHostKeyChecking=no -o BatchMode=yes";
				String username = backendlessMode.getLocalTargetUserName();
				scpCommand += (" " + username + "@localhost:" + remoteFileName);
				scpCommand += (localFileName != null ? " " + localFileName : " .");
			}
		} else {
			// Use SCP as usual
			scpCommand = "scp -o StrictHostKeyChecking=no -o BatchMode=yes";
			String username = remoteUsername == null ? "root" : remoteUsername;
			scpCommand += (" " + username + "@" + remoteHostname + ':' + remoteFileName);
			scpCommand += (localFileName != null ? " " + localFileName : " .");
		}

		// Copy file to local target directory
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Executing command "+ scpCommand);
		SimpleProcess scpProcess = new SimpleProcess(scpCommand, localTargetDir);
		int rc = scpProcess.waitFor();
		if (rc != 0) {
			String msg = "Command "+ scpCommand + " failed. The process reports the following message: (out) "
				+ scpProcess.getInputBuffer() + "; (err) " + scpProcess.getErrorBuffer();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, msg);
			result = false;
		} else {
			result = true;
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		return result;
	}

	/**
	 * Attempts to read in the properties file with the specified name.
	 * 
	 * @param fName
	 *            The name of the properties file.
	 * 
	 * @return A Properties object loaded from the properties file.
	 * 
	 * @throws ScriptProcessorException
	 *             Thrown in the case when read access on properties file fails.
	 */
	private static Properties readPropertiesFile(String fName) throws ScriptProcessorException {
		final String METHOD_NAME = "readPropertiesFile";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		try {
			File propFile = new File(fName);
			FileInputStream fin = new FileInputStream(propFile);
			Properties props = new Properties();
			props.load(fin);
			fin.close();
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
			return props;
		} catch (IOException e) {
			throw new ScriptProcessorException("ctjzh", "CTJZH3106E", e);
		}
	}

	/**
	 * Returns a result map based on values obtained from the result file.
	 * 
	 * @param requestId
	 * @param scriptTempDir 
	 * @return The result file dictionary.
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public Map readInResultFile(String requestId, String scriptTempDir) throws RemoteException, MXException {
		final String METHOD_NAME = "readInResultFile";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		Map results = null;
		
		// In Backendless Mode 'without' are no results
		if(backendlessMode.isBackendless() && backendlessMode.getBackendlessType().equals("without")) {
			return results;
		}
		
		// Load script results files from local temporary directory
		String localResultFileName = scriptTempDir + '/'+ requestId + '_' + "script.results";
		results = readPropertiesFile(localResultFileName);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return results;
	}
	
	
	/**
	 * A message returned by a script.
	 */
	public static class Message {
		public String group;
		public String key;
		public String[] params;
		
		public Message(String group, String key, String[] messages) {
			this.group = group;
			this.key = key;
			this.params = messages;
		}		
		
		public static Message parse(String line) {
			String[] parse = line.split("=", 2);
			if (parse.length != 2) {
				return new Message("ctjzh", "CTJZH3122E", new String[] { line });
			}
			String[] groupKey = parse[0].split(":");
			String group;
			String key;
			switch (groupKey.length) {
			case 1:
				group = "ctjzh";
				key = groupKey[0];
				break;
			case 2:
				group = groupKey[0];
				key = groupKey[1];
				break;
			default:
				return new Message("ctjzh", "CTJZH3122E",	new String[] { line });
			}
			String[] objects = parse[1].split(" \\+ ");
			return new Message(group, key, objects);
		}
	}
	

	/**
	 * Returns a message list based on the messages provided by a script
	 * executed.
	 * 
	 * @param requestId
	 * @return The list of script messages.
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public List<Message> readInMessageFile(String requestId, String scriptTempDir) throws RemoteException, MXException {
		final String METHOD_NAME = "readInMessageFile";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		List<Message> messages = new LinkedList<Message>();
		
		// In Backendless Mode 'without' are no results
		if(backendlessMode.isBackendless() && backendlessMode.getBackendlessType().equals("without")) {
			return messages;
		}
		String localMessageFileName = scriptTempDir + '/'+ requestId + '_' + "script.messages";

		try {
			// check if the message file exists
			File messageFile = new File(localMessageFileName);
			if (messageFile.exists()) {
				/* read in the message file */
				FileReader fr = new FileReader(localMessageFileName);
				BufferedReader br = new BufferedReader(fr);
				String line = br.readLine();
				// parse each line into a message
				while (line != null) {
					messages.add(Message.parse(line));
					line = br.readLine();
				}
				br.close();
				fr.close();
			} else {
				LogHelper.infoNote("maximo.application.pmzhb", CLASS,
						"Script message file " + localMessageFileName
								+ " does not exist.", null);
			}
		} catch (IOException e) {
			LogHelper
					.debugNote(LOGGER, CLASS, METHOD_NAME,
							"Error while reading script messages file "
									+ localMessageFileName
									+ ". Error message is: " + e.getMessage());
			messages.add(new Message("ctjzh", "CTJZH3121W", new String[] {
					localMessageFileName, e.getMessage()}));
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return messages;
	}
	
	
}
