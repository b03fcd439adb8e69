/*
 * Marker for the object that answers the app's server calls (ApiClient); its callers use no member.
 */
package app.notify

interface ResponseHandler
