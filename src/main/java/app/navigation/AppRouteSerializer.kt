/*
 * The serializer of AppRoute as a named singleton, for the navigation state's route lists and
 * StatusSerializerCompanion.
 */
package app.navigation

import kotlinx.serialization.KSerializer

object AppRouteSerializer : KSerializer<AppRoute> by AppRoute.serializer()
