/*
 * Value object for one card: an int id, its FrameLayout, a favorite button and a GalleryOverlay.
 * Equality and hashing use all four fields, so the id alone does not identify a card.
 */
package app.ui2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public final class Card {

    public final int id;

    public final FrameLayout view;

    public final ImageButton favorite;

    public final GalleryOverlay gallery;

    public Card(int i, FrameLayout frameLayout, ImageButton imageButton, GalleryOverlay galleryOverlay) {
        this.id = i;
        this.view = frameLayout;
        this.favorite = imageButton;
        this.gallery = galleryOverlay;
    }

    public final GalleryOverlay getGallery() {
        return this.gallery;
    }

    public final View getView() {
        return this.view;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Card)) {
            return false;
        }
        Card card = (Card) obj;
        return this.id == card.id && this.view.equals(card.view) && this.favorite.equals(card.favorite) && this.gallery.equals(card.gallery);
    }

    @Override
    public final int hashCode() {
        // Same field order as equals, in base 31: id times 31, plus view, times 31, and so on up
        // to gallery; id 1 with every other hash zero gives 29791.
        return this.gallery.hashCode() + ((this.favorite.hashCode() + ((this.view.hashCode() + (Integer.hashCode(this.id) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Card(id=" + this.id + ", view=" + this.view + ", favorite=" + this.favorite + ", gallery=" + this.gallery + ")";
    }
}
