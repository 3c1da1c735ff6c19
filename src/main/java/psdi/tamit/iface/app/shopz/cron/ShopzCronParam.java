package psdi.tamit.iface.app.shopz.cron;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * ShopzImportCronParam MboSet class for use in calling validation methods
 * from the Cron Task Definition application for cron task parameters.  This
 * object is instantiated but normally only saved by the intelligent actions
 * in the cron task definition application.  Properties of interest in any
 * Mbo class used in this way are those specifying the attribute accessors.
 */
public class ShopzCronParam extends NonPersistentMbo implements ShopzCronParamRemote {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Default constructor with no arguments needed
     * @param ms
     * @throws MXException, RemoteException
     */
    public ShopzCronParam(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

}
