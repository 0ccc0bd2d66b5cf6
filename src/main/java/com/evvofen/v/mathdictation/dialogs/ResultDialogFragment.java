/*
 * Shows the outcome of a finished dictation as a dialog: a summary line filled in from a string
 * resource template, then a list of every example with its entered answer. The caller must set
 * arguments before showing it: strings under "right_answer" and "count_example", and a parcelable
 * ArrayList of ItemExample under "examples", as ExampleActivity does.
 */
package com.evvofen.v.mathdictation.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvofen.v.mathdictation.R;
import com.evvofen.v.mathdictation.adapters.ExampleAdapter;
import com.evvofen.v.mathdictation.domain.ItemExample;

import java.util.List;

public class ResultDialogFragment extends DialogFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_dialog_fragment, null);
        getDialog().setTitle(getResources().getString(R.string.your_result));

        Bundle bundle = getArguments();

        String rightAnswer = bundle.getString("right_answer");
        String countExample = bundle.getString("count_example");

        // Each placeholder word in the template is replaced only at its first occurrence. The
        // first argument is read as a regular expression, but these words contain no special
        // characters.
        String resultAnswer = getResources().getString(R.string.result_answer).
                replaceFirst("right_answer", rightAnswer).replaceFirst("count_example", countExample);

        ((TextView) view.findViewById(R.id.result_textview)).setText(resultAnswer);

        ListView listView = (ListView) view.findViewById(R.id.listView);

        // The received list is handed straight to the adapter, which reads it each time a row is
        // bound.
        List<ItemExample> itemExampleList = bundle.getParcelableArrayList("examples");

        ExampleAdapter exampleAdapter = new ExampleAdapter(view.getContext(), itemExampleList);
        listView.setAdapter(exampleAdapter);

        return view;
    }

}
