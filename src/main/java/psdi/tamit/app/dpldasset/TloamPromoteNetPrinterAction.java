package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.PromoteNetPrinterAction;
import psdi.app.dpldasset.virtual.PromoteNodeRemote;
import psdi.app.dpldasset.virtual.PromoteValuesRemote;
import psdi.mbo.MboRemote;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.app.dpldasset.virtual.TLOAMPromoteNodeRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Promotes a network printer, with the same invalid-customer check as the network device action.
 */
public class TloamPromoteNetPrinterAction extends PromoteNetPrinterAction {
    protected static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TloamPromoteNetPrinterAction.class;

    /**
     * Every printer shares this one fixed defaults key, whatever the record passed in.
     */
    protected String getPromotionDefaultsKey(MboRemote mbo)
            throws RemoteException {
        return "DO_NOT_CHANGE_THIS_NPASSET";
    }

    protected void applyDefaults(PromoteNodeRemote promtionObject,
            PromoteValuesRemote defaults) throws MXException, RemoteException {
        final String METHOD = "applyDefaults";
        tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
        // The false flag marks this as not coming from the apply-defaults button; the result is a
        // bit mask of outcome flags.
        int defaultsStatus = promtionObject.setDefaults(defaults, false);

        // Only the invalid-customer bit aborts the promotion; the incompatible-customer bits are
        // ignored here.
        if ((defaultsStatus & TLOAMPromoteNodeRemote.DEFAULTS_INVALID_CUSTOMER) != 0) {
            String invalidCustomer = ((TLOAMPromoteNodeRemote) promtionObject).getWouldBeCustomer();
            Object param[] = { invalidCustomer };
            if (BidiUtils.isBidiEnabled()) {
                param[0] = BidiUtils.buildAndPush(promtionObject.getName(), "pluspcustomer",
                        (String) param[0], promtionObject.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("tloampromote", "invalidCustomerLog",
                    param);
        }
        tamitCronLogHelper.debugExit(CLASS, METHOD, "");
    }

}
