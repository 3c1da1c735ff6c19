/*
 * Picks which contract application a link from a contract-number field opens, based on the
 * contract type of the record that owns the field. The type is translated to its internal value
 * through the CONTRACTTYPE domain, and each known internal type maps to one application. A blank
 * or unknown type falls back to all five contract applications.
 */
package psdi.tamit.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.FldViewContInputContractNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMFldViewContInputContractNum extends FldViewContInputContractNum
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
public TLOAMFldViewContInputContractNum(MboValue mbv) throws MXException {
		
		super(mbv);
	}

/**
 * Get the applications to launch.
 * <p>
 * 
 * @return the applications to launch
 */
@Override
public String[] getAppLink() throws MXException, RemoteException
{


   MboRemote contract = getMboValue().getMbo();
   String contractType = contract.getString("contracttype");

   if (!contractType.equals(""))
   {
      // Example: PURCHASE, BLANKET and PRICE all give contpurch, and WARRANTY and SERVICE both
      // give contwarrty.
      String maxContractType = getTranslator().toInternalString("CONTRACTTYPE",contractType);
      if ((maxContractType.equalsIgnoreCase("PURCHASE")) || (maxContractType.equalsIgnoreCase("BLANKET")) || (maxContractType.equalsIgnoreCase("PRICE")))
    	  return new String[] { "contpurch" };
      else if (maxContractType.equalsIgnoreCase("SFWCONTRACT"))
    	  return new String[] { "contsfw" };
	  else if (maxContractType.equalsIgnoreCase("LEASE"))
	      return new String[] { "contlease" };
	  else if (maxContractType.equalsIgnoreCase("LABOR"))
	  	  return new String[] { "contlabor" };
	  else if (maxContractType.equalsIgnoreCase("WARRANTY") || maxContractType.equalsIgnoreCase("SERVICE"))
		  return new String[] { "contwarrty" };
  }
   // Reached for a blank type or for any internal type not matched above.
   return new String[] { "CONTWARRTY", "CONTLABOR", "CONTLEASE", "CONTPURCH", "CONTSFW" };
  

}
}
