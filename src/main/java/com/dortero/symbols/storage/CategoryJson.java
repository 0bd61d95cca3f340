/*
 * Plain data holder for one category record: id, version, tinted flag, filename, a
 * string-to-string name map and its list of SymbolJson entries. Each field has a getter and a
 * setter, and nothing is validated, so unset fields stay 0, false or null.
 */
package com.dortero.symbols.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CategoryJson
{
    private long id;

    private long version;

    private boolean tinted;

    private String filename;

    /**
     * LinkedHashMap keeps the names in the order they were put in.
     */
    private LinkedHashMap<String, String> name;

    /**
     * getSymbols hands back this same list, so changes made through it show up here.
     */
    private ArrayList<SymbolJson> symbols;

    public long getId()
    {
        return id;
    }

    public long getVersion()
    {
        return version;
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

    public ArrayList<SymbolJson> getSymbols()
    {
        return symbols;
    }

    @SuppressWarnings("unused")
    public void setId(final long id)
    {
        this.id = id;
    }

    @SuppressWarnings("unused")
    public void setVersion(final long version)
    {
        this.version = version;
    }

    @SuppressWarnings("unused")
    public void setTinted(final boolean tinted)
    {
        this.tinted = tinted;
    }

    @SuppressWarnings("unused")
    public void setFilename(final String filename)
    {
        this.filename = filename;
    }

    @SuppressWarnings("unused")
    public void setName(final LinkedHashMap<String, String> name)
    {
        this.name = name;
    }

    @SuppressWarnings("unused")
    public void setSymbols(final ArrayList<SymbolJson> symbols)
    {
        this.symbols = symbols;
    }
}
