package com.ibm.ism.pmsc.content;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.system.CrossoverDomainRemote;
import psdi.app.system.CrossoverDomainSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Copies the service request fields listed in a crossover domain to its work order activities,
 * its parent work orders and their tasks.
 **/
public class SCCopySRToWOActivityTasks implements ActionCustomClass, MboConstants {

    /**
     * Log entries from this class are tagged with SCCopySRToWOActivity, not with this class's own
     * name.
     */
    private static final Class CLASSNAME = SCCopySRToWOActivity.class;
    private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

    public static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
        "5725-E24 (C) COPYRIGHT Northwind Traders Ltd. 2007, 2012\n" +
        "The source code for this program is not published or otherwise divested\n" +
        "of its trade secrets, irrespective of what has been deposited with the\n" +
        "U.S. Copyright Office.";


    public SCCopySRToWOActivityTasks() {}

	/**
	 * Invokes the action.
	 *
	 * @param mbo The SR MBO.
	 * @param params Optional parameters.
	 */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        final String METHOD = "applyCustomAction";
        log.debugEntry(CLASSNAME, METHOD, mbo, params);

        final MboRemote sr = mbo;
        // The first parameter must be the crossover domain id; an empty params array fails here,
        // before the try block.
        final String crossoverDomain = (String)params[0];

        // A null or empty domain id makes the action do nothing and it returns without error.
        if ((crossoverDomain != null) && (crossoverDomain.length() > 0)) {
            try {
                // copy SR to the WOACTIVITY record
                MboSetRemote woSet = sr.getMboSet("WOACTIVITY");
                if (woSet != null) {
                    MboSetEnumeration iter = new MboSetEnumeration(woSet);
                    if (iter != null) {
                        while (iter.hasMoreElements()) {
                            MboRemote woMbo = (MboRemote)iter.nextElement();

                            // Activities are reached through the SR's WOACTIVITY relationship, so
                            // they share the SR's transaction until each set is saved.
                            copySRToWOFromCODomain(mbo, woMbo, crossoverDomain);
                        }
                    }
                }
                woSet = null;

                // Work Order parent
                woSet = MXServer.getMXServer().getMboSet("WORKORDER", sr.getUserInfo());
                // Selects work orders that originated from this SR, excluding any whose WOCLASS
                // maps to the internal value ACTIVITY, since the loop above has already handled
                // those.
                SqlFormat sqf = new SqlFormat(sr, "origrecordid=:ticketid and origrecordclass=:class and woclass in (select value from synonymdomain where domainid ='WOCLASS' and maxvalue !='ACTIVITY')");
                if (woSet != null) {
                    woSet.setWhere(sqf.format());

                    MboSetEnumeration iter = new MboSetEnumeration(woSet);
                    if (iter != null) {
                        while (iter.hasMoreElements()) {
                            MboRemote woMbo = (MboRemote)iter.nextElement();

                            copySRToWOFromCODomain(mbo, woMbo, crossoverDomain);
                        }
                    }
                    woSet.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                log.errorNote(CLASSNAME, METHOD, e.getMessage() );
                throw new MXApplicationException("pmscoffcat","pmscCopySRToWOActivityTasks");
            }
        }

        log.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Copies the fields defined in the given crossover domain from the given service request mbo
     * to the given work order mbo and its tasks.
     */
    private void copySRToWOFromCODomain(MboRemote srMbo, MboRemote woMbo, String crossoverDomain) throws MXException, RemoteException {
        final String METHOD = "copySRToWOFromCODomain";
        log.debugEntry(CLASSNAME, METHOD, srMbo, woMbo);

        UserInfo userInfo = getUserInfo(srMbo);
        MboSetRemote mboSet = ((Mbo)srMbo).getMboServer().getMboSet("CROSSOVERDOMAIN", userInfo);

        if (mboSet != null) {
            // Exact-match QBE with the quoted id keeps a domain id from matching other ids that
            // merely contain it.
            mboSet.setQbeExactMatch(true);
            mboSet.setQbe("DOMAINID", "\"" + crossoverDomain + "\"");
            mboSet.reset();

            CrossoverDomainSetRemote coDomainSet = (CrossoverDomainSetRemote)mboSet;

            //We have the fields that we need to copy, so get the fields
            // from the crossover domain to the woActivity record
            log.debugNote(CLASSNAME, METHOD, "copy the fields from the crossover domain to the woactivity record.  coDomainSet.count(): " + coDomainSet.count());
            // This null check comes after count() has already been called on the set, so it cannot
            // guard that call.
            if (coDomainSet != null) {
                MboSetEnumeration iter = new MboSetEnumeration(coDomainSet);
                if (iter != null) {
                    while (iter.hasMoreElements()) {
                        CrossoverDomainRemote coDomain = (CrossoverDomainRemote)iter.nextElement();

                        String sourceField = coDomain.getString("SOURCEFIELD");
                        String destField = coDomain.getString("DESTFIELD");

                        log.debugNote(CLASSNAME, METHOD, "sourceField = " + sourceField + "sourceField value = " + srMbo.getString(sourceField));
                        log.debugNote(CLASSNAME, METHOD, "destField = " + destField);

                        // copy field values
                        woMbo.setValue(destField, srMbo.getString(sourceField), MboConstants.NOACCESSCHECK);
                    }

                    // save/commit changes
                    woMbo.getThisMboSet().save();
                }

                //Lets copy all the values to the wotasks also..
                MboSetRemote woTasks = woMbo.getMboSet("WO_TASKS");
                log.debugNote(CLASSNAME, METHOD, "copy to the wotask records. Get the tasks for the woActivity. woTasks.count(): " + woTasks.count());
                MboSetEnumeration iterWOTasks = new MboSetEnumeration(woTasks);
                if (iterWOTasks != null) {
                    while (iterWOTasks.hasMoreElements()) {
                        //Get each of the wotasks
                        MboRemote woTask = (MboRemote)iterWOTasks.nextElement();
                        //For each of the wotask, copy the values
                        MboSetEnumeration iter2 = new MboSetEnumeration(coDomainSet);
                        if (iter2 != null) {
                            while (iter2.hasMoreElements()) {
                                CrossoverDomainRemote coDomain = (CrossoverDomainRemote)iter2.nextElement();

                                String sourceField = coDomain.getString("SOURCEFIELD");
                                String destField = coDomain.getString("DESTFIELD");

                                log.debugNote(CLASSNAME, METHOD, "sourceField = " + sourceField + "sourceField value = " + srMbo.getString(sourceField));
                                log.debugNote(CLASSNAME, METHOD, "destField = " + destField);

                                // copy to wotask
                                woTask.setValue(destField, srMbo.getString(sourceField), 66L);
                            }
                        }
                    }
                }

                // Saving once after the loop commits every task change together, and happens even
                // when there are no tasks.
                woTasks.save();
            }

            mboSet.close();
            log.debugExit(CLASSNAME, METHOD);
        }
    }

    /**
     * Gets the user information for the given MBO.
     *
     * @param a_mbo the Mbo
     * @return UserInfo the user information for the given MBO
     * @exception RemoteException
     */
    public UserInfo getUserInfo(MboRemote a_mbo) throws RemoteException {
        return a_mbo.getThisMboSet().getUserInfo();
    }
}
