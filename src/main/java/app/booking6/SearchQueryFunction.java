/*
 * Coroutine lambda that renders a page from the loaded document using the dialog's current font
 * and colors. create makes a fresh instance with the same captured source and dialog for each run.
 * invoke starts it with Unit, and invokeSuspend does the rendering in one step, with no suspension
 * point.
 */
package app.booking6;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import app.coroutine.impl.SuspendLambda;
import app.document.Document;
import app.document.LoadResult;
import app.document.HtmlPageBuilder;
import org.jsoup.safety.Safelist;
import app.update.ViewUtils;
import kotlin.Unit;
import app.coroutine.function.Function2;

public final class SearchQueryFunction extends SuspendLambda implements Function2 {
    public final LoadResult source;
    public final DraleVelDialog viewModel;

    public SearchQueryFunction(LoadResult renderer, DraleVelDialog viewModel, Continuation result) {
        super(2, result);
        this.source = renderer;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Continuation result, Object param) {
        return new SearchQueryFunction(source, viewModel, result);
    }

    @Override
    public final Object invoke(Object param, Object param2) {
        CoroutineScope scope = (CoroutineScope) param;
        // A fresh instance bound to the given continuation runs each call, so separate runs share
        // no coroutine state.
        return ((SearchQueryFunction) create((Continuation) param2, scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ViewUtils.throwOnFailure(result);
        Safelist policy = HtmlPageBuilder.policy;
        Document document = source.document;
        DraleVelDialog dialog = viewModel;
        // The font is read from readFont when the coroutine runs, not when it was created, and is
        // cast to String.
        return HtmlPageBuilder.renderPage(document, (String) dialog.readFont.getValue(), dialog.colors);
    }
}
