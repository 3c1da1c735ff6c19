package psdi.tamit.iface.app.shopz.cron;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * MBOSetRemote interface for ShopzImportCronMbo
 */
public interface ShopzCronParamSetRemote extends MboSetRemote {

    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
