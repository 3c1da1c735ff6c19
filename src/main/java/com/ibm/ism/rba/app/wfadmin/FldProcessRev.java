/*
 * Derives an empty, read-only process revision from the WFPROCESS row whose revision WFREVISION
 * maps from this record's processname and revision, where processname equals mainprocess.
 */
package com.ibm.ism.rba.app.wfadmin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueListener;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldProcessRev extends MboValueAdapter implements MboValueListener{
  public FldProcessRev(MboValue mbv)
  {
   super(mbv);
  }


  public void init() throws MXException, RemoteException {

      getMboValue().setReadOnly(true);
  }

  public void initValue() throws MXException, RemoteException {

    MboValue mv = getMboValue();

    // Only a null value is derived, so a revision already stored is kept as is.
    if(mv.isNull()){

      Mbo instanceMbo = getMboValue().getMbo();

      String sqlWhere = "processname = :1  and processrev = " +
          "(select processrev " +
          "from wfrevision where processname = mainprocess and processname = :1 and revision = :2)";


      SqlFormat sqf = new SqlFormat(instanceMbo, sqlWhere);
      sqf.setObject(1, "WFPROCESS", "PROCESSNAME", instanceMbo
          .getString("processname"));
      sqf.setInt(2, instanceMbo.getInt("revision"));

      MboSetRemote procSet = instanceMbo.getMboSet("$WFPROCESS",
                                                   "WFPROCESS",
                                                   sqf.format());


      // No match or several matches leave the field null rather than picking a revision.
      if(procSet.count() == 1){


        MboRemote proc = procSet.getMbo(0);

        if(proc != null){


          int processrev = proc.getInt("PROCESSREV");

          // The record's modified flag is saved and restored around the write, so deriving this
          // value does not by itself mark the record as changed.
          boolean prevModified = getMboValue().getMbo().isModified();
          instanceMbo.setValue("PROCESSREV", processrev, 11L);
          getMboValue().getMbo().setModified(prevModified);
        }
      }
    }
  }

}
