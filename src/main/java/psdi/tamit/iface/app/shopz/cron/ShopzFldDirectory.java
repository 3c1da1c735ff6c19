package psdi.tamit.iface.app.shopz.cron;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.tamit.iface.app.shopz.ShopzImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXException;

/**
 * Check that directory exists, can be created if it does not exist,
 * is readable and writable.
 */
public class ShopzFldDirectory extends AShopzFldNotNull implements ShopzImportConstants {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    private static final String CLASS_NAME = "ShopzFldDirectory";
    private static final String LOG_MSG = "Directory is null";

    /**
     * Default constructor
     *
     * @throws MXException
     */
    public ShopzFldDirectory(MboValue mbv) throws MXException {
        super(mbv, SHOPZ_IMPORT_NULL_DIRECTORY, LOG_MSG);
    }

    /**
     * Perform validation of the directory
     */
    @Override
    public void validate() throws MXException, RemoteException {

        // Get the value of the mbo
        super.validate();
        MboValue mbv = getMboValue();
        String directory = mbv.getString();
        // The message parameters are built before the test, so a failure message shows the
        // directory name.
        Object param[] = {
        		directory
        };
        if (BidiUtils.isBidiEnabled()) {
            try {
                param[0] = BidiUtils.buildAndPush(mboValue.getMbo().getName(), "", (String) param[0], mboValue
                        .getMbo().getUserInfo().getLangCode());
            } catch (RemoteException e) {
                param[0] = BidiUtils.buildAndPush(mboValue.getMbo().getName(), "", (String) param[0], "");
                e.printStackTrace();
            }
        }

        // Check the validity of the directory
        ShopzUtils.fileTest(directory,param);

    }
}
