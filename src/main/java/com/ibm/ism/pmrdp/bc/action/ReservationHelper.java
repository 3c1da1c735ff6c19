package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.util.Date;

import psdi.mbo.MboRemote;

/**
 * This class provides helper calculations for capacity reservations.
 *
 */
public class ReservationHelper
{
  final static
  String IBM_COPYRIGHT =
    "Licensed Materials - Property of Contoso\n" +
    "5724-W78\n" +
    "(C) Copyright Contoso Ltd. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    " disclosure restricted by GSA ADP Schedule Contract with Contoso Ltd.";

  protected static final String LOGGER = "maximo.application.pmzhb";
  private static final Class CLASS = ReservationHelper.class;

  /**
   * The deprecated Date constructor counts the year from 1900 and the month from 0, so this is 31
   * December 9999 at 23:59, local time.
   */
  public static final Date MAX_DB2_DATE = new Date(8099, 11, 31, 23, 59);

  /**
   * This method calculates the end time of reservation for service instance/definition based
   * on the schedule end time and the end management plan.
   * <br/>
   * @param serviceDefinitionOrInstance the service definition/instance object
   * @param schedEndTime the schedule end time for a reservation
   * @param endMgmtPlanId the ID of management plan associated to ending a reservation
   * @return the new end time for a reservation
   */
  public static Date calculateReservationEndTime(final MboRemote serviceDefinitionOrInstance,
                                                 final Date schedEndTime, final String endMgmtPlanId)
  {
    final String METHOD = "calculateReservationEndTime";

    //default: the to-time reservation isn't changed
    Date result = schedEndTime;

    try
    {
      //search for the specific management plan within the service definition
      //with the name set by 'end management plan'
      final ManagementPlanMboSetRemote mpSet =
        (ManagementPlanMboSetRemote) serviceDefinitionOrInstance.getMboSet(SCMBO.R_PMZHBSSVCI.MANAGEMENTPLANS.
                                                                           toString());
      final int count = mpSet.count();

      ManagementPlanMboRemote foundMP = null;
      for (int i = 0; i < count; i++)
      {
        final ManagementPlanMboRemote mp = (ManagementPlanMboRemote) mpSet.getMbo(i);
        final String mpnum = mp.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());

        // Plan numbers are compared case-insensitively and the first match wins. A null
        // endMgmtPlanId throws, is caught below, and the scheduled end time is returned.
        if (endMgmtPlanId.equalsIgnoreCase(mpnum))
        {
          foundMP = mp;
          break;
        }
      }

      if (foundMP == null)
      {
        LogHelper.errorNote(LOGGER, CLASS,
                            METHOD,
                            "Calculation of reservation end time failed (end management plan not found), see more details in the log below.");
        return result;
      }

      // A plan with an empty estimated duration leaves the end time unchanged.
      final String mpestdurAsString = foundMP.getString(SCMBO.A_PMZHBSMPLN.ESTDUR.toString());
      if (!StringUtil.isEmpty(mpestdurAsString))
      {
        // This is a reference comparison. Only the MAX_DB2_DATE instance itself skips the
        // extension; an equal but separate Date is still extended, then capped.
        if (schedEndTime != MAX_DB2_DATE)
        {
          //duration is in hours, the fractional part gives the minutes
          final double mpestdur = foundMP.getDouble(SCMBO.A_PMZHBSMPLN.ESTDUR.toString());

          final int mpestdurHou = (int) mpestdur;
          // The fractional hours become whole minutes, truncated. For example, 2.75 gives 2 h 45
          // min, and 1.999 gives 1 h 59 min.
          final int mpestdurMin = (int) ((mpestdur - mpestdurHou) * 60);

          final long schedEndTimeInMill = schedEndTime.getTime();
          // The 60L forces long arithmetic, so large hour counts do not overflow int.
          final long mpestdurHouInMill = mpestdurHou * 60L * 60 * 1000;
          final long mpestdurMinInMill = mpestdurMin * 60 * 1000;

          final long endTimeInMill = schedEndTimeInMill + mpestdurHouInMill + mpestdurMinInMill;
          Date endTime = new Date(endTimeInMill);

          // The result is capped so it never exceeds the maximum date.
          if (endTime.after(MAX_DB2_DATE))
          {
            endTime = MAX_DB2_DATE;
          }

          result = endTime;
        }
      }
    }
    catch (final Exception e)
    {
      LogHelper.errorNote(LOGGER, CLASS, METHOD,
                          "Calculation of reservation end time failed, see more details in the log below.");
      LogHelper.logException(LOGGER, CLASS, METHOD, e);
    }

    return result;
  }

}
