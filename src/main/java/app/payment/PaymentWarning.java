/*
 * A warning shown about a payment, made of a level, an HTML text and a card flag, with value
 * equality over all three. Equality checks the level by identity but the html string by content,
 * so two warnings with equal text and the same level instance are equal. hashCode combines the
 * same three fields, which keeps it consistent with equals.
 */
package app.payment;

import app.common.AppUtils;
import app.fragment.ResourceUtils;

public final class PaymentWarning {
    public final CatalogItem level;
    public final String html;
    public final boolean isCard;

    /**
     * The parkingZoneCard argument becomes the level; no argument is checked, so a null level or
     * html throws later from equals or hashCode.
     */
    public PaymentWarning(CatalogItem parkingZoneCard, String html, boolean isCard) {
        this.level = parkingZoneCard;
        this.html = html;
        this.isCard = isCard;
    }

    public final String getHtml() {
        return this.html;
    }

    public final CatalogItem getLevel() {
        return this.level;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PaymentWarning)) {
            return false;
        }
        PaymentWarning paymentWarning = (PaymentWarning) obj;
        // The level is compared with == rather than equals, so only the same CatalogItem instance
        // matches.
        return this.level == paymentWarning.level && this.html.equals(paymentWarning.html) && this.isCard == paymentWarning.isCard;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.isCard) + ResourceUtils.hashStep(this.html, this.level.hashCode() * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("PaymentWarning(level=");
        sb.append(this.level);
        sb.append(", html=");
        sb.append(this.html);
        sb.append(", isCard=");
        return AppUtils.appendFlagAndBuild(")", sb, this.isCard);
    }
}
