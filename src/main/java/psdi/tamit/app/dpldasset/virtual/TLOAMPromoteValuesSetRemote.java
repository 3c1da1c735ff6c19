package psdi.tamit.app.dpldasset.virtual;

import psdi.app.dpldasset.virtual.PromoteValuesSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Marker interface for the remote view of the defaults set.
 */
public interface TLOAMPromoteValuesSetRemote extends PromoteValuesSetRemote {
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
