/*
 * Provides a non-persistent status-change set for bill batches. Each row is built as a
 * PlusPBatchStatus, and getMboIntoSet loads the stored bill batch that the change applies to.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusPBatchStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote {
   public PlusPBatchStatusSet(MboServerInterface msi) throws MXException, RemoteException {
      super(msi);
   }

   protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException {
      return new PlusPBatchStatus(set);
   }

   /**
    * Finds the batch by the row's billbatchnum and orgid, bound through SqlFormat, and returns a
    * freshly reset set.
    */
   protected MboSetRemote getMboIntoSet(MboRemote remote) throws MXException, RemoteException {
      MboSetRemote batchSet = this.getMboServer().getMboSet("PLUSPBILLBATCH", this.getUserInfo());
      batchSet.setWhere(new SqlFormat(remote, "billbatchnum = :billbatchnum  and orgid = :orgid").format());
      batchSet.reset();
      return batchSet;
   }
}
