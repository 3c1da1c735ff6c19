package psdi.tamit.iface.app.ppa.cron;

import psdi.mbo.MboValue;
import psdi.tamit.iface.app.ppa.PPAImportConstants;
import psdi.tamit.iface.app.shopz.cron.AShopzFldNotNull;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Abstract class for validating that a PPA import parameter is not null: the check is the one of
 * the Shopz import's parameters.
 */
public abstract class APPAFldNotNull extends AShopzFldNotNull implements PPAImportConstants {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public APPAFldNotNull(MboValue mbv, String msgKey, String logMsg)
        throws MXException {
        super(mbv, msgKey, logMsg);
    }
}
