/*
 * Runs a dictation of arithmetic examples, with subclasses supplying buildExample. The activity
 * reads settings and wires a keypad that edits an answer typed after the example text. Start
 * launches a background thread that loops over the examples. For each one it posts the text to the
 * main thread and waits in half-second steps until the time limit or a Next interrupt. It then
 * reads the displayed text back on the main thread, parses the answer and tallies correct ones.
 * Finally it posts a reset and shows ResultDialogFragment, while leaving the activity sets
 * isStopped so the loop ends early.
 */
package com.evvofen.v.mathdictation.dictations;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.evvofen.v.mathdictation.R;
import com.evvofen.v.mathdictation.dialogs.ResultDialogFragment;
import com.evvofen.v.mathdictation.domain.ItemExample;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class ExampleActivity extends ActionBarActivity {

    private int maxNumber;
    private int numberExamples;
    private int timeExample;

    /**
     * Length of the example text before the typed answer; the keypad only adds or removes
     * characters beyond this point.
     */
    private int exampleLength;

    private View enterNext;
    private TextView example;
    /**
     * Correct answers in the current run: reset by Start, raised by the worker thread, and read
     * when the result bundle is built.
     */
    private int count;
    private TextView time;
    private TextView timeLeft;

    /**
     * проверка активности(свернут или развернут)
     */
    private boolean isStopped;

    /**
     * The worker of the current run; Next interrupts it to end the wait on the shown example.
     */
    private Thread thread;
    /**
     * When false there is no time limit, and each example waits until Next is pressed.
     */
    private boolean timeCheck;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the main
     * thread, in posting order.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiplication);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The settings are read as strings and parsed, defaulting to 10 examples, numbers up to 10
        // and 10 seconds per example.
        maxNumber = Integer.parseInt(sharedPreferences.getString("max_number", "10"));
        numberExamples = Integer.parseInt(sharedPreferences.getString("number_examples", "10"));

        timeCheck = sharedPreferences.getBoolean("time_check", true);
        timeExample = Integer.parseInt(sharedPreferences.getString("time_example", "10"));

        // The timer views are only looked up when timing is on; otherwise time stays null and is
        // only touched under timeCheck.
        if (timeCheck) {
            timeLeft = (TextView) findViewById(R.id.timeLeft_textView);
            timeLeft.setVisibility(View.VISIBLE);
            time = (TextView) findViewById(R.id.time_textView);
            time.setVisibility(View.VISIBLE);
        }

        example  = (TextView) findViewById(R.id.example);
        enterNext  = findViewById(R.id.button_next);

        handler = new Handler();

        // Every keypad key appends its own button label, so the digits and the point come from the
        // buttons' text.
        findViewById(R.id.button_number_0).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_1).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_2).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_3).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_4).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_5).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_6).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_7).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_8).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_9).setOnClickListener(clickNumber());
        findViewById(R.id.button_number_point).setOnClickListener(clickNumber());

        findViewById(R.id.button_number_c).setOnClickListener(clickDelete());

        findViewById(R.id.button_start).setOnClickListener(clickStart());

        findViewById(R.id.button_next).setOnClickListener(clickNext());
    }

    private View.OnClickListener clickNumber() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //с целью ограничения ввода до трех цифр в ответе
                if (example.getText().length() < exampleLength + 3) {
                    // With "3 + 4 = " (length 8), keys are accepted while the text is shorter than
                    // 11, so at most three characters are typed.
                    example.setText(example.getText() + ((TextView)v).getText().toString());
                }
            }
        };
    }

    private View.OnClickListener clickDelete() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion stops at exampleLength, so the example itself cannot be erased.
                if (example.getText().length() > exampleLength) {
                    example.setText(example.getText().subSequence(0, example.getText().length() - 1));
                }
            }
        };
    }

    private View.OnClickListener clickStart() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                count = 0;

                // Start stays disabled until the final posted runnable re-enables it, so only one
                // worker runs at a time.
                v.setEnabled(false);
                enterNext.setEnabled(true);

                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final ArrayList<ItemExample> itemExampleList = new ArrayList<ItemExample>();

                        for (int i = 0; i < numberExamples; i++) {
                            final ItemExample itemExample = buildExample(maxNumber);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    example.setText(itemExample.getExample());
                                    // Recorded on the main thread right after the text is set,
                                    // before any key press for this example can be handled.
                                    exampleLength = example.length();
                                }
                            });

                            // A one-element array lets the posted runnable, which can only capture
                            // final locals, read the tick value; it reads whatever tick holds when
                            // it actually runs.
                            final int[] tick = new int[1];

                            // With timing on there are two half-second ticks per second, so
                            // timeExample 10 allows 20 sleeps. Thread.interrupted() also clears
                            // the flag it reports.
                            for (int j = 0; timeCheck ? j < timeExample * 2 && !Thread.interrupted() : !Thread.interrupted(); j++) {

                                if (timeCheck) {
                                    tick[0] = j;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The remaining seconds are timeExample - tick/2: with
                                            // 10, ticks 0 and 1 show 10, tick 2 shows 9, and tick
                                            // 19 shows 1.
                                            String strTimeLeft = Integer.toString(timeExample - tick[0]/2);
                                            time.setText(strTimeLeft);
                                        }
                                    });
                                }

                                try {
                                    // A Next press during the sleep throws here, which clears the
                                    // flag, and break moves on to scoring.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    break;
                                }

                                // Checked after each sleep, so a stopped activity ends the worker
                                // within about half a second and no result dialog is shown.
                                if (isStopped) {
                                    return;
                                }
                            }

                            // The answer is read on the main thread, after this example's posted
                            // text, so a quick second Next cannot score the previous answer here.
                            FutureTask<String> answer = new FutureTask<String>(new Callable<String>() {
                                @Override
                                public String call() {
                                    return example.getText().toString();
                                }
                            });
                            // The FutureTask runs on the main thread after the earlier posts, and
                            // get() blocks the worker until it has run.
                            handler.post(answer);

                            // A Next press during the read is kept for the next example.
                            boolean interrupted = false;
                            String strResult = null;
                            while (strResult == null) {
                                try {
                                    strResult = answer.get();
                                } catch (InterruptedException e) {
                                    interrupted = true;
                                } catch (ExecutionException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            // Setting the flag again makes the next example's loop check see it at
                            // once.
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                            //Ответ идёт после знака "= "
                            strResult = strResult.substring(strResult.indexOf("=") + 2);

                            int yourResult;

                            // An empty answer, or one the point key made unparsable such as "3.",
                            // is scored as 0.
                            if (strResult.isEmpty()) {
                                yourResult = 0;
                            }
                            else {
                                try {
                                    yourResult = Integer.parseInt(strResult);
                                } catch (NumberFormatException e) {
                                    yourResult = 0;
                                }
                            }

                            itemExample.setYourResult(yourResult);

                            // The list follows the order in which examples were shown, so row
                            // numbers in the result dialog match.
                            itemExampleList.add(itemExample);

                            if (itemExample.getCorrectResult() == yourResult) {
                                count++;
                            }
                        }

                        // The reset and the dialog run on the main thread because the views and
                        // the fragment manager are only touched there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (timeCheck) {
                                    time.setText("");
                                }

                                example.setText("");
                                v.setEnabled(true);
                                enterNext.setEnabled(false);

                                ResultDialogFragment resultDialogFragment = new ResultDialogFragment();

                                Bundle bundle = new Bundle();
                                // Passed as strings because ResultDialogFragment reads them with
                                // getString.
                                bundle.putString("right_answer", Integer.toString(count));
                                bundle.putString("count_example", Integer.toString(numberExamples));

                                bundle.putParcelableArrayList("examples", itemExampleList);

                                resultDialogFragment.setArguments(bundle);
                                resultDialogFragment.show(getSupportFragmentManager(), "ResultDialogFragment");
                            }
                        });
                    }
                });

                thread.start();
            }
        };
    }

    private View.OnClickListener clickNext() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interrupt either wakes the worker from its sleep or is caught by the loop
                // check, ending the current example's wait.
                thread.interrupt();
            }
        };
    }

    @Override
    protected void onStop() {
        // The worker checks this flag after each sleep, and finish() keeps the activity from being
        // resumed in the middle of a run.
        isStopped = true;
        finish();

        super.onStop();
    }

    /**
     * Must return a new example whose text ends in "= ", because the answer is taken as whatever
     * follows two characters after the first "=".
     */
    protected abstract ItemExample buildExample(int maxNumber);
}
