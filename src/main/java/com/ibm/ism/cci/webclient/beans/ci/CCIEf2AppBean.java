/*
 * App bean that adds nothing to CIAppBean, which it extends.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import psdi.webclient.beans.ci.CIAppBean;

public class CCIEf2AppBean extends CIAppBean {
}
