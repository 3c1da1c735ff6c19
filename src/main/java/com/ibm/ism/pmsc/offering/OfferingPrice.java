package com.ibm.ism.pmsc.offering;

import java.io.Serializable;

/**
 * Serializable holder for an offering's recurring and one-time price and currency; empty values
 * are 0.0 and "".
 */
public class OfferingPrice implements Serializable
{
  private double recurringPrice = 0.0;
  private double oneTimePrice = 0.0;
  /**
   * Starts empty rather than null, so toString never prints null unless the setter is given null.
   */
  private String currency = "";
  
  public OfferingPrice ()
  {
  }

  /**
	 * @return the recurringPrice
	 */
	public double getRecurringPrice() {
		return recurringPrice;
	}

	/**
	 * @param recurringPrice the recurringPrice to set
	 */
	public void setRecurringPrice(double recurringPrice) {
		this.recurringPrice = recurringPrice;
	}

	/**
	 * @return the oneTimePrice
	 */
	public double getOneTimePrice() {
		return oneTimePrice;
	}

	/**
	 * @param oneTimePrice the oneTimePrice to set
	 */
	public void setOneTimePrice(double oneTimePrice) {
		this.oneTimePrice = oneTimePrice;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
   * @return the prices and currency as readable text
   */
  public String toString ()
  {
    return "Recurring Price=" + recurringPrice + "  ***  One Time Price=" + oneTimePrice + "  ***  Currency=" + currency;
  }
}
