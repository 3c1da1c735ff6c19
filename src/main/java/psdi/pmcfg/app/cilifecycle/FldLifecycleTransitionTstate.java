/*
 * Serves as the value list and validation for a lifecycle transition's target-state field. getList
 * narrows the inherited synonym list to CISTATUS values that name states of the origin state's
 * lifecycle, other than the origin state itself. action then stores the id of the lifecycle state
 * matching the chosen value as the transition's TARGET. The origin is the owning state when the
 * transition is reached through one; otherwise it comes from the transition's own reference.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

public class FldLifecycleTransitionTstate extends SynonymDomain
{

    private static final String COPYRIGHT="\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
        "(C)Copyright Acme Software 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    private static final Class CLASS=FldLifecycleTransitionTstate.class;

    public FldLifecycleTransitionTstate(MboValue mv)
    {
        super(mv);
    }

    /**
     * This method will renarrow the target state dropdown list to exclude
     * the source state in the transition
     *
     * @return MboSetRemote
     * @throws MXException
     * @throws RemoteException
     */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        final String methodName="getList";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        // The mbo behind this field must be a lifecycle state transition; any other mbo fails this
        // cast.
        PmCfgLifecycleStateTransitionRemote lctran=
            (PmCfgLifecycleStateTransitionRemote)getMboValue().getMbo();
        MboRemote owner=lctran.getOwner();
        PmCfgLifecycleStateRemote origin;
        // When the transition set hangs under a state, that owner is the origin; otherwise the
        // transition's reference supplies it.
        if ( owner instanceof PmCfgLifecycleStateRemote )
        {
            PmCfgLogHelper.debugNote(CLASS,methodName,"Using owner to get origin");
            origin=(PmCfgLifecycleStateRemote)owner;
        }
        else
        {
            PmCfgLogHelper.debugNote(CLASS,methodName,"Using reference to get origin");
            origin=lctran.getOriginalLCState();
        }
        MboSetRemote valueListSet=(MboSetRemote)super.getList();
        // The id and lifecycle are appended as unquoted numbers. For example, origin id 42 in
        // lifecycle 7 gives "... where PMCFGLCSTATID <> 42 AND LIFECYCLE = 7)".
        String addSqlWhere=new StringBuilder().append("domainid = 'CISTATUS' and value in (select state from PMCFGLCSTAT where ").
                append("PMCFGLCSTATID").append(" <> ").append(origin.getID()).append(" AND ").
                append("LIFECYCLE").append(" = ").append(origin.getInt("LIFECYCLE")).
                append(")").toString();
        String relationWhere=valueListSet.getRelationship();
        // A blank inherited relationship is replaced by the filter; a non-blank one is ANDed with
        // it, so the inherited restriction still holds.
        if ( relationWhere==null || relationWhere.trim().length()==0 )
        {
            relationWhere=addSqlWhere;
        }
        else
        {
            relationWhere=new StringBuilder().append(relationWhere).append(" AND ").append(addSqlWhere).toString();
        }
        PmCfgLogHelper.debugNote(CLASS,methodName,"relationWhere"+relationWhere);
        valueListSet.setRelationship(relationWhere);
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
        return valueListSet;
    }

    /**
     * The state picked or typed is the transition's target: the lifecycle's state of that name (MATCHING_STATE); a name that
     * is no state of the lifecycle leaves the transition no target.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        MboRemote lctran=getMboValue().getMbo();
        // Only the first row of MATCHING_STATE is read, so any further matches are ignored.
        MboRemote target=lctran.getMboSet(PmCfgLifecycleStateTransitionSetRemote.MATCHING_STATE).getMbo(0);
        if ( target==null )
            lctran.setValueNull(PmCfgLifecycleStateTransitionSetRemote.TARGET,11L);
        else
            lctran.setValue(PmCfgLifecycleStateTransitionSetRemote.TARGET,((PmCfgLifecycleStateRemote)target).getID(),11L);
    }

}
