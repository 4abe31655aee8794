/*
 * Joins the input and output connection types into one two-way stream connection.
 */
package com.norlavex.manager.http;

public interface AGMStreamConnection extends AGMInputConnection, AGMOutputConnection {
}
