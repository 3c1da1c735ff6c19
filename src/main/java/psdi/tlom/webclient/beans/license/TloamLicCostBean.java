/*
 * Web-client dialog bean for license costs. Its mbo set is a cost-input set owned by the license,
 * and the set's first record holds the user's choices. clearCharges resets the TLOAMLICCOST lines
 * under that record. generateCharges builds those lines either for every allocation of one type or
 * for the rows picked in the available allocations table. execute turns the input record into
 * license transactions. Each action ends with a structure-changed event so the screen redraws, and
 * each returns 1.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseDistributionRemote;
import psdi.tlom.app.license.LicenseRemote;
import psdi.tlom.app.license.virtual.LicenseCostInputRemote;
import psdi.tlom.app.license.virtual.LicenseCostInputSetRemote;
import psdi.tlom.app.license.virtual.LicenseCostSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;

public class TloamLicCostBean extends MultiselectDataBean
{
  static final String COPYRIGHT = CopyRight.COPYRIGHT;
  private static final Class CLASS = TloamLicCostBean.class;

  protected HashMap<String, String> distributionMap = new HashMap<String, String>(){{
  		put("INTLOCATION", "TLOAMLICINTDISTLOC");
  		put("INTASSET", "TLOAMLICINTDISTASSET");
  		put("INTPARTITION", "TLOAMLICINTDISTPAR");
  		put("INTGLACCOUNT", "TLOAMLICINTDISTGL");
  		put("INTAPPUSER", "TLOAMLICINTDISTPER");
  		put("INTFREEFORM", "TLOAMLICINTDISTFF");
  }};
  
  /**
   * Maps an internal TARGETOBJECT value of an allocation to an internal allocation type. For
   * example, USER becomes INTAPPUSER, which the translator then turns into its external
   * TLOAMALLOCTYPE value.
   */
  protected HashMap<String, String> domainMap = new HashMap<String, String>(){{
		put("LOCATION", "INTLOCATION");
		put("ASSET", "INTASSET");
		put("PARTITION", "INTPARTITION");
		put("GLACCOUNT", "INTGLACCOUNT");
		put("USER", "INTAPPUSER");
		put("OTHERS", "INTFREEFORM");
}};
  
  
  
  

  public int clearCharges() throws MXException, RemoteException
  {
    LicenseCostInputSetRemote licCostInputSet = (LicenseCostInputSetRemote)super.getMboSetRemote();
    if (licCostInputSet != null)
    { 
      // The cost lines hang off the first input record, the same record that generateCharges
      // writes to.
      LicenseCostSetRemote licCostSet = (LicenseCostSetRemote) licCostInputSet.getMbo(0).getMboSet("TLOAMLICCOST");
        licCostSet.reset();
    }
    // Fired even when the set is null, so the dialog always redraws.
    fireStructureChangedEvent();
    return 1;
  }

  public int generateCharges() throws MXException, RemoteException {
    final String METHOD = "generateCharges";
    tamitLogHelper.debugEntry(CLASS, METHOD, "");
	LicenseCostInputSetRemote licCostInputSet = (LicenseCostInputSetRemote) super.getMboSetRemote();
	if (licCostInputSet != null) {
		LicenseRemote license = (LicenseRemote) licCostInputSet.getOwner();
		LicenseCostInputRemote inputCost = (LicenseCostInputRemote) licCostInputSet.getMbo(0);
		
		// need to validate our user inputs
		inputCost.validate();
		// Both checks run before any cost is built, so invalid input throws with no lines created.
		inputCost.validateUserInputs();
		
		String generateChoiceType       = inputCost.getString("GENCHOICE");
		tamitLogHelper.debugNote(CLASS, METHOD, "generateChoiceType before translation:"+generateChoiceType);
		// GENCHOICE holds the displayed domain value, so it is converted to its internal value
		// before the comparisons below.
		generateChoiceType              = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TLOAMGENBY", generateChoiceType);
		tamitLogHelper.debugNote(CLASS, METHOD, "generateChoiceType after translation:"+generateChoiceType);		
		if ("TLOAMGENBYALLOCTYPE".equals(generateChoiceType)) {
		   String distTypeExternal      = inputCost.getString("DISTTYPE");
		   String distType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TLOAMALLOCTYPE", distTypeExternal); 
		   tamitLogHelper.debugNote(CLASS, METHOD, "Generating costs for all instances of the following allocation type:"+distType);
		   // A type with no entry yields null, and no cost is generated.
		   String relationshipName = distributionMap.get(distType);
		   if (relationshipName != null && !relationshipName.equals("")) {
			   MboSetRemote distSet = license.getMboSet(relationshipName);
			   // The external type value is passed, so new lines carry the value the user sees.
			   inputCost.createCost(distSet, license, distTypeExternal);
		   }
		   
		} else if ("TLOAMGENBYSELECTALLOC".equals(generateChoiceType)) {
			// The selection is read from another bean of the same application, looked up by its
			// table id.
			DataBean dataBean = app.getDataBean("available_allocations_Table");
			tamitLogHelper.debugNote(CLASS, METHOD, String.valueOf(dataBean));
			
			if (dataBean != null) {
				// capture the selection parameter
				Vector<MboRemote> selected = dataBean.getSelection();
				tamitLogHelper.debugNote(CLASS, METHOD, String.valueOf(selected));
				
				// get the license cost set
				LicenseCostSetRemote costSet = (LicenseCostSetRemote) inputCost.getMboSet("TLOAMLICCOST");
				
				// With an empty selection, no cost is created and the table is left untouched.
				if (selected.size() > 0) {
					for (int i = 0; i < selected.size(); i++) {
						LicenseDistributionRemote dist = (LicenseDistributionRemote)selected.elementAt(i);
						String disType = dist.getString("TARGETOBJECT");
						Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
						disType = translator.toInternalString("TLOAMTARGETOBJTYPE", disType);
						String internalAllocTypeValue = domainMap.get(disType);
						String externalAllocTypeValue = translator.toExternalDefaultValue("TLOAMALLOCTYPE", internalAllocTypeValue, inputCost);
						tamitLogHelper.debugNote(CLASS, METHOD, "internalAllocTypeValue:"+internalAllocTypeValue
								+ " externalAllocTypeValue:"+externalAllocTypeValue);
						inputCost.createCost(costSet, dist, license, externalAllocTypeValue);
					}
					
					// unselect each of the selected lines on this screen
					dataBean.unselectAll();
					dataBean.fireStructureChangedEvent();
					dataBean.refreshTable();
				}
			}
		}		
	}
    // Runs whichever branch was taken, and also when nothing was generated.
    fireStructureChangedEvent();
    tamitLogHelper.debugExit(CLASS, METHOD, "");
    return 1;
  }
  
  // delegates to execute(), logging the incoming Mboset parameter
  	public int execute(MboSetRemote mboset) throws MXException, RemoteException {
    final String METHOD = "execute(MboSetRemote)";
    tamitLogHelper.debugEntry(CLASS, METHOD, String.valueOf(mboset));
    // The parameter is only logged, and the result is whatever execute() returns.
    int answer = execute();
    tamitLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
    return answer;
  }

  /**
   * This is our execution entry point
   */
  @Override
  public synchronized int execute() throws MXException, RemoteException
  {
    // Because execute() is synchronized, concurrent calls on this bean cannot create transactions
    // at the same time.
    final String METHOD = "execute";
    tamitLogHelper.debugEntry(CLASS, METHOD, "");
    
    // setup our "working variables"
    LicenseCostInputSetRemote licCostInputSet = (LicenseCostInputSetRemote)super.getMboSetRemote();
    if (licCostInputSet != null)
    {
    	// get a handle on the license we're working with
    	LicenseRemote license = (LicenseRemote) licCostInputSet.getOwner();
    	// get a handle on the "cost input" record we're working on.
    	LicenseCostInputRemote inputCost = (LicenseCostInputRemote) licCostInputSet.getMbo(0);
    	// need to create the transactions
    	inputCost.createLicenseTrans(license);
    }

    // Redraws the application's main bean, not just this dialog, because the transactions belong
    // to the owning license.
    app.getAppBean().fireStructureChangedEvent();

    tamitLogHelper.debugExit(CLASS, METHOD, "");
    return 1;
  }
}
