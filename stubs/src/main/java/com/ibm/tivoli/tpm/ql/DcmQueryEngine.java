// Stand-in for the provisioning server's data center model query engine (DcmQueryEngine): a plain stand-in
// with no data center model behind it; a query finds nothing and a change changes nothing.
package com.ibm.tivoli.tpm.ql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class DcmQueryEngine
{
    public Collection<String> select(String query, Map<String, String> params)
    {
        return new ArrayList<>();
    }

    public Collection<String> insert(String where, String what, Map<String, String> params)
    {
        return new ArrayList<>();
    }

    public Collection<String> insert(String what, Map<String, String> params)
    {
        return new ArrayList<>();
    }

    public void update(String where, String what, Map<String, String> params)
    {
    }

    public void delete(String what, Map<String, String> params)
    {
    }
}
