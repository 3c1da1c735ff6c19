package psdi.tloam.app.workorder;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.CROSSOVERDomainInfo;
import psdi.mbo.CrossoverFldDetail;
import psdi.mbo.DomainInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/*
 * Helper for work order license planning and license reservations.
 */
public class TAMITWOHelper
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    protected psdi.mbo.Mbo wo = null;

    public TAMITWOHelper(psdi.mbo.Mbo newWO)
    {
        wo = newWO;
    }

    /**
     * Generates or deletes license reservations on certain status changes
     *
     * @param status
     * @throws MXException
     * @throws RemoteException
     */
    protected void handleStatusChange(String status, String currStatus, String statusDomain) throws MXException, RemoteException
    {
        String newIntStatus = wo.getTranslator().toInternalString(statusDomain, status);
        String currentIntStatus = wo.getTranslator().toInternalString(statusDomain, currStatus);
        if (currentIntStatus.equals("WAPPR") && (newIntStatus.equals("APPR") || newIntStatus.equals("INPRG") || newIntStatus.equals("WMATL") || newIntStatus.equals("WPCOND")))
        {
            generateReservations();
        }
        else if ((newIntStatus.equals("COMP") || newIntStatus.equals("WAPPR") || newIntStatus.equals("CLOSE")) && (currentIntStatus.equals("APPR") || currentIntStatus.equals("WPCOND") || currentIntStatus.equals("WMATL") || currentIntStatus.equals("INPRG")))
        {
            deleteReservations(2L);
        }

    }

    /**
     * For each planned license with a matching work plan license a new reservation record
     * is created referencing both plan and work plan
     *
     * @throws MXException
     * @throws RemoteException
     */
    protected void generateReservations() throws MXException, RemoteException
    {
        MboSetRemote licenses = wo.getMboSet("TLOAMPLANNEDLICS");
        MboRemote license;
        // Reservations record whether they were entered on a task, meaning a work order whose
        // taskid is set.
        boolean isTask = !wo.isNull("taskid");
        if (licenses != null)
        {
            for (int n = 0; (license = licenses.getMbo(n)) != null; n++)
            {
                // A planned license with no work plan license of the same number and org gets no
                // reservation.
                MboRemote wplicense = findMatchingWPLicense(license);
                if (wplicense != null)
                {
                    MboSetRemote reservations = license.getMboSet("TAMITLICRESERV");
                    // Capacity is set without the 11L modifier, so its normal field validation
                    // runs, while the other fields are set with 11L.
                    MboRemote reservation = reservations.add();
                    reservation.setValue("refwo", wo.getString("wonum"), 11L);
                    reservation.setValue("enteredastask", isTask, 11L);
                    reservation.setValue("siteid", wo.getString("siteid"), 11L);
                    reservation.setValue("capacity", wplicense.getString("requestedcap"));
                    reservation.setValue("linecost", wplicense.getString("linecost"), 11L);
                    reservation.setValue("requestedby", wplicense.getString("requestedby"), 11L);
                    reservation.setValue("requesteddate", wplicense.getString("requesteddate"), 11L);
                    reservation.setValue("requireddate", wplicense.getString("requireddate"), 11L);
                }
            }
        }
    }

    /**
     * Deletes all reservations for this work order/task and is called when the WO changes from approved to some further status
     *
     * @param accessModifier
     * @throws MXException
     * @throws RemoteException
     */
    protected void deleteReservations(long accessModifier) throws MXException, RemoteException
    {
        MboSetRemote wplicenses = wo.getMboSet("TAMITPLANWITHRESERV");
        MboRemote wplicense;
        if (wplicenses != null)
        {
            for (int n = 0; (wplicense = wplicenses.getMbo(n)) != null; n++)
            {
                MboSetRemote reservations = wplicense.getMboSet("TAMITLICRESERV");
                MboRemote reservation;
                for (int m = 0; (reservation = reservations.getMbo(m)) != null; m++)
                    reservation.delete(MboConstants.NOACCESSCHECK);
            }
        }
    }

    /**
     * Undeletes all reservations for this work order/task
     *
     * @throws MXException
     * @throws RemoteException
     */
    protected void undeleteReservations() throws MXException, RemoteException
    {
        // Reservations are reached here through TLOAMSHOWPLANLICENSE, a different relationship
        // from the one deleteReservations uses.
        MboSetRemote wplicenses = wo.getMboSet("TLOAMSHOWPLANLICENSE");
        MboRemote wplicense;
        if (wplicenses != null)
        {
            for (int n = 0; (wplicense = wplicenses.getMbo(n)) != null; n++)
            {
                MboSetRemote reservations = wplicense.getMboSet("TAMITLICRESERV");
                MboRemote reservation;
                for (int m = 0; (reservation = reservations.getMbo(m)) != null; m++)
                {
                    reservation.undelete();
                }
            }
        }
    }

    /**
     * Returns the work plan license with the same license number and organization,
     * or null if there is none
     *
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    protected MboRemote findMatchingWPLicense(MboRemote license) throws MXException, RemoteException
    {
        String licnum = license.getString("licensenum");
        String orgid = license.getString("orgid");
        MboSetRemote wplicenses = wo.getMboSet("TLOAMWPLICENSE");
        MboRemote wplicense;
        if (wplicenses != null)
        {
            for (int n = 0; (wplicense = wplicenses.getMbo(n)) != null; n++)
            {
                String licnum2 = wplicense.getString("licensenum");
                String orgid2 = wplicense.getString("orgid");
                // The first match in set order is returned; later duplicates with the same number
                // and org are ignored.
                if (licnum.equals(licnum2) && orgid.equals(orgid2))
                    return wplicense;
            }
        }
        return null;

    }

    /**
     * The following two methods copy the jobplan licenses to the showplan tab
     * and the reverse to create the jobplan licenses from these lines.
     */

    public void copyJobPlanToWorkPlan(MboValue jpnum) throws MXException, RemoteException
    {
        // Old show-plan lines are cleared when jpnum is cleared or replaces an earlier value. They
        // are only marked for deletion when jpnum is read-only, and removed outright otherwise.
        if (jpnum.isNull() || !jpnum.getPreviousValue().isNull())
        {
             if (jpnum.isReadOnly())
            {
                wo.getMboSet("TLOAMSHOWPLANLICENSE").deleteAll(MboConstants.NOACCESSCHECK);
            }
            else
            {
                wo.getMboSet("TLOAMSHOWPLANLICENSE").deleteAndRemoveAll();
            }
        }
        if (!jpnum.isNull())
        {
            MboSetRemote wpLicenses = wo.getMboSet("TLOAMSHOWPLANLICENSE");
            MboSetRemote jobPlanSet = wo.getMboSet("JOBPLAN");
            // The first row of the JOBPLAN relationship is used as the job plan for this jpnum.
            MboRemote jobPlan = jobPlanSet.getMbo(0);
            MboSetRemote jobLicenses = jobPlan.getMboSet("TAMITJOBLICENSE");
            MboRemote jobLicense;
            for (int n = 0; (jobLicense = jobLicenses.getMbo(n)) != null; n++)
            {
                MboRemote wpLicense = wpLicenses.add();
                if (!jobLicense.isNull("orgid"))
                    wpLicense.setValue("orgid", jobLicense.getString("orgid"));
                String jpTask = jobLicense.getString("jptask");
                // The task is set with NOACCESSCHECK | NOVALIDATION_AND_NOACTION, so the license keeps the job plan's task number.
                wpLicense.setValue("taskid", jpTask, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                if (!wpLicense.isNull("taskid"))
                {
                    String task = wpLicense.getString("taskid");
                    MboSetRemote children = wo.getMboSet("SHOWTASKS");
                    MboRemote woCh;
                    int x = 0;
                    // Every child task is scanned without stopping at a match, so the last child
                    // with this task id decides the wonum.
                    while ((woCh = children.getMbo(x)) != null)
                    {
                        if (task.equals(woCh.getString("taskid")))
                        {
                            String woNum = woCh.getString("wonum");
                            wpLicense.setValue("wonum", woNum, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
                        }
                        x++;
                    }
                }
                // Its cost, copied from the job licence, counts on the work order of its task.
                if (!jobLicense.isNull("TAMITJOBLICENSEID"))
                    wpLicense.setValue("TAMITJOBLICENSEID", jobLicense.getLong("TAMITJOBLICENSEID"));
            }
        }
    }

    /**
     *  createJPFromWO - create the jobplan from the work plan lines (reverse)
     * @param jobPlan
     * @throws MXException
     * @throws RemoteException
     */
    public void createJPFromWO(MboRemote jobPlan) throws MXException, RemoteException
    {
        MboSetRemote jobLicenses = jobPlan.getMboSet("TAMITJOBLICENSE");
        MboSetRemote wpLicenses = wo.getMboSet("TLOAMSHOWPLANLICENSE");
        MboRemote jobLicense;
        MboRemote wpLicense;
        for (int n = 0; (wpLicense = wpLicenses.getMbo(n)) != null; n++)
        {
            jobLicense = jobLicenses.add();
            if (!wpLicense.isNull("orgid"))
                jobLicense.setValue("orgid", wpLicense.getString("orgid"));
            copyByCrossover(wpLicense, jobLicense, "TLOAMWPLICENSEID");
        }
    }

    /**
     * Utility method to populate target mbo fields from a source mbo according to the info
     * from the CROSSOVERDomain
     * @param source
     * @param target
     * @throws MXException
     * @throws RemoteException
     */
    protected void copyByCrossover(MboRemote source, MboRemote target, String triggerField) throws MXException, RemoteException
    {
        // The crossover domain on the target's trigger field lists the field pairs to copy. Each
        // source string is written to the target with NOACCESSCHECK | NOVALIDATION_AND_NOACTION.
        DomainInfo domainInfo = ((Mbo) target).getMboValue(triggerField).getMboValueInfo().getDomainInfo();
        if (domainInfo != null) // without a crossover domain on the trigger field nothing is copied
        {
            // The domain detail is read with a null key and is expected to be crossover detail.
            CROSSOVERDomainInfo.Detail detail = (CROSSOVERDomainInfo.Detail) domainInfo.getDetail(null);
            ArrayList<CrossoverFldDetail> fInfo = detail.getFieldInfo();
            CrossoverFldDetail fldDetail;
            for (int n = 0; n < fInfo.size(); n++)
            {
                fldDetail = fInfo.get(n);
                String sourceAttr = fldDetail.getSourceAttrName();
                String targetAttr = fldDetail.getTargetAttrName();
                String sourceValue = source.getString(sourceAttr);
                target.setValue(targetAttr, sourceValue, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
            }
        }
    }
}
