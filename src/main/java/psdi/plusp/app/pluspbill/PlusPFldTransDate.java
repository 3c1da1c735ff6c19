/*
 * When a transaction date is set, asks the FINANCIAL service for the active financial period on
 * that date for the record's orgid and stores it in FINANCIALPERIOD.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.app.financial.FinancialServiceRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldTransDate extends MboValueAdapter {

  public PlusPFldTransDate(MboValue mbv)
  {
    super(mbv);
  }

  public void action()
    throws MXException, RemoteException
  {
    super.action();

    // Clearing the date leaves FINANCIALPERIOD unchanged.
    if (getMboValue().isNull()) {
      return;
    }

    FinancialServiceRemote fsr = (FinancialServiceRemote)MXServer.getMXServer().lookup("FINANCIAL");
    String fp = fsr.getActiveFinancialPeriod(getMboValue().getMbo().getUserInfo(), getMboValue().getDate(), getMboValue("orgid").getString());
    // A null period also keeps the existing value.
    if (fp != null)
      getMboValue("FINANCIALPERIOD").setValue(fp);
  }


}
