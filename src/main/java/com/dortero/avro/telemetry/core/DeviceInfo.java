/*
 * Holds one device description as an Avro specific record with twelve fields, from operating
 * system and hardware figures to screen metrics, locale, language, operator and advertising id,
 * all described by the schema parsed once into SCHEMA$. Avro readers and writers reach the fields
 * by position through get and put, whose indexes 0 to 11 follow the schema's field order.
 * Application code uses the typed getters and setters or the nested Builder. The Builder records
 * which fields were set in a flag array and checks values against the schema as they are set. In
 * build it fills any unset field from the schema default.
 */
package com.dortero.avro.telemetry.core;

/**
 * Extending SpecificRecordBase gives the class equals, hashCode, compareTo and toString worked out
 * from getSchema and get, so they follow the same positional indexes as the switches below.
 */
@SuppressWarnings("all")
@org.apache.avro.specific.AvroGenerated
public class DeviceInfo extends org.apache.avro.specific.SpecificRecordBase implements org.apache.avro.specific.SpecificRecord {
  /**
   * Parsed once when the class loads. The schema lists twelve fields in the order that get, put
   * and the Builder's flag indexes rely on. It has nested record types for the operating system,
   * the screen metrics and the operator, and an enum with two OS names. Operator and advertisingId
   * are unions with null, and only advertisingId declares a default, which is null. The
   * avro.java.string property marks string fields to be decoded as java.lang.String rather than
   * Avro's Utf8.
   */
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"record\",\"name\":\"DeviceInfo\",\"namespace\":\"com.dortero.avro.telemetry.core\",\"doc\":\"Information about devices running our products\",\"fields\":[{\"name\":\"os\",\"type\":{\"type\":\"record\",\"name\":\"OperatingSystem\",\"fields\":[{\"name\":\"name\",\"type\":{\"type\":\"enum\",\"name\":\"OperatingSystemName\",\"symbols\":[\"ANDROID\",\"IOS\"]},\"doc\":\"OS name, i.e. Android or iOS\"},{\"name\":\"version\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"Operating system version as reported by the operating system. Note,\\n            we have no control over this, any ROM customizations by third parties\\n            or OEMs could potentially change the state.\"}]},\"doc\":\"Operating system name + version (e.g. Android 5.0.0)\"},{\"name\":\"model\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"The device model as reported by the operating system.\"},{\"name\":\"manufacturer\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"The device manufactuerer, as reported by the operating system.\"},{\"name\":\"architecture\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"The CPU architecture, e.g. armv7a, x86, etc\"},{\"name\":\"cpus\",\"type\":\"int\",\"doc\":\"Number of processors on the device.\"},{\"name\":\"totalRam\",\"type\":\"long\",\"doc\":\"Total system RAM on the device, in bytes\"},{\"name\":\"screenMetrics\",\"type\":{\"type\":\"record\",\"name\":\"ScreenMetrics\",\"fields\":[{\"name\":\"density\",\"type\":\"int\"},{\"name\":\"width\",\"type\":\"int\"},{\"name\":\"height\",\"type\":\"int\"}]},\"doc\":\"Information about the display size and density.\"},{\"name\":\"deviceId\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"This is the historically logged device ID string generated in Android\\n            products, or the UUID saved centrally in iOS products. Android\\n            implementations will need to make sure that all necessary telephony\\n            components are online before generating this string, and take care to\\n            report components that are generated from GSM resources consistently on\\n            devices where multiple modems are present.\"},{\"name\":\"operator\",\"type\":[\"null\",{\"type\":\"record\",\"name\":\"Operator\",\"fields\":[{\"name\":\"name\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}},{\"name\":\"country\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"}}]}],\"doc\":\"The mobile operator / carrier. We have no control over the contents\\n            of these fields - they are provided by the operating system and\\n            vendors. They could contain anything! This field is nullable, for devices\\n            that have no mobile operator (like tablets)\"},{\"name\":\"locale\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"This is the operating system locale as configured by the user. It\\n            doesn\u2019t always reflect their actual physical location, as the user\\n            can set it to anything they want.\"},{\"name\":\"language\",\"type\":{\"type\":\"string\",\"avro.java.string\":\"String\"},\"doc\":\"This is the language that the user has configured their phone UI\\n            to use. It is therefore the language we should use to send them\\n            any comms, but it\u2019s not necessarily related to the languages that\\n            they have configured for typing within DorteRo.\"},{\"name\":\"advertisingId\",\"type\":[\"null\",{\"type\":\"string\",\"avro.java.string\":\"String\"}],\"doc\":\"The advertising id provided by Google to target users with ads\\n            This is user-specific, unique, resettable ID for advertising,\\n            provided by Google Play Services 4.+ on Android 4.4+\",\"default\":null}]}");
  /**
   * Returns the same shared SCHEMA$ instance that getSchema returns, without needing a record
   * instance.
   */
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }
  /** OS name + version */
  @Deprecated public com.dortero.avro.telemetry.core.OperatingSystem os;
  /** The device model as reported by the operating system. */
  @Deprecated public java.lang.String model;
  /** The device manufactuerer, as reported by the operating system. */
  @Deprecated public java.lang.String manufacturer;
  /** The CPU architecture, e.g. armv7a, x86, etc */
  @Deprecated public java.lang.String architecture;
  /** Number of processors on the device. */
  @Deprecated public int cpus;
  /** Total system RAM on the device, in bytes */
  @Deprecated public long totalRam;
  /** Information about the display size and density. */
  @Deprecated public com.dortero.avro.telemetry.core.ScreenMetrics screenMetrics;
  /** This is the historically logged device ID string generated in Android
            products, or the UUID saved centrally in iOS products. Android
            implementations will need to make sure that all necessary telephony
            components are online before generating this string, and take care to
            report components that are generated from GSM resources consistently on
            devices where multiple modems are present. */
  @Deprecated public java.lang.String deviceId;
  /** The mobile operator / carrier. We have no control over the contents
            of these fields - they are provided by the operating system and
            vendors. They could contain anything! This field is nullable, for devices
            that have no mobile operator (like tablets) */
  @Deprecated public com.dortero.avro.telemetry.core.Operator operator;
  /** This is the operating system locale as configured by the user. It
            doesn’t always reflect their actual physical location, as the user
            can set it to anything they want. */
  @Deprecated public java.lang.String locale;
  /** This is the language that the user has configured their phone UI
            to use. It is therefore the language we should use to send them
            any comms, but it’s not necessarily related to the languages that
            they have configured for typing within DorteRo. */
  @Deprecated public java.lang.String language;
  /** The advertising id provided by Google to target users with ads
            This is user-specific, unique, resettable ID for advertising,
            provided by Google Play Services 4.+ on Android 4.4+ */
  @Deprecated public java.lang.String advertisingId;

  /**
   * Default constructor.
   */
  public DeviceInfo() {}

  /**
   * All-args constructor.
   */
  public DeviceInfo(com.dortero.avro.telemetry.core.OperatingSystem os, java.lang.String model, java.lang.String manufacturer, java.lang.String architecture, java.lang.Integer cpus, java.lang.Long totalRam, com.dortero.avro.telemetry.core.ScreenMetrics screenMetrics, java.lang.String deviceId, com.dortero.avro.telemetry.core.Operator operator, java.lang.String locale, java.lang.String language, java.lang.String advertisingId) {
    // Stores each reference as given, with no copying and no schema check, so the record shares
    // nested objects such as os and screenMetrics with the caller and accepts null for any
    // reference argument.
    this.os = os;
    this.model = model;
    this.manufacturer = manufacturer;
    this.architecture = architecture;
    // cpus and totalRam arrive boxed and are unboxed into primitive fields, so passing null for
    // either throws NullPointerException before the rest of the fields are assigned.
    this.cpus = cpus;
    this.totalRam = totalRam;
    this.screenMetrics = screenMetrics;
    this.deviceId = deviceId;
    this.operator = operator;
    this.locale = locale;
    this.language = language;
    this.advertisingId = advertisingId;
  }

  /**
   * Avro's datum readers and writers call this to learn the field layout; every instance reports
   * the one shared class schema.
   */
  public org.apache.avro.Schema getSchema() { return SCHEMA$; }
  /**
   * Returns the field at a schema position. cpus and totalRam are autoboxed into Integer and Long
   * here, so callers always receive objects. Example: on a record with cpus set to 8, get(4)
   * returns Integer 8.
   */
  public java.lang.Object get(int field$) {
    // Case numbers must match the field positions in SCHEMA$; if the schema's field order changed
    // without renumbering these cases, reads would return the wrong field.
    switch (field$) {
    case 0: return os;
    case 1: return model;
    case 2: return manufacturer;
    case 3: return architecture;
    case 4: return cpus;
    case 5: return totalRam;
    case 6: return screenMetrics;
    case 7: return deviceId;
    case 8: return operator;
    case 9: return locale;
    case 10: return language;
    case 11: return advertisingId;
    // Any index outside 0 to 11 throws AvroRuntimeException rather than returning null.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }
  /**
   * The casts in put are checked at run time, so a value of the wrong type throws
   * ClassCastException.
   */
  @SuppressWarnings(value="unchecked")
  public void put(int field$, java.lang.Object value$) {
    // Sets the field at a schema position, as Avro decoders do when filling a record. Positions
    // match get. No schema validation is done, so null is stored for any reference field.
    switch (field$) {
    case 0: os = (com.dortero.avro.telemetry.core.OperatingSystem)value$; break;
    case 1: model = (java.lang.String)value$; break;
    case 2: manufacturer = (java.lang.String)value$; break;
    case 3: architecture = (java.lang.String)value$; break;
    // The value is cast to Integer and then unboxed into the int field. A null value throws
    // NullPointerException, and a Long or any other type throws ClassCastException.
    case 4: cpus = (java.lang.Integer)value$; break;
    // Needs exactly a Long. An Integer such as 4 is not widened and throws ClassCastException, and
    // null throws NullPointerException.
    case 5: totalRam = (java.lang.Long)value$; break;
    case 6: screenMetrics = (com.dortero.avro.telemetry.core.ScreenMetrics)value$; break;
    case 7: deviceId = (java.lang.String)value$; break;
    // A null value here is legal under the schema, which makes operator a union of null and the
    // Operator record.
    case 8: operator = (com.dortero.avro.telemetry.core.Operator)value$; break;
    case 9: locale = (java.lang.String)value$; break;
    case 10: language = (java.lang.String)value$; break;
    case 11: advertisingId = (java.lang.String)value$; break;
    // Rejects a position outside 0 to 11 with the same exception as get, so no write is silently
    // dropped.
    default: throw new org.apache.avro.AvroRuntimeException("Bad index");
    }
  }

  /**
   * Gets the value of the 'os' field.
   * OS name + version
   */
  public com.dortero.avro.telemetry.core.OperatingSystem getOs() {
    // Returns the OperatingSystem object the record holds, not a copy, so changes made through it
    // show in this record.
    return os;    }

  /**
   * Sets the value of the 'os' field.
   * OS name + version
   * @param value the value to set.
   */
  public void setOs(com.dortero.avro.telemetry.core.OperatingSystem value) {
    // Unlike the Builder's setOs, no schema check is made here, so a null os is stored as is.
    this.os = value;
  }

  /**
   * Gets the value of the 'model' field.
   * The device model as reported by the operating system.   */
  public java.lang.String getModel() {
    // With the avro.java.string property on this field, a record filled by a decoder holds a
    // java.lang.String here, which is what this getter returns.
    return model;    }

  /**
   * Sets the value of the 'model' field.
   * The device model as reported by the operating system.   * @param value the value to set.
   */
  public void setModel(java.lang.String value) {
    this.model = value;
  }

  /**
   * Gets the value of the 'manufacturer' field.
   * The device manufactuerer, as reported by the operating system.   */
  public java.lang.String getManufacturer() {
    return manufacturer;    }

  /**
   * Sets the value of the 'manufacturer' field.
   * The device manufactuerer, as reported by the operating system.   * @param value the value to set.
   */
  public void setManufacturer(java.lang.String value) {
    this.manufacturer = value;
  }

  /**
   * Gets the value of the 'architecture' field.
   * The CPU architecture, e.g. armv7a, x86, etc   */
  public java.lang.String getArchitecture() {
    return architecture;    }

  /**
   * Sets the value of the 'architecture' field.
   * The CPU architecture, e.g. armv7a, x86, etc   * @param value the value to set.
   */
  public void setArchitecture(java.lang.String value) {
    this.architecture = value;
  }

  /**
   * Gets the value of the 'cpus' field.
   * Number of processors on the device.   */
  public java.lang.Integer getCpus() {
    // Autoboxes the primitive, so this never returns null; a record made with the no-argument
    // constructor reads 0.
    return cpus;    }

  /**
   * Sets the value of the 'cpus' field.
   * Number of processors on the device.   * @param value the value to set.
   */
  public void setCpus(java.lang.Integer value) {
    // Unboxes the argument, so setCpus(null) throws NullPointerException instead of clearing the
    // field.
    this.cpus = value;
  }

  /**
   * Gets the value of the 'totalRam' field.
   * Total system RAM on the device, in bytes   */
  public java.lang.Long getTotalRam() {
    // Autoboxes the long, so the result is never null.
    return totalRam;    }

  /**
   * Sets the value of the 'totalRam' field.
   * Total system RAM on the device, in bytes   * @param value the value to set.
   */
  public void setTotalRam(java.lang.Long value) {
    // As with setCpus, a null Long throws NullPointerException on unboxing.
    this.totalRam = value;
  }

  /**
   * Gets the value of the 'screenMetrics' field.
   * Information about the display size and density.   */
  public com.dortero.avro.telemetry.core.ScreenMetrics getScreenMetrics() {
    // Returns the nested record this instance holds, shared rather than copied.
    return screenMetrics;    }

  /**
   * Sets the value of the 'screenMetrics' field.
   * Information about the display size and density.   * @param value the value to set.
   */
  public void setScreenMetrics(com.dortero.avro.telemetry.core.ScreenMetrics value) {
    this.screenMetrics = value;
  }

  /**
   * Gets the value of the 'deviceId' field.
   * This is the historically logged device ID string generated in Android
            products, or the UUID saved centrally in iOS products. Android
            implementations will need to make sure that all necessary telephony
            components are online before generating this string, and take care to
            report components that are generated from GSM resources consistently on
            devices where multiple modems are present.   */
  public java.lang.String getDeviceId() {
    return deviceId;    }

  /**
   * Sets the value of the 'deviceId' field.
   * This is the historically logged device ID string generated in Android
            products, or the UUID saved centrally in iOS products. Android
            implementations will need to make sure that all necessary telephony
            components are online before generating this string, and take care to
            report components that are generated from GSM resources consistently on
            devices where multiple modems are present.   * @param value the value to set.
   */
  public void setDeviceId(java.lang.String value) {
    this.deviceId = value;
  }

  /**
   * Gets the value of the 'operator' field.
   * The mobile operator / carrier. We have no control over the contents
            of these fields - they are provided by the operating system and
            vendors. They could contain anything! This field is nullable, for devices
            that have no mobile operator (like tablets)   */
  public com.dortero.avro.telemetry.core.Operator getOperator() {
    // May return null. The schema's union with null makes null a legal value, and it is written as
    // the null branch.
    return operator;    }

  /**
   * Sets the value of the 'operator' field.
   * The mobile operator / carrier. We have no control over the contents
            of these fields - they are provided by the operating system and
            vendors. They could contain anything! This field is nullable, for devices
            that have no mobile operator (like tablets)   * @param value the value to set.
   */
  public void setOperator(com.dortero.avro.telemetry.core.Operator value) {
    // null is accepted and stored, matching the nullable union in the schema.
    this.operator = value;
  }

  /**
   * Gets the value of the 'locale' field.
   * This is the operating system locale as configured by the user. It
            doesn’t always reflect their actual physical location, as the user
            can set it to anything they want.   */
  public java.lang.String getLocale() {
    return locale;    }

  /**
   * Sets the value of the 'locale' field.
   * This is the operating system locale as configured by the user. It
            doesn’t always reflect their actual physical location, as the user
            can set it to anything they want.   * @param value the value to set.
   */
  public void setLocale(java.lang.String value) {
    this.locale = value;
  }

  /**
   * Gets the value of the 'language' field.
   * This is the language that the user has configured their phone UI
            to use. It is therefore the language we should use to send them
            any comms, but it’s not necessarily related to the languages that
            they have configured for typing within DorteRo.   */
  public java.lang.String getLanguage() {
    return language;    }

  /**
   * Sets the value of the 'language' field.
   * This is the language that the user has configured their phone UI
            to use. It is therefore the language we should use to send them
            any comms, but it’s not necessarily related to the languages that
            they have configured for typing within DorteRo.   * @param value the value to set.
   */
  public void setLanguage(java.lang.String value) {
    this.language = value;
  }

  /**
   * Gets the value of the 'advertisingId' field.
   * The advertising id provided by Google to target users with ads
            This is user-specific, unique, resettable ID for advertising,
            provided by Google Play Services 4.+ on Android 4.4+   */
  public java.lang.String getAdvertisingId() {
    // May be null. The schema gives null as the default for this field, and a Builder uses that
    // default when the field is never set.
    return advertisingId;    }

  /**
   * Sets the value of the 'advertisingId' field.
   * The advertising id provided by Google to target users with ads
            This is user-specific, unique, resettable ID for advertising,
            provided by Google Play Services 4.+ on Android 4.4+   * @param value the value to set.
   */
  public void setAdvertisingId(java.lang.String value) {
    // null is accepted, since the schema declares advertisingId as a union of null and string.
    this.advertisingId = value;
  }

  /** Creates a new DeviceInfo RecordBuilder */
  public static com.dortero.avro.telemetry.core.DeviceInfo.Builder newBuilder() {
    // The new Builder has no field flagged as set. Calling build on it fails until every field
    // without a schema default is set, which means all fields except advertisingId.
    return new com.dortero.avro.telemetry.core.DeviceInfo.Builder();
  }

  /** Creates a new DeviceInfo RecordBuilder by copying an existing Builder */
  public static com.dortero.avro.telemetry.core.DeviceInfo.Builder newBuilder(com.dortero.avro.telemetry.core.DeviceInfo.Builder other) {
    // Deep-copies the other Builder's values, so the two builders no longer share nested record
    // objects.
    return new com.dortero.avro.telemetry.core.DeviceInfo.Builder(other);
  }

  /** Creates a new DeviceInfo RecordBuilder by copying an existing DeviceInfo instance */
  public static com.dortero.avro.telemetry.core.DeviceInfo.Builder newBuilder(com.dortero.avro.telemetry.core.DeviceInfo other) {
    // Starts a Builder from an existing record, deep-copying its fields so that edits to the
    // Builder leave the source record unchanged.
    return new com.dortero.avro.telemetry.core.DeviceInfo.Builder(other);
  }

  /**
   * RecordBuilder for DeviceInfo instances.
   */
  public static class Builder extends org.apache.avro.specific.SpecificRecordBuilderBase<DeviceInfo>
    implements org.apache.avro.data.RecordBuilder<DeviceInfo> {

    /** OS name + version */
    private com.dortero.avro.telemetry.core.OperatingSystem os;
    /** The device model as reported by the operating system. */
    private java.lang.String model;
    /** The device manufactuerer, as reported by the operating system. */
    private java.lang.String manufacturer;
    /** The CPU architecture, e.g. armv7a, x86, etc */
    private java.lang.String architecture;
    /** Number of processors on the device. */
    private int cpus;
    /** Total system RAM on the device, in bytes */
    private long totalRam;
    /** Information about the display size and density. */
    private com.dortero.avro.telemetry.core.ScreenMetrics screenMetrics;
    /** This is the historically logged device ID string generated in Android
            products, or the UUID saved centrally in iOS products. Android
            implementations will need to make sure that all necessary telephony
            components are online before generating this string, and take care to
            report components that are generated from GSM resources consistently on
            devices where multiple modems are present. */
    private java.lang.String deviceId;
    /** The mobile operator / carrier. We have no control over the contents
            of these fields - they are provided by the operating system and
            vendors. They could contain anything! This field is nullable, for devices
            that have no mobile operator (like tablets) */
    private com.dortero.avro.telemetry.core.Operator operator;
    /** This is the operating system locale as configured by the user. It
            doesn’t always reflect their actual physical location, as the user
            can set it to anything they want. */
    private java.lang.String locale;
    /** This is the language that the user has configured their phone UI
            to use. It is therefore the language we should use to send them
            any comms, but it’s not necessarily related to the languages that
            they have configured for typing within DorteRo. */
    private java.lang.String language;
    /** The advertising id provided by Google to target users with ads
            This is user-specific, unique, resettable ID for advertising,
            provided by Google Play Services 4.+ on Android 4.4+ */
    private java.lang.String advertisingId;

    /** Creates a new Builder */
    private Builder() {
      // Hands the schema to the base class, which derives the field list and a flag array with one
      // entry per field, all false at first.
      super(com.dortero.avro.telemetry.core.DeviceInfo.SCHEMA$);
    }

    /** Creates a Builder by copying an existing Builder */
    private Builder(com.dortero.avro.telemetry.core.DeviceInfo.Builder other) {
      // The base class takes the schema and data model from the other builder; the field values
      // are copied one by one below.
      super(other);
      // A field is deep-copied and flagged set only when isValidValue accepts the other value.
      // isValidValue turns down null for fields whose schema has no null branch, so a null os is
      // left unflagged here.
      if (isValidValue(fields()[0], other.os)) {
        this.os = data().deepCopy(fields()[0].schema(), other.os);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.model)) {
        this.model = data().deepCopy(fields()[1].schema(), other.model);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.manufacturer)) {
        this.manufacturer = data().deepCopy(fields()[2].schema(), other.manufacturer);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.architecture)) {
        this.architecture = data().deepCopy(fields()[3].schema(), other.architecture);
        fieldSetFlags()[3] = true;
      }
      // cpus and totalRam are primitives and cannot be null, so they are always copied and flagged
      // set, even when the other builder only holds the initial 0.
      if (isValidValue(fields()[4], other.cpus)) {
        this.cpus = data().deepCopy(fields()[4].schema(), other.cpus);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.totalRam)) {
        this.totalRam = data().deepCopy(fields()[5].schema(), other.totalRam);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.screenMetrics)) {
        this.screenMetrics = data().deepCopy(fields()[6].schema(), other.screenMetrics);
        fieldSetFlags()[6] = true;
      }
      if (isValidValue(fields()[7], other.deviceId)) {
        this.deviceId = data().deepCopy(fields()[7].schema(), other.deviceId);
        fieldSetFlags()[7] = true;
      }
      // operator's schema is a union with null, so a null value still passes isValidValue and is
      // copied and flagged, and build keeps that null.
      if (isValidValue(fields()[8], other.operator)) {
        this.operator = data().deepCopy(fields()[8].schema(), other.operator);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.locale)) {
        this.locale = data().deepCopy(fields()[9].schema(), other.locale);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.language)) {
        this.language = data().deepCopy(fields()[10].schema(), other.language);
        fieldSetFlags()[10] = true;
      }
      if (isValidValue(fields()[11], other.advertisingId)) {
        this.advertisingId = data().deepCopy(fields()[11].schema(), other.advertisingId);
        fieldSetFlags()[11] = true;
      }
    }

    /** Creates a Builder by copying an existing DeviceInfo instance */
    private Builder(com.dortero.avro.telemetry.core.DeviceInfo other) {
            // Builds on the class schema directly, because a record has no builder state to
            // inherit. Every flag starts false and is raised below for each copied field.
            super(com.dortero.avro.telemetry.core.DeviceInfo.SCHEMA$);
      if (isValidValue(fields()[0], other.os)) {
        this.os = data().deepCopy(fields()[0].schema(), other.os);
        fieldSetFlags()[0] = true;
      }
      if (isValidValue(fields()[1], other.model)) {
        this.model = data().deepCopy(fields()[1].schema(), other.model);
        fieldSetFlags()[1] = true;
      }
      if (isValidValue(fields()[2], other.manufacturer)) {
        this.manufacturer = data().deepCopy(fields()[2].schema(), other.manufacturer);
        fieldSetFlags()[2] = true;
      }
      if (isValidValue(fields()[3], other.architecture)) {
        this.architecture = data().deepCopy(fields()[3].schema(), other.architecture);
        fieldSetFlags()[3] = true;
      }
      // A record's cpus and totalRam are always copied and flagged, so a build from this copy
      // never falls back to defaults for them.
      if (isValidValue(fields()[4], other.cpus)) {
        this.cpus = data().deepCopy(fields()[4].schema(), other.cpus);
        fieldSetFlags()[4] = true;
      }
      if (isValidValue(fields()[5], other.totalRam)) {
        this.totalRam = data().deepCopy(fields()[5].schema(), other.totalRam);
        fieldSetFlags()[5] = true;
      }
      if (isValidValue(fields()[6], other.screenMetrics)) {
        this.screenMetrics = data().deepCopy(fields()[6].schema(), other.screenMetrics);
        fieldSetFlags()[6] = true;
      }
      // A null deviceId is skipped and stays unflagged, so building from this copy fails unless
      // setDeviceId is called first.
      if (isValidValue(fields()[7], other.deviceId)) {
        this.deviceId = data().deepCopy(fields()[7].schema(), other.deviceId);
        fieldSetFlags()[7] = true;
      }
      // A null operator is accepted, because the schema unions it with null. It is flagged as set
      // and carried through build as null.
      if (isValidValue(fields()[8], other.operator)) {
        this.operator = data().deepCopy(fields()[8].schema(), other.operator);
        fieldSetFlags()[8] = true;
      }
      if (isValidValue(fields()[9], other.locale)) {
        this.locale = data().deepCopy(fields()[9].schema(), other.locale);
        fieldSetFlags()[9] = true;
      }
      if (isValidValue(fields()[10], other.language)) {
        this.language = data().deepCopy(fields()[10].schema(), other.language);
        fieldSetFlags()[10] = true;
      }
      // A null advertisingId is also accepted, copied and flagged, so build keeps null without
      // consulting the default.
      if (isValidValue(fields()[11], other.advertisingId)) {
        this.advertisingId = data().deepCopy(fields()[11].schema(), other.advertisingId);
        fieldSetFlags()[11] = true;
      }
    }

    /** Gets the value of the 'os' field */
    public com.dortero.avro.telemetry.core.OperatingSystem getOs() {
      // Returns the held value whatever the flag says; after clearOs it is null.
      return os;
    }

    /** Sets the value of the 'os' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setOs(com.dortero.avro.telemetry.core.OperatingSystem value) {
      // validate throws AvroRuntimeException when value is null, because os's schema has no null
      // branch. In that case the field and flag are left unchanged.
      validate(fields()[0], value);
      this.os = value;
      // Raising the flag is what makes build take this value instead of the schema default.
      fieldSetFlags()[0] = true;
      return this;
    }

    /** Checks whether the 'os' field has been set */
    public boolean hasOs() {
      // Reports only the flag, not whether the held value is non-null.
      return fieldSetFlags()[0];
    }

    /** Clears the value of the 'os' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearOs() {
      // Drops the reference and lowers the flag, so build would look up a schema default. os has
      // none, so build fails until os is set again.
      os = null;
      fieldSetFlags()[0] = false;
      return this;
    }

    /** Gets the value of the 'model' field */
    public java.lang.String getModel() {
      return model;
    }

    /** Sets the value of the 'model' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setModel(java.lang.String value) {
      // Rejects null, since model's schema is a plain string. The same check guards manufacturer,
      // architecture, deviceId, locale and language in their setters.
      validate(fields()[1], value);
      this.model = value;
      fieldSetFlags()[1] = true;
      return this;
    }

    /** Checks whether the 'model' field has been set */
    public boolean hasModel() {
      return fieldSetFlags()[1];
    }

    /** Clears the value of the 'model' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearModel() {
      model = null;
      fieldSetFlags()[1] = false;
      return this;
    }

    /** Gets the value of the 'manufacturer' field */
    public java.lang.String getManufacturer() {
      return manufacturer;
    }

    /** Sets the value of the 'manufacturer' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setManufacturer(java.lang.String value) {
      validate(fields()[2], value);
      this.manufacturer = value;
      fieldSetFlags()[2] = true;
      return this;
    }

    /** Checks whether the 'manufacturer' field has been set */
    public boolean hasManufacturer() {
      return fieldSetFlags()[2];
    }

    /** Clears the value of the 'manufacturer' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearManufacturer() {
      manufacturer = null;
      fieldSetFlags()[2] = false;
      return this;
    }

    /** Gets the value of the 'architecture' field */
    public java.lang.String getArchitecture() {
      return architecture;
    }

    /** Sets the value of the 'architecture' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setArchitecture(java.lang.String value) {
      validate(fields()[3], value);
      this.architecture = value;
      fieldSetFlags()[3] = true;
      return this;
    }

    /** Checks whether the 'architecture' field has been set */
    public boolean hasArchitecture() {
      return fieldSetFlags()[3];
    }

    /** Clears the value of the 'architecture' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearArchitecture() {
      architecture = null;
      fieldSetFlags()[3] = false;
      return this;
    }

    /** Gets the value of the 'cpus' field */
    public java.lang.Integer getCpus() {
      // Autoboxes the held int, so this returns 0 even when cpus was never set.
      return cpus;
    }

    /** Sets the value of the 'cpus' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setCpus(int value) {
      // validate receives a boxed Integer, which is never null, so this check always passes.
      validate(fields()[4], value);
      this.cpus = value;
      fieldSetFlags()[4] = true;
      return this;
    }

    /** Checks whether the 'cpus' field has been set */
    public boolean hasCpus() {
      return fieldSetFlags()[4];
    }

    /** Clears the value of the 'cpus' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearCpus() {
      // Only the flag is lowered. The old int stays in the field and getCpus still returns it, but
      // build ignores it and asks for a schema default, which cpus lacks.
      fieldSetFlags()[4] = false;
      return this;
    }

    /** Gets the value of the 'totalRam' field */
    public java.lang.Long getTotalRam() {
      return totalRam;
    }

    /** Sets the value of the 'totalRam' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setTotalRam(long value) {
      // The autoboxed Long is never null, so setTotalRam always passes validation.
      validate(fields()[5], value);
      this.totalRam = value;
      fieldSetFlags()[5] = true;
      return this;
    }

    /** Checks whether the 'totalRam' field has been set */
    public boolean hasTotalRam() {
      return fieldSetFlags()[5];
    }

    /** Clears the value of the 'totalRam' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearTotalRam() {
      // As with clearCpus, the previous value stays readable through getTotalRam but is not used
      // by build.
      fieldSetFlags()[5] = false;
      return this;
    }

    /** Gets the value of the 'screenMetrics' field */
    public com.dortero.avro.telemetry.core.ScreenMetrics getScreenMetrics() {
      return screenMetrics;
    }

    /** Sets the value of the 'screenMetrics' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setScreenMetrics(com.dortero.avro.telemetry.core.ScreenMetrics value) {
      // screenMetrics must be non-null; validate throws AvroRuntimeException otherwise.
      validate(fields()[6], value);
      this.screenMetrics = value;
      fieldSetFlags()[6] = true;
      return this;
    }

    /** Checks whether the 'screenMetrics' field has been set */
    public boolean hasScreenMetrics() {
      return fieldSetFlags()[6];
    }

    /** Clears the value of the 'screenMetrics' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearScreenMetrics() {
      screenMetrics = null;
      fieldSetFlags()[6] = false;
      return this;
    }

    /** Gets the value of the 'deviceId' field */
    public java.lang.String getDeviceId() {
      return deviceId;
    }

    /** Sets the value of the 'deviceId' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setDeviceId(java.lang.String value) {
      validate(fields()[7], value);
      this.deviceId = value;
      fieldSetFlags()[7] = true;
      return this;
    }

    /** Checks whether the 'deviceId' field has been set */
    public boolean hasDeviceId() {
      return fieldSetFlags()[7];
    }

    /** Clears the value of the 'deviceId' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearDeviceId() {
      deviceId = null;
      fieldSetFlags()[7] = false;
      return this;
    }

    /** Gets the value of the 'operator' field */
    public com.dortero.avro.telemetry.core.Operator getOperator() {
      return operator;
    }

    /** Sets the value of the 'operator' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setOperator(com.dortero.avro.telemetry.core.Operator value) {
      // Accepts null, because the operator schema is a union with null. A null set this way is
      // flagged and kept by build.
      validate(fields()[8], value);
      this.operator = value;
      fieldSetFlags()[8] = true;
      return this;
    }

    /** Checks whether the 'operator' field has been set */
    public boolean hasOperator() {
      return fieldSetFlags()[8];
    }

    /** Clears the value of the 'operator' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearOperator() {
      // After clearing, build needs a schema default, and operator declares none even though it is
      // nullable. setOperator(null) yields a buildable record with no operator.
      operator = null;
      fieldSetFlags()[8] = false;
      return this;
    }

    /** Gets the value of the 'locale' field */
    public java.lang.String getLocale() {
      return locale;
    }

    /** Sets the value of the 'locale' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setLocale(java.lang.String value) {
      validate(fields()[9], value);
      this.locale = value;
      fieldSetFlags()[9] = true;
      return this;
    }

    /** Checks whether the 'locale' field has been set */
    public boolean hasLocale() {
      return fieldSetFlags()[9];
    }

    /** Clears the value of the 'locale' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearLocale() {
      locale = null;
      fieldSetFlags()[9] = false;
      return this;
    }

    /** Gets the value of the 'language' field */
    public java.lang.String getLanguage() {
      return language;
    }

    /** Sets the value of the 'language' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setLanguage(java.lang.String value) {
      validate(fields()[10], value);
      this.language = value;
      fieldSetFlags()[10] = true;
      return this;
    }

    /** Checks whether the 'language' field has been set */
    public boolean hasLanguage() {
      return fieldSetFlags()[10];
    }

    /** Clears the value of the 'language' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearLanguage() {
      language = null;
      fieldSetFlags()[10] = false;
      return this;
    }

    /** Gets the value of the 'advertisingId' field */
    public java.lang.String getAdvertisingId() {
      return advertisingId;
    }

    /** Sets the value of the 'advertisingId' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder setAdvertisingId(java.lang.String value) {
      // null passes validation because advertisingId is a union with null.
      validate(fields()[11], value);
      this.advertisingId = value;
      fieldSetFlags()[11] = true;
      return this;
    }

    /** Checks whether the 'advertisingId' field has been set */
    public boolean hasAdvertisingId() {
      return fieldSetFlags()[11];
    }

    /** Clears the value of the 'advertisingId' field */
    public com.dortero.avro.telemetry.core.DeviceInfo.Builder clearAdvertisingId() {
      // After clearing, build can still succeed for this field, because the schema gives
      // advertisingId a default of null.
      advertisingId = null;
      fieldSetFlags()[11] = false;
      return this;
    }

    /**
     * Creates a new record and fills each field from the builder when its flag is set, and
     * otherwise from defaultValue, which reads the field's schema default. Example: with every
     * field set except advertisingId, the result has advertisingId null from the default. The
     * builder keeps its state, so build can be called again to get a separate record.
     */
    @Override
    public DeviceInfo build() {
      try {
        // The no-argument constructor leaves every field at its Java default. The lines below
        // overwrite all twelve, so none of those defaults reach the caller.
        DeviceInfo record = new DeviceInfo();
        record.os = fieldSetFlags()[0] ? this.os : (com.dortero.avro.telemetry.core.OperatingSystem) defaultValue(fields()[0]);
        record.model = fieldSetFlags()[1] ? this.model : (java.lang.String) defaultValue(fields()[1]);
        record.manufacturer = fieldSetFlags()[2] ? this.manufacturer : (java.lang.String) defaultValue(fields()[2]);
        record.architecture = fieldSetFlags()[3] ? this.architecture : (java.lang.String) defaultValue(fields()[3]);
        // The default path casts to Integer and unboxes. It runs only when the flag is unset, and
        // with no schema default it throws instead of yielding 0.
        record.cpus = fieldSetFlags()[4] ? this.cpus : (java.lang.Integer) defaultValue(fields()[4]);
        record.totalRam = fieldSetFlags()[5] ? this.totalRam : (java.lang.Long) defaultValue(fields()[5]);
        record.screenMetrics = fieldSetFlags()[6] ? this.screenMetrics : (com.dortero.avro.telemetry.core.ScreenMetrics) defaultValue(fields()[6]);
        record.deviceId = fieldSetFlags()[7] ? this.deviceId : (java.lang.String) defaultValue(fields()[7]);
        record.operator = fieldSetFlags()[8] ? this.operator : (com.dortero.avro.telemetry.core.Operator) defaultValue(fields()[8]);
        record.locale = fieldSetFlags()[9] ? this.locale : (java.lang.String) defaultValue(fields()[9]);
        record.language = fieldSetFlags()[10] ? this.language : (java.lang.String) defaultValue(fields()[10]);
        // The only field whose fallback succeeds, returning the schema default null.
        record.advertisingId = fieldSetFlags()[11] ? this.advertisingId : (java.lang.String) defaultValue(fields()[11]);
        return record;
      } catch (Exception e) {
        // Any failure, such as a field left unset without a default, is rethrown as
        // AvroRuntimeException wrapping the cause, so callers handle one unchecked exception type.
        throw new org.apache.avro.AvroRuntimeException(e);
      }
    }
  }
}
