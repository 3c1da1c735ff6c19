package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspbill.PlusPBillLineRemote;
import psdi.util.MXException;

public class PlusPFldMaterials extends MboValueAdapter
{

    public PlusPFldMaterials()
    {
    }

    public PlusPFldMaterials(MboValue mbovalue)
    {
        super(mbovalue);
    }

	/**
	 * Materials is set before super.initValue() so the initialised value already holds the
	 * transaction amount.
	 */
	public void initValue() throws MXException, RemoteException {
		MboRemote pmh = this.getMboValue().getMbo();
		
		// If this is not a PlusPBillLineRemote, only
		// run initValue() and don't do anything else
		if (pmh == null || !(pmh instanceof PlusPBillLineRemote)) {
			super.initValue();
			return;
		}

		// Without a referenced work order, materials keeps its default.
		if (!pmh.isNull("refwo")) {
			MboSetRemote ptset = pmh.getMboSet("PLUSPGBTRANS");

			// Only if PLUSPGBTRANS is populated will the Materials values be set
			if (!ptset.isEmpty()) {
				MboRemote pgbtRem = ptset.getMbo(0);
				// Only the first PLUSPGBTRANS record is read; any type other than INCLUDE uses the
				// minimum amount.
				String translator = getTranslator().toInternalString("PLUSPGBTRANSTYPE", pgbtRem.getString("type"), ptset.getMbo(0));

				if ("INCLUDE".equalsIgnoreCase(translator)) {
					pmh.setValue("materials", pgbtRem.getDouble("incmaterial"), 11L);
				} else {
					pmh.setValue("materials", pgbtRem.getDouble("minmaterial"), 11L);
				}
			}
		}

		super.initValue();
	}
}
