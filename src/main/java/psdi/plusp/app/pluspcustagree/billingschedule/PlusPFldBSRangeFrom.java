/*
 * Handles the lower bound of a range on usage, asset range or asset specification rows;
 * PlusPFldBSRangeTo mirrors it for the upper bound. init() and action() set access and make
 * rangeto required. action() also revalidates the owner's pricing through PlusPFldBSUtil.
 * validate() checks the bounds against sibling rows.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldBSRangeFrom extends MboValueAdapter {
    private PlusPFldBSUtil bsUtil = new PlusPFldBSUtil();

    public PlusPFldBSRangeFrom(MboValue mbv)
    {
        super(mbv);
    }

    public void init() throws MXException, RemoteException
    {
        super.init();
        bsUtil.checkAccess(getMboValue());
        changeRequisites();
        // Flag 512 is set only after the access and requiredness set-up has run.
        getMboValue().setFlag(512L, true);
    }

    /**
     * checkAccessAlphanum runs again after each change, so the lock follows the specification data
     * type whenever the field is set.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        bsUtil.checkAccessAlphanum(getMboValue());
        changeRequisites();
        bsUtil.validateAssetRangeAndPrice(getMboValue());
    }

    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MboValue rangeFrom = getMboValue();
        MboValue rangeTo = getMboValue("rangeto");

        // An empty lower bound skips every range and overlap check.
        if (rangeFrom.isNull())
        {
            return;
        }

        double rangeFromDbl = (double) rangeFrom.getDouble();
        Mbo obj = (Mbo) rangeFrom.getMbo();
        String obj_attribute = "";

        // Chooses the column that groups sibling rows for the overlap check: usagemeter,
        // classstructureid or assetattrid, depending on the row's object.
        if (obj.isBasedOn("PLUSPBSACTUSE")) {
            obj_attribute = "usagemeter";
        } else if (obj.isBasedOn("PLUSPBSASSETRANGE")) {
            obj_attribute = "classstructureid";
        } else if (obj.isBasedOn("PLUSPBSASSETSPEC")) {
            obj_attribute = "assetattrid";
        }

        bsUtil.validateRange(rangeFrom, rangeTo, obj_attribute, rangeFromDbl);
    }

    /**
     * Setting a lower bound makes rangeto required, and clearing it makes rangeto optional again.
     */
    protected void changeRequisites() throws MXException, RemoteException
    {
        MboValue rangeFrom = getMboValue();
        MboValue rangeTo = getMboValue("rangeto");

        if (!rangeFrom.isNull())
            rangeTo.setRequired(true);
        else
            rangeTo.setRequired(false);
    }

}
