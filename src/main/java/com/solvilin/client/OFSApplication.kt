package com.solvilin.client

import android.app.Application
import android.content.Context

/** The app's Application, created by the host from the manifest. */
class OFSApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private var instance: OFSApplication? = null

        /** The application context once the host has created the app, and null before. */
        fun getContext(): Context? = instance?.applicationContext
    }
}
