/*
 * Lazily creates one Converter under the class lock, so every caller shares the same instance.
 */
package com.norlavex.socialization.onestore;

public class ConverterFactory
{
    private static Converter converter = null;
    
    public static synchronized Converter getConverter()
    {
        if (converter == null)
        {
            converter = new Converter();
        }
        return converter;
    }
}
