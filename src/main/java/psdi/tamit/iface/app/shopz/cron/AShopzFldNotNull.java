package psdi.tamit.iface.app.shopz.cron;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.iface.app.shopz.ShopzImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Abstract class for validating that mbo value is not null
 */
public abstract class AShopzFldNotNull extends MboValueAdapter implements ShopzImportConstants {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    /**
     * Class reference passed to the log helper so messages name the concrete base class.
     */
    private static final Class CLASS = AShopzFldNotNull.class;


    /**
     * Default constructor
     *
     * @param mbv
     * @param msgKey
     * @param logMsg
     * @throws MXException
     */
    public AShopzFldNotNull(MboValue mbv, String msgKey, String logMsg)
        throws MXException {
        super(mbv);
        this.msgKey = msgKey;
        this.logMsg = logMsg;
    }

    /**
     * Check for no null
     *
     * @throws MXException, RemoteException
     */
    public void validate() throws MXException, RemoteException {

        // Get local refs
        final String METHOD = "validate";
        // Superclass validation runs first, so the null check comes after any inherited checks.
        super.validate();

        MboValue mbv = getMboValue();
        // A null value is logged and then rejected, and subclasses rely on this to guarantee a
        // non-null string before their own checks.
        if (mbv.isNull()) {
            tamitCronLogHelper.errorNote(CLASS, METHOD, logMsg);
            throw new MXApplicationException(MSG_GROUP, msgKey);
        }
    }


    /*****************************************************************************************************************
     * PRIVATE INSTANCE VARIABLES
     ****************************************************************************************************************/

    private String msgKey = null;
    private String logMsg = null;


}
