package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspbill.PlusPBillLineRemote;
import psdi.util.MXException;

/**
 * Keeps the invariant that either includedprice or minimumprice
 * is TRUE, but never both.
 */
public class PlusPFldPriceType extends MboValueAdapter
{
	public PlusPFldPriceType()
    {
    }

    public PlusPFldPriceType(MboValue mbovalue)
    {
        super(mbovalue);
    }
    
    //populates the price type flags from the PLUSPGBTRANS record
    public void initValue() throws MXException, RemoteException
    {
		// Unlike the amount fields, super.initValue() runs first here, so the flags below are set
		// after initialisation.
		super.initValue();
		MboRemote pmh = this.getMboValue().getMbo();

		// If this is not a PlusPBillLineRemote, 
		// don't do anything
		if (pmh == null || !(pmh instanceof PlusPBillLineRemote)) {
			return;
		}
		
		// Without a referenced work order or a PLUSPGBTRANS record, neither flag is touched, so
		// the one-true invariant rests on the stored values.
		if (!pmh.isNull("refwo")) {
			MboSetRemote ptset = pmh.getMboSet("PLUSPGBTRANS");
			if (!ptset.isEmpty()) {
				MboRemote pgbtRem = ptset.getMbo(0);
				// Only the first record is read; any type other than INCLUDE counts as minimum
				// price.
				String translator = getTranslator().toInternalString("PLUSPGBTRANSTYPE", pgbtRem.getString("type"), ptset.getMbo(0));
				if ("INCLUDE".equalsIgnoreCase(translator)) {
					pmh.setValue("includedprice", true, 11L);
					pmh.setValue("minimumprice", false, 11L);
				} else {
					pmh.setValue("includedprice", false, 11L);
					pmh.setValue("minimumprice", true, 11L);
				}
			}
		}
    }
}
