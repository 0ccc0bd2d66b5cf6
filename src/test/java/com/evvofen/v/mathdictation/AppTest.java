/*
 * Drives the app's activities under Robolectric and checks them end to end: tests write the four
 * dictation settings, build an activity, press its buttons, then read the example text and the
 * result dialog. The fields controller and activity hold the screen built last by show, and every
 * view lookup and click goes through them. The waiting helpers (startRun, next, resultDialog) poll
 * waitUntil, which idles the main looper between checks, because examples, the countdown and the
 * dialog can appear after a click returns.
 */
package com.evvofen.v.mathdictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvofen.v.mathdictation.dictations.AdditionActivity;
import com.evvofen.v.mathdictation.dictations.DivisionActivity;
import com.evvofen.v.mathdictation.dictations.ExampleActivity;
import com.evvofen.v.mathdictation.dictations.MultiplicationActivity;
import com.evvofen.v.mathdictation.dictations.SubtractionActivity;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Replaced by every show call, so after a second open all later lookups and clicks go to the
     * newest screen.
     */
    private ActivityController<? extends ExampleActivity> controller;
    private ExampleActivity activity;

    @Test
    public void eachStartButtonOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.button_addition, R.id.button_subtraction, R.id.button_multiplication,
                R.id.button_division, R.id.button_settings};
        Class<?>[] screens = {AdditionActivity.class, SubtractionActivity.class, MultiplicationActivity.class,
                DivisionActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Takes the next intent off the shadow's queue, so each pass sees only the start
            // caused by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Building each screen with the intent its button sent makes the test fail if that
            // screen cannot start.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
        }
    }

    @Test
    public void settingsChosenOnTheScreenChangeTheNextDictation() {
        // This test writes no settings itself, so the screen shows the values it starts with.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Rows: max_number, number_examples, time_example, time_check; the code's defaults show.
        assertEquals("10", ((ListPreference) settings.findPreference("number_examples")).getValue());
        assertTrue(((CheckBoxPreference) settings.findPreference("time_check")).isChecked());
        // Row 1 opens the number_examples choice dialog, which exists only after the main looper
        // has run.
        settings.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // Row 3 is the time_check box, and clicking it turns it off, which is why the timer text
        // stays hidden below.
        settings.getListView().performItemClick(null, 3, 3);

        show(AdditionActivity.class);
        assertNotEquals(View.VISIBLE, view(R.id.time_textView).getVisibility());
        startRun();
        // Four answer-and-Next passes cover examples 1 to 4, and the final Next on the fifth ends
        // the run, so the dialog must list five rows.
        for (int i = 1; i < 5; i++) {
            click(R.id.button_number_1);
            next();
        }
        click(R.id.button_next);
        assertEquals(5, ((ListView) resultDialog().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void additionShowsSumsOfOneToMaxNumber() {
        solveAll(AdditionActivity.class, "+");
    }

    @Test
    public void subtractionIsNeverNegative() {
        solveAll(SubtractionActivity.class, "-");
    }

    @Test
    public void multiplicationShowsProducts() {
        solveAll(MultiplicationActivity.class, "x");
    }

    @Test
    public void divisionIsAlwaysExact() {
        solveAll(DivisionActivity.class, "/");
    }

    @Test
    public void keypadAppendsAtMostThreeAndNeverDeletesTheExample() throws InterruptedException {
        // Before Start, Next is disabled; Start then swaps which of the two buttons is enabled.
        open(AdditionActivity.class, "2", false);
        assertFalse(view(R.id.button_next).isEnabled());
        startRun();
        assertTrue(view(R.id.button_next).isEnabled());
        assertFalse(view(R.id.button_start).isEnabled());

        String example = example();
        click(R.id.button_number_c);
        assertEquals(example, example());
        // Four digits are pressed but only three are kept, giving example + "123" rather than
        // "1234".
        click(R.id.button_number_1, R.id.button_number_2, R.id.button_number_3, R.id.button_number_4);
        assertEquals(example + "123", example());
        // C drops only the last typed digit, so "123" becomes "12" before the point is added; the
        // earlier C on an empty answer left the example intact.
        click(R.id.button_number_c, R.id.button_number_point);
        assertEquals(example + "12.", example());

        // "12." does not parse and the second answer is empty: both count as 0.
        next();
        click(R.id.button_next);
        Dialog dialog = resultDialog();
        assertEquals("Right answers: 0 of 2", text(dialog.findViewById(R.id.result_textview)));
        // The row shows the scored value, so the unparsable "12." appears as 0.
        assertEquals(example + "0", text(row(dialog, 0).findViewById(R.id.textView_example)));

        // Next twice before the second example shows: the first answer is not scored for it.
        open(AdditionActivity.class, "2", false);
        startRun();
        type(answer(example(), "+"));
        click(R.id.button_next);
        // No looper idle runs between the two Next clicks, so the second example has not been
        // shown when the second Next arrives.
        Thread.sleep(200);
        click(R.id.button_next);
        dialog = resultDialog();
        assertEquals("Right answers: 1 of 2", text(dialog.findViewById(R.id.result_textview)));
        // The empty second answer scores 0, and the score 1 of 2 shows the first answer counted
        // for the first row only.
        assertTrue(text(row(dialog, 1).findViewById(R.id.textView_example)).endsWith(" = 0"));
    }

    @Test
    public void resultDialogScoresEachRowAndEndsTheRun() {
        open(AdditionActivity.class, "2", false);
        startRun();
        String first = example();
        type(answer(first, "+"));
        next();
        String second = example();
        // Integer addition makes the typed answer wrong by one, e.g. a right answer of 5 is typed
        // as 6.
        type(answer(second, "+") + 1);
        click(R.id.button_next);

        Dialog dialog = resultDialog();
        // isShown also requires the title view to be visible, not just present.
        assertEquals("Your result", text(dialog.findViewById(android.R.id.title)));
        assertTrue(dialog.findViewById(android.R.id.title).isShown());
        assertEquals("Right answers: 1 of 2", text(dialog.findViewById(R.id.result_textview)));
        // Rows are numbered from 1 with a closing parenthesis, the example text carries the typed
        // answer after "= ", and the image marks right or wrong.
        assertRow(dialog, 0, "1)", first + answer(first, "+"), R.drawable.yes);
        assertRow(dialog, 1, "2)", second + (answer(second, "+") + 1), R.drawable.no);
        // Once the dialog shows, the run is over: Start is enabled again and Next disabled.
        assertTrue(view(R.id.button_start).isEnabled());
        assertFalse(view(R.id.button_next).isEnabled());
    }

    @Test
    public void timerCountsDownAndMovesOnByItself() {
        // time_example is 2, so the countdown for an example is expected to pass through 2 and
        // then 1.
        open(AdditionActivity.class, "2", true);
        assertEquals(View.VISIBLE, view(R.id.timeLeft_textView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.time_textView).getVisibility());
        startRun();
        waitUntil(() -> "2".equals(text(view(R.id.time_textView))));
        waitUntil(() -> "1".equals(text(view(R.id.time_textView))));
        // No answer or Next was given, yet the dialog appears: the timer moved through both
        // examples by itself and each empty answer scored 0.
        assertEquals("Right answers: 0 of 2", text(resultDialog().findViewById(R.id.result_textview)));
    }

    @Test
    public void withoutTimerOnlyNextMovesOn() throws InterruptedException {
        open(AdditionActivity.class, "1", false);
        assertTrue(view(R.id.time_textView).getVisibility() != View.VISIBLE);
        startRun();
        String example = example();
        // 2.5 seconds is longer than the 2-second time_example, so a running timer would have
        // moved on; the idle call runs anything it posted.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(example, example());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ResultDialogFragment"));
        click(R.id.button_next);
        resultDialog();
    }

    @Test
    public void leavingDuringARunClosesTheScreenWithoutDialog() throws InterruptedException {
        open(AdditionActivity.class, "1", true);
        startRun();
        // Pausing and stopping in the middle of a run is expected to finish the activity.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        // Waiting past the time per example and then idling checks that no late work still shows
        // the dialog on the finished screen.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ResultDialogFragment"));
    }

    /** Answers every example right and checks its operands and rule, then the score. */
    private void solveAll(Class<? extends ExampleActivity> type, String operator) {
        // Eight examples with max_number 4 give answer's range checks several draws; i > 0 skips
        // next for the first example, which startRun has already shown.
        open(type, "8", false);
        startRun();
        for (int i = 0; i < 8; i++) {
            if (i > 0) {
                next();
            }
            type(answer(example(), operator));
        }
        // This Next scores the last answer and ends the run, since there is no ninth example.
        click(R.id.button_next);
        assertEquals("Right answers: 8 of 8", text(resultDialog().findViewById(R.id.result_textview)));
    }

    /** Parses "a op b = ", checks the operation's rules with max_number 4, and returns the result. */
    private static int answer(String example, String operator) {
        // Pattern.quote keeps + from acting as a regex symbol; matches needs the whole text to fit
        // up to the trailing "= ", so an example that already has an answer typed fails.
        Matcher m = Pattern.compile("(\\d+) " + Pattern.quote(operator) + " (\\d+) = ").matcher(example);
        assertTrue(example, m.matches());
        int a = Integer.parseInt(m.group(1));
        int b = Integer.parseInt(m.group(2));
        // b is bounded by max_number for every operator; e.g. "3 + 4 = " gives a = 3, b = 4 and
        // returns 7.
        assertTrue(example, b >= 1 && b <= 4);
        switch (operator) {
            case "+": assertTrue(example, a >= 1 && a <= 4); return a + b;
            // a >= b keeps the difference at 0 or more.
            case "-": assertTrue(example, a >= b && a <= 4); return a - b;
            case "x": assertTrue(example, a >= 1 && a <= 4); return a * b;
            // For division a is the dividend, so the check needs both exact division and a
            // quotient from 1 to 4; e.g. "12 / 3 = " returns 4.
            default: assertTrue(example, a % b == 0 && a / b >= 1 && a / b <= 4); return a / b;
        }
    }

    private static void putSettings(String numberExamples, boolean timeCheck) {
        // List settings are stored as strings, and commit writes before returning, so the values
        // are in place when the activity is built; max_number 4 matches answer's bounds and
        // time_example 2 matches the countdown the timer test checks.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("max_number", "4").putString("number_examples", numberExamples)
                .putString("time_example", "2").putBoolean("time_check", timeCheck).commit();
    }

    private void open(Class<? extends ExampleActivity> type, String numberExamples, boolean timeCheck) {
        putSettings(numberExamples, timeCheck);
        show(type);
    }

    private void show(Class<? extends ExampleActivity> type) {
        // setup takes the activity through create, start and resume, so its views exist when this
        // returns.
        controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();
    }

    private void startRun() {
        click(R.id.button_start);
        // Example text ending in "= " means an example is on screen with an empty answer.
        waitUntil(() -> example().endsWith("= "));
    }

    /** Scores the typed answer with Next and waits for the next example. */
    private void next() {
        click(R.id.button_next);
        waitUntil(() -> example().endsWith("= "));
    }

    private void type(int number) {
        // Maps each decimal digit to its keypad button by digit - '0', e.g. 12 clicks 1 then 2; a
        // negative number would yield a minus sign and an index out of range.
        for (char digit : Integer.toString(number).toCharArray()) {
            click(new int[] {R.id.button_number_0, R.id.button_number_1, R.id.button_number_2,
                    R.id.button_number_3, R.id.button_number_4, R.id.button_number_5, R.id.button_number_6,
                    R.id.button_number_7, R.id.button_number_8, R.id.button_number_9}[digit - '0']);
        }
    }

    private Dialog resultDialog() {
        // The dialog fragment can be added after the click returns, so the lookup waits for its
        // tag before reading the dialog.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ResultDialogFragment") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ResultDialogFragment")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static View row(Dialog dialog, int position) {
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        // A null convertView makes the adapter build a fresh row, so a row can be checked without
        // laying out the list.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static void assertRow(Dialog dialog, int position, String number, String example, int image) {
        View row = row(dialog, position);
        assertEquals(number, text(row.findViewById(R.id.textView_number)));
        assertEquals(example, text(row.findViewById(R.id.textView_example)));
        // Compares the resource id the shown drawable was created from, e.g. R.drawable.yes for a
        // right answer.
        assertEquals(image, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable())
                .getCreatedFromResId());
    }

    private void click(int... ids) {
        for (int id : ids) {
            view(id).performClick();
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String example() {
        return text(view(R.id.example));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall time; each pass idles the main looper so posted work
        // runs before the condition is checked.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rewrapping as an unchecked error spares waitUntil and its callers from declaring
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
    }
}
