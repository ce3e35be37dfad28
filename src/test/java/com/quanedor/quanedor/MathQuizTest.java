/*
 * Drives MathQuiz through its answer box: answer reads the two numbers shown, types their sum plus
 * an offset and presses submit, and start opens a fresh quiz, answers right and returns the dialog
 * that appears. Time is moved with idleFor on the main looper, which lets timed work queued there
 * run. The checks cover the reward dialog, the disabled submit button during the countdown,
 * payment only after collecting, the refusal of empty and wrong answers, and the 16th round's
 * bonus and 30-minute break.
 */
package com.quanedor.quanedor;

import static com.quanedor.quanedor.MainActivityTest.prefs;
import static com.quanedor.quanedor.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MathQuizTest {

    private MathQuiz quiz;
    private EditText input;
    private Button submit;

    private void answer(int offset) {
        // Offset 0 types the right sum, e.g. 3 and 4 give "7"; offset 1 gives "8", a wrong answer.
        int sum = Integer.parseInt(text(quiz, R.id.math1)) + Integer.parseInt(text(quiz, R.id.math2));
        input.setText(String.valueOf(sum + offset));
        submit.performClick();
    }

    /** Opens the quiz, answers right and returns the dialog that shows up. */
    private Dialog start() {
        quiz = Robolectric.setupActivity(MathQuiz.class);
        input = quiz.findViewById(R.id.inputid);
        submit = quiz.findViewById(R.id.submitid);
        answer(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rightAnswerPaysMathPointAfterCountdown() {
        Dialog dialog = start();
        assertEquals("Congratulation \n You Win 10 point", ((TextView) dialog.findViewById(R.id.wincointext)).getText());
        dialog.findViewById(R.id.collectid).performClick();
        // One simulated second after collecting, the countdown is running: submit shows a single
        // digit and is disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(submit.getText().toString().matches("[0-5]"));
        assertFalse(submit.isEnabled());
        // Five more seconds end the countdown; by then submit reads "Submit" again and the round
        // and 10 points are stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Submit", submit.getText().toString());
        assertEquals(1, prefs("RealMoney").getInt("mathcount", 0));
        assertEquals(10, prefs("RealMoney").getInt("point", 0));
    }

    @Test
    public void emptyAndWrongAnswersAreRefused() {
        // The first right answer is dismissed without collecting, so it must not count: mathcount
        // stays 0 below.
        start().dismiss();
        // An empty answer sets an error on the field instead of being checked against the sum.
        input.setText("");
        submit.performClick();
        assertEquals(" Enter your answer ", input.getError().toString());
        answer(1);
        assertEquals("Sorry ! Try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs("RealMoney").getInt("mathcount", 0));
    }

    @Test
    public void lastRoundPaysBonusStoresBreakThenRefuses() {
        // With 15 rounds done, the next right answer is round 16 and offers the 50 bonus; the
        // seeded 5 points should become 55.
        prefs("RealMoney").edit().putInt("mathcount", 15).putInt("point", 5).commit();
        Dialog dialog = start();
        assertEquals("Collect your  \n 50 Bonus !", ((TextView) dialog.findViewById(R.id.wincointext)).getText());
        dialog.findViewById(R.id.collectid).performClick();
        long before = System.currentTimeMillis();
        // 31 seconds is enough for the bonus countdown to finish and the break end to be written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(16, prefs("RealMoney").getInt("mathcount", 0));
        assertEquals(55, prefs("RealMoney").getInt("point", 0));
        long end = Long.parseLong(prefs("mathtime").getString("mathtime", "0"));
        // The break end must lie at least 30 minutes (1,800,000 ms) after the collect click.
        assertTrue(end - before >= 30 * 60 * 1000);
        // During the break even a right answer is refused.
        answer(0);
        assertEquals("No More for Now", ShadowToast.getTextOfLatestToast());
    }
}
