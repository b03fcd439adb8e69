/*
 * Bundle of fifteen callback objects, each fixed at construction. Equality, hashing and the text
 * form all cover every field in declaration order, so bundles built from equal callbacks compare
 * equal and hash alike. A few getters hand fields out under the narrower Function1 and Function0 types.
 */
package app.ui2;

import app.booking2.FunctionReferenceDispatcher;
import app.booking5.ActionRunner;
import app.booking5.CategoryClickHandler;
import app.booking5.EventDispatcher;
import app.booking5.PageBinder;
import app.booking5.ReceiverFunctionAdapter;
import app.booking5.ResultForwarder;

import app.booking5.SelectionHandler;
import app.booking5.UiActionTask;
import app.content.ApkDownloadFunction;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PlaceActions {

    public final ActionRunner schedule;

    /**
     * room, book, external and draleVel share one type, so only the field name tells them apart.
     */
    public final FunctionReferenceDispatcher room;

    public final FunctionReferenceDispatcher book;

    public final Function1 photoPosition;

    public final ApkDownloadFunction rememberPhoto;

    public final UiActionTask aboutExpanded;

    public final PageBinder rememberAboutExpansion;

    public final ReceiverFunctionAdapter retry;

    public final ResultForwarder map;

    public final ResultForwarder address;

    public final EventDispatcher category;

    public final FunctionReferenceDispatcher external;

    public final SelectionHandler titleVisibility;

    public final CategoryClickHandler trackWayIn;

    public final FunctionReferenceDispatcher draleVel;

    /**
     * Arguments map to fields in parameter order; swapping two of the same type, such as the four
     * FunctionReferenceDispatcher arguments, compiles but crosses actions.
     */
    public PlaceActions(ActionRunner actionRunner, FunctionReferenceDispatcher functionReferenceDispatcher, FunctionReferenceDispatcher functionReferenceDispatcher2, Function1 roomGalleryBinder, ApkDownloadFunction apkDownloadFunction, UiActionTask uiActionTask, PageBinder pageBinder, ReceiverFunctionAdapter receiverFunctionAdapter, ResultForwarder resultForwarder, ResultForwarder resultForwarder2, EventDispatcher eventDispatcher, FunctionReferenceDispatcher functionReferenceDispatcher3, SelectionHandler selectionHandler, CategoryClickHandler categoryClickHandler, FunctionReferenceDispatcher functionReferenceDispatcher4) {
        this.schedule = actionRunner;
        this.room = functionReferenceDispatcher;
        this.book = functionReferenceDispatcher2;
        this.photoPosition = roomGalleryBinder;
        this.rememberPhoto = apkDownloadFunction;
        this.aboutExpanded = uiActionTask;
        this.rememberAboutExpansion = pageBinder;
        this.retry = receiverFunctionAdapter;
        this.map = resultForwarder;
        this.address = resultForwarder2;
        this.category = eventDispatcher;
        this.external = functionReferenceDispatcher3;
        this.titleVisibility = selectionHandler;
        this.trackWayIn = categoryClickHandler;
        this.draleVel = functionReferenceDispatcher4;
    }

    /**
     * map is a ResultForwarder exposed as Function1; the other getters widen their fields in the same
     * way.
     */
    public final Function1 getMap() {
        return this.map;
    }

    public final Function1 getPhotoPosition() {
        return this.photoPosition;
    }

    /**
     * retry is exposed as a Function0, whose invoke takes no argument, while map, photoPosition and
     * titleVisibility are Function1 values invoked with one argument.
     */
    public final Function0 getRetry() {
        return this.retry;
    }

    public final Function1 getTitleVisibility() {
        return this.titleVisibility;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaceActions)) {
            return false;
        }
        PlaceActions placeActions = (PlaceActions) obj;
        // After an identity shortcut, compares each of the fifteen fields with its own equals in
        // declaration order, stopping at the first mismatch.
        return this.schedule.equals(placeActions.schedule) && this.room.equals(placeActions.room) && this.book.equals(placeActions.book) && this.photoPosition.equals(placeActions.photoPosition) && this.rememberPhoto.equals(placeActions.rememberPhoto) && this.aboutExpanded.equals(placeActions.aboutExpanded) && this.rememberAboutExpansion.equals(placeActions.rememberAboutExpansion) && this.retry.equals(placeActions.retry) && this.map.equals(placeActions.map) && this.address.equals(placeActions.address) && this.category.equals(placeActions.category) && this.external.equals(placeActions.external) && this.titleVisibility.equals(placeActions.titleVisibility) && this.trackWayIn.equals(placeActions.trackWayIn) && this.draleVel.equals(placeActions.draleVel);
    }

    @Override
    public final int hashCode() {
        // A base-31 polynomial over the fields in declaration order, with schedule weighted
        // highest and draleVel added last; for three fields hashed 1, 2 and 3 it gives
        // (1*31+2)*31+3 = 1026. Int overflow wraps.
        return this.draleVel.hashCode() + ((this.trackWayIn.hashCode() + ((this.titleVisibility.hashCode() + ((this.external.hashCode() + ((this.category.hashCode() + ((this.address.hashCode() + ((this.map.hashCode() + ((this.retry.hashCode() + ((this.rememberAboutExpansion.hashCode() + ((this.aboutExpanded.hashCode() + ((this.rememberPhoto.hashCode() + ((this.photoPosition.hashCode() + ((this.book.hashCode() + ((this.room.hashCode() + (this.schedule.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Lists every field as name=value in declaration order.
        return "PlaceActions(schedule=" + this.schedule + ", room=" + this.room + ", book=" + this.book + ", photoPosition=" + this.photoPosition + ", rememberPhoto=" + this.rememberPhoto + ", aboutExpanded=" + this.aboutExpanded + ", rememberAboutExpansion=" + this.rememberAboutExpansion + ", retry=" + this.retry + ", map=" + this.map + ", address=" + this.address + ", category=" + this.category + ", external=" + this.external + ", titleVisibility=" + this.titleVisibility + ", trackWayIn=" + this.trackWayIn + ", draleVel=" + this.draleVel + ")";
    }
}
