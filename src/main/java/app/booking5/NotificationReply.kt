// The camera capture's file and uri (app.chat.UriPermissionGuard) under the name ResultCallback uses.
package app.booking5

typealias NotificationReply = app.chat.UriPermissionGuard
