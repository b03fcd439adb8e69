/*
 * The parts the visit notifications are served from, as the container builds them (ServiceFactory
 * kind 4, scheduleSourceLazy): the notifier that posts them, the device's registration with the
 * server (MessagingHelper in its load() role), the retry policy for that call and the signed-in
 * API query. The push service (app.push.PushService) registers its token through the registration
 * and the retry policy.
 */
package app.visits

import android.content.Context
import app.auth.ApiScope
import app.booking3.MessagingHelper
import app.retry.RetryPolicy

internal class VisitNotificationProvider(
    val context: Context,
    val storeId: String,
    val notifier: VisitNotifier,
    val registration: MessagingHelper,
    val retryPolicy: RetryPolicy,
    val signedInApi: suspend () -> ApiScope?,
)
