/*
 * Builds the telemetry event bus and gathers device, product, launch and upgrade data for
 * telemetry events. initialize must run before post or getEventBus, because sEventBus stays null
 * until then; it wires three listeners onto a fresh bus, an adapter that stamps metadata and wraps
 * events, a logger, and a handler that sends the wrapped events. Launch id, last version and clock
 * count persist in the default shared preferences. Device ids are salted SHA-256 hashes of
 * ANDROID_ID.
 */
package com.dortero.symbols.telemetry;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.common.hash.Hashing;
import com.dortero.avro.UUIDUtils;
import com.dortero.avro.telemetry.common.VectorClockValue;
import com.dortero.avro.telemetry.core.DeviceInfo;
import com.dortero.avro.telemetry.core.OperatingSystem;
import com.dortero.avro.telemetry.core.OperatingSystemName;
import com.dortero.avro.telemetry.core.Operator;
import com.dortero.avro.telemetry.core.Product;
import com.dortero.avro.telemetry.core.ProductInfo;
import com.dortero.avro.telemetry.core.ScreenMetrics;
import com.dortero.symbols.DorteRoSymbolsApplication;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class Telemetry
{
    private static final String NO_TELEPHONY_OPERATOR = "no telephony";

    private static final String TELEPHONY_FEATURE = "android.hardware.telephony";
    private static final String UTF8 = "UTF-8";

    private static final String CURRENT_VERSION_KEY = "current_version_name";
    /**
     * Format patterns for country codes, for example "gb" becomes "gb-network" from the telephony
     * network or "GB" becomes "GB-locale" from the configuration.
     */
    private static final String LOCALE_COUNTRY_CODE = "%s-locale";
    private static final String NETWORK_COUNTRY_CODE = "%s-network";
    private static final String DEVICE_ID_SALT = "DEVICE_ID_SALT_PLACEHOLDER";
    private static final String PUBLIC_DEVICE_ID_SALT = "PUBLIC_DEVICE_ID_SALT_PLACEHOLDER";
    private static final String LEGACY_VERSION_CODE = "current_version";

    /**
     * Reported in ProductInfo and compared with the stored value in checkForUpgrade.
     */
    private static final String VERSION_NAME = "1.8";

    private static EventBus sEventBus = null;

    /**
     * Each listener registers itself on the bus in its TelemetryListener constructor, so the
     * instances need not be kept; calling this again replaces the bus, and the old listeners stay
     * on the old one.
     */
    public static void initialize(@NonNull DorteRoSymbolsApplication application) throws IOException,
                                                                                         ExecutionException {
        sEventBus = new EventBus();
        new TelemetryEventAdapter(sEventBus, application);
        new TelemetryEventLogger(sEventBus);
        new TelemetryPaperBoyHandler(sEventBus, application);
    }

    @NonNull
    public static EventBus getEventBus() {
        return sEventBus;
    }

    /**
     * Only valid after initialize, since getEventBus returns null before it.
     */
    public static void post(Object event) {
        getEventBus().post(event);
    }

    @NonNull
    public static LaunchInfo getLaunchInfo(@NonNull Context context) {
        String installId;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean firstLaunch;
        // On the first launch no id is stored, so a random UUID is made, saved and firstLaunch is
        // true; later launches read the stored string and parse it back.
        if ( (installId = prefs.getString(LaunchInfo.INSTALL_ID_KEY, null)) == null ) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString(LaunchInfo.INSTALL_ID_KEY, installId).apply();
            firstLaunch = true;
        }
        else {
            firstLaunch = false;
        }
        return new LaunchInfo(UUIDUtils.fromJavaUUID(UUID.fromString(installId)), firstLaunch);
    }

    @NonNull
    public static ProductInfo getProductInfo(@NonNull Context context) {
        return new ProductInfo(Product.DEBLOIS, context.getPackageName(),
                VERSION_NAME);
    }

    @NonNull
    private static String getSecureId(@NonNull Context context, @NonNull String salt) {
        // A null ANDROID_ID gives an empty string; otherwise salt and id are joined, hashed with
        // SHA-256 over their UTF-8 bytes, and returned as 64 lowercase hex characters.
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? ""
                          : Hashing.sha256().hashString(salt + id,
                                                        Charset.forName(UTF8)).toString();
    }

    @NonNull
    public static String getDeviceId(@NonNull Context context) {
        return getSecureId(context, DEVICE_ID_SALT);
    }

    @NonNull
    public static DeviceInfo getDeviceInfo(@NonNull Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Fills memoryInfo so that memoryInfo.totalMem can be reported below.
        activityManager.getMemoryInfo(memoryInfo);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new DeviceInfo(
                new OperatingSystem(OperatingSystemName.ANDROID, Build.VERSION.RELEASE),
                Build.MODEL,
                Build.MANUFACTURER,
                Build.CPU_ABI,
                Runtime.getRuntime().availableProcessors(),
                memoryInfo.totalMem,
                new ScreenMetrics(displayMetrics.densityDpi, displayMetrics.widthPixels, displayMetrics.heightPixels),
                getDeviceId(context),
                getOperator(context),
                Locale.getDefault().toString(),
                Locale.getDefault().getLanguage(),
                null);
    }

    @NonNull
    private static Operator getOperator(@NonNull Context context) {
        final boolean hasTelephony =
                context.getPackageManager().hasSystemFeature(TELEPHONY_FEATURE);
        if (hasTelephony) {
            final TelephonyManager telephony =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                final String countryCode = telephony.getNetworkCountryIso();
                if (countryCode != null && !countryCode.isEmpty()) {
                    return new Operator(telephony.getNetworkOperatorName(),
                            formatCountryCode(countryCode, true));
                }
            }
        }
        // Fall back on using the configuration country code
        final Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null) {
            final String countryCode = locale.getCountry();
            if (countryCode != null && !countryCode.isEmpty()) {
                return new Operator(NO_TELEPHONY_OPERATOR, formatCountryCode(countryCode, false));
            }
        }
        return null;
    }

    private static String formatCountryCode(String countryCode, boolean isNetwork) {
        return isNetwork ? String.format(NETWORK_COUNTRY_CODE, countryCode)
                         : String.format(LOCALE_COUNTRY_CODE, countryCode);
    }

    @Nullable
    public static String checkForUpgrade(@NonNull Context context) {
        String lastVersion;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!VERSION_NAME.equals(
                lastVersion = prefs.getString(CURRENT_VERSION_KEY, ""))) {
            prefs.edit()
                    .putString(CURRENT_VERSION_KEY, VERSION_NAME)
                    // remove any legacy version value.
                    .remove(LEGACY_VERSION_CODE)
                    .apply();
            return lastVersion;
        } else {
            return null;
        }
    }

    /**
     * Each Clock construction reads the stored major count and stores it plus one, so every
     * instance gets its own major; ticks then raise the minor in memory. Example: stored 3 gives
     * major 3, stores 4, and ticks yield (3,0), (3,1) and so on.
     */
    public static class Clock
    {
        /**
         * Read from the Avro schema's default for the "order" field, so every tick uses that
         * default order.
         */
        private static final int DEFAULT_ORDER =
                VectorClockValue.getClassSchema().getField("order")
                        .defaultValue().getIntValue();

        private static final String KEY = "vector_clock";

        /**
         * Atomic so concurrent tick calls each get a distinct minor value.
         */
        private final AtomicInteger mMinor = new AtomicInteger(0);
        private final int mMajor;

        public Clock(@NonNull Context context) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            mMajor = prefs.getInt(KEY, 0);
            prefs.edit().putInt(KEY, mMajor + 1).apply();
        }

        @NonNull
        public VectorClockValue tick() {
            return new VectorClockValue(mMajor, mMinor.getAndIncrement(), DEFAULT_ORDER);
        }

    }

    /**
     * Result of getLaunchInfo: the install id converted to the Avro UUID type and whether this
     * launch created it.
     */
    public static class LaunchInfo
    {
        private static final String INSTALL_ID_KEY = "install_id";

        public final com.dortero.avro.UUID installId;
        public final boolean firstLaunch;

        public LaunchInfo(@NonNull com.dortero.avro.UUID installId, boolean firstLaunch) {
            this.installId = installId;
            this.firstLaunch = firstLaunch;
        }
    }

}
