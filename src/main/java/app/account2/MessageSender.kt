/*
 * Hand-on: the account calls' sender of one request (app.api2.RequestExecutor: send an ApiRequest,
 * suspend until its ApiResponse), under the name its suspension frame (ContinuationSend) uses.
 */
package app.account2

interface MessageSender : app.api2.RequestExecutor
