/*
 * Wraps one property name as a lookup statement that can be executed and validated against MBOs.
 * The constructor stores the name. execute reads that property through
 * ResolverHelper.executePlainPropertyLookup. validate checks through ValidationHelper that the
 * name is a property of the context's MBO set.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.LookupPropertyStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

class PlainPropertyLookupImpl implements LookupPropertyStatement
{
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of ExampleSoft\n"
    +   "5724-W78\n"
    +   "(C) Copyright ExampleSoft Corp. 2010\n"
    +   "All Rights Reserved\n"
    +   "US Government Users Restricted Rights - Use, duplication or\n "
    +   "disclosure restricted by GSA ADP Schedule Contract with ExampleSoft Corp.";

    private static final Class CLASS = PlainPropertyLookupImpl.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Set once in the constructor; both execute and validate read it, so one instance always
     * addresses the same property.
     */
    private String addressedPropertyName;

    public PlainPropertyLookupImpl( String addressedPropertyName )
    {
        final String METHOD = "PlainPropertyLookupImpl";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, addressedPropertyName);
        this.addressedPropertyName = addressedPropertyName;
        LogHelper.debugExit(LOGGER, CLASS, METHOD, addressedPropertyName);
    }

    /**
     * Returns the value ResolverHelper.executePlainPropertyLookup yields for the stored name on
     * the given object; its declared resolution and unknown-property exceptions propagate
     * unchanged.
     */
    public String execute(MboRemote object)
    throws AddressResolutionException, UnknownPropertyException
    {
        final String METHOD = "execute";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        String returnValue = ResolverHelper.executePlainPropertyLookup(object, this.addressedPropertyName);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Return Value: " + returnValue);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return returnValue;
    }

    /**
     * Returns the same context object untouched on success; an unknown name raises
     * UnknownPropertyException carrying the property name and the name of the context's MBO set.
     */
    public ValidationContext validate(ValidationContext context)
    throws UnknownPropertyException
    {
        final String METHOD = "validate";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        try
        {
            boolean isMBOProperty = ValidationHelper.isMBOProperty(context, this.addressedPropertyName);
            if (!isMBOProperty){
                throw new UnknownPropertyException(this.addressedPropertyName,
                    context.getContextMboSet().getMboSetInfo().getName());
            }
        }
        catch (RemoteException e)
        {
            // A RemoteException during the check is logged and turned into
            // UnknownPropertyException with a null set name and the original as cause, so callers
            // only need to handle the declared exception type.
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            throw new UnknownPropertyException(this.addressedPropertyName, null, e);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return context;
    }
}
