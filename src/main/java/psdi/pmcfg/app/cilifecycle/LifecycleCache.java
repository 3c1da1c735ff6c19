/*
 * Caches a StateTuple for each state name of one lifecycle, recording whether the state is the
 * default or protected and which states it can move to. The constructor keeps only the lifecycle's
 * id. On each retrieve the cache loads the lifecycle again through a system-user set, finds the
 * state by name, builds the tuple and closes that set. The DEFAULT_STATE key is the exception: it
 * resolves to the lifecycle's default state, and getDefaultTuple reads through it via the
 * inherited get.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.SimpleCache;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.server.MXServer;
import psdi.util.MXException;

class LifecycleCache extends SimpleCache<String,StateTuple>
{

    private static final String COPYRIGHT="\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
        "(C)Copyright Acme Software 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    /**
     * Passed to SimpleCache as the maximum age: 15000 ms, or 15 seconds.
     */
    protected static final long CACHE_MAX_AGE_MS=15000;
    /**
     * In retrieve, :1 is bound to the lifecycle id and :2 to the requested state name.
     */
    protected static final String LOOKUP_STATE=":1 = LIFECYCLE AND STATE = :2";
    /**
     * A lookup under this key is answered with the lifecycle's default state, not a state of this
     * name.
     */
    static final String DEFAULT_STATE="___DEFAULT_STATE___";
    private static final Class CLASS=LifecycleCache.class;
    private static final boolean REQUIRES_RFC=false;

    /**
     * Only the id is held, so every retrieve works on a freshly read lifecycle rather than a
     * long-lived mbo.
     */
    protected long lcId;

    /**
     * Creates the cache for the given lifecycle, keeping only its id.
     * 
     * @param lifecycle
     * @throws MXException
     */
    LifecycleCache(PmCfgLifecycleRemote lifecycle) throws MXException
    {
        super(true,CACHE_MAX_AGE_MS);
        try
        {
            // A RemoteException while reading the id is rethrown wrapped as an MXException.
            this.lcId=lifecycle.getID();
        }
        catch (RemoteException re)
        {
            throw PmCfgUtil.wrapRemote(re);
        }
    }

    /**
     * Get a handle to the lifecycle business object for which this cache is
     * responsible.
     * 
     * @return
     */
    private PmCfgLifecycleRemote getLifecycle()
    {
        try
        {
            // A new set is opened under the system user and filtered to this lifecycle's id.
            // getMbo(0) yields null when no row matches, and both exception types are printed and
            // also end in null.
            PmCfgLifecycleSetRemote set=(PmCfgLifecycleSetRemote)MXServer.getMXServer().getMboSet("PMCFGLC",MXServer.getMXServer().getSystemUserInfo());
            set.setWhere("pmcfglcid="+this.lcId);
            set.reset();
            return (PmCfgLifecycleRemote)set.getMbo(0);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (MXException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.pmcfg.util.SimpleCache#retrieve(java.lang.Object)
     */
    @Override
    protected StateTuple retrieve(String key) throws MXException
    {
        final String methodName="retrieve";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        StateTuple tuple=null;
        PmCfgLifecycleRemote lifecycle=getLifecycle();
        try
        {
            PmCfgLifecycleStateRemote lcState;
            // For the default key, key is replaced by the default state's real name, so the tuple
            // carries that name rather than the sentinel.
            if ( DEFAULT_STATE.equals(key) )
            {
                lcState=lifecycle.getDefaultLifecycleState();
                key=lcState.getState();
            }
            else
            {
                SqlFormat sqf=new SqlFormat(lifecycle.getUserInfo(),LifecycleCache.LOOKUP_STATE);
                sqf.setLong(1,lcId);
                sqf.setObject(2,"PMCFGLCSTAT","STATE",key);
                String sql=sqf.format();
                // The named set is reset so it is queried afresh; moveFirst gives null when no
                // state has that name.
                MboSetRemote lcStates=lifecycle.getMboSet("PMCFGLCSTAT_STATE","PMCFGLCSTAT",sql);
                lcStates.reset();
                lcState=(PmCfgLifecycleStateRemote)lcStates.moveFirst();
            }
            // When no state is found, tuple stays null and null is returned.
            if ( lcState!=null )
            {
                tuple=new StateTuple(key,lcState.isDefault(),lcState.isProtected());
                tuple.addTargets(lcState.getTargetStates());
            }
        }
        catch (RemoteException re)
        {
            throw PmCfgUtil.wrapRemote(re);
        }
        finally
        {
            // The lifecycle's set is closed even when the lookup throws, because each retrieve
            // opens a new one.
            closeOwner(lifecycle);
        }
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
        return tuple;
    }

    /**
     * Tolerates null, which getLifecycle returns on failure, and closes the set that holds the
     * lifecycle.
     */
    private void closeOwner(PmCfgLifecycleRemote lifecycle) throws MXException
    {
        if ( lifecycle==null )
        {
            return;
        }
        try
        {
            lifecycle.getThisMboSet().close();
        }
        catch (RemoteException re)
        {
            throw PmCfgUtil.wrapRemote(re);
        }
    }

    /**
     * Get the default state tuple, first looking to the cache and
     * failing that, retrieving it from the lifecycle.
     * 
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    StateTuple getDefaultTuple() throws MXException, RemoteException
    {
        return get(DEFAULT_STATE);
    }

}
