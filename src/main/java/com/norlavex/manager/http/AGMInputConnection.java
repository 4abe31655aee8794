package com.norlavex.manager.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 这是数据连接输入流
 */
public interface AGMInputConnection extends AGMConnection {
  /**
   * 获得输入流
   */
  public InputStream openInputStream() throws IOException;
  
  /**
   * 取得数据输入流
   */
 public DataInputStream openDataInputStream() throws IOException;
}
