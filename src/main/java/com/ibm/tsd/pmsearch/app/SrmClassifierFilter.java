package com.ibm.tsd.pmsearch.app;

import com.ibm.tsd.util.SearchLogHelper;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Hits;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Turns Lucene hits on past tickets into a ranked list of candidate classes, checking each class
 * against the CLASSSTRUCTURE table in batches so fewer queries are run.
 */
public class SrmClassifierFilter {

	public static final String COPYRIGHT = "Example Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office."; //$NON-NLS-1$

	private static final Class CLASS = SrmClassifierFilter.class;

	protected static final SearchLogHelper comLogger = SearchLogHelper.getInstance();

	// Number of classes processed per batch
	private static final int CLASS_BATCH_SIZE = 20;

	// Attributes in the ticket that are used to determine classes

	private static final String CUSTOMER = "pluspcustomer"; //$NON-NLS-1$

	private static final String OBJECTTYPE = "class"; //$NON-NLS-1$

	// Cached customer where clause
	private StringBuilder custWhereClause = null;

	private MboRemote refMbo;

	// Parameters to the filter
	private String customer;

	private String objectType;

	/**
	 * Defaults to 0 until setMaxClasses is called, and with 0 the first batch that gets checked
	 * already meets the limit.
	 */
	private int maxClasses;

	/**
	 * Compared with float hit scores, so the threshold can only be a whole number.
	 */
	private int minScore;

	// Return the parent or child
	private boolean retParent;

	public SrmClassifierFilter(MboRemote refMbo) throws MXException, RemoteException {
		this.refMbo = refMbo;

		objectType = refMbo.getString(OBJECTTYPE);
		customer = refMbo.getString(CUSTOMER);
	}

	public void setMaxClasses(int numClasses) {
		this.maxClasses = numClasses;
	}

	public void setMinProb(int minProb) {
		this.minScore = minProb;
	}

	public void setRetParent(boolean getParent) {
		this.retParent = getParent;
	}

	/**
	 * Return a list of ClassProb that match the result criteria plus reflect a parent relationship if it is specified so
	 */

	@SuppressWarnings("unchecked")
	public List<ClassProb> filterHits(Hits hits) throws IOException {
		final String METHOD = "classifierFilter";
		comLogger.debugEntry(CLASS, METHOD);

		List<ClassProb> results = new ArrayList();

		String idlist[] = new String[CLASS_BATCH_SIZE];
		float[] scorelist = new float[CLASS_BATCH_SIZE];

		// List of classstructureids so we don't process a class twice

		ArrayList<String> processed_list = new ArrayList<String>();

		// Process a batch at a time

		int idcount = 0;
		// Hits are read in descending score order, so the first hit under minScore ends the loop.
		for (int i = 0; i < hits.length(); i++) {

			// Short circuit out if we're under the minimum score threshold

			if (hits.score(i) < minScore) {
				break;
			}

			Document doc = hits.doc(i);
			String classstruct = doc.get("classstructureid"); //$NON-NLS-1$

			// Validate the class, class structure, and then make sure we didn't process the class before

			if (!isClassValid(doc, classstruct)) {
				continue;
			}

			// A class is recorded as processed when it is queued, not when it passes the database
			// check, so a later hit for a class that was rejected is skipped as well.
			if (isClassDup(processed_list, classstruct)) {
				continue;
			}

			if (comLogger.isInfoEnabled()) {
				comLogger.debugNote(CLASS, METHOD,
						"Hit: " + "TicketUID: " + doc.get("ticketuid") + "  Ticketid: " + doc.get("ticketid") + "  Class: " + doc.get("class")
								+ "Classstruct: " + classstruct + "  Score: " + hits.score(i));
			}

			// Queue the results up
			processed_list.add(classstruct);
			// idcount stays between 0 and CLASS_BATCH_SIZE because it is reset to 0 as soon as a
			// batch fills.
			idlist[idcount] = classstruct;
			scorelist[idcount++] = hits.score(i);

			// Fill up a batch and then process it then set index back to 0
			if ((idcount % CLASS_BATCH_SIZE) == 0) {
				// With 45 qualifying hits the batches are 20, 20 and a final partial batch of 5.
				filterClasses(idlist, idcount, scorelist, results, processed_list);

				// Short circuit out if we have enough classes

				if (results.size() >= maxClasses) {
					// This only checks after a full batch; filterClasses also stops as soon as it
					// reaches maxClasses.
					return results;
				}
				idcount = 0;
			}
		}

		// Handle a partial batch
		if (idcount != 0) {
			filterClasses(idlist, idcount, scorelist, results, processed_list);
		}

		return results;
	}

	/**
	 * Process a batch of class id strings - idlist
	 */
	private void filterClasses(String[] idlist, int idcount, float[] scorelist, List<ClassProb> results, ArrayList<String> processed_list) {
		final String METHOD = "filterClasses";

		// Any failure here is logged and swallowed, so the caller still gets the results collected
		// so far.
		try {

			// If the count is 0 there is nothing to do
			if (idcount == 0)
				return;

			// Bulid up the ids needed, with quotes doubled for SQL
			StringBuffer bufIds = new StringBuffer(idlist[0].replace("'", "''"));
			for (int i = 1; i < idcount; i++) {
				bufIds.append("','").append(idlist[i].replace("'", "''"));
			}

			String ids = bufIds.toString();

			// Each CLASSSTRUCTURE row must have its own classusewith row for this object type,
			// and the id list limits the CLASSSTRUCTURE rows.
			StringBuilder whereClause = new StringBuilder((new StringBuilder("exists (select * from classusewith where objectname='")) //$NON-NLS-1$
					.append(objectType + "' and classusewith.classstructureid=classstructure.classstructureid) and ")); //$NON-NLS-1$

			// Use customer value ONLY if Service Provider installed
			if (SrmSearchEngine.isServiceProviderInstalled(refMbo))
				whereClause.append(getCustWhereClause(customer));

			whereClause.append(" classstructureid in ('" + ids + "')");

			if (comLogger.isInfoEnabled()) {
				comLogger.debugNote(CLASS, METHOD, "whereClause is:\n" + whereClause); //$NON-NLS-1$

			}
			MboSetRemote classMboSet = refMbo.getMboSet("$CLASSSTRUCTURE", "CLASSSTRUCTURE", whereClause.toString()); //$NON-NLS-1$ //$NON-NLS-2$

			if (classMboSet == null || classMboSet.count() == 0) {
				if (comLogger.isInfoEnabled()) {
					comLogger.debugNote(CLASS, METHOD, "classMboSet was null or returned a 0 count");
				}
				return;
			}

			// Output follows idlist order, which is score order, not the order rows come back from
			// the query.
			for (int i = 0; i < idcount; i++) {

				// Walk the resulting classset and look for the idlist value which matches
				// the idlist and apply any filter changes to the data

				MboRemote classMbo = null;
				for (int j = 0; (classMbo = classMboSet.getMbo(j)) != null; j++) {

					String classstructureid = classMbo.getString("classstructureid"); //$NON-NLS-1$

					if (classstructureid.equals(idlist[i])) {

						// If they specified parents, see if the class's parent should be used
						// Otherwise use the classstructure id that matched

						if (retParent) {

							// When the parent is already in the results the hit is dropped, so two
							// children of the same parent give a single entry carrying the higher
							// score.
							String parent = classMbo.getString("parent"); //$NON-NLS-1$

							// A class with no parent is returned as itself.
							if (parent != null && parent.length() != 0) {
								if (isClassInResult(results, parent)) {
									continue;
								}
								classstructureid = parent;
							}
						}

						ClassProb cb = new ClassProb(scorelist[i], classstructureid);
						results.add(cb);

						// Short circuit out if we have enough classes

						if (results.size() >= maxClasses) {
							return;
						}
					}
				}
			}

		} catch (Exception e) {

			if (comLogger.isErrorEnabled()) {
				comLogger.logException(CLASS, METHOD, e);
				String msg = SrmSearchEngine.getErrorMessageForThrowable(e);
				comLogger.errorNote(CLASS, METHOD, msg);
			}
		} finally {
			comLogger.debugExit(CLASS, METHOD, "Returned: " + results.size() + " results"); //$NON-NLS-1$ //$NON-NLS-2$

		}

	}

	/**
	 * See if this class is already in the list
	 */
	private boolean isClassInResult(List<ClassProb> list, String classstruct) {

		ClassProb cb = null;

		for (int i = 0; i < list.size(); i++) {
			cb = list.get(i);
			if (cb.getClassName().equals(classstruct)) {
				return true;
			}

		}

		return false;

	}

	/**
	 * @return Returns the customer where clause
	 */
	private StringBuilder getCustWhereClause(String customer) throws RemoteException {

		// Cached for the life of this filter and built from the first customer passed in; the same
		// instance serves only the one ticket read in the constructor.
		if (custWhereClause == null) {

			// Global classes always qualify; if there is no customer, only global classes qualify.
			StringBuilder whereClause = new StringBuilder("(pluspisglobal=1"); //$NON-NLS-1$

			// if the ticket has a customer
			if (customer != null && !customer.equals("")) { //$NON-NLS-1$
				String safeCustomer = customer.replace("'", "''");
				whereClause.append(" or (pluspisglobal=0 and classstructureuid in "); //$NON-NLS-1$
				whereClause.append("(select ownerid from pluspcustassoc where ownertable='CLASSSTRUCTURE' and "); //$NON-NLS-1$
				whereClause.append("(customer='" + safeCustomer + "' or customer in "); //$NON-NLS-1$			
				whereClause.append("(select parent from  pluspcustomer where customer='" + safeCustomer + "'))))"); //$NON-NLS-1$			
			}

			// Ends with " and " so the caller can append the classstructureid condition.
			whereClause.append(") and "); //$NON-NLS-1$

			custWhereClause = whereClause;

		}

		return custWhereClause;
	}

	/**
	 * See if we have a valid class and structure
	 */

	private boolean isClassValid(Document doc, String classstruct) {

		// A hit is usable only if it has a class, a ticketuid and a non-empty classstructureid.
		final String METHOD = "isClassValid";

		// If the class is null, the ticket details are bad
		if (doc.get("class") == null) { //$NON-NLS-1$
			comLogger.warnNote(CLASS, METHOD, "The class for the hit was null");
			return false;
		}

		if (doc.get("ticketuid") == null) { //$NON-NLS-1$
			return false;
		}

		// If the classstructureid is null - it is possible the class was deleted

		if (classstruct == null || classstruct.length() == 0) {

			if (comLogger.isInfoEnabled()) {

				comLogger.debugNote(CLASS, METHOD, "Classstructure is null - skipping this hit: " + doc.get("ticketuid") + "  " + doc.get("class"));

			}
			return false;
		}

		return true;

	}

	/**
	 * See if we already processed this classstruct
	 */
	private boolean isClassDup(ArrayList<String> processed_list, String classstruct) {

		for (int i = 0; i < processed_list.size(); i++) {
			if (processed_list.get(i).equals(classstruct)) {
				return true;
			}
		}

		return false;
	}

}
