/*
 * Parses a JSON document of locales into immutable LocaleJson values. fromJson reads the whole
 * stream as UTF-8 and treats the top level as an object whose every value is a locale object. It
 * builds one instance per key from that object's id, language, country, local_name and is_primary
 * fields. The keys themselves are used only for lookup.
 */
package com.dortero.symbols.storage;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LocaleJson
{
    private static final String TAG = "LocaleJson";

    private final long mId;
    private final String mLanguage;
    private final String mCountry;
    private final String mLocalName;
    private final boolean mPrimary;

    /**
     * The stream is read to its end but not closed here, so the caller owns it. A value that is
     * not an object, or a missing or mistyped field, throws JSONException, and no list is
     * returned.
     */
    public static List<LocaleJson> fromJson(final InputStream inputStream) throws IOException, JSONException
    {
        final String json = IOUtils.toString(inputStream, StandardCharsets.UTF_8);

        final JSONObject parentObject = new JSONObject(json);

        final Iterator<String> keys = parentObject.keys();

        final List<LocaleJson> localeList = new ArrayList<>();

        // The order of the result follows the iteration order of JSONObject.keys().
        while (keys.hasNext())
        {
            final String key = keys.next();
            final JSONObject jsonObject = parentObject.getJSONObject(key);

            final long id = jsonObject.getLong("id");
            final String language = jsonObject.getString("language");
            final String country = jsonObject.getString("country");
            final String localName = jsonObject.getString("local_name");
            final boolean primary = jsonObject.getBoolean("is_primary");

            Log.d(TAG,
                    "Found locale, id " + id + ", language " + language + ", country " + country + ", local name " +
                            localName + ", primary " + primary);

            localeList.add(new LocaleJson(id, language, country, localName, primary));
        }

        return localeList;
    }

    /**
     * The constructor is private, so instances come only from fromJson.
     */
    private LocaleJson(final long id, final String language, final String country, final String localName, final boolean primary)
    {
        mId = id;
        mLanguage = language;
        mCountry = country;
        mLocalName = localName;
        mPrimary = primary;
    }

    public long getId()
    {
        return mId;
    }

    public String getLanguage()
    {
        return mLanguage;
    }

    public String getCountry()
    {
        return mCountry;
    }

    public String getLocalName()
    {
        return mLocalName;
    }

    public boolean isPrimary()
    {
        return mPrimary;
    }
}
