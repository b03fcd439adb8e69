/*
 * Runs a caller-supplied block in a signed-in API scope while holding the gateway's request lock.
 * Low-level failures from the block are converted into ApiException codes.
 */
package app.bookings.dto

import app.api2.FormatException
import app.auth.ApiScope
import app.auth.NetworkException
import java.io.IOException
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.SerializationException

class ProlongationCoroutine<T>(
    private val gateway: CopyBookingService,
    private val block: suspend ApiScope.() -> T,
) {
    suspend fun execute(): T {
        // A null login means the user is signed out, and this is reported before the lock is
        // taken.
        val result = gateway.authorized.login() ?: throw ApiException(ErrorCode.SIGNED_OUT)

        // Authorized calls run one at a time.
        return gateway.mutex.withLock {
            // NetworkException maps to SIGNED_OUT, FormatException and SerializationException map
            // to SERVICE, and IOException maps to OFFLINE; any other exception passes through
            // unchanged.
            try {
                result.block()
            } catch (e: NetworkException) {
                throw ApiException(ErrorCode.SIGNED_OUT)
            } catch (e: app.api2.ApiException) {
                throw ResponseMapper.toFailure(e)
            } catch (e: FormatException) {
                throw ApiException(ErrorCode.SERVICE)
            } catch (e: SerializationException) {
                throw ApiException(ErrorCode.SERVICE)
            } catch (e: IOException) {
                throw ApiException(ErrorCode.OFFLINE)
            }
        }
    }
}
