/*
 * Names the six products a telemetry record can refer to, as an Avro enum with its schema parsed
 * into SCHEMA$.
 */
package com.dortero.avro.telemetry.core;

@org.apache.avro.specific.AvroGenerated
public enum Product {
  /**
   * Avro's specific writer encodes a constant by its ordinal, so this order must match the symbols
   * list in SCHEMA$.
   */
  DORTERO_ANDROID, DORTERO_IOS, CLARITY, HEXY_LAUNCHER, DEBLOIS, CLOUD  ;
  public static final org.apache.avro.Schema SCHEMA$ = new org.apache.avro.Schema.Parser().parse("{\"type\":\"enum\",\"name\":\"Product\",\"namespace\":\"com.swiftkey.avro.telemetry.core\",\"symbols\":[\"SWIFTKEY_ANDROID\",\"SWIFTKEY_IOS\",\"CLARITY\",\"HEXY_LAUNCHER\",\"DEBLOIS\",\"CLOUD\"]}");
  public static org.apache.avro.Schema getClassSchema() { return SCHEMA$; }
}
