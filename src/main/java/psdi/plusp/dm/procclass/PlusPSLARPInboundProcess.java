/*
 * Customizes inbound processing of SLAs and response plans at three points. As each set is
 * created, a response plan in first position has READONLY cleared, and related-SLA sets are
 * flagged as deploy sets. After a record is replaced, applies-to conditions get their forMM flag
 * set. Before business rules run for SLA or PLUSPRESPPLAN, an incoming HIERARCHYPATH is turned
 * into a CLASSSTRUCTUREID through the asset catalog service, and a null path clears the id.
 */
package psdi.plusp.dm.procclass;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.plusprespplan.PlusPResponsePlan;
import psdi.plusp.app.pluspserviceagree.PlusPAppliesToCond;
import psdi.plusp.app.pluspserviceagree.PlusPAppliesToCondRemote;
import psdi.plusp.app.sla.PlusPRelatedSLASet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPSLARPInboundProcess extends MicSetIn
{

    /**
     * Sets forMM flag for PLUSPAPPLIESTOCOND MBOs.
     */
    @Override
    public void afterReplace(MboRemote mbo) throws MXException, RemoteException
    {
        if (mbo instanceof PlusPAppliesToCond)
        {
            ((PlusPAppliesToCondRemote)mbo).setForMM(true);
        }
        // The flag is set before the superclass runs its own after-replace handling.
        super.afterReplace(mbo);
    }

    /**
     * Clears READONLY on the PLUSPRESPPLAN MBO. Also, marks PlusPRelatedSLASet as a deploy set
     */
    @Override
	public MboSetRemote createMboSet(boolean fromParent, MboRemote parentMbo, MosDetailInfo mosInfo, String subobjectname)
            throws MXException, RemoteException
    {
        MboSetRemote result = super.createMboSet(fromParent, parentMbo, mosInfo, subobjectname);
        // Only the first record of the new set is examined; on an empty set a null record fails
        // the instanceof test.
        MboRemote currentMbo = result.getMbo(0);
        
        if (currentMbo instanceof PlusPResponsePlan)
        {
            // READONLY is cleared on incoming response plans so the inbound process can modify
            // them.
            currentMbo.setFlag(MboConstants.READONLY, false);
        }
        
        if (result instanceof PlusPRelatedSLASet)
        {
            result.setDMDeploySet(true);
        }

        return result;
    }

    /**
     * Resolves HIERARCHYPATH into the CLASSSTRUCTUREID attribute
     * for objects SLA and PLUSPRESPPLAN.
     */
	@Override
    public int checkBusinessRules(MboSetRemote mbosrFromPrevious, String objectName) throws MXException, RemoteException
    {

        if (INTEGRATIONLOGGER.isDebugEnabled())
        {
            INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");
        }
        if (objectName.equalsIgnoreCase("SLA") || objectName.equalsIgnoreCase("PLUSPRESPPLAN"))
        {
            // Three cases: a present non-null path is resolved, a present null path clears
            // CLASSSTRUCTUREID, and an absent path leaves CLASSSTRUCTUREID as sent.
            if (struc.isInCurrentData("HIERARCHYPATH") && !struc.isCurrentDataNull("HIERARCHYPATH"))
            {
                String hierarchypath = struc.getCurrentData("HIERARCHYPATH");
                if (INTEGRATIONLOGGER.isDebugEnabled())
                {
                    INTEGRATIONLOGGER.debug("hierarchypath=" + hierarchypath);
                }
                AssetCatalogServiceRemote assetCatalogService = ((AssetCatalogServiceRemote)MXServer.getMXServer().lookup("ASSETCATALOG"));
                MboRemote classStructMbo = assetCatalogService.getClassStructureFromPath(this.getUserInfo(), hierarchypath);
                // A path that matches no classification stops the message with
                // invalid_hierarchypath, passing the path as the message argument.
                if (classStructMbo == null)
                {
                    Object[] errPresentationObj =
                    { hierarchypath };
                    throw new MXApplicationException("iface", "invalid_hierarchypath", errPresentationObj);
                }
                String classStructureId = classStructMbo.getString("classstructureid");
                if (INTEGRATIONLOGGER.isDebugEnabled())
                {
                    INTEGRATIONLOGGER.debug("Got classStructureId:" + classStructureId);
                }
                // The resolved id replaces any CLASSSTRUCTUREID in the message before the
                // superclass applies the data.
                struc.setCurrentData("CLASSSTRUCTUREID", classStructureId);
            }
            else if (struc.isInCurrentData("HIERARCHYPATH") && struc.isCurrentDataNull("HIERARCHYPATH"))
            {
                struc.setCurrentDataNull("CLASSSTRUCTUREID");
            }
        }
        if (INTEGRATIONLOGGER.isDebugEnabled())
        {
            INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
        }
        // Other objects reach the superclass with their data untouched.
        return super.checkBusinessRules(mbosrFromPrevious, objectName);
    }

    public PlusPSLARPInboundProcess() throws MXException, RemoteException
    {
    }
}
