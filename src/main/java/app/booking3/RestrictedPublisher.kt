/*
 * The Publisher that MessagingViews' component container (kind 1) hands out: it passes an event on
 * to the app's publisher only when the component declared the event's type, and refuses any
 * other.
 */
package app.booking3

import com.google.firebase.components.DependencyException
import com.google.firebase.events.Event
import com.google.firebase.events.Publisher

internal class RestrictedPublisher(
    private val allowedEvents: Set<Class<*>>,
    private val delegate: Publisher,
) : Publisher {
    override fun publish(event: Event<*>) {
        if (event.type !in allowedEvents) {
            throw DependencyException("Attempting to publish an undeclared event $event.")
        }
        delegate.publish(event)
    }
}
