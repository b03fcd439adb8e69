/*
 * Stand-in for the app's own shrunk copy of Play services' GmsClient (the base of
 * app.telemetry.NotificationTelemetryClient and TelemetryClient), whose overridable members the
 * shrinker renamed: b is getMinApkVersion, c createServiceInterface, f getApiFeatures, g
 * getGetServiceRequestExtraArgs, j getServiceDescriptor, k getStartServiceAction, l
 * getUseDynamicLookup. It is the real GmsClient of play-services-base, each renamed member handed
 * on to the one the library calls. Nothing in the app builds a telemetry client.
 */
package com.google.android.gms.common.internal

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.internal.ConnectionCallbacks
import com.google.android.gms.common.api.internal.OnConnectionFailedListener

abstract class a_2(
    context: Context,
    looper: Looper,
    id: Int,
    settings: ClientSettings,
    connectionCallbacks: ConnectionCallbacks,
    failedListener: OnConnectionFailedListener,
) : GmsClient<IInterface>(context, looper, id, settings, connectionCallbacks, failedListener) {
    abstract fun b(): Int
    abstract fun c(binder: IBinder?): IInterface?
    abstract fun f(): Array<Feature>
    open fun g(): Bundle = Bundle()
    abstract fun j(): String
    abstract fun k(): String
    abstract fun l(): Boolean

    override fun getMinApkVersion(): Int = b()
    override fun createServiceInterface(binder: IBinder): IInterface? = c(binder)
    override fun getApiFeatures(): Array<Feature> = f()
    override fun getGetServiceRequestExtraArgs(): Bundle = g()
    override fun getServiceDescriptor(): String = j()
    override fun getStartServiceAction(): String = k()
    override fun getUseDynamicLookup(): Boolean = l()
}
