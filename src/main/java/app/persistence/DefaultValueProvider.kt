/*
 * Returns a fixed value chosen by kind: exception objects for 0–2, Unit for several kinds, a fresh
 * random UUID string for 5, booleans for 8, 11 and 12.
 */
package app.persistence

import app.errors.ApiErrorKind
import app.errors.ApiException2
import app.errors.FailureKind
import app.errors.Phase
import app.errors.ProlongationException
import app.errors.StorageFailure
import app.fragment.ResourceUtils
import io.appmetrica.analytics.impl.po
import io.appmetrica.analytics.impl.tf_2 as tf
import java.util.UUID

// Supplies one of several fixed default values, chosen by kind.
class DefaultValueProvider(val kind: Int) : () -> Any? {
	/**
	 * Any kind not listed returns "en" if ResourceUtils reports English, otherwise "ru".
	 */
	override fun invoke(): Any? = when (kind) {
		0 -> ApiException2(ApiErrorKind.STORAGE)
		1 -> StorageFailure(FailureKind.STORAGE)
		2 -> ProlongationException(Phase.STORAGE, null, null)
		3, 4 -> Unit
		5 -> UUID.randomUUID().toString()
		6, 7 -> Unit
		8 -> true
		9 -> po.a()
		10 -> tf.b()
		11, 12 -> false
		13 -> Unit
		else -> if (!ResourceUtils.isLanguage("en")) "ru" else "en"
	}
}
