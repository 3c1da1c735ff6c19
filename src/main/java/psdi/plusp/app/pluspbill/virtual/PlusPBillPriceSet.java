/*
 * Builds an in-memory price summary for a bill batch or a single bill line, with one row each for
 * labor, material, service, tool and fees. Each row holds the summed bill price and line cost
 * taken from the owner's related transaction sets. loadMbos clears the set, adds the five rows,
 * resets the running totals and fills them. For a batch owner it also appends a Total row. setup
 * runs loadMbos and returns the first row.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusPBillPriceSet extends NonPersistentMboSet implements
		PlusPBillPriceSetRemote {
	/**
	 * These running totals across all categories are reset before each fill and read only to build
	 * the Total row.
	 */
	private double totalBillPrice;
	private double totalLineCost;
	/**
	 * These fields hold references to the summary rows created by initMbos. They are replaced on
	 * every initMbos call.
	 */
	private MboRemote labor;
	private MboRemote material;
	private MboRemote service;
	private MboRemote tool;
	private MboRemote fee;
	private MboRemote total;

	public PlusPBillPriceSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPBillPrice(ms);
	}

	/**
	 * Each call appends five new rows whose transaction label comes from the pluspservprov message
	 * group. It does not clear existing rows, which loadMbos does first.
	 */
	private void initMbos() throws RemoteException, MXException {
		labor = this.addAtEnd();
		labor.setValue("transaction",
				getMessage("pluspservprov", "Labor"), MboConstants.NOACCESSCHECK);
		material = this.addAtEnd();
		material.setValue("transaction",
				getMessage("pluspservprov", "Material"), MboConstants.NOACCESSCHECK);
		service = this.addAtEnd();
		service.setValue("transaction",
				getMessage("pluspservprov", "Service"), MboConstants.NOACCESSCHECK);
		tool = this.addAtEnd();
		tool.setValue("transaction",
				getMessage("pluspservprov", "Tool"), MboConstants.NOACCESSCHECK);
		fee = this.addAtEnd();
		fee.setValue("transaction",
				getMessage("pluspservprov", "FeesAndCharges"), MboConstants.NOACCESSCHECK);
	}

	private void calculatePrice(MboRemote tmp) throws MXException,
			RemoteException {
		calculatePrice(tmp, labor, "PLUSPBILLLINE_LABTRANS");
		calculatePrice(tmp, material, "PLUSPBILLLINE_MATUSETRANS");
		calculatePrice(tmp, service, "PLUSPBILLLINE_SERVRECTRANS");
		calculatePrice(tmp, tool, "PLUSPBILLLINE_TOOLTRANS");
		calculatePrice(tmp, fee, "PLUSPBILLLINE_GBT");
	}

	private void calculatePrice(MboRemote parentMbo, MboRemote sumMeta,
			String relationSetName) throws MXException, RemoteException {
		// Fee rows from PLUSPBILLLINE_GBT add only billprice and contribute no cost. All other
		// sets add pluspbillprice and linecost. An empty related set adds 0.
		MboSetRemote set = parentMbo.getMboSet(relationSetName);
		double d_sumBillPirce = 0.0D;
		double d_sumCost = 0.0D;
		for (MboRemote mbo = set.moveFirst(); mbo != null; mbo = set.moveNext()) {
			if (relationSetName.equals("PLUSPBILLLINE_GBT")) {
				d_sumBillPirce += mbo.getDouble("billprice");
			} else {
				d_sumBillPirce += mbo.getDouble("pluspbillprice");
				d_sumCost += mbo.getDouble("linecost");
			}
		}
		// The row's existing value is added to rather than overwritten, so repeated calls for
		// several lines accumulate. For example, labor bill prices of 100 on one line and 50 on
		// another give a labor row of 150.
		sumMeta.setValue("billprice", sumMeta.getDouble("billprice")
				+ d_sumBillPirce, MboConstants.NOACCESSCHECK);
		sumMeta.setValue("linecost", sumMeta.getDouble("linecost") + d_sumCost,
				MboConstants.NOACCESSCHECK);
		totalBillPrice += d_sumBillPirce;
		totalLineCost += d_sumCost;
	}

	/**
	 * This runs only when the owner is a bill line. It adds five fresh rows and sums that one
	 * line, with no Total row.
	 */
	public void calculatePriceDetails() throws MXException, RemoteException {
		MboRemote parentMbo = getOwner();
		if (parentMbo.isBasedOn("PLUSPBILLLINE")) {
			initMbos();
			totalBillPrice = 0.0D;
			totalLineCost = 0.0D;
			calculatePrice(parentMbo);
		}
	}

	/**
	 * If nothing was loaded, which happens when there is no owner, a blank row is added so that a
	 * row is still returned.
	 */
	public MboRemote setup() throws MXException, RemoteException {
		loadMbos();
		if (super.getMbo(0) == null)
			return add();
		return super.getMbo(0);
	}

	protected void loadMbos() throws RemoteException, MXException {
		MboRemote parentMbo = getOwner();
		if (parentMbo == null) {
			return;
		}
		// Clearing first means each load rebuilds the five category rows from scratch instead of
		// adding to earlier results.
		clear();

		initMbos();
		totalBillPrice = 0.0D;
		totalLineCost = 0.0D;

		if (parentMbo.isBasedOn("PLUSPBILLBATCH")) {
			MboSetRemote set = parentMbo
					.getMboSet("PLUSPBILLBATCH_BILLLINE");
			for (MboRemote tmp = set.moveFirst(); tmp != null; tmp = set
					.moveNext())
				calculatePrice(tmp);
			// The Total row is added after all lines are summed, so it carries the grand totals
			// across the five categories.
			total = addAtEnd();
			total.setValue("transaction",
					getMessage("pluspservprov", "Total"), MboConstants.NOACCESSCHECK);
			total.setValue("billprice", totalBillPrice, MboConstants.NOACCESSCHECK);
			total.setValue("linecost", totalLineCost, MboConstants.NOACCESSCHECK);
		} else if (parentMbo.isBasedOn("PLUSPBILLLINE")) {
			// A single bill line owner is summed directly and gets no Total row.
			calculatePrice(parentMbo);
		}
	}
}
