// Stand-in for the host's host framework (CI): written from the callers in the program. A CI is a
// record with a status; its moves go through the CI lifecycle's status handler that the program ships
// (psdi.pmcfg.app.cilifecycle.PmCfgStatusHandler, found by name as the host finds it), else the CI one.
package psdi.app.ci;

public class CI extends psdi.mbo.StatefulMbo implements psdi.app.ci.CIRemote
{
    private psdi.mbo.StatusHandler statusHandler;

    @Override
    protected psdi.mbo.StatusHandler getStatusHandler()
    {
        if (statusHandler == null)
        {
            try
            {
                statusHandler = (psdi.mbo.StatusHandler) Class.forName("psdi.pmcfg.app.cilifecycle.PmCfgStatusHandler").getConstructor(CI.class).newInstance(this);
            }
            catch (ReflectiveOperationException e)
            {
                statusHandler = new psdi.app.ci.CIStatusHandler(this);
            }
        }
        return statusHandler;
    }

    protected void deleteIfNotMarkedForDelete(psdi.mbo.MboSetRemote relatedCISet, java.util.Hashtable<String, String> relationsToBeDeleted, java.lang.String identifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected void deleteAssociatedRecords(java.util.Hashtable<String, String> relationsToBeDeleted) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public com.ibm.tivoli.maximo.srvad.app.ServiceAddressRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Boolean hasCoords() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** whether the CI's status lets it change: any but a decommissioned one (CISTATUS DECOMMISSIONED) */
    public boolean statusAllowsChange() throws java.rmi.RemoteException, psdi.util.MXException
    {
        return !"DECOMMISSIONED".equals(getInternalStatus());
    }

    public void checkOtherApplications() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** forgets the CIs that the status moves of this user's session went through */
    public void clearChangeStatusCacheForCIs() throws psdi.util.MXException, java.rmi.RemoteException
    {
        changeStatusForCIs.remove(getKeyForSession(getUserInfo()));
    }

    /** a status move of a CI moves the CIs it contains too (getChildCIsAndChangeStatus), each once in one cascade */
    @Override
    public void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo, long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<String> seen = changeStatusForCIs.computeIfAbsent(getKeyForSession(getUserInfo()), k -> java.util.Collections.synchronizedList(new java.util.ArrayList<String>()));
        boolean first = seen.isEmpty();
        seen.add(getString("CINUM"));
        try
        {
            super.changeStatus(status, date, memo, access);
            getChildCIsAndChangeStatus(status, date, memo);
        }
        finally
        {
            if (first)
                clearChangeStatusCacheForCIs();
        }
    }

    /** a CI changed is stamped with who changed it and when (a status move of the CI lifecycle's CI skips this and stamps
     *  them itself, PmCfgCI.modify) */
    @Override
    public void modify() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("CHANGEDATE", psdi.server.MXServer.getMXServer().getDate(), 11L);
        setValue("CHANGEBY", getUserName(), 11L);
    }

    /** the CIs this one contains follow its status moves: the subclasses move them */
    protected void getChildCIsAndChangeStatus(java.lang.String status, java.util.Date date, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void getChildCIsAndDelete(long accessModifier, java.util.Hashtable cisToBeDeleted, java.util.Hashtable relationsToBeDeleted) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void getChildCIsAndUndelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the key of a user's session among the status moves: the user */
    public java.lang.String getKeyForSession(psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return userInfo.getUserName();
    }

    /** deletes this CI alone, as the plain record's delete does */
    public void mboDelete(long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(accessModifier);
    }

    /** the collections the CI is a member of, separated by commas ("" for none) */
    public java.lang.String partOfCollection() throws psdi.util.MXException, java.rmi.RemoteException
    {
        StringBuilder b = new StringBuilder();
        psdi.mbo.MboSetRemote details = getMboSet("COLLECTDETAILS");
        for (int i = 0; details.getMbo(i) != null; i++)
            b.append(b.length() == 0 ? "" : ", ").append(details.getMbo(i).getString("COLLECTIONNUM"));
        return b.toString();
    }

    /** the CI's status moves are kept in its CISTATUS records */
    @Override
    protected psdi.mbo.MboSetRemote getStatusHistory() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("CISTATUS");
    }

    public void undelete(java.util.Hashtable relationsToBeDeleted) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    /** the CIs each session's status moves went through, so that a cascade moves each once */
    protected static final java.util.Hashtable<String, java.util.List<String>> changeStatusForCIs = new java.util.Hashtable<>();
    protected java.lang.String sessionKey;

    public CI(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** what a CI takes from the asset its number names (none: the number cleared or unknown), after the number is set: the
     *  program's CI (CCICI) takes its site, organisation, location and primary user; a plain one takes nothing */
    public void actionOnAssetNumFld(psdi.mbo.MboRemote asset) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLinkToActualCI(java.lang.String actcinum, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
