/*
 * Robolectric tests that drive the game through the statically imported Play helpers and check the
 * visible outcome: fragments shown, block position, direction and size, score, current_row, the
 * popup in ps, and sound state. Each test builds its own MainActivity and GameView, then drops
 * blocks at chosen columns and checks the fields that change. Two tests wait on background popup
 * timing, and one starts a second activity to check that the sound choice is kept.
 */
package com.ft.game.puzzle.cubeon;

import static com.ft.game.puzzle.cubeon.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own freshly set up
     * activity.
     */
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void startShowsEntrance() {
        FrgEntrance entrance = (FrgEntrance) shown(activity, Constants.FRG_ENTRACE_TAG);
        assertTrue(entrance.ibtnNewGame.isShown());
        assertTrue(entrance.ibtnCup.isShown());
        assertTrue(entrance.ibtnRate.isShown());
    }

    @Test
    public void newGameSlidesABlockOfFiveAlongTheBottomRow() {
        GameView game = newGame(activity);
        assertTrue(game.isShown());
        assertNotNull(game.score_rect);
        assertEquals(15, game.current_row);
        assertEquals(5, game.size);
        int head = game.head;
        // The head moves one column per step, except at column 12, where it turns back to 11.
        stepTo(game, head == 12 ? 11 : head + 1);
    }

    @Test
    public void blockTurnsAtEachWall() {
        GameView game = newGame(activity);
        // Columns 12 and 4 act as the walls: stepping past either one reverses direction.
        stepTo(game, 12);
        stepTo(game, 11);
        assertEquals(Constants.LEFT, game.direction);
        stepTo(game, 4);
        stepTo(game, 5);
        assertEquals(Constants.RIGHT, game.direction);
    }

    @Test
    public void dropLocksKeptCubesAndCutsTheOverhang() {
        GameView game = newGame(activity);
        // The first drop has nothing below it, so all five cubes are kept and score 5. A drop
        // shifted by two columns keeps three cubes, giving 5 + 3 = 8 and size 3.
        drop(game, 4);
        assertEquals(5, game.score);
        assertEquals(14, game.current_row);
        assertEquals(5, game.size);

        drop(game, 6);
        assertEquals(8, game.score);
        assertEquals(13, game.current_row);
        assertEquals(3, game.size);
        assertNotNull(game.animate[0]);
    }

    @Test
    public void exactDropsInARowEarnStreakBonuses() throws InterruptedException {
        GameView game = newGame(activity);
        // The per-drop gains are 5, 5, 15, 5, 30, 5, 5, 5, 5, 100 and 50. The third, fifth and
        // tenth exact drops add bonuses of 10, 25 and 95 and show a popup. The eleventh adds 45
        // without a popup.
        int[] scores = {5, 10, 25, 30, 60, 65, 70, 75, 80, 180, 230};
        String[] popups = {null, null, "NICE!!", null, "GOOD JOB!!", null, null, null, null, "AWESOME!!", null};
        for (int i = 0; i < scores.length; i++) {
            drop(game, 4);
            assertEquals(scores[i], game.score);
            assertEquals(5, game.size);
            if (popups[i] == null) {
                assertNull(game.ps);
            } else {
                assertTrue(game.ps.txt.startsWith(popups[i]));
                awaitPopupGone(game);
                assertNull(game.ps);
            }
        }
    }

    @Test
    public void aPopupStartedWhileAnotherFadesRunsItsCourse() throws InterruptedException {
        // Popup threads report failures through the default handler, so the test captures them
        // here and restores the old handler before asserting.
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        GameView game = newGame(activity);
        for (int i = 0; i < 3; i++) drop(game, 4);
        // The pause lets the NICE!! popup from the third drop begin fading before GOOD JOB!! is
        // started on top of it.
        Thread.sleep(400);
        drop(game, 4);
        drop(game, 4);
        assertTrue(game.ps.txt.startsWith("GOOD JOB!!"));
        awaitPopupGone(game);
        // The extra wait lets any late popup thread fail before the handler is restored.
        Thread.sleep(200);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(thrown[0]);
    }

    @Test
    public void fifthExactDropAddsABonusCubeToAShortBlock() {
        GameView game = newGame(activity);
        drop(game, 4);
        drop(game, 6);
        for (int i = 0; i < 4; i++) drop(game, 4);
        assertEquals(3, game.size);
        drop(game, 4);
        assertEquals(4, game.size);
        // The first two drops give 8. The four exact drops on size 3 add 3, 3, 15 and 3, and the
        // fifth adds 30 and grows the block to four cubes.
        assertEquals(8 + 3 + 3 + 15 + 3 + 30, game.score);
    }

    @Test
    public void rowsPastMinRowShiftDownWhole() {
        GameView game = newGame(activity);
        // Twelve drops would lead to row 3, but current_row is checked to stay at 4.
        for (int i = 0; i < 12; i++) drop(game, 12);
        assertEquals(4, game.current_row);
        assertEquals(2, game.base);
        int score = game.score;
        // The block on row 4 covers columns 7..11; the row below holds 8..12.
        drop(game, 11);
        assertEquals(4, game.size);
        assertEquals(score + 4, game.score);
        assertEquals(4, game.current_row);
    }

    @Test
    public void soundIconTogglesEffectsAndIsKept() throws Exception {
        GameView game = newGame(activity);
        // The SoundPool is held in a private field, so it is read by reflection to reach its
        // shadow.
        Field field = GameView.class.getDeclaredField("sounds");
        field.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) field.get(game));

        tapSound(game);
        // A single tap gives 0, which shows that effects start switched on.
        assertEquals(0, game.sound);
        drop(game, 4);
        assertFalse(sounds.wasResourcePlayed(R.raw.reward));
        tapSound(game);
        assertEquals(1, game.sound);
        drop(game, 4);
        assertTrue(sounds.wasResourcePlayed(R.raw.reward));
        // This third tap leaves sound off, and the restarted activity below must report 0.
        tapSound(game);

        MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, newGame(restarted).sound);
    }

    @Test
    public void gameOverDialogStartsANewGameOrGoesHome() throws Exception {
        GameView game = newGame(activity);
        GameOverDialog dialog = lose(activity, game, 0);
        assertEquals("Score: 5", ((TextView) dialog.getView().findViewById(R.id.dlgGOtxtScore)).getText().toString());

        dialog.dlgbtnNewGame.performClick();
        // The new-game button replaces the view with a new GameView that starts at score 0 on row
        // 15.
        GameView fresh = ((FrgGame) shown(activity, Constants.FRG_GAME_TAG)).game;
        assertNotSame(game, fresh);
        assertEquals(0, fresh.score);
        assertEquals(15, fresh.current_row);

        lose(activity, fresh, 0).dlgbtnHome.performClick();
        assertTrue(((FrgEntrance) shown(activity, Constants.FRG_ENTRACE_TAG)).ibtnNewGame.isShown());
    }
}
