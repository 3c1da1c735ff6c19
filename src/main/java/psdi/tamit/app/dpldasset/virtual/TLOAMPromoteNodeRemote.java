package psdi.tamit.app.dpldasset.virtual;

import java.rmi.RemoteException;

import psdi.app.dpldasset.virtual.PromoteNodeRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Result flags from setDefaults are bits and are tested with masks, so they must stay distinct
 * powers of two.
 */
public interface TLOAMPromoteNodeRemote extends PromoteNodeRemote {
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public static final int DEFAULTS_INCOMPATIBLE_CUSTOMER_LOCATION = 1;
    public static final int DEFAULTS_INCOMPATIBLE_CUSTOMER_ITEM = 2;
    public static final int DEFAULTS_INCOMPATIBLE_CUSTOMER_CLASSIFICATION = 4;
    /**
     * Union of the three incompatible bits, 1 | 2 | 4 = 7, so one mask test catches any of them.
     */
    public static final int DEFAULTS_INCOMPATIBLE_CUSTOMER = 7;
    public static final int DEFAULTS_INVALID_CUSTOMER = 8;
    /**
     * A promotion status passed to addResult, not a defaults bit.
     */
    public static final int STATUS_LINKED = 10;

    public String getWouldBeCustomer() throws RemoteException;
}
