/*
 * Validates the classification of a billing-schedule asset row against the row's BILLASSETCI
 * setting. validate() runs the local check before the inherited one, then revalidates
 * RANGEPRICING. action() deletes the row's ranges when the classification is emptied.
 * getObjectName returns the internal PLUSPBILLASSETCI value of the row's BILLASSETCI as the object
 * name. It raises the same cannotBeUsed error as the local check when BILLASSETCI is empty.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.FldCommonClassStructureid;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldBSCommonClassStructureid extends FldCommonClassStructureid {

    public PlusPFldBSCommonClassStructureid(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }

    /**
     * After the inherited action, an empty classification removes the row's ranges through
     * deleteRanges, so no ranges stay tied to a classification that is no longer set.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        if (mboValue.getString().isEmpty())
        {
            PlusPBSAssetRemote pbs = (PlusPBSAssetRemote) getMboValue().getMbo();

            pbs.deleteRanges();
        }
    }

    /**
     * validateAssetCI runs first, so an empty BILLASSETCI or a repeated classification is reported
     * before the inherited checks run.
     */
    public void validate() throws MXException, RemoteException
    {
        validateAssetCI();
        super.validate();
        
        // RANGEPRICING is revalidated when a classification is set, and also when a previously set
        // one is cleared. Only an empty field that stays empty skips the check.
        if (!mboValue.getString().isEmpty() || !mboValue.getPreviousValue().isNull())
        {
            validateDependentFields();
        }
    }

    /**
     * Returns without checking when the field is null or its related classification set has no
     * first row. Otherwise it raises cannotBeUsed, with the classificationid and object name as
     * parameters, in two cases: BILLASSETCI is empty, or another row of the same set has the same
     * classstructureid and billassetci.
     */
    protected void validateAssetCI() throws MXException, RemoteException
    {
        if (getMboValue().isNull())
        {
            return;
        }

        ClassStructure classstructure = (ClassStructure) getMboSet().getMbo(0);
        // An unknown classification is reported by the inherited check.
        if (classstructure == null)
        {
            return;
        }

        MboRemote mbo = mboValue.getMbo();
        String billAssetCI = mbo.getString("BILLASSETCI");

        if (billAssetCI.isEmpty())
        {
            Object[] params = { classstructure.getString("classificationid"), mbo.getName() };
            // When bidirectional text support is on, both message parameters are rebuilt for the
            // user's language before the error is raised.
            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush(classstructure.getName(), "classificationid", ((String) params[0]), classstructure.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush("", "", (String) params[1], mbo.getUserInfo().getLangCode());

            }
            throw new MXApplicationException("assetcatalog", "cannotBeUsed", params);
        }
        MboSetRemote mboset = mbo.getThisMboSet();
        MboSetEnumeration e = new MboSetEnumeration(mboset);
        // mbo.equals skips the row itself. The two columns are compared exactly, so values that
        // differ only in case are not treated as a repeat.
        while (e.hasMoreElements())
        {
            MboRemote othermbo = e.nextMbo();
            if (!mbo.equals(othermbo) && mbo.getString("classstructureid").equals(othermbo.getString("classstructureid"))
                    && mbo.getString("billassetci").equals(othermbo.getString("billassetci")))
            {
                Object[] params = { classstructure.getString("classificationid"), mbo.getName() };
                if (BidiUtils.isBidiEnabled())
                {
                    params[0] = BidiUtils.buildAndPush(classstructure.getName(), "classificationid", ((String) params[0]), classstructure.getUserInfo().getLangCode());
                    params[1] = BidiUtils.buildAndPush("", "", (String) params[1], mbo.getUserInfo().getLangCode());
                }
                throw new MXApplicationException("assetcatalog", "cannotBeUsed", params);
            }
        }
    }

    /**
     * Sets flag 512 on RANGEPRICING only for the duration of its validate call. The finally block
     * clears the flag even when validation throws, so it never stays set afterwards.
     */
    protected void validateDependentFields() throws RemoteException, MXException
    {
        try
        {
            getMboValue("RANGEPRICING").setFlag(512L, true);
            getMboValue("RANGEPRICING").validate();
        }
        catch (RemoteException e)
        {
            throw e;
        }
        catch (MXException e)
        {
            throw e;
        }
        finally
        {
            getMboValue("RANGEPRICING").setFlag(512L, false);
        }
    }

    public String getObjectName() throws MXException, RemoteException
    {
        ClassStructure classstructure = (ClassStructure) getMboSet().getMbo(0);
        MboValue mbv = getMboValue();
        MboRemote mbo = mbv.getMbo();
        String billAssetCI = mbo.getString("BILLASSETCI");

        if (billAssetCI.isEmpty())
        {
            Object[] params = { classstructure.getString("classificationid"), mbo.getName() };
            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush(classstructure.getName(), "classificationid", ((String) params[0]), classstructure.getUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush("", "", (String) params[1], mbo.getUserInfo().getLangCode());

            }
            throw new MXApplicationException("assetcatalog", "cannotBeUsed", params);
        }
        // The stored value is mapped through the PLUSPBILLASSETCI domain to its internal value, so
        // the returned name does not depend on how the value is displayed.
        billAssetCI = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPBILLASSETCI", billAssetCI, mbo);
        return billAssetCI;
    }
}
