/*
 * Reacts to a change of an RFQ vendor's currency code by refreshing the vendor's exchange rate and
 * pushing the new currency, base costs and base taxes onto every line in its QUOTATIONLINEVENDOR
 * set. When the code equals the org's base currency 1 and no exchange date is set, today's date is
 * filled in. Without an exchange date, each line's base costs and base tax codes are cleared
 * instead and the method returns early. Otherwise the rate is looked up for that date and each
 * line's base values are the line values times that rate.
 */
package psdi.app.rfq;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.TaxUtility;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.currency.FldCurrencyCode;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * Called When the currency code has been changed
 */
public class FldRFQVendorCurrencyCode extends FldCurrencyCode {
	public FldRFQVendorCurrencyCode(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Called when the currency code has been changed. Updates the exchange
	 * rate and the base costs and base taxes of the quotation lines.
	 */
	@Override
	public void action() throws MXException, RemoteException {
		MboValue mboCurrencyCode = getMboValue();
		Mbo rfqVendor = getMboValue().getMbo();

		String currencyCode = mboCurrencyCode.getString();
		Date currentDate = MXServer.getMXServer().getDate(
				rfqVendor.getClientLocale(), rfqVendor.getClientTimeZone());
		CurrencyServiceRemote currService = (CurrencyServiceRemote) MXServer.getMXServer().lookup(
				"CURRENCY");
		String baseCurrency1 = currService.getBaseCurrency1(rfqVendor
				.getString("orgid"), rfqVendor.getUserInfo());

		double exchangeRate = 0.0;
		if (!rfqVendor.isModified()) {
			exchangeRate = rfqVendor.getDouble("exchangerate");
		}

		// Set the exhangerate and exchangedate as 1 and currentdate respective
		// of CURRENCYCODE if it is same as baseCurrency1
		if (currencyCode.equalsIgnoreCase(baseCurrency1)) {
			exchangeRate = 1;
			// Filling the date lets the base-currency case reach the rate lookup below instead of
			// the clearing branch.
			if (rfqVendor.isNull("exchangedate"))
				rfqVendor.setValue("exchangedate", currentDate, MboValue.NOACCESSCHECK);
		}
        TaxUtility tax = TaxUtility.getTaxUtility();
		// Without an exchange date, clear the base amounts on the quotation lines
		if (rfqVendor.isNull("EXCHANGEDATE")) {
			MboSetRemote quotationLineSet = rfqVendor
					.getMboSet("QUOTATIONLINEVENDOR");
			MboRemote quotationLine = null;
			// Walks the set by index until getMbo returns null, so every loaded line is visited.
			for (int i = 0; (quotationLine = quotationLineSet.getMbo(i)) != null; i++) {
				quotationLine.setValueNull("BASEUNITCOST",
						MboValue.NOACCESSCHECK);
				quotationLine.setValueNull("BASELINECOST",
						MboValue.NOACCESSCHECK);
				quotationLine.setValue("CURRENCYCODE", getMboValue()
						.getString(), MboValue.NOACCESSCHECK);
                tax.nullAllTaxcodes(quotationLine, "BASETAX", MboValue.NOACCESSCHECK);
			}
			return;
		}

		// Converts from the vendor's currency to base currency 1 at the vendor's exchange date and
		// org.
		exchangeRate = currService
				.getCurrencyExchangeRate(rfqVendor.getUserInfo(),
				currencyCode, baseCurrency1, rfqVendor
				.getDate("EXCHANGEDATE"), rfqVendor
				.getString("orgid"));
		rfqVendor.setValue("exchangerate", exchangeRate,
				MboValue.NOACCESSCHECK);

		MboSetRemote quotationLineSet = rfqVendor
				.getMboSet("QUOTATIONLINEVENDOR");
		MboRemote quotationLine = null;
		for (int i = 0; (quotationLine = quotationLineSet.getMbo(i)) != null; i++) {
			// With UNITCOST 10 and a rate of 1.25, BASEUNITCOST becomes 12.5; LINECOST is scaled
			// the same way.
			quotationLine.setValue("BASEUNITCOST", MXMath.multiply(quotationLine
					.getDouble("UNITCOST"), exchangeRate),
					MboValue.NOACCESSCHECK);
			quotationLine.setValue("BASELINECOST", MXMath.multiply(quotationLine
					.getDouble("LINECOST"), exchangeRate),
					MboValue.NOACCESSCHECK);
			quotationLine.setValue("CURRENCYCODE", getMboValue().getString(),
				MboValue.NOACCESSCHECK);
            // Derives the BASETAX fields from the matching TAX fields with the same rate.
            tax.setBaseTaxes(quotationLine, quotationLine, "TAX", "BASETAX", exchangeRate, MboValue.NOACCESSCHECK);
		}
	}
}
