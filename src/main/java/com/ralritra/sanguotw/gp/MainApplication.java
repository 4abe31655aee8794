/*
 * Hands the application to AGMAdministrator.initApplication as soon as the process starts, before
 * any activity is created.
 */
package com.ralritra.sanguotw.gp;

import android.app.Application;

import com.norlavex.manager.components.AGMAdministrator;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AGMAdministrator.initApplication(this);
    }
}
