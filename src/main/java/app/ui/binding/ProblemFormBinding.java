/*
 * View binding of the room problem form (layout room_problem_form): the description input and the
 * six option buttons that RecyclerScreenBinding wires to reload, login, send, openRequests,
 * allowRetry and opening the sent ticket, in that order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import place.psycho.prototype.R;

public final class ProblemFormBinding {

    public final LinearLayout root;
    public final EditText textInput;
    public final Button firstOption;
    public final Button secondOption;
    public final Button thirdOption;
    public final Button fourthOption;
    public final Button fifthOption;
    public final Button sixthOption;

    /**
     * Private, so instances come only from inflate or bind.
     */
    private ProblemFormBinding(LinearLayout root, EditText textInput, Button firstOption, Button secondOption, Button thirdOption, Button fourthOption, Button fifthOption, Button sixthOption) {
        this.root = root;
        this.textInput = textInput;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.fifthOption = fifthOption;
        this.sixthOption = sixthOption;
    }

    /**
     * Inflates with attachToRoot false, because with true LayoutInflater returns the parent and
     * bind would then cast the parent to LinearLayout. The view is added to the parent afterwards,
     * so attachToParent true needs a non-null parent.
     */
    public static ProblemFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.room_problem_form, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Unlike PlanListBinding, nothing checks that the children exist. findViewById gives null for
     * a missing id, and that null is stored in the field, surfacing only when the field is used. A
     * child of the wrong type or a non-LinearLayout root throws ClassCastException here.
     */
    public static ProblemFormBinding bind(View view) {
        return new ProblemFormBinding(
                (LinearLayout) view,
                view.findViewById(R.id.problem_text_input),
                view.findViewById(R.id.problem_first_option),
                view.findViewById(R.id.problem_second_option),
                view.findViewById(R.id.problem_third_option),
                view.findViewById(R.id.problem_fourth_option),
                view.findViewById(R.id.problem_fifth_option),
                view.findViewById(R.id.problem_sixth_option));
    }

    /**
     * The root view bind was given.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
