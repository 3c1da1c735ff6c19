/*
 * Pairs a class name with a probability as a mutable value holder, and renders the pair as
 * name:probability. Entry and exit tracing in toString runs only when both full and debug logging
 * are on.
 */
package com.ibm.tsd.pmsearch.app;

import com.ibm.tsd.util.SearchLogHelper;

public class ClassProb {
	double probability;
	String className;
	private static final SearchLogHelper logger = SearchLogHelper.getInstance();
	private static final Class<ClassProb> CLASSNAME = ClassProb.class;

	/**
	 * The no-argument form starts at probability zero and an empty name, not null.
	 */
	public ClassProb() {
		super();
		this.probability = 0.0;
		this.className = "";
	}
	
	public ClassProb(double prob, String aclass) {
		this.probability = prob;
		this.className = aclass;
	}

	public double getProb() {
		return probability;
	}
	public String getClassName() {
		return className;
	}
	public void setProb(double prob) {
		this.probability = prob;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	
	public String toString(){
		final String METHOD = "toString";
		if (logger.isFullLogEnabled() && logger.isDebugEnabled()) {
			logger.debugEntry(ClassProb.CLASSNAME, METHOD);
		}
		// For example, the name "x" with probability 0.25 gives "x:0.25".
		String toString = className + ":" + probability;
		if (logger.isFullLogEnabled() && logger.isDebugEnabled()) {
			logger.debugExit(ClassProb.CLASSNAME, METHOD);
		}
		return toString;
	}
}
