/*
 * Links a software license to a contract line in the software contract views. On add it copies the
 * contract and line ids from its contract line. On delete, undelete and save it asks that line to
 * recompute its sfwlicensed state from this set, and asks the contract to recompute its
 * fully-licensed state from the set of lines. Before delete it calls the contract's
 * canDeleteAssociation check. Each of these paths finds the line through getContractLine.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.app.contract.software.SFWView;
import psdi.app.contract.software.SFWViewLine;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public  class TLOAMContSfwLic extends Mbo implements
		TLOAMContSfwLicRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMContSfwLic(MboSet ms) throws MXException,
			RemoteException {
		super(ms);
	}

	
	/**
	 * Class handle passed to the debug entry and exit logging of every method.
	 */
	private static final Class CLASS = TLOAMContSfwLic.class;
	
	
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		super.add();
		
		// Runs after super.add, so the new row's ids come from the line that getContractLine
		// finds, and the add fails with its exception when no line is found.
		TLOAMSFWViewLineRemote contLine = this.getContractLine();
		this.setValue("contractid", contLine.getContract().getLong("contractid"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		this.setValue("contractlineid", contLine.getLong("contractlineid"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	public TLOAMSFWViewLineRemote getContractLine() throws RemoteException, MXException {
	    final String METHOD = "getContractLine";
	    tamitLogHelper.debugEntry(CLASS, METHOD, "");
	    
	    MboRemote mbo = this.getOwner();
	      // The owner is used first when it is based on SFWVIEWLINE; otherwise the SFWVIEWLINE
	      // relationship is queried and its first row taken.
	      if (mbo != null && mbo.isBasedOn("SFWVIEWLINE")) {
	        tamitLogHelper.debugExit(CLASS, METHOD, "");
	        return (TLOAMSFWViewLineRemote) mbo;
	      }
	      MboSetRemote contractSet = this.getMboSet("SFWVIEWLINE");
	      if (contractSet != null && !contractSet.isEmpty()) {
	        tamitLogHelper.debugExit(CLASS, METHOD, "");
	        return (TLOAMSFWViewLineRemote) contractSet.getMbo(0);
	      }
	      // With neither source, the error names this record's contractid, pushed through
	      // BidiUtils when bidirectional text is enabled.
	      Object[] params = {
	        this.getLong("contractid")
	      };
	      if (BidiUtils.isBidiEnabled()) {
	        params[0] = BidiUtils.buildAndPush(this.getName(), "contractid", String.valueOf(params[0]), this.getUserInfo()
	            .getLangCode());
	      }
	      throw new MXApplicationException("license", "contractLnNoOwner", params);
	}
	
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		super.delete(accessModifier);
		// The recount runs after the base call has marked the row, and undelete repeats the same
		// steps.
		applyDeleteUndeleteToContract();
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	public void undelete() throws MXException, RemoteException {
		final String METHOD = "undelete";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		super.undelete();
		applyDeleteUndeleteToContract();
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	protected void applyDeleteUndeleteToContract() throws RemoteException, MXException {
		final String METHOD = "applyDeleteUndeleteToContract";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		 TLOAMSFWViewLineRemote contractLine = getContractLine();
		  ((SFWViewLine)contractLine).setSFWLicensed(getThisMboSet());

		  MboRemote ContlineOwnerMbo = contractLine.getContract();
		  // The fully-licensed recount only runs when the line's contract is an SFWView.
		  if (ContlineOwnerMbo instanceof SFWView) {
		    ((SFWView)ContlineOwnerMbo).setFullyLic(((SFWViewLine)contractLine).getThisMboSet());
		  }
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	
	protected void save() throws MXException, RemoteException {
		final String METHOD = "save";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		MboRemote ownerMbo = this.getOwner();
		// Only a row whose owner is an SFWViewLine triggers the recounts, and they run before the
		// base save.
		if ((ownerMbo != null) && (ownerMbo instanceof SFWViewLine)) {
		  getContractLine().setSFWLicensed(getThisMboSet());
		  
		  TLOAMSFWViewRemote ContlineOwnerMbo = getContractLine().getContract();
		  ContlineOwnerMbo.setFullyLic(((SFWViewLine) ownerMbo).getThisMboSet());
		}

		super.save();
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	public void canDelete() throws MXException, RemoteException {
		final String METHOD = "canDelete";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// A RemoteException is printed and swallowed, so it does not stop the delete, and the exit
		// log line still runs.
		try {
			TLOAMSFWViewLineRemote contractline = getContractLine();
			if (contractline == null) {
				return;
			} else {
				TLOAMSFWViewRemote contsw 	= 	contractline.getContract();
				contsw.canDeleteAssociation();
			}
		} catch (RemoteException ex) {
			ex.printStackTrace();
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

}
