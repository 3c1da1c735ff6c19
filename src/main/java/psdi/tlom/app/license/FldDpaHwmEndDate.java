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
public class FldDpaHwmEndDate extends MboValueAdapter {
  final static String COPYRIGHT = CopyRight.COPYRIGHT;

  public FldDpaHwmEndDate(MboValue mbv) throws MXException {
    super(mbv);
  }

  /**
   * The HWM measurement end date has to be on or before today, and on or after the measurement start date.
   */
  @Override
  public void validate()  throws MXException, RemoteException {
    super.validate();

    MboValue endDateValue = getMboValue();
    // An empty end date is allowed and skips all checks.
    if (endDateValue.isNull()) {
      return;
    }

    Date endDate = endDateValue.getDate();
    Date today = MXServer.getMXServer().getDate();
    // Compared with the server date, not the client date.
    if (endDate.after(today))
    {
      throw new MXApplicationException("license", "DateInTheFuture");
    }

    // Without a start date only the future check applies.
    if (getMboValue("startdate").isNull())
    {
      return;
    }

    Date startDate = getMboValue("startdate").getDate();
    if (startDate != null && endDate.before(startDate))
    {
      throw new MXApplicationException("license", "endDateBeforeStartDate");
    }
  }

  /**
   * If an end date has been entered, then a start date is required.
   */
  @Override
  public void action() throws MXException, RemoteException {
    super.action();
    if (!getMboValue().isNull()) {
      getMboValue("startdate").setRequired(true);
    }
    else {
      getMboValue("startdate").setRequired(false);
    }
  }
}
