package com.ibm.tivoli.prism.resourcemonitoring.requestresponse;

import java.io.Serializable;

/**
 * A threshold set on an attribute.
 */
public class Thresholds implements Serializable{
}
