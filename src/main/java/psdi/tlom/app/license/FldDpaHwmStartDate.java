package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Basic validations for the HWM start/end date.
 */
public class FldDpaHwmStartDate extends MboValueAdapter {
  final static String COPYRIGHT = CopyRight.COPYRIGHT;

  public FldDpaHwmStartDate(MboValue mbv) throws MXException {
    super(mbv);
  }

  /**
   * The HWM measurement start date has to be on or before today, and on or before the measurement end date.
   */
  @Override
  public void validate()  throws MXException, RemoteException {
    super.validate();

    MboValue startDateValue = getMboValue();
    // An empty start date is allowed and skips all checks.
    if (startDateValue.isNull()) {
      return;
    }

    Date startDate = startDateValue.getDate();
    Date today = MXServer.getMXServer().getDate();
    // Compared with the server date, not the client date.
    if (startDate.after(today))
    {
      throw new MXApplicationException("license", "DateInTheFuture");
    }

    // Without an end date only the future check applies.
    if (getMboValue("enddate").isNull())
    {
      return;
    }

    Date endDate = getMboValue("enddate").getDate();
    if (endDate != null && endDate.before(startDate))
    {
      throw new MXApplicationException("license", "endDateBeforeStartDate");
    }
  }

  /**
   * If a start date has been entered, then an end date is required.
   */
  @Override
  public void action() throws MXException, RemoteException {
    super.action();
    if (!getMboValue().isNull()) {
      getMboValue("enddate").setRequired(true);
    }
    else {
      getMboValue("enddate").setRequired(false);
    }
  }
}
