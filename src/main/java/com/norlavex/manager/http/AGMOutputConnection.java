package com.norlavex.manager.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 这是数据连接输出流
 */
public interface AGMOutputConnection extends AGMConnection {
  /**
   * 获得输出流
   */
  public OutputStream openOutputStream() throws IOException;
  
  /**
   * 取得数据输出流
   */
 public DataOutputStream openDataOutputStream() throws IOException;
}
