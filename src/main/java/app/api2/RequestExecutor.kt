/*
 * Sends one ApiRequest and suspends until its ApiResponse arrives. ApiClient does the HTTP call;
 * HttpTransport and AuthInterceptor wrap another executor; DataFetcher calls send.
 */
package app.api2

interface RequestExecutor {
    suspend fun send(request: ApiRequest): ApiResponse
}
