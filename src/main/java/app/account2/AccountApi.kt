/*
 * The user's account on the server: the profile (read, registration, changes) and the account
 * deletion request. Built by the container (cPF 14) over the authorized fetcher; RequestRunner,
 * SessionLoader and OverviewRepository call it.
 *
 * The first commit names no path or reply shape for these calls. The profile's keys follow what
 * the app writes back (PageBinder's profile and notification writers: email, firstName, lastName,
 * patronymic, sendEmail, sendSMS, agreeAds, showNameOnKiosk, nameOnKiosk) and the wallet part is
 * the object AppHelpers.parseBonusInfo reads; the paths and the other keys are this class's own.
 *
 * Profile calls fail with RequestException (RequestRunner turns it into a ProfileError): a 300
 * reply or a session that ended (NetworkException: a refused refresh) is UNAUTHORIZED, a transport failure NO_CONNECTION, anything else SERVICE_FAILURE with the
 * server's message and code. Deletion calls fail with RegistrationException (SIGNED_OUT, OFFLINE,
 * SERVICE, REFUSED), which the deletion flow (SuspendingRequest kind 4) sorts by type.
 */
package app.account2

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.booking5.PageBinder
import app.helpers.AppHelpers
import app.model2.AccessKey
import app.model2.Account
import app.model2.AccountDeletionRequest
import app.model2.AccountDeletionStatus
import app.model2.PhoneNumber
import app.model2.Profile
import app.model2.ProfileStatus
import app.registration.FailureKind
import app.registration.ProfileChanges
import app.registration.RegistrationAnswers
import app.registration.RegistrationErrorType
import app.registration.RegistrationException
import app.registration.RequestException
import java.io.IOException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

class AccountApi(val api: DataFetcher) {

    suspend fun fetchProfile(): Profile = parseProfile(profileCall(ApiRequest("/api/user/profile")))

    /** The same read under the name the wallet overview uses. */
    suspend fun getProfile(): Profile = fetchProfile()

    /** Completes the registration of a signed-in user and returns the profile it made. */
    suspend fun register(answers: RegistrationAnswers): Profile {
        val body = buildJsonObject {
            putForm(answers.form)
            answers.source?.let { put("source", it.name) }
            put("sourceOther", answers.sourceOther)
            put("occupation", answers.occupation)
            put("promoCode", answers.promoCode)
            put("agreeAds", if (answers.agreesToAds) 1 else 0)
        }
        return parseProfile(profileCall(ApiRequest("/api/user/register", body.toString())))
    }

    /** Saves the form and the settings that differ from the profile the server holds now; returns the profile as stored. */
    suspend fun update(changes: ProfileChanges): Profile = updateAccount(changes, fetchProfile())

    /**
     * The profile save (ContinuationRequestC's member): the form, and in "data" the notification,
     * ads and kiosk settings that differ from current (PageBinder kinds 20 and 19).
     */
    suspend fun updateAccount(changes: ProfileChanges, current: Profile): Profile {
        val body = buildJsonObject { PageBinder(changes.form, changes, current, 20).invoke(this) }
        return parseProfile(profileCall(ApiRequest("/api/user/update-data", body.toString())))
    }

    /** The user's latest account deletion request, or null when there is none. */
    suspend fun getAccount(): AccountDeletionRequest? =
        (sendRequest(ApiRequest("/api/user/deletion-request")) as? JsonObject)?.let(::parseDeletion)

    /** Asks for the account to be deleted, with the user's statement as the reason. */
    suspend fun requestDeletion(reason: String): AccountDeletionRequest {
        val body = buildJsonObject { put("reason", reason) }
        val data = sendRequest(ApiRequest("/api/user/deletion-request", body.toString())) as? JsonObject
        return data?.let(::parseDeletion) ?: throw RegistrationException(RegistrationErrorType.SERVICE)
    }

    /**
     * The passport pages' upload and the passport's submission (PassportSubmitContinuation). The
     * first commit names no path for either, so the step stops here with a service failure.
     */
    suspend fun uploadPassportImage(image: PickerResult, page: app.registration.PassportPage): String? =
        throw RequestException(FailureKind.SERVICE_FAILURE, "The app names no passport upload path")

    suspend fun sendPassport(changes: ProfileChanges, current: Profile, files: app.registration.PassportFiles): Profile =
        throw RequestException(FailureKind.SERVICE_FAILURE, "The app names no passport upload path")

    // The same calls under the names the first commit's resumption frames (ContinuationRequestD,
    // E, F) re-enter: the deletion request, the profile update, the passport page's upload form.
    suspend fun removeAccount(reason: String): AccountDeletionRequest = requestDeletion(reason)
    suspend fun changePassword(changes: ProfileChanges): Profile = update(changes)
    suspend fun submitForm(image: PickerResult, page: app.registration.PassportPage): String? = uploadPassportImage(image, page)

    private fun JsonObjectBuilder.putForm(form: app.model2.ProfileForm) {
        put("email", form.normalizedEmail)
        put("firstName", form.firstName.trim())
        put("lastName", form.lastName.trim())
        put("patronymic", form.patronymic.trim())
    }

    private suspend fun profileCall(request: ApiRequest): JsonObject {
        val data = try {
            api.fetchData(request)
        } catch (e: ApiException) {
            throw RequestException(
                if (e.code == 300) FailureKind.UNAUTHORIZED else FailureKind.SERVICE_FAILURE,
                e.detail,
                e.code,
            )
        } catch (e: app.auth.NetworkException) {
            throw RequestException(FailureKind.UNAUTHORIZED)
        } catch (e: IOException) {
            throw RequestException(FailureKind.NO_CONNECTION)
        }
        return data as? JsonObject ?: throw RequestException(FailureKind.SERVICE_FAILURE)
    }

    suspend fun sendRequest(request: ApiRequest): JsonElement? =
        try {
            api.fetchDataOrNull(request)
        } catch (e: ApiException) {
            throw RegistrationException(
                if (e.code == 300) RegistrationErrorType.SIGNED_OUT else RegistrationErrorType.REFUSED,
                e.detail,
            )
        } catch (e: app.auth.NetworkException) {
            throw RegistrationException(RegistrationErrorType.SIGNED_OUT)
        } catch (e: IOException) {
            throw RegistrationException(RegistrationErrorType.OFFLINE)
        }

    private fun parseProfile(data: JsonObject): Profile {
        fun flag(name: String): Boolean? = (data[name] as? JsonPrimitive)?.let { it.booleanOrNull ?: it.intOrNull?.let { value -> value != 0 } }
        fun int(name: String): Int = (data[name] as? JsonPrimitive)?.intOrNull ?: 0
        val phone = AppHelpers.getStringValue(data, "phone") ?: throw RequestException(FailureKind.SERVICE_FAILURE)
        return Profile(
            id = (data["id"] as? JsonPrimitive)?.longOrNull,
            account = Account(PhoneNumber(phone), AppHelpers.getStringValue(data, "firstName"), AppHelpers.getStringValue(data, "lastName")),
            patronymic = AppHelpers.getStringValue(data, "patronymic"),
            email = AppHelpers.getStringValue(data, "email"),
            status = when (AppHelpers.getStringValue(data, "status")) {
                "confirmed" -> ProfileStatus.CONFIRMED
                "rejected" -> ProfileStatus.REJECTED
                "canceled" -> ProfileStatus.CANCELED
                else -> ProfileStatus.UNCONFIRMED
            },
            roomTypeId = (data["statusCode"] as? JsonPrimitive)?.intOrNull,
            cancelled = flag("cancelled") == true,
            accountId = AppHelpers.getStringValue(data, "accountId"),
            emailNotices = flag("sendEmail") == true,
            smsEnabled = flag("sendSMS") == true,
            adsConsent = flag("agreeAds"),
            showNameOnKiosk = flag("showNameOnKiosk") == true,
            kioskName = AppHelpers.getStringValue(data, "nameOnKiosk"),
            legalEntity = flag("legalEntity") == true,
            wallet = AppHelpers.parseBonusInfo(data),
            debtCount = int("debtCount"),
            pendingDebtCount = int("pendingDebtCount"),
            agreement = AppHelpers.getLongValue(data, "agreementAcceptDate"),
            keys = (data["keys"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonObject)?.let(::parseKey) },
        )
    }

    // One access key of the profile: {code, note?, expiresAt? (millis), qr?}; one without a code
    // is skipped.
    private fun parseKey(data: JsonObject): AccessKey? {
        val code = AppHelpers.getStringValue(data, "code") ?: return null
        return AccessKey(
            code = code,
            note = AppHelpers.getStringValue(data, "note"),
            expiresAt = AppHelpers.getLongValue(data, "expiresAt"),
            qr = AppHelpers.getStringValue(data, "qr"),
        )
    }

    private fun parseDeletion(data: JsonObject): AccountDeletionRequest? {
        val id = (data["id"] as? JsonPrimitive)?.longOrNull ?: return null
        val status = when (AppHelpers.getStringValue(data, "status")) {
            "approved" -> AccountDeletionStatus.APPROVED
            "rejected" -> AccountDeletionStatus.REJECTED
            "completed" -> AccountDeletionStatus.COMPLETED
            "canceled" -> AccountDeletionStatus.CANCELED
            else -> AccountDeletionStatus.PENDING
        }
        return AccountDeletionRequest(id, status, AppHelpers.getStringValue(data, "notice"))
    }
}
