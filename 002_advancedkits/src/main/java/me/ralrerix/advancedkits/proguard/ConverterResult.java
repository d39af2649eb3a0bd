/*
 * Outcomes a kit converter reports back to its caller.
 */
package me.ralrerix.advancedkits.proguard;

public enum ConverterResult {

  PLUGIN_NOT_INSTALLED,

  FILE_NOT_FOUND,

  CONVERTER_NOT_FOUND,

  SUCCESS,

  FAILED,

  KITS_NOT_FOUND,
}
