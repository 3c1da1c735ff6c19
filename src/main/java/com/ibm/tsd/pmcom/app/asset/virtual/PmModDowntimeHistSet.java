/*
 * Builds an editable list of downtime periods for a ticket's assets from their asset-status
 * history, and writes edits back to that history. setup clears the set and gathers the ticket's
 * assets from its MULTIASSETLOCCI rows and its main asset. It then loads the status rows sorted by
 * asset and change date and walks them, pairing each down row with the following up row of the
 * same asset to form one downtime record. execute later asks each record, in set order, to write
 * its changes to the status rows. createModDowntimeHist is the shared step that adds a record and
 * ties it to its asset.
 */
package com.ibm.tsd.pmcom.app.asset.virtual;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.virtual.ModDowntimeHistSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmModDowntimeHistSet extends ModDowntimeHistSet
  implements PmModDowntimeHistSetRemote
{
  TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
  private static final Class CLASS = PmModDowntimeHistSet.class;

  public PmModDowntimeHistSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  /**
   * Returns PmModDowntimeHist, so every row that add() creates supports the
   * PmModDowntimeHistRemote calls made in setup and execute.
   */
  protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
  {
    this.comLogger.debugEntry(CLASS, "getMboInstance", "");

    return new PmModDowntimeHist(ms);
  }

  public MboRemote setup()
    throws MXException, RemoteException
  {
    // Removes the row at index 0 until none is left, so a repeated setup rebuilds the list instead
    // of appending to it.
    while (getMbo(0) != null) {
      remove(0);
    }
    MboRemote owner = getOwner();
    // With no owner, the set stays empty and the caller gets null.
    if (owner == null) {
      return null;
    }
    this.comLogger.debugNote(CLASS, "setup", "owner = " + owner.toString());

    MboSetRemote assetStatusSet = null;

    // Keyed by asset number, so an asset that appears both in MULTIASSETLOCCI and as the main
    // asset is held once, and a later put replaces an earlier one.
    Map<String, AssetRemote> assetList = new HashMap();

    if (owner.isBasedOn("TICKET"))
    {
      MboSetRemote multiAssetSet = owner.getMboSet("MULTIASSETLOCCI");

      boolean hasMultiAssetEntry = false;

      this.comLogger.debugNote(CLASS, "setup", "testing MULTIASSETLOCCI asset entries");

      int currentMbo = 0;
      MboRemote multiAssetMbo;
      // Walks the rows by index and stops at the first null from getMbo; the index only advances
      // while a row exists.
      do
      {
        multiAssetMbo = multiAssetSet.getMbo(currentMbo);
        if (multiAssetMbo != null)
        {
          // Rows whose ASSETNUM is empty are skipped and add nothing to the map.
          if ((!multiAssetMbo.getString("ASSETNUM").equals("")) && (!multiAssetMbo.getString("ASSETNUM").equals("")))
          {
            AssetRemote assetMbo = (AssetRemote)multiAssetMbo.getMboSet("ASSET").getMbo(0);
            assetList.put(assetMbo.getString("ASSETNUM"), assetMbo);
            hasMultiAssetEntry = true;

            this.comLogger.debugNote(CLASS, "setup", "found asset entry in MULTIASSETLOCCI");
          }
          currentMbo++;
        }
      }
      while (multiAssetMbo != null);
      // The main asset is added after the multi-asset rows, so it replaces any map entry with the
      // same number.
      if (owner.getMboSet("ASSET") != null)
      {
        if (owner.getMboSet("ASSET").getMbo(0) != null)
        {
          assetList.put(owner.getMboSet("ASSET").getMbo(0).getString("ASSETNUM"), (AssetRemote)owner.getMboSet("ASSET").getMbo(0));

          this.comLogger.debugNote(CLASS, "setup", "found main asset");
        }
        else if (!hasMultiAssetEntry)
        {
          // With neither a main asset nor any multi-asset entry, setup fails with the
          // cannot-report-downtime message before any status rows are loaded.
          throw new TSDApplicationException(TSDCommonMessage.CTGRD00027E_tsdcannotreportDowntime);
        }

      }

      // Takes every status row of any asset of the ticket's site that has at least one row recorded
      // against this ticket, so rows from other tickets are loaded as well.
      assetStatusSet = owner.getMboSet("$WOASSETSTATUS", "ASSETSTATUS", "assetnum in (select assetnum from assetstatus where recordkey =:ticketid and siteid=:siteid) and siteid=:siteid");
    }

    // Only a ticket owner loads status rows; for any other owner the set stays empty and null is
    // returned.
    if (assetStatusSet != null) {
      // Sorting by asset and then by change date keeps each asset's rows together in time order,
      // and the pairing below depends on this: a row and the next one share an asset unless the
      // asset number changes.
      assetStatusSet.setOrderBy("assetnum asc, changedate asc");
      assetStatusSet.reset();
      int i = 0;
      // assetStatus and nextAssetStatus form a sliding window, and each branch below advances i by
      // one or two and reloads both.
      MboRemote assetStatus = assetStatusSet.getMbo(i);
      MboRemote nextAssetStatus = assetStatusSet.getMbo(i + 1);
      while (assetStatus != null)
      {
        PmModDowntimeHistRemote downtime = null;
        // A down row followed by a row of a different asset has no end in this list, so it becomes
        // an open period; for example, rows A down then B down give A a start-only record.
        if ((!assetStatus.getBoolean("isrunning")) && (nextAssetStatus != null) && (!assetStatus.getString("assetnum").equals(nextAssetStatus.getString("assetnum"))))
        {
          this.comLogger.debugNote(CLASS, "setup", "entered single, unmatched asset status");
          // Under a ticket, only rows recorded against this ticket produce records; rows from
          // other tickets are still consumed by the index step.
          if ((!owner.isBasedOn("TICKET")) || (owner.getString("ticketid").equals(assetStatus.getString("recordkey"))))
          {
            this.comLogger.debugNote(CLASS, "setup", "entered INSIDE loop  ");
            downtime = createModDowntimeHist(assetList.get(assetStatus.getString("assetnum")), assetStatus);
            this.comLogger.debugNote(CLASS, "setup", "after creating MBO entered INSIDE loop");
            downtime.setStartAssetStatus(assetStatus);

            if ((owner.isBasedOn("TICKET")) && (!owner.getString("ticketid").equals(assetStatus.getString("recordkey"))))
            {
              downtime.makeStartAssetStatusReadonly();
            }

            // An open period has no end row, so its end side is locked.
            downtime.makeEndAssetStatusReadonly();
          }
          i++; assetStatus = assetStatusSet.getMbo(i);
          nextAssetStatus = assetStatusSet.getMbo(i + 1);
        }
        else if ((!assetStatus.getBoolean("isrunning")) && ((nextAssetStatus == null) || ((nextAssetStatus.getBoolean("isrunning")) && (assetStatus.getString("assetnum").equals(nextAssetStatus.getString("assetnum"))))))
        {
          this.comLogger.debugNote(CLASS, "setup", "entered well formed pair of asset statuses");
          // Under a ticket, a pair is shown when its start row or its end row belongs to this
          // ticket, and a side that belongs to another ticket is made read-only below.
          if ((!owner.isBasedOn("TICKET")) || (owner.getString("ticketid").equals(assetStatus.getString("recordkey"))) || ((nextAssetStatus != null) && (owner.getString("ticketid").equals(nextAssetStatus.getString("recordkey")))))
          {
            this.comLogger.debugNote(CLASS, "setup", "entered INSIDE loop  ");
            downtime = createModDowntimeHist(assetList.get(assetStatus.getString("assetnum")), assetStatus);
            this.comLogger.debugNote(CLASS, "setup", "after creating MBO entered INSIDE loop");
            downtime.setStartAssetStatus(assetStatus);

            if ((owner.isBasedOn("TICKET")) && (!owner.getString("ticketid").equals(assetStatus.getString("recordkey"))))
            {
              downtime.makeStartAssetStatusReadonly();
            }

            // A down row that is the last row has no end, so its end side is locked.
            if (nextAssetStatus == null)
              downtime.makeEndAssetStatusReadonly();
            else
            {
              this.comLogger.debugNote(CLASS, "setup", "BEFORE nextAssetStatus.getString(\"recordkey\") = " + nextAssetStatus.getString("recordkey"));
              downtime.setEndAssetStatus(nextAssetStatus);

              if ((owner.isBasedOn("TICKET")) && (!owner.getString("ticketid").equals(nextAssetStatus.getString("recordkey"))))
              {
                downtime.makeEndAssetStatusReadonly();
              }
            }
          }
          // Both rows of the pair are consumed.
          i += 2; assetStatus = assetStatusSet.getMbo(i);
          nextAssetStatus = assetStatusSet.getMbo(i + 1);

          this.comLogger.debugNote(CLASS, "setup", "ENDING WHILE loop");
        }
        else
        {
          // Reached for an up row with no preceding down row, or for a down row followed by
          // another down row of the same asset; the record holds only that one side, both sides
          // are locked, and only one row is consumed.
          this.comLogger.debugNote(CLASS, "setup", "Entered malformed pair ");

          if ((!owner.isBasedOn("TICKET")) || (owner.getString("ticketid").equals(assetStatus.getString("recordkey"))))
          {
            downtime = createModDowntimeHist(assetList.get(assetStatus.getString("assetnum")), assetStatus);

            if (assetStatus.getBoolean("isrunning"))
              downtime.setEndAssetStatus(assetStatus);
            else {
              downtime.setStartAssetStatus(assetStatus);
            }
            downtime.makeStartAssetStatusReadonly();
            downtime.makeEndAssetStatusReadonly();
          }
          i++; assetStatus = assetStatusSet.getMbo(i);
          nextAssetStatus = assetStatusSet.getMbo(i + 1);
        }
      }
    }
    // Returns the first record built, or null when none were built.
    return getMbo(0);
  }

  public void execute()
    throws MXException, RemoteException
  {
    // Relies on setup having filled the set; each record writes its own changes to the status
    // rows, in set order.
    int i = 0;
    PmModDowntimeHistRemote mbo = (PmModDowntimeHistRemote)getMbo(i);

    this.comLogger.debugNote(CLASS, "execute", "MBO = " + mbo);
    while (mbo != null) {
      mbo.writeChangesToAssetStatus();
      i++; mbo = (PmModDowntimeHistRemote)getMbo(i);
    }
  }

  /**
   * The asset may be null when the status row's asset number was not put in the map during setup.
   */
  private PmModDowntimeHistRemote createModDowntimeHist(AssetRemote asset, MboRemote assetStatus)
    throws MXException, RemoteException
  {
    this.comLogger.debugNote(CLASS, "createModDowntimeHist", "assetnum = " + assetStatus.getString("assetnum"));

    PmModDowntimeHistRemote downtime = (PmModDowntimeHistRemote)add();
    downtime.setAssetMbo(asset);
    // Carries the status row's asset number, site and organization onto the new record.
    downtime.copyValue(assetStatus, new String[] { "assetnum", "siteid", "orgid" }, new String[] { "assetnum", "siteid", "orgid" }, 11L);

    return downtime;
  }
}
