/*
 * Socket-style stream connection that reports the remote address and the remote and local ports,
 * and reads or sets options by byte key. The five constants DELAY through SNDBUF, numbered 0 to 4,
 * are the keys for setSocketOption and getSocketOption.
 */
package com.norlavex.manager.http;

import java.io.IOException;

/**
 * 流连接的基接口 
 */
public interface AGMSocketStreamConnection extends AGMStreamConnection {
  public static final byte DELAY = 0x00;
  
  public static final byte LINGER = 0x01;
  
  public static final byte KEEPALIVE = 0x02;
  
  public static final byte RCVBUF = 0x03;
  
  public static final byte SNDBUF = 0x04;

  public String getAddress() throws IOException;
  
  public int getLocalPort() throws IOException;

  public int getPort() throws IOException;
  
  public void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException;
  
  public int getSocketOption(byte option) throws IllegalArgumentException, IOException;
}
