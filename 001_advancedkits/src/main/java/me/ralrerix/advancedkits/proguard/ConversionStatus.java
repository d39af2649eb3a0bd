/*
 * Integer outcome codes returned by ConverterLookup and the converters. Each constant has a
 * distinct value, from 1 to 7.
 */
package me.ralrerix.advancedkits.proguard;

public final class ConversionStatus
{
    public static final int PLUGIN_NOT_INSTALLED = 1;
    public static final int FILE_NOT_FOUND = 2;
    public static final int CONVERTER_NOT_FOUND = 3;
    public static final int SUCCESS = 4;
    public static final int FAILED = 5;
    public static final int KITS_NOT_FOUND = 6;
    public static final int UNSUPPORTED_VERSION = 7;
}
