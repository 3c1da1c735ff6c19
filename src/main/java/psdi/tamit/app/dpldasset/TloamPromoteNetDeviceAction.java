package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.PromoteNetDeviceAction;
import psdi.app.dpldasset.virtual.PromoteNodeRemote;
import psdi.app.dpldasset.virtual.PromoteValuesRemote;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.app.dpldasset.virtual.TLOAMPromoteNodeRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Promotes a network device; a defaults pass that reports an invalid customer aborts the promotion
 * instead of only warning.
 */
public class TloamPromoteNetDeviceAction extends PromoteNetDeviceAction {
    protected static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TloamPromoteNetDeviceAction.class;

    protected void applyDefaults(PromoteNodeRemote promtionObject,
            PromoteValuesRemote defaults) throws MXException, RemoteException {
        final String METHOD = "applyDefaults";
        tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

        // The false flag marks this as not coming from the apply-defaults button; the returned
        // value is a bit mask of outcome flags.
        int defaultsStatus = promtionObject.setDefaults(defaults, false);

        // Only the invalid-customer bit aborts here; the incompatible-customer bits 1, 2 and 4
        // pass through silently.
        if ((defaultsStatus & TLOAMPromoteNodeRemote.DEFAULTS_INVALID_CUSTOMER) != 0) {
            String invalidCustomer = ((TLOAMPromoteNodeRemote) promtionObject).getWouldBeCustomer();
            Object param[] = { invalidCustomer };
            // With bidi enabled the customer value is wrapped for display against the
            // pluspcustomer attribute before it goes into the message.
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
