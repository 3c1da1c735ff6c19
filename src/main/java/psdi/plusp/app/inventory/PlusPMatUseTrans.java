/*
 * Extends material-use transactions with customer-agreement pricing and billing. On add, the
 * record copies geocode, customer currency, customer PO and agreement fields from its owner,
 * reading them from the receipt's work order when the owner is a MATRECTRANS, and sets its list
 * price. Field actions call updateActualMatUsePrice, which reprices from the work-order line or
 * from a matching planned material. Save warns about bill batches, may skip the superclass save
 * for read-only returns, updates agreement price sums and, for a unique PO line, creates agreement
 * transactions on the work order.
 */
package psdi.plusp.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.MatRecTransRemote;
import psdi.app.inventory.MatUseTrans;
import psdi.app.po.POLineSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspbill.PlusPBillBatchSet;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.plusp.app.sla.PlusPSLAUtil;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXException;

public class PlusPMatUseTrans extends MatUseTrans implements PlusPMatUseTransRemote
{
	boolean callSuperSave = true;

	public PlusPMatUseTrans(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/*
	 * Sets the initial billing read-only state.
	 */
	public void init() throws MXException
	{
		super.init();

		PlusPAgreementFinder.adjustBillingReadOnlyState(this);
	}
	
	
	public void add() throws MXException, RemoteException
	{		
		super.add();
		MboRemote owner = getOwner();
		if (owner != null)
		{
			if(owner.isBasedOn("workorder")){
				MboSetRemote serAdSet = owner.getMboSet("SERVICEADDRESS");
				if(!serAdSet.isEmpty()){
					setValue("pluspgeocode",serAdSet.getMbo(0).getString("geocode"),11L);
				}
							
				//get pluspcustomer's currencycode
				MboRemote pluspcustomer = ((MboRemote)(owner.getMboSet("$WO_CUSTOMER","PLUSPCUSTOMER","customer = :pluspcustomer")).getMbo(0));
				// With no matching customer, pluspcustcurcode is left unchanged.
				if(pluspcustomer != null){
					setValue("pluspcustcurcode",pluspcustomer.getString("currencycode"),11L);
				}
				
				setValue("pluspcustponum",owner.getString("pluspcustponum"),11L);
			}

			PlusPWorkorderUtil.setPlusPListPriceValue(this,  "MATERIAL");

			// The prefix comes from the original owner before owner may be replaced by the
			// receipt's work order. The prefixed field names below therefore follow the receipt
			// while their values are read from the work order.
			String ownerAgreementFieldNamePrefix = PlusPAgreementFinder.getFieldPrefix(owner);

			if (owner.isBasedOn("MATRECTRANS"))
			{
				owner = owner.getMboSet("WORKORDER").getMbo(0);
				// A receipt with no work order stops here, so no agreement fields are copied.
				if (owner == null)
					return;
				MboRemote pricesched = owner.getMboSet("PLUSPPRICESCHED").getMbo(0);
				if (pricesched != null)
					PluspPriceCalculator.recalculateMaterialPrice(this, pricesched);
			}

			// Copies happen only when the owner's object defines a field named prefix plus
			// agreement; revnum, pricesched and customer are read with the same prefix.
			if (PlusPSLAUtil.getLocalMboSetInfo(owner).getMboValueInfo(ownerAgreementFieldNamePrefix + "agreement") != null)
			{
				setValue("pluspagreement", owner.getString(ownerAgreementFieldNamePrefix + "agreement"), 11L);
				setValue("plusprevnum", owner.getString(ownerAgreementFieldNamePrefix + "revnum"), 11L);
				setValue("plusppricesched", owner.getString(ownerAgreementFieldNamePrefix + "pricesched"), 11L);
				setValue("pluspcustomer", owner.getString(ownerAgreementFieldNamePrefix + "customer"), 11L);
			}
		}
	}

	/**
	 * When the owner is a material receipt, the receipt is used to find the work-order line. If a
	 * line is found, updatePrice runs against it and the material price is recalculated from the
	 * line's first price schedule; otherwise updatePrice runs against this record's own work
	 * order, if any.
	 */
	public void updateActualMatUsePrice() throws RemoteException, MXException
	{
		Mbo owner = (Mbo) getOwner();
		Mbo mbo = this;
		if (owner != null && owner.isBasedOn("MATRECTRANS"))
			mbo = owner;

		MboRemote woLineOwner = PlusPAgreementFinder.getWOLineOwner(mbo, null);

		if (woLineOwner != null)
		{
			updatePrice(woLineOwner, owner);
			PluspPriceCalculator.recalculateMaterialPrice(this, woLineOwner.getMboSet("PLUSPPRICESCHED").getMbo(0));
		}
		else
		{
			MboRemote wo = getMboSet("WORKORDER").getMbo(0);
			if (wo != null)
				updatePrice(wo, owner);
		}
	}

	/**
	 * Sets PLUSPLISTPRICE only for a receipt-owned MATERIAL line with no item number but a PO
	 * number. It takes the list price of the first WPMATERIAL record whose PR number and PR line
	 * number match the receipt's PO line; with no match nothing changes.
	 */
	private void updatePrice(MboRemote wo, Mbo owner) throws RemoteException, MXException
	{
		// Translating LINETYPE makes the MATERIAL check compare internal values rather than
		// displayed ones.
		String linetype = getTranslator().toInternalString("LINETYPE", getString("LINETYPE"));

		// updatePrice checks owner for null, so callers may pass an owner that is
		// null.
		if (owner != null && owner.isBasedOn("MATRECTRANS"))
		{
			if ("MATERIAL".equals(linetype) && isNull("itemnum") && !isNull("ponum"))
			{
				MatRecTransRemote matrectrans = (MatRecTransRemote) owner;
				MboSetEnumeration wpmaterialIs = new MboSetEnumeration(wo.getMboSet("WPMATERIAL"));

				while (wpmaterialIs.hasMoreElements())
				{
					MboRemote wpmaterial = wpmaterialIs.nextMbo();
					if (!wpmaterial.isNull("PRLINENUM")
							&& wpmaterial.getString("pr").equals(matrectrans.getPOLine().getString("PRNUM"))
							&& wpmaterial.getString("prlinenum").equals(matrectrans.getPOLine().getString("PRLINENUM")))
					{
						setValue(
								"PLUSPLISTPRICE",
								PluspPriceCalculator.getItemListPrice(
										wpmaterial, null), 11L);
						return;
					}
				}
			}
		}
	}

	public void save() throws MXException, RemoteException
	{
		Object localDateTime = null;

		psdi.plusp.app.workorder.PlusPWORemote workOrder = null;

		// The owner serves as the work order when it is one; otherwise the workorder_sp
		// relationship supplies it, possibly null.
		MboRemote owner = getOwner();
		if (!(owner instanceof psdi.plusp.app.workorder.PlusPWORemote))
			workOrder = (psdi.plusp.app.workorder.PlusPWORemote) getMboSet("workorder_sp").getMbo(0);
		else
			workOrder = (psdi.plusp.app.workorder.PlusPWORemote) owner;

		boolean warned = false;

		if(workOrder != null){
			warned = workOrder.billBatchWarned();
		}
		// If the work order is not yet warned, the owner and then the owner's owner are checked,
		// so a warning already given higher up suppresses another.
		if(warned == false){
			if(owner != null && owner instanceof psdi.plusp.app.workorder.PlusPWORemote){
				warned = ((psdi.plusp.app.workorder.PlusPWORemote)owner).billBatchWarned();
				if(warned == false){
					MboRemote subownner = owner.getOwner();
					if(subownner != null && subownner instanceof psdi.plusp.app.workorder.PlusPWORemote){
						warned =((psdi.plusp.app.workorder.PlusPWORemote)subownner).billBatchWarned();
					}
				}
			}
		}
		if(workOrder!=null && !workOrder.isModified("status")){
			PlusPBillBatchSet pluspbillbatchset=(PlusPBillBatchSet) workOrder.getMboSet("pluspbillbatch");
			MboRemote pluspbillbatch=pluspbillbatchset.getMboWithoutTotalUpdate(0); 
			// No warning when a bill line owns the record.
			if(pluspbillbatch!=null && !warned && (owner==null || !owner.isBasedOn("PLUSPBILLLINE"))){
						workOrder.getWOUtil().warnAssociatedWithBillBatch("workOrderAssociateWithBillBatch");
			}
		}
		
		// A return with READONLY set and that is not new skips the superclass save, and this
		// holds for the rest of the object's life.
		if(isReturn() && isFlagSet(MboConstants.READONLY) && !toBeAdded() && callSuperSave )
			callSuperSave=false;
		
		if (callSuperSave)
			super.save();	
		Boolean isPoNumUnqiue = true;
		
		if (workOrder != null)
		{
			POLineSet polineset = (POLineSet) workOrder.getMboSet("POLINE");
			// Single quotes in PONUM are doubled for the where clause, and reset() requeries with
			// that filter.
			polineset.setWhere("PONUM='"+this.getString("PONUM").replace("'", "''")+"'");
			polineset.reset();
			polineset.count();
			
			if(polineset.count()>1)
			{
				isPoNumUnqiue = false;
				String firstPoLineNum=polineset.getMbo(0).getString("POLINENUM");
				MboSetEnumeration poLineSetRemote = new MboSetEnumeration(polineset);
				while(poLineSetRemote.hasMoreElements()){
					poLineSetRemote.nextMbo();
					if (this.getString("POLINENUM").equalsIgnoreCase(firstPoLineNum))
					{
						isPoNumUnqiue = true;
						break;
					}		
				    else 
				    {
				    	isPoNumUnqiue = false;
				    }
				}
			}
		}
		
		
		// Receipt-owned records skip this step here; PlusPMatRecTrans.save runs it for them after
		// the receipt is saved.
		if (owner == null || !owner.isBasedOn("matrectrans"))
		{
			PlusPAgreementFinder.saveTimeExecuteTransactionAgreementReinforcer(null, this);
			PlusPAgreementFinder.updateOwnerPriceSum(this, null, "actmat", true);
		}
				
		if(isPoNumUnqiue)
		{
			// Transactions are created only for new records on a work order that has an agreement.
			if(workOrder!=null && toBeAdded() && !workOrder.isNull("PLUSPAGREEMENT") && workOrder.isBasedOn("WORKORDER")) {
				workOrder.getWOUtil().createTransactions(workOrder, "MATUSETRANS",  this);
			}
		}		
	}
}
