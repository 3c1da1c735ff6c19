/*
 * Handles the upper bound of a range on usage, asset range or asset specification rows, as the
 * mirror of PlusPFldBSRangeFrom. init() and action() set access and make rangefrom required.
 * action() also revalidates the owner's pricing through PlusPFldBSUtil. validate() checks the
 * bounds against sibling rows.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldBSRangeTo extends MboValueAdapter {
    private PlusPFldBSUtil bsUtil = new PlusPFldBSUtil();
    public PlusPFldBSRangeTo(MboValue mbv)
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

    public void action() throws MXException, RemoteException
    {
        super.action();
        // checkAccessAlphanum runs again after each change, so the lock follows the specification
        // data type whenever the field is set.
        bsUtil.checkAccessAlphanum(getMboValue());
        changeRequisites();
        bsUtil.validateAssetRangeAndPrice(getMboValue());
    }

    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MboValue rangeTo = getMboValue();
        MboValue rangeFrom = getMboValue("rangefrom");

        // An empty upper bound skips every range and overlap check.
        if (rangeTo.isNull())
            return;

        double rangeToDbl = (double) rangeTo.getDouble();
        Mbo obj = (Mbo) rangeTo.getMbo();
        String obj_attribute = "";
        
        // The upper bound is passed as rangeVal, so it is the value tested against each sibling
        // range of the same group.
        if (obj.isBasedOn("PLUSPBSACTUSE")) {
            obj_attribute = "usagemeter";
        } else if (obj.isBasedOn("PLUSPBSASSETRANGE")) {
            obj_attribute = "classstructureid";
        } else if (obj.isBasedOn("PLUSPBSASSETSPEC")) {
            obj_attribute = "assetattrid";
        }

        bsUtil.validateRange(rangeFrom, rangeTo, obj_attribute, rangeToDbl);
    }

    /**
     * Setting an upper bound makes rangefrom required, and clearing it makes rangefrom optional
     * again.
     */
    protected void changeRequisites() throws MXException, RemoteException
    {
        MboValue rangeTo = getMboValue();
        MboValue rangeFrom = getMboValue("rangefrom");

        if (!rangeTo.isNull())
            rangeFrom.setRequired(true);
        else
            rangeFrom.setRequired(false);
    }
}
