package com.norlavex.socialization.onestore;

/**
 * A OneStore IAP reply: result.code ("0000" is success), result.receipt and result.txid.
 */
public class Response
{
    /**
     * Converter always fills result, using empty strings for missing fields.
     */
    public Result result;
    
    public static class Result
    {
        public String code;
        public String txid;
        public String receipt;
    }
}
