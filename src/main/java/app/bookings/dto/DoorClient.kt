/*
 * Sends door-opening and comment requests through DataFetcher and turns server and transport
 * failures into gateway-level exceptions. Each method encodes a JSON body, posts it and checks the
 * reply. openAccess reports failures as ActionException with a ConnectionStatus, and setComment
 * reports them as GatewayException with a Level2 value.
 */
package app.bookings.dto

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.NetworkException
import app.booking4.Door
import app.gateway.ActionException
import app.gateway.ConnectionStatus
import app.gateway.GatewayException
import app.gateway.Level2
import java.io.IOException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

class DoorClient(val api: DataFetcher) {
  
  suspend fun openAccess(id: Long, door: Door) {
    // A gate goes to the gate endpoint with full sent as null; any other door goes to the door
    // endpoint, with full true only for Door.ROOM.
    val u = if (door == Door.GATE) "/api/open-gate" else "/api/open-door"
    val full = door == Door.ROOM
    val body = DataFetcher.json.encodeToString(OpenBody.serializer(), OpenBody(id, if (door == Door.GATE) null else full))
    val opened = try {
      // Only a primitive reply that reads as boolean true counts as opened; a null, non-primitive
      // or false reply falls through to REFUSED below.
      val response = api.fetchDataOrNull(ApiRequest(u, body)) as? JsonPrimitive
      response?.booleanOrNull == true
    }
    catch (e: ApiException) {
      // Status 300 is read as signed out, and every other status as refused; both carry the error
      // body.
      throw ActionException(when(e.statusCode) {
        300 -> ConnectionStatus.SIGNED_OUT
        else -> ConnectionStatus.REFUSED
      }, e.body)
    }
    catch (e: NetworkException) {
      throw ActionException(ConnectionStatus.SIGNED_OUT)
    }
    catch (_: IOException) {
      throw ActionException(ConnectionStatus.OFFLINE)
    }
    if (!opened)
      throw ActionException(ConnectionStatus.REFUSED)
  }
  
  suspend fun setComment(id: Long, comment: String): String {
    try {
      val body = DataFetcher.json.encodeToString(CommentBody.serializer(), CommentBody(id, comment))
      val response = api.fetchDataOrNull(ApiRequest("/api/set-comment", body)) ?: throw FormatException()
      val result =
        DataFetcher.json.decodeFromJsonElement(CommentReply.serializer(),
          response as JsonElement)
      // The reply must echo the same id; the method returns the comment sent back by the server,
      // or an empty string when there is none.
      if (result.id != id)throw FormatException()
      return result.comment ?: ""
    }
    catch (e: ApiException) {
      throw GatewayException(when(e.statusCode) {
        300 -> Level2.SIGNED_OUT
        else -> Level2.REFUSED
      }, e.body)
    }
    catch (e: NetworkException) {
      throw GatewayException(Level2.SIGNED_OUT)
    }
    catch (_: IOException) {
      throw GatewayException(Level2.UNCERTAIN)
    }
    catch (_: SerializationException) {
      throw GatewayException(Level2.UNCERTAIN)
    }
  }
}
