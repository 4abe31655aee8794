/*
 * Describes an HTTP connection with input and output streams, a settable request method and
 * headers, and access to the response code, message, length and header fields. AGMHttpCon compares
 * getResponseCode against HTTP_OK and HTTP_MOVED_TEMP and reads the redirect target with
 * getHeaderField("Location").
 */
package com.norlavex.manager.http;

import java.io.IOException;

public interface AGMHttpStreamConnection extends AGMStreamConnection {

  public static final String GET = "GET";
  
  public static final String POST = "POST";
  
  public static final String HEAD = "HEAD";
	
  public static final int HTTP_OK = 200;
   
  public static final int HTTP_ACCEPTED = 202;   

  public static final int HTTP_NOT_AUTHORITATIVE = 203;
    
  public static final int HTTP_NO_CONTENT = 204;
    
  public static final int HTTP_RESET = 205;
  
  public static final int HTTP_MOVED_PERM = 301;
  
  public static final int HTTP_MOVED_TEMP = 302;
  
  public static final int HTTP_SEE_OTHER = 303; 
  
  public static final int HTTP_TEMP_REDIRECT = 307;
  
  public static final int HTTP_UNAUTHORIZED = 401;
 
  /**
   * AGMHttpCon treats -1 as an unknown length and then reads until the stream ends.
   */
  public int getLength();

  public String getRequestProperty(String key);

  public void setRequestMethod(String method) throws IOException;

  public void setRequestProperty(String key, String value) throws IOException;

  public int getResponseCode() throws IOException;
 
  public String getResponseMessage() throws IOException;

  public String getHeaderField(String name);
}
