/*
 * Defines a price-schedule child record that takes its agreement, revision number,
 * service-agreement number, organization and price schedule from its owner, so that these keys
 * always follow the owning agreement. add() stamps those keys when a record is created, and
 * propagateKeyValue() refreshes the revision number and agreement. skipCopyField() keeps them from
 * being copied across when the record is duplicated. save() records who changed the owner and when
 * before the normal save runs. appValidate() scans the whole set for duplicate key combinations
 * and reports a duplicate using getKeyClauseWithTitle().
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPPriceSchedRevDup extends Mbo implements MboRemote
{
   public PlusPPriceSchedRevDup(MboSet ms) throws RemoteException
   {
      super(ms);
   }
   
   /**
     * Copies the revision number and agreement from the owner.
     */
   @Override
   public void propagateKeyValue(String attrname, String targetattr) throws MXException, RemoteException
   {
      // Whatever key the framework asks to propagate is ignored; both values are always re-read
      // from the owner.
      MboRemote owner = getOwner();     
      
      setValue("revisionnum", owner.getString("revisionnum"));
      setValue("agreement", owner.getString("agreement"));
   }

   /**
    * Returning true for these three attributes leaves them out of a duplicate, so the copy gets
    * its keys from its new owner through add() or propagateKeyValue().
    */
   @Override
   protected boolean skipCopyField(MboValueInfo src) throws RemoteException, MXException {
      if(src.getName().equalsIgnoreCase("AGREEMENT"))return true;
      if(src.getName().equalsIgnoreCase("SANUM"))return true;
      if(src.getName().equalsIgnoreCase("REVISIONNUM"))return true;

      return super.skipCopyField(src);
  }

   
   public void canDelete() throws MXException, RemoteException
   {
      super.canDelete();
      //let the owning agreement check whether it is active
      MboRemote owner = getOwner(); 
      if(owner instanceof PlusPServiceAgreementRemote)
      {
         ((PlusPServiceAgreementRemote)owner).isActive(true);
      }
   }

   protected void save() throws MXException, RemoteException
   {
      //stamp the owner with the current user and date
      MboRemote owner = getOwner();
      // The owner's audit fields are set before super.save() so that they are part of the same
      // save.
      owner.setValue("changeby",getUserInfo().getPersonId(),11L);
      owner.setValue("changedate",MXServer.getMXServer().getDate(),11L);
      super.save();
   }

   public void add()
   throws MXException, RemoteException
   {
      super.add();
      MboRemote owner = getOwner();      
      String priceSchedField = "priceschedule";
      // Some sets built on this class name the price schedule attribute "schedule" and not
      // "priceschedule"; this asks the set's metadata which one exists.
      if (getThisMboSet().getMboSetInfo().getMboValueInfo("schedule") != null)
      {
         priceSchedField = "schedule";
      }

      setValue(priceSchedField, owner.getString("priceschedule"),11L);
      setValue("orgid",owner.getString("orgid"),11L);
      setValue("agreement",owner.getString("agreement"),11L);
      setValue("revisionnum",owner.getInt("revisionnum"),11L);
      setValue("sanum",owner.getString("sanum"),11L);
   }

  public void appValidate()
  throws MXException, RemoteException
  {
   super.appValidate();
   MboSetRemote currMboSet = getThisMboSet();
   // Craft price records skip the duplicate check completely.
   if(currMboSet.isBasedOn("PLUSPPSCRAFTPRIC")){return;}//dont do if it is plusppscraftpric objectname

   // The asset management, asset use and asset performance sets are also exempt; every other set
   // is checked.
   if ( ! (currMboSet instanceof PlusPPSAssetMgtSetRemote ||
           currMboSet instanceof PlusPPSAssetUseSetRemote ||        
           currMboSet instanceof PlusPPSAssetPerfSetRemote))
   {
      Set valSet = new HashSet();
      // An empty set has nothing to compare, so the scan runs only when there is at least one
      // record.
      if (currMboSet.getMbo(0) != null)
      {
         String col1 = "COMMODITYGROUP";
         String col2 = "COMMODITY";

         // The key columns default to commodity group and commodity, become service group and
         // service for service markups, and for craft markups col1 becomes craft while col2 stays
         // commodity.
         if(currMboSet instanceof PlusPServMUSetRemote)
         {
            col1 = "servicegroup";
            col2 = "service";    
         }
         else if(currMboSet.isBasedOn("PLUSPPSCRAFTMU"))
         {
            col1 = "craft";
         }   

         MboSetEnumeration myEnum = new MboSetEnumeration(currMboSet);
         while (myEnum.hasMoreElements())
         {
            MboRemote currMbo = (MboRemote)myEnum.nextMbo();
            // Records marked for deletion are left out, so deleting one of two duplicates lets
            // validation pass.
            if (!currMbo.toBeDeleted())
            {
               // col2 is never null here, so this branch covers craft markups and any record whose
               // two key columns are both empty; such empty records are not checked.
               if(currMboSet.isBasedOn("PLUSPPSCRAFTMU") || col2 == null || (currMbo.isNull(col2) && currMbo.isNull(col1)))
               {
                  // For craft markups the key is the craft plus the internal flag's value when the
                  // flag is true, or else the vendor, so one craft can appear once as internal and
                  // once for each vendor.
                  if (currMboSet.isBasedOn("PLUSPPSCRAFTMU") && !valSet.add(currMbo.getString(col1) + "|" +(currMbo.getBoolean("internal")?currMbo.getString("internal"):currMbo.getString("vendor"))))
                  {
                     String clause = getKeyClauseWithTitle(new String [] {col1,"internal","vendor"});
                     Object[] params = new Object[] {clause};
                     throw new MXApplicationException("system", "duplicatekey", params);
                  }
               }
               else{
                  // HashSet.add returns false when the key is already present; for example, two
                  // rows with service group "A" and service "X" both give "A|X", and the second
                  // one raises the duplicatekey error.
                  if (!valSet.add(currMbo.getString(col1) + "|" + currMbo.getString(col2)))
                  {
                     // The message lists the values of the record being validated, in the order
                     // col2 then col1.
                     String clause = getKeyClauseWithTitle(new String [] {col2,col1});
                     Object[] params = new Object[] {clause};
                     throw new MXApplicationException("system", "duplicatekey", params);
                  }
               }
            }       
         }
      }
   }
  }
  //builds a key clause with the attribute titles as well as the values
  private String getKeyClauseWithTitle(String[] names) throws MXException, RemoteException {
   // Builds text of the form "Title=value, Title=value" in the order of the names given; a null
   // array gives an empty string.
   String clause = "";
   if (names != null) {
      for (int j = 0; j < names.length; j++) {
           if (j > 0)
           {
               // When bidirectional text is enabled, the separator and each pair are wrapped for
               // the user's language so that they display in the right order.
               if( !BidiUtils.isBidiEnabled() ){
             clause += ", ";    // $NON-NLS-1$
            }else{
            clause += BidiUtils.pushBidiString(", ", getUserInfo().getLangCode());    // $NON-NLS-1$
            }
           }
           if( !BidiUtils.isBidiEnabled() ){
          clause += getMboValueInfoStatic(names[j]).getTitle();
          clause += "=";   
             clause += getMboValue(names[j]).getString();
           }
           else{
             clause +=BidiUtils.pushBidiString(getMboValueInfoStatic(names[j]).getTitle() +         // $NON-NLS-1$
             BidiUtils.pushBidiStringToDir("=", "LTR") +                                                            
                      BidiUtils.applyBidiAttributes(getName(),getMboValue(names[j]).getAttributeName(),getMboValue(names[j]).getString(), getUserInfo().getLangCode()),                  // $NON-NLS-1$
           getUserInfo().getLangCode());
           }
      }
   }
   return clause;
}
}
