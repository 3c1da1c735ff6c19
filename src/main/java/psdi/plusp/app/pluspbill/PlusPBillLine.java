/*
 * Keeps one bill-batch line priced and in step with the work order, ticket or sales order it
 * refers to, checking refwo, then ticketid, then salesordernum and using the first one set. When
 * the line loads outside a status change, init fills description, completion date and billed
 * amounts per category from that source, and calculateTotals later runs that fill again and writes
 * cost, billed price, agreed price and tax. Moving into or out of HOLD or DISPUTE shifts the
 * line's transaction rows to or from the work order's to-be-billed record, recalculates, and
 * reports the change to the owning batch. getMboSet narrows the line's transaction relationships
 * to rows listed in its own PLUSPBILLLINETR records, so each price sum reads only this line's
 * transactions. totalBilledAmount carries the figure from initializingValues into calculateTotals,
 * so that fill must run first.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.pluspbill.virtual.PlusPLineStatusHandler;
import psdi.plusp.app.ticket.PlusPTicketUtil;
import psdi.plusp.app.workorder.PlusPWO;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Stateful bill line whose statuses come from the PLUSPBILLLINEST list, with history kept in
 * PLUSPBILLLINE_LINESTHIST.
 */
public class PlusPBillLine extends StatefulMbo implements PlusPBillLineRemote {

	// Local definition
	private static final String LABBILLPRICE = "LABBILLPR";
	/**
	 * These and LABBILLPRICE are internal PLUSPGBTRANSTYPE values, matched against each charge row
	 * in initializingValues to pick a bill price per category.
	 */
	private static final String MATBILLPRICE = "MATBILLPR";
	private static final String SERVBILLPRICE = "SERVBILLPR";
	private static final String TOOLBILLPRICE = "TOOLBILLPR";

	/**
	 * Sums of line price and bill price across the line's transactions, set by calculateAllPrices;
	 * calculateTotal may replace or cap totalBillPrice, and showPrice reads it.
	 */
	private double totalLinePrice = 0.00;
	private double totalBillPrice = 0.00;
	/**
	 * Billed total last worked out by initializingValues for a work order line that has price
	 * totals; stays 0.00 until then.
	 */
	private double totalBilledAmount = 0.00;

	// Constructor
	public PlusPBillLine(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	// Methods

	@Override
	public void init() throws MXException {
		// Values are filled only when the owning set is a bill-line set that is not changing
		// status; otherwise the line loads as stored.
		MboSetRemote mbsetws = this.getThisMboSet();
		try {
			if ((mbsetws instanceof PlusPBillLineSetRemote) && !(((PlusPBillLineSetRemote) mbsetws).isChangeStatus())) {
				initializingValues();

				// A REMOVED line is made read-only, and any other status clears the flag, so a
				// line that leaves REMOVED becomes editable again on its next load.
				String status = getInternalStatus();
				if (status != null && status.equals("REMOVED")) {
					setFlag(MboConstants.READONLY, true);
				} else {
					setFlag(MboConstants.READONLY, false);
				}
			}
		} catch (RemoteException e) {
			// A remote failure while filling values is printed and does not stop super.init.
			e.printStackTrace();
		}
		super.init();

	}

	/**
	 * Each fill copies description and long description from the source, overwriting edits on the
	 * line, and sets datecompleted. For a work order, charge rows in PLUSPGBTRANSALL supply quote,
	 * per-category, minimum and include prices, and these combine with the work order's price
	 * totals to give the billed figures. A line with none of the three references keeps its
	 * values.
	 */
	public void initializingValues() throws MXException, RemoteException {
		if (!isNull("refwo")) {
			MboSetRemote woSet = getMboSet("PLUSPBILLLINE_WORKORDER");
			woSet.setFlag(55L, true);
			MboRemote wo = woSet.getMbo(0);
			try {
				if (wo != null) {
					setValue("description", wo.getString("description"), MboConstants.NOACCESSCHECK);
					setValue("description_longdescription", wo.getString("description_longdescription"), MboConstants.NOACCESSCHECK);

					// datecompleted comes from the work order reaching COMP in the WOSTATUS
					// domain.
					setDateCompleted(wo, "WOSTATUS", "WOSTATUS", "COMP", "wonum=:wonum and siteid=:siteid");

					// Charge rows count only in the work order's first bill batch. In later
					// batches every flag stays false, so the prices come from the summed
					// transactions further down.
					boolean isFirstBillBatch = true;

					double woActualPrice = 0.00;
					double quotePrice = 0.00;
					double labPrice = 0.00;
					double matPrice = 0.00;
					double srvPrice = 0.00;
					double toolPrice = 0.00;
					double feePrice = 0.00;

					boolean hasQuote = false;
					boolean hasLab = false;
					boolean hasMat = false;
					boolean hasSrv = false;
					boolean hasTool = false;
					boolean hasMinimum = false;
					boolean hasInclude = false;
					double minPrice = 0.00;
					double incPrice = 0.00;
					double incLabPrice = 0.00;
					double incMatPrice = 0.00;
					double incSrvPrice = 0.00;
					double incToolPrice = 0.00;
					double minLabPrice = 0.00;
					double minMatPrice = 0.00;
					double minSrvPrice = 0.00;
					double minToolPrice = 0.00;

					String transType = "";
					MboSetRemote gbtSet = getMboSet("PLUSPGBTRANSALL");
					gbtSet.setFlag(55L, true);
					gbtSet.reset();
					int i = 0;
					MboRemote gbt = null;
					try {
						for (; (gbt = gbtSet.getMbo(i)) != null; i++) {
							// The first-batch check runs once, on the first row, so a work order
							// with no charge rows never calls it.
							if (i == 0) {
								isFirstBillBatch = PlusPWorkorderUtil.isFirstBillBatch(wo, this.getString("BILLBATCHNUM"));
							}
							// The row's type is translated to its internal value, so the
							// comparisons below hold for any synonym shown to users.
							transType = ((Mbo) gbt).getTranslator().toInternalString("PLUSPGBTRANSTYPE", gbt.getString("type"), gbtSet.getMbo(i));
							// When several rows share a type, the last one read wins.
							if ("QUOTE".equals(transType) && isFirstBillBatch) {
								hasQuote = true;
								quotePrice = gbt.getDouble("billprice");
							} else if (LABBILLPRICE.equals(transType) && isFirstBillBatch) {
								labPrice = gbt.getDouble("billprice");
								hasLab = true;
							} else if (MATBILLPRICE.equals(transType) && isFirstBillBatch) {
								matPrice = gbt.getDouble("billprice");
								hasMat = true;
							} else if (SERVBILLPRICE.equals(transType) && isFirstBillBatch) {
								srvPrice = gbt.getDouble("billprice");
								hasSrv = true;
							} else if (TOOLBILLPRICE.equals(transType) && isFirstBillBatch) {
								toolPrice = gbt.getDouble("billprice");
								hasTool = true;
							} else if ("MINIMUM".equals(transType) && isFirstBillBatch) {
								// A minimum row writes its minimum total and per-category minimums
								// onto the line and marks it as minimum priced. A later include
								// row overwrites those fields and flips both price flags, but
								// hasMinimum stays true.
								setValue("total", gbt.getDouble("mintotal"), 11L);
								setValue("labor", gbt.getDouble("minlabor"), 11L);
								setValue("materials", gbt.getDouble("minmaterial"), 11L);
								setValue("services", gbt.getDouble("minservices"), 11L);
								setValue("tools", gbt.getDouble("mintool"), 11L);

								// Per-category minimums are kept to decide below which categories
								// take actual prices.
								minLabPrice = gbt.getDouble("minlabor");
								minMatPrice = gbt.getDouble("minmaterial");
								minSrvPrice = gbt.getDouble("minservices");
								minToolPrice = gbt.getDouble("mintool");

								minPrice = gbt.getDouble("billprice");
								hasMinimum = true;
								setValue("minimumprice", true, 11L);
								setValue("includedprice", false, 11L);

							} else if ("INCLUDE".equals(transType) && isFirstBillBatch) {
								setValue("total", gbt.getDouble("inctotal"), 11L);
								setValue("labor", gbt.getDouble("inclabor"), 11L);
								setValue("materials", gbt.getDouble("incmaterial"), 11L);
								setValue("services", gbt.getDouble("incservices"), 11L);
								setValue("tools", gbt.getDouble("inctool"), 11L);

								incLabPrice = gbt.getDouble("inclabor");
								incMatPrice = gbt.getDouble("incmaterial");
								incSrvPrice = gbt.getDouble("incservices");
								incToolPrice = gbt.getDouble("inctool");

								// incPrice becomes the billed total later only when no
								// per-category bill-price row exists.
								incPrice = gbt.getDouble("billprice");
								hasInclude = true;
								setValue("minimumprice", false, 11L);
								setValue("includedprice", true, 11L);
							}
						}
					} finally {
						this.finalizeMboSet(gbtSet);
					}

					MboSetRemote woTotalSet = null;
					try {
						// Nothing below runs unless the work order has a price-totals row; without
						// one, the billed fields and totalBilledAmount keep their earlier values.
						woTotalSet = wo.getMboSet("PLUSPWOPRICETOTALS");
						woTotalSet.setFlag(55L, true);
						if (!woTotalSet.isEmpty()) {
							// Sum of bill price over this line's own charge rows, as narrowed by
							// getMboSet; it is billed as fees in every case.
							double totalGbtPrice = getMboSet("PLUSPBILLLINE_GBT").sum("billprice");
							MboRemote woTotal = woTotalSet.getMbo(0);
							if (hasQuote) {
								// A positive quoted bill price keeps the category prices from the
								// charge rows. With zero, the quote becomes the sum of the actual
								// prices: for example, 100 labor + 40 materials + 0 + 0 + 10 fees
								// gives 150.
								if (quotePrice == 0) {
									// no quoted bill price: fall back to the work order actual prices
									quotePrice = woTotal.getDouble("actlabprice") + woTotal.getDouble("actmatprice")
											+ woTotal.getDouble("actsrvprice") + woTotal.getDouble("acttoolprice")
											+ woTotal.getDouble("actfeeprice");
									labPrice = woTotal.getDouble("actlabprice");
									matPrice = woTotal.getDouble("actmatprice");
									srvPrice = woTotal.getDouble("actsrvprice");
									toolPrice = woTotal.getDouble("acttoolprice");
								}
							} else if (!hasMinimum && !hasInclude) {
								// for all summary lines: sum of billprice in LABTRANS/MATUSETRANS/SERVRECTRANS/TOOLTRANS (original billprice unit-price
								// adjusted)
								labPrice = getMboSet("PLUSPBILLLINE_LABTRANS").sum("pluspbillprice");
								matPrice = getMboSet("PLUSPBILLLINE_MATUSETRANS").sum("pluspbillprice");
								srvPrice = getMboSet("PLUSPBILLLINE_SERVRECTRANS").sum("pluspbillprice");
								toolPrice = getMboSet("PLUSPBILLLINE_TOOLTRANS").sum("pluspbillprice");
								double totalLabMatServToolBillPr = labPrice + matPrice + srvPrice + toolPrice + totalGbtPrice;
							} else {
								// With a minimum or include row present, a category that has no
								// bill-price row of its own takes the work order's actual price
								// when its minimum is above zero, or is set to 0 when its included
								// amount is above zero; otherwise it keeps 0. Example: minimum
								// labor 50, actual labor 80 and no LABBILLPR row give laborbilled
								// 80.
								if (!hasLab && hasMinimum && minLabPrice > 0) {
									labPrice = woTotal.getDouble("actlabprice");
								}
								else if (!hasLab && hasInclude && incLabPrice > 0 && woTotal.getDouble("actlabprice") >=0){
									labPrice = 0;
								}

								if (!hasMat && hasMinimum && minMatPrice > 0) {
									matPrice = woTotal.getDouble("actmatprice");
								}
								else if (!hasMat && hasInclude && incMatPrice > 0 && woTotal.getDouble("actmatprice") >=0){
									matPrice = 0;
								}

								if (!hasSrv && hasMinimum && minSrvPrice > 0) {
									srvPrice = woTotal.getDouble("actsrvprice");
								}
								else if (!hasSrv && hasInclude && incSrvPrice > 0 && woTotal.getDouble("actsrvprice") >=0){
									srvPrice = 0;
								}

								if (!hasTool && hasMinimum && minToolPrice > 0) {
									toolPrice = woTotal.getDouble("acttoolprice");
								}
								else if (!hasTool && hasInclude && incToolPrice > 0 && woTotal.getDouble("acttoolprice") >=0){
									toolPrice = 0;
								}
							}
							// A positive quote wins first. Next, a minimum or include row with no
							// per-category row uses its own bill price when that is positive.
							// Every other case adds the four category prices and the charge-row
							// total: for example, no quote, minimum bill price 0, actuals 80 + 20
							// + 0 + 0 and charges 15 give 115.
							double totalbilled = 0.0;
							if (hasQuote && quotePrice > 0) {
								totalbilled = quotePrice;
							} else if (hasMinimum && !hasLab && !hasMat && !hasSrv && !hasTool) {
								if (minPrice > 0) totalbilled = minPrice;
								else{ 
									labPrice = woTotal.getDouble("actlabprice");
									matPrice = woTotal.getDouble("actmatprice");
									srvPrice = woTotal.getDouble("actsrvprice");
									toolPrice = woTotal.getDouble("acttoolprice");
									double totalLabMatServToolBillPr = labPrice + matPrice + srvPrice + toolPrice;
									totalbilled = totalLabMatServToolBillPr + totalGbtPrice;
								}
							} else if (hasInclude && !hasLab && !hasMat && !hasSrv && !hasTool) {
								if (incPrice > 0) totalbilled = incPrice;
								else{
									double totalLabMatServToolBillPr = labPrice + matPrice + srvPrice + toolPrice;
									totalbilled = totalLabMatServToolBillPr + totalGbtPrice;
								}
							} else {
								double totalLabMatServToolBillPr = labPrice + matPrice + srvPrice + toolPrice;
								totalbilled = totalLabMatServToolBillPr + totalGbtPrice;
							}
							// The category prices are written even when a single quote, minimum or
							// include price sets the total, so the split may not add up to
							// totalbilled.
							this.setValue("totalbilled", totalbilled, MboConstants.NOACCESSCHECK);
							this.setValue("laborbilled", labPrice, MboConstants.NOACCESSCHECK);
							this.setValue("materialsbilled", matPrice, MboConstants.NOACCESSCHECK);
							this.setValue("servicesbilled", srvPrice, MboConstants.NOACCESSCHECK);
							this.setValue("toolsbilled", toolPrice, MboConstants.NOACCESSCHECK);
							this.setValue("feeschargesbilled", totalGbtPrice, MboConstants.NOACCESSCHECK);
							// Read by calculateTotals as the billed price whenever a quote,
							// include or minimum row applies in the first batch.
							this.totalBilledAmount = totalbilled;
						}
					} finally {
						finalizeMboSet(woTotalSet);
					}
				}
			} finally {
				finalizeMboSet(woSet);
			}

		} else if (!isNull("ticketid")) {
			// A ticket line bills labor plus fees from the ticket's price totals and leaves the
			// other category fields untouched.
			MboSetRemote ticketSet = null;
			try {
				ticketSet = getMboSet("TICKET");
				ticketSet.setFlag(55L, true);
				MboRemote ticket = ticketSet.getMbo(0);
				if (ticket != null) {
					setValue("description", ticket.getString("description"), MboConstants.NOACCESSCHECK);
					setValue("description_longdescription", ticket.getString("description_longdescription"), MboConstants.NOACCESSCHECK);

					// datecompleted comes from the ticket reaching RESOLVED in the PROBLEMSTATUS
					// domain.
					setDateCompleted(ticket, "PROBLEMSTATUS", "TKSTATUS", "RESOLVED", "ticketid=:ticketid and class=:class");

					MboSetRemote ticketTotalSet = null;
					try {
						ticketTotalSet = ticket.getMboSet("PLUSPTKPRICETOTALS");
						ticketTotalSet.setFlag(55L, true);
						if (!ticketTotalSet.isEmpty()) {
							MboRemote ticketTotal = ticketTotalSet.getMbo(0);
							double labbillpr = ticketTotal.getDouble("labbillpr");
							double feebillpr = ticketTotal.getDouble("feebillpr");
							// Example: labor 200 and fees 30 bill 230.
							double totalbilled = labbillpr + feebillpr;
							setValue("laborbilled", labbillpr, MboConstants.NOACCESSCHECK);
							setValue("feeschargesbilled", feebillpr, MboConstants.NOACCESSCHECK);
							setValue("totalbilled", totalbilled, MboConstants.NOACCESSCHECK);
						}
					} finally {
						finalizeMboSet(ticketTotalSet);
					}
				}
			} finally {
				finalizeMboSet(ticketSet);
			}
		} else if (!isNull("salesordernum")) {
			// A sales order line bills only its fee total.
			MboSetRemote soSet = null;
			try {
				soSet = getMboSet("PLUSPSALESORDER");
				soSet.setFlag(55L, true);
				MboRemote so = soSet.getMbo(0);
				if (so != null) {
					setValue("description", so.getString("description"), MboConstants.NOACCESSCHECK);
					setValue("description_longdescription", so.getString("description_longdescription"), MboConstants.NOACCESSCHECK);

					// datecompleted comes from the sales order reaching COMPLETE in the
					// PLUSPSOSTATUS domain.
					setDateCompleted(so, "PLUSPSOSTATUS", "PLUSPSOSTATUS", "COMPLETE", "salesordernum=:salesordernum and siteid=:siteid and orgid=:orgid");

					MboSetRemote soTotalSet = null;
					try {
						soTotalSet = so.getMboSet("PLUSPSOPRICETOTALS");
						soTotalSet.setFlag(39L, true);
						soTotalSet.setFlag(16L, true);
						if (!soTotalSet.isEmpty()) {
							MboRemote soTotal = soTotalSet.getMbo(0);
							double feebillpr = soTotal.getDouble("feebillpr");
							double totalbilled = feebillpr;
							setValue("feeschargesbilled", feebillpr, MboConstants.NOACCESSCHECK);
							setValue("totalbilled", totalbilled, MboConstants.NOACCESSCHECK);
						}
					} finally {
						finalizeMboSet(soTotalSet);
					}
				}
			} finally {
				finalizeMboSet(soSet);
			}

		}
	}

	/**
	 * When the record's current status translates to the given internal value, its own status date
	 * is used. Otherwise the history relationship is queried for rows whose status is any external
	 * synonym of that value, and the newest row's change date is taken. If no such row exists,
	 * datecompleted is cleared. The where clause's bind names must be fields the record carries.
	 */
	public void setDateCompleted(MboRemote mbo, String fielddomain, String relationship, String value, String whereClause) throws RemoteException,
			MXException {
		if (value.equals(getTranslator().toInternalString(fielddomain, mbo.getString("STATUS"), mbo))) {
			setValue("datecompleted", mbo.getString("STATUSDATE"), MboConstants.NOACCESSCHECK);
		} else {
			String completeValueList = getTranslator().toExternalList(fielddomain, value, mbo);
			MboSetRemote mboset = null;
			try {
				// The '$' name keeps this filtered set apart from the plain relationship's set.
				mboset = mbo.getMboSet("$" + relationship, relationship, whereClause + " and status in (" + completeValueList + ") ");
				// Newest change first, so getMbo(0) below is the latest time the record reached
				// the completed value.
				mboset.setOrderBy("changedate desc");
				mboset.setFlag(55L, true);
				mboset.reset();
				MboRemote mbs = mboset.getMbo(0);
				if (mbs != null) {
					setValue("datecompleted", mbs.getDate("changedate"), MboConstants.NOACCESSCHECK);
				} else
					setValueNull("datecompleted", MboConstants.NOACCESSCHECK);
			} finally {
				finalizeMboSet(mboset);
			}
		}
	}

	/**
	 * Refreshes the line's own fields through initializingValues, then reads cost, price and tax
	 * from the source's last totals row and writes them with the billed price. A REMOVED line gets
	 * zero billed price, agreed price and tax but keeps its cost. With no reference, or no source
	 * record, every figure is written as 0.
	 */
	public void calculateTotals() throws MXException, RemoteException {
		double totalCost = 0.0;
		double totalPrice = 0.0;
		double billedPrice = 0.0;
		double totalTranstax = 0.0;

		if (!isNull("refwo")) {
			initializingValues();
			MboSetRemote woSet = null;
			try {
				woSet = getMboSet("PLUSPBILLLINE_WORKORDER");
				woSet.setFlag(55L, true);
				MboRemote wo = woSet.getMbo(0);
				if (wo != null) {
					// The work order's totals are recalculated first, so the last PLUSPWOTOTALS
					// row reflects its current transactions.
					PlusPWorkorderUtil.calculateTotals(wo, false);
					MboSetRemote woTotalsSet = wo.getMboSet("PLUSPWOTOTALS");
					MboRemote lastWoTotal = woTotalsSet.getMbo(woTotalsSet.count() - 1);
					totalCost = lastWoTotal.getDouble("actualcost");
					totalPrice = lastWoTotal.getDouble("actualprice");
					// billedPrice starts from the work order's own total bill price, and the quote
					// and price checks below may replace it.
					billedPrice = wo.getDouble("plusptotalbillpr");
					totalTranstax = lastWoTotal.getDouble("totaltranstax");

					MboSetRemote woQuoteSet = null;
					MboSetRemote woIncPriceSet = null;
					MboSetRemote woMinPriceSet = null;
					try {
						boolean isFirstBillBatch = PlusPWorkorderUtil.isFirstBillBatch(wo, this.getString("billBatchNum"));

						woQuoteSet = wo.getMboSet("QUOTE");
						woQuoteSet.setFlag(55L, true);
						MboRemote woQuote = null;
						// In the first batch, each quote that has a type and a positive bill price
						// overrides billedPrice, so the last such quote wins.
						for (int j = 0; (woQuote = woQuoteSet.getMbo(j)) != null; j++) {
							String quoteType = woQuote.getString("quotetype");
							if (!"".equals(quoteType)) {
								double quoteBillPr = woQuote.getDouble("billprice");
								if (quoteBillPr > 0 && isFirstBillBatch) {
									billedPrice = quoteBillPr;
								}
							}
						}

						woIncPriceSet = wo.getMboSet("PLUSPGBTRANSINCLUDE");
						woIncPriceSet.setFlag(55L, true);
						woMinPriceSet = wo.getMboSet("PLUSPGBTRANSMINIMUM");
						woMinPriceSet.setFlag(55L, true);
						// If any quote, include or minimum row exists in the first batch, the
						// amount worked out by initializingValues replaces both the work order's
						// billed price and any quote price from the loop above. This depends on
						// the initializingValues call at the top of this branch.
						if ((!woQuoteSet.isEmpty() || !woIncPriceSet.isEmpty() || !woMinPriceSet.isEmpty()) && isFirstBillBatch) {
							billedPrice = this.totalBilledAmount;
						}

					} finally {
						finalizeMboSet(woIncPriceSet);
						finalizeMboSet(woMinPriceSet);
						finalizeMboSet(woQuoteSet);
						finalizeMboSet(woTotalsSet);
					}
				}
			} finally {
				finalizeMboSet(woSet);
			}

		} else if (!isNull("ticketid")) {
			initializingValues();
			MboSetRemote tkSet = null;
			try {
				tkSet = getMboSet("TICKET");
				tkSet.setFlag(55L, true);
				MboRemote tk = tkSet.getMbo(0);
				if (tk != null) {
					// The ticket's totals are recalculated before its last PLUSPWOTOTALS row is
					// read.
					PlusPTicketUtil.calculateTotals(tk, false, false);
					MboSetRemote tkTotalsSet = null;
					try {
						tkTotalsSet = tk.getMboSet("PLUSPWOTOTALS");
						tkTotalsSet.setFlag(55L, true);
						MboRemote lastTKTotal = tkTotalsSet.getMbo(tkTotalsSet.count() - 1);
						totalCost = lastTKTotal.getDouble("actualcost");
						totalPrice = lastTKTotal.getDouble("actualprice");
						billedPrice = tk.getDouble("plusptotalbillpr");
						totalTranstax = lastTKTotal.getDouble("totaltranstax");
					} finally {
						finalizeMboSet(tkTotalsSet);
					}
				}
			} finally {
				finalizeMboSet(tkSet);
			}
		} else if (!isNull("salesordernum")) {
			initializingValues();
			MboSetRemote soSet = null;
			try {
				soSet = getMboSet("PLUSPSALESORDER");
				soSet.setFlag(55L, true);
				MboRemote so = soSet.getMbo(0);
				if (so != null) {
					MboSetRemote soGBTSet = null;
					try {
						soGBTSet = so.getMboSet("PLUSPGBTRANS");
						soGBTSet.setFlag(55L, true);
						MboRemote gbt = null;
						// Line price, bill price and the six tax amounts are summed across every
						// charge row of the sales order; cost stays 0.
						for (int i = 0; (gbt = soGBTSet.getMbo(i)) != null; i++) {
							totalPrice += gbt.getDouble("lineprice");
							billedPrice += gbt.getDouble("billprice");
							totalTranstax += gbt.getDouble("tax1amt") + gbt.getDouble("tax2amt") + gbt.getDouble("tax3amt") + gbt.getDouble("tax4amt")
									+ gbt.getDouble("tax5amt") + gbt.getDouble("tax6amt");
						}
					} finally {
						finalizeMboSet(soGBTSet);
					}
				}
			} finally {
				finalizeMboSet(soSet);
			}
		}

		// Cost is written whatever the status, unlike the three figures below.
		this.setValue("totalcost", totalCost, MboConstants.NOACCESSCHECK);

		String status = getInternalStatus();
		if (status != null && status.equals("REMOVED")) {
			this.setValue("billedprice", 0, MboConstants.NOACCESSCHECK);
			this.setValue("agreedprice", 0, MboConstants.NOACCESSCHECK);
			this.setValue("totaltranstax", 0, MboConstants.NOACCESSCHECK);
		} else {
			this.setValue("billedprice", billedPrice, MboConstants.NOACCESSCHECK);
			this.setValue("agreedprice", totalPrice, MboConstants.NOACCESSCHECK);
			this.setValue("totaltranstax", totalTranstax, MboConstants.NOACCESSCHECK);
		}
	}

	@Override
	public void add() throws MXException, RemoteException {
		// A new line takes orgid and billbatchnum from its owner, which must be present, and
		// starts at the default external value of WAPPR, stamped with the server date and the
		// current person.
		MboRemote owner = this.getOwner();
		long accessModifier = 11L;
		Date date = MXServer.getMXServer().getDate();
		setValue("orgid", owner.getString("orgid"), accessModifier);
		setValue("billbatchnum", owner.getString("billbatchnum"), accessModifier);
		setValue("status", getTranslator().toExternalDefaultValue(getStatusListName(), "WAPPR", this), accessModifier);
		setValue("statusdate", date, accessModifier);
		setValue("changedby", getUserInfo().getPersonId(), accessModifier);
		setValue("changeddate", date, accessModifier);
	}

	/**
	 * Returns status handler.
	 */
	@Override
	protected StatusHandler getStatusHandler() {
		return new PlusPLineStatusHandler(this);
	}

	/**
	 * Returns status history Mboset.
	 */
	@Override
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		return getMboSet("PLUSPBILLLINE_LINESTHIST");
	}

	@Override
	public String getStatusListName() {
		return "PLUSPBILLLINEST";
	}

	// A line deleted takes its status history and its transaction rows (PLUSPBILLLINETR), which it reads as its own, saved with it;
	// a work order's line first hands its transactions back to be billed, as its batch's cancel does (a held or disputed line's
	// went back as it was held; a removed line's stay)
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		String status = getInternalStatus();
		// Only work order lines have a to-be-billed record to hand transactions back to, hence the
		// refwo check.
		if (!isNull("refwo") && !status.equals("REMOVED") && !status.equals("HOLD") && !status.equals("DISPUTE")) {
			restoreToBeBilledTransactions();
		}
		getMboSet("PLUSPBILLLINE_LINESTHIST").deleteAll(NOACCESSCHECK);
		getMboSet("PLUSPBILLLINETR").deleteAll(NOACCESSCHECK);
	}

	// A line restored before the save gets them back, and takes back from its work order's to-be-billed record the transactions
	// its delete handed back: the rows the delete added, and the record where the delete made it and none other is left
	@Override
	public void undelete() throws MXException, RemoteException {
		// toBeDeleted is read before the parent undelete clears it, so only a line that was
		// actually marked for deletion takes transactions back.
		boolean deleted = toBeDeleted();
		super.undelete();
		getMboSet("PLUSPBILLLINE_LINESTHIST").undeleteAll();
		MboSetRemote lineTrs = getMboSet("PLUSPBILLLINETR");
		lineTrs.undeleteAll();
		String status = getInternalStatus();
		// Lines that handed nothing back on delete take nothing back: those with no work order or
		// in REMOVED, HOLD or DISPUTE. restoreOrGetToBeBilledRecord adds a record if none exists,
		// and the check at the end deletes that record again when nothing on it survives.
		MboRemote toBeBilled = !deleted || isNull("refwo") || status.equals("REMOVED") || status.equals("HOLD") || status.equals("DISPUTE") ? null
				: restoreOrGetToBeBilledRecord();
		if (toBeBilled == null) {
			return;
		}
		MboSetRemote handedBack = toBeBilled.getMboSet("PLUSPTOBEBILLEDTR");
		boolean left = false;
		for (int i = 0; handedBack.getMbo(i) != null; i++) {
			MboRemote tr = handedBack.getMbo(i);
			boolean lines = false;
			// Only rows added in this session are compared. Such a row is removed when any of the
			// line's transaction rows has the same owner table and owner id: for example, a newly
			// added LABTRANS row with owner id 7 is deleted when the line holds LABTRANS 7.
			for (int j = 0; tr.toBeAdded() && lineTrs.getMbo(j) != null; j++) {
				lines |= lineTrs.getMbo(j).getString("ownertable").equals(tr.getString("ownertable")) && lineTrs.getMbo(j).getLong("ownerid") == tr.getLong("ownerid");
			}
			if (lines) {
				tr.delete(MboConstants.NOACCESSCHECK);
			}
			// left records whether any handed-back row survives, including rows that were on the
			// record before the delete.
			left |= !tr.toBeDeleted();
		}
		// The to-be-billed record is deleted only if it was itself newly added and no row on it
		// survives.
		if (!left && toBeBilled.toBeAdded()) {
			toBeBilled.delete(MboConstants.NOACCESSCHECK);
		}
	}

	/**
	 * With no quote type, every transaction's bill price is summed. FIXED uses the quoted price.
	 * NTE sums the prices and caps the result at the quoted price: 1200 summed against a 1000
	 * quote gives 1000. Any other quote type leaves totalBillPrice unchanged.
	 */
	public void calculateTotal() throws MXException, RemoteException {
		String quoteType = getString("quotetype");
		if (quoteType == null || quoteType.isEmpty()) {
			calculateAllPrices();
		} else {
			String quoteTypeId = getTranslator().toInternalString("PLUSPQUOTETYPE", quoteType, this);
			if (quoteTypeId != null) {
				if (quoteTypeId.equals("FIXED")) {
					totalBillPrice = getDouble("quotedprice");
				} else if (quoteTypeId.equals("NTE")) {
					calculateAllPrices();
					if (totalBillPrice > getDouble("quotedprice")) {
						totalBillPrice = getDouble("quotedprice");
					}
				}
			}
		}
	}

	private void calculateAllPrices() throws RemoteException, MXException {
		double[] labArray = calculateTotal("PLUSPBILLLINE_LABTRANS");
		double[] matArray = calculateTotal("PLUSPBILLLINE_MATUSETRANS");
		double[] srvArray = calculateTotal("PLUSPBILLLINE_SERVRECTRANS");
		double[] toolArray = calculateTotal("PLUSPBILLLINE_TOOLTRANS");
		double[] gbtArray = calculateTotal("PLUSPBILLLINE_GBT");
		// Both totals are reset before adding, so repeated calls don't accumulate.
		this.totalLinePrice = 0.0;
		this.totalLinePrice += labArray[0];
		this.totalLinePrice += matArray[0];
		this.totalLinePrice += srvArray[0];
		this.totalLinePrice += toolArray[0];
		this.totalLinePrice += gbtArray[0];
		this.totalBillPrice = 0.0;
		this.totalBillPrice += labArray[1];
		this.totalBillPrice += matArray[1];
		this.totalBillPrice += srvArray[1];
		this.totalBillPrice += toolArray[1];
		this.totalBillPrice += gbtArray[1];
	}

	/**
	 * Returns {line price sum, bill price sum}. A row's bill price counts only when its
	 * price-adjusted flag is set; otherwise its line price counts. Charge rows use lineprice,
	 * priceadj and billprice, and other transactions use the plusp-prefixed fields. Example: one
	 * unadjusted row at 100 and one at 100 adjusted to 80 give {200, 180}. A missing or empty set
	 * returns {0, 0}.
	 */
	public double[] calculateTotal(String relationName) throws MXException, RemoteException {
		MboSetRemote pluspMboSet = getMboSet(relationName);
		double[] totalPriceArr = new double[2];
		if (pluspMboSet == null || pluspMboSet.count() == 0) {
			return totalPriceArr;
		}

		pluspMboSet.setFlag(55L, true);
		MboRemote pluspMbo = null;
		try {
			for (int i = 0; i < pluspMboSet.count(); i++) {
				pluspMbo = pluspMboSet.getMbo(i);
				if (pluspMbo.isBasedOn("PLUSPGBTRANS")) {
					totalPriceArr[0] += pluspMbo.getDouble("lineprice");
					if (!pluspMbo.getBoolean("priceadj"))
						totalPriceArr[1] += pluspMbo.getDouble("lineprice");
					else
						totalPriceArr[1] += pluspMbo.getDouble("billprice");
				} else {
					totalPriceArr[0] += pluspMbo.getDouble("plusplineprice");
					if (!pluspMbo.getBoolean("plusppriceadj"))
						totalPriceArr[1] += pluspMbo.getDouble("plusplineprice");
					else
						totalPriceArr[1] += pluspMbo.getDouble("pluspbillprice");
				}
			}
		} finally {
			finalizeMboSet(pluspMboSet);
		}
		return totalPriceArr;
	}

	/**
	 * Adds the given amounts to the line's billed price and tax, and to the batch totals only when
	 * the line, as read before these changes, is WAPPR, RESOLVED or APPROVED. Example: batch
	 * pretax 500 and tax 50, plus 100 and 10, give pretax 600, tax 60 and batchtotal 660.
	 */
	public void updateTotalValues(double billedPrice, double totalTax, MboSet mboSetBillBatch) throws MXException, RemoteException {
		String status = getInternalStatus();
		setValue("billedprice", getDouble("billedprice") + billedPrice, 3L);
		setValue("totaltranstax", getDouble("totaltranstax") + totalTax, 3L);
		MboRemote billBatch = getOwner();
		// An owner that is not a bill batch is replaced by a lookup on the line's batch number and
		// org through the shared set; if none is found, only the line changes.
		if (billBatch == null || !billBatch.isBasedOn("PLUSPBILLBATCH")) {
			billBatch = mboSetBillBatch.getSharedMboSet("PLUSPBILLBATCH", new SqlFormat(this, "billbatchnum = :billbatchnum and orgid = :orgid")
					.format()).getMbo(0);
		}
		if (billBatch == null) {
			return;
		}
		if ("WAPPR".equals(status) || "RESOLVED".equals(status) || "APPROVED".equals(status)) {
			double totalTaxes = billBatch.getDouble("totaltax");
			double totalPreTax = billBatch.getDouble("pretaxtotal") + billedPrice;
			double totalTranst = totalTaxes + totalTax;
			billBatch.setValue("totaltax", totalTranst, 11L);
			billBatch.setValue("pretaxtotal", totalPreTax, 11L);
			billBatch.setValue("batchtotal", totalPreTax + totalTranst, 11L);
		}
	}

	private String toInternalValue(String domainName, String value) throws MXException {
		return getTranslator().toInternalString(domainName, value, this);
	}

	/**
	 * FIXED hides the price. NTE shows it only while totalBillPrice, as last set by
	 * calculateTotal, is within the quoted price. Any other type, or no type, shows it.
	 */
	public boolean showPrice() throws RemoteException, MXException {
		String quoteType = this.getString("quotetype");
		if (quoteType == null) {
			return true;
		}
		String quoteTypeId = getTranslator().toInternalString("PLUSPQUOTETYPE", quoteType, this);
		if (quoteTypeId != null) {
			if (quoteTypeId.equals("FIXED")) {
				return false;
			}
			if (quoteTypeId.equals("NTE")) {
				if (totalBillPrice > this.getDouble("quotedprice")) {
					return false;
				} else {
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Editable only for a line without a FIXED or NTE quote, in WAPPR or DISPUTE, whose owning
	 * batch is INPROGRESS. Any exception, including an owner of another type failing the cast,
	 * returns false.
	 */
	public boolean isPriceEditable() {
		try {
			if (!isNull("quotetype")) {
				String type = toInternalValue("PLUSPQUOTETYPE", this.getString("quotetype"));
				if (type != null && (type.equals("FIXED") || type.equals("NTE")))
					return false;
			}

			String status = getInternalStatus();
			boolean isStatusEdit = (status.equals("WAPPR") || status.equals("DISPUTE"));
			if (isStatusEdit) {
				PlusPBillBatchRemote pbatch = (PlusPBillBatchRemote) getOwner();
				if (pbatch == null) {
					return false;
				}
				String batchStatus = pbatch.getInternalStatus();
				if (batchStatus != null)
					return batchStatus.equals("INPROGRESS");
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isFinished() throws RemoteException, MXException {
		PlusPBillLineRemote plusplbl = this;
		// The stored status is translated, so any synonym of APPROVED or RESOLVED counts as
		// finished.
		String status = getTranslator().toInternalString("PLUSPBILLLINEST", plusplbl.getString("status"), this);
		boolean isFinishStatus = (status.equals("APPROVED") || status.equals("RESOLVED"));
		return isFinishStatus;
	}

	@Override
	public void changeStatus(String newStatus, Date date, String memo, long accessModifier) throws MXException, RemoteException {

		// Internal statuses are read on both sides of the parent change to detect a move across
		// the HOLD/DISPUTE boundary.
		String oldInternalStatus = getInternalStatus();
		super.changeStatus(newStatus, date, memo, accessModifier);
		String newInternalStatus = getInternalStatus();
		
		
		// Entering HOLD or DISPUTE from another status hands the line's transactions back to the
		// work order's to-be-billed record. Leaving HOLD or DISPUTE for anything but REMOVED takes
		// them back onto the line. Both paths then recalculate, while HOLD to DISPUTE does
		// neither.
		if (!isNull("refwo") && (newInternalStatus.equals("HOLD") || newInternalStatus.equals("DISPUTE")) && !oldInternalStatus.equals("HOLD")
				&& !oldInternalStatus.equals("DISPUTE")) {
			restoreToBeBilledTransactions();
			calculateTotals();
		}else if(!isNull("refwo") && !newInternalStatus.equals("REMOVED") && ("HOLD".equals(oldInternalStatus) || "DISPUTE".equals(oldInternalStatus)) 
				&& !newInternalStatus.equals("HOLD") && !newInternalStatus.equals("DISPUTE")){
			restoreBillLineTransactions();
			calculateTotals();
		}
		
		// Only an owner that is a bill batch is told of the change, with both internal statuses,
		// to adjust its totals.
		MboRemote billBatch = this.getOwner();
		if (billBatch != null && billBatch instanceof PlusPBillBatchRemote) {
			((PlusPBillBatchRemote) billBatch).updateBillBatchTotals(this, oldInternalStatus, newInternalStatus);
		}
	}

	private void restoreToBeBilledTransactions() throws RemoteException, MXException {
		// Each of the line's transaction rows is passed, with the record and its transaction set,
		// to restoreToBeBilledTransaction.
		MboRemote toBeBilled = this.restoreOrGetToBeBilledRecord();
		if (toBeBilled != null) {

			MboSetRemote toBeBilledTRMboSet = toBeBilled.getMboSet("PLUSPTOBEBILLEDTR");
			MboSetRemote billLineTRMboSet = this.getMboSet("PLUSPBILLLINETR");
			MboSetEnumeration enumeration = new MboSetEnumeration(billLineTRMboSet);
			while (enumeration.hasMoreElements()) {
				PlusPBillLineTrRemote billLineTr = (PlusPBillLineTrRemote) enumeration.nextMbo();
				billLineTr.restoreToBeBilledTransaction(toBeBilled, toBeBilledTRMboSet);
			}
			// NOSAVE is cleared so the to-be-billed transactions are saved again after the
			// restore.
			toBeBilledTRMboSet.setFlag(MboConstants.NOSAVE, false);
		}
	}
	
	/**
	 * Each to-be-billed transaction that the owning batch accepts through validateTransaction is
	 * added back to this line by the work order's util and deleted from the record. The record
	 * itself is deleted only when no row was rejected, and an empty record is deleted too. Rows
	 * stay and still count as accepted when the owner is not a bill batch or the record has no
	 * work order owner.
	 */
	private void restoreBillLineTransactions() throws RemoteException, MXException {
		MboRemote toBeBilled = this.restoreOrGetToBeBilledRecord();
		if (toBeBilled != null) {
			boolean toBeBilledDeleted = true;
			MboSetRemote toBeBilledTRMboSet = toBeBilled.getMboSet("PLUSPTOBEBILLEDTR");
			MboSetEnumeration enumeration = new MboSetEnumeration(toBeBilledTRMboSet);
				while (enumeration.hasMoreElements()) {
					PlusPToBeBilledTrRemote toBeBilledTr = (PlusPToBeBilledTrRemote) enumeration.nextMbo();
					MboRemote wo = toBeBilled.getOwner();
					MboRemote billBatch = this.getOwner();
					if (billBatch != null && wo != null && billBatch.isBasedOn("PLUSPBILLBATCH")) {
						PlusPBillBatchRemote pplbatch = (PlusPBillBatchRemote) billBatch;
						boolean isValidByBillingLocation =pplbatch.validateTransaction(wo, toBeBilledTr);
						if(isValidByBillingLocation){
							((PlusPWO)wo).getWOUtil().addBillLineTr(this, toBeBilledTr.getString("OWNERTABLE"), toBeBilledTr.getLong("OWNERID"));
							toBeBilledTr.delete(MboConstants.NOACCESSCHECK);
						}else{
							toBeBilledDeleted = false;
						}
					}
				}
			if(toBeBilledDeleted){
				toBeBilled.delete(MboConstants.NOACCESSCHECK);
			}
		}
	}
	

	public void calculateTaxes() throws MXException, RemoteException {
	}

	@Override
	public void save() throws MXException, RemoteException {

		super.save();
	}

	@Override
	public void modify() throws MXException, RemoteException {
		// Each modification stamps changedby and changeddate before the parent modify runs.
		long accessModifier = 11L;
		Date date = MXServer.getMXServer().getDate();
		setValue("changedby", getUserInfo().getPersonId(), accessModifier);
		setValue("changeddate", date, accessModifier);
		super.modify();
	}

	/**
	 * True only when the line has a work order and that work order has at least one to-be-billed
	 * record.
	 */
	public boolean hasToBeBilledRecord() throws RemoteException, MXException {
		MboSetRemote woSet = getMboSet("PLUSPBILLLINE_WORKORDER");
		if (!woSet.isEmpty()) {
			woSet = woSet.getMbo(0).getMboSet("PLUSPTOBEBILLED");
			if (!woSet.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the work order's first to-be-billed record, adding one filled from the work order
	 * when none exists. Returns null when the line has no work order. NOSAVE is cleared so a new
	 * or changed record is saved.
	 */
	public MboRemote restoreOrGetToBeBilledRecord() throws RemoteException, MXException {
		MboSetRemote woSet = getMboSet("PLUSPBILLLINE_WORKORDER");
		woSet.setFlag(55L, true);
		MboRemote wo = woSet.getMbo(0);
		MboSetRemote toBeBilledButNotSet = null;
		MboRemote toBeBilled = null;
		if (wo != null) {
			// take the first to-be-billed record of the work order, or create one
			toBeBilledButNotSet = wo.getMboSet("PLUSPTOBEBILLED");
			toBeBilledButNotSet.setFlag(MboConstants.NOSAVE, false);
			if (toBeBilledButNotSet.isEmpty()) {
				toBeBilled = toBeBilledButNotSet.add(MboConstants.NOACCESSCHECK);
				toBeBilled.setValue("orgid", wo.getString("orgid"));
				toBeBilled.setValue("agreement", wo.getString("pluspagreement"));
				toBeBilled.setValue("siteid", wo.getString("siteid"));
				toBeBilled.setValue("wonum", wo.getString("wonum"));
				toBeBilled.setValue("billapprovedwork", wo.getString("pluspbillapproved"));
			} else {
				toBeBilled = toBeBilledButNotSet.getMbo(0);
			}
		}
		// Only the work order set is cleaned up and closed; the set holding the returned record
		// stays open.
		woSet.cleanup();
		woSet.close();
		return toBeBilled;
	}
	
	// Restricts the transaction relationships to the transactions linked to this bill line
	@Override
	public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
		MboSetRemote mbset = super.getMboSet(name);	
         if (!isNull("refwo")){
        	 // For a work order line, the five transaction relationships are filtered to ids
        	 // listed in PLUSPBILLLINETR under this line's org, batch and line number with the
        	 // matching owner table. For example, PLUSPBILLLINE_LABTRANS gets LABTRANSid in (...)
        	 // with ownertable bound to LABTRANS. Other names, and lines without refwo, keep the
        	 // relationship's own where clause.
        	 String where = "<OWNER>id in (select ownerid from pluspbilllinetr where orgid = :orgid and billbatchnum = :billbatchnum and linenum = :linenum and ownertable = :1)";
        	 String objectName = null;
        	 if (name.equalsIgnoreCase("PLUSPBILLLINE_LABTRANS"))
        		 objectName="LABTRANS";
        	 else if  (name.equalsIgnoreCase("PLUSPBILLLINE_TOOLTRANS"))
        	    objectName = "TOOLTRANS";
        	 else if  (name.equalsIgnoreCase("PLUSPBILLLINE_MATUSETRANS"))
        		 objectName = "MATUSETRANS";
        	 else if  (name.equalsIgnoreCase("PLUSPBILLLINE_SERVRECTRANS"))
        		 objectName = "SERVRECTRANS";
        	 else if  (name.equalsIgnoreCase("PLUSPBILLLINE_GBT")){
        		 objectName = "PLUSPGBTRANS";
        	 }
        	 if (objectName != null){
	        	 SqlFormat actualSqf = new SqlFormat(this, where.replace("<OWNER>", objectName));
	        	 // :1 is bound to the object name, typed as PLUSPBILLLINETR.ownertable.
	        	 actualSqf.setObject(1, "PLUSPBILLLINETR", "ownertable", objectName);
	        	 mbset.setWhere(actualSqf.format());	        	 
        	 }
         }
		return mbset;
	}
	

	/**
	 * Null is ignored, so finally blocks can pass sets that were never fetched.
	 */
	protected void finalizeMboSet(MboSetRemote mboset) throws RemoteException, MXException {
		if (mboset != null) {
			mboset.cleanup();
			mboset.close();
		}
	}
}
