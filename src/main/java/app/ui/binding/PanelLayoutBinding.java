/*
 * Binds a panel layout's required children to final fields in one pass. inflate inflates the
 * layout, adds it to the given FrameLayout, and looks up 32 children by id in a fixed order,
 * keeping 31 of them plus the root. Most are cast to their expected widget class, while four are
 * wrapped with ScreenBinding2.bind. A missing child stops the chain and throws a
 * NullPointerException naming it; otherwise the constructor receives every reference in field
 * order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.views.ViewFinder;

public final class PanelLayoutBinding {

    /**
     * The inflated root view itself, cast to LinearLayout by inflate; every other field is a
     * descendant found by id or a binding built from one.
     */
    public final LinearLayout rootLayout;

    /**
     * First of three Buttons looked up in a row at the start of inflate, all of which must exist
     * for the binding to be built.
     */
    public final Button factorFormBackBtVerify;

    public final Button billetAuthTvSmsSents;

    public final Button ticketReceiveBtClear;

    /**
     * The only HorizontalScrollView the binding keeps; it is the fourth lookup in inflate.
     */
    public final HorizontalScrollView svSelectCoutries;

    public final LinearLayout cmStartNewFull;

    /**
     * Not a view but a nested ScreenBinding2 built from the child at its id, so that child's own
     * views are reached through this object.
     */
    public final ScreenBinding2 appSleAeroModeBtLayout;

    public final LinearLayout billetAuthTvSmsSentNotice;

    public final ScrollView svPickCountry;

    /**
     * This TextView and the next one are looked up consecutively in inflate and stored in the same
     * order.
     */
    public final TextView liListName;

    public final TextView liListChange;

    /**
     * The only ProgressBar in the binding.
     */
    public final ProgressBar pbPickCountry;

    public final TextView caCoAmountLabel;

    /**
     * Filled from the Button that inflate names schOnBtOk; the local and field names differ, so
     * trace it by constructor position.
     */
    public final Button killAppProcessBtOk;

    public final LinearLayout connectBtPanel;

    public final TextView rcGatewayRxtRxTx;

    public final Button appOptionsIsdlcOn;

    /**
     * One of two ScrollViews kept, the other being svPickCountry, which is found earlier in the
     * chain.
     */
    public final ScrollView svSelectedCountries;

    public final TextView sectionIconLabel;

    /**
     * Another nested ScreenBinding2, built only after the raw child at its id has been found
     * non-null.
     */
    public final ScreenBinding2 captchaErrorFooterView;

    /**
     * Kept as a plain View because inflate looks it up without a cast, so any view class at that
     * id is accepted.
     */
    public final View aboutLabelDivider;

    public final TextView doneLabelVer;

    public final Button ticketReceiveBtInviteFriend;

    /**
     * Nested ScreenBinding2 built from the child found after ticketReceiveBtInviteFriend.
     */
    public final ScreenBinding2 passportModelItemView;

    public final Button ticketRangedBtClear;

    /**
     * The fourth and last nested ScreenBinding2, built just after ticketRangedBtClear is found.
     */
    public final ScreenBinding2 widgetDiagLayoutLlPassportDetectText;

    /**
     * First of three TextViews looked up consecutively near the end of inflate.
     */
    public final TextView emSelectLabelResponse;

    public final TextView emSelectLabelRequest;

    public final TextView emSelectLabelCounts;

    public final LinearLayout tnGmailConnectPbLayout;

    /**
     * Receives the TextView that inflate calls connectorCatalog.
     */
    public final TextView schOnLabelStartDate;

    /**
     * The last child looked up; only once it is found does inflate construct the binding.
     */
    public final LinearLayout emSelectLlResAndReq;

    /**
     * Takes all 32 references in field order and stores them unchanged. It performs no null checks
     * and relies on inflate having verified every one.
     */
    public PanelLayoutBinding(
            LinearLayout rootLayout,
            Button factorFormBackBtVerify,
            Button billetAuthTvSmsSents,
            Button ticketReceiveBtClear,
            HorizontalScrollView svSelectCoutries,
            LinearLayout cmStartNewFull,
            ScreenBinding2 appSleAeroModeBtLayout,
            LinearLayout billetAuthTvSmsSentNotice,
            ScrollView svPickCountry,
            TextView liListName,
            TextView liListChange,
            ProgressBar pbPickCountry,
            TextView caCoAmountLabel,
            Button killAppProcessBtOk,
            LinearLayout connectBtPanel,
            TextView rcGatewayRxtRxTx,
            Button appOptionsIsdlcOn,
            ScrollView svSelectedCountries,
            TextView sectionIconLabel,
            ScreenBinding2 captchaErrorFooterView,
            View aboutLabelDivider,
            TextView doneLabelVer,
            Button ticketReceiveBtInviteFriend,
            ScreenBinding2 passportModelItemView,
            Button ticketRangedBtClear,
            ScreenBinding2 widgetDiagLayoutLlPassportDetectText,
            TextView emSelectLabelResponse,
            TextView emSelectLabelRequest,
            TextView emSelectLabelCounts,
            LinearLayout tnGmailConnectPbLayout,
            TextView schOnLabelStartDate,
            LinearLayout emSelectLlResAndReq
    ) {
        this.rootLayout = rootLayout;
        this.factorFormBackBtVerify = factorFormBackBtVerify;
        this.billetAuthTvSmsSents = billetAuthTvSmsSents;
        this.ticketReceiveBtClear = ticketReceiveBtClear;
        this.svSelectCoutries = svSelectCoutries;
        this.cmStartNewFull = cmStartNewFull;
        this.appSleAeroModeBtLayout = appSleAeroModeBtLayout;
        this.billetAuthTvSmsSentNotice = billetAuthTvSmsSentNotice;
        this.svPickCountry = svPickCountry;
        this.liListName = liListName;
        this.liListChange = liListChange;
        this.pbPickCountry = pbPickCountry;
        this.caCoAmountLabel = caCoAmountLabel;
        this.killAppProcessBtOk = killAppProcessBtOk;
        this.connectBtPanel = connectBtPanel;
        this.rcGatewayRxtRxTx = rcGatewayRxtRxTx;
        this.appOptionsIsdlcOn = appOptionsIsdlcOn;
        this.svSelectedCountries = svSelectedCountries;
        this.sectionIconLabel = sectionIconLabel;
        this.captchaErrorFooterView = captchaErrorFooterView;
        this.aboutLabelDivider = aboutLabelDivider;
        this.doneLabelVer = doneLabelVer;
        this.ticketReceiveBtInviteFriend = ticketReceiveBtInviteFriend;
        this.passportModelItemView = passportModelItemView;
        this.ticketRangedBtClear = ticketRangedBtClear;
        this.widgetDiagLayoutLlPassportDetectText = widgetDiagLayoutLlPassportDetectText;
        this.emSelectLabelResponse = emSelectLabelResponse;
        this.emSelectLabelRequest = emSelectLabelRequest;
        this.emSelectLabelCounts = emSelectLabelCounts;
        this.tnGmailConnectPbLayout = tnGmailConnectPbLayout;
        this.schOnLabelStartDate = schOnLabelStartDate;
        this.emSelectLlResAndReq = emSelectLlResAndReq;
    }

    /**
     * Inflates without attaching, adds the result to parent, then resolves 32 children in one
     * fixed order. The first null result ends the chain and reports that id. Because the view was
     * already added, it stays in parent after the exception.
     */
    public static PanelLayoutBinding inflate(LayoutInflater inflater, android.widget.FrameLayout parent) {
        View view = inflater.inflate(2131427428, parent, false);
        parent.addView(view);
        // id always equals the lookup about to run. For example, if the three Buttons and the
        // HorizontalScrollView are found but the LinearLayout after them is not, id is 2131296764
        // when the message is built.
        int id = 2131296760;
        Button factorFormBackBtVerify = (Button) ViewFinder.findChildViewById(view, 2131296760);
        if (factorFormBackBtVerify != null) {
            id = 2131296761;
            Button billetAuthTvSmsSents = (Button) ViewFinder.findChildViewById(view, 2131296761);
            if (billetAuthTvSmsSents != null) {
                id = 2131296762;
                Button ticketReceiveBtClear = (Button) ViewFinder.findChildViewById(view, 2131296762);
                if (ticketReceiveBtClear != null) {
                    id = 2131296763;
                    HorizontalScrollView svSelectCoutries = (HorizontalScrollView) ViewFinder.findChildViewById(view, 2131296763);
                    if (svSelectCoutries != null) {
                        id = 2131296764;
                        LinearLayout cmStartNewFull = (LinearLayout) ViewFinder.findChildViewById(view, 2131296764);
                        if (cmStartNewFull != null) {
                            id = 2131296765;
                            // The raw view is checked for null first, so ScreenBinding2.bind only
                            // ever receives a non-null view.
                            View appSleAeroModeBtLayoutRaw = ViewFinder.findChildViewById(view, 2131296765);
                            if (appSleAeroModeBtLayoutRaw != null) {
                                // Any exception ScreenBinding2.bind throws escapes directly,
                                // before id moves on, bypassing the missing-view message at the
                                // end.
                                ScreenBinding2 appSleAeroModeBtLayout = ScreenBinding2.bind(appSleAeroModeBtLayoutRaw);
                                // This check still advances id, so if the view is absent the
                                // exception names this id even though the view is never stored.
                                id = 2131296774;
                                // Required by the layout, but not kept in the binding
                                if ((LinearLayout) ViewFinder.findChildViewById(view, 2131296774) != null) {
                                    id = 2131296775;
                                    LinearLayout billetAuthTvSmsSentNotice = (LinearLayout) ViewFinder.findChildViewById(view, 2131296775);
                                    if (billetAuthTvSmsSentNotice != null) {
                                        id = 2131296776;
                                        ScrollView svPickCountry = (ScrollView) ViewFinder.findChildViewById(view, 2131296776);
                                        if (svPickCountry != null) {
                                            id = 2131296777;
                                            TextView liListName = (TextView) ViewFinder.findChildViewById(view, 2131296777);
                                            if (liListName != null) {
                                                id = 2131296778;
                                                TextView liListChange = (TextView) ViewFinder.findChildViewById(view, 2131296778);
                                                if (liListChange != null) {
                                                    id = 2131296779;
                                                    ProgressBar pbPickCountry = (ProgressBar) ViewFinder.findChildViewById(view, 2131296779);
                                                    if (pbPickCountry != null) {
                                                        id = 2131296780;
                                                        TextView caCoAmountLabel = (TextView) ViewFinder.findChildViewById(view, 2131296780);
                                                        if (caCoAmountLabel != null) {
                                                            id = 2131296781;
                                                            // The Button at this id is named schOnBtOk locally
                                                            // but is passed to the killAppProcessBtOk parameter.
                                                            Button schOnBtOk = (Button) ViewFinder.findChildViewById(view, 2131296781);
                                                            if (schOnBtOk != null) {
                                                                id = 2131296782;
                                                                LinearLayout connectBtPanel = (LinearLayout) ViewFinder.findChildViewById(view, 2131296782);
                                                                if (connectBtPanel != null) {
                                                                    id = 2131296783;
                                                                    TextView rcGatewayRxtRxTx = (TextView) ViewFinder.findChildViewById(view, 2131296783);
                                                                    if (rcGatewayRxtRxTx != null) {
                                                                        id = 2131296784;
                                                                        Button appOptionsIsdlcOn = (Button) ViewFinder.findChildViewById(view, 2131296784);
                                                                        if (appOptionsIsdlcOn != null) {
                                                                            id = 2131296785;
                                                                            ScrollView svSelectedCountries = (ScrollView) ViewFinder.findChildViewById(view, 2131296785);
                                                                            if (svSelectedCountries != null) {
                                                                                id = 2131296786;
                                                                                TextView sectionIconLabel = (TextView) ViewFinder.findChildViewById(view, 2131296786);
                                                                                if (sectionIconLabel != null) {
                                                                                    id = 2131296787;
                                                                                    // Same two-step pattern: a null check on the raw
                                                                                    // view, then ScreenBinding2.bind to wrap it.
                                                                                    View captchaErrorFooterViewRaw = ViewFinder.findChildViewById(view, 2131296787);
                                                                                    if (captchaErrorFooterViewRaw != null) {
                                                                                        ScreenBinding2 captchaErrorFooterView = ScreenBinding2.bind(captchaErrorFooterViewRaw);
                                                                                        id = 2131296788;
                                                                                        // No cast is applied, so this lookup succeeds for
                                                                                        // any view class present at the id.
                                                                                        View aboutLabelDivider = ViewFinder.findChildViewById(view, 2131296788);
                                                                                        if (aboutLabelDivider != null) {
                                                                                            id = 2131296789;
                                                                                            TextView doneLabelVer = (TextView) ViewFinder.findChildViewById(view, 2131296789);
                                                                                            if (doneLabelVer != null) {
                                                                                                id = 2131296790;
                                                                                                Button ticketReceiveBtInviteFriend = (Button) ViewFinder.findChildViewById(view, 2131296790);
                                                                                                if (ticketReceiveBtInviteFriend != null) {
                                                                                                    id = 2131296791;
                                                                                                    // The raw child is wrapped into
                                                                                                    // passportModelItemView only after passing the null
                                                                                                    // check.
                                                                                                    View passportModelItemViewRaw = ViewFinder.findChildViewById(view, 2131296791);
                                                                                                    if (passportModelItemViewRaw != null) {
                                                                                                        ScreenBinding2 passportModelItemView = ScreenBinding2.bind(passportModelItemViewRaw);
                                                                                                        id = 2131296792;
                                                                                                        Button ticketRangedBtClear = (Button) ViewFinder.findChildViewById(view, 2131296792);
                                                                                                        if (ticketRangedBtClear != null) {
                                                                                                            id = 2131296793;
                                                                                                            // The last nested binding; as with the others, a
                                                                                                            // failure inside ScreenBinding2.bind is not reported
                                                                                                            // through id.
                                                                                                            View widgetDiagLayoutLlPassportDetectTextRaw = ViewFinder.findChildViewById(view, 2131296793);
                                                                                                            if (widgetDiagLayoutLlPassportDetectTextRaw != null) {
                                                                                                                ScreenBinding2 widgetDiagLayoutLlPassportDetectText = ScreenBinding2.bind(widgetDiagLayoutLlPassportDetectTextRaw);
                                                                                                                id = 2131296794;
                                                                                                                TextView emSelectLabelResponse = (TextView) ViewFinder.findChildViewById(view, 2131296794);
                                                                                                                if (emSelectLabelResponse != null) {
                                                                                                                    id = 2131296795;
                                                                                                                    TextView emSelectLabelRequest = (TextView) ViewFinder.findChildViewById(view, 2131296795);
                                                                                                                    if (emSelectLabelRequest != null) {
                                                                                                                        id = 2131296796;
                                                                                                                        TextView emSelectLabelCounts = (TextView) ViewFinder.findChildViewById(view, 2131296796);
                                                                                                                        if (emSelectLabelCounts != null) {
                                                                                                                            id = 2131296797;
                                                                                                                            LinearLayout tnGmailConnectPbLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131296797);
                                                                                                                            if (tnGmailConnectPbLayout != null) {
                                                                                                                                id = 2131296798;
                                                                                                                                // Stored in schOnLabelStartDate by the constructor
                                                                                                                                // despite its local name.
                                                                                                                                TextView connectorCatalog = (TextView) ViewFinder.findChildViewById(view, 2131296798);
                                                                                                                                if (connectorCatalog != null) {
                                                                                                                                    id = 2131296799;
                                                                                                                                    LinearLayout emSelectLlResAndReq = (LinearLayout) ViewFinder.findChildViewById(view, 2131296799);
                                                                                                                                    if (emSelectLlResAndReq != null) {
                                                                                                                                        // Reached only after all 32 lookups succeed; a root
                                                                                                                                        // that is not a LinearLayout throws
                                                                                                                                        // ClassCastException here.
                                                                                                                                        return new PanelLayoutBinding(
                                                                                                                                                (LinearLayout) view,
                                                                                                                                                factorFormBackBtVerify,
                                                                                                                                                billetAuthTvSmsSents,
                                                                                                                                                ticketReceiveBtClear,
                                                                                                                                                svSelectCoutries,
                                                                                                                                                cmStartNewFull,
                                                                                                                                                appSleAeroModeBtLayout,
                                                                                                                                                billetAuthTvSmsSentNotice,
                                                                                                                                                svPickCountry,
                                                                                                                                                liListName,
                                                                                                                                                liListChange,
                                                                                                                                                pbPickCountry,
                                                                                                                                                caCoAmountLabel,
                                                                                                                                                schOnBtOk,
                                                                                                                                                connectBtPanel,
                                                                                                                                                rcGatewayRxtRxTx,
                                                                                                                                                appOptionsIsdlcOn,
                                                                                                                                                svSelectedCountries,
                                                                                                                                                sectionIconLabel,
                                                                                                                                                captchaErrorFooterView,
                                                                                                                                                aboutLabelDivider,
                                                                                                                                                doneLabelVer,
                                                                                                                                                ticketReceiveBtInviteFriend,
                                                                                                                                                passportModelItemView,
                                                                                                                                                ticketRangedBtClear,
                                                                                                                                                widgetDiagLayoutLlPassportDetectText,
                                                                                                                                                emSelectLabelResponse,
                                                                                                                                                emSelectLabelRequest,
                                                                                                                                                emSelectLabelCounts,
                                                                                                                                                tnGmailConnectPbLayout,
                                                                                                                                                connectorCatalog,
                                                                                                                                                emSelectLlResAndReq
                                                                                                                                        );
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the last attempted id to its resource name; an id unknown to
        // the view's resources makes it throw Resources.NotFoundException instead.
        String resourceName = view.getResources().getResourceName(id);
        // No binding is returned on this path, because every successful lookup chain returns
        // before reaching here.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
