/*
 * Sets up process-wide state at start: the Realm store, then the configuration.
 */
package com.lorradex.blockcall

import android.app.Application

import com.lorradex.blockcall.common.AppManager

import io.realm.Realm

class BlockCallApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Realm needs its folder before any RealmConfiguration is built.
        Realm.init(this)
        // appConfig is lateinit, so any read before this throws.
        AppManager.appConfig = AppManager.readConfig(this)
    }
}
