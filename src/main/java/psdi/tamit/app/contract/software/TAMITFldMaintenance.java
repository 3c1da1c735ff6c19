/*
 * Switches a contract line's maintenance fields on or off as a group when its maint flag changes.
 * Checking the flag unlocks maintterm, termunit and renewaldate and sets sfwlicensed to the
 * external value of N/A. Unchecking it blanks those three fields, locks them, and sets sfwlicensed
 * to the external value of NOTLICENSED. Every write skips access checks, validation and actions,
 * so blanking the term does not fire the renewal date calculation.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class TAMITFldMaintenance extends MboValueAdapter
{
  public TAMITFldMaintenance(MboValue mbv) throws MXException, RemoteException
  {
    super(mbv);
  }
  
  public void action() throws MXException, RemoteException
  {
    super.action();
    MboRemote contractLineRemote = this.getMboValue().getMbo();
    
    if (this.getMboValue().getBoolean())
    {
      contractLineRemote.setFieldFlag("maintterm", MboConstants.READONLY, false);
      contractLineRemote.setFieldFlag("termunit", MboConstants.READONLY, false);
      contractLineRemote.setFieldFlag("renewaldate", MboConstants.READONLY, false);
     
      // toExternalDefaultValue looks up the default SFWLICENSED synonym for the internal value, so
      // the stored text follows the domain's external value.
      contractLineRemote.setValue("sfwlicensed", 
			  this.getTranslator().toExternalDefaultValue("SFWLICENSED", "N/A", contractLineRemote), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
    }
    else
    {
      contractLineRemote.setValueNull("maintterm", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
      contractLineRemote.setFieldFlag("maintterm", MboConstants.READONLY, true);
      
      contractLineRemote.setValueNull("termunit", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
      contractLineRemote.setFieldFlag("termunit", MboConstants.READONLY, true);
 
      contractLineRemote.setValueNull("renewaldate", MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
      contractLineRemote.setFieldFlag("renewaldate", MboConstants.READONLY, true);
      
      contractLineRemote.setValue("sfwlicensed", 
    		  this.getTranslator().toExternalDefaultValue("SFWLICENSED", "NOTLICENSED", contractLineRemote), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
    }
  }
}
