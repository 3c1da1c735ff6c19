/*
 * Holds price schedules that belong to a service agreement and makes every record in it a
 * PlusPPriceSched. apply() hands the set and a source record to PlusPAgreementFinder, which does
 * the matching. getWhereClause() builds the SQL filter that chooses which approved schedules apply
 * to an owner record. changeStatus() moves every loaded schedule to the new status. canAdd() lets
 * an owning agreement refuse new schedules.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementSet;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXException;

public class PlusPPriceSchedSet extends PlusPServiceAgreementSet implements PlusPPriceSchedSetRemote
{
   public PlusPPriceSchedSet(MboServerInterface ms) throws RemoteException, MXException
   {
      super(ms);
   }

/**
* Return a PlusPPriceSched Mbo
*/
   protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
   {
     return new PlusPPriceSched(this);
   }
   
   public String[] apply(MboRemote source) throws MXException, RemoteException
   {
      // The finder works out which schedules apply to the source and returns their identifiers.
      PlusPAgreementFinder finder = new PlusPAgreementFinder();

      return finder.applyPS(this, source);
   }

   public void changeStatus(String newStatus,Date statusDate,String memo, long langCode) throws RemoteException, MXException
   {
      if(!isEmpty())
      {
         StatefulMboRemote mbo = null;
         // The status change is applied to each loaded schedule in turn, so a failure partway
         // through leaves the earlier schedules already changed.
         for (int i = 0; i < count(); i++)
         {
            mbo = (StatefulMboRemote) getMbo(i);
            mbo.changeStatus(newStatus,statusDate, memo,langCode);
         }
      }
   }

   public void canAdd() throws MXException
   {
      // The inherited check runs first; the agreement's canPerformEdit() can then throw to block
      // the add.
      super.canAdd();
      //let the owning agreement check whether it can be edited
      MboRemote owner = getOwner(); 
      if(owner instanceof PlusPAgreement)
      {
         ((PlusPAgreement)owner).canPerformEdit();
      }
   }
   
   public String getWhereClause(MboRemote owner) throws MXException, RemoteException
   {
      String returnStr = null;
      // The owner's customer attribute can carry a prefix, which depends on the owner's type.
      String prefix = PlusPAgreementFinder.getFieldPrefix(owner);
      String app = owner.getName();
      // Work orders are matched by their work-order class name and not by the object name.
      if(owner instanceof WO)
          app = PlusPWorkorderUtil.getWOClassName(owner);
      // Only schedules for the owner's object, customer and organization qualify, and only if
      // their status is a synonym of APPR in the PLUSPAGREESTATUS domain.
      SqlFormat sqf = new SqlFormat("objectname = :1 and customer = :2 and status in (select value from synonymdomain where maxvalue = 'APPR' and domainid = 'PLUSPAGREESTATUS') and orgid=:3");
      sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", app);
      sqf.setObject(2, "PLUSPCUSTOMER", "CUSTOMER", owner.getString(prefix + "customer"));
      sqf.setObject(3, "PLUSPPRICESCHED", "ORGID", owner.getString("ORGID"));
      
      // A schedule with no classification matches any owner; otherwise it must have the owner's
      // classification or be an ancestor of it in classancestor.
      SqlFormat classificationClause = new SqlFormat(" and (classstructureid is null or classstructureid = :1 or exists (select 1 from classancestor where ancestor=plusppricesched.classstructureid and classancestor.classstructureid=:1))");
      classificationClause.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID",owner.getString("CLASSSTRUCTUREID"));
      
    //RestrictCommodity
      SqlFormat restrictClause = new SqlFormat(" and ( sanum not in "+
                                                      "(select ownerid from pluspapplserv where "+
                                                      "ownertable='PLUSPPRICESCHED' and "+
                                                      "((commoditygroup != :1 or commoditygroup is not null) or (commodity != :2 or commodity is not null) ))" +
                                                      "  or sanum in (select ownerid from pluspapplserv where ownertable='PLUSPPRICESCHED' and ((commoditygroup = :1 or commoditygroup is null ) and (commodity is null or commodity = :2)))) ");

      // Both placeholders are bound to the owner's commodity group and commodity, typed from the
      // owner's own object; the subqueries read PLUSPAPPLSERV rows owned by PLUSPPRICESCHED, using
      // sanum as the owner id.
      restrictClause.setObject(1,owner.getName(), "COMMODITYGROUP",owner.getString("COMMODITYGROUP"));
      restrictClause.setObject(2,owner.getName(), "COMMODITY",owner.getString("COMMODITY"));
      
      // The three fragments are joined in this order, so the later ones begin with " and".
      returnStr =  sqf.format();
      returnStr += classificationClause.format();
      returnStr += restrictClause.format();
      
      return returnStr;
   }   
    
}
