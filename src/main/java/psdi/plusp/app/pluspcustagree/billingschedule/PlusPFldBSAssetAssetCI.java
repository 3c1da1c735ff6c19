/*
 * Field class for an asset CI value on a billing-schedule asset. On validate, an empty value is
 * replaced by the asset's default CI and the classification is then revalidated under temporary
 * flags; getObjectName() returns the field's internal domain value.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldBSAssetAssetCI extends MboValueAdapter {

	public PlusPFldBSAssetAssetCI(MboValue mv) {
		super(mv);
	}

	
	@Override
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		
		if(mboValue.isNull()) {
			((PlusPBSAsset) mboValue.getMbo()).setDefaultAssetCI();
		}

		validateClassification();	

	}


	protected void validateClassification() throws RemoteException,	MXException {
		// Flag 512 and field access 8 are set only for this validation. The finally block clears
		// them even when validation throws, so the classification field does not keep the
		// temporary state.
		try {
			// Temporarily set the flag and field access while validating the classification
			getMboValue("classstructureid").setFlag(512L, true);
			
			getMboValue("classstructureid").setCurrentFieldAccess(1 << 3);
			getMboValue("classstructureid").validate();

		} catch (RemoteException e) {
			throw e;
		} catch (MXException e) {
			throw e;
		} finally {
			getMboValue("classstructureid").setFlag(512L, false);
			
			getMboValue("classstructureid").setCurrentFieldAccess(0);
		}
	}
	
	
	public String getObjectName() throws MXException, RemoteException
	{
		Mbo mboParent = getMboValue().getMbo();
		String value = mboValue.getString();
		value = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPBILLASSETCI",value,mboParent);
		return value;
	}
	
}
