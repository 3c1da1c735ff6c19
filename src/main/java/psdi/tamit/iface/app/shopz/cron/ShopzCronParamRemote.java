package psdi.tamit.iface.app.shopz.cron;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for ShopzCronParam
 */

public interface ShopzCronParamRemote extends MboRemote {

    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
