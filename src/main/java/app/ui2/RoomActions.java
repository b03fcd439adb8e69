/*
 * Bundle of nine callback objects, all set once in the constructor. As in PlaceActions, equals,
 * hashCode and toString cover every field in declaration order, so equal bundles hash alike.
 * Getters expose six fields as a_2 or l_2, which the other handlers invoke with no argument and
 * one argument respectively.
 */
package app.ui2;

import app.booking5.ActionRunner;
import app.booking5.CategoryClickHandler;
import app.booking5.ReceiverActionReference;
import app.booking5.ReceiverFunctionAdapter;
import app.booking5.SelectionHandler;
import app.booking5.UiActionTask;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RoomActions {

    public final ActionRunner book;

    public final ActionRunner center;

    public final ReceiverActionReference neighbour;

    public final UiActionTask allReviews;

    public final ActionRunner ownReview;

    public final ReceiverFunctionAdapter retry;

    public final SelectionHandler titleVisibility;

    public final CategoryClickHandler trackWayIn;

    public final ReceiverActionReference draleVel;

    /**
     * book, center and ownReview are all ActionRunner, and neighbour and draleVel share a type,
     * so swapping them in a call compiles silently.
     */
    public RoomActions(ActionRunner actionRunner, ActionRunner actionRunner2, ReceiverActionReference receiverActionReference, UiActionTask uiActionTask, ActionRunner actionRunner3, ReceiverFunctionAdapter receiverFunctionAdapter, SelectionHandler selectionHandler, CategoryClickHandler categoryClickHandler, ReceiverActionReference receiverActionReference2) {
        this.book = actionRunner;
        this.center = actionRunner2;
        this.neighbour = receiverActionReference;
        this.allReviews = uiActionTask;
        this.ownReview = actionRunner3;
        this.retry = receiverFunctionAdapter;
        this.titleVisibility = selectionHandler;
        this.trackWayIn = categoryClickHandler;
        this.draleVel = receiverActionReference2;
    }

    /**
     * allReviews, ownReview and retry are exposed as a_2; draleVel, titleVisibility and
     * trackWayIn are exposed as l_2.
     */
    public final Function0 getAllReviews() {
        return this.allReviews;
    }

    public final Function0 getOwnReview() {
        return this.ownReview;
    }

    public final Function1 getDraleVel() {
        return this.draleVel;
    }

    public final Function0 getRetry() {
        return this.retry;
    }

    public final Function1 getTitleVisibility() {
        return this.titleVisibility;
    }

    public final Function1 getTrackWayIn() {
        return this.trackWayIn;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RoomActions)) {
            return false;
        }
        RoomActions roomActions = (RoomActions) obj;
        // Checks each field with its own equals after an identity shortcut; a mismatch in book
        // ends the check before any later field is read.
        return this.book.equals(roomActions.book) && this.center.equals(roomActions.center) && this.neighbour.equals(roomActions.neighbour) && this.allReviews.equals(roomActions.allReviews) && this.ownReview.equals(roomActions.ownReview) && this.retry.equals(roomActions.retry) && this.titleVisibility.equals(roomActions.titleVisibility) && this.trackWayIn.equals(roomActions.trackWayIn) && this.draleVel.equals(roomActions.draleVel);
    }

    @Override
    public final int hashCode() {
        // Base-31 polynomial with book weighted highest and draleVel added last; for two fields
        // hashed 2 and 5 it gives 2*31+5 = 67, and int overflow wraps.
        return this.draleVel.hashCode() + ((this.trackWayIn.hashCode() + ((this.titleVisibility.hashCode() + ((this.retry.hashCode() + ((this.ownReview.hashCode() + ((this.allReviews.hashCode() + ((this.neighbour.hashCode() + ((this.center.hashCode() + (this.book.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Renders all nine fields as name=value in declaration order.
        return "RoomActions(book=" + this.book + ", center=" + this.center + ", neighbour=" + this.neighbour + ", allReviews=" + this.allReviews + ", ownReview=" + this.ownReview + ", retry=" + this.retry + ", titleVisibility=" + this.titleVisibility + ", trackWayIn=" + this.trackWayIn + ", draleVel=" + this.draleVel + ")";
    }
}
