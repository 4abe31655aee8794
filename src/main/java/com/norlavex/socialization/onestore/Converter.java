package com.norlavex.socialization.onestore;

import org.json.JSONObject;

/**
 * Reads the JSON text of a OneStore IAP reply into a Response.
 */
public class Converter
{
    /** Null when the text is not a reply with a result object. */
    public Response fromJson(String json)
    {
        try
        {
            // Malformed JSON, null text or a missing "result" object throw and end in null. Absent
            // fields inside result become empty strings.
            JSONObject resultObject = new JSONObject(json).getJSONObject("result");
            Response response = new Response();
            response.result = new Response.Result();
            response.result.code = resultObject.optString("code", "");
            response.result.txid = resultObject.optString("txid", "");
            response.result.receipt = resultObject.optString("receipt", "");
            return response;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
