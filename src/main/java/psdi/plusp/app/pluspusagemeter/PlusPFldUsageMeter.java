/*
 * Checks the usage meter against PLUSPUSAGEMETER rows in the same org. When the meter changes, its
 * unit of measure is copied onto the record.
 */
package psdi.plusp.app.pluspusagemeter;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldUsageMeter extends MAXTableDomain
{
    public PlusPFldUsageMeter(MboValue mboValue)
    {
        super(mboValue);
        setRelationship("PLUSPUSAGEMETER","orgid=:orgid and usagemeter=:usagemeter");
        setLookupKeyMapInOrder(new String[]{"orgid","usagemeter"},new String[]{"orgid","usagemeter"});
        // default list criteria
        if (getMboValue().getMbo()!=null && !getMboValue().getMbo().isZombie()) {
            setListCriteria("orgid =:orgid");
        }
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboValue mboValue = getMboValue();
        if (mboValue != null) {
            Mbo mbo = mboValue.getMbo();
            // Clearing the meter also clears UNITOFMEASURE, so no stale unit is left behind.
            if (mboValue.isNull()) {
                mbo.setValueNull("UNITOFMEASURE",MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
            }
            else {
                MboSetRemote mtrset = mbo.getMboSet("PLUSPUSAGEMETER");
                // If no matching meter row is found, UNITOFMEASURE keeps its old value.
                if (mtrset != null && !mtrset.isEmpty()) {
	                MboRemote mtr = mtrset.getMbo(0);
	                mbo.setValue("UNITOFMEASURE", mtr.getString("UNITOFMEASURE"),MboConstants.NOACCESSCHECK|MboConstants.NOVALIDATION_AND_NOACTION);
                }
            }
        }
    }
}
