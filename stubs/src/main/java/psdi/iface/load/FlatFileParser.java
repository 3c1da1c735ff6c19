// Stand-in for the host's host framework (FlatFileParser): a flat file of the integration framework: its first line
// names the external system, the enterprise service, the action and the language; its second the columns; each
// further line (blank ones aside) is a record, its values separated by the delimiter (a value in the text qualifier
// may hold it).
package psdi.iface.load;

public class FlatFileParser
{
    private final java.io.BufferedReader reader;
    private final String delimiter;
    private final char qualifier;
    private String[] header = new String[0];
    private String[] columns = new String[0];
    private int line;

    public java.lang.String getAction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return header(2);
    }

    public int getCurrentLine() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return line;
    }

    public java.lang.String getExtSysName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return header(0);
    }

    public java.lang.String getInterface() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return header(1);
    }

    public java.lang.String getTransLanguage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return header(3);
    }

    /** the next record's rows, each its values by column; null after the last */
    public java.util.List<java.util.Map<java.lang.String,java.lang.String>> nextRecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        String[] values = next();
        if (values == null)
            return null;
        java.util.Map<String, String> row = new java.util.LinkedHashMap<>();
        for (int i = 0; i < columns.length; i++)
            row.put(columns[i], i < values.length ? values[i] : "");
        java.util.List<java.util.Map<String, String>> record = new java.util.ArrayList<>();
        record.add(row);
        return record;
    }

    public FlatFileParser(java.io.BufferedReader input, java.lang.String separator, int startIndex) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this(input, separator, '"', startIndex);
    }

    public FlatFileParser(java.io.BufferedReader input, java.lang.String separator, char textQualifier, int startIndex) throws psdi.util.MXException, java.rmi.RemoteException
    {
        reader = input;
        delimiter = separator;
        qualifier = textQualifier;
        String[] h = next();
        header = h == null ? new String[0] : h;
        String[] c = next();
        columns = c == null ? new String[0] : c;
        for (int i = 0; i < columns.length; i++)
            columns[i] = columns[i].trim().toUpperCase();
    }

    private String header(int i)
    {
        return i < header.length ? header[i].trim() : null;
    }

    /** the values of the next line that is not blank, or null */
    private String[] next() throws psdi.util.MXException
    {
        try
        {
            String l;
            do
            {
                l = reader.readLine();
                line++;
            }
            while (l != null && l.trim().isEmpty());
            if (l == null)
                return null;
            java.util.List<String> values = new java.util.ArrayList<>();
            StringBuilder v = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < l.length(); i++)
            {
                char c = l.charAt(i);
                if (c == qualifier)
                    quoted = !quoted;
                else if (!quoted && l.startsWith(delimiter, i))
                {
                    values.add(v.toString());
                    v.setLength(0);
                    i += delimiter.length() - 1;
                }
                else
                    v.append(c);
            }
            values.add(v.toString());
            return values.toArray(new String[0]);
        }
        catch (java.io.IOException e)
        {
            throw new psdi.util.MXApplicationException("iface", "fileLoadError", new Object[] {"", e.getMessage()}, e);
        }
    }
}
