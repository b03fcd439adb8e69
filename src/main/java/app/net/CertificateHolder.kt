/*
 * Something that may carry a filter narrowing a certificate list by a query (UpdateInstallAction
 * modes 1 and 2 read it); null when every certificate passes.
 */
package app.net

import app.coroutine.AppUtils

interface CertificateHolder {
    val certificateFilter: AppUtils?
}
