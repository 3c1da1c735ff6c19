package psdi.tamit.iface.app.ppa.cron;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tamit.iface.app.ppa.PPAImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field validator for the Status column: the value must be non-null and must translate to an
 * internal value of the TLOAMLICSTATUS domain.
 */
public class PPAFldStatus extends APPAFldNotNull implements
		PPAImportConstants {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final String CLASS_NAME = "PPAFldStatus";
	private static final String LOG_MSG = "Status is null";

	public PPAFldStatus(MboValue mbv) throws MXException {
		// The message key and log text are handed to the parent, which raises the error when the
		// value is null.
		super(mbv, "paramNullStatus", LOG_MSG);
	}

	/**
	 * Validate the contents of a field
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void validate ()
		throws MXException, RemoteException
	{
		// The null check runs first, so the translation below never sees a missing value.
		super.validate();
		
		/* Validate that the Status field contains a valid synonym from the Status list.
		 * The string value is translated to internal value so the base language value
		 * will be compared (e.g. U.S. English).
		 */ 
		MboValue mbv = getMboValue();
		
		try {
			// Test the translation of the contents of this field to internal value
			getTranslator().toInternalString("TLOAMLICSTATUS", mbv.getString());
		} catch (MXException mxe) {
			// The toInternalString() failed so the status is invalid. Create a message
			//   extracting all Status values from the database. 
			Mbo mbo = mbv.getMbo();
			MboSetRemote licStatusSet = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", mbo.getUserInfo());
			// Flag 39 is set on the lookup set before it is read; the set is only used to list
			// values for the error message.
			licStatusSet.setFlag(39L, true);
			SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "domainid = :1");
			sqf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "TLOAMLICSTATUS");
			licStatusSet.setWhere(sqf.format());
			MboRemote statusMbo = licStatusSet.moveFirst();
			StringBuffer sb = new StringBuffer();
			// Joins the VALUE of every synonym row with ", ", so three rows give "A, B, C" and no
			// trailing separator; no rows give an empty list.
			while (statusMbo != null) {
				sb.append(statusMbo.getString("VALUE"));
				statusMbo = licStatusSet.moveNext();
				if (statusMbo != null) {
					sb.append(", ");
				}
			}
			licStatusSet.close();
			Object param [] = new Object[] {sb.toString()};
			if (BidiUtils.isBidiEnabled()) 
			{
		            try 
		            {
						// For bidirectional text the list is rebuilt using the user's language; if
						// that language cannot be read, an empty language code is used instead.
						param[0] = BidiUtils.buildAndPush(mboValue.getMbo().getName(), "", (String) param[0], mboValue.getMbo().getUserInfo().getLangCode());
					} 
		            catch (RemoteException e) 
					{
						param[0] = BidiUtils.buildAndPush(mboValue.getMbo().getName(), "", (String) param[0], "");
						e.printStackTrace();
					}
		   }
			throw new MXApplicationException("tamitppa", "paramInvalidStatus", param);
		}
	}
}
