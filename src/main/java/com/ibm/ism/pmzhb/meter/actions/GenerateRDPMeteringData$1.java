/*
 * Package-private class that declares no members of its own.
 */
package com.ibm.ism.pmzhb.meter.actions;

class GenerateRDPMeteringData$1
{
}
