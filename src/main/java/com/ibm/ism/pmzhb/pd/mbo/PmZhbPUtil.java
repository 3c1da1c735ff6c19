/*
 * Error helpers that log the failing parameter as "name=value" at error level and then always
 * throw an MXApplicationException in the "pmzhb" group. A call therefore never returns normally,
 * and callers rely on that to skip the code after a failed check.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.util.LogHelper;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmZhbPUtil
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PmZhbPUtil.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * The caller picks the message key, and the message receives the method name, parameter name
	 * and value in that order. For example, ("createWorkorder","system",null) logs "system=null"
	 * before throwing.
	 */
	public static void errorInvalidParamter(final Class CLASS, final String METHOD, final String key,
			final String paramter, final String value) throws MXException
	{
		LogHelper.errorNote(LOGGER, CLASS, METHOD, paramter + "=" + value);
		throw new MXApplicationException("pmzhb", key, new String[] { METHOD, paramter, value });
	}

	/**
	 * Works like the other overload but always uses the message key "invalidParameter".
	 */
	public static void errorInvalidParamter(final Class CLASS, final String METHOD, final String paramter,
		final String value) throws MXException
	{
		LogHelper.errorNote(LOGGER, CLASS, METHOD, paramter + "=" + value);
		throw new MXApplicationException("pmzhb", "invalidParameter", new String[] { METHOD, paramter, value });
	}
}
