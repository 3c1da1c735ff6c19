/*
 * Runs a scheduled import of HTML license files from a configured directory. Each run checks that
 * the configured company exists in the configured organization, tests the directory, and lists the
 * .htm and .html files through its own accept filter. It then passes each file to one shared
 * ShopzFileHandler between RecoveryService start and end calls. Failures in single files are
 * collected so the remaining files still run, then reported together as one RuntimeException.
 * getParameters and getParameterValidationMbo describe the parameters to cron setup, and runs are
 * serialized by locking on the class object.
 */
package psdi.tamit.iface.app.shopz.cron;

import java.io.File;
import java.io.FileFilter;
import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.iface.load.RecoveryService;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.iface.app.shopz.ShopzImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXException;

/**
 * The class acts as its own FileFilter, so listFiles(this) in cronAction uses accept.
 */
public class ShopzCronTask extends SimpleCronTask implements ShopzImportConstants, FileFilter {

    /**
     * This Class object serves as both the log source and the lock in cronAction.
     */
    private static final Class CLASS_NAME = ShopzCronTask.class;

    private static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Holds no state; parameter values are read at run time through getParamAsString.
     */
    public ShopzCronTask() {

        final String METHOD = "ShopzCronTask - constructor";
    }

    /**
     * Describe this cron task's parameters for running cron task.
     */
    @Override
    public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {

        // Builds one entry per CRONPARAMETERS row, in table order: column 0 is the name, column 1
        // the default (null for organization, company and status), and column 2 the description
        // key within MSG_GROUP.
        CrontaskParamInfo[] params = new CrontaskParamInfo[CRONPARAMETERS.length];
        for (int i = 0; i < CRONPARAMETERS.length; i++) {
            params[i] = new CrontaskParamInfo();
            params[i].setName(CRONPARAMETERS[i][0]);
            params[i].setDefault(CRONPARAMETERS[i][1]);
            params[i].setDescription(MSG_GROUP, CRONPARAMETERS[i][2]);
        }
        return params;
    }


    /**
     * Create an mbo for doing validation when the task is defined.
     */
    @Override
    public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance)
    throws MXException, RemoteException {
        // Created lazily on the first call and cached in the public field. Later calls return the
        // same Mbo whatever instance is passed.
        if (parameterValidationMbo == null)
            parameterValidationMbo = (MXServer.getMXServer().getMboSet(TAMITSHOPZCRON, instance.getUserInfo()).add());
        return parameterValidationMbo;
    }


    /**
     * Main method called from the system when the cron task runs.
     */
    @Override
    public void cronAction() {

        final String METHOD = "cronAction";
        // Locking on the class object means every instance of this task in the JVM runs this block
        // one at a time, so two runs never read the same directory at once.
        synchronized (CLASS_NAME) {

        	// When shut down, the run only logs and returns without touching any file.
        	if (isShutdown()) {
        		tamitCronLogHelper.infoNote(CLASS_NAME, METHOD, CLASS_NAME.toString() + ".cronAction() entered for " + getInstanceName() + " but shutdown is true.");
        	}	else {
        		try {

                    // Check if the company entered is valid within the organization provided
                    if (!validateCompanyInOrg(getRunasUserInfo(), getParamAsString(CRONPARAM_COMPANY), getParamAsString(CRONPARAM_ORGANIZATION))) {

                        StringBuffer sb = new StringBuffer();
                        sb.append("Company " + getParamAsString(CRONPARAM_COMPANY)).append(
                                " not valid within Organization ").append(getParamAsString(CRONPARAM_ORGANIZATION)).append(".");


                        tamitCronLogHelper.errorNote(CLASS_NAME, METHOD, sb.toString());
                        Object param[] = { sb.toString() };
                        if (BidiUtils.isBidiEnabled()) {
                            // When bidirectional text support is on, the message is prepared for
                            // display in the run-as user's language before being thrown.
                            param[0] = BidiUtils.buildAndPush("", "", (String) param[0], getRunasUserInfo().getLangCode());
                        }
                        // Thrown as a RuntimeException so the catch below logs it and rethrows it
                        // unchanged.
                        throw new RuntimeException((String) param[0]);
                    }


                    // Test to make sure I can pick up a file from the directory
                    ShopzUtils.fileTest(getParamAsString(CRONPARAM_DIRECTORY),
                    		new Object[] { getParamAsString(CRONPARAM_DIRECTORY)});


                    // Process all the files ending in .htm or .html in the target directory
                    File directoryToWatch = new File(getParamAsString(CRONPARAM_DIRECTORY));
                    // Only entries that accept approves are returned: plain files whose names end
                    // in .htm or .html in any letter case.
                    File[] filesToProcess = directoryToWatch.listFiles(this);

                    // If no files found, then simply return
                    if (filesToProcess.length == 0 ) {
                    	// An empty directory ends the run quietly, with no error and no handler
                    	// created.
                    	return;
                    }

                    // One file handler is used for all files in the directory
                    ShopzFileHandler fileHandler = new ShopzFileHandler(getRunasUserInfo(), getInstanceName(),
                                                                        getParamAsString(CRONPARAM_ORGANIZATION),
                                                                        getParamAsString(CRONPARAM_COMPANY),
                                                                        getParamAsString(CRONPARAM_STATUS));


                    // Now begin processing files one by one.
                    ArrayList<String> errors = new ArrayList<String>();
                    for (File inFile : filesToProcess) {

                    	 // Initialize the file handler before processing the file
                        fileHandler.init();

                        // Create the recovery service object to use with processing the files
                        RecoveryService rs = null;

                        // Process the file
                        try {
                        	// The file is processed only after recovery has started; if the
                        	// constructor or startRecovery throws, processFile is skipped and the
                        	// failure is recorded like any other.
                        	rs = new RecoveryService(inFile);
                        	rs.startRecovery();
                        	fileHandler.processFile(inFile);
                        }	catch (Throwable t) {
                        	StringBuffer sb = new StringBuffer();
                            sb.append("Error processing file " + inFile.getName() + " : " + t.getMessage());
                            errors.add(sb.toString());
                        }	finally {
                        	// If the RecoveryService constructor throws, rs stays null and there
                        	// is no recovery to end.
                        	if (rs != null) {
                        		// Runs whether processing succeeded or failed, as long as the
                        		// RecoveryService was created.
                        		rs.endRecovery();
                        	}
                        }
                    }


                    // If there are errors then throw a RTE for cron task to handle errors
                    if (errors.size() > 0) {
                    	// The collected messages are joined with the platform line separator. Two
                    	// failed files give a two-line message thrown as one RuntimeException.
                    	StringBuffer sb = new StringBuffer();
                    	for (String error : errors) {
                            sb.append(error).append(System.getProperty("line.separator"));
                    	}
                    	throw new RuntimeException(sb.toString());
                    }
        		}	catch (RuntimeException rte) {
        			// RuntimeExceptions, including the two built above, are logged and rethrown
        			// unchanged.
        			tamitCronLogHelper.errorNote(CLASS_NAME, METHOD, rte.getLocalizedMessage());
        			throw rte;
        		}	catch(Throwable t) {
        			// Checked exceptions, such as MXException from parameter reads, are logged and
        			// rethrown as a RuntimeException that carries only their message.
        			tamitCronLogHelper.errorNote(CLASS_NAME, METHOD, t.getLocalizedMessage());
        			throw new RuntimeException(t.getMessage());
                }
        	}
        }
    }


	@Override
	public void start() {
		final String METHOD = "start";
        // The superclass runs before the log line in both start and stop.
        super.start();
        tamitCronLogHelper.infoNote(CLASS_NAME, METHOD, "Starting overall task for " + getInstanceName());
	}

	@Override
	public void stop() {
		final String METHOD = "stop";
        super.stop();
        tamitCronLogHelper.infoNote(CLASS_NAME, METHOD, "Stopping overall task for " + getInstanceName());
	}

    /**
     * Validate company within organization, return true if valid.
     */
    private boolean validateCompanyInOrg(UserInfo userInfo, String company, String org) throws MXException,
            RemoteException {

        final String METHOD = "validateCompanyInOrg";
        tamitCronLogHelper.debugEntry(CLASS_NAME, METHOD, "");

        boolean valid = false;
        // Queries COMPANIES with bound values through SqlFormat rather than splicing the company
        // and organization into the where clause.
        MboSetRemote mboSet = MXServer.getMXServer().getMboSet("COMPANIES", userInfo);
        mboSet.setFlag(39L, true);
        SqlFormat sqf = new SqlFormat(userInfo, "company = :1 and orgid = :2");
        sqf.setObject(1, "COMPANIES", "COMPANY", company);
        sqf.setObject(2, "COMPANIES", "ORGID", org);
        mboSet.setWhere(sqf.format());

        // Valid only when exactly one matching company is found
        mboSet.moveFirst();
        // Only exactly one match counts as valid. Zero matches and two or more both return false.
        if (mboSet.count() == 1) {
            valid = true;
        }
        // The set is closed before returning on every path that reaches this point.
        mboSet.close();
        tamitCronLogHelper.debugExit(CLASS_NAME, METHOD, "");
        return valid;
    }

    /**
     * Return the instance name
     */
    private String getInstanceName() {
        // Returns null when the instance name cannot be read, after logging the failure, so
        // callers' log messages then show null.
        final String METHOD = "getInstanceName";
        String instanceName = null;
        CrontaskInstanceRemote instance = getCrontaskInstance();
        try {
            instanceName = instance.getString("instancename");
        }	catch (Exception e) {
            tamitCronLogHelper.errorNote(CLASS_NAME, METHOD, "Failed to get instance name for the cron task." + e.getLocalizedMessage());
        }
        return instanceName;
    }

	@Override
	public boolean accept(File pathname) {
		final String METHOD = "accept";
		 boolean rc = true;
		 if (pathname.isDirectory()) {
			 rc = false;
			 tamitCronLogHelper.infoNote(CLASS_NAME, METHOD, "Ignoring the " + pathname.getName() + "as it is a directory.");
		 }
		 else if (!(pathname.getName().toLowerCase().endsWith(".htm") || pathname.getName().toLowerCase().endsWith(".html"))) {
			 rc = false;
			 tamitCronLogHelper.infoNote(CLASS_NAME, METHOD, "Ignoring the file " + pathname.getName() + " as it does not end with .htm, or .html and accept is set to: " + rc);
		 }
		 else if ((pathname.getName().toLowerCase().endsWith(".htm") || pathname.getName().toLowerCase().endsWith(".html"))) {
			 tamitCronLogHelper.infoNote(CLASS_NAME, METHOD, "Processing the file " + pathname.getName() + " as it ends with .htm, or .html and accept is set to: " + rc);
		 }
		 return rc;
	}

    /*****************************************************************************************************************
     * PRIVATE INSTANCE VARIABLES
     * ****************************************************************************************************************
     */

    public MboRemote parameterValidationMbo = null;
    /**
     * The rows feed getParameters. Each row is {name, default, description key}, and the row order
     * is the order the parameters are listed.
     */
    private static final String[][] CRONPARAMETERS = {
        {CRONPARAM_ORGANIZATION, null, CRONPARAM_ORGANIZATION_KEY},
        {CRONPARAM_COMPANY, null, CRONPARAM_COMPANY_KEY},
        {CRONPARAM_DIRECTORY, CRONDEFAULT_DIRECTORY, CRONPARAM_DIRECTORY_KEY },
        {CRONPARAM_STATUS, CRONDEFAULT_STATUS, CRONPARAM_STATUS_KEY }
    };

}
