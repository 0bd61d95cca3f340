/*
 * Plain data holder for one symbol record: id, tinted flag, filename and a string-to-string name
 * map. Fields are set only through the setters and are not checked, so unset values stay 0, false
 * or null.
 */
package com.dortero.symbols.storage;

import java.util.LinkedHashMap;

public class SymbolJson
{
    private long id;

    private boolean tinted;

    private String filename;

    private LinkedHashMap<String, String> name;

    public long getId()
    {
        return id;
    }

    public boolean isTinted()
    {
        return tinted;
    }

    public String getFilename()
    {
        return filename;
    }

    public LinkedHashMap<String, String> getName()
    {
        return name;
    }

    public void setId(final long id)
    {
        this.id = id;
    }

    @SuppressWarnings("unused")
    public void setTinted(final boolean tinted)
    {
        this.tinted = tinted;
    }

    public void setFilename(final String filename)
    {
        this.filename = filename;
    }

    public void setName(final LinkedHashMap<String, String> name)
    {
        this.name = name;
    }
}
