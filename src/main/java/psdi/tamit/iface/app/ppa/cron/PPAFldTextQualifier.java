/*
 * Field class for the text qualifier that adds no logic of its own; its constructor only passes
 * the bound value, the message key paramNullTextQualifier and its log text to APPAFldNotNull.
 */
package psdi.tamit.iface.app.ppa.cron;

import psdi.mbo.MboValue;
import psdi.tamit.iface.app.ppa.PPAImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class PPAFldTextQualifier extends APPAFldNotNull implements PPAImportConstants {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final String CLASS_NAME = "PPAFldTextQualifier";
	private static final String LOG_MSG = "Text Qualifier is null";

	public PPAFldTextQualifier(MboValue mbv) throws MXException {
		super(mbv, "paramNullTextQualifier", LOG_MSG);
	}
}
