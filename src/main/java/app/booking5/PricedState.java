/*
 * Holds one CartReview as a PriceRule, with value equality based on that review.
 */
package app.booking5;

import app.cart.CartReview;

public final class PricedState implements PriceRule {
    public final CartReview review;

    public PricedState(CartReview bucketVariantView) {
        this.review = bucketVariantView;
    }

    public final CartReview getReview() {
        return this.review;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PricedState)) {
                return false;
            }
            // Two instances are equal exactly when their reviews are equal, and hashCode follows
            // the same rule.
            if (!this.review.equals(((PricedState) obj).review)) {
                return false;
            }
            return x1.u_2.a.equals(x1.u_2.a);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equal reviews always give equal hashes. Int overflow wraps, so a review hash of
        // 100000000 gives -1194967296.
        return this.review.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "Priced(review=" + this.review + ", unavailable=" + x1.u_2.a + ")";
    }
}
