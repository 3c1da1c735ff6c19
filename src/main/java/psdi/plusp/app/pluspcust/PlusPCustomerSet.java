/*
 * Customer set that can copy a multi-selection into its owner's customer associations, and that
 * carries a flag making it count as a lookup. copyCustomersToTarget appends one PLUSPCUSTASSOC row
 * on the owner for each selected customer. setSelectMultiCustomersDialog sets the flag that
 * isLookup reads.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPCustomerSet extends psdi.mbo.MboSet implements PlusPCustomerSetRemote
{

		/**
		 * Constructor
		 *
		 * @param ms
		 * @throws RemoteException
		 * @throws MXException
		 */
		public PlusPCustomerSet(MboServerInterface ms) throws MXException,
						RemoteException {
				super(ms);

		}

		@Override
		protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
				return new PlusPCustomer(ms);
		}

		public void copyCustomersToTarget(MboSetRemote sourceCustomerSet) throws MXException,
				RemoteException {
				
				long modifier = 11L;
			
				// Nothing happens for an empty source, an empty selection, or a set without an
				// owner.
				if (sourceCustomerSet.isEmpty()) {
						return;
				}

				Vector selectedCustomersVector = sourceCustomerSet.getSelection();

				if (selectedCustomersVector.size() == 0)
				{
						return;
				}
				MboRemote sourceForm = this.getOwner();
				if (sourceForm != null) {
						MboSetRemote  targetCustomerDetailsSet = sourceForm.getMboSet( "PLUSPCUSTASSOC");

						for (int i = 0; i < selectedCustomersVector.size(); i++)
						{
								MboRemote sid = (MboRemote) selectedCustomersVector.elementAt(i);

								// addAtEnd places the new associations after the existing rows, in
								// selection order.
								MboRemote targetCustomerDetailsSetRecord = targetCustomerDetailsSet.addAtEnd();

								targetCustomerDetailsSetRecord.setValue("customer", sid.getString("customer"), modifier);

						}
						// fill in pluspinsertcustomer on the owner if that attribute exists
						if(sourceForm.getThisMboSet().getMboSetInfo().getAttribute("pluspinsertcustomer") != null)
							sourceForm.setValue("pluspinsertcustomer",((MboRemote) selectedCustomersVector.elementAt(0)).getString("customer"), 11L);
				}

		}

		/**
		 * Defaults to false; when true, isLookup reports true even if the framework check alone
		 * would not.
		 */
		private boolean selectMultiCustomersDialog = false;
		@Override
		public boolean isLookup() throws MXException, RemoteException
		{
			return super.isLookup()||isSelectMultiCustomersDialog();
		}
		public boolean isSelectMultiCustomersDialog() throws RemoteException
		{
			return selectMultiCustomersDialog;
		}
		public void setSelectMultiCustomersDialog(boolean selectMultiCustomersDialog) throws RemoteException
		{
			this.selectMultiCustomersDialog = selectMultiCustomersDialog;
		}

	

}
