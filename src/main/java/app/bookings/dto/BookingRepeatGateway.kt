/*
 * Fetches a reservation's repeat details and turns them into RepeatOptions, with one time option
 * per usable preset. Transport, status, parsing and decoding failures all become CartException
 * with an ErrorKind, so callers handle only one exception type. After decoding, the code validates
 * the interval and then judges each optional start time against a single captured current time.
 */
package app.bookings.dto

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.ApiScope
import app.auth.NetworkException
import app.booking4.DatePreset
import app.booking4.RepeatOptions
import app.booking4.TimeOption
import app.errors.CartException
import app.errors.ErrorKind
import app.json.asBoolean
import app.json.parseMillis
import app.dates.DateParser.parseIsoTimestamp
import app.buffer.ProfileCallback
import common.startOfDay
import java.io.IOException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.intOrNull

class BookingRepeatGateway(val client: ApiScope) {

  /**
   * Returns the auth token info for the producer, or throws CartException SIGNED_OUT when there is
   * none.
   */
  suspend fun <T> requireSession(producer: (ApiScope) -> T) = client.authTokenInfo { producer(client) } ?: throw CartException(ErrorKind.SIGNED_OUT)

  /**
   * Runs [change] (a cart change, SlotFetchContinuation's one slot) under the signed-in session, as
   * [requireSession] does; signed out, it throws CartException SIGNED_OUT.
   */
  suspend fun <T> add(change: () -> T) = requireSession { change() }

  /**
   * Loads the repeat options of a reservation and maps them to [RepeatOptions].
   */
  suspend fun fetchRepeatDetails(
    reservationId: Long
  ): RepeatOptions {
    val repeat = try {
      val response = client.dataFetcher.transport.execute(
        ApiRequest(path = "/api/repeat-details?reservation=$reservationId")
      )
      // Server errors are treated like malformed responses.
      if (response.statusCode >= 500) {
        throw FormatException()
      }
      // A body without a data key is treated as malformed and ends as ErrorKind.SERVICE through
      // the catch clauses below.
      val data = ProfileCallback.parseResponse(response)["data"] ?: throw FormatException()
      DataFetcher.json.decodeFromJsonElement(RepeatDetailsDTO.serializer(), data)
    } catch (nt: NetworkException) {
        throw CartException(ErrorKind.SIGNED_OUT)
    } catch (api: ApiException) {
      // Maps the API's error codes to error kinds.
      val kind = when (api.statusCode) {
        300 -> ErrorKind.SIGNED_OUT
        301, 302, 703 -> ErrorKind.NOT_FOUND
        else -> ErrorKind.SERVICE
      }
      throw CartException(kind, api.errorMessage)
    } catch (e: SerializationException) {
      throw CartException(ErrorKind.SERVICE)
    } catch (e: FormatException) {
      throw CartException(ErrorKind.SERVICE)
    } catch (e: IOException) {
      throw CartException(ErrorKind.OFFLINE)
    }

    // Captured once so that every past and availability check in the list uses the same instant.
    val now = System.currentTimeMillis()
    val interval = repeat.targetInterval
    val start = try {
      parseIsoTimestamp(interval.start)
    } catch (e: FormatException) {
      throw CartException(ErrorKind.SERVICE)
    }
    // A room id or duration of zero or less is rejected as a service error instead of producing
    // options that cannot be used.
    if (interval.roomId <= 0 || interval.duration <= 0) {
      throw CartException(ErrorKind.SERVICE)
    }
    val tomorrow = repeat.tomorrowStart.parseMillis()
    val options = buildList<TimeOption> {
      // Each preset is added only when its start parses, and a null from parseMillis drops that
      // option, so the list can be empty; list order is NEAREST, TODAY, TOMORROW, SAME_WEEKDAY.
      repeat.nearestStart.parseMillis()?.let { millis ->
        add(TimeOption(
          DatePreset.NEAREST,
          millis,
          millis > now,
          millis <= now
        ))
      }
      // TODAY needs both the server flag and a future start; a start at or before now is marked
      // past and unavailable.
      repeat.todayStart.parseMillis()?.let { millis ->
        add(TimeOption(
          DatePreset.TODAY,
          millis,
          repeat.availableToday.asBoolean() && millis > now,
          millis <= now
        ))
      }
      // TOMORROW and SAME_WEEKDAY take their availability from the server flags alone and are
      // never marked past.
      tomorrow?.let { tomorrowMillis ->
        add(TimeOption(
          DatePreset.TOMORROW,
          tomorrowMillis,
          repeat.availableTomorrow.asBoolean(),
          false
        ))
      }
      repeat.nextWeekStart.parseMillis()?.let { millis ->
        val skipDuplicate = tomorrow != null && millis.startOfDay() == tomorrow.startOfDay()
        if (!skipDuplicate) {
          add(TimeOption(
            DatePreset.SAME_WEEKDAY,
            millis,
            repeat.availableNextWeek.asBoolean(),
            false
          ))
        }
      }
    }

    // persons falls back to 1 when it is absent or not an integer.
    return RepeatOptions(
      room = interval.roomId,
      durationMinutes = interval.duration,
      persons = interval.persons?.intOrNull ?: 1,
      originalStart = start,
      options = options
    )
  }
}
